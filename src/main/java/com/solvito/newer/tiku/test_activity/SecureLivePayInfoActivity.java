/*
 * Shows a loading dialog over a disabled pay button while OrderConfirmRunnable posts the course id
 * on a worker thread. On the UI thread it then either toasts the server's message or stores the
 * raw reply and the formatted amount and enables the button. The button passes both to the pay
 * choice with request code 273, and a RESULT_OK from there is forwarded to this screen's caller.
 * The static field exposes the running instance and is cleared only by that same instance.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.live.vod.SecureLivePayChoiceActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Order of a live course ("ZhiboCourseId"): confirmed on opening (url_Zhibo_ZhiboOrderConfirm, as
 * the live list confirms its orders) and shown; "去支付" hands it to SecureLivePayChoiceActivity, which
 * closes this screen (secureLivePayInfoActivity) once it has handed on to the pay SDK.
 */
public class SecureLivePayInfoActivity extends BaseActivity {
	/**
	 * Points to the latest created instance. onDestroy clears it only while it still points to
	 * this one, so an older instance closing does not wipe a newer one.
	 */
	public static SecureLivePayInfoActivity secureLivePayInfoActivity;
	private MyDialog mMyDialog;
	private String mPost;
	private String mMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		secureLivePayInfoActivity = this;
		setContentLayout(R.layout.activity_secure_pay_info);
		setTitle("确认订单");
		// Stays disabled until a confirmation succeeds, so a click always finds mMoney and mPost
		// set.
		findViewById(R.id.secure_pay_info_submit).setEnabled(false);
		findViewById(R.id.secure_pay_info_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecureLivePayInfoActivity.this, SecureLivePayChoiceActivity.class);
				intent.putExtra("money", mMoney);
				intent.putExtra("post", mPost);
				startActivityForResult(intent, 273);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在生成订单");
		mMyDialog.show();
		Utils.executeTask(new OrderConfirmRunnable());
	}

	class OrderConfirmRunnable implements Runnable {
		@Override
		public void run() {
			List<java.util.HashMap<String, String>> params = new ArrayList<java.util.HashMap<String, String>>();
			// Sends -1 when the starter gave no course id.
			params.add(SecurePayInfoActivity.param("ZhiboCourseId", "" + getIntent().getIntExtra("ZhiboCourseId", -1)));
			try {
				final String post = HttpUtil.post(getString(R.string.url_Zhibo_ZhiboOrderConfirm), params);
				final JSONObject jsonObject = new JSONObject(post);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						// Any other MsgCode leaves the button disabled and shows the server's Msg.
						if (jsonObject.optInt("MsgCode") != 1) {
							MyToast.show(SecureLivePayInfoActivity.this, jsonObject.optString("Msg"), 0);
							return;
						}
						// The whole confirmation reply is kept and handed on unchanged as "post".
						mPost = post;
						// Two decimals always, e.g. 99.5 becomes "99.50" for both the label and
						// the pay choice.
						mMoney = new DecimalFormat("0.00").format(jsonObject.optDouble("OrderPaymentAmount"));
						((TextView) findViewById(R.id.secure_pay_info_name)).setText(jsonObject.optString("OrderName"));
						((TextView) findViewById(R.id.secure_pay_info_exam)).setText(ExamApplication.currentExamName);
						((TextView) findViewById(R.id.secure_pay_info_validity)).setText(jsonObject.optString("ExpireDesc"));
						((TextView) findViewById(R.id.secure_pay_info_price)).setText("￥ " + mMoney);
						findViewById(R.id.secure_pay_info_submit).setEnabled(true);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(SecureLivePayInfoActivity.this, "订单生成异常", 0);
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code that ends with RESULT_OK closes this screen and hands the success on.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only when it still refers to this instance.
		if (secureLivePayInfoActivity == this) {
			secureLivePayInfoActivity = null;
		}
		super.onDestroy();
	}
}
