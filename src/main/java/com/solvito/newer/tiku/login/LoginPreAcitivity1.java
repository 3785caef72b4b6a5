/*
 * A pre-login screen with three choices: log in through TouristManager, register in
 * RegistActivity, or continue as a tourist. onCreate sets the tag and content layout, then binds
 * the three views in the private findViewById() before initView attaches the listeners. That order
 * matters, because initView would hit null fields otherwise. Clicks are routed through onClick.
 */
package com.solvito.newer.tiku.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class LoginPreAcitivity1 extends BaseActivity implements OnClickListener {
	private long mExitTime = 0;

	private Button mLoginPre;
	private TextView Tourist_go;
	private Button mRegistPre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tag is set before super.onCreate, so BaseActivity already has it during its own
		// onCreate.
		setTag(2);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login_pre);
		hideTitleView();
		

		findViewById();

		initView();
		
	}

	private void initView() {
		mLoginPre.setOnClickListener(this);
		mRegistPre.setOnClickListener(this);
		Tourist_go.setOnClickListener(this);
	}


	/**
	 * Overloads Activity.findViewById with a no-argument signature, so the calls inside that pass
	 * an id still resolve to the framework method.
	 */
	private void findViewById() {
		mLoginPre = (Button) findViewById(R.id.login_pre);
		mRegistPre = (Button) findViewById(R.id.regiset_pre);
		Tourist_go = (TextView) findViewById(R.id.Tourist_go);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_pre:
			// Requests the login screen with zero for both trailing arguments, then records the
			// analytics event.
			TouristManager.goToLogin(LoginPreAcitivity1.this, 0, 0);
			MobclickAgent.onEvent(ExamApplication.getInstance(), "login_pre");
			break;
		case R.id.regiset_pre:
			MobclickAgent.onEvent(ExamApplication.getInstance(),
					"regiset_pre");
			 // Starts registration with HintPassword and RegistUserInfo false in a bundle, plus
			 // touristUser false and both statistics types 0 as separate extras on the same
			 // intent.
			 Intent intent = new Intent(LoginPreAcitivity1.this,RegistActivity.class);
			Bundle bundlepPre = new Bundle();
			bundlepPre.putBoolean("HintPassword", false);
			bundlepPre.putBoolean("RegistUserInfo", false);
			intent.putExtras(bundlepPre);
			intent.putExtra("touristUser", false);
			intent.putExtra("statisticsType1", 0);
			intent.putExtra("statisticsType2", 0);
			startActivity(intent);
			// overridePendingTransition takes effect only right after startActivity, which is why
			// it follows that call directly.
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

			break;
		 case R.id.Tourist_go:        
			MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_go");
			// Same tourist branch as elsewhere: if getLogoutTourist is true the main activity
			// opens; otherwise the registration info screen opens with touristUser true.
			if (ExamApplication.getLogoutTourist()) {
				IntentUtil.startMainActivity(LoginPreAcitivity1.this);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("touristUser", true);
				IntentUtil.startRegistUserInfoActivity(LoginPreAcitivity1.this, bundle);
			}
			
			break;
		default:
			break;
		}
	}
}
