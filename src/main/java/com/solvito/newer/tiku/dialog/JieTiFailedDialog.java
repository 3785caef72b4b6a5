/*
 * A notice with two buttons. Close, or a touch outside, just dismisses the dialog without telling
 * the caller. The submit button calls Listener.submit() before dismissing, so the caller hears
 * only the positive choice.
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
 * 发起解题失败弹框
 */
public class JieTiFailedDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView close, submit_btn;
    private Listener mListener;

    public JieTiFailedDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jieti_failed);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Dismissal here is silent; a caller that must know about cancelling gets no
                // callback.
                this.dismiss();
                break;
            case R.id.submit_btn:
                // A null listener is allowed, and submit then only closes the dialog.
                if (mListener != null) {
                    mListener.submit();
                }
                this.dismiss();
                break;
        }
    }

    public interface Listener {
        void submit();
    }

}
