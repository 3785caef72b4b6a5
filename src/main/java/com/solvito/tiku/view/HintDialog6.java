/*
 * Shows a title-less dialog from the dialog_hint6 layout that closes either on a click on its
 * display_papers_lin layout or on a touch outside it. Only the click path calls
 * Listener.onDismiss.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.solvito.wantiku.R;

public class HintDialog6 extends Dialog implements
		OnClickListener {
	
	private LinearLayout mLin;

	private Listener mListener;
	
	private String tag = "";
	
	public HintDialog6(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hint6);
		// An outside touch cancels the dialog without going through onClick, so the Listener is
		// not told in that case.
		setCanceledOnTouchOutside(true);
		findViewById();
	}


	private void findViewById() {
		mLin = (LinearLayout)findViewById(R.id.display_papers_lin);
		mLin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_papers_lin:
			// Dismisses, then calls the listener only if setmListener supplied one.
			dismiss();
			if (mListener!=null) {
				mListener.onDismiss();
			}
			break;
		default:
			break;
		}
	}
	
	public interface Listener{
		void onDismiss();
	}
	
	public void setmListener(Listener mListener) {
		this.mListener = mListener;
	}
	
}
