/*
 * Serializable order header: number, date, name, expiry flag, item count and type, a price
 * breakdown in doubles, and its OrderItemInfo lines.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String OrderNo;
	public String OrderDate;
	public String orderName;
	public boolean IsExpire;
	public int ItemCount;
	public int OrderType;
	public double TotalOriPrice;
	public double TotalPrice;
	public double YuanBaoPirce;
	public double CouponPirce;
	public double CashPirce;
	public double DisountPrice;
	/**
	 * Null until assigned; ItemCount is stored separately and not derived from this list.
	 */
	public ArrayList<OrderItemInfo> items;
}
