/*
 * Bottom dialog with delete and cancel choices that shows itself from its constructor. delete
 * calls Listener.delete when a listener was given, then dismisses; cancel and outside taps only
 * close it.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class KuaiXunDeleteDialog extends Dialog implements View.OnClickListener {
    private TextView delete, cancel;
    private Activity mContext;
    Listener mListener;

    public KuaiXunDeleteDialog(Activity context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kuaixun_delete);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
        // Shown from the constructor, so callers only create it and must not call show again.
        show();
    }

    private void initView() {
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // The listener runs before dismiss, while the dialog is still showing.
                if (mListener != null) {
                    mListener.delete();
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public interface Listener {
        public void delete();
    }

}
