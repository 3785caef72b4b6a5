/*
 * Points the user to the official account named after the current subject parent, taken from
 * ExamApplication.subjectParentName. Both buttons only dismiss, and touching outside does nothing,
 * so the dialog just informs.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

public class FuWuJiexi2Dialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private ImageView close;
	private TextView submit_btn;
	private TextView info1;

	public FuWuJiexi2Dialog(Context context) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fuwu_jiexi2);
		setCanceledOnTouchOutside(false);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		info1 = (TextView) findViewById(R.id.info1);
		// The name is read once at construction; parent name X yields 官方公众号：“X万题库”.
		info1.setText("官方公众号：“" + ExamApplication.subjectParentName + "万题库”");
		close = (ImageView) findViewById(R.id.close);
		submit_btn = (TextView) findViewById(R.id.submit_btn);

		close.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit and close behave the same, and neither reports back to the caller.
		case R.id.submit_btn:
			dismiss();
			break;
		case R.id.close:
			dismiss();
			break;

		default:
			break;
		}
	}

}
