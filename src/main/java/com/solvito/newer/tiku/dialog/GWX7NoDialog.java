package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * Informational dialog with no listener. Its button and outside taps both just dismiss.
 */
public class GWX7NoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView submit_btn;

    public GWX7NoDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_7_no);
        setCanceledOnTouchOutside(true);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        getWindow().setLayout(-1, -2);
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
                dismiss();
                break;
        }
    }
}
