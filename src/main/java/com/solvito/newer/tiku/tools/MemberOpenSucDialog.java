/*
 * Full-screen dialog that reports a successful membership purchase, with
 * ExamApplication.subjectParentName in the message. The constructor builds the dialog and shows it
 * straight away, so callers do not call show. The close icon just dismisses it; the button first
 * starts JSVipActivity from the given Context, then dismisses.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.wantiku.R;

public class MemberOpenSucDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView close;
	private TextView info;
	private TextView button;

	public MemberOpenSucDialog(Context context) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		init();
	}

	private void init() {
		// The no-title feature has to be requested before setContentView, which is why init runs
		// these steps in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(R.layout.dialog_member_open_suc);
		setCanceledOnTouchOutside(true);
		initView();
		show();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		info = (TextView) findViewById(com.baidu.fsg.api.R.id.info);
		info.setText(ExamApplication.subjectParentName + "会员购买成功");
		button = (TextView) findViewById(R.id.button);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.button:
			Intent intent = new Intent(mContext, JSVipActivity.class);
			// The activity is started from the Context the dialog was built with, before the
			// dialog goes away.
			mContext.startActivity(intent);
			dismiss();
			break;

		default:
			break;
		}
	}
}
