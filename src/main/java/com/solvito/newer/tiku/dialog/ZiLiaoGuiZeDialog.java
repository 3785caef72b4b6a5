/*
 * Shows a rules dialog whose third line says when an activation code expires. The date is computed
 * from the day count passed to the constructor, and the only button dismisses the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZiLiaoGuiZeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private int mExpireMonth = 6;
    private TextView submit_btn;
    private TextView info1;


    public ZiLiaoGuiZeDialog(Context context, int ExpireMonth) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mExpireMonth = ExpireMonth;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ziliao_guize);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(lp.width, lp.height);
        initView();
    }

    private void initView() {
        // Parsing and formatting share this pattern, so the end date prints in the same form as
        // the fixed sample date in the text, with the day padded to two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月dd号");
        Date startDate = new Date();
        try {
            startDate = sdf.parse("2021年1月23号");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The count is added as whole days. With 6, 6 × 86,400,000 = 518,400,000 ms is added, six
        // calendar days later. Only the last factor is long, so the first three multiply as int.
        long time = startDate.getTime() + mExpireMonth * 24 * 60 * 60 * 1000L;
        String endTime = sdf.format(new Date(time));
        info1 = findViewById(R.id.info1);
        info1.setText("3、激活码将在你获得当天起的第" + mExpireMonth + "天后到期。" +
                "如2021年1月23号20:00激活，将在" + endTime + "24:00过期失效。");
        submit_btn = findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
        }
    }
}
