/*
 * Hosts the live course list fragment under its title and plays a slide-out animation when the
 * user leaves.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.wantiku.R;

/**
 * The VIP live course home: the list of all live courses and packages (AllLiveFragment), each
 * opening its course detail.
 */
public class LiveVodMainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.live_vod_main_activity);
		setTitle("VIP直播课");
		// Only on a fresh start: after recreation the fragment manager restores the list itself,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.live_vod_main_content, new AllLiveFragment())
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
}
