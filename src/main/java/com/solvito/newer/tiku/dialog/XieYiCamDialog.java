/*
 * Shows a two-button consent dialog. cacel_btn dismisses, and submit_btn calls the caller's
 * Listener.submit and then dismisses. An outside tap dismisses without calling the listener.
 * Neither button goes through a fast-click check.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class XieYiCamDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;

    private TextView cacel_btn;
    private TextView submit_btn;


    public interface Listener {
        void submit();
    }

    public XieYiCamDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        mListener = listener;

        // This must come before setContentView, or the feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_xieyi_cam);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView(){
        cacel_btn = (TextView)findViewById(R.id.cacel_btn);
        submit_btn = (TextView)findViewById(R.id.submit_btn);

        cacel_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cacel_btn:
                dismiss();
                break;

            case R.id.submit_btn:
                // The listener runs before dismiss; a null listener is allowed, and submit then
                // simply closes the dialog.
                if (mListener != null) {
                    mListener.submit();
                }

                dismiss();
                break;
        }
    }
}
