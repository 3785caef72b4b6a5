/*
 * Full-screen unlock dialog that puts a head teacher's WeChat id on screen and on the clipboard,
 * then runs an eight-second countdown before closing. Construction builds the views, registers a
 * dismiss listener, starts a Timer that posts message 0 to TimerHandler every second, copies the
 * id and shows the dialog. The add button and the expired countdown share one exit: dismiss, then
 * call Listener1. unLockSucess is independent of the countdown; it runs VerifyRunnable through
 * Utils.executeTask, and mHandler reacts to the server's answer with a toast or a
 * GWTUnlockDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GWTUnlockDialog1 extends Dialog implements View.OnClickListener {
    private TextView btn_add_wenxin, time,weixin_hao;
    private Context mContext;
    private HeadMasterInfo mHeadMasterInfo;
    private Listener1 mListener1;
    private final static int SUCESS = 1;
    private final static int FAILED = 2;
    private Timer mTimer;// 声明定时器
    private int n = 8;// 倒计时秒数,到0时自动关闭对话框

    public GWTUnlockDialog1(Context context, HeadMasterInfo mHeadMasterInfo, Listener1 mListener1) {
        super(context, R.style.upgrade_dialog);
        this.mHeadMasterInfo = mHeadMasterInfo;
        this.mListener1 = mListener1;
        init(context);

    }

    /**
     * 定义接口
     */
    public interface Listener1 {
        /**
         * Fired on both the button path and the countdown path; mListener1 may be null.
         */
        void onAddWeiXin();
    }


    /**
     * requestWindowFeature must precede setContentView, and initView must follow it so
     * findViewById can resolve the widgets. TimerHandler is assigned already, since field
     * initializers run before the constructor body.
     */
    private void init(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.gwt_view_unlock1_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, even an outside touch, stops the timer and drops pending ticks,
                // so the auto-close branch cannot fire later and call the listener.
                if (mTimer!=null) {//自动关闭窗口.关闭定时器
                    mTimer.cancel();// 定时器关闭
                }
                if (TimerHandler!=null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        mTimer = createTimer();//定时器
        // Copied before show(), so the id is on the clipboard as soon as the dialog appears.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(mHeadMasterInfo.weChat);
        show();
    }

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                // Stopping the countdown first means only this tap, not a queued tick, calls the
                // listener.
                if (mTimer!=null) {
                    mTimer.cancel();
                }
                if (TimerHandler!=null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
                dismiss();
                if (mListener1!=null) {
                    mListener1.onAddWeiXin();
                }
                break;
        }
    }

    /**
     * 定时器
     */

    @SuppressLint("HandlerLeak")
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The count is checked before it is decremented. With n = 8, ticks at 0 s to 7
                    // s show 8s to 1s, and the tick at 8 s sees 0 and closes.
                    if (n==0) {// 到时间，自动关闭了
                        mTimer.cancel();// 定时器关闭
                        dismiss();
                        if (mListener1!=null) {
                            mListener1.onAddWeiXin();
                        }
                    }else{
                        time.setText(n+"s");
                        n--;
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the looper of the constructing thread, so the UI work for the unlock result happens
     * there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    MyToast.show(mContext, "解锁成功", 1000);
                    break;
                case FAILED:
                    // A failed unlock stores a new GWTUnlockDialog2 in
                    // ExamApplication.gwtUnlockDialog2, replacing any earlier reference, and shows
                    // it.
                    ExamApplication.gwtUnlockDialog2 = new GWTUnlockDialog2(mContext);
                    ExamApplication.gwtUnlockDialog2.show();
                    break;
                default:
                    break;
            }
        }
    };

    class VerifyRunnable implements Runnable {
        @Override
        public void run() {
            // Uses the Url_kbjt_Unlock resource with the fixed argument "3". Only MsgCode 1 leads
            // to the success toast; other codes, bad JSON and download exceptions all lead to
            // FAILED.
            String url = mContext.getString(R.string.Url_kbjt_Unlock,"3");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonString = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(jsonString);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode==1) {
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * The answer arrives through mHandler, separate from Listener1 and the countdown.
     */
    public void unLockSucess() {
        Utils.executeTask(new VerifyRunnable());
    }

    private Timer createTimer() {
        // Each new timer starts the count again from 8.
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
