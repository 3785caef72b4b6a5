/*
 * Same flow as the share_free2 dialog, but it inflates dialog_gwt_share_free. The close view
 * dismisses the dialog, and the submit view calls Listener.submit before dismissing. A tap outside
 * also dismisses, without notifying the listener.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWTShareFeeeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView close;
    private TextView submit_btn;

    private Listener mListener;
    public GWTShareFeeeDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // Requested before setContentView, the only order Android accepts for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_share_free);
        setCanceledOnTouchOutside(true);
        // Applied after setContentView, so the window spans the full width while its height
        // follows the layout.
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
                // The listener runs before dismiss, so during the callback the dialog is still
                // showing.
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
