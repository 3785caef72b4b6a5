/*
 * A Serializable holder for one ranking entry: ids, day counts, likes, rank number, type and
 * display fields, with no logic.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class DakaRankInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int CircleId;
	public int ContinuesDays;
	public int LikeCount;
	public int PlanId;
	public int RankNum;
	public int TotalDays;
	public int Type;
	public int UserId;
	public boolean IsLike;
	public String PicUrl;
	public String ProvinceName;
	public String UserName;
}
