/*
 * Dialog that cannot be closed by an outside touch and reports the user's choice. The submit
 * button calls Listener.study and then dismisses. The back key calls Listener.back and dismisses.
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
 * 说明 过渡页免费跟班 绑定微信
 * <p>
 */
public class GWTFreeAddWeixinDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;

    public GWTFreeAddWeixinDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_free_add_weixin);
        // Outside touches are disabled, so the user has to act through the button or the back key.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Here the listener is called before dismiss, so study runs while the dialog is
                // still showing.
                if (mListener != null) {
                    mListener.study();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back dismisses only when a listener exists; with a null listener the back key does
        // nothing and the dialog stays up.
        if (mListener != null) {
            mListener.back();
            dismiss();
        }
    }

    public interface Listener {
        void study();

        void back();
    }
}
