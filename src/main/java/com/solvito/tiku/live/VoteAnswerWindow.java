package com.solvito.tiku.live;

import android.app.Activity;

import com.solvito.wantiku.R;

/**
 * Portrait form of VoteAnswerWindowFull: the same vote results in the bottom sheet layout.
 */
public class VoteAnswerWindow extends VoteAnswerWindowFull {

	public VoteAnswerWindow(Activity context, int theme) {
		super(context, theme);
		setContentView(R.layout.vote_answer_window);
	}
}
