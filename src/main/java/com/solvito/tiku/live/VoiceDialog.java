package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.solvito.wantiku.R;

/**
 * Shown while the teacher has opened this user's microphone; closing it (button, back or outside
 * tap) lets the host close the microphone in its dismiss listener.
 */
public class VoiceDialog extends Dialog {

	public VoiceDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_dialog);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.voice_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
