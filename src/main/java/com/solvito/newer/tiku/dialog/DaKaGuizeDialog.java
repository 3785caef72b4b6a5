/*
 * Rules dialog for dialog_daka_guize whose close icon and submit button both dismiss it; outside
 * touches close it too. It keeps no state beyond its views and tells the caller nothing.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class DaKaGuizeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private ImageView close;

    public DaKaGuizeDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_guize);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();

    }


    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both ids end in dismiss, so either button closes the dialog the same way.
        switch (v.getId()) {
            case R.id.submit_btn:
                DaKaGuizeDialog.this.dismiss();
                break;

            case R.id.close:
                DaKaGuizeDialog.this.dismiss();
                break;
        }

    }
}
