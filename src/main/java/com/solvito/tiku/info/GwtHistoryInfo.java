/*
 * Serializable GwtHistory record with group, task and subject ids, activity status and people
 * counts. Current and original prices are ints, and titles, sale and stop dates are strings. It
 * also holds IsBuy and Status flags.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class GwtHistoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int GroupId;
	public int TaskId;
	public int SubjectId;
	public int SubjectLevelId;
	public int SubjectParentId;
	public int ActivityStatus;
	public int AutoDays;
	public int BuyPeople;
	public int EnterPeople;
	public int ViewPeople;
	public int CurrentPrice;
	public int OriPrice;
	public String BigTitle;
	public String SmallTitle;
	public String BeginSaleDate;
	public String EndSaleDate;
	public String StopDate;
	public String VideoValidity;
	public boolean IsBuy;
	public boolean Status;
}
