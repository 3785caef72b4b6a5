/*
 * Multiplies by the screen density and rounds to nearest, e.g. 10dp at density 1.5 gives 15px and
 * 3dp gives 4.5 + 0.5 = 5px.
 */
package com.solvito.newer.tiku.util;

import android.content.Context;

/** dp to pixels. */
public class PixelsUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
