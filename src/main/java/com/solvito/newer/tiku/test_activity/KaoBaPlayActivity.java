/*
 * Sets up the KaoBa player screen. The title comes from the static
 * KaoBaPlayManager.sKaoBaPlayInfo, and the content area holds one KaoBaPlayFragment. The public
 * methods are hooks for that fragment: one labels the right title button with the media type, and
 * one hides or shows the title bar. Back presses go to the fragment rather than straight to the
 * activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.test_fragment.KaoBaPlayFragment;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.wantiku.R;

/**
 * Player of a KaoBa item (KaoBaPlayManager.sKaoBaPlayInfo): hosts KaoBaPlayFragment, whose full
 * screen mode hides this screen's title bar, and whose video/audio switch names the mode in it.
 */
public class KaoBaPlayActivity extends BaseFragmentActivity {
	private KaoBaPlayFragment mKaoBaPlayFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_kao_ba_play);
		// The title is replaced only when play info with a non-empty Title exists. A null static
		// therefore keeps the default title instead of throwing.
		if (KaoBaPlayManager.sKaoBaPlayInfo != null && !TextUtils.isEmpty(KaoBaPlayManager.sKaoBaPlayInfo.Title)) {
			setTitle(KaoBaPlayManager.sKaoBaPlayInfo.Title);
		}
		// After a recreation the fragment manager has already restored the fragment in this
		// container, so it is looked up first. Adding it every time would stack a second player.
		mKaoBaPlayFragment = (KaoBaPlayFragment) getSupportFragmentManager().findFragmentById(R.id.kao_ba_play_content);
		if (mKaoBaPlayFragment == null) {
			mKaoBaPlayFragment = new KaoBaPlayFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.kao_ba_play_content, mKaoBaPlayFragment).commit();
		}
	}

	/** The fragment's video (1) or audio (2) layout is shown. */
	public void setLeftTv(int type) {
		// Any type other than 1 is labelled as audio.
		getbtn_right().setText(type == 1 ? "视频" : "音频");
	}

	/** Full screen (true) hides the title bar, the small player shows it again. */
	public void hiddenTitle(boolean hidden) {
		if (hidden) {
			hideTitleView();
		} else {
			showTitleView();
		}
	}

	/**
	 * The full-screen player locks paging; this screen has the player page only (the tree holds no
	 * comment page of KaoBa items), so there is nothing to lock.
	 */
	public void setPagerScroll(boolean locked) {
	}

	/** The comment button: no comment page of KaoBa items exists in the tree (see the notes). */
	public void clickPingLun() {
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called here, so KaoBaPlayFragment.onBackPress alone decides
		// whether the screen closes. The field is always set by the end of onCreate.
		mKaoBaPlayFragment.onBackPress();
	}
}
