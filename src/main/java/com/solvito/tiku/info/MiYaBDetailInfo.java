/*
 * Serializable pair of a product id and an IsBuy flag.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class MiYaBDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ProductId;
	public boolean IsBuy;
}
