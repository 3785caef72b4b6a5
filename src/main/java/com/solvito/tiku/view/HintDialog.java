/*
 * Shows a tip image in a dialog with no title that ignores outside touches. Tapping the container
 * layout dismisses it and then notifies the optional Listener. The two constructors inflate
 * different layouts.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvito.wantiku.R;

public class HintDialog extends Dialog implements View.OnClickListener {
	private LinearLayout mLin;
	private ImageView mImageView;
	private Listener mListener;
	private String tag = "";

	public HintDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip);
		setCanceledOnTouchOutside(false);
		// This must follow setContentView, or the lookups find nothing and setting the click
		// listener fails.
		findViewById();
	}

	public HintDialog(Context context, int theme, boolean interactive) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip1);
		setCanceledOnTouchOutside(false);
		findViewById();
	}

	

	/**
	 * This no-argument method overloads Dialog.findViewById(int); the calls inside it that pass an
	 * id reach the framework version.
	 */
	private void findViewById() {
		mLin = (LinearLayout) findViewById(R.id.display_papers_lin);
		mImageView = (ImageView) findViewById(R.id.imageView_chapter_tip);
		mLin.setOnClickListener(this);
	}

	public void setImageView(int drawable_id) {
		mImageView.setImageResource(drawable_id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_papers_lin:
			dismiss();
			// The listener runs after dismiss and may be null if none was set.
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
