/*
 * Shows a full-screen prompt asking the user to enable notifications. flag picks both the message
 * and the analytics event: 1 and 2 select their own texts, and any other value falls back to the
 * third. The enable button opens the system notification settings and dismisses without calling
 * the listener. The close button, the back key and an outside-touch cancel each notify the
 * optional Listener.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class OpenPushDialog1 extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView info;
	private TextView button;
	private TextView button_close;
	private int flag;

	public interface Listener {
		void onCancel();
	}

	Listener mListener;

	public OpenPushDialog1(Context context, int flag) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		this.flag = flag;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(R.layout.dialog_open_push);
		this.setCanceledOnTouchOutside(true);
		// Covers cancels from outside touches. dismiss() does not fire this listener, so the close
		// button and the back key call onCancel themselves without a double call.
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
		// Unlike the other dialogs, this one does not show itself, so the caller must call show()
		// after setting the listener.
		initView();
	}

	private void initView() {
		info = (TextView) findViewById(R.id.info);
		if (flag == 1) {
			info.setText("我们会在直播开始时提醒你哦～");
		} else if (flag == 2) {
			info.setText("模考开始时我们会提醒你哦～");
		} else {
			info.setText("我们还有更劲爆的限时优惠哦～");
		}

		button = (TextView) findViewById(R.id.button);
		button.setOnClickListener(this);
		button_close = (TextView) findViewById(R.id.button_close);
		button_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			if (flag == 1) {
				MobclickAgent.onEvent(mContext, "message-open-live");
			} else if (flag == 2) {
				MobclickAgent.onEvent(mContext, "message-open-moke");
			} else {
				MobclickAgent.onEvent(mContext, "message-open-order");
			}
			// Only this branch leaves onCancel uncalled, which lets the listener treat any other
			// exit as a refusal.
			Utils.toNotificationSetting(mContext);
			dismiss();
			break;
		case R.id.button_close:
			if (mListener != null) {
				mListener.onCancel();
			}
			dismiss();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mListener != null) {
			mListener.onCancel();
		}
		dismiss();
	}

	/**
	 * The listener may be left null, and every call site checks for that before using it.
	 */
	public void setListener(Listener listener) {
		this.mListener = listener;
	}
}
