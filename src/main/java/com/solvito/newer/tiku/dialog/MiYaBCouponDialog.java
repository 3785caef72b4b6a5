/*
 * Shows a coupon offer addressed to the signed-in user, with the amount highlighted and a live
 * countdown to the next local midnight. Every 10 ms a Timer thread recomputes the hour, minute,
 * second and hundredth strings, then posts a message to mTimerHandler, which writes them into
 * count_down_time on the thread that built the dialog. Dismissing cancels the Timer and drops
 * queued messages. The countdown is started only from the constructor, so a dismissed dialog
 * should be replaced rather than shown again.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MiYaBCouponDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private View submit_btn;
    /**
     * Holds only a date pattern, so formatting and re-parsing drops the time of day and yields
     * local midnight.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Timer timter = new Timer();
    private long countDownTime;
    private TextView count_down_time;
    /**
     * h, m, s and mss hold the latest two-digit fields; the Timer thread writes them and the
     * handler reads them for display.
     */
    private String h;
    private String m;
    private String s;
    private String mss;


    private TextView title;
    private TextView info1;


    private int coupon_price;

    //点击确定按钮的事件监听
    public interface Listener {
        public void submit();
    }

    public MiYaBCouponDialog(Context context, int coupon_price, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.coupon_price = coupon_price;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_tg2);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Stops the 10 ms task and clears pending updates, so no text is written after the dialog
        // closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timter != null) {
                    timter.cancel();
                }
                if (mTimerHandler != null) {
                    mTimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        initView();
    }

    private void initView() {

        title = findViewById(R.id.title);
        info1 = findViewById(R.id.info1);

        // A name counts as a phone number when it is one or more three-digit prefixes starting 13
        // to 18 followed by eight digits; such names are masked, and any other name is shown as
        // is.
        if (ExamApplication.getAccountInfo().userName.matches("^(((13[0-9]{1})|(14[0-9]{1})|(15[0-9]{1})|(16[0-9]{1})|(18[0-9]{1})|(17[0-9]{1}))+\\d{8})?$")) {
            // Each 11-digit run keeps its first three and last four digits and the middle four
            // become asterisks, so a name starting 138 and ending 5678 shows as 138****5678.
            String regex = "(\\d{3})\\d{4}(\\d{4})";
            String replacement = "$1****$2";
            String phone_number = ExamApplication.getAccountInfo().userName.replaceAll(regex, replacement);
            title.setText("亲爱的" + phone_number);
        } else {
            title.setText("亲爱的" + ExamApplication.getAccountInfo().userName);
        }

        // The amount sits inside font and strong tags, so Html.fromHtml renders it bold and in the
        // given colour.
        String info = " 送你一张" + ExamApplication.subjectParentName + "密押抢分班 <font color=#FE3A27>" + "<strong>" + coupon_price + "元 </strong></font>优惠券，加油，考试必过！";
        info1.setText(Html.fromHtml(info));


        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        count_down_time = findViewById(R.id.count_down_time);
        // Called last, after count_down_time is found, because the first tick runs at once and the
        // handler writes into that view.
        countDownTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn://点击确定按钮
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
    }

    private void countDownTime() {
        Date nowDate = new Date();
        long curTime = nowDate.getTime();
        String dateStr = sdf.format(nowDate);
        Date endDate = null;
        try {
            endDate = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Adding one day to today's midnight and subtracting now gives the time left; at
        // 22:30:00.000 that is 5,400,000 ms, shown as 01:30:00:00.
        countDownTime = endDate.getTime() + 24 * 60 * 60 * 1000 - curTime;
        // Runs on the Timer's own background thread with no initial delay and a 10 ms period, so
        // this task never touches views; text goes through mTimerHandler.
        timter.schedule(new TimerTask() {
            @Override
            public void run() {

                if (countDownTime > 0) {
                    int hourSeconds = 1000 * 60 * 60;
                    int hours = (int) (countDownTime / hourSeconds);//小时
                    if (hours < 10) {
                        h = "0" + hours;
                    } else {
                        h = "" + hours;
                    }

                    int minuteSeconds = 1000 * 60;
                    int minutes = (int) ((countDownTime % hourSeconds) / minuteSeconds);//分钟
                    if (minutes < 10) {
                        m = "0" + minutes;
                    } else {
                        m = "" + minutes;
                    }

                    //秒值=(毫秒数)/1000
                    int seconds = (int) ((countDownTime % minuteSeconds) / 1000);//秒
                    if (seconds < 10) {
                        s = "0" + seconds;
                    } else {
                        s = "" + seconds;
                    }

                    // The local mss is hundredths of a second, 0 to 99, and shadows the field,
                    // hence the qualified assignment below.
                    int mss = (int) ((countDownTime % 1000) / 10);//毫秒
                    if (mss < 10) {
                        MiYaBCouponDialog.this.mss = "0" + mss;
                    } else {
                        MiYaBCouponDialog.this.mss = "" + mss;
                    }

                    countDownTime -= 10;
                    mTimerHandler.sendEmptyMessage(0);
                } else {
                    // At zero the count restarts at a full day; no message is posted on this tick,
                    // so the display keeps its last text until the next one.
                    countDownTime = 24 * 60 * 60 * 1000;//重置重新开始倒计时
                }
            }
        }, 0, 10);

    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it exists when
     * countDownTime starts the Timer; it is bound to the constructing thread's Looper.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    count_down_time.setText(h + ":" + m + ":" + s + ":" + mss + "后失效");
                    break;
                default:
                    break;
            }
        }
    };

}
