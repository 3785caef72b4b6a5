/*
 * Lets the user pay an already-created order with Alipay or WeChat, or cancel it. onCreate reads
 * an order JSON string from the "post" extra plus tracking ids, then preselects a method depending
 * on how much API support the installed WeChat reports. Pressing submit parses the same JSON again
 * on a runnable handed to Utils.executeTask and copies the merchant settings into the static Keys
 * fields. It then either signs an order string and runs the Alipay PayTask, whose result comes
 * back through mHandler, or fetches signed WeChat request fields from the server and sends them
 * through api. Back presses always ask for confirmation before posting a cancel request for outNo.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeiXinUtil;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayChoiceActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PAY_Choice";

	/**
	 * WeChat SDK handle; initView and onClick query its supported API level, and payWeixin and
	 * GetPrepayIdTask send pay requests through it.
	 */
	private IWXAPI api;

	private ColorRelativeLayout llZhifubao;
	private ColorRelativeLayout llWeixin;
	private MyDialog mMyDialog;
	private TextView mTvSubjectMoney;
	/**
	 * time, duration, ordername and notifyurl stay unset until a payment starts and fills them
	 * from the order JSON; the result intent then carries them on.
	 */
	protected String time;
	protected String duration;
	protected String post;
	private ColorImageView secure_pay_select_zhifubao;
	private ColorImageView secure_pay_select_weixin;
	/**
	 * 0 selects WeChat and 1 selects Alipay; pay_submit treats every value other than 1 as WeChat.
	 */
	private int currentPayIndex = 0;
	protected String notifyurl;
	protected String ordername;
	private Button mBtnPaySubmit;
	/**
	 * Never reassigned in this class, so the "not supported" branch in onClick is only reached if
	 * other code changes it.
	 */
	private boolean supportWeiXin = true;
	private String resultInfo;

	/**
	 * SDK_PAY_FLAG marks the message that carries the raw Alipay result string to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SUCCESS_ORDER = 3;
	/**
	 * Set in execute and again in payWeixin; showCancelDialog and genProductArgs read this field,
	 * while payZhifubao uses its own local copy of the order number.
	 */
	protected String outNo;
	// 标识符ID
	private int NoticeId = -1;
	// 渠道ID
	private int Channel = -1;
	// 来源

	private int SourceType = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_securepay_choice);

		// Created before any payment or cancel step, because every background path dismisses this
		// dialog when it fails.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		// The WeChat app id is whatever Keys.APP_ID holds at this moment; payWeixin overwrites
		// Keys.APP_ID later, but api keeps the id it was created with.
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// Publishes this instance through a static field so other code can reach the open payment
		// screen.
		ExamApplication.payChoiceActivity = this;

		// 标识符ID
		if (getIntent().hasExtra("NoticeId")) {
			NoticeId = getIntent().getIntExtra(
					"NoticeId", -1);
		}
		// 渠道ID
		if (getIntent().hasExtra("Channel")) {
			Channel = getIntent().getIntExtra(
					"Channel", -1);
		}
		// 来源ID
		if (getIntent().hasExtra("SourceType")) {
			SourceType = getIntent().getIntExtra(
					"SourceType", 100);
		}
		// The order matters: initView sets listeners and icons on the views that findViewById
		// looks up, and it also needs api to be created already.
		findViewById();
		initView();
		execute();
	}

	/**
	 * Validates the "post" extra before the user can pay. A MsgCode other than 1 closes the
	 * screen. A missing or unparsable extra goes through onBackPressed, which here opens the
	 * cancel-order dialog instead of leaving.
	 */
	private void execute() {
		try {
			post = getIntent().getStringExtra("post");
			final JSONObject jobj = new JSONObject(post);
			if (jobj.getInt("MsgCode") != 1) {
				MyToast.show(this,
						"未知错误发生，请稍后重试", 0);
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			} else {
				// Static Keys state is shared with the pay helpers, so the WeChat partner id is
				// set as soon as the screen opens.
				Keys.PARTNER_ID = jobj.getJSONObject(
						"PayPartnerInfo").getString("WxPartnerId");
				outNo = jobj.getString("OrderNo");

			}

		} catch (Exception e) {
			MyToast.show(this,
					"未知错误发生，请稍后重试", 0);
			onBackPressed();
			e.printStackTrace();
		}

	}

	private void findViewById() {
		llZhifubao = (ColorRelativeLayout) findViewById(R.id.ll_zhifubao);
		llWeixin = (ColorRelativeLayout) findViewById(R.id.ll_weixin);
		mBtnPaySubmit = (Button) findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);
		secure_pay_select_zhifubao = (ColorImageView) findViewById(R.id.secure_pay_select_zhifubao);
		secure_pay_select_weixin = (ColorImageView) findViewById(R.id.secure_pay_select_weixin);
		setTitle("安全支付");
	}

	private void initView() {
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		mTvSubjectMoney.setText("￥ " + getIntent().getStringExtra("money"));

		// The same threshold is checked in onClick; below it, Alipay is preselected and
		// currentPayIndex becomes 1.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported) {
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
		} else {
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
		}
	}

	@Override
	public void onClick(View v) {
		// Starts as true, so it only turns false on a WeChat tap when the installed WeChat reports
		// less API support than the threshold.
		boolean isPaySupported = true;
		switch (v.getId()) {
		case R.id.ll_zhifubao:
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
			break;
		case R.id.ll_weixin:
			// The check runs again on every tap, because WeChat may have been installed or updated
			// since initView ran.
			if (api.getWXAppSupportAPI() < 0x22000001) {
				isPaySupported = false;
			}
			if (!supportWeiXin) {
				MyToast.show(getApplicationContext(), "暂时不支持微信支付", 0);
			} else if (!isPaySupported) {
				MyToast.show(getApplicationContext(),
						"您的手机不支持微信支付,检查是否安装微信", 0);
			} else {
				secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
				secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
				currentPayIndex = 0;
			}
			break;

		case R.id.pay_submit:
			MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
			// Logs the purchase step for the tracking ids, then also stores them in
			// ExamApplication so screens opened after payment can report with the same values.
			Utils.executeTask(new StatisticRunnable(this, Channel, NoticeId, 5, SourceType));
			ExamApplication.StatisticRunnable_Channel = Channel;
			ExamApplication.StatisticRunnable_NoticeId = NoticeId;
			ExamApplication.StatisticRunnable_SourceType = SourceType;
			if (currentPayIndex == 1) {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
				payZhifubao();
			} else {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
				payWeixin();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The WeChat path reads the order and key fields from post, asks the server for a signed
	 * prepay request, and hands it to the WeChat app. Success is not handled here: the result
	 * intent is only stored in ExamApplication.intent for other code to start.
	 */
	private void payWeixin() {
		MyToast.show(SecurePayChoiceActivity.this,
				"支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {

			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					outNo = jobj.getString("OrderNo");
					ordername = jobj.getString("OrderName");
					time = jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					notifyurl = jobj.getString("NotifyAsync");
					// These Keys values are static. GetAccessTokenTask and genProductArgs read
					// them later, so they reflect the most recent WeChat attempt.
					Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo")
							.getString("AppId");
					Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo")
							.getString("AppSecret");

					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo")
							.getString("WxPartnerId");
					Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo")
							.getString("AppKey");
					Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo")
							.getString("PartnerKey");
					Message msg = new Message();
					Intent intent = new Intent(SecurePayChoiceActivity.this,
							SecurePayResultActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("ordername", ordername);
					intent.putExtra("time", time);
					intent.putExtra("duration", duration);
					intent.putExtra("Channel", Channel);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType",
							SourceType);
					ExamApplication.intent = intent;

					// getStringWeixin puts OrderNo and NotifyAsync into the url_wxoderSing
					// resource template; the reply body is expected to be JSON.
					String urlWeiXin = getStringWeixin(jobj.opt("OrderNo"),
							jobj.optString("NotifyAsync"));
					Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
					HttpDownload httpDownload = new HttpDownload(urlWeiXin);
					String conString = httpDownload.getContent();
					Log.d("PAY_GET", "conString :: " + conString);
					JSONObject jobjWeixin = new JSONObject(conString);
					// Only MsgCode 1 with a PayPartnerInfoNew object leads to sendReq. Any other
					// reply ends without a toast, and only a thrown exception reports "支付失败".
					if (jobjWeixin.optInt("MsgCode") == 1) {
						JSONObject PayNewObj = jobjWeixin
								.optJSONObject("PayPartnerInfoNew");
						if (PayNewObj != null) {

							// Every PayReq field is taken from the server reply; none of them is
							// computed on the device.
							PayReq req = new PayReq();

							req.appId = Utils.getUTF8XMLString(PayNewObj
									.optString("AppId"));
							req.partnerId = Utils.getUTF8XMLString(PayNewObj
									.optString("WxPartnerId"));
							req.prepayId = Utils.getUTF8XMLString(PayNewObj
									.optString("PrePayId"));
							req.nonceStr = Utils.getUTF8XMLString(PayNewObj
									.optString("NonceStr"));
							req.timeStamp = Utils.getUTF8XMLString(PayNewObj
									.optString("Timestamp"));
							req.packageValue = Utils.getUTF8XMLString(PayNewObj
									.optString("Package"));
							req.sign = Utils.getUTF8XMLString(PayNewObj
									.optString("Sign"));

							api.sendReq(req);
						} else {
							Log.d("PAY_GET", "返回错误");
						}
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MyToast.show(SecurePayChoiceActivity.this, "支付失败",
									0);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * String.format fills the resource's placeholders in order, order number first and notify
	 * address second.
	 */
	protected String getStringWeixin(Object wxoderSing, String NotifyAsync) {
		String urlWeiXin = String.format(
				getString(R.string.url_wxoderSing), wxoderSing, NotifyAsync);
		return urlWeiXin;
	}

	/**
	 * The Alipay path: shows the wait dialog, builds and signs the order string off the UI thread,
	 * and runs PayTask.pay. That call blocks until the Alipay flow returns, which is why it cannot
	 * run on the main thread.
	 */
	protected void payZhifubao() {
		mMyDialog.setTextTip("支付中，请稍后");
		mMyDialog.show();

		Utils.executeTask(new Runnable() {
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					// This local shadows the outNo field, so the Alipay path leaves the field as
					// execute set it.
					final String outNo = jobj.getString("OrderNo");

					Keys.DEFAULT_PARTNER = jobj.getJSONObject("PayPartnerInfo")
							.getString("PartnerId");
					Keys.DEFAULT_SELLER = jobj.getJSONObject("PayPartnerInfo")
							.getString("Seller");
					Keys.PRIVATE = jobj.getJSONObject("PayPartnerInfo")
							.getString("PrivateKey");
					Keys.PUBLIC = jobj.getJSONObject("PayPartnerInfo")
							.getString("PublicKey");
					ordername = jobj.getString("OrderName");
					notifyurl = jobj.getString("NotifyAsync");
					time = jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");

					// The price is the raw "money" extra string, passed unchanged as total_fee.
					String info = getNewOrderInfo(outNo, ordername, notifyurl,
							getIntent().getStringExtra("money"));

					// The signature covers the unsigned order string. After URL encoding, it is
					// appended in quotes together with the sign type from UiUtil.getSignType.
					String sign = SignUtils.sign(info, Keys.PRIVATE);
					sign = URLEncoder.encode(sign);
					info += "&sign=" + "\"" + sign + "\"&"
							+ UiUtil.getSignType();

					final String orderInfo = info;
					// 构造PayTask 对象
					PayTask alipay = new PayTask(
							SecurePayChoiceActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(orderInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// Posts the raw result to mHandler, so the dialog and any navigation are
					// handled on the thread that created the handler.
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MyToast.show(SecurePayChoiceActivity.this, "支付失败",
									0);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity. SDK_PAY_FLAG
	 * messages decide the Alipay outcome, and message 3 starts the token-based WeChat flow.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			new Result((String) msg.obj);
			Result resultObj;
			switch (msg.what) {
			case SDK_PAY_FLAG:
				mMyDialog.dismiss();
				// Result parses the raw PayTask string; only its resultStatus decides the branch
				// below.
				resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(SecurePayChoiceActivity.this, "支付成功", 0);
					Intent intent = new Intent(SecurePayChoiceActivity.this,
							SecurePayResultActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("ordername", ordername);
					intent.putExtra("time", time);
					intent.putExtra("duration", duration);
					intent.putExtra("Channel", Channel);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType",
							SourceType);
					ExamApplication.intent = intent;

					// Starts the result screen with the same extras the WeChat path stores, then
					// finishes with RESULT_OK so the caller learns of the payment.
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
					setResult(Activity.RESULT_OK);
					finish();

				} else {
					// For "8000" the toast says the result is still being confirmed, the screen
					// stays open, and no failure events are logged.
					if (TextUtils.equals(resultStatus, "8000")) {
						MyToast.show(SecurePayChoiceActivity.this, "支付结果确认中", 0);
					} else {
						MyToast.show(SecurePayChoiceActivity.this, "支付失败", 0);
						MobclickAgent.onEvent(SecurePayChoiceActivity.this,
								"V2_5_BuyFAIL");
						MobclickAgent.onEvent(SecurePayChoiceActivity.this,
								"V2_5_BuyFAIL_BAO");
					}
				}
				break;
			case SDK_CHECK_FLAG: {

			}
				break;
			// Has no break and falls into default, which only breaks, so the only effect is
			// starting GetAccessTokenTask.
			case 3: {
				new GetAccessTokenTask().execute();
			}
			default:
				break;
			}
		};
	};

	/**
	 * Builds the JSON body for the genprepay call and stores nonceStr, packageValue and timeStamp
	 * in fields as side effects. Any exception, such as a missing or non-numeric money extra,
	 * returns null.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();

		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); // 获取traceId
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);

			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			// Spaces are removed and the text is cut to 32 characters. For example, app name "ABC"
			// and order "Math Pack" give "(ABC)MathPack", 13 characters, which is kept whole.
			String name = ("(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername)
					.replaceAll(" ", "");
			if (name.length() > 32) {

				name = name.substring(0, 32);
			}
			packageParams.add(new BasicNameValuePair("body", name));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			// The WeChat notify address gets PayType=200, while getNewOrderInfo gives the Alipay
			// one PayType=100, so the same NotifyAsync base receives a different query value for
			// each channel.
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl
					+ "?PayType=200"));
			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner",
					Keys.PARTNER_ID));
			packageParams.add(new BasicNameValuePair("spbill_create_ip",
					"196.168.1.1"));
			// Converts yuan to whole fen by truncating after multiplying: "12.5" becomes 12.5f *
			// 100 = 1250.0, then "1250".
			String price = ""
					+ (int) (Float.parseFloat(getIntent().getStringExtra(
							"money")) * 100);
			packageParams.add(new BasicNameValuePair("total_fee", price));
			packageValue = UiUtil.genPackage(packageParams);
			json.put("package", packageValue);

			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			// The signing pairs are added in alphabetical key order, and appkey is used only here,
			// never written into the JSON body.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp", String
					.valueOf(timeStamp)));
			signParams.add(new BasicNameValuePair("traceid", traceId));

			json.put("app_signature", UiUtil.genSign(signParams));

			json.put("sign_method", "sha1");
		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}

		return json.toString();
	}

	/**
	 * Written by genProductArgs while it builds the body; they hold the values from its most
	 * recent call.
	 */
	private long timeStamp;
	private String nonceStr, packageValue;

	/**
	 * Produces the unsigned Alipay order string as key="value" pairs joined by '&'; payZhifubao
	 * appends the signature and sign type afterwards.
	 */
	protected String getNewOrderInfo(String outNo, String orderName,
			String notifyurl, String price) {
		// Only an empty name is replaced by the app_in_name string; any other value, including
		// whitespace, is used as given.
		if ("".equals(orderName)) {
			orderName = ExamApplication.getInstance().getString(
					R.string.app_in_name);
		}
		StringBuilder sb = new StringBuilder();
		// 签约合作者身份ID
		sb.append("partner=");
		sb.append("\"");
		sb.append(Keys.DEFAULT_PARTNER);
		sb.append("\"");
		// 商户唯一订单号
		sb.append("&out_trade_no=");
		sb.append("\"");
		sb.append(outNo);
		sb.append("\"");
		// 商品名称
		sb.append("&subject=");
		sb.append("\"");
		sb.append("(" + getString(com.umeng.umzid.R.string.app_name) + ")" + orderName);
		sb.append("\"");
		// 商品详情
		sb.append("&body=");
		sb.append("\"");
		sb.append("(" + getString(com.umeng.umzid.R.string.app_name) + "  Android手机客户端)"
				+ orderName);
		sb.append("\"");
		// 商品金额
		sb.append("&total_fee=");
		sb.append("\"");
		sb.append(price);
		sb.append("\"");
		// 服务器异步通知页面路径
		sb.append("&notify_url=");
		sb.append("\"");
		// Only notify_url is URL-encoded among the values, because its query string would
		// otherwise bring its own '?' and '=' into the order string.
		sb.append(URLEncoder.encode(notifyurl + "?PayType=100"));
		sb.append("\"");
		// 服务接口名称， 固定值
		sb.append("&service=");
		sb.append("\"mobile.securitypay.pay");
		sb.append("\"");
		sb.append("&_input_charset=");
		sb.append("\"UTF-8");
		sb.append("\"");
		// 支付类型， 固定值
		sb.append("&payment_type=");
		sb.append("\"1");
		sb.append("\"");
		sb.append("&seller_id=");
		sb.append("\"");
		sb.append(Keys.DEFAULT_SELLER);
		sb.append("\"");
		sb.append("&it_b_pay=\"1m\"");
		return sb.toString();
	}

	/**
	 * Both the toolbar back button and the system back key lead to the same confirmation, so
	 * leaving this screen always means cancelling the order.
	 */
	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(SecurePayChoiceActivity.this, "BackTop");
		showCancelDialog();
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(SecurePayChoiceActivity.this, "BackEvent");
		showCancelDialog();
	}
	/**
	 * The left button just closes the dialog. The right button posts OrderNo to url_order_cancel
	 * on a background runnable and handles the reply on the UI thread. MsgCode 1 closes the
	 * screen; any other code, or a reply that is not JSON, keeps it open with a toast.
	 */
	public void showCancelDialog(){
		new DialogUtils(this, 2, "是否取消订单？", new String[] { "取消","确认" },
				false, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						mMyDialog.show();
						mMyDialog.setTextTip("正在取消订单，请稍后");
						// Made non-cancelable so the user cannot dismiss the wait dialog while the
						// cancel request is in flight.
						mMyDialog.setCancelable(false);
						Utils.executeTask(new Runnable() {

							public void run() {
								try {
									List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
									HashMap<String, String> map1 = new HashMap<String, String>();
									map1.put("key", "OrderNo");
									// Uses the outNo field, so it cancels the order number that
									// execute or the latest payWeixin call stored.
									map1.put("value", outNo);
									listPost.add(map1);
									String urlPath = getResources().getString(
											R.string.url_order_cancel);
									final String post = HttpUtil.post(urlPath,
											listPost);
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												JSONObject jobj = new JSONObject(
														post);
												if (jobj.getInt("MsgCode") == 1) {
													MyToast.show(
															SecurePayChoiceActivity.this,
															"订单取消成功", 0);
													finish();
													overridePendingTransition(
															R.anim.animation,
															R.anim.animation_right_out);
												} else {
													MyToast.show(
															SecurePayChoiceActivity.this,
															"订单取消失败，请联系学海客服", 0);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												MyToast.show(
														SecurePayChoiceActivity.this,
														"订单取消失败，请联系学海客服", 0);
											}
											mMyDialog.dismiss();
										}

									});
								} catch (final Exception e) {
									runOnUiThread(new Runnable() {
										public void run() {
											MyToast.show(
													SecurePayChoiceActivity.this,
													"取消订单失败，请确保网络连接正确", 0);
											mMyDialog.dismiss();
											// A network failure reopens the confirmation through
											// onBackPressed, so the user can retry the cancel.
											onBackPressed();
										}

									});
									e.printStackTrace();
								}
							}
						});					}
				});
	}

	/**
	 * Holds the reply of the WeChat token request. localRetCode starts at ERR_OTHER and is ERR_OK
	 * only when parseFrom finds access_token.
	 */
	private static class GetAccessTokenResult {
		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";
		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;

		public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {
			// A null or empty reply is treated as a JSON error, not an HTTP error;
			// GetAccessTokenTask reports ERR_HTTP itself before calling this.
			if (content == null || content.length() <= 0) {
				Log.e(TAG,
						"parseFrom fail, content is null");
				localRetCode = UiUtil.LocalRetCode.ERR_JSON;
				return;
			}
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("access_token")) { // success case
					accessToken = json.getString("access_token");
					expiresIn = json.getInt("expires_in");
					localRetCode = UiUtil.LocalRetCode.ERR_OK;
				} else {
					// Without access_token, the reply is read as an error object. If errcode or
					// errmsg is missing, the exception path still ends in ERR_JSON.
					errCode = json.getInt("errcode");
					errMsg = json.getString("errmsg");
					localRetCode = UiUtil.LocalRetCode.ERR_JSON;
				}
			} catch (Exception e) {
				localRetCode = UiUtil.LocalRetCode.ERR_JSON;
			}
		}
	}

	/**
	 * get the access_token
	 */
	private class GetAccessTokenTask extends
			AsyncTask<Void, Void, GetAccessTokenResult> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			// Success chains straight into GetPrepayIdTask, passing it the token. Any failure
			// dismisses the wait dialog here, because no second task will run.
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken received");

				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
						result.accessToken);
				getPrepayId.execute();
			} else {
				MyToast.show(SecurePayChoiceActivity.this, "支付失败", 1);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			// The app id and secret come from the static Keys fields, so this request uses the
			// values payWeixin last copied from the order JSON.
			String url = String
					.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
							Keys.APP_ID, Keys.APP_SECRET);

			Log.d(TAG, "get access token, appid = " + Keys.APP_ID);
			// A null or empty body counts as ERR_HTTP and skips parsing.
			byte[] buf = WeiXinUtil.httpGet(url);
			if (buf == null || buf.length == 0) {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
				return result;
			}

			String content = new String(buf);
			result.parseFrom(content);
			return result;
		}
	}

	/**
	 * Second step of the token-based flow: posts the genProductArgs body with the access token,
	 * parses the reply into UiUtil.GetPrepayIdResult, and sends the pay request through api on
	 * success.
	 */
	private class GetPrepayIdTask extends
			AsyncTask<Void, Void, UiUtil.GetPrepayIdResult> {

		private String accessToken;

		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(UiUtil.GetPrepayIdResult result) {
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				MyToast.show(SecurePayChoiceActivity.this, "支付失败", 1);
			}
			// Runs on both outcomes, so the wait dialog always closes once this step ends.
			mMyDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {
			String url = String.format(
					"https://api.weixin.qq.com/pay/genprepay?access_token=%s",
					accessToken);
			// Built on the background thread just before the post, so the nonce and timestamp
			// fields belong to this request.
			String entity = genProductArgs();

			Log.d(TAG, "doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
			Log.d(TAG, "doInBackground, entity = " + entity);

			UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			// An empty reply is reported as ERR_HTTP without calling parseFrom, in the same way
			// GetAccessTokenTask does.
			if (buf == null || buf.length == 0) {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
				return result;
			}

			String content = new String(buf);
			Log.d(TAG, "doInBackground, content = " + content);
			result.parseFrom(content);
			return result;
		}
	}

	class ViewHolder {
		CheckedTextView CheckedTextDone;
		Button IvBuy;
		ImageView IvGo;
		TextView TextDifficulty;
		TextView TvTitle;
	}

}
