/*
 * The first step of a refresh prompt: a close icon and a submit button. Close, or a touch outside,
 * dismisses silently. Submit calls Listener.submit() first and then dismisses, so the listener
 * runs while this dialog is still showing and can open the next step.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * 发起解题刷新弹框 第一步
 */
public class JieTiRefreshDialog1 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    private Listener mListener;

    public JieTiRefreshDialog1(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jieti_refresh1);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        switch (v.getId()) {
            case R.id.close:
                // No callback on close, so the caller cannot tell closing apart from cancelling by
                // an outside touch.
                this.dismiss();
                break;
            case R.id.submit_btn:
                // A null listener is tolerated, and the button then only dismisses.
                if (mListener != null) {
                    mListener.submit();
                }
                this.dismiss();
                break;
        }
    }

    public interface Listener {
        void submit();
    }

}
