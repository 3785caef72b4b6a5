/*
 * Shows a discount popup that addresses the user by the stored mobile number and shows the
 * deduction amount and a privilege summary. It logs an analytics view event when constructed. Its
 * one button logs a click, opens the member page on the level that holds privilege 19 with source
 * 59 and the isVipToast flag, then closes. All text is read from ExamApplication static state
 * during construction, so that state must be filled before the dialog is created.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MediumBoldTextView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

public class NewVipZhekouDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submit_btn;
    private TextView user_phone;
    private MediumBoldTextView dixian_money;
    private TextView info;
    private String showNote;

    public NewVipZhekouDialog(Context context, String showNote) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.showNote = showNote;
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide title
        setContentView(R.layout.dialog_vip_zhekou);
        setCanceledOnTouchOutside(true);
        Window w = getWindow();
        // Stretches the window to full width while keeping its height to the content.
        w.setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        initView();
        MobclickAgent.onEvent(mContext,"pop_dixian_pv");
    }

    private void initView() {
        user_phone = (TextView)findViewById(R.id.user_phone);
        user_phone.setText("亲爱的"+ExamApplication.mVipToastInfo.UserMobile+"：");
        dixian_money = (MediumBoldTextView) findViewById(R.id.dixian_money);

        // Formats to one decimal place: a Deduct of 5 shows as "5.0" and 12.34 as "12.3".
        DecimalFormat dft = new DecimalFormat("0.0");
        dixian_money.setText("抵现"+ dft.format(ExamApplication.mVipToastInfo.Deduct));


        List<VipNewInfo> configs = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        info = (TextView) findViewById(R.id.info);
        // The privilege count comes from the last config entry. showNote is inserted as given and
        // followed by a plus sign.
        info.setText("附赠" + (configs.get(configs.size() - 1).getPris().size()) + "+特权伴学，立省" + showNote+"+！");

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                MobclickAgent.onEvent(mContext,"pop_dixian_click");
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // Picks the membership level the member page opens on, by privilege 19.
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
                intent.putExtra("source",59);
                intent.putExtra("isVipToast", true);

                mContext.startActivity(intent);

                dismiss();
                break;
        }
    }

}
