/*
 * Formatting helpers that turn raw milliseconds and byte counts into display text, always with
 * Locale.US.
 */
package com.solvito.tiku.util;

import java.util.Locale;

/** Player and download texts: a play time as "mm:ss" (or "H:mm:ss"), sizes in K and M. */
public class ParamsUtil {

	/** Milliseconds as "05:07", or "1:05:07" from an hour on. */
	public static String millsecondsToStr(long milliseconds) {
		// Negative input counts as 0 and fractions of a second are dropped: 3727999 ms is 3727 s,
		// which gives 1 h, 2 min, 7 s and "1:02:07".
		long seconds = Math.max(0, milliseconds) / 1000;
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			// Locale.US keeps ASCII digits whatever the device locale.
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}

	/** Bytes in kilobytes, two decimals. */
	public static String byteToKb(double bytes) {
		// For example, 1536 bytes gives 1.50.
		return String.format(Locale.US, "%.2f", bytes / 1024);
	}

	/** Bytes in megabytes, two decimals. */
	public static String byteToM(double bytes) {
		// 1024 * 1024 is computed as the int 1048576 before dividing the double.
		return String.format(Locale.US, "%.2f", bytes / (1024 * 1024));
	}
}
