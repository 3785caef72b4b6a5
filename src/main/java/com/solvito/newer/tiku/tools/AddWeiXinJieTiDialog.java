/*
 * Presents a full-screen dialog with a head master's avatar, name and WeChat ID, and counts down
 * from eight seconds before closing and notifying the caller's Listener. A submit button does the
 * same at once, and a second button closes the dialog and opens the membership screen instead. The
 * dialog is shown from the constructor, which therefore needs a thread with a Looper. A
 * java.util.Timer posts one message per second to TimerHandler, and the dismiss listener stops
 * both when the dialog is closed without submitting.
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
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AddWeiXinJieTiDialog extends Dialog implements
        View.OnClickListener {

    private TextView goto_vip_btn, teacher_name, time, weixin_hao, submit;
    private ImageView head_icon, close;
    private Context mContext;
    private Timer mTimer;
    private HeadMasterInfo mHeadMasterInfo;
    private int countdown = 8;
    /**
     * Passed to WeChatStatisticsUtils with action code 2 in openWeixin.
     */
    private int source;

    private Listener mListener;

    public AddWeiXinJieTiDialog(Context context, HeadMasterInfo headMasterInfo, int source,
                                Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.source = source;
        mListener = listener;
        mHeadMasterInfo = headMasterInfo;
        init(context);
    }

    private void init(Context context) {

        mContext = context;
        // Must precede setContentView, since window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_jieti_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        // Cancels the Timer and removes queued ticks, so closing by the close button, an outside
        // touch or the VIP button never leads to onAddWeiXin.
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
        // Scheduled after initView because the immediate first tick sets the time view's text.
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

        goto_vip_btn = (TextView) this.findViewById(R.id.goto_vip_btn);
        goto_vip_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.submit:
                // Cleared before dismiss so no pending tick can call the Listener in addition to
                // the call below.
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
            // Dismisses first, which stops the countdown, then opens MemberActivityNew. It passes
            // the level VipUtils returns for privilege 45 and a source value of 79.
            case R.id.goto_vip_btn:
                dismiss();
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(45));
                intent.putExtra("source", 79);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses and logs before checking WeChat support, so the statistic is recorded even when
     * launching fails.
     */
    private void openWeixin() {
        this.dismiss();
        WeChatStatisticsUtils.getInstence().execute(mContext, source, 2);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
                Keys.APP_ID);
        wxApi.registerApp(Keys.APP_ID);
        // Support levels under this fixed value count as no usable WeChat install and end in a
        // toast.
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
        // Needed because mContext may not be an Activity, and such contexts can only start
        // activities in a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setComponent(cn);
        mContext.startActivity(i);
    }

    /**
     * Bound to the Looper of the thread that built the dialog, and created before init runs
     * because field initializers precede the constructor body. With countdown at 8, it shows 8s
     * through 1s over eight ticks; the ninth tick, about eight seconds in, sees 0 and finishes the
     * dialog.
     */
    Handler TimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (countdown == 0) {
                    mTimer.cancel();
                    AddWeiXinJieTiDialog.this.dismiss();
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
     * Resets countdown so each new timer starts at eight. The task runs on the Timer's own thread,
     * so it only posts to TimerHandler.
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
