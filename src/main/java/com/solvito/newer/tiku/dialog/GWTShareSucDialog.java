/*
 * Modal confirmation dialog from dialog_gwt_share_suc with a single submit view. Outside taps are
 * ignored and the back key is overridden to do nothing, so the submit view is the only way to
 * close it. That tap calls Listener.submit, when a listener exists, and then dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWTShareSucDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView submit_btn;

    private Listener mListener;
    public GWTShareSucDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_share_suc);
        // False here, unlike the share dialogs, so taps outside the dialog are ignored.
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
        // Only submit_btn has this dialog as its click listener, so it is the one case handled.
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {}

    public interface Listener {
        public void submit();
    }
}
