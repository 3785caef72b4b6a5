/*
 * Offers a confirm-or-close choice over a fixed layout. Confirm calls Listener.submit and then
 * dismisses, while the close button and a touch outside only dismiss. It holds no state beyond the
 * listener and its two views, so it needs no other setup before being shown.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class KaoHouRefreshDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private TextView submit_btn;
    private TextView close;


    public KaoHouRefreshDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaohou_refresh);
        setCanceledOnTouchOutside(true);
        // Set after setContentView so the window spans the full width while its height follows the
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // A null listener is tolerated; confirm then acts like close.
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
