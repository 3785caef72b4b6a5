/*
 * Full-screen dialog offering a button that opens notification settings and one of two close
 * controls, picked by flag at construction. The top-right icon, the bottom close button, the back
 * key and a touch outside all call the optional Listener's onCancel before the dialog goes away.
 * The settings button records an analytics event and dismisses without calling it. Each path reads
 * mListener when it runs, so setListener only has to be called before the dialog closes.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class OpenPushDialog2 extends Dialog implements
		View.OnClickListener {

	private Context mContext;

	private ImageView close;
	private TextView button_close;
	private TextView button;

	Listener mListener;

	// 0: 显示右上角关闭图标; 1: 显示底部关闭按钮
	private int flag;

	public OpenPushDialog2(Context context, int flag) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		this.flag = flag;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// MATCH_PARENT in both directions, so the dialog fills the window.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.dialog_open_push2);

		// A touch outside goes through cancel(), which reaches the OnCancelListener below.
		// dismiss() in onClick does not, so those paths call onCancel themselves.
		setCanceledOnTouchOutside(true);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
		initView();
	}

	private void initView() {
		button = (TextView) findViewById(R.id.button);
		button.setOnClickListener(this);
		button_close = (TextView) findViewById(R.id.button_close);
		button_close.setOnClickListener(this);
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		
		// A flag other than 0 or 1 leaves both close controls as the layout defines them.
		if(flag==0){
			button_close.setVisibility(View.GONE);
			close.setVisibility(View.VISIBLE);
		}else if(flag==1){
			button_close.setVisibility(View.VISIBLE);
			close.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			if (mListener != null) {
				mListener.onCancel();
			}
			dismiss();
			break;
		case R.id.button:
			MobclickAgent.onEvent(mContext, "message-open-my");
			Utils.toNotificationSetting(mContext);
			dismiss();
			break;
		case R.id.button_close:
			if (mListener != null) {
				mListener.onCancel();
			}
			dismiss();
		default:
			break;
		}
	}

	/**
	 * Overridden so the back key reports onCancel once and dismisses, instead of going through the
	 * default cancel().
	 */
	@Override
	public void onBackPressed() {
		if (mListener != null) {
			mListener.onCancel();
		}
		dismiss();
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public interface Listener {
		public void onCancel();
	}
}
