/*
 * Supplies HomeActivity with this screen's tabs: four names and, for each index, a new Mask
 * fragment.
 */
package com.solvito.newer.tiku.test_activity;

import android.support.v4.app.Fragment;

import com.solvito.newer.tiku.test_fragment.MaskFindNewFragment;
import com.solvito.newer.tiku.test_fragment.MaskLiveFragment;
import com.solvito.newer.tiku.test_fragment.MaskMineFragment;
import com.solvito.newer.tiku.test_fragment.MaskStudyFragment;

/**
 * The main screen of the masked version (ExamApplication.isMaskVersion, while a store reviews the
 * app): the home screen with the Mask tabs, study, live, find and mine, and no welfare badge.
 */
public class MaskHomeActivity extends HomeActivity {

	@Override
	protected String[] getTabNames() {
		// The names line up by index with the cases in createTab.
		return new String[]{"学习", "直播", "发现", "我的"};
	}

	@Override
	protected Fragment createTab(int index) {
		switch (index) {
			case 0:
				return new MaskStudyFragment();
			case 1:
				return new MaskLiveFragment();
			case 2:
				return new MaskFindNewFragment();
			// Any index from 3 upward gets the mine fragment.
			default:
				return new MaskMineFragment();
		}
	}

	@Override
	protected int getFuliTab() {
		// -1 matches no tab index (0 to 3), so no tab is marked as the welfare tab.
		return -1;
	}
}
