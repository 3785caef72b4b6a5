/*
 * Asks the user to confirm clearing. The clear button calls Listener.clear and closes, while the
 * cancel button and outside touches close without calling it. No state is kept beyond the
 * listener; if it is null, clear only closes the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;

public class TG2DetailClearDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout cancel;
    private RelativeLayout clear;
    private Listener mListener;

    public TG2DetailClearDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide title
        setContentView(R.layout.dialog_tg2_detail_clear);
        setCanceledOnTouchOutside(true);
        Window w = getWindow();
        // Full width, with height wrapped to the content.
        w.setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        cancel = (RelativeLayout) findViewById(R.id.cancel);
        clear = (RelativeLayout)findViewById(R.id.clear);
        cancel.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                if (mListener != null) {
                    // Runs before dismiss, so the listener sees the dialog still open.
                    mListener.clear();
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }


    public interface Listener {
        void clear();
    }

}
