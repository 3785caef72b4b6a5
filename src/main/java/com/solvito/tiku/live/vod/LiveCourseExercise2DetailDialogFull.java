/*
 * Adds the full screen layout and tag 6 to the paper product purchase sheet.
 */
package com.solvito.tiku.live.vod;

/**
 * LiveCourseExercise2DetailDialog in the full screen live room.
 */
public class LiveCourseExercise2DetailDialogFull extends LiveCourseExercise2DetailDialog {

	@Override
	protected boolean isFull() {
		return true;
	}
}
