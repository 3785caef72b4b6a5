/*
 * Shows a full-screen dialog with a head master's avatar, name and WeChat ID, and counts down from
 * eight seconds. When the count reaches zero, or the submit button is pressed, the dialog closes
 * and the caller's Listener is told to go on. The constructor builds the views and shows the
 * dialog itself, so it must run on a thread with a Looper. A java.util.Timer ticks once a second
 * on its own thread and only posts to TimerHandler, which updates the label and decides when to
 * finish. Closing any other way goes through the dismiss listener, which stops the ticks without
 * notifying the Listener.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AddWeiXinGWTFreeDialog extends Dialog implements
        View.OnClickListener {

    private TextView title_content, teacher_name, time, weixin_hao, submit;
    private ImageView mClose;
    private CircleImageView mHead;
    private Context mContext;
    private Timer mTimer;
    /**
     * Stays -1 unless the caller passes an id; it is put as-is into the notice-count URL by
     * UpdateNoticeCountRunnable.
     */
    private int mNoticeHeadMasterId = -1;
    private HeadMasterInfo mHeadMasterInfo = null;
    /**
     * Seconds still shown to the user; createTimer resets it to 8, and the handler lowers it by
     * one per tick until it reaches 0.
     */
    private int countdown = 8;
    /**
     * Sent to WeChatStatisticsUtils together with action code 3 when openWeixin runs.
     */
    private int SourceType;

    Listener mListener;

    public AddWeiXinGWTFreeDialog(Context context,
                                  HeadMasterInfo headMasterInfo, int noticeHeadMasterId, int sourceType,
                                  Listener listener) {
        super(context, R.style.upgrade_dialog);
        mHeadMasterInfo = headMasterInfo;
        mNoticeHeadMasterId = noticeHeadMasterId;
        SourceType = sourceType;
        mListener = listener;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_gwt_free_dialog);
        // An outside touch dismisses through the listener below, so it never calls onAddWeiXin.
        setCanceledOnTouchOutside(true);
        initView();
        // Stops the Timer thread and drops tick messages already queued, so no tick can reach the
        // zero branch and notify the Listener after the user has closed the dialog.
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
        // Started only after initView, because the first tick fires at once and writes to the time
        // view.
        mTimer = createTimer();
        this.show();
    }

    private void initView() {
        title_content = (TextView) findViewById(R.id.title_content);
        // TextUtils.isEmpty is true for null and for "", so in both cases the layout's default
        // title stays.
        if (!TextUtils.isEmpty(mHeadMasterInfo.tancentTitle)) {
            title_content.setText(mHeadMasterInfo.tancentTitle);
        }
        mClose = (ImageView) this.findViewById(R.id.close);
        mClose.setOnClickListener(this);

        mHead = (CircleImageView) findViewById(R.id.head);
        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, mHead, Utils.optionshead);

        teacher_name = (TextView) findViewById(R.id.teacher_name);
        teacher_name.setText(mHeadMasterInfo.masterName);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);

        submit = (TextView) findViewById(R.id.submit);
        if (!TextUtils.isEmpty(mHeadMasterInfo.tancengButtonTitle)) {
            submit.setText(mHeadMasterInfo.tancengButtonTitle);
        }
        submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.submit:
                // Stops ticks before dismissing, so a queued tick cannot also reach the zero
                // branch and call onAddWeiXin a second time.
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
     * Statistics and the notice-count request are sent, and the dialog is dismissed, before the
     * support check. They therefore go out even when the check fails. The master-id count with
     * code 2 is only sent once the check passes.
     */
    private void openWeixin() {
        WeChatStatisticsUtils.getInstence().execute(mContext, SourceType, 3);
        Utils.executeTask(new UpdateNoticeCountRunnable(mNoticeHeadMasterId));
        this.dismiss();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
                Keys.APP_ID);
        wxApi.registerApp(Keys.APP_ID);
        // A support level below this fixed value is treated as WeChat missing or too old, and a
        // toast is shown instead of launching.
        boolean isWXAppSupportAPI = wxApi.getWXAppSupportAPI() >= 0x22000001;
        // 判断是否安装微信
        if (!isWXAppSupportAPI) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,
                2));
        Intent i = new Intent();
        ComponentName cn = new ComponentName(
                "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // mContext is whatever context the dialog was built with, and starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setComponent(cn);
        mContext.startActivity(i);
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper. Field initializers run
     * before the constructor body, so this exists when init schedules the timer. Trace: the ticks
     * at 0 to 7 seconds show "8s" down to "1s". The tick at 8 seconds finds 0, cancels, dismisses
     * and notifies the Listener.
     */
    Handler TimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (countdown == 0) {
                    mTimer.cancel();
                    AddWeiXinGWTFreeDialog.this.dismiss();
                    if (mListener != null)
                        mListener.onAddWeiXin();
                } else {
                    time.setText(countdown + "s");
                    countdown--;
                }
            }
        }
    };

    private Timer createTimer() {
        countdown = 8;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, so it touches no views and only posts
                // message 0.
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    public interface Listener {
        void onAddWeiXin();
    }
    /**
     * An inner class, because it reads the outer mContext to load the URL template. The id is
     * formatted as a string into that resource, the response is fetched and discarded, and any
     * exception is printed and swallowed so the calling task is not affected.
     */
    class UpdateNoticeCountRunnable implements Runnable {
        int noticeHeadMasterId;

        public UpdateNoticeCountRunnable(int noticeHeadMasterId) {
            this.noticeHeadMasterId = noticeHeadMasterId;
        }

        public void run() {
            String url = String.format(mContext.getString(R.string.url_HeadMaster_UpdateNoticeCount), noticeHeadMasterId + "");
            try {
                HttpDownload httpd = new HttpDownload(url);
                httpd.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
