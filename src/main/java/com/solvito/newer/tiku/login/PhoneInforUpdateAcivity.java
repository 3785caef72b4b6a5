/*
 * Takes PhoneBindingActivity's whole flow unchanged and only replaces its heading with 完善手机信息.
 * setTitle1 has to follow super.onCreate, which builds the screen.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;

/**
 * Where a signed-in user whose phone information must be brought up to date (StatusList -10003)
 * verifies the number: PhoneBindingActivity's phone and SMS-code check, which then opens
 * PhoneBindingSuccessActivity, or RegistUserInfoActivity while the "RegistUserInfo" extra says
 * the profile is still incomplete.
 */
public class PhoneInforUpdateAcivity extends PhoneBindingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle1("完善手机信息");
	}
}
