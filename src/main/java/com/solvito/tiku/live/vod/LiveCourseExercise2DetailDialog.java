/*
 * Sends product group 2 in the exercise buy-info URL and order parameters; all other behaviour is
 * inherited.
 */
package com.solvito.tiku.live.vod;

/**
 * LiveCourseExerciseDetailDialog for the paper products: "type" 0 read-and-burn papers, 1 full
 * mock exams, 2 score-raising papers, 3 the three essential papers.
 */
public class LiveCourseExercise2DetailDialog extends LiveCourseExerciseDetailDialog {

	@Override
	protected int getProductGroup() {
		return 2;
	}
}
