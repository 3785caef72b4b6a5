/*
 * Unlike the other order screens, shows product and price from the intent at once and confirms the
 * order only when the pay button is pressed. OrderConfirmRunnable posts PaperId, ItemType and the
 * current subject, and on success starts the pay choice with all of this screen's extras plus the
 * reply and the server's amount. The static helpers number and param are also used by the other
 * order screens, to read numeric extras and to build the form fields for HttpUtil.post.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Order of a paper product (sprint papers, mock papers, score-up papers, secret papers, ...): shows
 * the product ("ItemType", "DisplayTitle", "currentExamName"), its validity ("duration",
 * "ExpireDesc", "Explan") and price ("Price", times "SaleDiscount" when on sale); "去支付" confirms the
 * order of "PaperId" and hands it to the pay choice (SecurePayChoice2Activity). A paid order closes
 * this screen with RESULT_OK.
 */
public class SecurePayInfoActivity extends BaseActivity {
	private static final int PAY = 273;
	/**
	 * Displayed price after any sale discount; also the fallback Price when the reply lacks
	 * OrderPaymentAmount.
	 */
	private double mPrice;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_secure_pay_info);
		setTitle("确认订单");
		Bundle extras = getIntent().getExtras();
		double price = number(extras, "Price");
		double sale = number(extras, "SaleDiscount");
		// A SaleDiscount of 0 or below, or a missing one, means no sale; e.g. Price 100 with
		// SaleDiscount 0.8 gives 80.00.
		mPrice = sale > 0 ? price * sale : price;
		((TextView) findViewById(R.id.secure_pay_info_name)).setText(productName(extras));
		((TextView) findViewById(R.id.secure_pay_info_exam)).setText(extras == null ? "" : extras.getString("currentExamName"));
		// A non-empty duration is shown in place of ExpireDesc.
		String duration = extras == null ? null : extras.getString("duration");
		String expire = extras == null ? null : extras.getString("ExpireDesc");
		((TextView) findViewById(R.id.secure_pay_info_validity)).setText(TextUtils.isEmpty(duration) ? expire : duration);
		((TextView) findViewById(R.id.secure_pay_info_explain)).setText(extras == null ? "" : extras.getString("Explan"));
		((TextView) findViewById(R.id.secure_pay_info_price)).setText("￥ " + new DecimalFormat("0.00").format(mPrice));
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在生成订单");
		findViewById(R.id.secure_pay_info_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click shows the dialog and starts its own confirmation on a worker thread.
				mMyDialog.show();
				Utils.executeTask(new OrderConfirmRunnable());
			}
		});
	}

	/**
	 * Accepts any numeric extra type (int, long, double) and returns it as a double, e.g. Integer
	 * 30 gives 30.0. A null bundle, a missing key or a non-number gives 0.
	 */
	static double number(Bundle extras, String key) {
		Object value = extras == null ? null : extras.get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	private String productName(Bundle extras) {
		// ItemType 3, an unknown type or a missing one falls through to the default branch and
		// shows DisplayTitle.
		int itemType = extras == null ? -1 : extras.getInt("ItemType", -1);
		switch (itemType) {
			case 0:
				return "阅后即焚";
			case 1:
				return "全真模考";
			case 2:
				return "提分密卷";
			case 4:
				return "密训宝典";
			case 5:
				return "名师密押";
			default:
				return extras == null ? "" : extras.getString("DisplayTitle");
		}
	}

	class OrderConfirmRunnable implements Runnable {
		@Override
		public void run() {
			Bundle extras = getIntent().getExtras();
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
			// The double is cast back to int, so a missing PaperId is sent as 0.
			params.add(param("PaperId", "" + (int) number(extras, "PaperId")));
			params.add(param("ItemType", "" + (extras == null ? -1 : extras.getInt("ItemType", -1))));
			params.add(param("SubjectId", "" + ExamApplication.getSubjectID()));
			try {
				final String post = HttpUtil.post(getString(R.string.screens_newer_url_paper_order_confirm), params);
				final JSONObject jsonObject = new JSONObject(post);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (jsonObject.optInt("MsgCode") != 1) {
							MyToast.show(SecurePayInfoActivity.this, jsonObject.optString("Msg", "订单生成失败"), 0);
							return;
						}
						Intent intent = new Intent(SecurePayInfoActivity.this, SecurePayChoice2Activity.class);
						// Copies every extra of this screen first, so the Price and post set just
						// below replace the copied values.
						intent.putExtras(getIntent());
						// Uses the server's amount when the reply has one, else the locally
						// computed mPrice.
						intent.putExtra("Price", jsonObject.optDouble("OrderPaymentAmount", mPrice));
						intent.putExtra("post", post);
						startActivityForResult(intent, PAY);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(SecurePayInfoActivity.this, "订单生成异常", 0);
					}
				});
			}
		}
	}

	/**
	 * Builds one form field as a map holding its name under "key" and its content under "value",
	 * the element form of the list handed to HttpUtil.post.
	 */
	static HashMap<String, String> param(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("value", value);
		return map;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from this screen's own pay request closes it and passes success to the
		// caller.
		if (requestCode == PAY && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
