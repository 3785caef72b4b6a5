/*
 * Dialog on dialog_gwt_sign_suc3 that shows one number from the caller, num1, in the fen view with
 * a plus prefix, so 15 appears as +15. Submit calls Listener.submit when a listener is present and
 * then dismisses. The bottom view and outside taps only dismiss.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWTSignSuc3Dialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView submit_btn;
    private TextView fen;

    private int num1;

    private Listener mListener;
    private View bottom;
    public GWTSignSuc3Dialog(Context context, int num1, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // Kept in a field because initView, called at the end of the constructor, reads it.
        this.num1 = num1;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_sign_suc3);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        fen = (TextView) findViewById(R.id.fen);

        bottom = (View) findViewById(R.id.bottom);
        bottom.setOnClickListener(this);

        // String concatenation avoids setText(int), which would treat the number as a resource id.
        fen.setText("+" + num1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom:
                dismiss();
                break;
            case R.id.submit_btn:
                // The callback runs first, then the dialog closes.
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
