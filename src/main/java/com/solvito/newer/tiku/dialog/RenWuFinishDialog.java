/*
 * Shows a fixed layout whose only button dismisses it; there is no listener, so the caller learns
 * nothing about how it closed.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * 一些通用弹窗
 */
public class RenWuFinishDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submit_btn;


    public RenWuFinishDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_renwu_finish);
        // A touch outside closes it exactly as the button does.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        // onClick handles only the submit_btn id, so any other view wired to this listener would
        // be ignored.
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
