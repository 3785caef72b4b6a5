/*
 * Behaves as MemberAreaActivity. The nested adapter serves a fixed list of fragments to a pager by
 * position.
 */
package com.solvito.newer.tiku.test_activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The membership screen that the paywalls open ("source" statistics, "currentPosition" level): the
 * membership page MemberAreaActivity, whose open/renew button leads to the buy dialog and the pay
 * screens.
 */
public class MemberActivityNew extends MemberAreaActivity {

	/** Pages of the membership levels' prices (VipPriceFragment), one a level. */
	public static class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The list reference is kept rather than copied, so the caller's list is what getItem and
		 * getCount read.
		 */
		private final List<Fragment> mFragments;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it holds no fragment for that position
			// yet, so each position's instance comes from the list once.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
}
