/*
 * A no-title loading dialog with an optional message. It ignores the back key, so only code can
 * close it, and only the three-argument constructor lets callers allow closing by a touch outside.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class MyLoadingDialog extends Dialog {

	private TextView mTextView;

	public MyLoadingDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_mydialog_loading); // MyDialog所关联的布局文件
		setCanceledOnTouchOutside(false);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}

	public MyLoadingDialog(Context context, int theme,
			boolean canceledOnTouchOutside) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_mydialog_loading); // MyDialog所关联的布局文件
		// Unlike the two-argument constructor, this one applies the caller's flag.
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}

	public void setTextTip(String tip) {
		if (mTextView != null) {
			mTextView.setText(tip);
		}
	}

	/* 点击返回按钮无效 */
	@Override
	public void onBackPressed() {
	}

}
