/*
 * Confirmation dialog with a submit button and a cancel button. Submit dismisses and then calls
 * Listener.submit when a listener was given. Cancel only dismisses, and a touch outside also
 * closes the dialog without notifying anyone.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * 说明 解除认证
 * <p>
 */
public class FXYaoQingJieChuDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private TextView cancel;

    private Listener mListener;

    public FXYaoQingJieChuDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content is set. The window is then sized to full width and content height.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_renzheng);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Dismissing first and notifying second means the listener runs with the dialog
                // already closed; a null listener just skips the callback.
                dismiss();
                if (mListener != null) {
                    mListener.submit();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface Listener {
        void submit();
    }
}
