/*
 * Keeps one process-wide UUID in a static volatile field. The first constructor call fills it, and
 * every later call and getDeviceUuid reuse it. load prefers the id already stored in the settings,
 * so the value survives restarts. Only when none is stored, or the stored one does not parse, is a
 * new one derived. A stored id is written back on first load, which leaves it unchanged.
 */
package com.solvito.newer.tiku.util;

import android.content.Context;
import android.provider.Settings;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.MySharedPreferences;

import java.util.UUID;

/**
 * The device's id the server gets with each request: made once from the Android id (a random id
 * where that is missing or the known shared value) and kept in the settings as "device_uuid".
 */
public class DeviceUuidFactory {

	private static final String PREFS_DEVICE_ID = "device_uuid";
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private static volatile UUID uuid;

	public DeviceUuidFactory(Context context) {
		// Double-checked: the outer test skips the lock once the field is set, and the inner one
		// keeps two threads from loading twice.
		if (uuid == null) {
			boolean made = false;
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					uuid = load(context);
					made = true;
				}
			}
			if (made) { // stored outside the lock: a commit may wait on another thread, which must not hold up the screens
				MySharedPreferences.getMySharedPreferences(context).setValue(PREFS_DEVICE_ID, uuid.toString());
			}
		}
	}

	private static UUID load(Context context) {
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(context);
		String stored = prefs.getValue(PREFS_DEVICE_ID, "");
		if (stored.length() > 0) {
			try {
				return UUID.fromString(stored);
			} catch (IllegalArgumentException e) {
				// made again below
			}
		}
		UUID made;
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			if (androidId != null && androidId.length() > 0 && !SHARED_ANDROID_ID.equals(androidId)) {
				// A name-based UUID makes the same Android id always map to the same device id.
				made = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
			} else {
				made = UUID.randomUUID();
			}
		} catch (Exception e) {
			made = UUID.randomUUID();
		}
		return made;
	}

	/** The device id (made from the application when no screen made it yet). */
	public static UUID getDeviceUuid() {
		if (uuid == null) {
			new DeviceUuidFactory(ExamApplication.getInstance());
		}
		return uuid;
	}
}
