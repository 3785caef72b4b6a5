/*
 * Shows a full-screen message dialog with one button and a close icon. The message is rendered
 * from HTML, and the constructor shows the dialog right away, so callers only need to construct
 * it.
 */
package com.solvito.newer.tiku.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.wantiku.R;

@SuppressLint("HandlerLeak")
public class DialogUtils2 extends Dialog implements View.OnClickListener {
    TextView tvNegative;
    private TextView tvMessage;
    private OnDialogListener listener;
    private ImageView imClose;
    Activity content;

    /**
     * isoutcancel controls only outside taps. Any cancel, including the back key, reports
     * onOutCancel.
     */
    @SuppressLint("InlinedApi")
    public DialogUtils2(Context context, String message,
                        String negativeButton, boolean isoutcancel, OnDialogListener listener) {
        super(context, R.style.upgrade_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.new_view_dialog2);
        this.setCanceledOnTouchOutside(isoutcancel);
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onOutCancel();
            }
        });
        this.listener = listener;
        findView();
        // The message is parsed as HTML, so its tags are rendered as styling instead of shown as
        // text.
        tvMessage.setText(Html.fromHtml(message));
        tvNegative.setText(negativeButton);
        this.show();
    }

    private void findView() {
        tvNegative = (TextView) findViewById(R.id.btn_negative);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvNegative.setOnClickListener(this);
        imClose = (ImageView) findViewById(R.id.im_close);
        imClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                // The single button reports onLeftButton and then closes the dialog; the close
                // icon below only dismisses it and calls no listener method.
                listener.onLeftButton();
                dismiss();
                break;
            case R.id.im_close:
                dismiss();
                break;
            default:
                break;
        }
    }

}
