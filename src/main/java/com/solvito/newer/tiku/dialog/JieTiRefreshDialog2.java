/*
 * The second step of the refresh prompt: it shows the caller's error count and offers two actions.
 * submit_btn maps to Listener.submit() and submit_btn2 to Listener.submit2(), and each notifies
 * before dismissing. Close and a touch outside dismiss without any callback, so the caller only
 * hears about the two actions.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * 发起解题刷新弹框 第二步
 */
public class JieTiRefreshDialog2 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView info, submit_btn, submit_btn2;
    private ImageView close;
    private int mErrorCount;
    private Listener mListener;

    public JieTiRefreshDialog2(Context context, int errorCount, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mErrorCount = errorCount;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jieti_refresh2);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * The count is fixed at construction; the caller must build a new dialog to show a different
     * number.
     */
    private void initView() {
        close = findViewById(R.id.close);
        info = findViewById(R.id.info);
        // The count is followed by the question unit, so an errorCount of 3 shows "3道";
        // concatenating also keeps the int from being read as a resource id.
        info.setText(mErrorCount + "道");
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn2 = findViewById(R.id.submit_btn2);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        submit_btn2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                this.dismiss();
                break;
            // The second action is handled the same way as the first: notify, then dismiss.
            case R.id.submit_btn2:
                if (mListener != null) {
                    mListener.submit2();
                }
                this.dismiss();
                break;
        }
    }

    public interface Listener {
        void submit();

        void submit2();
    }

}
