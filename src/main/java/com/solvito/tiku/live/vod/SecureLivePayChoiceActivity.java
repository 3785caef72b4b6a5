/*
 * Lets the user pay for an order with WeChat, Alipay or Baidu installments. The order JSON comes
 * in the intent extra "post", and each pay flow parses it again on a worker thread. Each flow
 * copies credentials from the order into the static Keys fields before it calls the payment SDK or
 * the server. Worker threads report back through runOnUiThread or mHandler, and one MyDialog shows
 * progress for every flow. Every back press goes through CancelDialog, which cancels the order on
 * the server before the screen closes.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.wallet.api.BaiduWallet;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.test_activity.SecureLivePayInfoActivity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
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

/**
 * post and orderNo come from the intent and are read by the worker-thread pay flows. ordername,
 * notifyurl, time and duration are overwritten by whichever pay flow ran last.
 */
public class SecureLivePayChoiceActivity extends BaseActivity implements View.OnClickListener {
	protected String post;
	/**
	 * Set by execute and read again from post by each pay flow. CancelDialog and OrderNoRunnable
	 * send it to the server, so it must be set before either of them runs.
	 */
	protected String orderNo;
	/**  支付类型：0微信 1支付宝 2百度分期 **/
	private int currentPayIndex = 0;
	private static final String TAG = "PAY_Choice";
	private ColorRelativeLayout llZhifubao, llWeixin,re_baidu;
	private Button mBtnPaySubmit;
	private TextView mKechengMoney,mTvSubjectMoney;
	/**
	 * Parsed from the money extra at the end of onCreate. The Alipay total_fee uses it as a
	 * string, and the WeChat package uses it times 100 as cents.
	 */
	private double mTotalMoney;
	private MyDialog mMyDialog;
	private String resultInfo;
	private CancelDialog mCancelDialog;
	private LinearLayout lin_baidu,lin_fenqingxinxi;
	private ColorImageView secure_pay_select_zhifubao, secure_pay_select_weixin,secure_pay_select_baidu;
	protected String  duration, time;
	protected String ordername;
	protected String notifyurl;
	private EditText et_name,et_email;
	/**
	 * Cleared by execute when the order has no WeChat partner id. onClick then refuses to select
	 * WeChat.
	 */
	private boolean supportWeiXin = true;
	private IWXAPI api;

	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string, and SUCCESS_ORDER
	 * starts the WeChat access-token chain.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SUCCESS_ORDER = 3;
	private int InvoicePrice = 0;

	/**
	 * Read from the isHasInvoice extra. When true, submitting the payment also starts
	 * OrderNoRunnable.
	 */
	private boolean isHasFapiao = false;
	// 0--无套餐类型,1--单科，2--全科通过
	private int taocanType = 0;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				mMyDialog.dismiss();
				Result resultt = new Result((String) msg.obj);
				String resultStatus = resultt.resultStatus;
				// Only "9000" counts as paid: the screen returns RESULT_OK to its caller and
				// closes. "8000" keeps the screen open with a pending notice, and any other status
				// also logs two Umeng failure events.
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(SecureLivePayChoiceActivity.this,	"支付成功", Toast.LENGTH_SHORT);
					SecureLivePayChoiceActivity.this.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					setResult(RESULT_OK);
					finish();		
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						MyToast.show(SecureLivePayChoiceActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT);					
					} else {
						MyToast.show(SecureLivePayChoiceActivity.this, "支付失败",Toast.LENGTH_SHORT);
						MobclickAgent.onEvent(SecureLivePayChoiceActivity.this,	"V2_5_BuyFAIL");
						MobclickAgent.onEvent(SecureLivePayChoiceActivity.this,	"V2_5_BuyFAIL_BAO");
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果还在等待确认
					}
				}
				break;
			}		
			case SUCCESS_ORDER:{
				// Fetches an access token with GetAccessTokenTask; on success GetPrepayIdTask
				// requests a prepay id and sends the pay request. The chain needs Keys.APP_ID and
				// Keys.APP_SECRET to be filled in already.
				new GetAccessTokenTask().execute();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_securepay_choice);

		// The dialog and the WeChat API object must exist before initView, which asks for the
		// installed WeChat API level, and before any pay flow runs.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		api = WXAPIFactory.createWXAPI(SecureLivePayChoiceActivity.this,Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// Puts this instance in a static ExamApplication field, where other classes can reach it.
		ExamApplication.payChoiceActivity = this;
		mCancelDialog = new CancelDialog(this);

		isHasFapiao = getIntent().getBooleanExtra("isHasInvoice", false);
		InvoicePrice = getIntent().getIntExtra("invoicePrice", 0);
		if (getIntent().hasExtra("taocanType"))
			taocanType = getIntent().getIntExtra("taocanType", 0);
		findViewById();
		initView();
		execute();
		// Runs after execute, so an order that failed validation still reaches this line.
		// Double.parseDouble throws if the money extra is missing or not numeric.
		mTotalMoney = Double.parseDouble(getIntent().getStringExtra("money"));
	}

	/**
	 * Checks the order JSON: a MsgCode other than 1 closes the screen, otherwise OrderNo and the
	 * WeChat partner id are stored. Any parse error shows a toast and calls onBackPressed.
	 * onBackPressed is overridden here, so it opens the cancel-order dialog instead of leaving.
	 */
	private void execute() {
		try{
			post = getIntent().getStringExtra("post");
			JSONObject jobj = new JSONObject(post);
			if (jobj.getInt("MsgCode") != 1) {
				MyToast.show(this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			} else {
				Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString(
						"WxPartnerId");
				orderNo = jobj.getString("OrderNo");
				// Android's JSONObject.getString returns the text "null" for a JSON null, so the
				// literal "null" is checked next to a real null.
				if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) {
					supportWeiXin = false;
				}
			}
		}catch (Exception e) {
			MyToast.show(this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
			onBackPressed();
			e.printStackTrace();
		}
		
	}

	/**
	 * Binds views and some listeners. The Baidu row gets its listener here; the other rows get
	 * theirs in initView. Enter in the email field submits the Baidu installment form directly.
	 * Returning false lets the key event go on to the EditText.
	 */
	private void findViewById(){
		mKechengMoney = (TextView) findViewById(R.id.kecheng_money);
		llZhifubao = (ColorRelativeLayout) findViewById(R.id.ll_zhifubao);
		llWeixin = (ColorRelativeLayout) findViewById(R.id.ll_weixin);
		re_baidu = (ColorRelativeLayout) findViewById(R.id.re_baidu);
		lin_baidu = (LinearLayout) findViewById(R.id.lin_baidu);
		mBtnPaySubmit = (Button) findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);
		secure_pay_select_zhifubao = (ColorImageView) findViewById(R.id.secure_pay_select_zhifubao);
		secure_pay_select_weixin = (ColorImageView) findViewById(R.id.secure_pay_select_weixin);
		secure_pay_select_baidu = (ColorImageView) findViewById(R.id.secure_pay_select_baidu);
		lin_fenqingxinxi = (LinearLayout) findViewById(R.id.lin_fenqingxinxi);
		et_name = (EditText) findViewById(R.id.et_name);
		et_email = (EditText) findViewById(R.id.et_email);
		re_baidu.setOnClickListener(this);
		setTitle("安全支付");
		et_email.setOnKeyListener(new View.OnKeyListener() {
	             @Override
	             public boolean onKey(View v, int keyCode, KeyEvent event) {
		             if(keyCode == KeyEvent.KEYCODE_ENTER){
		            	 payBaidufenqi();
		             }
		             return false;
	             }
		 });
	}

	/**
	 * Preselects WeChat when the installed app's API level is high enough, otherwise Alipay with
	 * currentPayIndex 1. The Baidu option appears only when the SupportBaiduPay extra is exactly
	 * 1. Both price labels show the raw money extra: "99.00" is shown as "￥ 99.00".
	 */
	private void initView() {
		mKechengMoney.setText("￥ "
				+ getIntent().getStringExtra("money"));
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		mTvSubjectMoney.setText("￥ " + getIntent().getStringExtra("money"));
		// 微信支付所需的最低 SDK 版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;	
		if (isPaySupported) {
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
		}else{
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
		}
		int SupportBaiduPay = getIntent().getIntExtra("SupportBaiduPay",0);
		if (SupportBaiduPay==1) {
			lin_baidu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		boolean isPaySupported;
		switch (v.getId()) {

		case R.id.ll_zhifubao:
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_baidu.setImageRes(R.attr.new_secure_pay_select_nor);
			currentPayIndex = 1;
			lin_fenqingxinxi.setVisibility(View.GONE);
			hideFullSoftWindow();
			break;
		case R.id.ll_weixin:
			// Both checks run on every tap. supportWeiXin comes from the order data and the API
			// level from the installed app. If either check fails, the current selection and index
			// stay as they were.
			isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			if (!supportWeiXin) {
				MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
				break;
			} else if (!isPaySupported) {
				MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
				break;
			}
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_baidu.setImageRes(R.attr.new_secure_pay_select_nor);
			currentPayIndex = 0;
			lin_fenqingxinxi.setVisibility(View.GONE);
			hideFullSoftWindow();
			break;
		case R.id.pay_submit:
			if (taocanType == 1) {
				MobclickAgent.onEvent(this, "Live_Vod_all_danke_buy_pay");
			} else if (taocanType == 2) {
				MobclickAgent.onEvent(this, "Live_Vod_all_quanke_buy_pay");
			}
			// The invoice request runs on its own worker thread and is not awaited, so payment
			// starts at once whatever its outcome. The payment flow then follows currentPayIndex.
			if (isHasFapiao) {
				Utils.executeTask(new OrderNoRunnable());
			} 
			MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
			if (currentPayIndex == 1) {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
				payZhifubao();
			} else if (currentPayIndex == 0) {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
				payWeixin();
			}
			else if (currentPayIndex == 2) {
				payBaidufenqi();
			}
			break;
		case R.id.re_baidu:
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_baidu.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 2;
			// Shows the applicant name and email form and moves focus to the name field.
			lin_fenqingxinxi.setVisibility(View.VISIBLE);
			et_name.setFocusable(true);
			et_name.setFocusable(true);
			et_name.setFocusableInTouchMode(true);
			et_name.requestFocus();
			break;
		}
	}
	/**
	 * Checks the name first, then that the email is present, then its format via Utils.checkEmail,
	 * and stops with a toast at the first failure. If all pass, a worker thread posts OrderNo,
	 * ExamApplication.subjectParentId, the name and the email as key/value maps to the Baidu
	 * pay-info URL.
	 */
	private void payBaidufenqi(){
		if (et_name.getText().toString().equals("")) {
			MyToast.show(SecureLivePayChoiceActivity.this, "请填写申请人姓名", Toast.LENGTH_LONG);
		}else if(et_email.getText().toString().equals("")){
			MyToast.show(SecureLivePayChoiceActivity.this, "请填写邮箱", Toast.LENGTH_LONG);
		}else if (!Utils.checkEmail(et_email.getText().toString())) {
			MyToast.show(SecureLivePayChoiceActivity.this, "请检查邮箱格式", Toast.LENGTH_LONG);
		}else {
			hideFullSoftWindow();
			mMyDialog.setTextTip("支付中，请稍后");
			mMyDialog.show();
			com.solvito.tiku.util.Utils.executeTask(new Runnable() {
				public void run() {				
					try {
						JSONObject jobj = new JSONObject(post);
						orderNo = jobj.getString("OrderNo");
						String urlPath = String.format(getString(R.string.url_GetBaiDuPayInfo));
						List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> OrderNoMap = new HashMap<String, String>();
						OrderNoMap.put("key", "OrderNo");
						OrderNoMap.put("value", orderNo);
						HashMap<String, String> SubjectParentIDMap = new HashMap<String, String>();
						SubjectParentIDMap.put("key", "SubjectParentID");
						SubjectParentIDMap.put("value", ExamApplication.subjectParentId + "");
						HashMap<String, String> UserNameMap = new HashMap<String, String>();
						UserNameMap.put("key", "UserName");
						UserNameMap.put("value", et_name.getText().toString());
						HashMap<String, String> UserEmailMap = new HashMap<String, String>();
						UserEmailMap.put("key", "UserEmail");
						UserEmailMap.put("value", et_email.getText().toString());
						maPlist.add(OrderNoMap);maPlist.add(SubjectParentIDMap);maPlist.add(UserNameMap);maPlist.add(UserEmailMap);
						final String content = HttpUtil.post(getString(R.string.url_GetBaiDuPayInfo), maPlist);
						Log.v("payBaidufenqi", "content = " + content);
						final JSONObject payBaiduJson = new JSONObject(content);
						// "S" equal to 1 means a pay URL was issued. The wallet's H5 page opens on
						// the UI thread. Then this screen and the static SecureLivePayInfoActivity
						// instance are finished, and that reference is cleared.
						if (payBaiduJson.optInt("S")==1) {
							Log.v("payBaidufenqi", "payUrl = " + payBaiduJson.optString("PayUrl"));
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									BaiduWallet.getInstance().openH5Module(SecureLivePayChoiceActivity.this, payBaiduJson.optString("PayUrl"), false);
									mMyDialog.dismiss();
									finish();
									if (SecureLivePayInfoActivity.secureLivePayInfoActivity != null) {
										SecureLivePayInfoActivity.secureLivePayInfoActivity.finish();
										SecureLivePayInfoActivity.secureLivePayInfoActivity = null;
									}
								}
							});
						}else{
							mMyDialog.dismiss();
							MyToast.show(SecureLivePayChoiceActivity.this,payBaiduJson.optString("Msg") , Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(SecureLivePayChoiceActivity.this, "支付失败", Toast.LENGTH_LONG);
							}
						});
						
					}
				}
			});
		}
	}
  /**
   * Hides the soft keyboard for the window that holds et_name. It is called when the payment type
   * changes and before the Baidu request.
   */
  public void hideFullSoftWindow(){	 
	   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
       imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
	}

	/**
	 * Parses the order JSON again on a worker thread and copies its WeChat credentials into the
	 * static Keys fields, which GetAccessTokenTask and genProductArgs also read. It then asks the
	 * server for a signed payment through url_wxoderSing, filled with OrderNo and NotifyAsync.
	 * Only MsgCode 1 with a PayPartnerInfoNew object leads to api.sendReq.
	 */
	private void payWeixin() {
		MyToast.show(SecureLivePayChoiceActivity.this, "支付中，请稍后", 1000);
		com.solvito.tiku.util.Utils.executeTask(new Runnable() {
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					orderNo = jobj.getString("OrderNo");
					ordername = jobj.getString("OrderName");
					time =  jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					notifyurl = jobj.getString("NotifyAsync");
					Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo").getString(
							"AppId");
					Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo").getString(
							"AppSecret");
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString(
							"WxPartnerId");
					Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo").getString(
							"AppKey");
					Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo").getString(
							"PartnerKey");
					// Same "null" check as in execute, repeated because the static field has just
					// been loaded again from the order JSON.
					if(Keys.PARTNER_ID==null || Keys.PARTNER_ID.equals("null")){
						runOnUiThread(new Runnable() {
							public void run() {
								MyToast.show(SecureLivePayChoiceActivity.this, "暂时不支持微信支付",0);
								mMyDialog.dismiss();
							}
						});						
					}else{
						Message succ = new Message();
						// This intent is not started here; it is only stored in the shared
						// ExamApplication.intent field. It carries type 3 and the order name and
						// expiry fields.
						Intent intent = new Intent(SecureLivePayChoiceActivity.this, SecurePayResultActivity.class);
						intent.putExtra("type", 3);
						intent.putExtra("ordername", ordername);
						intent.putExtra("time", time);
						intent.putExtra("duration", duration);
						ExamApplication.intent = intent;
						String urlWeiXin = getStringWeixin(jobj.opt("OrderNo"),jobj.optString("NotifyAsync"));
						Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
						HttpDownload httpDownload = new HttpDownload(urlWeiXin);
						String conString = httpDownload.getContent();
						Log.d("PAY_GET", "conString :: " + conString);
						JSONObject jobjWeixin = new JSONObject(conString);
						if (jobjWeixin.optInt("MsgCode") == 1) {
							JSONObject PayNewObj = jobjWeixin.optJSONObject("PayPartnerInfoNew");
							if (PayNewObj != null) {
								// Every PayReq field, sign included, comes from the server reply
								// after Utils.getUTF8XMLString. Nothing is signed on the device in
								// this path.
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
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(SecureLivePayChoiceActivity.this, "支付失败",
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
	 * Fills the two placeholders of the url_wxoderSing resource in order. The order number is an
	 * Object because it comes from JSONObject.opt.
	 */
	protected String getStringWeixin(Object wxoderSing,String NotifyAsync) {
		String urlWeiXin = String.format(getString(R.string.url_wxoderSing),wxoderSing,NotifyAsync);
		return urlWeiXin;
	}

	/**
	 * Shows the progress dialog, then loads the Alipay partner, seller and keys into Keys on a
	 * worker thread. This has to happen before the order string is built, because getNewOrderInfo
	 * reads Keys.DEFAULT_PARTNER and Keys.DEFAULT_SELLER.
	 */
	protected void payZhifubao() {
		mMyDialog.setTextTip("支付中，请稍后");
		mMyDialog.show();

		com.solvito.tiku.util.Utils.executeTask(new Runnable() {
			public void run() {				
				try {
					JSONObject jobj = new JSONObject(post);
					String out_trade_no = jobj.getString("OrderNo");
					Keys.DEFAULT_PARTNER = jobj.getJSONObject("PayPartnerInfo").getString(
							"PartnerId");
					Keys.DEFAULT_SELLER = jobj.getJSONObject("PayPartnerInfo").getString(
							"Seller");
					Keys.PRIVATE = jobj.getJSONObject("PayPartnerInfo").getString(
							"PrivateKey");
					Keys.PUBLIC = jobj.getJSONObject("PayPartnerInfo").getString("PublicKey");
					ordername = jobj.getString("OrderName");
					notifyurl = jobj.getString("NotifyAsync");
					time =  jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					// The price is the double's string form, so 99.0 becomes "99.0".
					String n = getNewOrderInfo(out_trade_no,ordername,notifyurl,""+mTotalMoney);
					String sign = SignUtils.sign(n, Keys.PRIVATE);
					// The signature is URL-encoded and appended after the signed text together
					// with UiUtil.getSignType(). The signed part is therefore exactly the string
					// from getNewOrderInfo.
					sign = URLEncoder.encode(sign);
					n = n + "&sign=\"" + sign + "\"&" + UiUtil.getSignType();
					final String orderInfo = n;
					PayTask alipay = new PayTask(SecureLivePayChoiceActivity.this);
					// PayTask.pay blocks until the Alipay flow ends, which is why this runs off
					// the main thread. The result goes through mHandler, so SDK_PAY_FLAG is
					// handled on the main thread.
					String result = alipay.pay(orderInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(SecureLivePayChoiceActivity.this, "支付失败",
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
	 * Last values produced by genProductArgs; each call overwrites them.
	 */
	private String	packageValue;
	private long	timeStamp;
	private String	nonceStr;
	/**
	 * Builds the JSON body for WeChat's genprepay call. It holds a package string made from the
	 * order parameters and an app_signature from UiUtil.genSign over appid, appkey, noncestr,
	 * package, timestamp and traceid. Any exception is logged and the method returns null.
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
			packageParams
					.add(new BasicNameValuePair("bank_type", "WX"));
			// The body is "(" + app name + ")" + order name, with all spaces removed and cut to
			// its first 32 characters.
			String name = "("+getString(com.umeng.umzid.R.string.app_name)+")" + ordername;
			name=name.replaceAll(" ", "");
			if(name.length()>32){
				name=name.substring(0, 32);
			}
			packageParams.add(new BasicNameValuePair("body", name));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			// PayType=200 tags WeChat notifications; the Alipay order uses PayType=100.
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl+"?PayType=200"));
			
			packageParams.add(new BasicNameValuePair("out_trade_no", orderNo));
			packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));
			// The fee in cents, truncated by the int cast: 12.5 gives 1250.
			int price =(int)(mTotalMoney*100);
			packageParams.add(new BasicNameValuePair("total_fee", price+""));
			packageValue = UiUtil.genPackage(packageParams);

			json.put("package", packageValue);

			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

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
	 * create the order info. 创建订单信息
	 * 
	 * @param price
	 *            商品金额
	 */
	protected String getNewOrderInfo(String out_trade_no,String ordername,String notifyurl,String price) {
		// An empty order name falls back to the app_in_name string. Every value is wrapped in
		// double quotes and the pairs are joined with &, for example
		// partner="P"&out_trade_no="N"&subject="(App)Name"…
		if("".equals(ordername)){
			ordername = ExamApplication.getInstance().getString(R.string.app_in_name);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(Keys.DEFAULT_PARTNER + "\"");
		sb.append("&out_trade_no=\"");
		sb.append(out_trade_no + "\"");
		sb.append("&subject=\"");
		sb.append(("(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername) + "\"");
		sb.append("&body=\"");
		sb.append(("(" + getString(com.umeng.umzid.R.string.app_name) + "  Android手机客户端)" + ordername) + "\"");
		sb.append("&total_fee=\"");
		sb.append(price + "\"");
		sb.append("&notify_url=\"");
		// Only notify_url is URL-encoded here. PayType=100 tags Alipay notifications.
		sb.append(URLEncoder.encode(notifyurl+"?PayType=100") + "\"");
		sb.append("&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Keys.DEFAULT_SELLER + "\"");
		sb.append("&it_b_pay=\"1m");
		sb.append("\"");
		return sb.toString();
	}

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(SecureLivePayChoiceActivity.this, "BackTop");
		 mCancelDialog.show();
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(SecureLivePayChoiceActivity.this, "BackEvent");
		 mCancelDialog.show();
	}

	class ViewHolder {
		TextView TvTitle;
		Button IvBuy;
		TextView TextDifficulty;
		CheckedTextView CheckedTextDone;
		ImageView IvGo;
	}

	/**
	 * Runs on a worker thread when the order includes an invoice. It requests
	 * url_user_need_invoice filled with orderNo and parses the reply as JSON; any exception is
	 * caught and the run simply ends.
	 */
	class OrderNoRunnable implements Runnable {
		@Override
		public void run() {
			String url = getSecurePayInfoURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String sw = httpDownload.getContent();
				JSONObject json = new JSONObject(sw);
				int MsgCode = json.getInt("MsgCode");

			} catch (Exception e) {
				 
			}
		}

		private String getSecurePayInfoURL() {
			String url = String.format(
					getString(R.string.url_user_need_invoice), orderNo);
			return url;
		}

	}
	
	/**
	 * Full-screen confirmation shown on every back press. The negative button just closes it. The
	 * positive button posts OrderNo to the webcast cancel URL on a worker thread and closes the
	 * activity only when the reply's MsgCode is 1.
	 */
	class CancelDialog extends Dialog implements View.OnClickListener{
		Activity content;
		public CancelDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			// requestWindowFeature must run before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			setContentView(R.layout.new_view_dialog);
			setCanceledOnTouchOutside(false);
			content = context;
			// This is the dialog's own findViewById, which needs the content view set just above.
			findViewById();
		}
		
		private void findViewById(){
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvTitle = (TextView) findViewById(R.id.tv_message);
			tvTitle.setText("是否取消订单？");
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}
		
		TextView tvNegative, tvPositive, tvTitle;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:
				mCancelDialog.dismiss();
				mMyDialog.show();
				mMyDialog.setTextTip("正在取消订单，请稍后");
				// setCancelable(false) keeps the progress dialog up until the server replies.
				mMyDialog.setCancelable(false);
				com.solvito.tiku.util.Utils.executeTask(new Runnable() {
					public void run() {
						try{
							List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("key", "OrderNo");
							map1.put("value", orderNo);
							listPost.add(map1);
							String urlPath = getResources().getString(R.string.url_Webcast_WebcastOrderCancel);
							final String post = HttpUtil.post(urlPath, listPost);
							runOnUiThread(new Runnable() {
							@Override
							public void run() {
							// The reply is parsed on the UI thread, and the progress dialog is
							// dismissed after either outcome.
							try {
								JSONObject jobj = new JSONObject(post);
								if (jobj.getInt("MsgCode") == 1) {
									MyToast.show(SecureLivePayChoiceActivity.this, "订单取消成功", Toast.LENGTH_SHORT);
									finish();
									overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
								}else{
									MyToast.show(SecureLivePayChoiceActivity.this, "订单取消失败，请联系学海在线客服", Toast.LENGTH_SHORT);
									}
								}catch (JSONException e) {
											e.printStackTrace();
											MyToast.show(SecureLivePayChoiceActivity.this, "订单取消失败，请联系学海在线客服", Toast.LENGTH_SHORT);
									}
								mMyDialog.dismiss();
							  }
							});
						  }catch (Exception e) {
							  // On a network or request error, onBackPressed is the overridden
							  // one, so the cancel dialog opens again for another try.
							  runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyToast.show(SecureLivePayChoiceActivity.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
									mMyDialog.dismiss();
									onBackPressed();
								  }
								});  
							e.printStackTrace();
							}
						}
					});
				break;
			default:
				break;
			}
		}
		
	}
	
	
	
	
	
	/**
	 * Parses WeChat's token reply. If access_token is present, the token and expiry are stored
	 * with ERR_OK; otherwise errcode and errmsg are stored with ERR_JSON. Empty input or any parse
	 * error also gives ERR_JSON. ERR_OTHER remains only if parseFrom never ran.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public String accessToken;

		public int expiresIn;

		public int errCode;

		public String errMsg;

		public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {
			if (content == null || content.length() == 0) {
				Log.e(TAG, "parseFrom fail, content is null");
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
	 * Second step of the chain: posts the genProductArgs JSON to genprepay with the access token,
	 * and an empty reply sets ERR_HTTP. On the main thread, ERR_OK passes the result and api to
	 * UiUtil.sendPayReq and anything else shows a failure toast. The progress dialog is dismissed
	 * in both cases.
	 */
	@SuppressWarnings("unused")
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
				MyToast.show(
						SecureLivePayChoiceActivity.this,
						"支付失败", Toast.LENGTH_LONG);
			}
			mMyDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {
			String url = String
					.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s",
							accessToken);
			String entity = genProductArgs();

			Log.d(TAG, "doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
			Log.d(TAG, "doInBackground, entity = " + entity);

			UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			if (buf != null && buf.length != 0) {
				String content = new String(buf);
				Log.d(TAG, "doInBackground, content = " + content);
				result.parseFrom(content);
			} else {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
			}

			return result;
		}
	}

	/**
	 * First step of the chain: fetches a client-credential token with Keys.APP_ID and
	 * Keys.APP_SECRET, so those must hold the order's values. A non-empty reply is parsed into
	 * GetAccessTokenResult and an empty one gives ERR_HTTP. Success starts GetPrepayIdTask with
	 * the token; failure shows a toast and dismisses the dialog.
	 */
	private class GetAccessTokenTask extends
			AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken received");
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
						result.accessToken);
				getPrepayId.execute();
			} else {
				MyToast.show(SecureLivePayChoiceActivity.this,
						"支付失败", Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			String url = String
					.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
							Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG, "get access token, appid = " + Keys.APP_ID);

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
}
