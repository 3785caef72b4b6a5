/*
 * Full-width dialog built from the dialog_gwt_share_free2 layout, with a close view and a submit
 * view that share one onClick. Close, or a tap outside the dialog, only dismisses it. Submit
 * notifies the caller's Listener and then dismisses. All views are wired in the constructor, so
 * the dialog is ready as soon as it is built.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWTShareFeee2Dialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView close;
    private TextView submit_btn;

    private Listener mListener;
    public GWTShareFeee2Dialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // Has to come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_share_free2);
        setCanceledOnTouchOutside(true);
        // The dialog is full width and only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (TextView)findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // A null listener is allowed; submit then just closes the dialog.
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
    }

    public interface Listener {
        public void submit();
    }
}
