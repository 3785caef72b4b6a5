/*
 * Defaults the "Type" extra to "user_xieyi" before the parent's onCreate runs, and keeps any Type
 * the caller supplied.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

/**
 * The user agreement opened from the WanWen agreement dialog: the agreement page of
 * WebviewActivityXieYi.
 */
public class WebviewActivityWanWenXieYi extends WebviewActivityXieYi {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("Type")) {
			getIntent().putExtra("Type", "user_xieyi");
		}
		super.onCreate(savedInstanceState);
	}
}
