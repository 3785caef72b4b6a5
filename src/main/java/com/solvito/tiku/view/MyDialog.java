/*
 * Builds a title-less dialog from the dialog_tip_msg layout and keeps its text view, so callers
 * can change the message at any time, even while the dialog is shown.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * The app's tip and waiting dialog: one line of text (setTextTip) in the dialog_tip_msg layout.
 */
public class MyDialog extends Dialog {

    private TextView mTextView;

    public MyDialog(Context context, int theme) {
        this(context, theme, false);
    }

    public MyDialog(Context context, int theme, boolean canceledOnTouchOutside) {
        super(context, theme);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_msg); // MyDialog所关联的布局文件
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        mTextView = (TextView) findViewById(R.id.tv_tip_msg);
    }

    public void setTextTip(String tip) {
        // The view is null if the layout has no tv_tip_msg. In that case setTextTip does nothing.
        if (mTextView != null) {
            mTextView.setText(tip);
        }
    }
}
