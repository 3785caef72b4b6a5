/*
 * Serializable entry with two type codes, total and user counts, and a FrequencyName.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class HighFrequencyInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Type;
	public int HighFrequencyType;
	public int TotalNumber;
	public int UserTotalCount;
	public String FrequencyName;
}
