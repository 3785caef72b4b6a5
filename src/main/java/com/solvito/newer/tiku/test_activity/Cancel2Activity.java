/*
 * Verifies the account's mobile number with an SMS code and then submits an account-deletion
 * request. Tapping the countdown label starts a 60-second Timer whose ticks reach mTimerHandler,
 * and it requests a code whose result reaches mVerifyHandler. A text watcher grades the typed code
 * into submitClickable. A six-character code is posted by postRegistRunnable; when
 * mPhoneRegistHandler gets MsgCode 1 it starts SubmitUnsubscribeApply, whose outcome reaches
 * mSubmitHandler. On success a dialog is shown whose back callback returns RESULT_OK and finishes.
 * The Handler fields are created along with the activity, so their handleMessage runs on the main
 * thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.dialog.CancelZhuXiaoDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Cancel2Activity extends BaseActivity implements View.OnClickListener {

    private ColorEditText verify_code;
    private TextView countdown;
    private TextView info;
    private TextView submit_btn;
    private TextView phone;
    /**
     * Submit state set by the text watcher: 0 for an empty trimmed input, 1 for any other length,
     * 2 for exactly six characters; onClick reads it to decide between submitting and which
     * warning toast to show.
     */
    private int submitClickable = 0;
    private Timer mTimer;
    /**
     * Each what-1 tick lowers num and shows the seconds left; the tick that finds num at 0 stops
     * the timer and re-enables the label. From 60, the first tick shows "59s", the 60th shows "0s"
     * and the 61st re-enables.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (num > 0) {
                        num = num - 1;
                        countdown.setTextColor(Color.parseColor("#BBBBBB"));
                        countdown.setText(num + "s重新获取");
                    } else {
                        // Ticks already queued by the Timer thread can still arrive after cancel;
                        // they land here again and only repeat the reset.
                        if (mTimer != null) mTimer.cancel();
                        countdown.setTextColor(getResources().getColor(R.color.new_head_bg));
                        countdown.setText("重新获取");
                        countdown.setEnabled(true);
                    }
                    break;
            }
        }
    };
    /**
     * Seconds left in the resend countdown; it is read and written only on the main thread, by the
     * tick handler, setCountdown and resetVerCodeBtn.
     */
    private int num = 60;
    /**
     * Receives the deletion request outcome: 1 success, 2 refusal with the server text left in
     * Msg, 3 network or parsing failure.
     */
    private Handler mSubmitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The request can answer after the user has left; a destroyed activity can no
                    // longer show a dialog.
                    if (isDestroyed()) break;
                    // RESULT_OK here lets the calling CancelActivity close as well, once the user
                    // leaves the dialog.
                    CancelZhuXiaoDialog cancelZhuXiaoDialog = new CancelZhuXiaoDialog(Cancel2Activity.this, new CancelZhuXiaoDialog.Listener() {
                        @Override
                        public void back() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    cancelZhuXiaoDialog.show();
                    break;
                case 2:
                    // Msg is written by SubmitUnsubscribeApply before it sends message 2, so it
                    // holds that response's text.
                    ToastUtils.showToast(Cancel2Activity.this, Msg, 1000);
                    break;
                case 3:
                    ToastUtils.showToast(Cancel2Activity.this, "提交验证码失败", 1000);
                    break;
            }
        }
    };
    /**
     * Server message passed from the deletion worker to mSubmitHandler, because message 2 is sent
     * empty.
     */
    private String Msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_cancel2);
        setTitle("身份验证");
        // Created before initView so submit clicks and onDestroy can always reach it.
        mMyDialog = new MyDialog(this, R.style.dialog);
        getTitleView().setTextColor(Color.parseColor("#333333"));
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        getTitleView().setMaxLines(1);
        initView();
    }

    private MyDialog mMyDialog;

    private void initView() {
        phone = (TextView) findViewById(R.id.phone);
        // The account's userName is used as the mobile number here, in the label and in both the
        // code request and the check request.
        phone.setText("您的手机号：" + ExamApplication.getAccountInfo().userName);
        verify_code = (ColorEditText) findViewById(R.id.verify_code);
        verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means spaces don't count: "12345 " has length 5 and gives state 1, and
                // "123456" gives state 2.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() == 6) {
                        submitClickable = 2;
                        submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg);
                    } else {
                        submitClickable = 1;
                        submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg_n);
                    }
                } else {
                    submitClickable = 0;
                    submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg_n);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        countdown = (TextView) findViewById(R.id.countdown);
        countdown.setOnClickListener(this);
        info = (TextView) findViewById(R.id.info);
        info.setText(ExamApplication.getAccountInfo().userName + "发送动态验证码，以验证身份");
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countdown:
                // Disabled until the countdown ends or the send fails, so a second tap cannot
                // start another timer while one runs.
                countdown.setEnabled(false);
                setCountdown();
                // The code request's result comes back through mVerifyHandler, not through this
                // method.
                Utils.executeTask(new getVerifyRunnable());
                break;
            case R.id.submit_btn:
                // Only an exact six-character code is sent; shorter or longer input gets the
                // length warning.
                if (submitClickable == 2) {
                    mMyDialog.setTextTip("验证码提交中");
                    mMyDialog.show();
                    Utils.executeTask(new postRegistRunnable());
                } else if (submitClickable == 1) {
                    ToastUtils.showToast(Cancel2Activity.this, "验证码不能小于6位", 1000);
                } else {
                    ToastUtils.showToast(Cancel2Activity.this, "请输入验证码", 1000);
                }
                break;
        }
    }

    private void setCountdown() {
        // Each countdown starts from 60 with a new Timer; the previous one has stopped by then,
        // because the label stays disabled until then.
        num = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTimerHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are cleared, the timer stopped and the progress dialog closed. A worker
        // still running posts later, so the handlers' dismiss calls then find the dialog closed.
        mMyDialog.dismiss();
        if (mTimerHandler != null) mTimerHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) mTimer.cancel();
        if (mVerifyHandler != null) mVerifyHandler.removeCallbacksAndMessages(null);
        if (mPhoneRegistHandler != null) mPhoneRegistHandler.removeCallbacksAndMessages(null);
        if (mSubmitHandler != null) mSubmitHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the running countdown at once when the code could not be sent; mTimer is set because
     * onClick calls setCountdown before starting the request.
     */
    private void resetVerCodeBtn() {
        mTimer.cancel();
        num = 60;
        countdown.setText("重新获取");
        countdown.setTextColor(getResources().getColor(R.color.new_head_bg));
        countdown.setEnabled(true);
    }

    /**
     * Message code used for a local failure (network or JSON) in getVerifyRunnable; a server
     * MsgCode of 17 would take the same branch.
     */
    private final int ExceptionCode = 17;

    private Handler mVerifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // MsgCode 1 means the code was sent; any other server code, including 0 when
                // MsgCode is absent, takes default, which resets the label and shows the server's
                // Msg.
                case 1:
                    verify_code.requestFocus();
                    com.solvito.tiku.view.MyToast.show(Cancel2Activity.this, "验证码发送成功，请注意查收", Toast.LENGTH_LONG);
                    break;
                case ExceptionCode:
                    resetVerCodeBtn();
                    MyToast.show(Cancel2Activity.this, "验证码发送失败，请重新获", Toast.LENGTH_LONG);
                    break;
                default:
                    resetVerCodeBtn();
                    com.solvito.tiku.view.MyToast.show(Cancel2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    class getVerifyRunnable implements Runnable {
        @Override
        public void run() {
            // The url resource is a format template that receives the userName.
            String url = String.format(getString(R.string.url_phone_forget_psw_vercode), ExamApplication.getAccountInfo().userName);

            try {
                HttpDownload httpDownload = new HttpDownload(url);

                String strRueslt = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strRueslt);
                Message msg = new Message();
                // optInt gives 0 when MsgCode is missing, and optString gives an empty text, so
                // such a response ends in the default branch.
                msg.what = jsonObject.optInt("MsgCode");
                msg.obj = jsonObject.optString("Msg");
                mVerifyHandler.sendMessage(msg);

            } catch (Exception e) {
                mVerifyHandler.sendEmptyMessage(ExceptionCode);
            }

        }
    }

    class postRegistRunnable implements Runnable {
        @Override
        public void run() {
            // The form is passed to HttpUtil.post as a list of key/value maps, here the fields
            // Mobile and VerCode.
            List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> MobileMap = new HashMap<String, String>();
            MobileMap.put("key", "Mobile");
            MobileMap.put("value", ExamApplication.getAccountInfo().userName);

            HashMap<String, String> VerCodeMap = new HashMap<String, String>();
            VerCodeMap.put("key", "VerCode");
            VerCodeMap.put("value", verify_code.getText().toString().trim() + "");

            maPlist.add(MobileMap);
            maPlist.add(VerCodeMap);

            String result = "";
            try {
                result = HttpUtil.post(getString(R.string.url_vercode_check), maPlist);
                JSONObject jsonObject = new JSONObject(result);
                Message msg = new Message();
                // On success the server's MobileContext and Mobile are stored in ExamApplication
                // before the handler starts the deletion request.
                if (jsonObject.optInt("MsgCode") == 1) {
                    ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
                    ExamApplication.setRegMobile(jsonObject.optString("Mobile"));
                }
                msg.obj = jsonObject.optString("Msg");
                msg.what = jsonObject.optInt("MsgCode");
                mPhoneRegistHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // -1 marks a local failure, so it cannot clash with the server codes 1, 0, -200 or
                // -110xx.
                mPhoneRegistHandler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Every branch closes the progress dialog. 1 starts the deletion request, 0 and -200 show the
     * server's text, -1 and -11001 to -11003 show fixed messages, and other codes close silently.
     */
    private Handler mPhoneRegistHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    // The dialog is already closed, so no progress is shown while the deletion
                    // request runs.
                    Utils.executeTask(new SubmitUnsubscribeApply());
                    break;
                case -200:
                case 0: {
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, msg.obj.toString(), 1);
                }
                break;

                case -1: {
                    mMyDialog.dismiss();
                    MyToast.show(Cancel2Activity.this, "提交数据异常！", Toast.LENGTH_LONG);
                }
                break;

                case -11001: {
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, "无有效验证码", 1000);
                }
                break;

                case -11002: {
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, "验证码有误", 1000);
                }
                break;

                case -11003: {
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, "验证码过期", 1000);
                }
                break;
                default:
                    mMyDialog.dismiss();
                    break;
            }
        }

    };

    /**
     * 注销账号
     */
    class SubmitUnsubscribeApply implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_SubmitUnsubscribeApply);

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String strRueslt = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strRueslt);
                // This response reports success in field "S", not in the MsgCode field read by the
                // other two requests.
                if (jsonObject.optInt("S") == 1) {
                    mSubmitHandler.sendEmptyMessage(1);
                } else {
                    Msg = jsonObject.optString("Msg");
                    mSubmitHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mSubmitHandler.sendEmptyMessage(3);
            }

        }
    }
}
