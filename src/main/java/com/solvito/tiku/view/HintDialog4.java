/*
 * Shows a title-less dialog built from the dialog_display_papers_tip4 layout that a touch outside
 * it cannot cancel, so the only way out is a click on its display_papers_lin layout. That click
 * dismisses the dialog and then calls the optional Listener set through setmListener.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;

public class HintDialog4 extends Dialog implements OnClickListener {

	private RelativeLayout mLin;
	
	private Listener mListener;

	public HintDialog4(Context context, int theme) {
		super(context, theme);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip4);
		setCanceledOnTouchOutside(false);
		findViewById();
	}
	
	public HintDialog4(Context context, int theme, boolean flag) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip4);
		setCanceledOnTouchOutside(false);
		findViewById();
	}

	/**
	 * Runs after setContentView, since findViewById only searches the layout already installed in
	 * the dialog.
	 */
	private void findViewById() {
		mLin = (RelativeLayout) findViewById(R.id.display_papers_lin);
		mLin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_papers_lin:
			// The dialog is dismissed first, so the listener runs once the dialog is already
			// closing; with no listener set, only the dismiss happens.
			dismiss();
			if (mListener!=null) {
				mListener.onDismiss();
			}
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
