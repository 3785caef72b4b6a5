/*
 * Information dialog built from a fixed layout; its only button, like a touch outside, dismisses
 * it without notifying the caller.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class FXYaoQingYouXiaoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;

    public FXYaoQingYouXiaoDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // Features must be requested before setContentView. Afterwards the window is set to full
        // width and content height, and outside touches are allowed to close it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_youxiao);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The single button ends the dialog; no other view in the layout is wired to this
            // handler.
            case R.id.submit_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
