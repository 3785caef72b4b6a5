/*
 * Plain Serializable record of one VIP level with its countdown, discount, activity times and tag.
 * Prices starts as an empty list, so a new instance never has it null unless it is assigned null.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VipPriceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int VipLevel;
	public long CountdownSecond;
	public double DiscountAmount;
	public boolean IsRecommend;
	public boolean IsShowActive;
	public String ActiveBeginTime;
	public String ActiveEndTime;
	public String LevelName;
	public String Tag;
	public ArrayList<VipPri> Prices = new ArrayList<VipPri>();
}
