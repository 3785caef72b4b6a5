/*
 * Plain Serializable record of one VIP price option: ids, level, length and price type; normal,
 * per-day and promotion prices with the amount saved; promotion start and end strings; three
 * flags; and a note.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class VipPri implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int PriceType;
	public int SubjectLevel;
	public int SubjectParentId;
	public int VipLength;
	public int VipLevel;
	public double Price;
	public double PricePerDay;
	public double PromotionPrice;
	public double SaveAmount;
	public boolean IsPromotion;
	public boolean IsRecommend;
	public boolean State;
	public String PriceTypeString;
	public String PromotionStartTime;
	public String PromotionEndTime;
	public String ShowNote;
}
