/*
 * Notice dialog for dialog_daka_first_add: the close icon, the submit button and outside touches
 * each only dismiss it. It takes no listener and reports nothing back. initView finds the views
 * after setContentView, which has to run first for findViewById to see them.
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

public class DaKaFirstAddDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private ImageView close;

    public DaKaFirstAddDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_first_add);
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
        // Both ids end in dismiss, so the two buttons lead to the same result.
        switch (v.getId()) {
            case R.id.submit_btn:
                DaKaFirstAddDialog.this.dismiss();
                break;

            case R.id.close:
                DaKaFirstAddDialog.this.dismiss();
                break;
        }

    }
}
