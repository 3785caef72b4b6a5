/*
 * Shows a caller-supplied text in a dialog whose single button only dismisses it. Touching outside
 * also dismisses it. There is no listener, so the caller is not told how it was closed.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * 列表预设弹框
 */
public class GwtYuSheDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView info, submit_btn;
    private String info_text;

    public GwtYuSheDialog(Context context,String info_text) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.info_text = info_text;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_yushe);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * The text is applied once here; changing info_text later has no effect.
     */
    private void initView() {
        info = findViewById(R.id.info);
        info.setText(info_text);
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only submit_btn is registered with this listener, so this is the only case.
        switch (v.getId()) {
            case R.id.submit_btn:
                this.dismiss();
                break;
        }
    }

}
