/*
 * Confirms the chapter order on a worker thread as soon as the screen opens, with a loading dialog
 * shown and the pay button disabled. OrderConfirmRunnable either toasts the server's message or
 * fills the order fields, stores the reply and amount, and enables the button. The button forwards
 * those plus the caller's Channel, NoticeId and SourceType to the pay choice. onActivityResult
 * passes a RESULT_OK from that request back to the caller.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Order of a chapter (exam site "ExamSiteId", its videos when "chapterType" is true, else its
 * handouts and exercises): the order is confirmed on opening and shown (name, validity, amount);
 * "去支付" hands it to the pay choice (SecurePayChoiceActivity) with Channel, NoticeId and SourceType.
 * A paid order closes this screen with RESULT_OK.
 */
public class SecurePayInfo2Activity extends BaseActivity {
	/**
	 * Request code of the pay choice; onActivityResult acts only on this code.
	 */
	private static final int PAY = 273;
	private MyDialog mMyDialog;
	private String mPost;
	private String mMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_secure_pay_info);
		setTitle("确认订单");
		// Enabled only after a successful confirmation, so mMoney and mPost are set whenever the
		// button can be pressed.
		findViewById(R.id.secure_pay_info_submit).setEnabled(false);
		findViewById(R.id.secure_pay_info_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecurePayInfo2Activity.this, SecurePayChoiceActivity.class);
				intent.putExtra("money", mMoney);
				intent.putExtra("post", mPost);
				intent.putExtra("Channel", getIntent().getIntExtra("Channel", -1));
				intent.putExtra("NoticeId", getIntent().getIntExtra("NoticeId", -1));
				// Channel and NoticeId default to -1, while SourceType defaults to the
				// application's current source type when the caller gave none.
				intent.putExtra("SourceType", getIntent().getIntExtra("SourceType", ExamApplication.sourceType));
				startActivityForResult(intent, PAY);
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
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
			// A missing ExamSiteId is sent as -1.
			params.add(SecurePayInfoActivity.param("ExamSiteId", "" + getIntent().getIntExtra("ExamSiteId", -1)));
			// The boolean extra is sent as "1" for videos and "0" otherwise.
			params.add(SecurePayInfoActivity.param("ChapterType", getIntent().getBooleanExtra("chapterType", false) ? "1" : "0"));
			// Uses the caller's subjectId when given, else the currently selected subject.
			params.add(SecurePayInfoActivity.param("SubjectId", "" + getIntent().getIntExtra("subjectId", ExamApplication.getSubjectID())));
			try {
				final String post = HttpUtil.post(getString(R.string.screens_newer_url_site_order_confirm), params);
				final JSONObject jsonObject = new JSONObject(post);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (jsonObject.optInt("MsgCode") != 1) {
							// Shows the server's Msg, or the fixed failure text when the reply has
							// no Msg; the button stays disabled.
							MyToast.show(SecurePayInfo2Activity.this, jsonObject.optString("Msg", "订单生成失败"), 0);
							return;
						}
						// The raw reply is passed on as "post" for the payment step.
						mPost = post;
						// Formatted with two decimals, e.g. 12 becomes "12.00".
						mMoney = new DecimalFormat("0.00").format(jsonObject.optDouble("OrderPaymentAmount"));
						((TextView) findViewById(R.id.secure_pay_info_name)).setText(jsonObject.optString("OrderName"));
						((TextView) findViewById(R.id.secure_pay_info_exam)).setText(ExamApplication.currentExamName);
						((TextView) findViewById(R.id.secure_pay_info_validity)).setText(jsonObject.optString("ExpireDesc"));
						((TextView) findViewById(R.id.secure_pay_info_price)).setText("￥ " + mMoney);
						findViewById(R.id.secure_pay_info_submit).setEnabled(true);
					}
				});
			} catch (Exception e) {
				// Reached on a failed post or a reply that is not JSON; the dialog is dismissed
				// and the button stays disabled.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(SecurePayInfo2Activity.this, "订单生成异常", 0);
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment from this screen's own request closes it with RESULT_OK.
		if (requestCode == PAY && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
