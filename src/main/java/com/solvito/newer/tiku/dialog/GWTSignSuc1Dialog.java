/*
 * Same structure as the sign dialog, built on dialog_gwt_sign_suc1. num1 goes into tian unchanged
 * and num2 into fen with a plus prefix; for example, num1 3 and num2 10 show as 3 and +10. Submit
 * calls Listener.submit and then dismisses; the bottom view and outside taps just dismiss.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWTSignSuc1Dialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView submit_btn;
    private TextView tian;
    private TextView fen;

    private int num1;
    private int num2;

    private Listener mListener;
    private View bottom;
    public GWTSignSuc1Dialog(Context context, int num1, int num2, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.num1 = num1;
        this.num2 = num2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_sign_suc1);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        tian = (TextView) findViewById(R.id.tian);
        fen = (TextView) findViewById(R.id.fen);

        bottom = (View) findViewById(R.id.bottom);
        bottom.setOnClickListener(this);

        tian.setText(num1 + "");
        fen.setText("+" + num2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom:
                dismiss();
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
    }

    public interface Listener {
        public void submit();
    }
}
