/*
 * onCreate builds the view, registers this activity with ExamApplication under the intent's
 * "message" key and fills the texts. onClick then reads the flagType stored by refresh to pick
 * which outside app to open. The registration is undone in onDestroy with the same key, so key
 * must stay as read. The result is RESULT_OK only when the launch succeeds.
 */
package com.solvito.tiku.live.vod;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

/**
 * Pop-up the teacher pushes in the live room: follow the WeChat account (flagType 1), join the
 * QQ group (2) or download the app (3). Registered under its "message" like
 * AddWeixinPushActivity; RESULT_OK once the user went on to do it.
 */
public class GenseePushActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Appended as the k parameter of the QQ group link.
	 */
	private String strQQGroup = "iogwxjHwcigEOw6u2Z1j_ECFncP1lQL4";
	private String key = "";
	private int flagType;
	private TextView tv_title_name;
	private TextView tv_message;
	private TextView btn_positive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTag(3);
		setContentLayout(R.layout.gensee_push_activity);
		hideTitleView();
		setLinearContentBg(R.color.xn_black_half);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_positive = (TextView) findViewById(R.id.btn_positive);
		findViewById(R.id.btn_negative).setOnClickListener(this);
		btn_positive.setOnClickListener(this);

		// May be null when the extra is missing; the same value is passed to removeDialog in
		// onDestroy.
		key = getIntent().getStringExtra("message");
		DialogActivityInfo dialogActivityInfo = new DialogActivityInfo();
		dialogActivityInfo.key = key;
		dialogActivityInfo.activity = this;
		ExamApplication.addDialog(dialogActivityInfo);
		refresh();
	}

	public void refresh() {
		// Defaults to 1; any value other than 1 or 2 falls to the download branch.
		flagType = getIntent().getIntExtra("flagType", 1);
		tv_title_name.setText(getIntent().getStringExtra("TitleName"));
		if (flagType == 1) {
			tv_message.setText("关注微信公众号，课程提醒、学习资料第一时间送达");
			btn_positive.setText("去关注");
		} else if (flagType == 2) {
			tv_message.setText("加入QQ群，和同学一起交流备考");
			btn_positive.setText("加入QQ群");
		} else {
			tv_message.setText("下载App，随时随地看直播、做题");
			btn_positive.setText("去下载");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_negative) {
			// Finished without setResult, so the caller gets the default RESULT_CANCELED.
			finish();
			return;
		}
		Intent intent = new Intent();
		if (flagType == 1) {
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
		} else if (flagType == 2) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + strQQGroup));
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			// Uses this app's own package name, so the store opens its page.
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			// A failed launch, such as no app to handle the intent, leaves the pop-up open with no
			// result set, and the toast names the missing app according to flagType.
			MyToast.show(this, flagType == 2 ? "检查是否安装QQ" : flagType == 1 ? "检查是否安装微信" : "未找到应用市场", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExamApplication.removeDialog(key);
	}
}
