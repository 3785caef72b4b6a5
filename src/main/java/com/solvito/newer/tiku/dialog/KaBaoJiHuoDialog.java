/*
 * Previews what activating a card will do to the user's current VIP membership before it is
 * confirmed. initView compares the current VIP level from ExamApplication.VipPrivilege with the
 * card's level in type and picks one of three rules: a lower card is converted into days of the
 * current level by price, an equal card extends the remaining days, and a higher card converts the
 * remaining paid value into days of the new level. It shows two lines of text and stores the
 * computed end date, which submit passes to Listener.submit.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KaBaoJiHuoDialog extends Dialog implements View.OnClickListener {
    private Listener mListener;
    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    /**
     * Card level compared against the user's current VIP level; mCardPrice and mDays are the
     * card's price and length in days.
     */
    private int type = 0;

    private TextView info;
    private TextView info2;

    private String mEndTime = "";
    private double mCardPrice = 0;
    private int mDays = 0;

    /**
     * Pattern for the end date that is both shown in info2 and kept in mEndTime.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");


    public KaBaoJiHuoDialog(Context context, int type, double CardPrice, int days, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.type = type;
        mCardPrice = CardPrice;
        mDays = days;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kabao_jihuo);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        close = (ImageView) findViewById(R.id.close);

        submit_btn = (TextView) findViewById(R.id.submit_btn);

        info = (TextView) findViewById(R.id.info);
        info2 = (TextView) findViewById(R.id.info2);

        Date today = new Date();
        // ExamApplication.VipPrivilege is dereferenced without a check, so it must be set before
        // this dialog is built.
        final int level = ExamApplication.VipPrivilege.getUserVipLevel();
        int remainDays = ExamApplication.VipPrivilege.getRemainDays();
        // Example: a buy amount of 300 over a length of 100 gives pricePerDay 3.0, and 10
        // remaining days then give shengYuMoney 30.0.
        double pricePerDay = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength();//套餐的单价
        double shengYuMoney = pricePerDay * ExamApplication.VipPrivilege.getRemainDays();//剩余时间抵扣后的剩余会员钱
        double perprice = mCardPrice / mDays;//激活的价格

        String t1 = "";
        String t2 = "";
        if (level > type) {
            // Example: a card priced 90 at pricePerDay 3.0 gives 30.0 days of the current, higher
            // level; Math.ceil rounds any fraction up, so 30.2 becomes 31.
            double buyDay = mCardPrice / pricePerDay;
            t1 = "您当前会员身份是" + VipUtils.getPrivilegeName(level) + "，确定激活后，激活卡" + mDays + "天" + VipUtils.getPrivilegeName(type) + "，将自动折为" + (int) Math.ceil(buyDay) + "天" + VipUtils.getPrivilegeName(level);

            // The 24L factor makes the days-to-milliseconds product a long, so long periods do not
            // overflow int.
            long time = today.getTime() + (((int) Math.ceil(buyDay)) + remainDays) * 24L * 60L * 60L * 1000L;
            t2 = VipUtils.getPrivilegeName(level) + "到期时间" + sdf2.format(time);

            mEndTime = sdf2.format(time);
        } else if (level == type) {
            t1 = "您当前会员身份是" + VipUtils.getPrivilegeName(level) + "，确定激活后，" + VipUtils.getPrivilegeName(level) + "有效期时长，将自动顺延" + mDays + "天";

            // Same level: the card's days are simply added to the remaining days, e.g. 30 + 10
            // gives an end date 40 days from today.
            long time = today.getTime() + (mDays + remainDays) * 24L * 60L * 60L * 1000L;
            t2 = VipUtils.getPrivilegeName(level) + "到期时间" + sdf2.format(time);

            mEndTime = sdf2.format(time);
        } else {
            // Example: shengYuMoney 30.0 and a card priced 60 for 30 days (perprice 2.0) give 15
            // converted days, so the new level ends 30 + 15 = 45 days from today.
            double buyDay = shengYuMoney / perprice;
            t1 = "您当前会员身份是" + VipUtils.getPrivilegeName(level) + "，确定激活后，剩余" + VipUtils.getPrivilegeName(level) + remainDays + "天，将自动折为" + (int) Math.ceil(buyDay) + "天" + VipUtils.getPrivilegeName(type);
            long time = today.getTime() + (mDays + (int) Math.ceil(buyDay)) * 24L * 60L * 60L * 1000L;
            t2 = VipUtils.getPrivilegeName(type) + "到期时间" + sdf2.format(time);
            mEndTime = sdf2.format(time);
        }

        info.setText(t1);
        info2.setText(t2);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    // The listener receives the formatted date string, not a timestamp.
                    mListener.submit(mEndTime);
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface Listener {
        void submit(String endTime);
    }
}
