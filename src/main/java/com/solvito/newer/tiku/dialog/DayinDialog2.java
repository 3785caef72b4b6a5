/*
 * Member variant of the print-limit notice. It shows how many prints were made today, with the
 * number in red, and a single button that closes the dialog. Unlike DayinDialog, it has no share
 * or upgrade path.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class DayinDialog2 extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private TextView dayinInfo;
	/**
	 * The default 5 is always replaced by the constructor argument before initView reads it.
	 */
	private int mTimes = 5;
	private TextView btn_left;

	public DayinDialog2(Context context, int times) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mTimes = times;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_dayin2);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		dayinInfo = (TextView) findViewById(R.id.dayinInfo);
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);

		// The text is built once here, so the count must already be set and later changes to
		// mTimes are not shown.
		dayinInfo.setText(Html.fromHtml("尊敬的会员用户，您今日已经打印"
				+ "<font color='#FF5757'>" + mTimes + "</font>"
				+ "次；今日打印次数已用完，明日再来吧～"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			dismiss();
			break;

		default:
			break;
		}
	}

}
