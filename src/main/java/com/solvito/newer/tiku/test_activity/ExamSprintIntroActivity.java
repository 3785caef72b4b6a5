/*
 * Shows a one-time intro screen before the exam sprint screen, remembering per subject in shared
 * preferences whether it has already been shown. On create, a set flag forwards at once; otherwise
 * the flag is set and the close and submit buttons are wired. Every way out (either button or
 * back) forwards to ExamSprintActivity with this activity's extras and finishes this one.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

public class ExamSprintIntroActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView intro_close;
	private TextView intro_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_exam_sprint_intro);
		hideTitleView();
		// The key joins the parent subject id and subject id, e.g. parent 3 and subject 12 give
		// "ExamSprintIntroHasShown_3_12", so each subject shows its own intro once.
		boolean hasShown = MySharedPreferences.getMySharedPreferences(this)
				.getbooleanValue(
						"ExamSprintIntroHasShown_"
								+ ExamApplication.subjectParentId + "_"
								+ ExamApplication.getSubjectID(), false);
		if (hasShown) {
			gotoExamSprint();
		} else {
			initView();
		}
	}

	private void initView() {
		// The flag is stored as soon as the intro is displayed, so it will not show again even if
		// the user leaves without pressing a button.
		MySharedPreferences.getMySharedPreferences(this).setbooleanValue(
				"ExamSprintIntroHasShown_" + ExamApplication.subjectParentId
						+ "_" + ExamApplication.getSubjectID(), true);
		intro_close = (ImageView) findViewById(R.id.intro_close);
		intro_submit = (TextView) findViewById(R.id.intro_submit);
		intro_close.setOnClickListener(this);
		intro_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intro_close:
		case R.id.intro_submit:
			gotoExamSprint();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back leads forward into the sprint screen instead of simply closing the intro.
		gotoExamSprint();
	}

	private void gotoExamSprint() {
		Intent intent = new Intent();
		// The extras this activity was started with are passed on unchanged to the sprint screen.
		final Bundle bundle = getIntent().getExtras();
		intent.setClass(this, ExamSprintActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation);
		// Finishing removes the intro from the back stack, so backing out of the sprint screen
		// does not return here.
		finish();
	}

}
