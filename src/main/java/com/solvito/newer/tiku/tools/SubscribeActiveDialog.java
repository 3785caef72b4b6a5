/*
 * Full-screen dialog showing a rule text supplied after construction through setRule. It closes
 * from its btn_know button or a touch outside.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class SubscribeActiveDialog extends Dialog implements
		View.OnClickListener {

	private Context mContext;
	private RelativeLayout btn_know;
	private TextView rule;

	public SubscribeActiveDialog(Context context) {
		super(context, R.style.upgrade_dialog);
		mContext = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.subscribe_active_dialog);

		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		rule = (TextView) findViewById(R.id.rule);
		btn_know = (RelativeLayout) findViewById(R.id.btn_know);
		btn_know.setOnClickListener(this);
	}

	/**
	 * rule is bound in initView during construction, so setRule works before or after show().
	 */
	public void setRule(String s){
		rule.setText(s);
	}

	@Override
	public void onClick(View v) {
		// Only btn_know has this listener attached, and the default branch does nothing.
		switch (v.getId()) {
		case R.id.btn_know:
			dismiss();
			break;
		default:
			break;
		}
	}

}
