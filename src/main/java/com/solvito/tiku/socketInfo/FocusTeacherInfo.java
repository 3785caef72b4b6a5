/*
 * Plain data holder pairing a Count with the LiveId of the room it belongs to.
 */
package com.solvito.tiku.socketInfo;

public class FocusTeacherInfo {
	public int Count;
	public String LiveId;
}
