/*
 * Process-wide registry of open screens: each screen calls add when created and remove when
 * destroyed, and finishAll closes whatever is still open. Every method synchronizes on the one
 * shared instance.
 */
package com.solvito.tiku.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens to close on logging out; each leaves the list when it is destroyed. */
public class ActivityLogoutUtils {

	private static final ActivityLogoutUtils INSTANCE = new ActivityLogoutUtils();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityLogoutUtils getInstance() {
		return INSTANCE;
	}

	public synchronized void add(Activity activity) {
		// Duplicate adds are ignored, so an activity is held at most once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void finishAll() {
		// Iterates over a copy, so the list can change while the loop runs (for example, a screen
		// calling remove) without breaking the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterwards, so the finished screens are no longer held even if they never call
		// remove.
		activities.clear();
	}
}
