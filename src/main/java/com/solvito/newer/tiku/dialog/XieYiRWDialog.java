/*
 * Shows a consent dialog whose body text comes from the caller. The message is stored, shown in
 * info by initView, and the two buttons decide the outcome. submit_btn calls Listener.submit and
 * then dismisses; cacel_btn and an outside tap dismiss without calling it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class XieYiRWDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;
    /**
     * Set once in the constructor and copied into info by initView; it is not read again
     * afterwards.
     */
    private String mStr;

    private TextView info;

    private TextView cacel_btn;
    private TextView submit_btn;


    public interface Listener {
        void submit();
    }

    public XieYiRWDialog(Context context, String message,Listener listener) {
        super(context, R.style.upgrade_dialog);

        mContext = context;

        mStr = message;
        mListener = listener;

        // requestWindowFeature precedes setContentView, because features cannot be added once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_xieyi_rw);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView(){
        info = (TextView) findViewById(R.id.info);
        info.setText(mStr);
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
                // A null listener is accepted, and submit then acts the same as cancel.
                if (mListener != null) {
                    mListener.submit();
                }

                dismiss();
                break;
        }
    }
}
