/*
 * A Serializable holder for one purchase's title, order number, time text and price, with no
 * logic.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class BuyInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String orderNo;
	public String time;
	public double price;
}
