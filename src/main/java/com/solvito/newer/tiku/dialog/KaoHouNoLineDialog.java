/*
 * Shows a fixed notice with a single button. Tapping it calls Listener.submit, when a listener was
 * given, and then dismisses. A touch outside dismisses without calling the listener, so callers
 * cannot rely on submit always firing.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class KaoHouNoLineDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private TextView submit_btn;


    public KaoHouNoLineDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // Runs before setContentView because window features must be requested before any content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaohou_noline);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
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
