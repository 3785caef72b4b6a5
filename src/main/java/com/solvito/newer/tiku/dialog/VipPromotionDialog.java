/*
 * Shows a VIP promotion dialog with the original price, the current price and the validity period,
 * and keeps each promotion from showing again. setVipToast fills the views and must be called
 * before show. show only displays the dialog when a VipToast is set and no seen-flag for that
 * promotion is stored in MySharedPreferences. dismiss writes that flag, so each promotion appears
 * once per subject parent id. The button opens MemberActivityNew with the configured report source
 * and then dismisses, which also records the flag.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipToast;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

public class VipPromotionDialog extends Dialog implements View.OnClickListener{

    /**
     * Prefix of the preference key; the full key appends subjectParentId, start, an underscore and
     * end, so subject 3 with start S and end E gives KEY3S_E.
     */
    public static final String LOCAL_PROMOTION_VIP_DIALOG_KEY = "KEY";

    private Context mContext;


    Button mButtonGo;
    TextView mTextPromotionDate;
    TextView mTextOriginPrice;
    TextView mTextPromotionPrice;
    TextView mTextUnit;

    VipToast mVipToast;
    /**
     * Report source sent as the source extra; it is 9 unless setVipReportType changes it before
     * the button is tapped.
     */
    private int VipReportType = 9;

    public VipPromotionDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vip_promotion, null);
        setContentView(view);
        initView(view);
    }

    public VipPromotionDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setVipReportType(int vipReportType) {
        VipReportType = vipReportType;
    }

    private void initView(View view) {
        setCanceledOnTouchOutside(true);
        mButtonGo = (Button) view.findViewById(R.id.button_go);
        mTextPromotionDate = (TextView) view.findViewById(R.id.text_promotion_date);
        mTextOriginPrice = (TextView) view.findViewById(R.id.text_origin_price);
        mTextPromotionPrice = (TextView) view.findViewById(R.id.text_promotion_price);
        mTextOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextUnit = (TextView) view.findViewById(R.id.text_unit);

        mButtonGo.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Skipping super.show means a suppressed promotion never appears, and the caller gets no
        // signal either way.
        if(validateShouldShow()) {
            super.show();
        }
    }
    public void setVipToast(VipToast vipToast) {
        mVipToast = vipToast;

        if(mVipToast != null) {
            // An empty original price clears the text instead of showing the 原价 prefix on its own.
            String oldPrice = TextUtils.isEmpty(mVipToast.getOriPrice()) ? "" : "原价"+mVipToast.getOriPrice();
            mTextOriginPrice.setText(oldPrice);
            if(!TextUtils.isEmpty(mVipToast.getCurPrice())) {
                // The current price is expected as amount/unit, so 98/年 shows 98 and 年. Any other
                // number of parts leaves both views as they were.
                String[] curPriceArr = mVipToast.getCurPrice().split("/");
                if(curPriceArr.length == 2) {
                    mTextPromotionPrice.setText(curPriceArr[0]);
                    mTextUnit.setText(curPriceArr[1]);
                }
            }
            // Start and end are joined with ~ exactly as given.
            mTextPromotionDate.setText(mVipToast.getStart() + "~" + mVipToast.getEnd());
        }
    }

    /**
     * Returns false when no VipToast is set; otherwise it returns true only until dismiss has
     * stored the flag for this subject and promotion period.
     */
    private boolean validateShouldShow() {
        return mVipToast != null &&
                !MySharedPreferences.getMySharedPreferences(getContext())
                        .getbooleanValue(LOCAL_PROMOTION_VIP_DIALOG_KEY +
                                ExamApplication.subjectParentId + mVipToast.getStart() + "_" + mVipToast.getEnd(), false);
    }

    @Override
    public void dismiss() {
        // The flag is written on every dismiss, including cancel by an outside tap and the button
        // path, so any way of closing counts as seen.
        super.dismiss();

        MySharedPreferences.getMySharedPreferences(getContext())
                .setbooleanValue(LOCAL_PROMOTION_VIP_DIALOG_KEY +
                        ExamApplication.subjectParentId + mVipToast.getStart() + "_" + mVipToast.getEnd(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // Only the source extra is passed here; no currentPosition is added.
                intent.putExtra("source", VipReportType);
                mContext.startActivity(intent);
                VipPromotionDialog.this.dismiss();
                break;
            default:
                break;
        }

    }
}
