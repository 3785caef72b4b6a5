/*
 * Hosts a three-page live screen: a ViewPager of TodayFragmentNewStyle pages inside a
 * pull-to-refresh scroll view, under three tab labels whose size and alpha follow the current
 * page. currentItem is shared by tab clicks, swipes and pull-to-refresh, which refreshes only the
 * page at that index. The pages report scrolling back through pageListener, which fades and shifts
 * the tab bar and ends the refresh animation. onActivityCreated runs initView before initData
 * because building the pages needs viewPager bound.
 */
package com.solvito.tiku.newstyle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 直播页面
 */
public class LiveFragmentNewStyle extends BaseFragment {
	private View mainView;
	private LinearLayout tab_menu;
	private TextView vip,today,recent;
	private ViewPager viewPager;
	private PullToRefreshScrollView pulltorefreshscollview;
	private ArrayList<Fragment> fragmentLists = null;// fragment列表
	private TodayFragmentNewStyle fragment1,fragment2,fragment3;
	private MyPagerAdapter pagerAdapter = null;
	private int currentItem = 1;// 当前页卡编号 默认选中今天页面 所以默认为1
	public static boolean isCanScroll = true;// 是否可以滚动
	private static int height1 = 140;// 折叠分割线位置
	private static int height2 = 200;
	private LayoutInflater inflater;
	public LiveFragmentNewStyle() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_live_newstyle, null);
		this.inflater = inflater;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		pulltorefreshscollview =  (PullToRefreshScrollView)mainView.findViewById(R.id.pulltorefreshscollview);
		pulltorefreshscollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			// Only the page at currentItem is refreshed; the null checks skip a page not yet
			// created, and an index outside 0 to 2 does nothing. The page ends the spinner later
			// by calling onChange3.
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//刷新frgament数据
				switch(currentItem){
				case 0:
					if(fragment1 != null){
						fragment1.initRefresh();
					}
					break;
				case 1:
					if(fragment2 != null){
						fragment2.initRefresh();
					}
					break;
				case 2:
					if(fragment3 != null){
						fragment3.initRefresh();
					}
					break;
				default:
					break;
				}
				
			}
		});
		vip = (TextView) mainView.findViewById(R.id.vip);
		today = (TextView) mainView.findViewById(R.id.today);
		recent = (TextView) mainView.findViewById(R.id.recent);
		vip.setOnClickListener(onClickListener);
		today.setOnClickListener(onClickListener);
		recent.setOnClickListener(onClickListener);
		tab_menu = (LinearLayout) mainView.findViewById(R.id.tab_menu);
		viewPager = (ViewPager) mainView.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeping currentItem in step with swipes makes pull-to-refresh reach the visible
				// page.
				currentItem = position;
				setTitle(currentItem);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		
		
	}

	/**
	 * One final instance is given to every page, including pages restored by MyPagerAdapter, so
	 * all of them drive the same tab bar.
	 */
	private final TodayFragmentNewStyle.Listener pageListener = new TodayFragmentNewStyle.Listener() {

		@Override
		public void onChange3() {
			change3();
		}

		@Override
		public void onChange2(int top) {
			change2(top);
		}

		@Override
		public void onChange1(int height) {
			change1(height);
		}
	};

	private void initData() {
		fragmentLists = new ArrayList<Fragment>();
		// All three pages are the same TodayFragmentNewStyle class with the same listener. The
		// position in fragmentLists is the only thing that tells them apart.
		fragment1 = new TodayFragmentNewStyle();
		fragment1.setListener(pageListener);
		fragment2 = new TodayFragmentNewStyle();
		fragment2.setListener(pageListener);
		fragment3 = new TodayFragmentNewStyle();
		fragment3.setListener(pageListener);
		fragmentLists.add(fragment1);
		fragmentLists.add(fragment2);
		fragmentLists.add(fragment3);
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		// With three pages a limit of 3 keeps every page alive instead of destroying off-screen
		// ones.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the middle page, matching the default currentItem of 1.
		viewPager.setCurrentItem(1);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vip:
				currentItem = 0;
				viewPager.setCurrentItem(currentItem);
				setTitle(currentItem);
				break;
			case R.id.today:
				currentItem = 1;
				viewPager.setCurrentItem(currentItem);
				vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				setTitle(currentItem);
				break;
			case R.id.recent:
				currentItem = 2;
				viewPager.setCurrentItem(currentItem);
				vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				setTitle(currentItem);
				break;
			}
		}
	};
	
	/**
	 * Alpha grows with scroll: if dip2px gives 420 px for height1, top 210 gives rate 0.5 and
	 * alpha 127 after the int cast truncates 127.5.
	 */
	private void change1(int top) {
		int total = Utils.dip2px(getActivity(), height1);
		float rate = 1.0f * top / total;
		tab_menu.getBackground().setAlpha((int) (255 * rate));
		
	}
	/**
	 * Moves the tab bar up by how far top passes height1 in pixels: with that at 420 px, top 500
	 * gives setY(-80).
	 */
	public void change2(int top) {
			int top1 = top - Utils.dip2px(getActivity(), height1);
			tab_menu.setY(-top1);
	}
	/**
	 * Reached through onChange3 when a page finishes refreshing; stops the pull-to-refresh
	 * indicator.
	 */
	public void change3() {

		pulltorefreshscollview.onRefreshComplete();

	}

	/**
	 * The selected label gets 20sp and full alpha, the others 16sp and 0.7; a position outside 0
	 * to 2 leaves all labels unchanged.
	 */
	private void setTitle(int position) {
		switch (position) {
		case 0:
			vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			vip.setAlpha(1.0f);
			today.setAlpha(0.7f);
			recent.setAlpha(0.7f);
			
			break;
		case 1:
			vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			vip.setAlpha(0.7f);
			today.setAlpha(1.0f);
			recent.setAlpha(0.7f);
			break;
		case 2:
			vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			
			vip.setAlpha(0.7f);
			today.setAlpha(0.7f);
			recent.setAlpha(1.0f);
			break;

		default:
			break;
		}
	}
/************************************************************
* @页面状态fragment适配器
***********************************************************/
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its FragmentManager has no fragment stored
			// for the position.
			return fragmentLists.get(position);
		}

		@Override
		public int getCount() {
			return fragmentLists.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the manager can return a saved fragment instead of calling getItem,
			// so it differs from the fresh one in the list. The block gives it the listener and
			// swaps it into fragmentLists and the matching fragment field, so refresh calls reach
			// the page actually shown.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (fragment != fragmentLists.get(position)) {
				TodayFragmentNewStyle page = (TodayFragmentNewStyle) fragment;
				page.setListener(pageListener);
				fragmentLists.set(position, page);
				if (position == 0) {
					fragment1 = page;
				} else if (position == 1) {
					fragment2 = page;
				} else {
					fragment3 = page;
				}
			}
			return fragment;
		}
	}
}
