/*
 * Modal dialog from dialog_gwt_success whose single submit view calls Listener.back and then
 * dismisses. Outside taps are disabled and the back key does nothing, so a close by the user
 * always goes through back.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWTSuccessDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView submit_btn;

    private Listener mListener;
    public GWTSuccessDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_success);
        // Outside taps must not dismiss, otherwise the dialog could close without back being
        // called.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
                    // The listener method here is back rather than submit; with a null listener
                    // the tap just closes the dialog.
                    mListener.back();
                }
                dismiss();
                break;
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {}

    public interface Listener {
        public void back();
    }
}
