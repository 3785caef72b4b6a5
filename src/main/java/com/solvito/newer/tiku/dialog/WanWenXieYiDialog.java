/*
 * Asks the user to accept an agreement before continuing. submit_btn calls the caller's
 * Listener.submit and dismisses, and close only dismisses. xieyi opens WebviewActivityWanWenXieYi
 * while leaving the dialog open, so the user returns to it. Every tap is gated by
 * NO2Click.isFastClick and acts only when it returns false.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.WebviewActivityWanWenXieYi;
import com.solvito.tiku.util.NO2Click;
import com.solvito.wantiku.R;

public class WanWenXieYiDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;

    private TextView close;
    private TextView submit_btn;
    private TextView xieyi;

    public interface Listener {
        void submit();
    }

    public WanWenXieYiDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        mListener = listener;

        // This has to precede setContentView, because features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_wanwen_xieyi);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView(){
        close = (TextView)findViewById(R.id.close);
        submit_btn = (TextView)findViewById(R.id.submit_btn);
        xieyi = (TextView)findViewById(R.id.xieyi);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        xieyi.setOnClickListener(this);

        // setFlags replaces every paint flag, including anti-aliasing, so the next line turns
        // anti-aliasing back on for the underlined close text.
        close.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        close.getPaint().setAntiAlias(true);//抗锯齿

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
                if (!NO2Click.isFastClick()) {
                    if (mListener != null) {
                        // With a null listener, submit behaves like close and only dismisses.
                        mListener.submit();
                    }

                    dismiss();
                }

                break;
            // There is no dismiss here, so after the web page is closed the dialog is still
            // showing, ready for accept or close.
            case R.id.xieyi:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(mContext, WebviewActivityWanWenXieYi.class);
                    mContext.startActivity(intent);
                }
                break;
        }
    }
}
