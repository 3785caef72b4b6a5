/*
 * Dialog that shows the audit remark string passed to its constructor in its info text view. It
 * closes on its button or an outside touch, with no callback to the caller.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * 说明 拒绝提现
 * <p>
 */
public class FXYaoQingTiXianJiLuDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private TextView info;
    private String mAuditRemark;

    public FXYaoQingTiXianJiLuDialog(Context context, String auditRemark) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // The remark is stored before initView runs, because initView copies it into the text view
        // once at construction and never reads it again.
        this.mAuditRemark = auditRemark;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_tixina_jilu);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = (TextView) findViewById(R.id.info);
        info.setText(mAuditRemark);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Closing reports nothing back, since this dialog holds no listener.
                dismiss();
                break;
            default:
                break;
        }
    }
}
