/*
 * Turns on the full screen layout, tag 6 and the full screen coupon picker; everything else is
 * inherited.
 */
package com.solvito.tiku.live.vod;

/**
 * LiveCourseDetailDialog in the full screen live room.
 */
public class LiveCourseDetailDialogFull extends LiveCourseDetailDialog {

	@Override
	protected boolean isFull() {
		return true;
	}
}
