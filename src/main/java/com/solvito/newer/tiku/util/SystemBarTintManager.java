/*
 * Setting a colour has no effect until setStatusBarTintEnabled(true) is called and the platform is
 * Lollipop or newer, so enable first. setStatusBarTintResource turns a resource id into a colour
 * and hands it to setStatusBarTintColor, so it obeys the same switch.
 */
package com.solvito.newer.tiku.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

/**
 * Tints the status bar of an activity. The tint may be a colour or drawable resource or a theme
 * attribute naming one (the colorUi day/night attributes), resolved through the activity's theme.
 */
public class SystemBarTintManager {

	private final Activity mActivity;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	public void setStatusBarTintColor(int color) {
		if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mActivity.getWindow().setStatusBarColor(color);
		}
	}

	public void setStatusBarTintResource(int res) {
		Resources resources = mActivity.getResources();
		TypedValue value = new TypedValue();
		try {
			// A theme attribute is resolved through the activity's theme, following references; an
			// attribute the theme lacks leaves the bar unchanged.
			if ("attr".equals(resources.getResourceTypeName(res))) {
				if (!mActivity.getTheme().resolveAttribute(res, value, true)) {
					return;
				}
			} else {
				resources.getValue(res, value, true);
			}
		} catch (Resources.NotFoundException e) {
			return;
		}
		// A literal colour is used directly; otherwise the referenced resource is read as a
		// colour.
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			setStatusBarTintColor(value.data);
		} else if (value.resourceId != 0) {
			try {
				setStatusBarTintColor(resources.getColor(value.resourceId));
			} catch (Resources.NotFoundException e) {
				// a drawable: the bar keeps its colour
			}
		}
	}
}
