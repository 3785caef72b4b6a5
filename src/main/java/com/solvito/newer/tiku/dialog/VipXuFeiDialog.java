/*
 * Shows a renewal-coupon dialog that tells the user how long until, or since, the membership
 * expires and that a coupon has been issued. The days argument chooses between the due wording and
 * the expired wording. The current VIP level name comes from ExamApplication.VipPrivilege through
 * VipUtils. Back and outside taps are ignored; submit calls Listener.back and then dismisses,
 * while close only dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class VipXuFeiDialog extends Dialog implements View.OnClickListener {
    private TextView submit_btn;
    private ImageView close;
    private Context mContext;
    private Listener mListener;
    private TextView title;
    private int MinPayPrice;
    private int CouponPrice;
    private String ExpireBeginTimeTitle, ExpireEndTimeTitle;

    private TextView price, date, info;

    /**
     * Days until expiry when zero or positive, days since expiry when negative.
     */
    private int days;

    public VipXuFeiDialog(Context context, int MinPayPrice, int CouponPrice,String ExpireBeginTimeTitle, String ExpireEndTimeTitle,
                          int days, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.MinPayPrice = MinPayPrice;
        this.CouponPrice = CouponPrice;
        this.ExpireBeginTimeTitle = ExpireBeginTimeTitle;
        this.ExpireEndTimeTitle = ExpireEndTimeTitle;
        this.days = days;



        //区域以外的地方 点击
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_xufei);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);

        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);


        price = (TextView) findViewById(R.id.price);
        date = (TextView) findViewById(R.id.date);
        info = (TextView) findViewById(R.id.info);

        price.setText(CouponPrice + "");

        if (days >= 0) {
            // Zero is shown as 1 so the text never says 0天后到期; this also overwrites the field.
            if (days == 0) days = 1;
            title.setText("会员到期提醒");
            info.setText(Html.fromHtml("尊贵的"+ VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel())+"，您的会员权益将于<font  color=#FF5757>" +
                    days+ "天后到期</font>，"+CouponPrice + "元续费券已到账，请及时查收！"));


        } else {
            title.setText("会员过期提醒");
            // The negated value is shown, so days -5 gives 已过期5天.
            info.setText(Html.fromHtml("尊贵的"+VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel())+"，您的会员权益<font  color=#FF5757>已过期" +
                    (-days) + "天</font>，送您" + CouponPrice + "元续费券，请及时查收！"));
        }

        // The validity titles are joined with a hyphen and no brackets.
        date.setText(ExpireBeginTimeTitle + "-" + ExpireEndTimeTitle);


        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    /**
     * Left empty so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                if (mListener != null) mListener.back();
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface Listener {
        void back();
    }
}
