/*
 * Displays a full-screen dialog with a head master's avatar, name and WeChat ID and an
 * eight-second countdown. The dialog closes and calls the Listener when the count ends or the
 * submit button is pressed. The constructor sets up and shows the dialog, so it must be called on
 * a thread with a Looper. A java.util.Timer posts one tick a second to TimerHandler, which owns
 * all view updates. The dismiss listener stops the ticks whenever the dialog closes by another
 * route.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AddWeiXinKaoqian2Dialog extends Dialog implements View.OnClickListener {

    private TextView teacher_name, time, weixin_hao, submit;
    private ImageView head_icon, close;
    private Context mContext;
    private Timer mTimer;
    private HeadMasterInfo mHeadMasterInfo;
    /**
     * Remaining seconds; reset to 8 in createTimer and decremented once per tick down to 0.
     */
    private int countdown = 8;
    /**
     * Sent with action code 2 to WeChatStatisticsUtils by openWeixin.
     */
    private int source;

    private Listener mListener;

    public AddWeiXinKaoqian2Dialog(Context context, HeadMasterInfo headMasterInfo, int source, AddWeiXinKaoqian2Dialog.Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.source = source;
        mListener = listener;
        mHeadMasterInfo = headMasterInfo;
        init(context);
    }

    private void init(Context context) {

        mContext = context;
        // Has to run before setContentView, which locks the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_kaoqian2_dialog);
        // An outside touch goes through the dismiss listener, so it does not call onAddWeiXin.
        setCanceledOnTouchOutside(true);
        initView();
        // Cancels the Timer and removes queued ticks, so no message reaches the zero branch after
        // a close without submit.
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (TimerHandler != null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }

            }
        });
        // Placed after initView because the first tick fires at once and writes to the time view.
        mTimer = createTimer();

        this.show();
    }

    private void initView() {
        teacher_name = (TextView) this.findViewById(R.id.teacher_name);
        close = (ImageView) this.findViewById(R.id.close);
        close.setOnClickListener(this);
        head_icon = (ImageView) this.findViewById(R.id.head_icon);
        time = (TextView) this.findViewById(R.id.time);
        weixin_hao = (TextView) this.findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        teacher_name.setText(mHeadMasterInfo.masterName);
        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, head_icon, Utils.optionshead);

        submit = (TextView) this.findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.submit:
                // Stopping ticks before dismiss keeps the Listener call below the only one.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (TimerHandler != null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }

                this.dismiss();
                if (mListener != null)
                    mListener.onAddWeiXin();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses and records the statistic first. It then launches WeChat's launcher activity in a
     * new task only when the SDK support level reaches a fixed value; otherwise it shows a toast.
     */
    private void openWeixin() {
        this.dismiss();
        WeChatStatisticsUtils.getInstence().execute(mContext, source, 2);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
                Keys.APP_ID);
        wxApi.registerApp(Keys.APP_ID);
        boolean isWXAppSupportAPI = wxApi.getWXAppSupportAPI() >= 0x22000001;
        // 判断是否安装微信
        if (!isWXAppSupportAPI) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");
        Intent i = new Intent();
        ComponentName cn = new ComponentName(
                "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setComponent(cn);
        mContext.startActivity(i);
    }

    /**
     * The no-argument Handler is tied to the constructing thread's Looper. Worked example: ticks
     * at 0 to 7 seconds display 8s to 1s. At 8 seconds countdown is 0, so the timer stops, the
     * dialog closes and the Listener is notified.
     */
    Handler TimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (countdown == 0) {
                    mTimer.cancel();
                    AddWeiXinKaoqian2Dialog.this.dismiss();
                    if (mListener != null)
                        mListener.onAddWeiXin();
                } else {
                    time.setText(countdown + "s");
                    countdown--;
                }
            }
        }
    };

    /**
     * The TimerTask runs on the Timer's background thread, so it only posts message 0 and leaves
     * the view work to TimerHandler.
     */
    private Timer createTimer() {
        countdown = 8;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    public interface Listener {
        void onAddWeiXin();
    }
}
