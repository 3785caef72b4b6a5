/*
 * Lets the user pay for an order that an earlier screen already created and passed in as the JSON
 * extra "post", using either WeChat or Alipay. onCreate reads the item type and statistic extras,
 * binds the views, and calls execute() to validate that JSON and pull out the order number. The
 * two rows set currentPayIndex, and the submit button sends control to payWeixin or payZhifubao.
 * Both run on a worker thread and re-read "post" to fill the static Keys fields. Alipay results
 * return through mHandler; a SUCCESS_ORDER message instead chains GetAccessTokenTask,
 * GetPrepayIdTask and genProductArgs. Every back action goes through a confirm dialog that cancels
 * the order on the server before finishing.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayChoice2Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PAY_Choice";
	/*
	 * 阿里支付
	 */
	private ColorRelativeLayout llZhifubao;
	/*
	 * 微信支付
	 */
	private ColorRelativeLayout llWeixin;
	/**
	 * 确认付款
	 */
	private Button mBtnPaySubmit;
	/**
	 * 套餐金额
	 */
	private TextView mTvSubjectMoney;
	private String resultInfo = "";
	/**
	 * Progress dialog shared by order parsing, both payment flows and order cancelling; each
	 * success and failure branch that shows it is expected to dismiss it.
	 */
	private MyDialog mMyDialog;
	/**
	 * 支付宝支付结果消息
	 */
	protected static final int SDK_PAY_FLAG = 1;
	// 商品名称
	protected String ordername;
	// 商户网站唯一订单号
	protected String outNo;
	/**
	 * Price from the double extra "Price" narrowed to float; it is shown with two decimals, sent
	 * as text in the Alipay total_fee, and multiplied by 100 into an integer fee in
	 * genProductArgs.
	 */
	private float money;
	// 支付方式
	private int currentPayIndex = 0;
	/**
	 * Selection markers for the two rows; exactly one shows the selected image, matching
	 * currentPayIndex (0 WeChat, 1 Alipay).
	 */
	private ColorImageView secure_pay_select_zhifubao;
	private ColorImageView secure_pay_select_weixin;
	// 微信支付接口工具类
	private IWXAPI api;
	/**
	 * Filled by payWeixin from "NotifyAsync" and read by genProductArgs; payZhifubao declares its
	 * own local of the same name, so it never changes this field.
	 */
	protected String notifyurl;
	/**
	 * Raw order JSON from the intent; execute(), payWeixin and payZhifubao each parse it again, so
	 * all three see the same OrderNo and PayPartnerInfo.
	 */
	protected String post;
	/**
	 * nonceStr, packageValue and timeStamp are written by genProductArgs while it builds the
	 * prepay body.
	 */
	private String nonceStr;
	private String packageValue;
	private long timeStamp;
	/**
	 * Checked before the WeChat row can be selected; while false, tapping that row only shows a
	 * notice.
	 */
	private boolean supportWeiXin = true;
	/**
	 * Label added to the order name; it keeps this default for an ItemType outside 0 to 5,
	 * including the -1 used when the extra is absent.
	 */
	private String nameTag = "阅后即焚";
	/**
	 * Message code that mHandler turns into the access-token / prepay-id chain.
	 */
	private static final int SUCCESS_ORDER = 3;
	/**
	 * ItemType extra; the value 5 changes which notify URL payZhifubao uses.
	 */
	private int intExtra;

	// ItemType: 0=阅后即焚，1=全真模考，2=提分密卷，3=自定义标题，4=密训宝典，5=名师密押
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_securepay_choice);
		// The dialog must exist before execute() runs, because every branch of execute() dismisses
		// it.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		// 微信支付接口工具类
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		// 将该app注册到微信
		api.registerApp(Keys.APP_ID);
		// 接收上一页面传递的参数
		intExtra = getIntent().getIntExtra("ItemType", -1);
		// ItemType 3 takes its label from "DisplayTitle"; if that extra is missing, nameTag
		// becomes null and the order name contains the text "null".
		if (intExtra == 0) {
			nameTag = "阅后即焚";
		} else if (intExtra == 1) {
			nameTag = "全真模考";
		} else if (intExtra == 2) {
			nameTag = "提分密卷";
		} else if (intExtra == 3) {
			nameTag = getIntent().getStringExtra("DisplayTitle");
		} else if (intExtra == 4) {
			nameTag = "密训宝典";
		} else if (intExtra == 5) {
			nameTag = "名师密押";
		}
		// Statistic ids are read only when present, so the field defaults (-1, -1, 100) remain
		// otherwise.
		if (getIntent().hasExtra("NoticeId")) {
			NoticeId = getIntent().getIntExtra("NoticeId", -1);
		}
		if (getIntent().hasExtra("Channel")) {
			Channel = getIntent().getIntExtra("Channel", -1);
		}
		if (getIntent().hasExtra("SourceType")) {
			SourceType = getIntent().getIntExtra("SourceType", 100);
		}

		// Publishes this instance through a static ExamApplication field, where code outside this
		// class can reach it.
		ExamApplication.payChoiceActivity = this;
		// Views must be bound before initView attaches listeners to them. execute() comes last,
		// after the price and default method are set up.
		findViewById();
		initView();
		execute();
	}

	/*
	 * 解析传入的订单信息
	 */
	private void execute() {
		// A null or malformed "post", or a missing key, throws and lands in the catch block.
		// MsgCode other than 1 shows an error and finishes with the slide-out animation. On
		// success, PARTNER_ID and outNo are stored; the cancel flow relies on outNo.
		try {
			post = getIntent().getStringExtra("post");
			JSONObject jobj = new JSONObject(post);
			if (jobj.getInt("MsgCode") != 1) {
				// execute() is called from onCreate on the main thread, so runOnUiThread runs this
				// Runnable immediately.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(SecurePayChoice2Activity.this, "未知错误发生，请稍后重试",
								Toast.LENGTH_SHORT);
						mMyDialog.dismiss();
						SecurePayChoice2Activity.this.finish();
						overridePendingTransition(R.anim.animation,
								R.anim.animation_right_out);
					}
				});
			} else {
				// Static Keys fields are shared across the app; this overwrites whatever value was
				// there before.
				Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo")
						.getString(
								"WxPartnerId");
				outNo = jobj.getString("OrderNo");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
					}
				});

			}
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyToast.show(SecurePayChoice2Activity.this, "未知错误发生，请稍后重试",
							Toast.LENGTH_SHORT);
					mMyDialog.dismiss();
					// Instead of finishing directly, this routes through onBackPressed, which
					// opens the cancel-order confirmation.
					SecurePayChoice2Activity.this.onBackPressed();
				}
			});

			e.printStackTrace();
		}
	}

	/**
	 * This no-argument method only overloads the framework findViewById(int); the calls inside
	 * pass an id, so they reach the framework method.
	 */
	private void findViewById() {
		// 绑定页面控件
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
		// 设置金额
		money = (float) getIntent().getDoubleExtra("Price", 0d);
		// Always shows two decimals, for example a Price of 12.5 displays as "￥ 12.50".
		DecimalFormat df = new DecimalFormat("0.00");
		String format = df.format(money);
		mTvSubjectMoney.setText("￥ " + format);

		// 检测微信支付（570425345 为支持支付的最低微信SDK版本）
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		// currentPayIndex starts at 0, so only the Alipay fallback branch needs to assign it.
		if (isPaySupported){
			// 默认选中微信
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
		}else{
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
		}
	}

	/**
	 * Statistic ids forwarded to StatisticRunnable, to the static ExamApplication fields and to
	 * the result-screen intent.
	 */
	private int Channel = -1;
	private int NoticeId = -1;
	private int SourceType = 100;

	@Override
	public void onClick(View v) {
		// Row taps only change the selection; payment starts only from the submit button.
		switch (v.getId()) {
		/*
		 * 选择支付宝
		 */
		case R.id.ll_zhifubao:
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
			break;
		/*
		 * 选择微信
		 */
		case R.id.ll_weixin:
			// 微信支付
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			// When supportWeiXin is false, this message wins over the installed-client check
			// below. In both cases the previous selection is kept.
			if (!supportWeiXin) {
				MyToast.show(getApplicationContext(), "暂时不支持微信支付",
						Toast.LENGTH_SHORT);
				return;
			}
			if (!isPaySupported||!supportWeiXin) {
				MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信",
						Toast.LENGTH_SHORT);
				return;
			} else {
				secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
				secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
				currentPayIndex = 0;
			}
			break;
		/*
		 * 确认付款
		 */
		case R.id.pay_submit:
			// 统计
			Utils.executeTask(new StatisticRunnable(this, Channel, NoticeId, 5,
					SourceType));
			// Records Umeng events and copies the ids into static ExamApplication fields, where
			// they outlive this activity.
			MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
			ExamApplication.StatisticRunnable_Channel = Channel;
			ExamApplication.StatisticRunnable_NoticeId = NoticeId;
			ExamApplication.StatisticRunnable_SourceType = SourceType;
			// Any index other than 1 is treated as WeChat.
			if (currentPayIndex == 1) {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
				payZhifubao();
			} else {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
				payWeixin();
			}
			break;
		}
	}

	/** 微信支付 */
	protected void payWeixin() {
		// Runs from the click handler; the network and JSON work below is moved to a worker
		// through Utils.executeTask.
		MyToast.show(this, "支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing OrderNo or PayPartnerInfo key throws JSONException, which the
					// catch turns into an order-failed toast.
					JSONObject jobj = new JSONObject(post);
					outNo = jobj.getString("OrderNo");
					// An exam name that is null, empty or the literal text "null" is replaced from
					// the "currentExamName" extra.
					if (ExamApplication.currentExamName == null
							|| ExamApplication.currentExamName.equals("")
							|| ExamApplication.currentExamName.equals("null")) {
						ExamApplication.currentExamName = getIntent()
								.getStringExtra("currentExamName");
					}
					// Format is app_paper, four spaces, exam name, four spaces, nameTag;
					// genProductArgs later strips those spaces.
					ordername = getString(R.string.app_paper) + "    "
							+ ExamApplication.currentExamName + "    " + nameTag;
					notifyurl = jobj.getString("NotifyAsync");
					// Overwrites the static WeChat credentials in Keys with the ones this order
					// carries; GetAccessTokenTask and genProductArgs read them later.
					Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo")
							.getString(
									"AppId");
					Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo")
							.getString("AppSecret");
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo")
							.getString("WxPartnerId");

					Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo")
							.getString("AppKey");
					Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo")
							.getString("PartnerKey");

					// The result-screen intent is only built and stored in ExamApplication.intent
					// here. It is not started, because the WeChat outcome is not handled in this
					// class.
					Intent intent = new Intent(SecurePayChoice2Activity.this,
							SecurePayResultActivity.class);
					intent.putExtra("ordername", ordername);
					intent.putExtra("duration", getIntent()
							.getStringExtra("duration"));
					intent.putExtra("type", 1);
					intent.putExtra("ExpireDesc",
							getIntent().getStringExtra("ExpireDesc"));
					intent.putExtra("Channel", Channel);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					ExamApplication.intent = intent;

					// 获取请求用的url
					String urlWeiXin = getStringWeixin(jobj.opt("OrderNo"),
							jobj.optString("NotifyAsync"));
					Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
					// 网络请求服务端的微信提交接口获取回传的参数
					HttpDownload httpDownload = new HttpDownload(urlWeiXin);
					// Blocking HTTP fetch; acceptable only because this runs on the worker thread.
					String conString = httpDownload.getContent();
					Log.d("PAY_GET", "conString :: " + conString);
					// A body that isn't JSON throws into the catch block. If MsgCode is not 1,
					// nothing is shown to the user.
					JSONObject jobjWeixin = new JSONObject(conString);
					if (jobjWeixin.optInt("MsgCode") == 1) {
						JSONObject PayNewObj = jobjWeixin
								.optJSONObject("PayPartnerInfoNew");
						// The server supplies an already signed request; each field is passed
						// through Utils.getUTF8XMLString before it goes into the PayReq.
						if (PayNewObj != null) {
							// 获取回传的订单信息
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
							// Hands the request to the installed WeChat client through the IWXAPI
							// created in onCreate.
							api.sendReq(req);
						} else {
							Log.d("PAY_GET", "返回错误");
						}
					}

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(SecurePayChoice2Activity.this,
									"生成订单失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/** 获取url */
	protected String getStringWeixin(Object wxoderSing, String NotifyAsync) {
		// The resource is a format string whose two placeholders receive the order number and then
		// the notify URL, in that order.
		String format = getString(R.string.url_wxoderSing);
		String urlWeiXin = String.format(format, wxoderSing, NotifyAsync);
		return urlWeiXin;
	}

	/*
	 * 支付宝支付
	 */
	protected void payZhifubao() {
		// The dialog stays up until mHandler handles the SDK_PAY_FLAG message.
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					final String outNo = jobj.getString("OrderNo");
					// Fills the static Alipay partner, seller and key fields from PayPartnerInfo;
					// getNewOrderInfo and the signing step below read them.
					Keys.DEFAULT_PARTNER = jobj.getJSONObject("PayPartnerInfo")
							.getString(
									"PartnerId");
					Keys.DEFAULT_SELLER = jobj.getJSONObject("PayPartnerInfo")
							.getString(
									"Seller");
					Keys.PRIVATE = jobj.getJSONObject("PayPartnerInfo")
							.getString(
									"PrivateKey");
					Keys.PUBLIC = jobj.getJSONObject("PayPartnerInfo")
							.getString(
									"PublicKey");

					// 商品名称
					if (ExamApplication.currentExamName == null
							|| ExamApplication.currentExamName.equals("")
							|| ExamApplication.currentExamName.equals("null")) {
						ExamApplication.currentExamName = getIntent()
								.getStringExtra("currentExamName");
					}
					ordername = getString(R.string.app_paper) + "    "
							+ ExamApplication.currentExamName + "    " + nameTag;
					// ItemType 为 5（名师密押）时使用 NotifyAsyncAli
					String notifyurl = "";
					// For ItemType 5, "NotifyAsyncAli" is optional and an empty URL is used when
					// it is absent. For every other type, "NotifyAsync" is required and its
					// absence throws.
					if (intExtra == 5) {
						if (jobj.has("NotifyAsyncAli")) {
							notifyurl = jobj.getString("NotifyAsyncAli");
						}
					} else {
						notifyurl = jobj.getString("NotifyAsync");
					}
					// 订单
					String orderInfo = getNewOrderInfo(outNo, ordername,
							notifyurl, money + "");
					// 对订单做RSA 签名
					String signInfo = SignUtils.sign(orderInfo, Keys.PRIVATE);
					// The signature is URL-encoded so that characters with meaning in the quoted
					// key=value&... order string survive intact.
					String sign = URLEncoder.encode(signInfo);
					// Final form: <order fields>&sign="<encoded signature>"&sign_type="RSA".
					orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
					// 完整的符合支付宝参数规范的订单信息
					final String payInfo = orderInfo;
					// PayTask.pay blocks until the Alipay flow returns, which is why this runs on
					// the worker thread.
					PayTask alipay = new PayTask(
							SecurePayChoice2Activity.this);
					// 调用支付接口
					String result = alipay.pay(payInfo);
					// The result string is posted to mHandler so that the dialog and navigation
					// work happens on the main thread.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					MyToast.show(getApplicationContext(), "支付失败",
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 签名方式
	 */
	private String getSignType() {
		// Appended after the signature; it names the RSA algorithm used by SignUtils.sign.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 获取订单详情
	 * 
	 * @param outTradeNo
	 *            唯一订单号
	 * @param subject
	 *            商品名称
	 * @param notify_url
	 *            异步通知地址
	 * @param money
	 *            金额
	 * @return 订单详情
	 */
	protected String getNewOrderInfo(String outTradeNo, String subject,
			String notify_url, String money) {
		// Only an empty subject is replaced by app_in_name. A null subject is kept and becomes the
		// text "null".
		subject = "".equals(subject) ? ExamApplication.getInstance().getString(
				R.string.app_in_name) : subject;
		// Each value has its closing quote appended here, and the builder supplies the opening
		// quote after each key. For example,
		// partner="P"&out_trade_no="N"&subject="S"&body="S"&total_fee="12.5"&...
		String partneStr = Keys.DEFAULT_PARTNER + "\"";
		String outTradeNoStr = outTradeNo + "\"";
		String subjectStr = subject + "\"";
		String subjectStr2 = subject + "\"";
		String moneyStr = money + "\"";
		// The whole URL, including its query, is URL-encoded, so "?PayType=100" becomes
		// "%3FPayType%3D100". PayType 100 marks this Alipay path; genProductArgs uses 200.
		String notify_urlStr = URLEncoder.encode(notify_url + "?PayType=" + 100) + "\"";
		String sellerStr = Keys.DEFAULT_SELLER + "\"";
		StringBuilder builder = new StringBuilder();
		builder.append("partner=\"");
		builder.append(partneStr);
		builder.append("&out_trade_no=\"");
		builder.append(outTradeNoStr);
		builder.append("&subject=\"");
		builder.append(subjectStr);
		builder.append("&body=\"");
		builder.append(subjectStr2);
		builder.append("&total_fee=\"");
		builder.append(moneyStr);
		builder.append("&notify_url=\"");
		builder.append(notify_urlStr);
		builder.append("&service=\"mobile.securitypay.pay\"");
		builder.append("&_input_charset=\"UTF-8\"");
		builder.append("&payment_type=\"1\"");
		builder.append("&seller_id=\"");
		builder.append(sellerStr);
		builder.append("&it_b_pay=\"1m\"");
		return builder.toString();
	}

	/**
	 * 支付宝支付结果回调
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Created on the main thread, so handleMessage runs on the main looper.
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			com.solvito.alipay.Result payResult = new com.solvito.alipay.Result((String) msg.obj);
			switch (msg.what) {
			// Every Alipay result dismisses the dialog first.
			case SDK_PAY_FLAG:
				mMyDialog.dismiss();
				com.solvito.alipay.Result resultObj = new com.solvito.alipay.Result(
						(String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(SecurePayChoice2Activity.this, "支付成功",
							Toast.LENGTH_SHORT);
					// On "9000", the result screen is started and the same intent is kept in
					// ExamApplication.intent.
					Intent intent = new Intent(
							SecurePayChoice2Activity.this,
							SecurePayResultActivity.class);
					intent.putExtra("ordername", ordername);
					intent.putExtra("duration",
							getIntent().getStringExtra("duration"));
					intent.putExtra("type", 1);
					intent.putExtra("ExpireDesc",
							getIntent().getStringExtra("ExpireDesc"));
					intent.putExtra("Channel", Channel);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					ExamApplication.intent = intent;
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
					// 支付成功后返回上一页面
					Intent iHome = SecurePayChoice2Activity.this
							.getIntent();
					// RESULT_OK is set with the original intent before finish(), so the calling
					// screen sees a successful payment.
					SecurePayChoice2Activity.this.setResult(RESULT_OK,
							iHome);
					SecurePayChoice2Activity.this.finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					MyToast.show(SecurePayChoice2Activity.this, "支付结果确认中",
							Toast.LENGTH_SHORT);
				} else {
					MyToast.show(SecurePayChoice2Activity.this, "支付失败",
							Toast.LENGTH_SHORT);
					MobclickAgent.onEvent(SecurePayChoice2Activity.this,
							"V2_5_BuyFAIL");
					MobclickAgent.onEvent(SecurePayChoice2Activity.this,
							"V2_5_BuyFAIL_BAO");
				}
				break;
			// This case alone starts GetAccessTokenTask, which then chains GetPrepayIdTask.
			case SUCCESS_ORDER:
				// 获取access_token，再获取prepayId并发起微信支付
				new GetAccessTokenTask().execute();
				break;
			}

		}
	};

	/**
	 * Builds the JSON body for the genprepay request and stores nonceStr, packageValue and
	 * timeStamp in fields. It returns null if any step throws.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();

		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId();
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);

			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			String packageName = getString(R.string.app_paper) + "    "
					+ ExamApplication.currentExamName + "    " + nameTag;
			// Removing spaces drops the four-space separators before truncating. For example, a
			// 40-character name keeps only its first 32 characters.
			packageName = packageName.replaceAll(" ", "");
			if (packageName.length() > 32) {
				packageName = packageName.substring(0, 32);
			}
			packageParams.add(new BasicNameValuePair("body", packageName));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams
					.add(new BasicNameValuePair("input_charset", "UTF-8"));
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl
					+ "?PayType=" + 200));
			packageParams
					.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams
					.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));
			// The fee is in hundredths of the price, and the int cast drops any fraction. For
			// example, 12.5 becomes "1250".
			String order_price = (int) (money * 100) + "";
			packageParams.add(new BasicNameValuePair("total_fee", order_price));

			// 生成package
			packageValue = UiUtil.genPackage(packageParams);
			json.put("package", packageValue);

			// 生成timestamp
			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			// 生成app sign
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp", String
					.valueOf(timeStamp)));
			signParams.add(new BasicNameValuePair("traceid", traceId));
			json.put("app_signature", UiUtil.genSign(signParams));

			// 增加非参与签名的额外参数
			json.put("sign_method", "sha1");
		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}

		return json.toString();
	}

	/**
	 * Runs on the AsyncTask background thread and then on the main thread. A successful token
	 * starts GetPrepayIdTask; any other outcome shows an error and dismisses the dialog.
	 */
	private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				// 获取prepay id
				Log.d(TAG, "onPostExecute, access token received");
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
						result.accessToken);
				getPrepayId.execute();
			} else {
				MyToast.show(SecurePayChoice2Activity.this, "订单处理失败",
						Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			String url = String
					.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
							Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG, "get access token");

			// A null or empty response becomes ERR_HTTP; otherwise parseFrom decides the code.
			byte[] buf = WeiXinUtil.httpGet(url);
			if (buf != null && buf.length != 0) {
				String content = new String(buf);
				result.parseFrom(content);
			} else {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
			}

			return result;
		}
	}

	/**
	 * localRetCode starts as ERR_OTHER. parseFrom sets ERR_OK only when "access_token" and
	 * "expires_in" both parse. An errcode/errmsg body, an empty input or any parse exception gives
	 * ERR_JSON.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;

		public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = UiUtil.LocalRetCode.ERR_JSON;
				return;
			}

			try {
				JSONObject json = new JSONObject(content);
				if (json.has("access_token")) {
					// success case
					accessToken = json.getString("access_token");
					expiresIn = json.getInt("expires_in");
					localRetCode = UiUtil.LocalRetCode.ERR_OK;
				} else {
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
	 * Takes the access token from GetAccessTokenTask and posts genProductArgs() to genprepay. It
	 * sends the request on ERR_OK and dismisses the dialog on both branches.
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
				// 发起支付
				UiUtil.sendPayReq(result, api);
			} else {
				MyToast.show(SecurePayChoice2Activity.this, "订单处理失败",
						Toast.LENGTH_LONG);
			}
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
			// genProductArgs runs here on the background thread; if it returns null, that null is
			// what gets posted.
			String entity = genProductArgs();

			Log.d(TAG, "doInBackground, requesting prepay id");
			Log.d(TAG, "doInBackground, entity = " + entity);

			UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			// A null or empty response short-circuits to ERR_HTTP without parsing.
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

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		showCancelDialog();
	}

	@Override
	public void onBackPressed() {
		// This override never calls super, so a back press alone never closes the screen.
		MobclickAgent.onEvent(this, "BackEvent");
		showCancelDialog();
	}

	/*
	 * 进行返回处理
	 */
	public void showCancelDialog() {
		// Two-button dialog: the left button dismisses with no action, and the right button
		// cancels the order on the server.
		DialogUtils dialog = new DialogUtils(
				SecurePayChoice2Activity.this,
				2,
				"是否取消订单？",
				new String[] { "取消", "确认" }, false, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				// The dialog is made non-cancelable so the user cannot leave while the cancel
				// request is in flight.
				mMyDialog.show();
				mMyDialog.setTextTip("正在取消订单，请稍后");
				mMyDialog.setCancelable(false);
				Utils.executeTask(new Runnable() {
					@Override
					public void run() {
						try {
							// HttpUtil.post takes parameters as maps with "key" and "value"
							// entries; the only parameter sent is the outNo set by execute().
							List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("key", "OrderNo");
							map1.put("value", outNo);
							listPost.add(map1);

							String urlPath = SecurePayChoice2Activity.this
									.getResources().getString(
											R.string.url_order_cancel);
							final String post = HttpUtil.post(urlPath, listPost);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jobj = new JSONObject(post);
										// Only MsgCode 1 finishes the activity. Any other code or
										// a non-JSON reply shows a failure toast and keeps the
										// screen open.
										if (jobj.getInt("MsgCode") == 1) {
											MyToast.show(
													SecurePayChoice2Activity.this,
													"订单取消成功",
													Toast.LENGTH_SHORT);
											SecurePayChoice2Activity.this
													.finish();
											overridePendingTransition(
													R.anim.animation,
													R.anim.animation_right_out);
										} else {
											MyToast.show(
													SecurePayChoice2Activity.this,
													"订单取消失败，请联系题海通客服",
													Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										MyToast.show(
												SecurePayChoice2Activity.this,
												"订单取消失败，请联系题海通客服",
												Toast.LENGTH_SHORT);
									}
									mMyDialog.dismiss();
								}
							});
						} catch (Exception e) {

							// On a network error, onBackPressed is called after the toast, which
							// reopens the confirmation so the user can retry.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyToast.show(
											SecurePayChoice2Activity.this,
											"取消订单失败，请确保网络连接正确",
											Toast.LENGTH_SHORT);
									mMyDialog.dismiss();
									SecurePayChoice2Activity.this
											.onBackPressed();
								}
							});
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	class ViewHolder {
		ImageView IvGo;
		CheckedTextView CheckedTextDone;
		TextView TvTitle;
		TextView TextDifficulty;
		Button IvBuy;
	}

}
