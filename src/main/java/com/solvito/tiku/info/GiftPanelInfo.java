/*
 * Serializable holder of four fields; Price is a whole int, so it cannot hold a fractional amount.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

/** A gift of the live room's gift panel: its id, name, picture and price in wanpiao. */
public class GiftPanelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int GiftId;
	public int Price;
	public String GiftName;
	public String GiftImg;
}
