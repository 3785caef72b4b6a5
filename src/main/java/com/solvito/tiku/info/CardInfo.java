/*
 * A Serializable holder of a card's id, state and day counts. The expiry is a long stamp, while
 * the creation time and source are text.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class CardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int CardId;
	public int State;
	public int PrivilegeDays;
	public int AvaliableDays;
	public long ExpireTimeStamp;
	public String CreateTime;
	public String SourceDesc;
}
