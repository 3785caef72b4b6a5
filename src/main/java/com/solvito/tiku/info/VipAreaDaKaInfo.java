/*
 * Serializable holder of a check-in circle: id, circle and price types, state, subject type,
 * title, picture, price, and buy, check-in, join and show-price flags.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaDaKaInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int CheckInCircleType;
	public int PriceType;
	public int State;
	public int SubjectType;
	public String CircleTitle;
	public String PicUrl;
	public double Price;
	public boolean IsBuy;
	public boolean IsCheckin;
	public boolean IsJoin;
	public boolean ShowPrice;
}
