/*
 * Shows an upgrade-coupon dialog. The constructor stores the coupon amount, the validity titles
 * and a type code. initView then picks a promotional sentence for that type and renders it in red
 * inside an HTML message. Types 5 and 6 count privileges from the VIP level config held in
 * ExamApplication.VipPrivilege. Back and outside taps are ignored, so only close or submit dismiss
 * it, and submit calls Listener.back first.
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
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipShengJiDialog extends Dialog implements View.OnClickListener {
    private TextView submit_btn;
    private ImageView close;

    private Context mContext;
    private Listener mListener;

    private int MinPayPrice;
    private int CouponPrice;
    private String ExpireBeginTimeTitle, ExpireEndTimeTitle;

    private TextView price, date, info;
    private int type = 0;//1：教材章节    2：精品    3：高频   4：章节课 5：超级 6:万能

    public VipShengJiDialog(Context context, int MinPayPrice, int CouponPrice,
                            String ExpireBeginTimeTitle, String ExpireEndTimeTitle, int type, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.MinPayPrice = MinPayPrice;
        this.CouponPrice = CouponPrice;
        this.ExpireBeginTimeTitle = ExpireBeginTimeTitle;
        this.ExpireEndTimeTitle = ExpireEndTimeTitle;
        this.type = type;

        //区域以外的地方 点击
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_shengji);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    @Override
    public void onBackPressed() {
    }


    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        price = (TextView) findViewById(R.id.price);
        date = (TextView) findViewById(R.id.date);
        info = (TextView) findViewById(R.id.info);

        price.setText(CouponPrice + "");

        // Stays empty for type 0 or any code outside 1 to 6, and for 5 or 6 when no config has the
        // matching level id; the message then ends after the coupon text.
        String str = "";
        if (type == 1) {
            str = "升级功勋会员享教材章节免费刷特权！";
        } else if (type == 2) {
            str = "升级功勋会员享精品3套卷免费特权！";
        } else if (type == 3) {
            str = "升级功勋会员享高频数据免费刷特权！";
        } else if (type == 4) {
            str = "升级超级会员享章节课免费学特权！";
        } else if (type == 5) {
            // Scans the configs for level id 4 and uses the size of its privilege list, so 12
            // privileges give 升级超级会员，加享12+超级特权！. The first match wins.
            List<VipNewInfo> list = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
            for (int i = 0; i < list.size(); i++) {
                VipNewInfo info = list.get(i);
                if (info.getLevelId() == 4) {
                    str = "升级超级会员，加享" + info.getPris().size() + "+超级特权！";
                    break;
                }
            }
        } else if (type == 6) {
            // The same search, but for level id 8 and with the 万能 wording.
            List<VipNewInfo> list = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
            for (int i = 0; i < list.size(); i++) {
                VipNewInfo info = list.get(i);
                if (info.getLevelId() == 8) {
                    str = "升级万能会员，加享" + info.getPris().size() + "+超级特权！";
                    break;
                }
            }
        }


        // Html.fromHtml applies the font tag, so the type sentence shows in red after the coupon
        // line; for example, CouponPrice 30 starts the text with 叮～30元会员升级券已到帐！.
        info.setText(Html.fromHtml("叮～" + CouponPrice + "元会员升级券已到帐！<font  color=#FF5757>" + str + "</font>"));


        // The validity titles are joined with a hyphen and no brackets.
        date.setText(ExpireBeginTimeTitle + "-" + ExpireEndTimeTitle);


        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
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
