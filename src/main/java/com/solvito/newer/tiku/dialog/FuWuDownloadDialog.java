/*
 * Shows two caller-supplied texts and lets the user copy the first one, treated as a link, to the
 * clipboard. Submit copies the text, shows a toast and closes the dialog. The close icon and taps
 * outside only close it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;

public class FuWuDownloadDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private ImageView close;
	private TextView text1;
	private TextView text2;
	private TextView submit_btn;
	/**
	 * The first text is both displayed and copied; the second is only displayed.
	 */
	private String mStr1;
	private String mStr2;

	public FuWuDownloadDialog(Context context, String str1, String str2) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mStr1 = str1;
		mStr2 = str2;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fuwu_download);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text1.setText(mStr1);
		text2.setText(mStr2);
		submit_btn = (TextView) findViewById(R.id.submit_btn);

		close.setOnClickListener(this);
		submit_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			copy();
			dismiss();
			break;
		case R.id.close:
			dismiss();
			break;

		default:
			break;
		}
	}

	public void copy() {
		// Uses the plain-text ClipboardManager.setText. trim removes the surrounding whitespace,
		// so " abc \n" is copied as "abc". A null mStr1 would throw at trim before anything is
		// copied.
		ClipboardManager cm = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(mStr1.trim());
		ToastUtils.showToast(mContext, "复制链接成功", Toast.LENGTH_SHORT);
	}
}
