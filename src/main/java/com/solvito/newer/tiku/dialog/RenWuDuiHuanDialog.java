/*
 * Shows a confirmation with a title and body supplied by the caller, a close image and an exchange
 * button. The exchange button calls Listener.exchange and then dismisses. The close image and a
 * touch outside only dismiss, so exchange never fires on cancel.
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

public class RenWuDuiHuanDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private TextView submit_btn;
    private TextView title;
    private TextView info;
    private ImageView close;
    private String s_info;
    private String s_title;


    public RenWuDuiHuanDialog(Context context, String title, String info, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        s_title = title;
        s_info = info;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_renwu_duihuan);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        title = findViewById(R.id.title);
        info = findViewById(R.id.info);
        // The close control here is an ImageView, unlike the TextView close buttons in the other
        // dialogs.
        close = findViewById(R.id.close);

        // Both texts are set once here; a new title or message needs a new dialog.
        title.setText(s_title);
        info.setText(s_info);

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
                // With a null listener, the exchange button just closes the dialog.
                if (mListener != null) {
                    mListener.exchange();
                }
                dismiss();
                break;
        }
    }

    public interface Listener {
        public void exchange();
    }
}
