/*
 * Shows a full-screen dialog with a head teacher's avatar, name and WeChat id, and closes it after
 * a visible eight-second countdown. The constructor builds the views, installs a dismiss listener,
 * starts a java.util.Timer and calls show(), so the dialog is already visible when the constructor
 * returns. Once a second the timer thread sends message 0 to TimerHandler, which updates the time
 * label and, when the count runs out, dismisses the dialog and notifies the Listener. The submit
 * button takes the same exit early, while the close button and outside touches only dismiss.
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

public class AddWeiXinKaoqianDialog extends Dialog implements View.OnClickListener {
    private TextView teacher_name, submit, weixin_hao, time;
    private Context mContext;
    private ImageView close, head_icon;
    private HeadMasterInfo mHeadMasterInfo;
    /**
     * Passed unchanged to WeChatStatisticsUtils as the source argument when openWeixin runs.
     */
    private int source;

    private int n = 8;// 倒计时秒数,到0时自动关闭对话框
    private Timer mTimer;// 声明定时器

    /**
     * Called when the countdown ends or submit is tapped. It may be null, and then those paths
     * only dismiss.
     */
    private Listener mListener;

    public interface Listener {
        void onAddWeiXin();
    }

    public AddWeiXinKaoqianDialog(Context context, HeadMasterInfo mHeadMasterInfo, int source, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        this.source = source;
        this.mListener = mListener;
        this.mHeadMasterInfo = mHeadMasterInfo;
        init(context);
    }

    /**
     * The order of these steps matters. requestWindowFeature must run before setContentView, and
     * initView needs the content view to find its widgets. TimerHandler is already assigned here
     * because field initializers run before the constructor body.
     */
    private void init(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_kaoqian_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stopping the timer and dropping queued ticks on every dismissal keeps a late
                // tick from reaching the n == 0 branch and calling the listener after the dialog
                // has already closed.
                if (mTimer != null) {//自动关闭窗口.关闭定时器
                    mTimer.cancel();// 定时器关闭
                }
                if (TimerHandler != null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        mTimer = createTimer();
        show();
    }

    private void initView() {
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        head_icon = (ImageView) findViewById(R.id.head_icon);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        // mHeadMasterInfo must be non-null, or construction fails on this line.
        weixin_hao.setText(mHeadMasterInfo.weChat);
        teacher_name.setText(mHeadMasterInfo.masterName);
        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, head_icon, Utils.optionshead);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit:
                // Cancelling before dismiss means no queued tick can also reach the n == 0 branch
                // and call the listener a second time.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (TimerHandler != null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
                dismiss();
                if (mListener != null) {
                    mListener.onAddWeiXin();
                }
                break;
        }
    }

    /**
     * Dismisses first, records a statistics event, and then compares the installed WeChat's
     * reported API level with a fixed threshold. Below the threshold it shows a toast and stops;
     * otherwise it logs an analytics event and launches the app's launcher activity.
     */
    private void openWeixin() {
        dismiss();
        WeChatStatisticsUtils.getInstence().execute(mContext, source, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        int wxSdkVersion = api.getWXAppSupportAPI();
        boolean isWxInstalled = true;
        if (wxSdkVersion >= 570425345) {
            isWxInstalled = true;
        } else {
            isWxInstalled = false;
        }
        if (!isWxInstalled) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the dialog.
     * Ticks from the Timer thread are therefore handled, and views updated, on that thread.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // n starts at 8 and the first tick comes at 0 ms. The first eight ticks show
                    // 8s down to 1s, and the ninth tick, about 8 seconds in, finds n == 0 and
                    // closes the dialog.
                    if (n == 0) {// 到时间，自动关闭了
                        mTimer.cancel();// 定时器关闭
                        dismiss();
                        if (mListener != null) {
                            mListener.onAddWeiXin();
                        }
                    } else {
                        time.setText(n + "s");
                        n--;
                    }
                    break;
            }
        }
    };

    private Timer createTimer() {
        // Resets the count so that each new timer starts from 8.
        n = 8;
        Timer t = new Timer();
        t.schedule(
                new TimerTask() {

                    @Override
                    public void run() {
                        TimerHandler.sendEmptyMessage(0);
                    }
                }, 0, 1000);// 0s后开始，每隔1s执行一次
        return t;
    }
}
