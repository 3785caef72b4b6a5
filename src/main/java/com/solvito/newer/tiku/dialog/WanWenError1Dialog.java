/*
 * Shows a two-button dialog on the dialog_wanwen_error1 layout. Both taps go through
 * NO2Click.isFastClick and act only when it returns false. close then dismisses, while submit_btn
 * first calls Listener.submit when a listener is set and then dismisses. An outside tap closes the
 * dialog with no callback.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.tiku.util.NO2Click;
import com.solvito.wantiku.R;

public class WanWenError1Dialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;

    private TextView close;
    private TextView submit_btn;


    public interface Listener {
        void submit();
    }

    public WanWenError1Dialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        mListener = listener;

        // This is requested before setContentView because the window refuses feature requests once
        // its content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_wanwen_error1);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView(){
        close = (TextView)findViewById(R.id.close);
        close.setOnClickListener(this);
        submit_btn = (TextView)findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (!NO2Click.isFastClick()) {
                    dismiss();
                }
                break;

            case R.id.submit_btn:
                // A rejected tap leaves the dialog open and the listener uncalled, so a later
                // accepted tap still submits.
                if (!NO2Click.isFastClick()) {
                    if (mListener != null) {
                        mListener.submit();
                    }

                    dismiss();
                }
                break;
        }
    }
}
