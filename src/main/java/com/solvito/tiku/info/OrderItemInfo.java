/*
 * Serializable order line: duration text, name, chapter flag and original price.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class OrderItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Duration;
	public String OrderName;
	public boolean IsChapter;
	public double OriPrice;
}
