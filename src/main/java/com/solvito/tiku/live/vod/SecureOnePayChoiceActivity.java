/*
 * Takes payment for one order through Alipay or WeChat Pay, and asks the user to confirm
 * cancelling the order whenever they navigate back. onCreate registers the WeChat API, wires the
 * views and reads the order JSON from the "post" extra. The submit button then runs payZhifubao or
 * payWeixin on a worker thread, depending on currentPayIndex. Both payment paths reparse that same
 * JSON and copy partner credentials into static Keys fields, which the signing and
 * request-building code reads afterwards. Alipay results come back through mHandler on the main
 * thread. When mHandler receives SUCCESS_ORDER, a second WeChat path chains GetAccessTokenTask
 * into GetPrepayIdTask.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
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

/**
 * 支付组件集合
 *
 */
public class SecureOnePayChoiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PAY_Choice";
    /**
     * Values of Message.what that mHandler switches on; SDK_CHECK_FLAG has no case there, so it
     * falls into default and does nothing.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SUCCESS_ORDER = 3;
    
    private Button mBtnPaySubmit;
    private ColorRelativeLayout llZhifubao, llWeixin;
	private TextView mTvSubjectMoney;
	private CancelDialog mCancelDialog;//点击返回弹窗
	private IWXAPI api;
	private ColorImageView secure_pay_select_zhifubao,secure_pay_select_weixin;
	/**
	 * Filled from the order JSON on worker threads by the payment methods, then read by
	 * genProductArgs and CancelDialog.
	 */
	protected String duration;
	protected String time;
	protected String ordername;
	protected String outNo;
	protected String notifyurl;//异步通知的回调
	private int currentPayIndex=0;//标记当前选择的是微信还是支付宝
	private boolean supportWeiXin = true;
	    private MyDialog mMyDialog;
	/**
	 * Raw order JSON from the intent, kept as a string so that every payment attempt parses it
	 * again from scratch.
	 */
	protected String post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_securepay_choice);
        mMyDialog  = new MyDialog(this, R.style.dialog, true);
        // The API object must exist before initView, which queries it for the installed WeChat
        // support level.
        api=WXAPIFactory.createWXAPI(this, Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
		// Publishes this instance in a static field of the application class, where code outside
		// this class can reach it.
		ExamApplication.payChoiceActivity = this;
		mCancelDialog = new CancelDialog(this);
        findViewById();
        initView();
        // Runs after the views are wired, so a rejected order can finish the screen only once its
        // layout exists.
        execute();
     
    }

    /**
     * 解析传入的订单数据
     */
    private void execute() {
        try {
            post = getIntent().getStringExtra("post");
            // A missing key or malformed JSON throws here and is handled by the catch below.
            JSONObject jobj = new JSONObject(post);
            if (jobj.getInt("MsgCode") != 1) {
                MyToast.show(this, "未知错误发生，请稍后重试", 0);
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            } else {
            	// Only the WeChat partner id is read up front; the remaining credentials are
            	// copied in by the payment method the user picks.
            	Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
            	outNo = jobj.getString("OrderNo");
            }
        } catch (Exception e2) {
            MyToast.show(this, "未知错误发生，请稍后重试", 0);
            // onBackPressed is overridden below to show CancelDialog, so a bad order opens the
            // cancel prompt rather than closing the screen.
            onBackPressed();
            e2.printStackTrace();
        }
    }

    /**
     * 加载视图文件
     */
    private void findViewById() {
        llZhifubao = (ColorRelativeLayout) findViewById(R.id.ll_zhifubao);
        llWeixin = (ColorRelativeLayout) findViewById(R.id.ll_weixin);
        mBtnPaySubmit = (Button) findViewById(R.id.pay_submit);
        mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);
        secure_pay_select_zhifubao = (ColorImageView) findViewById(R.id.secure_pay_select_zhifubao);
        secure_pay_select_weixin = (ColorImageView) findViewById(R.id.secure_pay_select_weixin);
        setTitle("安全支付");
    }

    /**
     * 视图文件的初始化
     */
    private void initView() {
        llZhifubao.setOnClickListener(this);
        mBtnPaySubmit.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
		// The "money" extra is shown unchanged; the same string is later sent as the Alipay
		// total_fee and, multiplied by 100, as the WeChat total_fee.
		mTvSubjectMoney.setText("￥ " + getIntent().getStringExtra("money"));//￥金额
		// Compares the reported WeChat support level against a fixed minimum; below it, the
		// default selection falls back to Alipay.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;//查询版本好判断是否安装了微信
		if(isPaySupported)
		{
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
			// 1 selects WeChat and 0 selects Alipay; pay_submit reads this value to pick the
			// payment path.
			currentPayIndex=1;
		} else {
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex=0;
		}
    }

    /**
     * 事件监听
     */
	@Override
    public void onClick(View v) {
       switch (v.getId()) {
        case R.id.ll_zhifubao:
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex=0;
        	break;
        case R.id.ll_weixin:
			// Queried again on every tap rather than cached, so the check reflects the WeChat app
			// installed at tap time.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;//查询版本好判断是否安装了微信
			// supportWeiXin is checked before the version; if either check fails, the previous
			// selection and currentPayIndex stay unchanged.
			if(!supportWeiXin) {
				MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
			}else if(!isPaySupported) 
			{
				MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
			} else {
				secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
				secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
				currentPayIndex=1;
			}
        	break;
        case R.id.pay_submit:
			// One analytics event is sent for every submit, followed by a second event naming the
			// chosen method.
			MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
			if(currentPayIndex==0) {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
				payZhifubao();
			} else {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
				payWeixin();
			}
        	break;
		}
    }
    
    /**
     * 微信支付
     */
	private void payWeixin() {
		MyToast.show(this, "支付中，请稍后", 1000);
		// The order parsing and HTTP request run off the main thread through Utils.executeTask.
		Utils.executeTask(new Runnable() {

			public void run() {
				
				try {
					JSONObject jobj = new JSONObject(post);
					outNo = jobj.getString("OrderNo");// 获取订单号
					ordername = jobj.getString("OrderName");// 获取订单名称
					time = jobj.getString("ExpireDesc");// 获取订单有效时间
					duration = jobj.getString("ExpireDate");
					notifyurl = jobj.getString("NotifyAsync");
					// Overwrites the static Keys with this order's partner values, so later
					// readers such as genProductArgs and GetAccessTokenTask see them.
					Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo").getString("AppId");
					Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo").getString("PartnerKey");
					Message msg1 = new Message();
					// The result-screen intent, carrying type 3 and the order details, is stored
					// in ExamApplication.intent rather than started here.
					Intent intent = new Intent(SecureOnePayChoiceActivity.this, SecurePayResultActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("ordername", ordername);
					intent.putExtra("time", time);
					intent.putExtra("duration", duration);
					ExamApplication.intent=intent;
				//2.生成订单请求参数&签名，请求预支付id
				String url=getStringWeixin(jobj.opt("OrderNo"),jobj.optString("NotifyAsync"));
				Log.d("PAY_GET","urlWeiXin :: "+ url);
				HttpDownload httpDownload = new HttpDownload(url);
				// 获取请求结果
				String conString = httpDownload.getContent();
				Log.d("PAY_GET","conString :: "+ conString);
				//解析得到预支付订单号，发起微信支付
				 JSONObject jobjWeixin = new JSONObject(conString);
				
				// A PayReq is built only when MsgCode is 1 and PayPartnerInfoNew is present; every
				// field comes from the server response, and nothing is signed locally on this
				// path.
				if( jobjWeixin.optInt("MsgCode")==1)
				{
					JSONObject PayNewObj= jobjWeixin.optJSONObject("PayPartnerInfoNew");
					if(PayNewObj!=null)
					{
						//3.调用微信支付
						PayReq req = new PayReq();
						req.appId = Utils.getUTF8XMLString(PayNewObj.optString("AppId"));
						req.partnerId = Utils.getUTF8XMLString(PayNewObj.optString("WxPartnerId"));
						req.prepayId =  Utils.getUTF8XMLString(PayNewObj.optString("PrePayId"));
						req.nonceStr = Utils.getUTF8XMLString(PayNewObj.optString("NonceStr"));
						req.timeStamp = Utils.getUTF8XMLString(PayNewObj.optString("Timestamp"));
						req.packageValue = Utils.getUTF8XMLString(PayNewObj.optString("Package"));
						req.sign = Utils.getUTF8XMLString(PayNewObj.optString("Sign"));
						// Hands the request to the WeChat app; the payment outcome is not returned
						// to this method.
						api.sendReq(req);
						}else
						{
							Log.d("PAY_GET","返回错误");
						}
				}
				}catch(Exception e) {
					// Any failure is reported on the main thread, because toasts and dialogs must
					// be touched there.
					runOnUiThread(new Runnable() {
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
	/**
	 * 拼接微信下单的请求地址
	 */
	protected String getStringWeixin(Object wxoderSing,String NotifyAsync)
	{
		   // The format string resource takes two arguments in order: the order number, then the
		   // notify URL.
		   String urlWeiXin=String.format(getString(R.string.url_wxoderSing),wxoderSing,NotifyAsync);
		  return  urlWeiXin;
		  }
	
	/**
     * 支付宝支付
     */
	protected void payZhifubao() {
		mMyDialog.setTextTip("支付中，请稍后");
		// The dialog stays up until either mHandler or the catch below dismisses it.
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
		public void run() {
			
			try {
				JSONObject jobj = new JSONObject(post);
				String outNo = jobj.getString("OrderNo");// 获取订单号
				// Copies the Alipay credentials into Keys; Keys.PRIVATE is used for signing a few
				// lines below.
				Keys.DEFAULT_PARTNER = jobj.getJSONObject("PayPartnerInfo").getString("PartnerId");
				Keys.DEFAULT_SELLER = jobj.getJSONObject("PayPartnerInfo").getString("Seller");
				Keys.PRIVATE = jobj.getJSONObject("PayPartnerInfo").getString("PrivateKey");
				Keys.PUBLIC = jobj.getJSONObject("PayPartnerInfo").getString("PublicKey");
				ordername = jobj.getString("OrderName");// 获取订单名称
				notifyurl = jobj.getString("NotifyAsync");
				time = jobj.getString("ExpireDesc");// 获取订单有效时间
				duration = jobj.getString("ExpireDate");
				// 完整的符合支付宝参数规范的订单信息
				String info = getNewOrderInfo(outNo, ordername, notifyurl, getIntent().getStringExtra("money"));

				// The signature covers only the order text built so far; the encoded sign and the
				// sign type are appended after it. For example, partner="P"&… becomes
				// partner="P"&…&sign="<encoded>"&<signType>.
				String sign = SignUtils.sign(info, Keys.PRIVATE);
				sign = URLEncoder.encode(sign);
				info += "&sign=\"" + sign + "\"&" + UiUtil.getSignType();
				final String orderInfo = info;
				PayTask alipay = new PayTask(SecureOnePayChoiceActivity.this);
				// pay blocks until the user leaves the Alipay flow, which is why this code runs on
				// a worker thread; the raw result string is then posted to mHandler.
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}catch(Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						MyToast.show(SecureOnePayChoiceActivity.this, "支付失败", Toast.LENGTH_SHORT);
						mMyDialog.dismiss();
					}
				});
				e.printStackTrace();
			} 
		}
		});
	}
		
    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper
     * and handleMessage runs on the UI thread.
     */
    Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			@SuppressWarnings("unused")
			Result payResult = new Result((String) msg.obj);
			switch (msg.what) {
			case SDK_PAY_FLAG:
				mMyDialog.dismiss();
				//获取支付宝的反馈结果
				Result resultObj = new Result((String) msg.obj);
				// "9000" counts as success, "8000" shows a pending-confirmation toast and keeps
				// the screen open, and any other status counts as failure and sends two analytics
				// events.
				String resultStatus = resultObj.resultStatus;
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(SecureOnePayChoiceActivity.this, "支付成功", Toast.LENGTH_SHORT);
					SecureOnePayChoiceActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					// -1 is Activity.RESULT_OK, which tells the caller the payment succeeded
					// before this screen finishes.
					setResult(-1);
					finish();
				} else {
					if(TextUtils.equals(resultStatus,"8000")){
						MyToast.show(SecureOnePayChoiceActivity.this, "支付结果确认中", Toast.LENGTH_SHORT);
					}else {
						MyToast.show(SecureOnePayChoiceActivity.this, "支付失败", Toast.LENGTH_SHORT);
					//支付失败的监听埋点
						MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "V2_5_BuyFAIL");
						MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "V2_5_BuyFAIL_BAO");
					}
				}
				break;
			case SUCCESS_ORDER:
				// Starts the token-then-prepay chain; each task dismisses mMyDialog when it ends
				// the flow.
				GetAccessTokenTask getAccessTokenTask = new GetAccessTokenTask();
				getAccessTokenTask.execute();
				break;
			default:
				break;
			}
		}
	};
    /**
     * Written as side effects of genProductArgs each time it runs.
     */
    private long timeStamp;
    private String nonceStr;
    private String packageValue;
	private String resultInfo;

    /**
     * get the order info
     */
    protected String getNewOrderInfo(String outNo,String orderName,String notifyurl,String price) {		
       // Only an exact empty string is replaced; a null name would be concatenated below as the
       // text "null".
       if("".equals(orderName))
       {
    	   orderName=ExamApplication.getInstance().getString(R.string.app_in_name);//订单名称为空时使用默认名称
       }
    	    // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";

        // 商户订单号
        orderInfo += "&out_trade_no=" + "\"" +outNo + "\"";

        // 商品名称
		orderInfo += "&subject=" + "\"" + "(" + getString(com.umeng.umzid.R.string.app_name)
				+ ")" + orderName + "\"";

        // 商品详情
		orderInfo += "&body=" + "\"" + "(" + getString(com.umeng.umzid.R.string.app_name)
				+ "  Android手机客户端)" + orderName + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
		String url = URLEncoder.encode(notifyurl + "?PayType=100");
        orderInfo += "&notify_url=" + "\"" + url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"UTF-8\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"" + "1m" + "\"";

        return orderInfo;
    }

	@Override
	public void onBackTopPressed() {
		// Both back paths show the cancel dialog instead of leaving; the screen closes only after
		// a confirmed cancellation or on payment success.
		MobclickAgent.onEvent(this, "BackTop");
		mCancelDialog.show();
	}

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        mCancelDialog.show();
    }
    
    /**
     * 点击返回的弹窗
     */
    class CancelDialog extends Dialog implements View.OnClickListener{

    	Activity content;
    	TextView tvTitle;
    	TextView tvNegative,tvPositive;
    	
		public CancelDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			// requestWindowFeature must be called before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_view_dialog);
			setCanceledOnTouchOutside(false);//点击其他地方也不解散
            content=context;
			findViewById();
		}
		
		/**
		 * 加载视图及初始化
		 */
		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvTitle = (TextView) findViewById(R.id.tv_message);
			tvTitle.setText("是否取消订单？");
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}
		
		/**
		 * 事件监听
		 */
		@Override
		public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_negative:
                    // mCancelDialog is the outer field created in onCreate, which is this same
                    // instance.
                    mCancelDialog.dismiss();
                    break;
                case R.id.btn_positive:
                    mCancelDialog.dismiss();
                    mMyDialog.show();
                    mMyDialog.setTextTip("正在取消订单，请稍后");
                    mMyDialog.setCancelable(false);
                    Utils.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // HttpUtil.post takes a list of maps holding "key" and "value";
                                // only OrderNo is sent, taken from outNo as set by execute or a
                                // payment attempt.
                                List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
                                HashMap<String, String> map1 = new HashMap<String, String>();
                                map1.put("key", "OrderNo");
                                map1.put("value", outNo);
                                listPost.add(map1);
                                String urlPath = getResources().getString(R.string.url_Webcast_WebcastOrderCancel);//取消订单的接口
                                final String post = HttpUtil.post(urlPath, listPost);
                                // The reply is parsed on the UI thread. MsgCode 1 shows a toast
                                // and finishes the screen; any other code or unparsable JSON shows
                                // the failure toast and keeps the screen open.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jobj = new JSONObject(post);
                                            if (jobj.getInt("MsgCode") == 1) {
                                                MyToast.show(SecureOnePayChoiceActivity.this, "订单取消成功", 0);
                                                finish();
                                                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                                            } else {
                                                MyToast.show(SecureOnePayChoiceActivity.this, "订单取消失败，请联系示例应用客服", 0);
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                            MyToast.show(SecureOnePayChoiceActivity.this, "订单取消失败，请联系示例应用客服", 0);
                                        }
                                        mMyDialog.dismiss();
                                    }
                                });
                            } catch (Exception e2) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.show(SecureOnePayChoiceActivity.this, "取消订单失败，请确保网络连接正确", 0);
                                        mMyDialog.dismiss();
                                        // This calls the overridden onBackPressed, which reopens
                                        // the cancel dialog so the user can try again.
                                        onBackPressed();
                                    }
                                });
                                e2.printStackTrace();
                            }
                        }
                    });
                    break;
            }
		}
	}

    /**
     * Plain holder of view references with no behaviour of its own.
     */
    class ViewHolder {
        TextView TvTitle;
        TextView TextDifficulty;
        CheckedTextView  CheckedTextDone;
        ImageView IvGo;
        Button IvBuy;
    }
    

	/**
	 * Builds the JSON body for the prepay request and, as side effects, refreshes nonceStr,
	 * packageValue and timeStamp. It returns null if anything throws, and callers send that null
	 * as the request entity.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();

		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); // 获取traceId，用于追踪一次支付流程

			json.put("traceid",traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);
			
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			// Spaces are removed, then the text is capped at 32 characters; for example,
			// "(App)Course A" becomes "(App)CourseA".
			String packageBody = ("(" + getString(com.umeng.umzid.R.string.app_name) + ")"+ordername) .replaceAll(" ", "");//交易描述		
			int subLength = 32;			
			if (packageBody.length() > subLength) {
				packageBody = packageBody.substring(0, subLength);
			}
			packageParams.add(new BasicNameValuePair("body",packageBody));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			packageParams.add(new BasicNameValuePair("notify_url",notifyurl+"?PayType=200"));//回调接口
			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner",Keys.PARTNER_ID));
			packageParams.add(new BasicNameValuePair("spbill_create_ip","196.168.1.1"));
			// Converts the money string to whole cents by multiplying by 100 and truncating:
			// "12.5" gives 1250.0, which becomes "1250".
			String total_fee_string = "" + (int)(Float.parseFloat(getIntent().getStringExtra("money"))*100);
			packageParams.add(new BasicNameValuePair("total_fee",total_fee_string));
			packageValue = UiUtil.genPackage(packageParams);
			json.put("package", packageValue);
			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));
			
			// appkey is signed together with the other fields but is not itself put into the JSON;
			// only the resulting app_signature is.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp",String.valueOf(timeStamp)));
			signParams.add(new BasicNameValuePair("traceid",traceId));
			json.put("app_signature", UiUtil.genSign(signParams));
			
			json.put("sign_method", "sha1");
		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}

		return json.toString();

	}
	/**
	 * Second step of the chain: posts the product arguments with the access token to obtain a
	 * prepay id.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, GetPrepayIdResult> {
		private String accessToken;

		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetPrepayIdResult result) {
			// On ERR_OK the result is handed to UiUtil.sendPayReq; the dialog is dismissed whether
			// or not that happens.
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result,api);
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
			// A null or empty response is marked ERR_HTTP and returned without parsing.
			String url = String.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
			String entity = genProductArgs();
			
			Log.d(TAG, "doInBackground, url = " + url);
			Log.d(TAG, "doInBackground, entity = " + entity);
			
			GetPrepayIdResult result = new GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;
				return result;
			}
			
			// Decodes the bytes with the platform default charset.
			String content = new String(buf);
			Log.d(TAG, "doInBackground, content = " + content);
			result.parseFrom(content);
			return result;
		}
	}
	
	/**
	 * First step of the chain: fetches an access token and, on success, starts GetPrepayIdTask
	 * with it.
	 */
	private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken = " + result.accessToken);
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(result.accessToken);
				getPrepayId.execute();
			} else {
				MyToast.show(SecureOnePayChoiceActivity.this, "支付失败", 1);
				// The dialog is dismissed only on failure here, because on success GetPrepayIdTask
				// dismisses it.
				mMyDialog.dismiss();
			}
		}
		

		
		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {

			GetAccessTokenResult result = new GetAccessTokenResult();

			String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
					Keys.APP_ID, Keys.APP_SECRET);
			// 日志中不输出 secret
			String logUrl = url.substring(0, url.indexOf("&secret="));
			Log.d(TAG, "get access token, url = " + logUrl);
			// Calling genProductArgs here also regenerates nonceStr, packageValue and timeStamp,
			// which GetPrepayIdTask replaces again.
			String entity = genProductArgs();
			
			Log.d(TAG, "doInBackground, url = " + logUrl);
			Log.d(TAG, "doInBackground, entity = " + entity);
			
			byte[] buf = WeiXinUtil.httpPost(url,entity);
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;
				return result;
			}

			String content = new String(buf);
			result.parseFrom(content);
			return result;
		}
	}
	/**
	 * Parses the token response; localRetCode stays ERR_OTHER until parseFrom runs.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;

		public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {

			// Null or empty content is treated as a JSON error without attempting to parse.
			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = UiUtil.LocalRetCode.ERR_JSON;
				return;
			}

			try {
				JSONObject json = new JSONObject(content);
				// Whether access_token is present decides success. A missing expires_in, errcode
				// or errmsg throws, and the catch sets ERR_JSON on either branch.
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
}
