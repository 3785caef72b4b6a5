/*
 * Notice dialog from dialog_gwx_7_no with no callback. Its only wired view, submit_btn, dismisses
 * it, and so does a tap outside.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWX7NoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView submit_btn;

    /**
     * Takes no listener, so callers cannot see the button press; they can only observe dismissal
     * through Dialog's own listeners.
     */
    public GWX7NoDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_7_no);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only submit_btn is registered, so this switch has one case.
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
        }
    }
}
