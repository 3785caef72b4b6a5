/*
 * Dialog from dialog_gwx_finish with a title built from num and two buttons. The left button and
 * outside taps only dismiss. The right button, submit_btn, calls Listener.submit when a listener
 * is present and then dismisses. num is read once, in initView, where it is spliced into the title
 * text.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWXFinishDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private int num;
    private TextView title;
    private TextView submit_btn;
    private TextView submit_btn_left;

    private Listener mListener;
    public GWXFinishDialog(Context context, int num, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // Set before initView, which reads it for the title.
        this.num = num;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_finish);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        // num is inserted as decimal text by concatenation, so 0 or a negative value is shown
        // exactly as given.
        title.setText("该考点下"+num+"题已刷完");
        submit_btn_left = (TextView) findViewById(R.id.submit_btn_left);
        submit_btn_left.setOnClickListener(this);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn_left:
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
