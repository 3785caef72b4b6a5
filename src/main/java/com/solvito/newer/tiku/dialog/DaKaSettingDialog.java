/*
 * Two-button dialog: submit_btn calls the listener's submit and cancel_btn calls its cancel, each
 * only when a listener was given, and both then dismiss. A touch outside dismisses with neither
 * callback, so a caller that must react to every close cannot rely on cancel alone.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class DaKaSettingDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView cancel_btn, submit_btn;
    Listener mListener;

    public DaKaSettingDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_setting);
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
                    mListener.submit();
                }

                DaKaSettingDialog.this.dismiss();
                break;

            case R.id.cancel_btn:
                if (mListener != null) {
                    // Unlike DaKaExitInfoDialog, the cancel button here also notifies the
                    // listener.
                    mListener.cancel();
                }
                DaKaSettingDialog.this.dismiss();
                break;
        }

    }

    /**
     * Both callbacks run on the click, before dismiss, and neither is called for an outside touch.
     */
    public interface Listener {
        void submit();

        void cancel();
    }
}
