/*
 * Lets the user choose between two payment channels for an order whose details arrive as a JSON
 * string in the launching intent's "post" extra, then runs the chosen payment off the main thread.
 * onCreate registers the WeChat API, reads the order number and partner id through execute, and
 * wires the clicks. onClick records currentPayIndex, and the submit button sends control either to
 * payZhifubao (Alipay PayTask, with its result handed back through mHandler) or to payWeixin
 * (fetches signed prepay fields from the server and sends a PayReq). Credentials parsed from the
 * JSON are written into static Keys fields that the signing and request builders read later, so
 * each pay method parses before it builds. Back, back-top and touches that reach the activity all
 * open a dialog that posts an order cancellation.
 */
package com.solvito.tiku.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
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
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.UiUtil.GetPrepayIdResult;
import com.solvito.tiku.util.UiUtil.LocalRetCode;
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

public class SecureOnePayChoiceActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PAY_Choice";
	private Button mBtnPaySubmit;
	private ColorLinearLayout llZhifubao;
	private ColorLinearLayout llWeixin;
	private TextView mTvSubjectMoney;
	
	/**
	 * Value 0 sends submit to payZhifubao and 1 to payWeixin. It starts at 0, so submitting
	 * without a choice uses the first channel.
	 */
	private int currentPayIndex = 0;
	/**
	 * These are what codes for mHandler. SDK_PAY_FLAG carries the PayTask result string, and
	 * SUCCESS_ORDER starts GetAccessTokenTask.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SUCCESS_ORDER = 3;
	/**
	 * genProductArgs sets these three on each call and uses the same values in both the request
	 * JSON and the signature list, which keeps the two consistent.
	 */
	private String nonceStr;
	private String packageValue;
	private long timeStamp;
	/**
	 * The pay methods fill these from the post JSON on worker threads. execute also sets outNo,
	 * which the cancel request reads.
	 */
	protected String ordername;
	protected String time;
	protected String duration;
	protected String notifyurl;
	protected String outNo;
	protected String post;
	private IWXAPI api;
	
	private ImageView back_finsh;
	private MyDialog mMyDialog;
	private String resultInfo;
	/**
	 * onClick checks this before the installed-app check. While it is false, the second option can
	 * never be selected.
	 */
	private boolean supportWeiXin = true; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_securepay_one_choice);
		
		// A single progress dialog serves both pay flows and the cancel flow. Each path dismisses
		// it when it succeeds or fails.
		mMyDialog = new MyDialog(SecureOnePayChoiceActivity.this, R.style.dialog, true);
		// The API must be created and registered before initView, because initView queries
		// getWXAppSupportAPI.
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);		
		api.registerApp(Keys.APP_ID);
		ExamApplication.payChoiceActivity = this;
		
		// Views must be bound before initView sets listeners and text on them. execute can finish
		// the activity early if MsgCode is not 1.
		findViewById();
		initView();
		execute();
		WTKinit();
	}

	private void WTKinit() {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the width and takes
		// only the height its content needs.
		this.getWindow().setLayout(-1, -2);
		// The empty listener consumes clicks on the content panel. Without it, those touches would
		// reach onTouchEvent and open the cancel dialog.
		this.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the content does not consume prompts cancellation, and returning true marks
		// the event as handled.
		onBackTopPressed();
		return true;
	}
	private void execute() {
		try {
				post = getIntent().getStringExtra("post");
				// The order is accepted only when MsgCode is 1. A parse failure or a missing key
				// falls into the catch, which calls onBackPressed and so shows the cancel dialog
				// instead of closing.
				JSONObject jobj = new JSONObject(post);
				if(1 != jobj.getInt("MsgCode")){
					MyToast.show(this, "未知错误发生，请稍后重试", 0);
					finish();
					overridePendingTransition (R.anim.animation, R.anim.animation_right_out);
				}else{
					// This fills static Keys.PARTNER_ID early. genProductArgs later reads it for
					// the partner field.
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					outNo = jobj.getString("OrderNo");
				}
			} catch (Exception e) {
				MyToast.show(this, "未知错误发生，请稍后重试", 0);
				onBackPressed();
				e.printStackTrace();
			}
	}

	private void findViewById() {
		llZhifubao = (ColorLinearLayout) findViewById(R.id.ll_zhifubao);
		llWeixin = (ColorLinearLayout) findViewById(R.id.ll_weixin);
		mBtnPaySubmit = (Button) findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);
		back_finsh = (ImageView) findViewById(R.id.back_finsh);
	}

	private void initView() {
		back_finsh.setOnClickListener(this);
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		
		// For example, money "12.5" and shortTitle "A" display as "12.5元约 -- A".
		mTvSubjectMoney.setText(getIntent().getStringExtra("money")+"元约 -- "+getIntent().getStringExtra("shortTitle"));
		// This compares the installed app's supported API level with the SDK's pay minimum. When
		// it is lower, the labels are only greyed; onClick repeats the check before allowing
		// selection.
		boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT;
		if(!isPaySupported){
			((TextView)findViewById(R.id.tv_weixin_name)).setTextColor(Color.parseColor("#c8c8c8"));
			((TextView)findViewById(R.id.tv_weixin_type)).setTextColor(Color.parseColor("#d3d3d3"));
		}				
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhifubao:
			llWeixin.setBackgroundResource(R.attr.pay_nor);
			llZhifubao.setBackgroundResource(R.attr.pay_select);
			currentPayIndex = 0;
			break;
		case R.id.ll_weixin:

			// The check is recomputed on every click. If it fails, currentPayIndex keeps its
			// previous value and the highlight does not move.
			boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT;
			if(!supportWeiXin){
				MyToast.show(getApplicationContext(), "暂时不支持微信支付", 0);
			}
			else if(!isPaySupported){
				MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", 0);
			}else{
				llWeixin.setBackgroundResource(R.attr.pay_select);
				llZhifubao.setBackgroundResource(R.attr.pay_nor);
				currentPayIndex = 1;
			}
			break;
		case R.id.pay_submit:
			MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "V2_5_BuyZhiFu");
			// Any index other than 0 takes the payWeixin branch.
			if (currentPayIndex == 0) {
				MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "V2_5_BuyZhiFu_BAO");
				payZhifubao();
			} else {
				MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "V2_5_BuyZhiFu_WX");
				payWeixin();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Parses the token endpoint reply. localRetCode stays ERR_OTHER until parseFrom runs, and it
	 * becomes ERR_OK only when access_token is present.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;

		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {
			// Null or empty content is reported as ERR_JSON, the same as malformed JSON.
			if (null == content || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			}

			try {
				JSONObject json = new JSONObject(content);
				// The presence of access_token alone decides success. If errcode or errmsg is
				// missing, getInt or getString throws and the catch still leaves ERR_JSON.
				if (json.has("access_token")) { // success case
					accessToken = json.getString("access_token");
					expiresIn = json.getInt("expires_in");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					errCode = json.getInt("errcode");
					errMsg = json.getString("errmsg");
					localRetCode = LocalRetCode.ERR_JSON;
				}

			} catch (Exception e) {
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}
	/**
	 * Second step of the token chain. It posts the genProductArgs body with the token and, on
	 * ERR_OK, hands the parsed result to UiUtil.sendPayReq. It dismisses the dialog on every
	 * outcome.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, UiUtil.GetPrepayIdResult> {

		private String accessToken;
		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(UiUtil.GetPrepayIdResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				MyToast.show(SecureOnePayChoiceActivity.this, "支付失败", 1);
			}
			mMyDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected GetPrepayIdResult doInBackground(Void... params) {
			String url = String.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
			// This runs on the background thread and writes the nonceStr, packageValue and
			// timeStamp fields. It returns null if building fails, and that null is still posted.
			String entity = genProductArgs();
			Log.d(TAG, "doInBackground, requesting prepay id");
			Log.d(TAG, "doInBackground, entity = " + entity);
			GetPrepayIdResult result = new GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			// A null or empty response becomes ERR_HTTP, so onPostExecute shows the failure toast.
			if (buf != null && buf.length != 0) {
				String content = new String(buf);
				Log.d(TAG, "doInBackground, content = " + content);
				result.parseFrom(content);
			} else {
				result.localRetCode = LocalRetCode.ERR_HTTP;
			}
			return result;
		}
	}

	
	/**
	 * First step of the chain. On ERR_OK, onPostExecute starts GetPrepayIdTask on the main thread
	 * and leaves the dialog showing until that task finishes. On failure it toasts and dismisses
	 * here.
	 */
	private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPreExecute() {}
		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken received");
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(result.accessToken);
				getPrepayId.execute();
			} else {
				MyToast.show(SecureOnePayChoiceActivity.this, "支付失败", 1);
				mMyDialog.dismiss();
			}
		}
		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			// APP_ID and APP_SECRET come from static Keys, which payWeixin fills from the order
			// JSON.
			String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG, "get access token, appid = " + Keys.APP_ID);

			byte[] buf = WeiXinUtil.httpGet(url);
			if (buf != null && buf.length != 0) {
				String content = new String(buf);
				result.parseFrom(content);
			} else {
				result.localRetCode = LocalRetCode.ERR_HTTP;
			}

			return result;
		}
	}
	
	private void payWeixin() {
		
		MyToast.show(this, "支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					// post is re-parsed on every submit. This overwrites the static Keys
					// credentials with the PayPartnerInfo values before anything reads them.
					JSONObject jobj = new JSONObject(post);
					outNo = jobj.getString("OrderNo");
					ordername = jobj.getString("OrderName");
					time = jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					notifyurl = jobj.getString("NotifyAsync");
					Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo").getString("AppId");
					Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo").getString("PartnerKey");
				
					Message msg = new Message();
					// The result-screen intent, with type 3 and the order name, time and duration,
					// is kept in the static ExamApplication.intent field rather than started here.
					Intent intent = new Intent(SecureOnePayChoiceActivity.this,SecurePayResultActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("ordername", ordername);
					intent.putExtra("time", time);
					intent.putExtra("duration", duration);
					ExamApplication.intent = intent;
					
			        // The order number and notify URL fill the url_wxoderSing template in that
			        // order. The server reply carries the already signed prepay fields.
			        String urlWeiXin = getStringWeixin(jobj.opt("OrderNo"),jobj.optString("NotifyAsync"));
			        Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
			        HttpDownload httpDownload =new HttpDownload(urlWeiXin);
			        String conString = httpDownload.getContent();
			        Log.d("PAY_GET", "conString :: " + conString);
			        JSONObject jobjWeixin = new JSONObject(conString);
			        // A request is sent only when MsgCode is 1 and PayPartnerInfoNew exists. Other
			        // replies are only logged or ignored, with no toast, because only exceptions
			        // reach the catch.
			        if(jobjWeixin.optInt("MsgCode")==1){
						JSONObject PayNewObj = jobjWeixin.optJSONObject("PayPartnerInfoNew");
						if(PayNewObj!=null)
						{
					        //微信支付
					        PayReq req = new PayReq();
					        // Every field passes through Utils.getUTF8XMLString. The sign comes
					        // from the server, so nothing is signed locally on this path.
					        req.appId =  Utils.getUTF8XMLString(PayNewObj.optString("AppId"));
					        req.partnerId =  Utils.getUTF8XMLString(PayNewObj.optString("WxPartnerId"));
					        req.prepayId =  Utils.getUTF8XMLString(PayNewObj.optString("PrePayId"));
					  	    req.nonceStr =  Utils.getUTF8XMLString(PayNewObj.optString("NonceStr"));
					        req.timeStamp =  Utils.getUTF8XMLString(PayNewObj.optString("Timestamp"));
					        req.packageValue =Utils.getUTF8XMLString(PayNewObj.optString("Package"));
					        req.sign = Utils.getUTF8XMLString(PayNewObj.optString("Sign"));
					        api.sendReq(req);
				        }else{
				        	Log.d("PAY_GET", "返回错误"); 
				        }
			        }
					
				} catch (Exception e) {
					// Network or JSON errors are reported on the UI thread, because toasts and the
					// dialog must be touched there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(SecureOnePayChoiceActivity.this, "支付失败", 0);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}
	protected String getStringWeixin( Object wxoderSing,String NotifyAsync)
	{
		// The first format argument gets the order number and the second the notify URL, so the
		// template's placeholder order matters.
		String urlWeiXin = String.format(getString(R.string.url_wxoderSing), wxoderSing ,NotifyAsync);
		return urlWeiXin;	
	}
	
	protected void payZhifubao() {
		// The dialog is shown before the worker starts. mHandler dismisses it after PayTask
		// returns, and the catch dismisses it on errors.
		mMyDialog.setTextTip("支付中，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					// This local outNo shadows the field, so the order number read here does not
					// update the field used by cancellation.
					String outNo = jobj.getString("OrderNo");
					Keys.DEFAULT_PARTNER = jobj.getJSONObject("PayPartnerInfo").getString("PartnerId");
					Keys.DEFAULT_SELLER = jobj.getJSONObject("PayPartnerInfo").getString("Seller");
					Keys.PRIVATE = jobj.getJSONObject("PayPartnerInfo").getString("PrivateKey");
					Keys.PUBLIC = jobj.getJSONObject("PayPartnerInfo").getString("PublicKey");
					ordername = jobj.getString("OrderName");
					notifyurl = jobj.getString("NotifyAsync");
					time = jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					// The price extra is passed as text unchanged, becoming total_fee without any
					// unit conversion.
					String info = getNewOrderInfo(outNo,ordername,notifyurl,getIntent().getStringExtra("money"));  
					// The unsigned info is signed with the private key from the JSON, and the
					// signature is URL-encoded before being appended with the sign type. The info
					// must not change after signing, or the signature no longer matches.
					String sign = SignUtils.sign(info, Keys.PRIVATE);  
					sign = URLEncoder.encode(sign); 
			        info += "&sign=\"" + sign + "\"&" +UiUtil.getSignType();
			        // 完整的符合支付宝参数规范的订单信息
			        String orderInfo = info;   

					// 构造PayTask 对象
					PayTask alipay = new PayTask(SecureOnePayChoiceActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(orderInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(SecureOnePayChoiceActivity.this, "支付失败", 0);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});

	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				mMyDialog.dismiss();
				// Status "9000" is treated as success: toast, setResult(-1) (RESULT_OK) and
				// finish. "8000" shows a pending toast and keeps the screen. Any other status
				// counts as a failure and logs two analytics events.
				Result payResult = new Result((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(SecureOnePayChoiceActivity.this, "支付成功", 0);						
					overridePendingTransition (R.anim.animation_right_in, R.anim.animation);
					setResult(-1);
					finish();
				} else if(TextUtils.equals(resultStatus, "8000")){
					MyToast.show(SecureOnePayChoiceActivity.this, "支付结果确认中", 0);
				} else {
					MyToast.show(SecureOnePayChoiceActivity.this, "支付失败", 0);
					//2.5 买课统计
					MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "V2_5_BuyFAIL");//买课失败
					MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "V2_5_BuyFAIL_BAO");//支付宝买课失败
				}
				break;
			}
			case SUCCESS_ORDER: {
				// Starts the token, prepay and sendPayReq chain.
				new GetAccessTokenTask().execute();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Builds the genprepay request body. It returns null if any step throws, for example when the
	 * money extra is not a number.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();
		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); // 获取traceId，用于追踪
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);

			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			// The body is "(" + app name + ")" + ordername with all spaces removed, then cut to
			// its first 32 characters when longer.
			String body = ("(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername).replaceAll(" ", "");					
			if(body.length() > 32) {
				body = body.substring(0,32);
			}
			packageParams.add(new BasicNameValuePair("body", body));
			packageParams.add(new BasicNameValuePair("fee_type","1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			// PayType 200 is appended to the notify URL here, while getNewOrderInfo appends 100.
			packageParams.add(new BasicNameValuePair("notify_url",  notifyurl+"?PayType="+200));
			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
			packageParams.add(new BasicNameValuePair("spbill_create_ip","196.168.1.1"));
			// The money string is parsed as a float, multiplied by 100 and truncated to int. For
			// example, "12.5" gives 1250.
			int totalFee = (int) (Float.parseFloat(getIntent().getStringExtra("money")) * 100);
			packageParams.add(new BasicNameValuePair("total_fee",totalFee+""));

			// The same packageValue goes into the JSON and into signParams, so the signature
			// covers exactly what is sent.
			packageValue = UiUtil.genPackage(packageParams);

			json.put("package", packageValue);

			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			// appkey is signed but never placed in the JSON. The keys are listed in alphabetical
			// order.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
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
	 */
	protected String getNewOrderInfo(String outNo,String ordername,String notifyurl, String price) {
		// Only an empty ordername is replaced by the app name resource; null is left as is.
		if("".equals(ordername)) ordername = ExamApplication.getInstance().getString(R.string.app_in_name);
		String info = "";
		// Each value is wrapped in double quotes and joined with &, for example
		// partner="P"&out_trade_no="N". Only notify_url is URL-encoded.
		info = "partner=" + "\"" + Keys.DEFAULT_PARTNER +  "\"";
		info += "&out_trade_no=" + "\"" + outNo +  "\"";
		info += "&subject=" + "\"" + "(" + ExamApplication.getInstance().getString(R.string.app_in_name) + ")" + ordername +  "\"";
		info += "&body=" + "\"" + "(" + ExamApplication.getInstance().getString(R.string.app_in_name) + "  Android手机客户端)" + ordername +  "\"";
		info += "&total_fee=" + "\"" + price +  "\"";
		info += "&notify_url=" + "\"" + URLEncoder.encode(notifyurl+"?PayType="+100) +  "\"";
		info += "&service=\"mobile.securitypay.pay\"";
		info += "&_input_charset=\"UTF-8\"";
		info += "&payment_type=\"1\"";
		info += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";
		info += "&it_b_pay=\"1m\"";
		return info;
	}
	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		showCancelDialog();
		
	}
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		showCancelDialog();
	}
	
	public void showCancelDialog(){
		// The right button cancels the order on the server. The left button only calls the
		// listener's default handling.
		new DialogUtils(SecureOnePayChoiceActivity.this, 2,"是否取消订单？",  new String[]{"取消","确认"}, false, new OnDialogListener() {
			
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}
			
			@Override
			public void onRightButton() {
				super.onRightButton();
				// The dialog is made non-cancelable so it cannot be dismissed while the cancel
				// request is in flight.
				mMyDialog.show();
				mMyDialog.setTextTip("正在取消订单，请稍后");
				mMyDialog.setCancelable(false);
				Utils.executeTask(new Runnable() {
					@Override
					public void run() {
						try {						
							List<HashMap<String, String>> listPost = new ArrayList<HashMap<String,String>>();
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("key", "OrderNo");
							// This reads the outNo field that execute set from the intent's post
							// JSON.
							map1.put("value", outNo);
							listPost.add(map1);
							String urlPath = getResources().getString(R.string.url_Zhibo_ZhiboOrderCancel);
							// The HTTP post runs on the worker thread. Parsing and UI updates are
							// posted back to the main thread.
							final String post = HttpUtil.post(urlPath, listPost);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try { 
										JSONObject jobj = new JSONObject(post);
										// Only MsgCode 1 finishes the screen. Any other code or
										// malformed JSON shows a toast and keeps the order screen
										// open.
										if(1==jobj.getInt("MsgCode")){
											MyToast.show(SecureOnePayChoiceActivity.this, "订单取消成功", 0);
											finish();
											overridePendingTransition (R.anim.animation, R.anim.animation_right_out);
										}else{
											MyToast.show(SecureOnePayChoiceActivity.this, "订单取消失败，请联系明远学苑客服", 0);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										MyToast.show(SecureOnePayChoiceActivity.this, "订单取消失败，请联系明远学苑客服", 0);
									}
									mMyDialog.dismiss();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyToast.show(SecureOnePayChoiceActivity.this, "取消订单失败，请确保网络连接正确", 0);
									mMyDialog.dismiss();
									// After a network failure, this reopens the cancel dialog so
									// the user can try again.
									onBackPressed();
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
		CheckedTextView CheckedTextDone;
		Button IvBuy;
		ImageView IvGo;
		TextView TextDifficulty;
		TextView TvTitle;
	}
	
}
