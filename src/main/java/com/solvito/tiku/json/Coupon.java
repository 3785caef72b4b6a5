/*
 * Plain holder of a coupon's id, name, amounts and formatted dates, all strings.
 */
package com.solvito.tiku.json;

public class Coupon {
	public String couponid;
	public String couponName;
	public String deductmoney;
	public String minPayment;
	public String expirationDateFormat;
	public String createDateFormat;
}
