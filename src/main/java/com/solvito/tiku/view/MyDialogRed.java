/*
 * A no-title tip dialog that uses the red tip layout. Its text is set through setTextTip, and
 * neither constructor lets a touch outside close it.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class MyDialogRed extends Dialog {

	private TextView mTextView;

	public MyDialogRed(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip_msg_red); // MyDialog所关联的布局文件
		setCanceledOnTouchOutside(false);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}

	public MyDialogRed(Context context, int theme,
			boolean canceledOnTouchOutside) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip_msg_red); // MyDialog所关联的布局文件
		setCanceledOnTouchOutside(false);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}

	/**
	 * Does nothing if the layout has no tip view.
	 */
	public void setTextTip(String tip) {
		if (mTextView != null) {
			mTextView.setText(tip);
		}
	}

}
