/*
 * Keeps a subject list and a ViewPager whose pages createPage builds, one per subject. refresh
 * replaces the list, showPage turns pages, and onPageChosen reacts to each turn. Calls that come
 * before onCreateView find no pager, so the wanted index is kept in mPendingPosition and applied
 * once the view exists. The shared tab strip is bound only while this fragment is visible (on view
 * creation, when shown again, and after each refresh), so a hidden fragment does not take the
 * strip over.
 */
package com.solvito.newer.tiku.wanneng;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.view.TabPageIndicator;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab of WanNengHomeActivity: one WanNengHomeFragment page per subject, under the
 * activity's subject tab strip (the TabPageIndicator it hands in, shared with the exercise tab, so
 * whichever tab is shown binds it to its pager). Turning to a page makes that subject the current
 * one (WanNengHomeActivity.switchContent) and tells the activity through RefreshListener.
 */
@SuppressLint("ValidFragment")
public class WanNengStudyFragment extends Fragment {

	public interface RefreshListener {
		void refresh(int position);
	}

	protected TabPageIndicator mTabIndicator;
	protected int height;
	protected ViewPager mViewPager;
	protected List<ExamSubject> mSubjects = new ArrayList<ExamSubject>();
	private SubjectPagerAdapter mAdapter;
	private RefreshListener mRefreshListener;
	/**
	 * -1 means no page is pending; an index of 0 or more is applied and then cleared in
	 * onCreateView.
	 */
	private int mPendingPosition = -1;

	/**
	 * No-argument constructor for recreation by the framework; such an instance has no indicator,
	 * no listener and a height of 0.
	 */
	public WanNengStudyFragment() {
	}

	public WanNengStudyFragment(TabPageIndicator tabIndicator, int height, RefreshListener refreshListener) {
		this.mTabIndicator = tabIndicator;
		this.height = height;
		this.mRefreshListener = refreshListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wan_neng_study, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mAdapter = new SubjectPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageChosen(position);
			}
		});
		bindIndicator();
		// The pending page is applied without animation; like any turn, it runs onPageChosen when
		// the index differs from the current one.
		if (mPendingPosition >= 0) {
			mViewPager.setCurrentItem(mPendingPosition, false);
			mPendingPosition = -1;
		}
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Binding again on show takes the shared strip back from the other tab's pager.
			bindIndicator();
		}
	}

	/** The page that shows one subject. */
	protected Fragment createPage(ExamSubject subject) {
		return new WanNengHomeFragment(subject.getExamName(), subject.getSubjectID(), height);
	}

	protected void onPageChosen(int position) {
		ExamSubject subject = mSubjects.get(position);
		// The subject is switched only when it differs from the current one, so a turn caused by a
		// switch made elsewhere does not switch again; outside WanNengHomeActivity no switch
		// happens.
		if (subject.getSubjectID() != ExamApplication.getSubjectID()
				&& getActivity() instanceof WanNengHomeActivity) {
			((WanNengHomeActivity) getActivity()).switchContent(subject);
		}
		// The listener is told on every turn, even when no switch was needed.
		if (mRefreshListener != null) {
			mRefreshListener.refresh(position);
		}
	}

	/** The activity's subject list, with the index of the current subject. */
	public void refresh(List<ExamSubject> list, int position) {
		// The list is copied, so later changes to the caller's list do not reach the pager until
		// the next refresh.
		mSubjects = new ArrayList<ExamSubject>(list);
		// Without a view only the index is kept; onCreateView builds the adapter over the new
		// list.
		if (mAdapter == null) {
			mPendingPosition = position;
			return;
		}
		// Because getItemPosition returns POSITION_NONE, every existing page is dropped and
		// rebuilt from the new list.
		mAdapter.notifyDataSetChanged();
		bindIndicator();
		showPage(position);
	}

	/** Turns to the subject at this index (a pick in the activity's subject menu). */
	public void changeTabAbility(int position) {
		showPage(position);
	}

	/**
	 * Before the view exists any index is kept as pending; afterwards an out-of-range index is
	 * ignored, so index 5 with 3 subjects does nothing.
	 */
	protected void showPage(int position) {
		if (mViewPager == null || mAdapter == null) {
			mPendingPosition = position;
		} else if (position >= 0 && position < mAdapter.getCount()) {
			mViewPager.setCurrentItem(position);
		}
	}

	private void bindIndicator() {
		if (mTabIndicator != null && mViewPager != null && !isHidden()) {
			mTabIndicator.setViewPager(mViewPager);
			mTabIndicator.notifyDataSetChanged();
		}
	}

	private class SubjectPagerAdapter extends FragmentPagerAdapter {

		SubjectPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return createPage(mSubjects.get(position));
		}

		@Override
		public long getItemId(int position) {
			// Using the subject id as the item id makes FragmentPagerAdapter tag pages by subject.
			// After a refresh a subject keeps its fragment even if its index moved, and a new
			// subject gets a new fragment.
			return mSubjects.get(position).getSubjectID();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mSubjects.get(position).getExamName();
		}

		@Override
		public int getCount() {
			return mSubjects.size();
		}
	}
}
