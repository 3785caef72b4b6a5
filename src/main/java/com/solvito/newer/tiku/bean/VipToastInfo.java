/*
 * Plain Serializable record of a mobile number, a Deduct amount and BuyInfo2 Items, which start as
 * an empty list.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VipToastInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String UserMobile;
	public double Deduct;
	public ArrayList<BuyInfo2> Items = new ArrayList<BuyInfo2>();
}
