/*
 * Serializable record of one sign-on: its ids, a count, re-sign flag and date text.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SignInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int SignOnId;
	public int UserId;
	public int SignNum;
	public int IsReSign;
	public String SignDate;
}
