/*
 * Sets the launcher badge in two steps: it finds the app's launcher activity, then broadcasts the
 * badge-count intent naming that package and class. A launcher that does not listen for this
 * broadcast simply gets no update.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The unread count on the launcher icon, by the launcher's own broadcast (the stock Android badge
 * broadcast most launchers understand); 0 clears it.
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		// Negative counts are clamped to 0, which clears the badge.
		if (count < 0) {
			count = 0;
		}
		String launcherClass = getLauncherClassName(context);
		// Without a launcher activity there is no class to name, so nothing is sent.
		if (launcherClass == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClass);
		context.sendBroadcast(intent);
	}

	private static String getLauncherClassName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(context.getPackageName());
		// Returns the first launcher activity listed for this package; if there are several, only
		// that first one is named.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			if (info.activityInfo != null) {
				return info.activityInfo.name;
			}
		}
		return null;
	}
}
