/*
 * An entry screen shown before login. It offers a close button that continues as a tourist, plus
 * two links that open the user agreement and the privacy policy in the app's web view. onCreate
 * sets the tag, lets BaseActivity set the content layout, hides the title, and then binds views in
 * initView. Clicks are routed through one onClick switch.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class LoginPreAcitivity extends BaseActivity implements OnClickListener {
	private long mExitTime = 0;
	private ImageView close;

	private RelativeLayout submit;
	private TextView phone,phone_info,phone_info2;
	private TextView yonghuxieyi;
	private TextView yinsixieyi;

	private TextView more_login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tag is set before super.onCreate, so it is already in place while BaseActivity's
		// onCreate runs.
		setTag(7);
		super.onCreate(savedInstanceState);
		// The content layout must be set before initView runs, since findViewById only finds views
		// in the layout already inflated.
		setContentLayout(R.layout.activity_login_pre1);
		hideTitleView();
		
		

		initView();
		
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		phone = (TextView) findViewById(R.id.phone);
		phone_info = (TextView) findViewById(R.id.phone_info);
		phone_info2 = (TextView) findViewById(R.id.phone_info2);
		submit = (RelativeLayout) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		more_login = (TextView) findViewById(R.id.more_login);
		more_login.setOnClickListener(this);
		yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);
		yonghuxieyi.setOnClickListener(this);
		yinsixieyi = (TextView) findViewById(R.id.yinsixieyi);
		yinsixieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:        
			// The event is recorded before the branch, so both tourist paths are counted the same
			// way.
			MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_go");
			// The tourist's next screen depends on getLogoutTourist. If it returns true, the main
			// activity opens directly. If false, the registration info screen opens with
			// touristUser set to true.
			if (ExamApplication.getLogoutTourist()) {
				IntentUtil.startMainActivity(LoginPreAcitivity.this);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("touristUser", true);
				IntentUtil.startRegistUserInfoActivity(LoginPreAcitivity.this, bundle);
			}
			
			break;
		case R.id.yonghuxieyi:
			Bundle bundle2 = new Bundle();
			// Each agreement link passes a Type key and a page Url in the bundle to
			// startWebViewActivity; the two cases differ only in these two values.
			bundle2.putString("Type", "user_xieyi");
			bundle2.putString("Url", "http://www.question-bank.example/app/xieyiweilai.html");
			IntentUtil.startWebViewActivity(LoginPreAcitivity.this, bundle2);
			break;
		case R.id.yinsixieyi:
			Bundle bundle = new Bundle();
			bundle.putString("Type", "yinsi");
			bundle.putString("Url", "http://www.question-bank.example/app/yinsiweilai.html");
			IntentUtil.startWebViewActivity(LoginPreAcitivity.this, bundle);
			break;
		default:
			break;
		}
	}
}
