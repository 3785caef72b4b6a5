/*
 * Fills the head picture, nickname and account once in onCreate from the shared account. Phone and
 * exam are rewritten in every onResume, so values changed on the phone-binding and exam-choice
 * screens show on return. A confirmed exam change refreshes the home screen through its static
 * instance and is passed back to this screen's caller as RESULT_OK.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

/**
 * The user's profile (from the mine pages; "fromlucky" from the lucky event, for the prize contact):
 * head picture, nickname, account, bound phone and the chosen exam. The exam row opens the exam
 * choice, the phone row the phone binding; a changed exam answers RESULT_OK.
 */
public class PersonalInfoActivity extends BaseActivity {
	/**
	 * Request code that lets onActivityResult tell the exam choice's answer apart from other
	 * results.
	 */
	private static final int SELECT_EXAM = 2184;
	private TextView mExam;
	private TextView mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_personal_info);
		setTitle(getIntent().getBooleanExtra("fromlucky", false) ? "领奖信息" : "个人信息");
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		ExamApplication.imageLoader.displayImage(accountInfo.picUrl,
				(ImageView) findViewById(R.id.personal_info_head), Utils.optionshead);
		((TextView) findViewById(R.id.personal_info_nickname)).setText(
				TextUtils.isEmpty(accountInfo.nickName) ? accountInfo.userName : accountInfo.nickName);
		((TextView) findViewById(R.id.personal_info_account)).setText(accountInfo.userName);
		mPhone = (TextView) findViewById(R.id.personal_info_phone);
		mExam = (TextView) findViewById(R.id.personal_info_exam);
		findViewById(R.id.personal_info_phone_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.startPhoneBindingActivity(PersonalInfoActivity.this);
			}
		});
		findViewById(R.id.personal_info_exam_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started for a result, so a confirmed choice reaches onActivityResult below.
				startActivityForResult(new Intent(PersonalInfoActivity.this, SelectSubjectTypeActivity.class), SELECT_EXAM);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String phone = ExamApplication.getRegMobile();
		// A null or empty number shows the unbound label instead of a blank row.
		mPhone.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
		// Read from the application on each resume, so a newly chosen exam appears as soon as the
		// choice screen closes.
		mExam.setText(ExamApplication.subjectParentName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_EXAM && resultCode == RESULT_OK) {
			// The static home instance may be null, so the home screen is refreshed only when it
			// exists.
			if (HomeActivity.SActivity != null) {
				HomeActivity.SActivity.changeSubjectType();
			}
			// Only records the result and leaves this screen open; the caller receives RESULT_OK
			// whenever the user later leaves.
			setResult(RESULT_OK);
		}
	}
}
