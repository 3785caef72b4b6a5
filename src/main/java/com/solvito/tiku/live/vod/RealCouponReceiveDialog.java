/*
 * Shows a coupon, chosen by the "couponCode" intent extra, in a dialog-styled activity and lets
 * the user claim it. On creation it registers itself with the application under the "message"
 * extra, then starts a background load. The load posts the parsed coupon, or a failure, to mHadler
 * on the main thread. The handler either fills the views and sets the claim button, or closes the
 * dialog. The claim task reports straight to the UI thread, and onDestroy removes the registration
 * under the same key.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

public class RealCouponReceiveDialog extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout title_layout;
	private Button btn_Receive;
	private TextView btn_negative; // 取消按钮

	private TextView tv_coupon_price;
	private TextView tv_couponFullQuota;
	private TextView tv_coupon_name;
	private TextView tv_coupon_date;
	private TextView tv_coupon_explain;
	/**
	 * Key under which this dialog is added to and removed from the application's dialog registry;
	 * initData replaces the empty default with the "message" extra, which is null if the extra is
	 * absent.
	 */
	private String key = "";

	private String couponCode;

	/**
	 * Message codes that tell mHadler whether the coupon load produced data or failed.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;

	protected void onCreate(Bundle savedInstanceState) {
		setTag(3);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.realcoupon_receive_dialog);
		setLinearContentBg(R.color.xn_black_half);
		hideTitleView();

		// Views must be bound before initData, because it shows title_layout and starts a load
		// whose result the handler writes into these views.
		findViewById();

		initData();
	}

	private void findViewById() {

		title_layout = (LinearLayout) findViewById(R.id.title_layout);

		btn_Receive = (Button) findViewById(R.id.btn_Receive);
		btn_negative = (TextView) findViewById(R.id.btn_negative);

		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_couponFullQuota = (TextView) findViewById(R.id.tv_couponFullQuota);
		tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
		tv_coupon_date = (TextView) findViewById(R.id.tv_coupon_date);
		tv_coupon_explain = (TextView) findViewById(R.id.tv_coupon_explain);

		btn_Receive.setOnClickListener(this);
		btn_negative.setOnClickListener(this);

	}

	private void initData() {
		Intent intent = getIntent();
		couponCode = intent.getStringExtra("couponCode");

		key = getIntent().getStringExtra("message");
		DialogActivityInfo activityInfo = new DialogActivityInfo();
		activityInfo.key = this.key;
		activityInfo.activity = this;
		ExamApplication.addDialog(activityInfo);
		// title_layout stays visible while the coupon loads and is hidden only by a successful
		// load.
		title_layout.setVisibility(View.VISIBLE);
		Utils.executeTask(new RealCouponReceiveRunnable());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExamApplication.removeDialog(key);
	}

	/**
	 * Repeats the load; a successful result overwrites all texts and the button state, while a
	 * failed one closes the dialog.
	 */
	public void refresh() {
		title_layout.setVisibility(View.VISIBLE);
		Utils.executeTask(new RealCouponReceiveRunnable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			break;
		case R.id.btn_Receive:
			// The claim request runs off the UI thread; the button is only disabled once the
			// server reports success.
			Utils.executeTask(new CouponReceiveRunnable());
			break;
		default:
			break;
		}
	}


	// 领取优惠券
	class CouponReceiveRunnable implements Runnable {
		@Override
		public void run() {
			// couponCode fills the claim URL's format placeholder; the details load builds its URL
			// the same way.
			String url = String.format(getString(R.string.url_GetpushReceive),
					couponCode);
			try {
				Log.v("CouponReceiveRunnable", "url = " + url);
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("CouponReceiveRunnable", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				// optInt yields 0 when "S" is missing, so only an explicit 1 counts as a
				// successful claim.
				int S = jsonObject.optInt("S");
				if (S == 1) // 领取成功
				{
					// View changes are posted to the main thread; the result matches the
					// already-claimed state the handler sets on load.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(RealCouponReceiveDialog.this, "恭喜领取成功~", Toast.LENGTH_LONG);
							btn_Receive.setText("已领取");
							btn_Receive.setEnabled(false);
							btn_Receive.setBackgroundResource(R.drawable.new_selector_realconpon_receive_dissable);
							btn_Receive.setTextColor(Color.parseColor("#FFFFFF"));
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(RealCouponReceiveDialog.this, "领取失败~", Toast.LENGTH_LONG);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(RealCouponReceiveDialog.this, "领取失败,检查你的网络~", Toast.LENGTH_LONG);
					}
				});
			}
		}
	}

	// 获取优惠券信息
	class RealCouponReceiveRunnable implements Runnable {
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetpushCoupon),
					couponCode);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("RealCouponReceive", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				int S = jsonObject.optInt("S");
				if (S == 1) // 成功
				{
					RealCouponInfo realCouponInfo;
					realCouponInfo = new RealCouponInfo();
					// If "couponifo" is absent, optJSONObject returns null and the next call
					// throws; the catch below then sends Failed and the dialog closes.
					JSONObject couponifoJSon = jsonObject
							.optJSONObject("couponifo");
					realCouponInfo.couponData = couponifoJSon.optString("EndTimeStr");
					int IsReceive = couponifoJSon.optInt("IsReceive");
					// IsInvalid is set true when IsReceive is 0, and the handler treats true as
					// still claimable.
					if (IsReceive == 0) // 尚未领取
					{
						realCouponInfo.IsInvalid = true;
					} else
						realCouponInfo.IsInvalid = false;
					realCouponInfo.couponPrice = couponifoJSon
							.optDouble("CouponMoney");
					realCouponInfo.couponName = couponifoJSon
							.optString("CouponName");
					realCouponInfo.couponExplain = couponifoJSon
							.optString("ApplyScopeDesc");
					realCouponInfo.couponFullQuota = couponifoJSon
							.optInt("MinCost");

					// The parsed info travels in msg.obj because the views may only be touched on
					// the main thread.
					Message msg = new Message();
					msg.what = Success;
					msg.obj = realCouponInfo;
					mHadler.sendMessage(msg);
				} else {
					mHadler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHadler.sendEmptyMessage(Failed);
			}
		}
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, the main thread.
	 */
	private Handler mHadler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				RealCouponInfo couponInfo = (RealCouponInfo) msg.obj;
				if (couponInfo == null) {
					finish();
					overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				} else {
					title_layout.setVisibility(View.GONE);
					tv_coupon_explain.setText(couponInfo.couponExplain);
					tv_coupon_date.setText(couponInfo.couponData + " 到期");
					tv_coupon_name.setText(couponInfo.couponName);
					// A MinCost of 0 means no spending threshold, so a cash-coupon label replaces
					// the minimum-spend text.
					if (couponInfo.couponFullQuota == 0) {
						tv_couponFullQuota.setText("现金劵");
					} else {
						tv_couponFullQuota.setText("满￥" + couponInfo.couponFullQuota + "可用");
					}
					// A fractional part under 0.1 is dropped: 20.0 and 20.05 both show "20", while
					// 20.5 shows "20.5".
					if ((couponInfo.couponPrice - (int) couponInfo.couponPrice) < 0.1) {
						tv_coupon_price.setText("" + (int) couponInfo.couponPrice);
					} else {
						tv_coupon_price.setText("" + couponInfo.couponPrice);
					}
					if (couponInfo.IsInvalid) // 尚未领取，可以领取
					{
						btn_Receive.setText("领取");
						btn_Receive.setEnabled(true);
						btn_Receive.setBackgroundResource(R.drawable.new_selector_button_orange);
						btn_Receive.setTextColor(Color.parseColor("#FFFFFF"));
					} else {
						btn_Receive.setText("已领取");
						btn_Receive.setEnabled(false);
						btn_Receive.setBackgroundResource(R.drawable.new_selector_realconpon_receive_dissable);
						btn_Receive.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
				break;
			// Any failed load, including a non-1 "S" or an exception, closes the dialog with the
			// same exit animation as cancel.
			case Failed:
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				break;
			default:
				break;
			}
		}
	};
}
