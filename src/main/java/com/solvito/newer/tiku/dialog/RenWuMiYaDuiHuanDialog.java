/*
 * Shows a notice with the current exam name from ExamApplication inside book-title brackets, and
 * one button that only dismisses and reports nothing back.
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
public class RenWuMiYaDuiHuanDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submit_btn;
    private TextView info;


    public RenWuMiYaDuiHuanDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This layout must provide the info and submit_btn ids that initView looks up.
        setContentView(R.layout.dialog_renwu_yuehou_duihuan);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = findViewById(R.id.info);
        // With an exam name such as Math, the text is Math wrapped in the brackets, followed by a
        // fixed phrase.
        info.setText("《" + ExamApplication.currentExamName + "》名师密押");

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
