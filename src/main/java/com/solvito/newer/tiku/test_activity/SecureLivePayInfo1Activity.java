/*
 * Adds only a starter to the order screen. It puts the course id into "ZhiboCourseId", which the
 * inherited onCreate sends for confirmation, then opens the screen with a right slide-in.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;

import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.wantiku.R;

/**
 * Order of the live course that SubscribeActivity sells: the live order confirmation of
 * SecureLivePayInfoActivity for the course's id (AllLiveVodInfo.getWebcastCourseId).
 */
public class SecureLivePayInfo1Activity extends SecureLivePayInfoActivity {

	public static void show(Activity activity, AllLiveVodInfo info) {
		Intent intent = new Intent(activity, SecureLivePayInfo1Activity.class);
		// parseInt throws NumberFormatException for a non-numeric id, and it does so before the
		// screen starts.
		intent.putExtra("ZhiboCourseId", Integer.parseInt(info.getWebcastCourseId()));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}
}
