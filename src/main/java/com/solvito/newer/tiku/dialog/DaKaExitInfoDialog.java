/*
 * Two-button confirm dialog. submit_btn calls the listener's submit method, when one was given,
 * and then dismisses; cancel_btn only dismisses. A touch outside also dismisses with no callback,
 * so the caller is told only of a confirmation.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class DaKaExitInfoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView cancel_btn, submit_btn;
    /**
     * May be null; onClick checks it before each call.
     */
    Listener mListener;

    public DaKaExitInfoDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_exit);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();

    }


    private void initView() {
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        cancel_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    // The callback fires before dismiss, while the dialog is still on screen.
                    mListener.submit();
                }

                DaKaExitInfoDialog.this.dismiss();
                break;

            // Neither cancel nor an outside touch gives the caller any callback.
            case R.id.cancel_btn:
                DaKaExitInfoDialog.this.dismiss();
                break;
        }

    }

    public interface Listener {
        void submit();
    }
}
