/*
 * Shows a full-screen dialog with a teacher's avatar, name and WeChat ID, then counts down from 8
 * seconds before closing itself and notifying the caller's Listener. The constructor builds the
 * views, starts a java.util.Timer that posts message 0 to TimerHandler once a second, and shows
 * the dialog, so callers never call show() themselves. Each tick updates the time label and
 * decrements remainingSeconds on the handler's thread. When the count reaches zero the timer is
 * cancelled, the dialog is dismissed and onAddWeiXin fires. Tapping submit does the same at once;
 * the close button or an outside touch only dismisses, and the dismiss listener stops the timer
 * and clears queued ticks.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.info.HeadMasterInfo2;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @see 老师微信 对话框
 */
public class AddWeiXinVodDialog extends Dialog implements
        View.OnClickListener {
    private ImageView close;                // 关闭按钮
    private Context mContext;
    private CircleImageView head;           // 老师头像
    private TextView teacher_name;          // 老师名字
    private TextView weixin_hao;            // 微信号码
    private TextView time;
    private TextView submit;
    private Timer mTimer;
    /**
     * Seconds left on the countdown, reset to 8 by createTimer. Each tick shows the value and then
     * decrements it, so the label reads 8s down to 1s, and the ninth tick, about 8 seconds after
     * showing, closes the dialog.
     */
    private int remainingSeconds = 8;
    private int source;

    private HeadMasterInfo2 mHeadMasterInfo;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * Timer thread's messages are handled and the views touched on that thread rather than in the
     * background.
     */
    Handler TimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (remainingSeconds == 0) {
                        // Cancel first so no further ticks are scheduled; dismiss then runs the
                        // dismiss listener, which also drops any tick already queued.
                        mTimer.cancel();
                        dismiss();
                        if (mListener != null) {
                            mListener.onAddWeiXin();
                        }
                    } else {
                        time.setText(remainingSeconds + "s");
                        remainingSeconds--;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Listener mListener;

    /**
     * Building the dialog also shows it. mHeadMasterInfo must not be null because initView reads
     * its fields; mListener may be null and is then skipped.
     */
    public AddWeiXinVodDialog(Context mContext, HeadMasterInfo2 mHeadMasterInfo, int source, Listener mListener) {
        super(mContext, R.style.upgrade_dialog);
        this.mHeadMasterInfo = mHeadMasterInfo;
        this.mListener = mListener;
        this.source = source;
        init(mContext);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_chapter_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        setOnDismissListener(new OnDismissListener() {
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
        // The timer is started only after the views are found, and its first tick has zero delay,
        // so "8s" appears as soon as the dialog shows.
        mTimer = createTimer();
        show();
    }

    // 初始化View
    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        head = (CircleImageView) findViewById(R.id.head);
        // A null or empty avatar becomes an empty URL; otherwise surrounding whitespace is trimmed
        // before the image loads.
        String avatar = "";
        if (!TextUtils.isEmpty(mHeadMasterInfo.avatar)) {
            avatar = mHeadMasterInfo.avatar.trim();
        }
        ExamApplication.imageLoader.displayImage(avatar, head, Utils.optionshead);

        teacher_name = (TextView) findViewById(R.id.teacher_name);
        teacher_name.setText(mHeadMasterInfo.masterName);

        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击关闭按钮
            case R.id.close:
                dismiss();
                break;
            // 点击去加微信按钮
            case R.id.submit:
                // Stopping the countdown before dismissing means the listener fires once, from
                // this tap, and not again when the count would have reached zero.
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
            default:
                break;
        }
    }


    /**
     * 跳转到微信界面
     */
    private void openWeixin() {
        this.dismiss();
        WeChatStatisticsUtils.getInstence().execute(mContext, source, 2);
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        msgApi.registerApp(Keys.APP_ID);
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            // 统计友盟事件
            MobclickAgent.onEvent(mContext, "V4_open_wexin");
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        } else {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
        }
    }

    /**
     * Resets the count to 8 and schedules a tick every 1000 ms starting immediately. A tick only
     * posts message 0, so all view work stays in TimerHandler.
     */
    private Timer createTimer() {
        remainingSeconds = 8;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    /**
     * Called when the countdown ends or submit is tapped, not when the dialog is closed with the
     * close button or an outside touch.
     */
    public interface Listener {
        void onAddWeiXin();
    }
}
