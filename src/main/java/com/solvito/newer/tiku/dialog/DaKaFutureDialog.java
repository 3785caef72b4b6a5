/*
 * Single-button notice for dialog_daka_future: the submit_btn layout and outside touches dismiss
 * it, and nothing is reported back.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;

public class DaKaFutureDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout submit_btn;


    public DaKaFutureDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_future);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();

    }


    private void initView() {
        // The cast needs submit_btn to be a RelativeLayout in this layout, while the sibling
        // dialogs cast the same id to TextView.
        submit_btn = (RelativeLayout) findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                DaKaFutureDialog.this.dismiss();
                break;

        }

    }
}
