/*
 * Shows a dialog whose submit button starts JSVipActivity without extras and then closes, and
 * whose close icon only closes it. Outside touches are ignored here, so the dialog ends through
 * its buttons or the back key, which Dialog still honours by default.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.wantiku.R;

public class JsVipMemberDialog1 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView close;
    private TextView submit_btn;

    public JsVipMemberDialog1(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_js_vip_member_dialog1);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // mContext must be able to start activities; dismiss is called only after
                // startActivity returns.
                Intent intent = new Intent(mContext, JSVipActivity.class);
                mContext.startActivity(intent);
                dismiss();

                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

}
