/*
 * Shows a fixed notice built from the current exam name held by ExamApplication, with one button
 * that only dismisses; no result is passed back to the caller.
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
public class RenWuDuiHuanToast1Dialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submit_btn;
    private TextView info;


    public RenWuDuiHuanToast1Dialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_renwu_duihuan_toast1);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView runs last because it looks up views that exist only after setContentView.
        initView();
    }

    private void initView() {
        info = findViewById(R.id.info);
        // ExamApplication.currentExamName is read once, at construction, so a later change of exam
        // does not show while this instance lives.
        info.setText(ExamApplication.currentExamName + "科目，名师密押暂未上线，请上线后再来兑换");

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
