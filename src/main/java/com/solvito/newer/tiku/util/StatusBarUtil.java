/*
 * Changes the window flags and system UI visibility of the given activity. Each method returns
 * unchanged on versions too old for its API: Lollipop for the colour, Marshmallow for the icon
 * shade. setColor and setTransparent both clear the translucent-status flag, so whichever is
 * called last decides the bar's colour.
 */
package com.solvito.newer.tiku.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** The status bar of a screen: a colour, see-through over the content, and dark or light icons. */
public class StatusBarUtil {

	/** A colour, with alpha (0-255) of black laid over it. */
	public static void setColor(Activity activity, int color, int statusBarAlpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(darken(color, statusBarAlpha));
	}

	/** See-through: the content reaches under the status bar. */
	public static void setTransparent(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		View decor = window.getDecorView();
		// Existing visibility flags are kept and the layout flags are added, so the content is
		// laid out from the screen's top edge.
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

	/** Dark status bar icons (for a light bar) or light ones. */
	public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			// Only the light-status-bar bit is cleared; other flags stay.
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}

	private static int darken(int color, int alpha) {
		if (alpha == 0) {
			return color;
		}
		// Each channel is scaled by 1 - alpha/255 and rounded, then the result is made fully
		// opaque; e.g. red 200 with alpha 51 gives 200 × 0.8 = 160.
		float a = 1 - alpha / 255f;
		int red = (int) (((color >> 16) & 0xff) * a + 0.5);
		int green = (int) (((color >> 8) & 0xff) * a + 0.5);
		int blue = (int) ((color & 0xff) * a + 0.5);
		return 0xff << 24 | red << 16 | green << 8 | blue;
	}
}
