/*
 * Rewrites the intent before RecordsActivity.onCreate runs, so the records screen opens in mode 3
 * for the chosen subject.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvito.newer.tiku.ExamApplication;

/**
 * The user's notes of a subject ("SubjectID" extra, else the current subject): the records screen
 * in its notes mode (type 3), latest notes and notes by category.
 */
public class NoteTopicActivity extends RecordsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("type", 3);
		// The value is copied from the SubjectID key to the SubjectId key, falling back to the
		// current subject. This happens before super.onCreate so the records screen finds it
		// already set.
		intent.putExtra("SubjectId", intent.getIntExtra("SubjectID", ExamApplication.getSubjectID()));
		super.onCreate(savedInstanceState);
	}
}
