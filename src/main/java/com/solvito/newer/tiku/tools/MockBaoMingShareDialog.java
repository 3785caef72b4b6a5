/*
 * Adds nothing to MockShareDialog: the constructor passes the activity and the four exam figures
 * in the same order, so all layout, sharing and showing happen in the parent.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;

/**
 * The share sheet MoKaoMatchActivity shows once a mock exam sign-up is done: MockShareDialog's
 * share cards with the same figures (shows itself).
 */
public class MockBaoMingShareDialog extends MockShareDialog {

	public MockBaoMingShareDialog(Activity context, int ExamCount, int BestScore,
			int Rank, int TotalExamPersons) {
		super(context, ExamCount, BestScore, Rank, TotalExamPersons);
	}
}
