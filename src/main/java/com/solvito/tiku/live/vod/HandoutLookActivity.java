package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.text.TextUtils;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.wantiku.R;

/**
 * Handout reader: "Tittle" over a HandoutLookFragment of "HandloutUrl" / "LecturePdfUrl". A
 * handout already downloaded under "LectureId" is read from its file instead of the network.
 */
public class HandoutLookActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.handout_look_activity);
		setTitle(getIntent().getStringExtra("Tittle"));
		String lectureUrl = getIntent().getStringExtra("HandloutUrl");
		String lecturePdfUrl = getIntent().getStringExtra("LecturePdfUrl");
		String lectureId = getIntent().getStringExtra("LectureId");
		if (!TextUtils.isEmpty(lectureId) && MediaUtil.getHandoutFileStuas(lectureId)) {
			lectureUrl = "file://" + MediaUtil.getHandoutFile(lectureId).getAbsolutePath();
			// Cleared because the fragment tries the PDF address first, which would send the
			// reader back to the network.
			lecturePdfUrl = null;
		}
		// Only on a fresh start: after recreation the fragment manager restores the existing
		// fragment, and adding another would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.handout_look_content, new HandoutLookFragment(lectureUrl, lecturePdfUrl))
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
}
