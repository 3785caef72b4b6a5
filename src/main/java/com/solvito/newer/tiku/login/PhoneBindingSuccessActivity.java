/*
 * Confirmation screen after phone binding. Every way out of it (the enter button, the top back
 * button and the system back key) goes through enter.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

/**
 * Shown once the phone number is verified (PhoneBindingActivity, RegistUserInfoActivity): names
 * the bound number; entering, by the button or by going back, signs the user in and opens the
 * home screen in place of the login and binding screens.
 */
public class PhoneBindingSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_phone_binding_success);
		setTitle("绑定成功");
		// The left title button is hidden, but onBackTopPressed still routes to enter.
		hidebtn_left();
		((TextView) findViewById(R.id.tv_phone)).setText(
				getString(R.string.phone_binding_success_phone, ExamApplication.getRegMobile()));
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter();
			}
		});
	}

	private void enter() {
		// The logged-in flag is set before the activity stack is cleared and the home screen
		// opened. finish then closes this screen too, so back cannot return to the binding flow.
		ExamApplication.setLogined(true);
		Utils.destoryAllActivitiys();
		IntentUtil.startMainActivity(this);
		finish();
	}

	@Override
	public void onBackTopPressed() {
		enter();
	}

	@Override
	public void onBackPressed() {
		enter();
	}
}
