/*
 * Shows a full-screen coupon dialog that displays the given amount. The close icon only dismisses
 * it. The submit button logs a MobclickAgent event, opens the registration screen through
 * goToRegist and then dismisses. The dialog shows itself from the constructor and cannot be
 * dismissed by touching outside.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.login.RegistActivity;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class NewCouponDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView mClose;
	private int mMoney;
	private TextView new_coupon_money;
	private View mSubmit;

	public NewCouponDialog(Context context, int money) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mMoney = money;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(R.layout.view_new_coupon_dialog);
		this.setCanceledOnTouchOutside(false);
		initView();
		show();
	}

	private void initView() {
		mClose = (ImageView) findViewById(R.id.close);
		mClose.setOnClickListener(this);

		new_coupon_money = (TextView) findViewById(R.id.new_coupon_money);
		// The integer amount is converted to text as is, with no currency or formatting added.
		new_coupon_money.setText(mMoney + "");

		mSubmit = findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.submit:
			MobclickAgent.onEvent(mContext, "new_person_receive");
			goToRegist(mContext);
			dismiss();
			break;
		}
	}

	public void goToLogin(Context context) {
	}

	/**
	 * Opens RegistActivity with its password-hint, user-info and tourist flags set to false and
	 * both statistics types set to -1. The context must be an Activity, because it is cast to one
	 * to apply the slide-in transition.
	 */
	public static void goToRegist(Context context) {
		Intent intent = new Intent(context, RegistActivity.class);
		Bundle bundlepPre = new Bundle();
		bundlepPre.putBoolean("HintPassword", false);
		bundlepPre.putBoolean("RegistUserInfo", false);
		intent.putExtras(bundlepPre);
		intent.putExtra("touristUser", false);
		intent.putExtra("statisticsType1", -1);
		intent.putExtra("statisticsType2", -1);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.animation_right_in, R.anim.animation);
	}
}
