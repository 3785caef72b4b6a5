/*
 * Runs a one-yuan purchase payment dialog that lets the user pay a server-created order through
 * Alipay or WeChat. onCreate reads the order JSON ("post") and the price from the launching
 * Intent, and execute checks the order before anything can be paid. The submit button sends
 * tracking requests and then calls payZhifubao or payWeixin, which do network and signing work on
 * Utils.executeTask threads. Each path copies partner credentials from the order JSON into static
 * Keys fields that later steps read. The Alipay result returns to the UI thread through mHandler,
 * and backing out sends an order-cancel request for outNo.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.BaseFragmentActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.UiUtil.GetPrepayIdResult;
import com.solvito.tiku.util.UiUtil.LocalRetCode;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeiXinUtil;
import com.solvito.tiku.view.MyDialogRed;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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
 * Activity styled as a dialog whose state is filled in order: the Intent extras in onCreate, then
 * the post JSON in execute, then the pay methods. The handler and the background tasks read that
 * state afterwards.
 */
public class OneYuanPayDialog extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Message code that starts the GetAccessTokenTask → GetPrepayIdTask chain in mHandler. No code
     * in this class sends it.
     */
    private static final int SUCCESS_ORDER = 3;
    /**
     * Message code used by payZhifubao to hand the Alipay result string to mHandler.
     */
    protected static final int SDK_PAY_FLAG = 1;
    private MyDialogRed mMyDialog;
    private TextView mSubmit;
    private RelativeLayout weixin_layout, zhifubao_layout, ContentLayout;
    private ImageView weixin_checkbox, zhifubao_checkbox;

    /**
     * Raw order JSON from the "post" Intent extra. execute, both pay methods, mHandler and
     * genProductArgs all parse it again.
     */
    protected String post;
    protected String notifyurl;
    protected String outNo;
    /**
     * 1 selects Alipay and 2 selects WeChat. It starts at 1 to match Alipay being the default
     * choice, and onClick only switches it.
     */
    private int payType = 1;
    private double money;
    protected String ordername = "";
    /**
     * NoticeId, Channel and SourceType come from the Intent when it has them and are passed
     * unchanged to every StatisticRunnable and to the result Intent. Their defaults are -1, -1 and
     * 100.
     */
    private int NoticeId = -1;
    private int Channel = -1;
    private int SourceType = 100;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setType(0);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.one_yuan_pay_dialog);
        setTitle("");
        hidenTitleBar();
        if (getIntent().hasExtra("NoticeId")) {
            NoticeId = getIntent().getIntExtra("NoticeId", -1);
        }
        if (getIntent().hasExtra("Channel")) {
            Channel = getIntent().getIntExtra("Channel", -1);
        }
        if (getIntent().hasExtra("SourceType")) {
            SourceType = getIntent().getIntExtra("SourceType", 100);
        }
        setLinearContentBg(R.color.xn_black_half);
        // Publishes this activity through a static field of ExamApplication, so code outside this
        // class can reach it.
        ExamApplication.payChoiceActivity = this;
        initView();
        // execute must run after initView, because its failure paths dismiss mMyDialog, which
        // initView creates.
        execute();
    }

    private void initView() {
        // Registers with the Keys.APP_ID value held at this moment. payWeixin later overwrites
        // Keys.APP_ID but does not register again.
        api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // Price in currency units, defaulting to 0. payZhifubao sends it as text, and
        // genProductArgs converts it to hundredths.
        money = getIntent().getDoubleExtra("Price", 0);
        mMyDialog = new MyDialogRed(OneYuanPayDialog.this, R.style.dialog, true);
        ContentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
        ContentLayout.setOnClickListener(this);
        zhifubao_layout = (RelativeLayout) findViewById(R.id.zhifubao_layout);
        weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
        zhifubao_layout.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);
        zhifubao_checkbox = (ImageView) findViewById(R.id.zhifubao_checkbox);
        weixin_checkbox = (ImageView) findViewById(R.id.weixin_checkbox);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ContentLayout:
                // A tap on the content layout behaves exactly like Back and also cancels the
                // order.
                onBackTopPressed();
                break;
            case R.id.zhifubao_layout:
                payType = 1;
                zhifubao_checkbox
                        .setImageResource(R.drawable.oneyuan_ic_selected);
                weixin_checkbox.setImageResource(R.drawable.oneyuan_ic_normal);
                break;
            case R.id.weixin_layout:
                // WeChat is selectable only when the installed app reports an API level at or
                // above this constant. Otherwise a toast is shown, and payType and both checkbox
                // images stay as they were.
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupported) {
                    MyToast.show(getApplicationContext(),
                            "您的手机不支持微信支付,检查是否安装微信", 0);
                } else {
                    payType = 2;
                    zhifubao_checkbox
                            .setImageResource(R.drawable.oneyuan_ic_normal);
                    weixin_checkbox
                            .setImageResource(R.drawable.oneyuan_ic_selected);
                }
                break;
            case R.id.submit:

                // Every submit sends a statistics step 5 and a purchase report step 3 before
                // paying, whichever method is chosen. Both requests run in the background and do
                // not wait for each other.
                com.solvito.tiku.util.Utils.executeTask(new StatisticRunnable(
                        OneYuanPayDialog.this, Channel, NoticeId, 5, SourceType));

                com.solvito.tiku.util.Utils
                        .executeTask(new SaveOnepurchaseReportRunnable(3));
                if (payType == 1) {
                    payZhifubao();
                } else if (payType == 2) {
                    payWeixin();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shares its body with onBackPressed. The cancel request reads outNo when the runnable runs,
     * so it needs execute to have stored the order number.
     */
    public void onBackTopPressed() {
        // 返回键功能
        com.solvito.tiku.util.Utils.executeTask(new OrderCancelRunnable());
        Utils.hideSoftInputFromWindow(this);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
    }

    @Override
    public void onBackPressed() {
        // 返回键功能
        com.solvito.tiku.util.Utils.executeTask(new OrderCancelRunnable());
        Utils.hideSoftInputFromWindow(this);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
    }

    /**
     * Steps: parse the order, publish the credentials, prepare the result Intent, ask the server
     * for signed WeChat parameters, then hand a PayReq to the WeChat SDK. Unlike payZhifubao, this
     * path does not show mMyDialog.
     */
    protected void payWeixin() {
        MyToast.show(OneYuanPayDialog.this, "支付中，请稍后", 1000);
        com.solvito.tiku.util.Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                JSONObject jobj;

                try {
                    // getString throws when a key is missing. Any missing field below ends in the
                    // catch block's "生成订单失败" toast, and no request is sent.
                    jobj = new JSONObject(post);
                    outNo = jobj.getString("OrderNo");

                    ordername = jobj.getString("OrderName");
                    notifyurl = jobj.getString("NotifyAsync");
                    // The credentials go into process-wide static fields. GetAccessTokenTask and
                    // genProductArgs read APP_ID, APP_SECRET, APP_KEY and PARTNER_ID from there,
                    // not from this JSON.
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

                    // The result screen's Intent is built now, before the payment is sent, and is
                    // stored in ExamApplication.intent instead of being started here. The "type"
                    // extra is 3 for this flow.
                    Intent intent = new Intent(OneYuanPayDialog.this,
                            SecurePayResultActivity.class);
                    intent.putExtra("ordername", ordername);
                    intent.putExtra("duration", jobj.optString("ExpireDate"));
                    intent.putExtra("time", jobj.optString("ExpireDesc"));
                    intent.putExtra("type", 3);

                    intent.putExtra("Channel", Channel);
                    intent.putExtra("NoticeId", NoticeId);
                    intent.putExtra("SourceType", SourceType);

                    com.solvito.tiku.util.Utils.executeTask(new StatisticRunnable(
                            OneYuanPayDialog.this, Channel, NoticeId, 6,
                            SourceType));

                    ExamApplication.intent = intent;
                    // OrderNo is known to exist at this point, because getString at the start of
                    // this block would already have thrown without it.
                    String urlWeiXin = getStringWeixin(jobj.opt("OrderNo"),
                            jobj.optString("NotifyAsync"));
                    Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
                    HttpDownload httpDownload = new HttpDownload(urlWeiXin);
                    String conString = httpDownload.getContent();
                    Log.d("PAY_GET", "conString :: " + conString);
                    JSONObject jobjWeixin = new JSONObject(conString);
                    // Only MsgCode 1 together with a PayPartnerInfoNew object leads to sendReq.
                    // Any other reply is only logged, and the user sees no message.
                    if (jobjWeixin.optInt("MsgCode") == 1) {
                        JSONObject PayNewObj = jobjWeixin
                                .optJSONObject("PayPartnerInfoNew");
                        if (PayNewObj != null) {
                            // Every field of the request comes from the server reply. Nothing is
                            // signed on the device in this path.
                            PayReq req = new PayReq();
                            req.appId = Utils.getUTF8XMLString(PayNewObj.optString("AppId"));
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
                    // The toast and dismiss must run on the UI thread because this catch block
                    // runs on the executor thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MyToast.show(OneYuanPayDialog.this, "生成订单失败", 0);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Formats the R.string.url_wxoderSing pattern with two arguments, the order number and then
     * the async notify URL, in that order.
     */
    protected String getStringWeixin(Object wxoderSing, String NotifyAsync) {
        String urlWeiXin = String.format(
                getString(R.string.url_wxoderSing), wxoderSing, NotifyAsync);
        return urlWeiXin;
    }

    /**
     * Background GET that reports a purchase step number to the server. The reply is read and
     * thrown away, and failures are only logged.
     */
    class SaveOnepurchaseReportRunnable implements Runnable {
        int steptype;
        SaveOnepurchaseReportRunnable(int steptype) {
            this.steptype = steptype;
        }
        @Override
        public void run() {
            // The step number is formatted into the URL resource as a string; for example,
            // steptype 3 becomes "3".
            String url = getString(R.string.url_saveonepurchasereport, ""+this.steptype);

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows mMyDialog first. It stays up until mHandler handles SDK_PAY_FLAG, because no other
     * path in this method dismisses it.
     */
    protected void payZhifubao() {
        mMyDialog.setTextTip("正在处理订单，请稍后");
        mMyDialog.show();
        com.solvito.tiku.util.Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                try {

                    JSONObject jobj = new JSONObject(post);
                    // These local outNo and notifyurl variables hide the fields of the same name.
                    // This path therefore uses NotifyAsyncAli and leaves the field notifyurl as it
                    // was.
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
                    String notifyurl = jobj.getString("NotifyAsyncAli");

                    // money + "" turns a price of 1.0 into "1.0", which is sent as total_fee.
                    String info = getNewOrderInfo(outNo, ordername, notifyurl,
                            money + "");

                    // The RSA signature covers the order string without the sign fields, so the
                    // sign and sign_type parameters must be appended only after signing. The
                    // signature is URL-encoded before it is placed between quotes.
                    String sign = SignUtils.sign(info, Keys.PRIVATE);
                    sign = URLEncoder.encode(sign);
                    info += "&sign=\"" + sign + "\"&" + getSignType();
                    final String orderInfo = info;
                    PayTask alipay = new PayTask(OneYuanPayDialog.this);
                    // The call's return value is the Alipay result string. Because this runs off
                    // the main thread, the result is passed to mHandler as a Message, and all UI
                    // work happens there.
                    final String result = alipay.pay(orderInfo);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    MyToast.show(getApplicationContext(),
                            "支付失败", 0);
                }
            }
        });
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Builds the Alipay order string with every value in double quotes. Each sN variable carries
     * its value plus the closing quote, and the return statement adds the opening key="... For
     * example, partner P1, order 42, name A and price 1.0 give
     * partner="P1"&out_trade_no="42"&subject="A"&body="A"&total_fee="1.0"&notify_url="…".
     */
    protected String getNewOrderInfo(String outNo, String orderName,
                                     String notifyurl, String price) {
        // Only an exactly empty name is replaced by the app name resource. The subject and body
        // are always the same text.
        if ("".equals(orderName)) {
            orderName = ExamApplication.getInstance().getString(
                    R.string.app_in_name);
        }
        String s = Keys.DEFAULT_PARTNER + "\"";
        String s1 = outNo + "\"";
        String s2 = orderName + "\"";
        String s3 = orderName + "\"";
        String s4 = price + "\"";
        // ?PayType=100 is added before the URL is encoded, so the whole notify URL, query
        // included, is percent-encoded inside the quotes.
        String s5 = URLEncoder.encode(notifyurl + "?PayType=100") + "\"";
        String s6 = Keys.DEFAULT_SELLER + "\"";

        return "partner=\"" + s + "&out_trade_no=\"" + s1 + "&subject=\"" + s2
                + "&body=\"" + s3 + "&total_fee=\"" + s4 + "&notify_url=\""
                + s5 + "&service=\"mobile.securitypay.pay\""
                + "&_input_charset=\"UTF-8\"&payment_type=\"1\"&seller_id=\""
                + s6 + "&it_b_pay=\"1m\"";
    }

    /**
     * A Handler built in a field initializer without a Looper is bound to the thread that
     * constructs the activity, the main thread. That lets it dismiss dialogs and finish safely.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result resultObj = new Result((String) msg.obj);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    mMyDialog.dismiss();
                    Result result = new Result((String) msg.obj);
                    // 获取交易状态码
                    String tradeStatus = resultObj.resultStatus;
                    try {
                        // Re-reads OrderName from post. A parse failure is only logged, and
                        // ordername keeps its previous value.
                        JSONObject jobj = new JSONObject(post);
                        ordername = jobj.getString("OrderName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Statistics step 6 is sent for every Alipay result, success or failure,
                    // before the status is checked.
                    com.solvito.tiku.util.Utils.executeTask(new StatisticRunnable(
                            OneYuanPayDialog.this, Channel, NoticeId, 6, SourceType));

                    // Only status "9000" sets RESULT_OK for the caller. Every outcome finishes the
                    // activity: "9000" does so here, and "8000" and all other codes do so after
                    // their toast.
                    if (TextUtils.equals(tradeStatus, "9000")) {
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.animation,
                                R.anim.fast_fade_out);
                        break;
                    } else if (TextUtils.equals(tradeStatus, "8000")) {
                        // “8000”代表支付结果确认中
                        MyToast.show(OneYuanPayDialog.this, "支付结果确认中", 0);
                    } else {
                        MyToast.show(OneYuanPayDialog.this, "支付失败", 0);
                    }
                    finish();
                    overridePendingTransition(R.anim.animation,
                            R.anim.fast_fade_out);
                    break;
                }
                case SUCCESS_ORDER: {
                    new GetAccessTokenTask().execute();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main thread from onCreate, so each runOnUiThread here runs at once. It checks
     * the order before the user can pay and stores outNo for the cancel request.
     */
    private void execute() {
        try {
            post = getIntent().getStringExtra("post");

            JSONObject jobj = new JSONObject(post);
            // A missing MsgCode throws and goes to the catch block, which calls onBackPressed and
            // so also sends the cancel request. A MsgCode other than 1 only shows the toast and
            // finishes, and no cancel is sent.
            if (jobj.getInt("MsgCode") == 1) {
                Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo")
                        .getString("WxPartnerId");
                outNo = jobj.getString("OrderNo");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        MyToast.show(OneYuanPayDialog.this, "未知错误发生，请稍后重试",
                                0);
                        mMyDialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.animation,
                                R.anim.animation_right_out);
                    }
                });
            }

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    MyToast.show(OneYuanPayDialog.this, "未知错误发生，请稍后重试",
                            0);
                    mMyDialog.dismiss();
                    onBackPressed();
                }
            });

            e.printStackTrace();
        }

    }

    /**
     * Result holder for the token request. localRetCode is the only field callers check, and
     * accessToken is set only when it is ERR_OK.
     */
    private static class GetAccessTokenResult {

        private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

        public int errCode;
        public String accessToken;
        public int expiresIn;
        public String errMsg;

        /**
         * Stays ERR_OTHER unless doInBackground marks an HTTP failure or parseFrom runs.
         */
        public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

        public void parseFrom(String content) {

            // A null or empty body counts as a JSON error, not an HTTP error. doInBackground has
            // already handled the empty-buffer case itself.
            if (content == null || content.length() <= 0) {
                localRetCode = LocalRetCode.ERR_JSON;
                return;
            }

            try {

                JSONObject json = new JSONObject(content);

                // The presence of access_token alone decides success. Otherwise errcode and errmsg
                // are read, and if either is missing the catch block still sets ERR_JSON.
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
     * First step of the chain that SUCCESS_ORDER starts. Its doInBackground fetches a token, and
     * onPostExecute, on the UI thread, starts GetPrepayIdTask only when the token was parsed.
     */
    private class GetAccessTokenTask extends
            AsyncTask<Void, Void, GetAccessTokenResult> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(GetAccessTokenResult result) {
            if (result.localRetCode == LocalRetCode.ERR_OK) {
                GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
                        result.accessToken);
                getPrepayId.execute();
            } else {
                MyToast.show(OneYuanPayDialog.this, "订单处理失败",
                        1);
                mMyDialog.dismiss();
            }
        }

        @Override
        protected GetAccessTokenResult doInBackground(Void... params) {

            final GetAccessTokenResult result = new GetAccessTokenResult();

            // APP_ID and APP_SECRET are the static values that payWeixin last copied from the
            // order JSON.
            final String url = String
                    .format("https://api.weixin.qq.com/cgi-bin/token?"
                            + "grant_type=client_credential&appid=%s&secret=%s", Keys.APP_ID, Keys.APP_SECRET);

            // Treats a null or empty response body as ERR_HTTP, so parseFrom only sees a non-empty
            // body.
            byte[] buf = WeiXinUtil.httpGet(url);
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
     * Second step: posts the product arguments with the token and, on ERR_OK, hands the parsed
     * result to UiUtil.sendPayReq with the registered api.
     */
    private class GetPrepayIdTask extends
            AsyncTask<Void, Void, GetPrepayIdResult> {

        private String accessToken;

        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(GetPrepayIdResult result) {
            if (result.localRetCode == LocalRetCode.ERR_OK) {
                UiUtil.sendPayReq(result, api);
            } else {
                MyToast.show(OneYuanPayDialog.this, "订单处理失败", 1);
            }
            // The dialog is dismissed on success and on failure, so this is where the chain's
            // progress ends.
            mMyDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected GetPrepayIdResult doInBackground(Void... params) {

            String url = String.format(
                    "https://api.weixin.qq.com/pay/genprepay?access_token=%s",
                    accessToken);
            // genProductArgs returns null if building the JSON threw, and that null is posted as
            // the body.
            String entity = genProductArgs();

            final GetPrepayIdResult result = new GetPrepayIdResult();
            byte[] buf = WeiXinUtil.httpPost(url, entity);
            if (buf == null || buf.length == 0) {
                result.localRetCode = LocalRetCode.ERR_HTTP;
                return result;
            }

            String content = new String(buf);
            result.parseFrom(content);
            return result;
        }
    }

    private String nonceStr;
    private long timeStamp;
    private String packageValue;

    /**
     * Builds the prepay request JSON and records nonceStr, timeStamp and packageValue in fields.
     * Each value is put in the JSON and also fed to the signature, so both must use the same
     * value. It reads notifyurl and outNo, which payWeixin and execute set.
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
            try {
                // The name comes fresh from post. If parsing fails, the ordername already stored
                // is used, which is "" when nothing set it before.
                ordername = new JSONObject(post).getString("OrderName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Spaces are removed before the 32-character limit is applied. For example, a
            // 40-character name without spaces keeps only its first 32 characters.
            String name = ordername.replaceAll(" ", "");
            if (name.length() > 32) {
                name = name.substring(0, 32);
            }
            packageParams.add(new BasicNameValuePair("body", name));
            packageParams.add(new BasicNameValuePair("fee_type", "1"));
            packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
            packageParams.add(new BasicNameValuePair("notify_url", notifyurl
                    + "?PayType=200"));
            packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
            packageParams.add(new BasicNameValuePair("partner",
                    Keys.PARTNER_ID));

            packageParams.add(new BasicNameValuePair("spbill_create_ip",
                    "196.168.1.1"));

            // Converts the price to an integer count of hundredths: money 1.0 gives 100, so
            // total_fee is "100".
            String price = ((int) (money * 100)) + "";
            packageParams.add(new BasicNameValuePair("total_fee", price));

            packageValue = UiUtil.genPackage(packageParams);

            json.put("package", packageValue);

            timeStamp = UiUtil.genTimeStamp();

            json.put("timestamp", String.valueOf(timeStamp));

            // 签名
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            // The signature covers appid, appkey, noncestr, package, timestamp and traceid, using
            // the same nonce, package and timestamp written into the JSON above.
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
            // Any failure while building gives null instead of a partial JSON string.
            return null;
        }

        return json.toString();
    }

    /**
     * Background POST of the current outNo as the single OrderNo form field to the
     * url_order_cancel resource. Errors are only logged, and the activity finishes whether or not
     * the request succeeds.
     */
    class OrderCancelRunnable implements Runnable {

        @Override
        public void run() {
            try {
                List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();

                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("key", "OrderNo");
                // Reads the outNo field when the runnable runs. It is null if execute never got as
                // far as reading OrderNo.
                map1.put("value", outNo);

                listPost.add(map1);

                String urlPath = getResources()
                        .getString(R.string.url_order_cancel);
                HttpUtil.post(urlPath, listPost);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
