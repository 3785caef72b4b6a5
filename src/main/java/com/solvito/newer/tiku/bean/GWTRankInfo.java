/*
 * A Serializable holder for one user's answer count, rank number, name, picture and predicted
 * score, with no logic.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class GWTRankInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int UserId;
	public int UserAnswerCount;
	public int UserRankingNo;
	public String UserName;
	public String PicUrl;
	public double UserPredictScore;
}
