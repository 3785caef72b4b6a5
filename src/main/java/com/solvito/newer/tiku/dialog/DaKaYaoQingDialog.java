/*
 * Invitation-style punch-in prompt with an animated submit button and a close icon. Tapping submit
 * calls the optional Listener before dismissing. Tapping close or outside only dismisses, so the
 * caller learns of acceptance only through Listener.submit.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class DaKaYaoQingDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private ImageView close;
	private TextView submit_btn;

	/**
	 * The listener is stored before the views are built. It may be null, which onClick checks
	 * before calling it.
	 */
	public DaKaYaoQingDialog(Context context, Listener listener) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_daka_yaoqing);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		// 开启按钮动画
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.animtion_daka);
		// setAnimation attaches the animation so that it plays when the view is next drawn, rather
		// than starting it at once as startAnimation would.
		submit_btn.setAnimation(animation);

		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			if (listener != null) {
				listener.submit();
			}
			dismiss();
			break;
		case R.id.close:
			dismiss();
			break;
		}
	}

	Listener listener;

	public interface Listener {
		void submit();
	}

}
