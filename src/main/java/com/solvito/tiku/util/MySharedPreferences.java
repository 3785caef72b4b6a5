/*
 * Wraps one SharedPreferences file behind a cached instance that is rebuilt whenever a different
 * application context asks. The getters read with a caller-given default; the setters write one
 * key each and commit synchronously.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file for every key the code stores. Each setter
 * commits at once and returns the value it stored, as its callers read it.
 */
public class MySharedPreferences {

	/** The one preferences file that holds all the settings. */
	public static final String PREFS_NAME = "tiku_settings";

	/**
	 * Holds one instance, which is replaced when a different context asks.
	 */
	private static MySharedPreferences instance;

	private final Context context;
	private final SharedPreferences preferences;

	private MySharedPreferences(Context context) {
		this.context = context;
		// MODE_PRIVATE keeps the file to this app.
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** One instance per application context (a new application, as in each test, gets its own). */
	public static synchronized MySharedPreferences getMySharedPreferences(Context context) {
		// Prefers the application context, so the held instance does not keep an activity alive; a
		// context whose getApplicationContext is null is used as it is.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Compared by identity: a different context object builds a new instance, which replaces
		// the held one.
		if (instance == null || instance.context != appContext) {
			instance = new MySharedPreferences(appContext);
		}
		return instance;
	}

	public String getValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public String setValue(String key, String value) {
		// commit writes synchronously on the calling thread; its boolean result is ignored and the
		// value is returned either way.
		preferences.edit().putString(key, value).commit();
		return value;
	}

	public int getIntValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public int setIntValue(String key, int value) {
		// Same commit-and-return pattern as setValue, for ints.
		preferences.edit().putInt(key, value).commit();
		return value;
	}

	public long setLongValue(String key, long value) {
		preferences.edit().putLong(key, value).commit();
		return value;
	}

	public boolean getbooleanValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public boolean setbooleanValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
		return value;
	}
}
