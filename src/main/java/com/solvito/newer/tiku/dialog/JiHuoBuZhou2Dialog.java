/*
 * Activation-steps prompt with an activate button, an optional share button and an underlined
 * rules link. The two main buttons forward to the Listener and then close the dialog. The rules
 * link opens ZiLiaoGuiZeDialog with the expiry months while this dialog stays open. hasShare,
 * fixed at construction, decides whether the share button, its caption and the divider appear.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class JiHuoBuZhou2Dialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private TextView btn_left;
	private TextView btn_right;
	private TextView right_btn_info;
	private TextView bottom_btn;
	private boolean mHasShare;
	private View line1;
	private Listener mListener;
	/**
	 * This value is only passed on unchanged to ZiLiaoGuiZeDialog.
	 */
	private int mExpireMonth;

	public JiHuoBuZhou2Dialog(Context context, int ExpireMonth,Listener listener, boolean hasShare) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mListener = listener;
		mHasShare = hasShare;
		mExpireMonth=ExpireMonth;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_jihuo_buzhou2);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		line1 = (View) findViewById(R.id.line1);
		right_btn_info = (TextView) findViewById(R.id.right_btn_info);
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right = (TextView) findViewById(R.id.btn_right);
		bottom_btn = (TextView) findViewById(R.id.bottom_btn);
		// setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
		// switched back on in the next line.
		bottom_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		bottom_btn.getPaint().setAntiAlias(true);
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		bottom_btn.setOnClickListener(this);
		if (mHasShare) {
			line1.setVisibility(View.VISIBLE);
			right_btn_info.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
		} else {
			line1.setVisibility(View.GONE);
			right_btn_info.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			if (mListener != null) {
				mListener.jihuo();
			}
			dismiss();
			break;
		case R.id.btn_right:
			if (mListener != null) {
				mListener.fenxiang();
			}
			dismiss();
			break;
		case R.id.bottom_btn:
			// The new dialog is shown without dismissing this one, which stays open behind it.
			new ZiLiaoGuiZeDialog(mContext,mExpireMonth).show();
			break;
		default:
			break;
		}
	}

	public interface Listener {
		void jihuo();
		void fenxiang();
	}
}
