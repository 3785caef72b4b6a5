/*
 * Checks each requested permission through ContextCompat against the application context.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** Whether the app still lacks runtime permissions. */
public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Context context) {
		// Keeps the application context, so the checker does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	/** Whether any of the permissions is not granted. */
	public boolean lacksPermissions(String... permissions) {
		// Stops at the first missing permission; with no permissions passed it returns false.
		for (String permission : permissions) {
			if (lacksPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	private boolean lacksPermission(String permission) {
		// Only PERMISSION_DENIED counts as lacking.
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
	}
}
