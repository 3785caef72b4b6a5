/*
 * Shows a confirmation dialog. Both close and submit_btn dismiss it, but only submit_btn calls the
 * caller's Listener.submit first. Each tap is checked with NO2Click.isFastClick and ignored when
 * that returns true, so a rejected tap neither notifies nor dismisses. Tapping outside closes the
 * dialog without notifying.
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

public class WanWenClearDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;

    private TextView close;
    private TextView submit_btn;


    public interface Listener {
        void submit();
    }

    public WanWenClearDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        mListener = listener;

        // This must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_wanwen_clear);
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
                // A tap for which isFastClick returns true is dropped, and the dialog stays open.
                if (!NO2Click.isFastClick()) {
                    dismiss();
                }
                break;

            case R.id.submit_btn:
                if (!NO2Click.isFastClick()) {
                    // A null listener is tolerated, and the dialog then only closes.
                    if (mListener != null) {
                        mListener.submit();
                    }

                    dismiss();
                }
                break;
        }
    }
}
