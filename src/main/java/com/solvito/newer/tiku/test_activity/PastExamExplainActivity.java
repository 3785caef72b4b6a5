/*
 * Shows the guide layout and closes on its OK button, storing the checkbox state through
 * ExamApplication.setBcheckDo at that moment.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

/**
 * The answering guide laid over a paper that has just opened (quick practice, past papers): how to
 * move between questions and open the answer card; "不再提示" keeps it from showing again
 * (ExamApplication.setBcheckDo).
 */
public class PastExamExplainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_exam_explain);
		final CheckBox noMore = (CheckBox) findViewById(R.id.past_exam_explain_no_more);
		findViewById(R.id.past_exam_explain_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is written only from the OK button; leaving by the back key stores
				// nothing. An unchecked box writes false.
				ExamApplication.setBcheckDo(noMore.isChecked());
				finish();
			}
		});
	}
}
