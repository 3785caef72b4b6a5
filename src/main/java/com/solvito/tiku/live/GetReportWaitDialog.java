/*
 * Full-screen, untitled dialog that only its close button can end.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.solvito.wantiku.R;

/**
 * Shown while the submitted paper's report is being made; its close button gives up waiting
 * through Listener. The callers show and dismiss it themselves.
 */
public class GetReportWaitDialog extends Dialog implements View.OnClickListener {

	public interface Listener {
		void close();
	}

	private Listener mListener;

	public GetReportWaitDialog(Context context, Listener listener) {
		super(context, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(R.layout.get_report_wait_dialog);
		setCanceledOnTouchOutside(false);
		// Not cancelable, so the back key and outside taps do nothing; the close button is the
		// only way out for the user.
		setCancelable(false);
		mListener = listener;
		findViewById(R.id.get_report_wait_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed before close runs, so the listener sees it gone. A null listener just closes
		// it.
		dismiss();
		if (mListener != null)
			mListener.close();
	}
}
