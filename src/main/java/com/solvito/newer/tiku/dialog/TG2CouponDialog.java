/*
 * Shows a coupon dialog that greets the account holder, describes a coupon whose wording depends
 * on the subject parent, and counts down to the next local midnight as the coupon's expiry. A
 * Timer thread splits the remaining time into hours, minutes, seconds and hundredths every 10 ms,
 * stores them in shared string fields and posts a message. The Handler then writes those fields to
 * the countdown view on the thread that created the dialog. Dismissing cancels the Timer and
 * clears pending messages; because the countdown starts only from the constructor, a dismissed
 * instance does not count again. The submit button calls Listener.submit and closes.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TG2CouponDialog extends Dialog implements View.OnClickListener {

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private View submit_btn;
    private Listener mListener;

    private Context mContext;
    private TextView info1;
    private TextView title;
    private TextView count_down_time;
    /**
     * Amount shown in red bold in the coupon text.
     */
    private int coupon_price;

    /**
     * Milliseconds left until midnight; after scheduling, it is changed only on the timer thread.
     */
    private long countDownTime;
    private Timer timter = new Timer();

    /**
     * Two-digit parts of the remaining time. The timer thread fills them, and the Handler reads
     * them when it updates the view.
     */
    private String h;
    private String m;
    private String s;
    private String mss;

    public TG2CouponDialog(Context context, int coupon_price, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.coupon_price = coupon_price;
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide title
        setContentView(R.layout.dialog_coupon_tg2);
        setCanceledOnTouchOutside(true);
        Window w = getWindow();
        w.setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // Stops the ticking when the dialog goes away; otherwise the timer keeps posting updates
        // for a view no longer shown.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timter!=null)
                    timter.cancel();
                if (mTimerHandler!=null)
                    mTimerHandler.removeCallbacksAndMessages(null);
            }
        });
        initView();
    }

    private void initView() {
        title = (TextView)findViewById(R.id.title);
        info1 = (TextView) findViewById(R.id.info1);

        // Matches an 11-digit number starting 13 to 18; the trailing ? also lets an empty name
        // match.
        String pattern="^(((13[0-9]{1})|(14[0-9]{1})|(15[0-9]{1})|(16[0-9]{1})|(18[0-9]{1})|(17[0-9]{1}))+\\d{8})?$";
        if (ExamApplication.getAccountInfo().userName.matches(pattern)){
            // Keeps the first three and last four digits, so 13812345678 becomes 138****5678.
            String phone = ExamApplication.getAccountInfo().userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            title.setText("亲爱的"+phone);
        }else
            title.setText("亲爱的"+ExamApplication.getAccountInfo().userName);
        
        String info_str;
        // Subject parent 804 gets the 1000-question wording, the listed IDs get the 200-question
        // wording, and any other gets the 500-question wording. Html.fromHtml then renders the
        // price in red bold.
        if (VersionConfig.getSubjectParent() == 804){
            info_str = " 送你一张"+ExamApplication.subjectParentName+"通关必备1000题 <font color=#FE3A27><strong>"+coupon_price+"元 </strong></font>优惠券，加油，考试必过！";
        }else if(VersionConfig.getSubjectParent() == 8
                || VersionConfig.getSubjectParent() == 532
                || VersionConfig.getSubjectParent() == 58
                || VersionConfig.getSubjectParent() == 435
                || VersionConfig.getSubjectParent() == 443
                || VersionConfig.getSubjectParent() == 795
                || VersionConfig.getSubjectParent() == 515
                || VersionConfig.getSubjectParent() == 649){
            info_str = " 送你一张"+ExamApplication.subjectParentName+"通关必刷200题 <font color=#FE3A27><strong>"+coupon_price+"元 </strong></font>优惠券，加油，考试必过！";
        }else
            info_str = " 送你一张"+ExamApplication.subjectParentName+"通关必刷500题 <font color=#FE3A27><strong>"+coupon_price+"元 </strong></font>优惠券，加油，考试必过！";
        
        info1.setText(Html.fromHtml(info_str));

        submit_btn = (View) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        count_down_time = (TextView) findViewById(R.id.count_down_time);

        // Starts ticking at once, so the countdown runs even before show.
        countDownTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
    }

    private void countDownTime() {
        final Date date = new Date();
        long time = date.getTime();
        // Formatting to date only and parsing back drops the time of day, giving today's local
        // midnight.
        String strtime = sdf.format(date);
        Date start = null;
        try {
            //返回当前时间 yyyy-MM-dd 00:00:00，所以之后计算的是当前时间到《当前+1》这一天时间段
            start = sdf.parse(strtime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Adding one day in milliseconds gives the next midnight. At 22:30:00, for example, the
        // difference is 5,400,000 ms.
        long end = start.getTime() + 86400000;
        countDownTime = end - time;

        // Runs first immediately, then every 10 ms on the Timer's background thread. That thread
        // must not touch views, so the Handler does the update.
        timter.schedule(new TimerTask() {
            @Override
            public void run() {
                // Trace with 5,400,000 ms: hh is 1, giving "01"; the remainder 1,800,000 gives 30
                // minutes; then 0 seconds and 0 hundredths, shown as 01:30:00:00.
                if (countDownTime > 0) {
                    int hh = (int) (countDownTime / (1000 * 60 * 60));
                    if (hh < 10) {
                        h = "0" + hh;
                    } else {
                        h = hh + "";
                    }

                    int hy = (int) (countDownTime % (1000 * 60 * 60));

                    int mm = (hy / (1000 * 60));
                    if (mm < 10) {
                        m = "0" + mm;
                    } else {
                        m = mm + "";
                    }

                    int my = hy % (1000 * 60);
                    int ss = (my / 1000);
                    if (ss < 10) {
                        s = "0" + ss;
                    } else {
                        s = ss + "";
                    }

                    int oy = my % (1000);
                    // Hundredths of a second: a remainder of 456 ms gives 45.
                    int sss = oy/10;

                    if (sss < 10) {
                        mss = "0" + sss;
                    } else {
                        mss = sss + "";
                    }

                    // Each tick subtracts its own 10 ms period rather than reading the clock
                    // again.
                    countDownTime = countDownTime - 10;
                    mTimerHandler.sendEmptyMessage(0);
                } else {
                    // 倒计时结束 获取下一轮的 倒计时
                    countDownTime = 24 * 60 * 60 * 1000;
                }
            }

        }, 0, 10);
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * dialog. Message 0 copies the latest parts into the countdown text.
     */
    private Handler mTimerHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 更新时间UI
                case 0:
                    count_down_time.setText(h+":"+m+":"+s+":"+mss+"后失效");
                    break;
                default:
                    break;
            }
        }

    };

    public interface Listener {
        void submit();
    }
}
