/*
 * Shows a blocking prompt with a caption chosen by a type code and two buttons that each notify
 * the listener. Outside touches and the back key are both disabled, so only the two buttons end
 * it, and each of them reaches the listener when one is set. Close dismisses before calling
 * Listener.close, while submit calls Listener.submit before dismissing.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class KaoQianShareDialog extends Dialog implements View.OnClickListener {
    //0继续估分；1：继续阅读查看
    private int mType;
    private Context mContext;
    private Listener mListener;
    private TextView submit_btn;
    private TextView close;
    private TextView info;


    public KaoQianShareDialog(Context context, int type, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mType = type;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaoqian_share);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        info = findViewById(R.id.info);
        // Only the value 1 picks the reading caption; any other value, not just 0, gets the
        // scoring caption.
        if (mType == 1) {
            info.setText("继续阅读查看");
        } else {
            info.setText("继续进行估分");
        }

        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }


    /**
     * Left empty so the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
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
        void submit();

        void close();
    }
}
