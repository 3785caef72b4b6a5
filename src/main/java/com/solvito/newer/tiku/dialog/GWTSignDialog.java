/*
 * Dialog from dialog_gwt_sign that shows two integers supplied by the caller: num1 as plain text
 * in the tian view, and num2 with a leading plus sign in the fen view. The submit view calls
 * Listener.submit and dismisses. The bottom view, or a tap outside, only dismisses. Both numbers
 * are written once in initView, so changing them later does not update the screen.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWTSignDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView submit_btn;
    private TextView tian;
    private TextView fen;

    /**
     * Stored before initView runs, because initView reads them to fill the text views.
     */
    private int num1;
    private int num2;

    private Listener mListener;
    private View bottom;
    public GWTSignDialog(Context context, int num1, int num2, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // Assigned ahead of setContentView and initView, because initView formats them into the
        // views.
        this.num1 = num1;
        this.num2 = num2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_sign);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        tian = (TextView) findViewById(R.id.tian);
        fen = (TextView) findViewById(R.id.fen);

        // The bottom view is cast only to View, so any view type in the layout can serve as the
        // dismiss target.
        bottom = (View) findViewById(R.id.bottom);
        bottom.setOnClickListener(this);

        // Concatenating with an empty string turns the int into text; setText(int) would instead
        // treat the number as a string resource id.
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
                // The listener is optional; when it is null, the tap still closes the dialog.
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
