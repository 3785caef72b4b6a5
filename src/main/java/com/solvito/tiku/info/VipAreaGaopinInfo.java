/*
 * Serializable holder of a named item's current and total counts.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaGaopinInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Current;
	public int Total;
	public String Name;
}
