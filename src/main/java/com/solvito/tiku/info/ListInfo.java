/*
 * Serializable priced entry with id, price type, subject level and parent, recommend and state
 * flags, and isSelect and isShowCU flags. The promotion window is kept as strings, and price and
 * zhekouPrice are doubles.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int PriceType;
	public int SubjectLevel;
	public int SubjectParentId;
	public boolean IsRecommend;
	public boolean State;
	public boolean isSelect;
	public boolean isShowCU;
	public String PromotionStartTime;
	public String PromotionEndTime;
	public String month;
	public String monthinfo;
	public double price;
	public double zhekouPrice;
}
