/*
 * Loads the product's name, price and info from getInfoUrl() on a worker. When buy is pressed it
 * posts an order through getOrderUrl() and getOrderParams(), then launches getPayActivity() with
 * the order response. The full screen and exercise subclasses override these protected getters, so
 * every URL, parameter list, pay screen and coupon screen is chosen through them. The buy button
 * stays disabled while info loads and while an order request is in flight.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Purchase sheet of a VIP course ("vip_course_id", "type" 0) or a live course ("type" 1): shows
 * the product and its price, lets a VIP course use a coupon, confirms the order and hands it to
 * the pay screen. Only a paid order (the pay screen's RESULT_OK) ends it with RESULT_OK. Opened
 * from the live room it is registered under its "message", whose repeat calls refresh().
 */
public class LiveCourseDetailDialog extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the pay screen; its RESULT_OK is the only path to onPaid().
	 */
	protected static final int REQUEST_PAY = 273;
	private static final int REQUEST_COUPON = 546;

	/**
	 * Registration key from the "message" extra. It is null when the extra is absent, and
	 * onDestroy passes it to removeDialog either way.
	 */
	private String key;
	private TextView tv_title_name, tv_name, tv_info, tv_price, tv_coupon, btn_buy;
	private View lin_loading;
	protected String mName = "";
	private double mPrice;
	private int mSupportBaidu;
	/**
	 * Coupon id sent with the order; "0" means none. It must stay an integer string, because the
	 * coupon screen receives it through Integer.parseInt.
	 */
	private String mRealCouponID = "0";
	/**
	 * Discount subtracted from mPrice for display only; the amount charged comes from the order
	 * response.
	 */
	private double mRealCouponPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isFull())
			setTag(6);
		super.onCreate(savedInstanceState);
		setContentLayout(isFull() ? R.layout.live_course_detail_dialog_full : R.layout.live_course_detail_dialog);
		hideTitleView();
		setLinearContentBg(R.color.xn_black_half);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_name = (TextView) findViewById(R.id.live_buy_name);
		tv_info = (TextView) findViewById(R.id.live_buy_info);
		tv_price = (TextView) findViewById(R.id.live_buy_price);
		tv_coupon = (TextView) findViewById(R.id.live_buy_coupon);
		btn_buy = (TextView) findViewById(R.id.live_buy_submit);
		lin_loading = findViewById(R.id.lin_loading);
		findViewById(R.id.btn_negative).setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		tv_coupon.setOnClickListener(this);
		// The coupon entry shows only for type 0 courses and never for the exercise subclasses,
		// which override canUseCoupon().
		tv_coupon.setVisibility(canUseCoupon() ? View.VISIBLE : View.GONE);
		String title = getIntent().getStringExtra("TitleName");
		tv_title_name.setText(TextUtils.isEmpty(title) ? "课程购买" : title);

		key = getIntent().getStringExtra("message");
		// With a key, the sheet is added to ExamApplication's dialog list; onDestroy removes it
		// under the same key.
		if (key != null) {
			DialogActivityInfo dialogActivityInfo = new DialogActivityInfo();
			dialogActivityInfo.key = key;
			dialogActivityInfo.activity = this;
			ExamApplication.addDialog(dialogActivityInfo);
		}
		// First load; the buy button stays disabled until it succeeds.
		refresh();
	}

	/** Full screen (landscape live room) form. */
	protected boolean isFull() {
		return false;
	}

	/**
	 * Defaults to 0, the VIP course form, when the extra is missing.
	 */
	protected int getType() {
		return getIntent().getIntExtra("type", 0);
	}

	/** The course ids the sheet sells, comma separated. */
	protected String getProductIds() {
		return getIntent().getStringExtra("vip_course_id");
	}

	protected boolean canUseCoupon() {
		return getType() == 0;
	}

	protected String getInfoUrl() {
		// The product ids and then the type are formatted into the buy-info URL resource.
		return String.format(getString(R.string.url_Webcast_WebcastGetCourseBuyInfo), getProductIds(), getType());
	}

	protected String getOrderUrl() {
		return getString(getType() == 1 ? R.string.url_Zhibo_ZhiboOrderConfirm : R.string.url_Webcast_WebcastOrderConfirm);
	}

	/**
	 * Builds the key/value pairs passed to HttpUtil.post. Type 1 sends only the live course id;
	 * type 0 adds the chosen coupon id and the mock-exam VIP flag as "1" or "0". Teacher fields
	 * follow in both cases.
	 */
	protected List<HashMap<String, String>> getOrderParams() {
		List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
		if (getType() == 1) {
			params.add(param("ZhiboCourseId", getProductIds()));
		} else {
			params.add(param("WebcastCourseIds", getProductIds()));
			params.add(param("RealCouponID", mRealCouponID));
			params.add(param("IsMoKaoVip", getIntent().getBooleanExtra("IsMoKaoVip", false) ? "1" : "0"));
		}
		addTeacherParams(params);
		return params;
	}

	/**
	 * Teacher fields are added only when the intent has them, so an absent extra is left out
	 * rather than sent empty.
	 */
	protected void addTeacherParams(List<HashMap<String, String>> params) {
		if (getIntent().hasExtra("TeacherType"))
			params.add(param("TeacherType", getIntent().getStringExtra("TeacherType")));
		if (getIntent().hasExtra("TeacherId"))
			params.add(param("TeacherId", getIntent().getStringExtra("TeacherId")));
	}

	/**
	 * Each parameter is a map with "key" and "value" entries; a null value becomes the empty
	 * string.
	 */
	protected static HashMap<String, String> param(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("value", value == null ? "" : value);
		return map;
	}

	protected Class<?> getPayActivity() {
		return getType() == 1 ? SecureOnePayChoiceActivity.class : SecureLivePayChoiceActivity.class;
	}

	protected Class<?> getCouponActivity() {
		return isFull() ? RealCouponSelectDialogFull.class : RealCouponSelectDialog.class;
	}

	/** The order is paid: the live room reads the bought course from these. */
	protected void onPaid() {
		ExamApplication.VIP_CourserId = getProductIds();
		ExamApplication.VIP_CourserName = mName;
		// RESULT_OK lets the caller, such as LiveCourseDetailActivity, reload and show the course
		// as bought.
		setResult(RESULT_OK);
		finish();
	}

	public void refresh() {
		lin_loading.setVisibility(View.VISIBLE);
		btn_buy.setEnabled(false);
		Utils.executeTask(new InfoRunnable());
	}

	private void showPrice() {
		// The shown price never goes below zero: a price of 30 with a 50 coupon shows ￥0.00, and
		// 99.5 with a 20 coupon shows ￥79.50.
		tv_price.setText("￥" + new DecimalFormat("0.00").format(Math.max(0, mPrice - mRealCouponPrice)));
		tv_coupon.setText(mRealCouponPrice > 0 ? "优惠券：-￥" + new DecimalFormat("0.00").format(mRealCouponPrice) : "选择优惠券");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_negative) {
			finish();
		} else if (id == R.id.live_buy_coupon) {
			Intent intent = new Intent(this, getCouponActivity());
			intent.putExtra("type", 0);
			intent.putExtra("webcastCourseIds", getProductIds());
			// The order price is passed as text, and the current coupon id as an int.
			intent.putExtra("OrderPrice", "" + mPrice);
			intent.putExtra("RealCouponID", Integer.parseInt(mRealCouponID));
			startActivityForResult(intent, REQUEST_COUPON);
		} else if (id == R.id.live_buy_submit) {
			// Stays disabled until the order reply arrives, so repeated taps cannot post duplicate
			// orders.
			btn_buy.setEnabled(false);
			Utils.executeTask(new OrderConfirmRunnable());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so a cancelled payment leaves the sheet open for another
		// attempt.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_COUPON && data != null) {
			mRealCouponID = data.getStringExtra("realCouponID");
			// The coupon screen must return realCouponPrice as a number string; parseDouble throws
			// otherwise.
			mRealCouponPrice = Double.parseDouble(data.getStringExtra("realCouponPrice"));
			showPrice();
		} else if (requestCode == REQUEST_PAY) {
			onPaid();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExamApplication.removeDialog(key);
	}

	class InfoRunnable implements Runnable {
		@Override
		public void run() {
			// info stays null on a network or parse error, or on any MsgCode other than 1; the UI
			// step treats all of these as a load failure and closes the sheet.
			JSONObject info = null;
			try {
				JSONObject jsonObject = new JSONObject(new HttpDownload(getInfoUrl()).getContent());
				if (jsonObject.optInt("MsgCode") == 1)
					info = jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
			}
			final JSONObject result = info;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lin_loading.setVisibility(View.GONE);
					if (result == null) {
						MyToast.show(LiveCourseDetailDialog.this, "数据加载失败！", 1000);
						finish();
						return;
					}
					// The name and SupportBaidu are kept for the order step, which forwards them
					// to the pay screen.
					mName = result.optString("Name");
					mPrice = result.optDouble("Price", 0);
					mSupportBaidu = result.optInt("SupportBaidu");
					tv_name.setText(mName);
					tv_info.setText(result.optString("Info"));
					showPrice();
					btn_buy.setEnabled(true);
				}
			});
		}
	}

	class OrderConfirmRunnable implements Runnable {
		@Override
		public void run() {
			// Stays null when the request throws, and the UI step then handles it like an
			// unreadable reply.
			String result = null;
			try {
				result = HttpUtil.post(getOrderUrl(), getOrderParams());
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String post = result;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Re-enabled on every outcome, so the user can retry after an error message.
					btn_buy.setEnabled(true);
					try {
						JSONObject jsonObject = new JSONObject(post);
						if (jsonObject.optInt("MsgCode") != 1) {
							MyToast.show(LiveCourseDetailDialog.this, jsonObject.optString("Msg"), 1000);
							return;
						}
						Intent intent = new Intent(LiveCourseDetailDialog.this, getPayActivity());
						// The pay screen shows the server's OrderPaymentAmount with two decimals,
						// not the locally discounted price; the whole response goes along as
						// "post".
						intent.putExtra("money", new DecimalFormat("0.00").format(jsonObject.optDouble("OrderPaymentAmount")));
						intent.putExtra("post", post);
						intent.putExtra("shortTitle", mName);
						intent.putExtra("SupportBaiduPay", mSupportBaidu);
						startActivityForResult(intent, REQUEST_PAY);
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.show(LiveCourseDetailDialog.this, "订单生成异常", 1000);
					}
				}
			});
		}
	}
}
