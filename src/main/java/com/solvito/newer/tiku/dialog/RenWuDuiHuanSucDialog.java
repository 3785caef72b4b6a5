/*
 * Shows a message supplied by the caller with one button that only dismisses. There is no
 * listener, so nothing is reported back whether the dialog closes by the button or by a touch
 * outside.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class RenWuDuiHuanSucDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submit_btn;
    private TextView info;
    private String mStr;


    public RenWuDuiHuanSucDialog(Context context, String str) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mStr = str;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initView looks up its views, or findViewById returns null.
        setContentView(R.layout.dialog_renwu_duihuan_sec);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        info = findViewById(R.id.info);
        // The string given to the constructor is shown as is, once, before the dialog is
        // displayed.
        info.setText(mStr);

        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn://点击确定按钮
                dismiss();
                break;
        }
    }

}
