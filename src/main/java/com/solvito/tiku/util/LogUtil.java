/*
 * Thin wrappers over android.util.Log, plus print, which splits long messages into pieces.
 */
package com.solvito.tiku.util;

import android.util.Log;

/**
 * Logging through android.util.Log; long messages (server replies) are split into Logcat-sized
 * pieces.
 */
public class LogUtil {

	private static final int MAX_LENGTH = 3000;

	/** Logs a possibly long message at debug level, in pieces of at most 3000 characters. */
	public static void print(String tag, String msg) {
		// A null message is logged as the text null rather than skipped.
		if (msg == null) {
			msg = "null";
		}
		// Pieces of at most 3000 characters: a 7000-character message logs as 3000, 3000 and 1000.
		// An empty message logs nothing.
		for (int start = 0; start < msg.length(); start += MAX_LENGTH) {
			Log.d(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
		}
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
