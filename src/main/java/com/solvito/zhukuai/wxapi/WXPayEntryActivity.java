/*
 * Shows the result of a WeChat payment and reacts to it. onCreate fills the order summary from the
 * Intent held in ExamApplication.intent, chosen by its "type" extra. It then builds the IWXAPI and
 * hands it the launching intent, and onNewIntent repeats that hand-off for later intents. The SDK
 * calls back onResp, which switches between the info and error panels, logs analytics events,
 * reports success and closes ExamApplication.payChoiceActivity. On success a background runnable
 * queries a URL and posts to mFuWuHandler, which shows FuWuDialog3 only when the reply's MsgCode
 * is not 1.
 */
package com.solvito.zhukuai.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.zhukuai.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity  implements IWXAPIEventHandler{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	private LinearLayout ll_Error;
    private ScrollView slv_Info;
    private TextView mTvTime;
    private TextView mTvOrderName;
    private TextView mTvDuration;
    private Button mBtnSubmit;
    /**
     * Set by onResp: true after errCode 0, false after any other code.
     */
    private boolean success = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_securepay_result);
		ll_Error = (LinearLayout) findViewById(R.id.ll_error);
        slv_Info = (ScrollView) findViewById(R.id.slv_info);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvOrderName = (TextView) findViewById(R.id.tv_ordername);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        setTitle("安全支付");
        // The "type" extra is read from the shared static ExamApplication.intent, not from
        // getIntent(). A missing extra yields -1, so no branch runs and the layout keeps its
        // defaults; type 2 shows purchase time, order name and duration.
        if (ExamApplication.intent.getIntExtra("type", -1) == 2) {
            // The time extra is HTML-escaped before it goes inside the font tag, so characters
            // such as < or & show literally instead of becoming markup; String.valueOf turns a
            // missing extra into the text "null".
            mTvTime.setText(Html
                    .fromHtml("购买时长"
                            + "  :"
                            + "    <font color='"
                            + getResources().getString(R.color.new_color8)
                            + "'>"
                            + TextUtils.htmlEncode(String.valueOf(
                                    ExamApplication.intent.getStringExtra("time")))
                            + "</font>"));
            mTvOrderName.setText(ExamApplication.intent
                    .getStringExtra("ordername"));
            mTvDuration.setText(ExamApplication.intent
                    .getStringExtra("duration"));
            TextView tvLimittime = (TextView) findViewById(R.id.tv_limittime);
            tvLimittime.setText("有效日期：");
        } else if (ExamApplication.intent.getIntExtra("type", -1) == 1) {
            mTvTime.setVisibility(View.GONE);
            TextView tvLimittime = (TextView) findViewById(R.id.tv_limittime);
            tvLimittime.setText("有效期至：");
            mTvDuration.setText(ExamApplication.intent
                    .getStringExtra("ExpireDesc"));
            mTvOrderName.setText(ExamApplication.intent
                    .getStringExtra("ordername"));
        } else if (ExamApplication.intent.getIntExtra("type", -1) == 3) {
            setResult(RESULT_OK);
            finish();
        } else if (ExamApplication.intent.getIntExtra("type", -1) == 4) {
            sendBroadcast(new Intent("one.yuan.success"));
        	finish();
        }
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish() so the custom exit
                // animation applies to this close.
                finish();
                overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
            }

        });
		// The API must exist before handleIntent, which parses the intent this activity was
		// started with and calls back onReq or onResp on this object.
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);

    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest intent, since a reused activity
		// receives it here rather than in onCreate.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付结果
		if (resp.getType() == 5) {

			// Any non-zero errCode counts as failure: the order info is hidden, the error panel is
			// shown and two failure events are sent.
			if (resp.errCode != 0) { // 支付失败
                success = false;
                slv_Info.setVisibility(View.GONE);
                ll_Error.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(this, "V2_5_BuyFAIL_WX");
                MobclickAgent.onEvent(this, "V2_5_BuyFAIL");
            } else { // 支付成功
                MobclickAgent.onEvent(WXPayEntryActivity.this, "V2_5_BuySuccess");
                MobclickAgent.onEvent(WXPayEntryActivity.this, "V2_5_BuySuccess_WX");
                //上报支付成功
                Utils.executeTask(new StatisticRunnable(this,ExamApplication.StatisticRunnable_Channel,
                        ExamApplication.StatisticRunnable_NoticeId,6,ExamApplication.StatisticRunnable_SourceType));
                success = true;
                slv_Info.setVisibility(View.VISIBLE);
                ll_Error.setVisibility(View.GONE);
                Toast.makeText(
                        getApplicationContext(), "支付成功", Toast.LENGTH_SHORT)
                        .show();
                // Closes the payment-choice screen with RESULT_OK through the static reference
                // kept in ExamApplication, so whatever opened it sees the purchase as done.
                ExamApplication.payChoiceActivity.setResult(RESULT_OK);
                ExamApplication.payChoiceActivity.finish();
                // The follow check runs through Utils.executeTask, and its result comes back
                // through mFuWuHandler.
                Utils.executeTask(new FuWuIsFollowRunnable());
            }

		}
	}


    /** 查询是否已关注服务号 */
    private class FuWuIsFollowRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload download = new HttpDownload(url);
                // 回调结果
                String result = download.getContent();
                // 解析返回的json串
                JSONObject jsonObject = new JSONObject(result);
                // optInt gives 0 when MsgCode is missing, which falls to the else branch, sends 2
                // and so shows the dialog.
                int MsgCode = jsonObject.optInt("MsgCode");

                if (MsgCode == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Any failure, such as a network error or bad JSON, sends 1, so no dialog appears
                // when the check cannot be made.
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }

    /** 未关注服务号时弹出提示框 */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The handler is created while the activity is constructed, so its messages are
            // handled on the main thread, where the dialog can be built.
            switch (msg.what) {
                // 2 means the reply's MsgCode was not 1; only then is FuWuDialog3 shown, with
                // argument 1.
                case 2:
                    FuWuDialog3 mFuWuDialog3 = new FuWuDialog3(
                            WXPayEntryActivity.this, 1);
                    mFuWuDialog3.show();
                    break;
                default:
                    break;
            }
        }
    };
}
