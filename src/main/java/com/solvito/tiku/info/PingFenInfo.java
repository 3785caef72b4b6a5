/*
 * Serializable average star level, total count and question id.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PingFenInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public double AvgStarLevel;
	public int TotalCount;
	public String RealQuestionId;
}
