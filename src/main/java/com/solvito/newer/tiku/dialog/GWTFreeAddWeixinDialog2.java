/*
 * Dialog with a close button and a submit button. Submit calls Listener.study when a listener is
 * set and then dismisses, while close and outside touches only dismiss. Unlike
 * GWTFreeAddWeixinDialog, the back key keeps Dialog's default handling, which cancels the dialog.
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
 * 说明视频后学习  绑定按钮  引导语弹框
 * <p>
 */
public class GWTFreeAddWeixinDialog2 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView close;
    private TextView submit_btn;

    private Listener mListener;

    public GWTFreeAddWeixinDialog2(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_free_add_weixin2);
        // Outside touches close the dialog here, which gives the user a way out without triggering
        // study.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(this);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    public interface Listener {
        void study();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // A null listener skips the callback, but the dialog is still dismissed.
                if (mListener != null) {
                    mListener.study();
                }
                dismiss();
                break;
            case R.id.close:
                // Close never reaches the listener, so the caller cannot tell it apart from an
                // outside touch.
                dismiss();
                break;
            default:
                break;
        }
    }
}
