/*
 * Supplies pager fragments and titles for category title entries held by the superclass, with one
 * fragment per entry. updateFragment rebuilds the fragment list from mListData and can first
 * remove the old fragments from the FragmentManager. getItem and getPageTitle index by the same
 * position, so they only line up after a rebuild. A registered HomeTabAbility receives the
 * category ids passed to changeTabAbility.
 */
package com.solvito.newer.tiku.wanneng;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvito.newer.tiku.test_fragment.RecordsItem1Fragment;
import com.solvito.newer.tiku.test_fragment.RecordsItem2Fragment;
import com.solvito.tiku.info.RecordsFeileiTitleInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentCategoryAdapter3 extends
		FragmentUpdateListAdapter<RecordsFeileiTitleInfo> {
	private static final String TAG = "FragmentCategoryAdapter3";
	private static final boolean DEBUG = false;

	/**
	 * Built fragments, index-aligned with mListData after initCategoryRooms; the constructor
	 * creates the list, so later calls never see null.
	 */
	private List<Fragment> mCategoryRooms;
	private HomeTabAbility homeTabAbilityProxy;

	public FragmentCategoryAdapter3(FragmentManager fm) {
		super(fm);
		checkCategoryRoomsList();
	}

	private void checkCategoryRoomsList() {
		if (mCategoryRooms == null) {
			mCategoryRooms = new ArrayList<Fragment>();
		}
	}

	private void initCategoryRooms() {
		mCategoryRooms.clear();
		int length = mListData.size();
		// Entries with key 1, 10 or 30 get a RecordsItem1Fragment; any other key, such as 2, gets
		// a RecordsItem2Fragment.
		for (int i = 0; i < length; i++) {
			if (mListData.get(i).key==1 || mListData.get(i).key==30
					|| mListData.get(i).key==10) {
				RecordsItem1Fragment temp = new RecordsItem1Fragment(
						mListData.get(i).key, mListData.get(i).titleName);
				mCategoryRooms.add(temp);
			} else {
				RecordsItem2Fragment temp = new RecordsItem2Fragment(
						mListData.get(i).key, mListData.get(i).titleName);
				mCategoryRooms.add(temp);
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mListData.get(position).titleName;
	}

	@Override
	public Fragment getItem(int position) {
		// Fails for any position before the first rebuild, since only initCategoryRooms fills the
		// list.
		return mCategoryRooms.get(position);
	}

	@Override
	public void updateFragment(boolean isRemoveFragmentCache) {
		// Removal works on the old fragments, so it has to run before initCategoryRooms replaces
		// them.
		if (isRemoveFragmentCache) {
			clearFragmentCache();
		}
		initCategoryRooms();
	}

	@Override
	protected List<RecordsFeileiTitleInfo> createContainer() {
		return new ArrayList<RecordsFeileiTitleInfo>();
	}

	public void setHomeTabAbility(HomeTabAbility homeTabAbility) {
		this.homeTabAbilityProxy = homeTabAbility;
	}

	public interface HomeTabAbility {
		public void changeTabAbility(int categoryId);
	}

	public void clearFragmentCache() {
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		for (Fragment f : mCategoryRooms) {
			ft.remove(f);
		}
		ft.commitAllowingStateLoss();
	}

	public void changeTabAbility(int categoryId) {
		if (homeTabAbilityProxy != null) {
			homeTabAbilityProxy.changeTabAbility(categoryId);
		}
	}
}
