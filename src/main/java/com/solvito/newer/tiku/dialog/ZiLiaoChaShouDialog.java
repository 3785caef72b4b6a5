/*
 * Shows a confirmation dialog with a close icon and a submit button. Submit calls the caller's
 * Listener.chashou and then dismisses. Close, back and outside taps only dismiss it.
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

public class ZiLiaoChaShouDialog extends Dialog implements View.OnClickListener {
    private TextView submit_btn;
    private ImageView close;

    private Context mContext;
    private Listener mListener;

    /**
     * The listener may be null; submit then only dismisses.
     */
    public ZiLiaoChaShouDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;

        //区域以外的地方 点击
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ziliao_chashou);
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
            case R.id.submit_btn:
                // The callback runs before dismiss, so the listener is called while the dialog is
                // still showing.
                if (mListener != null) mListener.chashou();
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * The single callback, fired only by the submit button.
     */
    public interface Listener {
        void chashou();
    }
}
