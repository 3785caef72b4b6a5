/*
 * Shows a full-screen, untitled dialog with a queue count and two buttons, and displays itself as
 * soon as it is built. Either button dismisses the dialog and then calls the optional Listener:
 * the left one calls close() and the right one calls right().
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class GetReportEndDialog extends Dialog implements View.OnClickListener {
	private TextView left;
	private TextView right;
	private TextView people_num;
	Context content;
	/**
	 * Starts at 1 but is always overwritten by the constructor argument before the view is filled.
	 */
	private int QueueCount = 1;
	
	public interface Listener {
		void right();
		void close();
	}

	private Listener mListener;

	public GetReportEndDialog(Context context, int QueueCount1, Listener listener) {
		super(context,R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(R.layout.new_get_report_end_dialog);
		setCanceledOnTouchOutside(false);
		content = context;
		mListener = listener;
		QueueCount = QueueCount1;
		initView();
		// Shown here, so callers only construct it and must not call show() again.
		show();
	}

	private void initView() {
		left = (TextView) findViewById(R.id.left);
		left.setOnClickListener(this);
		right = (TextView) findViewById(R.id.right);
		right.setOnClickListener(this);
		people_num = (TextView) findViewById(R.id.people_num);
		// Concatenated to a String because setText(int) would treat the number as a string
		// resource id.
		people_num.setText(QueueCount + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				// The dialog closes before the callback runs, and a null listener only closes it.
				dismiss();
				if (null != mListener)
					mListener.close();
				break;
			case R.id.right:
				dismiss();
				if (null != mListener)
					mListener.right();
				break;
			default:
				break;
		}

	}

}
