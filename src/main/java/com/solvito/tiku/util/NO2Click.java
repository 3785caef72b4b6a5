/*
 * One timestamp shared by every caller, so a tap on any button within a second of the last
 * accepted tap counts as fast.
 */
package com.solvito.tiku.util;

/** Guards against double taps: a tap within 1 s of the last accepted one counts as fast. */
public class NO2Click {

	private static final long MIN_INTERVAL = 1000;
	/**
	 * Starts at 0, so the first tap is accepted.
	 */
	private static long lastClickTime;

	/** Whether this tap came too soon after the last one; an accepted tap restarts the interval. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		// With the last accepted tap at 5000 ms, a tap at 5600 is fast and leaves the mark alone,
		// while a tap at 6000 is accepted and becomes the new mark.
		if (now - lastClickTime < MIN_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
