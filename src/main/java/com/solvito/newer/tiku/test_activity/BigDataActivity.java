/*
 * Fills the "SubjectId" extra from "SubjectID", or else the current subject, before super.onCreate
 * runs. A value already under "SubjectId" is left as it is.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvito.newer.tiku.ExamApplication;

/**
 * "大数据分析" of the study menu and of the push of the same name: the user's ability report
 * (predicted score and learning record) of DataReportActivity for the subject "SubjectID" (else the
 * current subject).
 */
public class BigDataActivity extends DataReportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (!intent.hasExtra("SubjectId")) {
			intent.putExtra("SubjectId", intent.getIntExtra("SubjectID", ExamApplication.getSubjectID()));
		}
		super.onCreate(savedInstanceState);
	}
}
