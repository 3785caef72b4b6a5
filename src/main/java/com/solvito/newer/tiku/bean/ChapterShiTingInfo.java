/*
 * Holds a boolean State and an int TrialLimitLength, with no logic.
 */
package com.solvito.newer.tiku.bean;

public class ChapterShiTingInfo {
	public boolean State;
	public int TrialLimitLength;
}
