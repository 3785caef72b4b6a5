/*
 * Plain data holder of a Label and a Count, with the count kept as text rather than as a number.
 */
package com.solvito.tiku.socketInfo;

public class TeacherGiftInfo {
	public String Label;
	public String Count;
}
