/*
 * Shows a tip layout in a dialog with no title that ignores outside touches. Tapping its container
 * dismisses the dialog, then calls the optional Listener. Both constructors inflate the same
 * layout.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;

public class HintDialog2 extends Dialog implements View.OnClickListener {
	private RelativeLayout mLin;
	private Listener mListener;

	public HintDialog2(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip2);
		setCanceledOnTouchOutside(false);
		// This must follow setContentView so that the container lookup finds the inflated view.
		findViewById();
	}

	public HintDialog2(Context context, int theme, boolean interactive) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip2);
		setCanceledOnTouchOutside(false);
		findViewById();
	}
	
	/**
	 * This overloads Dialog.findViewById(int) by having no parameter; the call inside it passes an
	 * id and so reaches the framework method.
	 */
	private void findViewById() {
		mLin = (RelativeLayout) findViewById(R.id.display_papers_lin);
		mLin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_papers_lin:
			dismiss();
			if (mListener != null) {
				mListener.onDismiss();
			}
			break;
		default:
			break;
		}
	}

	public void setmListener(Listener l) {
		mListener = l;
	}

	public interface Listener {
		void onDismiss();
	}
}
