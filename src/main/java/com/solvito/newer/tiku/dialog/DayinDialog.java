/*
 * Tells the user that today's print quota is used up, with the count drawn in red. When sharing is
 * offered, it also shows a second button that opens the membership page. The hasShare flag decides
 * at construction whether the right button, its caption and the divider are visible. The left
 * button just closes the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class DayinDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private TextView dayinInfo;
	/**
	 * The defaults 2 and 5 are always overwritten by the constructor before initView reads them,
	 * so only the passed values reach the text.
	 */
	private int mTimes = 2;
	private TextView btn_left;
	private TextView btn_right;
	private boolean mHasShare;
	private int mTimes2 = 5;
	private View line1;
	private TextView right_btn_info;

	public DayinDialog(Context context, boolean hasShare, int times, int times2) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mHasShare = hasShare;
		mTimes = times;
		mTimes2 = times2;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_dayin);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		line1 = (View) findViewById(R.id.line1);
		right_btn_info = (TextView) findViewById(R.id.right_btn_info);
		dayinInfo = (TextView) findViewById(R.id.dayinInfo);
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		// Html.fromHtml turns the font tag into a colour span, so only the count is red. For
		// example, times 2 gives "…已经打印2次…" with the 2 highlighted.
		dayinInfo.setText(Html.fromHtml("尊敬的用户，您今日已经打印"
				+ "<font color='#FF5757'>" + mTimes + "</font>"
				+ "次；今日打印次数已用完，明日再来吧～"));
		if (mHasShare) {
			line1.setVisibility(View.VISIBLE);
			right_btn_info.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			// Builds the caption under the right button; times2 of 5 gives "每日5次".
			right_btn_info.setText("每日" + mTimes2 + "次");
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
			dismiss();
			break;

		case R.id.btn_right:
			Intent intent = new Intent(mContext, MemberActivityNew.class);
			// Opens the membership screen preselected on the VIP level returned for privilege 27,
			// tagged with source 63. The dialog closes after the launch.
			intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(27));
			intent.putExtra("source", 63);
			mContext.startActivity(intent);
			dismiss();
			break;
		default:
			break;
		}
	}

}
