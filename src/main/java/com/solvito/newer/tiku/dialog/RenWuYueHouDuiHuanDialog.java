/*
 * Shows a notice whose text is built from ExamApplication.currentExamName when the dialog is
 * constructed. Tapping submit_btn or tapping outside closes it, and nothing is reported back to
 * the caller.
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

public class RenWuYueHouDuiHuanDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private TextView info;

    private TextView submit_btn;

    public RenWuYueHouDuiHuanDialog(Context context) {
        super(context, R.style.upgrade_dialog);

        mContext = context;

        // This must run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_renwu_yuehou_duihuan);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView(){
        info = (TextView) findViewById(R.id.info);

        // The exam name is read once here, so a later change does not update an open dialog; a
        // null name would appear as the text null inside the 《》 marks.
        info.setText("《"+ ExamApplication.currentExamName+"》阅后即焚");

        submit_btn = (TextView)findViewById(R.id.submit_btn);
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
