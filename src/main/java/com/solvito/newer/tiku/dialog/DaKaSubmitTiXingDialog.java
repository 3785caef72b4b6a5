/*
 * Warns, in punch-in mode, that some small questions are still unanswered when the user tries to
 * submit. The caller passes the remaining count at construction, and initView writes it into the
 * text once. The only button closes the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * 打卡模式--提交是提醒题未作完
 * 
 * 
 */
public class DaKaSubmitTiXingDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private int mXiaoTiLastNum;
	private TextView num;
	private TextView submit_btn;

	public DaKaSubmitTiXingDialog(Context context, int xiaoTiLastNum) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mXiaoTiLastNum = xiaoTiLastNum;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_daka_submit_tixing);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		num = (TextView) findViewById(R.id.num);
		// The count is placed straight into the sentence, so 3 gives "还有3道题未作答，请全部作答后". The text
		// is not refreshed if the count changes later.
		num.setText("还有" + mXiaoTiLastNum + "道题未作答，请全部作答后");

		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button only dismisses, and the caller is not told which way the dialog closed.
		case R.id.submit_btn:
			dismiss();
			break;

		default:
			break;
		}
	}

}
