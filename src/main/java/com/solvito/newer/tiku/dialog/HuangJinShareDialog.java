/*
 * A share prompt with close and submit buttons, reported to the caller through a Listener.
 * Touching outside is disabled and the back key is swallowed, so only the two buttons can end it.
 * Close dismisses and then calls close(); submit calls submit() and then dismisses.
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
 * 黄金分享弹框
 */
public class HuangJinShareDialog extends Dialog implements View.OnClickListener {

    private int mType;
    private Context mContext;
    private TextView close, info, submit_btn;
    private Listener mListener;

    /**
     * mType and the info view are kept on the instance, but the shown methods only read them in
     * initView and never change the display based on them.
     */
    public HuangJinShareDialog(Context context, int mType, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mType = mType;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_huangjin_share);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = findViewById(R.id.info);
        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is already dismissed when close() runs, while submit() runs while it is
            // still showing.
            case R.id.close:
                this.dismiss();
                if (mListener != null) {
                    mListener.close();
                }
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                this.dismiss();
                break;
        }
    }

    public interface Listener {
        void close();

        void submit();
    }

}
