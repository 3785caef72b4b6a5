/*
 * Shows the already registered number and offers a direct sign-in. Back is not overridden here, so
 * it leaves through the superclass's default handling.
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
 * Opened by RegistActivity when the server answers -12002: the verified number already has an
 * account, which RegistActivity has stored as the current one. "直接登录" signs in with it and
 * opens the home screen; going back returns to the registration form.
 */
public class RegistPhoneExist extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_regist_phone_exist);
		setTitle("手机号已注册");
		((TextView) findViewById(R.id.tv_phone)).setText(
				getString(R.string.regist_phone_exist_tip, ExamApplication.getRegMobile()));
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-in here only sets the logged-in flag. Every activity is then cleared, the
				// home screen opened and this screen finished, so back cannot return to
				// registration.
				ExamApplication.setLogined(true);
				Utils.destoryAllActivitiys();
				IntentUtil.startMainActivity(RegistPhoneExist.this);
				finish();
			}
		});
	}
}
