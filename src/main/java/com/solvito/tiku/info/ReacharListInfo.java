/*
 * Serializable holder of one order's name, creation date and paid amount, all kept as strings.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ReacharListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String OrderName;
	public String CreateDate;
	public String PaymentAmount;
}
