/*
 * Shows a fixed layout with one button that only dismisses; no data goes in or out, so it needs
 * only a Context to be shown.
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
public class RenWuSignDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submit_btn;


    public RenWuSignDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;

        // Must precede setContentView; the window style itself comes from the superclass
        // constructor call above.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_renwu_sign);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        // The button is the only view handled; tapping it or touching outside closes the dialog.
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
