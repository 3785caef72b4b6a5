/*
 * Fixes the order of setup steps that its subclasses get in onCreate. It also offers
 * setCustomDensity, which rescales the screen's display metrics to a fixed design width.
 */
package com.solvito.newer.tiku.group_book.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import butterknife.ButterKnife;

/**
 * Base of the group-buy, VIP-zone and coupon screens: initWindow, initArgs (a false answer closes
 * the screen), then the layout of getContentLayoutId, initWidget (binds the views) and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
	/** Screen width, in dp, that setCustomDensity scales the layouts to. */
	private static final float DESIGN_WIDTH_DP = 360f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so window settings made there are in place before the window
		// is built.
		initWindow();
		super.onCreate(savedInstanceState);
		if (initArgs(getIntent().getExtras())) {
			setContentView(getContentLayoutId());
			initWidget();
			initData();
		} else {
			// The layout is never set on this path, so initWidget and initData only run once
			// initArgs has accepted the extras.
			finish();
		}
	}

	/** Runs before the window is created. */
	protected void initWindow() {
	}

	/** Reads the intent's extras; false when the screen cannot show them. */
	protected boolean initArgs(Bundle bundle) {
		return true;
	}

	protected abstract int getContentLayoutId();

	protected void initWidget() {
		// Subclasses that override this must call super, or their injected views stay null.
		ButterKnife.inject(this);
	}

	protected void initData() {
	}

	/**
	 * Scales this screen's density so that its width is DESIGN_WIDTH_DP dp, whatever the device;
	 * the application's own metrics stay as they are.
	 */
	protected void setCustomDensity() {
		DisplayMetrics appMetrics = getApplication().getResources().getDisplayMetrics();
		// Example: widthPixels 1440 gives density 1440 / 360 = 4.0. With scaledDensity 3.3 over
		// density 3.0 (a font ratio of 1.1), the scaled density becomes 4.4, and densityDpi is 160
		// × 4.0 = 640.
		float targetDensity = appMetrics.widthPixels / DESIGN_WIDTH_DP;
		float targetScaledDensity = targetDensity * (appMetrics.scaledDensity / appMetrics.density);
		DisplayMetrics activityMetrics = getResources().getDisplayMetrics();
		activityMetrics.density = targetDensity;
		activityMetrics.scaledDensity = targetScaledDensity;
		activityMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
	}
}
