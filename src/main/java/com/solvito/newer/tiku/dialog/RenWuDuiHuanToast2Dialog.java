/*
 * Shows the same layout as RenWuDuiHuanToast1Dialog, with a different fixed phrase after the
 * current exam name, and one button that only dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

/**
 * 一些通用弹窗
 */
public class RenWuDuiHuanToast2Dialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submit_btn;
    private TextView info;


    public RenWuDuiHuanToast2Dialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the toast1 layout, so both notices share the info and submit_btn ids and look
        // alike.
        setContentView(R.layout.dialog_renwu_duihuan_toast1);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = findViewById(R.id.info);
        // The exam name is read from ExamApplication when the dialog is built; if it is null,
        // string concatenation prints the word null.
        info.setText(ExamApplication.currentExamName + "科目，阅后即焚暂未上线，请上线后再来兑换");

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
