/*
 * Pairs a string key with an Android Activity reference; unlike most holders here, it is not
 * Serializable.
 */
package com.solvito.tiku.info;

import android.app.Activity;

public class DialogActivityInfo {
	public String key;
	public Activity activity;
}
