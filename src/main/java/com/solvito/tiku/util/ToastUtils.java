/*
 * Shows one toast at a time. Both public methods go through show, which cancels the toast kept in
 * the static field before making the next, so rapid calls replace toasts instead of queueing them.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts. The duration callers pass is either a Toast constant or milliseconds: LENGTH_LONG, or
 * more than two seconds, shows a long toast; anything else a short one.
 */
public class ToastUtils {

	private static Toast toast;

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration, false);
	}

	/** The same toast, centred on the screen. */
	public static void showToast2(Context context, String text, int duration) {
		show(context, text, duration, true);
	}

	private static void show(Context context, String text, int duration, boolean center) {
		if (context == null) {
			return;
		}
		// Example: 3500 gives a long toast, while 2000 or Toast.LENGTH_SHORT gives a short one.
		int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, length);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
