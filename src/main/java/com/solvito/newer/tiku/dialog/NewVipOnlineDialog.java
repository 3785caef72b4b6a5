/*
 * Shows a VIP promotion popup whose price, slogan, title and privilege summary come from a
 * VipToast passed to setVipToast. show displays the dialog only when a non-null toast has been set
 * and a per-subject preference flag is still false. dismiss sets that flag, so after the first
 * dismissal under a given subjectParentId, later show calls do nothing. setVipToast must therefore
 * run before show. The go button opens the member page tagged with the report source, logs the
 * click and closes the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipToast;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewVipOnlineDialog extends Dialog implements View.OnClickListener {

    /**
     * Sent as the "source" extra when the member page is opened; it stays 8 unless
     * setVipReportType changes it before the button is tapped.
     */
    private int VipReportType = 8;
    VipToast mVipToast;

    private Context mContext;
    Button mButtonGo;
    TextView mTextPromotionPrice;
    TextView mTextVipSlogan;
    TextView mOnlineTitle;
    TextView mInfo;
    TextView mTextUnit;
    private String mShowNote;

    public NewVipOnlineDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor inflates the layout and binds the views; the theme-only constructor
     * leaves every view field null.
     */
    public NewVipOnlineDialog(Context context, String showNote) {
        super(context, R.style.gAlertDialogTheme_vip);
        mContext = context;
        mShowNote = showNote;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_vip_online, null);
        setContentView(layout);
        initView(layout);
    }

    public void setVipReportType(int vipReportType) {
        VipReportType = vipReportType;
    }
    /**
     * Prefixed with ExamApplication.subjectParentId when read or written, so each subject parent
     * keeps its own shown-once flag.
     */
    private static final String LOCAL_ONLINE_VIP_DIALOG_KEY = "LOCAL_ONLINE_VIP_DIALOG_KEY2";
    private void initView(View contentView) {
        setCanceledOnTouchOutside(true);
        mButtonGo = (Button) contentView.findViewById(R.id.button_go);
        mTextPromotionPrice = (TextView) contentView.findViewById(R.id.text_promotion_price);
        mTextVipSlogan = (TextView) contentView.findViewById(R.id.text_vip_slogan);
        // Lets a slogan longer than the view scroll within it.
        mTextVipSlogan.setMovementMethod(ScrollingMovementMethod.getInstance());
        mOnlineTitle = (TextView)contentView.findViewById(R.id.text_vip_title);
        mTextUnit = (TextView)contentView.findViewById(R.id.text_unit);
        mInfo = (TextView) contentView.findViewById(R.id.info);
        mButtonGo.setOnClickListener(this);
    }


    @Override
    public void show() {
        if (validateShouldShow()) {
            super.show();
        }
    }

    public void setVipToast(VipToast vipToast) {
        mVipToast = vipToast;
        if (mVipToast != null) {
            if(!TextUtils.isEmpty(mVipToast.getPrice())) {
                // The price is expected as an amount and a period separated by one slash: "199元/年"
                // gives the large price "199" and the unit "元/年". Any other number of parts leaves
                // both views as laid out.
                String[] priceArr = mVipToast.getPrice().split("/");
                if(priceArr.length == 2) {
                    String s = priceArr[0].replace("元","");
                    mTextPromotionPrice.setText(s);
                    mTextUnit.setText("元/" + priceArr[1]);
                }
            }

            mTextVipSlogan.setText(TextUtils.isEmpty(mVipToast.getDesc()) ? "" : mVipToast.getDesc());
            mOnlineTitle.setText(TextUtils.isEmpty(mVipToast.getToastTitle()) ? "" : mVipToast.getToastTitle());
            // The privilege count comes from the last entry of the subject's VIP configs. The
            // saving figure is the showNote string from the constructor, inserted as given.
            List<VipNewInfo> configs = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
            mInfo.setText("尊享" + (configs.get(configs.size() - 1).getPris().size()) + "+特权，最高可省" + mShowNote +"元");
        }

    }

    /**
     * True only when a toast is set and this subject's preference is not yet true.
     */
    private boolean validateShouldShow() {
        return mVipToast != null &&
                !MySharedPreferences.getMySharedPreferences(getContext()).
                        getbooleanValue(ExamApplication.subjectParentId + LOCAL_ONLINE_VIP_DIALOG_KEY, false);
    }

    @Override
    public void dismiss() {
        // Writes the flag before closing. Cancel and outside touches also end in dismiss, so any
        // way of closing counts as shown.
        MySharedPreferences.getMySharedPreferences(getContext()).
                setbooleanValue(ExamApplication.subjectParentId + LOCAL_ONLINE_VIP_DIALOG_KEY, true);
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source",VipReportType);
                mContext.startActivity(intent);
                // Logs the click as an analytics event; dismiss then also records the dialog as
                // shown.
                MobclickAgent.onEvent(mContext, "huiyuan_shangjia_click");
                dismiss();
                break;
        }
    }
}
