/*
 * Confirmation dialog with one button. Tapping submit_btn calls the listener's back method, if a
 * listener was given, and then dismisses. A touch outside does not close it, so apart from the
 * back key that button is the only way out.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class CancelZhuXiaoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;

    public CancelZhuXiaoDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // requestWindowFeature has to run before setContentView, since the window refuses feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_cancel_zhuxiao);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();

    }


    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    mListener.back();
                }
                CancelZhuXiaoDialog.this.dismiss();
                break;
        }

    }

    public interface Listener {
        void back();
    }
}
