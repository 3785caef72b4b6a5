/*
 * Sets up a two-page ViewPager (videos at 0, handouts at 1) with two text tabs kept in step both
 * ways: a tap sets the page, and a page change restyles the tabs. The two child fragments are
 * created once, on the first onCreateView, from ExamApplication's current exam name and subject
 * id, and they are reused when the view is rebuilt. refresh and the badge methods do nothing until
 * that first creation.
 */
package com.solvito.newer.tiku.wanneng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 章节课 tab of WanNengHomeActivity: the chapter videos and handouts of the current subject
 * and course type (ChapterVedioFragment and ChapterHandoutFragment made to follow the current
 * subject and to pull to refresh). refresh reloads both after a subject or course-type switch;
 * the activity marks the video tab new or on sale with setNewIcon, setSalsePromote and
 * setSalseNewGone.
 */
public class WanNengKeFragment extends Fragment implements View.OnClickListener {

	private ViewPager mViewPager;
	private TextView mTabVideo, mTabHandout;
	private ColorImageView mHotIcon;
	private ChapterVedioFragment mVedioFragment;
	private ChapterHandoutFragment mHandoutFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wan_neng_ke, container, false);
		mTabVideo = (TextView) view.findViewById(R.id.tab_video);
		mTabHandout = (TextView) view.findViewById(R.id.tab_handout);
		mHotIcon = (ColorImageView) view.findViewById(R.id.new_chapter_hot_icon);
		mTabVideo.setOnClickListener(this);
		mTabHandout.setOnClickListener(this);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		// Creating the fragments only once means a rebuilt view reuses the same instances. The
		// subject given here is the one current at first creation, and later switches reach them
		// only through refresh.
		if (mVedioFragment == null) {
			mVedioFragment = new ChapterVedioFragment(ExamApplication.currentExamName, ExamApplication.getSubjectID(), true, true);
			mHandoutFragment = new ChapterHandoutFragment(ExamApplication.currentExamName, ExamApplication.getSubjectID(), true, true);
		}
		final List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(mVedioFragment);
		pages.add(mHandoutFragment);
		// The child fragment manager ties the pages to this fragment, and getItem hands back the
		// held instances rather than making new ones.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected does not fire for the starting page, so the tabs are styled here once.
		selectTab(mViewPager.getCurrentItem());
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_video) {
			// setCurrentItem fires onPageSelected, which restyles the tabs; tapping the tab that
			// is already current changes nothing.
			mViewPager.setCurrentItem(0);
		} else if (v.getId() == R.id.tab_handout) {
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * Only positions 0 and 1 select a tab. The selected tab gets the first colour and the other
	 * tab the second, and any other position leaves both unselected in the second colour.
	 */
	private void selectTab(int position) {
		mTabVideo.setSelected(position == 0);
		mTabHandout.setSelected(position == 1);
		mTabVideo.setTextColor(position == 0 ? 0xffff7e00 : 0xff666666);
		mTabHandout.setTextColor(position == 1 ? 0xffff7e00 : 0xff666666);
	}

	/** Reloads both lists for the current subject and course type. */
	public void refresh() {
		// Before the first onCreateView the fragments do not exist, so nothing reloads; both are
		// created together, so checking one covers both.
		if (mVedioFragment != null) {
			mVedioFragment.switchLoad();
			mHandoutFragment.switchLoad();
		}
	}

	/**
	 * Shows the new-chapter badge from the theme attribute. Like the other two badge methods, it
	 * does nothing before onCreateView, and an earlier call is not remembered.
	 */
	public void setNewIcon() {
		if (mHotIcon != null) {
			mHotIcon.setImageRes(R.attr.new_chapter_hot_icon);
			mHotIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setSalsePromote() {
		if (mHotIcon != null) {
			mHotIcon.setImageRes(R.attr.new_sales_promotion_icon);
			mHotIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setSalseNewGone() {
		if (mHotIcon != null) {
			// INVISIBLE keeps the icon's space, so the tab row does not shift.
			mHotIcon.setVisibility(View.INVISIBLE);
		}
	}
}
