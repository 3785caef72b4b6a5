/*
 * Gives DialogUtils3's message dialog a second name: both constructors pass every argument
 * straight to the matching parent constructor and add nothing, so buttons, type handling and
 * listener calls all come from DialogUtils3.
 */
package com.solvito.newer.tiku.tools;

import android.content.Context;

import com.solvito.newer.tiku.inter.OnDialogListener;

/**
 * The app's two-button message dialog (shown as it is made): type 1 has one button, any other
 * type two; the buttons and a cancel report to the listener. It is the dialog DialogUtils3
 * already holds, under the name most screens use.
 */
public class DialogUtils extends DialogUtils3 {

	public DialogUtils(Context context, int type, String message, String[] strBtnText, boolean bOutSideCancel,
			OnDialogListener listener) {
		// Argument order must match DialogUtils3's constructor exactly, since nothing is renamed
		// or reordered here.
		super(context, type, message, strBtnText, bOutSideCancel, listener);
	}

	/** With a title above the message. */
	public DialogUtils(Context context, int type, String message, String title, String[] strBtnText,
			boolean bOutSideCancel, OnDialogListener listener) {
		super(context, type, message, title, strBtnText, bOutSideCancel, listener);
	}
}
