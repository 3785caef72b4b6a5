/*
 * Process-wide registry of the screens opened for one paper: screens register with addActivity,
 * leave with removeActivity, and finishAll closes the rest together. All access synchronizes on
 * the single instance.
 */
package com.solvito.tiku.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens of a paper in hand, closed together once the paper is handed in. */
public class ActivitySubmitPapersUtils {

	private static final ActivitySubmitPapersUtils INSTANCE = new ActivitySubmitPapersUtils();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivitySubmitPapersUtils getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		// Repeated registration is ignored, so each activity appears once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void finishAll() {
		// Loops over a snapshot, so a removeActivity made during finishing cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptied after finishing, so no finished activity stays referenced here.
		activities.clear();
	}
}
