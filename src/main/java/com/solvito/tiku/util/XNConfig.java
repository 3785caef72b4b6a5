/*
 * Opens TestChatActivity from the given activity with a slide-in transition. Both steps use the
 * caller's activity, so it must be a live Activity.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.Intent;

import com.solvito.newer.tiku.test_activity.TestChatActivity;
import com.solvito.wantiku.R;

/** Opens the customer-service chat (the Xiaoneng chat screen, TestChatActivity). */
public class XNConfig {

	public static void StartXNActivity(Activity activity) {
		activity.startActivity(new Intent(activity, TestChatActivity.class));
		// overridePendingTransition only takes effect when called right after startActivity, so
		// these two calls must stay in this order.
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}
}
