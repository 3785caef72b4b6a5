/*
 * Plain Serializable record of a user name, a registration time, two status strings and a GainDays
 * count; all fields are public and mutable.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class JsYaoQingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ToUserName;
	public String RegTime;
	public String BuyStatus;
	public String RewardStatus;
	public int GainDays;
}
