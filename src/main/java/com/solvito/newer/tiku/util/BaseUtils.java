/*
 * Reads sizes from the application's resources rather than from an activity, so the values follow
 * the application's display metrics. The bar heights are looked up by platform resource name and
 * fall back to 0 when that name is unknown.
 */
package com.solvito.newer.tiku.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.solvito.newer.tiku.ExamApplication;

import java.util.Calendar;

/** Screen sizes in pixels, and the number of days of a month. */
public class BaseUtils {

	private static DisplayMetrics metrics() {
		return ExamApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	public static int getStatusBarHeight() {
		Resources res = ExamApplication.getInstance().getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** The height of the navigation bar at the screen's bottom, 0 when the device has none. */
	public static int getNavigationBarHeight(Activity activity) {
		Resources res = activity.getResources();
		int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
		// When the platform reports that no navigation bar is shown, the height is 0 even though
		// the dimension exists.
		if (show > 0 && !res.getBoolean(show)) {
			return 0;
		}
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** The days of the month (1-12) of the year, e.g. 29 for February 2024. */
	public static int get2Days(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time so the day count depends only on year and month. Month is
		// 1-based here, so 2 becomes Calendar's 1.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
