/*
 * Notice dialog for dialog_daka_nor_add. It shows ExamApplication.mSignNum followed by "张" in the
 * num view and closes on its close icon, its submit button or an outside touch. The count is read
 * once in initView, so a later change to mSignNum does not update a dialog that is already open.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

public class DaKaNorAddDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn, num;
    private ImageView close;

    public DaKaNorAddDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_nor_add);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();

    }


    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

        num = (TextView) findViewById(R.id.num);
        // With mSignNum at 3 the text reads "3张"; the value is whatever ExamApplication holds when
        // the dialog is built.
        num.setText(ExamApplication.mSignNum + "张");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                DaKaNorAddDialog.this.dismiss();
                break;

            case R.id.close:
                DaKaNorAddDialog.this.dismiss();
                break;
        }

    }
}
