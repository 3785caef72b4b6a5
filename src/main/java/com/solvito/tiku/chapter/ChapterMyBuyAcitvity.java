/*
 * Shows a two-page pager for the current subject, the video fragment first and the handout
 * fragment second, with two text tabs above it. Clicking a tab moves the pager, and each page
 * change recolours the tabs through showTab, so the tabs and the pager stay in step. The
 * "currentTag" extra picks the starting page, 0 when it is absent.
 */
package com.solvito.tiku.chapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.wantiku.R;

/**
 * The chapter courses of the current subject, videos (page 0) and handouts (page 1), with pull
 * to refresh; "currentTag" picks the page shown first.
 */
public class ChapterMyBuyAcitvity extends BaseFragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private TextView mTabVideo;
	private TextView mTabHandout;
	/**
	 * Built once in onCreate and returned as they are by the pager adapter, so the pager shows
	 * exactly these fragment objects.
	 */
	private Fragment[] mPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.chapter_my_buy_acitvity);
		setTitle("我的章节课");
		mTabVideo = (TextView) findViewById(R.id.chapter_my_buy_video);
		mTabHandout = (TextView) findViewById(R.id.chapter_my_buy_handout);
		mTabVideo.setOnClickListener(this);
		mTabHandout.setOnClickListener(this);
		mPages = new Fragment[] {
				new ChapterVedioFragment(ExamApplication.currentExamName, ExamApplication.getSubjectID(), true, true),
				new ChapterHandoutFragment(ExamApplication.currentExamName, ExamApplication.getSubjectID(), true, true) };
		mViewPager = (ViewPager) findViewById(R.id.chapter_my_buy_pager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mPages[position];
			}

			@Override
			public int getCount() {
				return mPages.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		// The tabs are coloured here as well, since ViewPager reports no page change when the
		// starting page is the page it already shows, 0.
		int currentTag = getIntent().getIntExtra("currentTag", 0);
		mViewPager.setCurrentItem(currentTag);
		showTab(currentTag);
	}

	private void showTab(int tag) {
		// Highlights the tab of the given page and greys the other; a tag other than 0 or 1 greys
		// both.
		mTabVideo.setTextColor(Color.parseColor(tag == 0 ? "#ff7e00" : "#333333"));
		mTabHandout.setTextColor(Color.parseColor(tag == 1 ? "#ff7e00" : "#333333"));
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the video tab goes to the handout page.
		mViewPager.setCurrentItem(v.getId() == R.id.chapter_my_buy_video ? 0 : 1);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out animation for the finish that super.onBackPressed started.
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
}
