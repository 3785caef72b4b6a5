/*
 * Watches the system's close-system-dialogs broadcast and sets the application's home-key flag
 * when the reason given is the home key or the recent-apps key.
 */
package com.solvito.tiku.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvito.newer.tiku.ExamApplication;

/**
 * Notes a press of the home key (or the recent-apps key) while the alarm screen is up, so that
 * leaving the screen that way silences the alarm (AlarmWelecome.onStop).
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored, since only this broadcast carries the reason extra.
		if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			return;
		}
		String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
		// The constants come first in equals, so a missing reason is simply no match; any other
		// reason leaves the flag as it was.
		if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
			ExamApplication.setHomeKey(true);
		}
	}
}
