/*
 * Full-screen dialog announcing that a mock-exam match has started, titled with the exam's name
 * plus "开始了" and showing its time tip. Both buttons close it; only the positive one then opens
 * MoKaoMatchActivity with the exam's subject id, match id and a fixed title.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.wantiku.R;

/**
 * --------------------模考大赛开始提醒对话框 ---------------------
 * The caller shows it; "立即参加" opens the match of moKaoInfo.
 */
public class MokaoRemindDialog extends Dialog implements View.OnClickListener {

	private Context content;
	private MoKaoInfo moKaoInfo;

	public MokaoRemindDialog(Context context, MoKaoInfo moKaoInfo) {
		super(context, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fills the whole screen instead of the dialog theme's own size.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(R.layout.mokao_remind_dialog);
		// An outside tap does not close it; only the buttons, or back, do.
		setCanceledOnTouchOutside(false);
		content = context;
		this.moKaoInfo = moKaoInfo;
		TextView title = (TextView) findViewById(R.id.mokao_remind_title);
		TextView message = (TextView) findViewById(R.id.mokao_remind_message);
		// moKaoInfo must not be null: it is read here, at construction.
		title.setText(moKaoInfo.ExamName + "开始了");
		message.setText(moKaoInfo.ExamTimeTip);
		findViewById(R.id.mokao_remind_negative).setOnClickListener(this);
		findViewById(R.id.mokao_remind_positive).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first on either button, so the dialog is gone before the match screen starts.
		dismiss();
		if (v.getId() == R.id.mokao_remind_positive) {
			// Started from the context given to the constructor.
			Intent intent = new Intent(content, MoKaoMatchActivity.class);
			intent.putExtra("SubjectID", moKaoInfo.SubjectId);
			intent.putExtra("ExamFightID", moKaoInfo.ExamFightID);
			intent.putExtra("DisplayTitle", "模考大赛");
			content.startActivity(intent);
		}
	}
}
