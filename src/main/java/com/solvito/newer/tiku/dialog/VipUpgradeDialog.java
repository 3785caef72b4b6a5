/*
 * Shows an explanation dialog for a VIP cash-out or upgrade. The caller passes every title, detail
 * line, time text and footer text as strings, and initView copies them into the layout. The type
 * code decides which formula caption appears in the first two footer lines. There is no callback:
 * the close icon, back and outside taps only dismiss it.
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

import com.solvito.wantiku.R;

public class VipUpgradeDialog extends Dialog implements View.OnClickListener {
    private ImageView close;
    private Context mContext;
    private TextView title1, title2, info11, info12, info21, info22, time, bottom_tv1, bottom_tv2, bottom_tv3;
    /**
     * info21_str and info22_str are parsed as HTML, so they may carry tags such as font colours;
     * the other strings are shown literally.
     */
    private String title_str1, title_str2, info11_str, info12_str, info21_str, info22_str, time_str, bottom_tv3_str;

    /**
     * 0：初始值   1：折现   2：升级
     */
    private int type = 0;

    public VipUpgradeDialog(Context context,
                            String title_str1, String title_str2, String info11_str, String info12_str,
                            String info21_str, String info22_str, String time_str, String bottom_tv3_str, int type) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.title_str1 = title_str1;
        this.title_str2 = title_str2;
        this.info11_str = info11_str;
        this.info12_str = info12_str;
        this.info21_str = info21_str;
        this.info22_str = info22_str;
        this.time_str = time_str;
        this.bottom_tv3_str = bottom_tv3_str;
        this.type = type;

        //区域以外的地方 点击
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_upgrade);
        // Back is not overridden here, so both the back key and outside taps close this dialog.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        info11 = (TextView) findViewById(R.id.info11);
        info12 = (TextView) findViewById(R.id.info12);
        info21 = (TextView) findViewById(R.id.info21);
        info22 = (TextView) findViewById(R.id.info22);
        time = (TextView) findViewById(R.id.time);
        bottom_tv1 = (TextView) findViewById(R.id.bottom_tv1);
        bottom_tv2 = (TextView) findViewById(R.id.bottom_tv2);
        bottom_tv3 = (TextView) findViewById(R.id.bottom_tv3);

        title1.setText(title_str1);
        title2.setText(title_str2);
        info11.setText(info11_str);
        info12.setText(info12_str);
        info21.setText(Html.fromHtml(info21_str));
        info22.setText(Html.fromHtml(info22_str));
        time.setText(time_str);
        bottom_tv3.setText(bottom_tv3_str);

        // Type 1 shows the cash-out formula and type 2 the extra-days formula. For 0 or any other
        // value, bottom_tv1 and bottom_tv2 keep whatever the layout defines.
        switch (type) {
            case 1:
                bottom_tv1.setText("折现金额计算方法：");
                // For example, 100 days left on a 365-day membership paid at 365 yuan gives
                // 100*(365/365) = 100 yuan.
                bottom_tv2.setText("剩余天数*(实付金额/会员天数)");
                break;

            case 2:
                bottom_tv1.setText("追加天数计算方法：");
                // For example, a cash value of 100 and an upgrade price of 60 for 180 days gives
                // (100-60)/(60/180) = 120 extra days.
                bottom_tv2.setText("(折现金额 - 升级价格)/(升级价格 /升级时长)");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }
}
