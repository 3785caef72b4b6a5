/*
 * Shows two pages, the recharge record list and the award record list, in a ViewPager, with two
 * header buttons acting as tabs. Setup in onCreate runs initView and then initData. Both a button
 * click and a swipe set the shared currentTag and call setMode, which recolours the two buttons
 * and their underline views to mark the selected page. When the app's package name is "wannengku"
 * it also shows a title-bar button that leads, through TouristManager, to the notification screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.RechargeListFragment;
import com.solvito.newer.tiku.test_fragment.RecordListFragment;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RechargeListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private RechargeListFragment mYuanBaoListFragment;

	private RecordListFragment mHuoJiangListFragment;

	/**
	 * Filled in initData; the adapter reads it by position, so list order is page order: index 0
	 * recharge records, index 1 award records.
	 */
	private ArrayList<Fragment> list = null;

	private ViewPager mViewPager;

	private ColorButton mBtnYuanBaoList;
	private ColorButton mBtnHuoJiangList;
	private ColorTextView mYuanBaoList, mHuoJiangList;
	/**
	 * Holds 0 or 1 to match the pager page. It defaults to 0, and setMode is not called during
	 * setup, only after a swipe or click.
	 */
	private int currentTag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_rechargelist);
		setTitle("充值记录");
		// initView must run first because initData uses mViewPager, which initView looks up;
		// reversing the calls would throw a NullPointerException.
		initView();
		initData();
	}

	private void initView() {
		mBtnYuanBaoList = (ColorButton) findViewById(R.id.btn_first);
		mBtnHuoJiangList = (ColorButton) findViewById(R.id.btn_second);
		mYuanBaoList = (ColorTextView) findViewById(R.id.tv_first);
		mHuoJiangList = (ColorTextView) findViewById(R.id.tv_second);
		mBtnYuanBaoList.setText("充值记录");
		mBtnHuoJiangList.setText("获奖记录");
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mBtnYuanBaoList.setOnClickListener(this);
		mBtnHuoJiangList.setOnClickListener(this);
	}

	private void initData() {
		list = new ArrayList<Fragment>();
		mYuanBaoListFragment = new RechargeListFragment();
		mHuoJiangListFragment = new RecordListFragment();
		list.add(mYuanBaoListFragment);
		list.add(mHuoJiangListFragment);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));// 加载adapter
		// With only two pages, a limit of 2 keeps both fragments alive, so switching never
		// rebuilds either one.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The adapter reports two pages, so only 0 and 1 arrive here; any other position
				// would leave currentTag unchanged while setMode still runs.
				if (position == 0) {
					MobclickAgent.onEvent(RechargeListActivity.this,
							"V3_slide_my_wallet");
					currentTag = 0;
				} else if (position == 1) {
					MobclickAgent.onEvent(RechargeListActivity.this,
							"V3_slide_my_shopping");
					currentTag = 1;
				}
				setMode();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		String appname = Utils.getPackageName();
		// Calling equalsIgnoreCase on the literal means a null package name simply fails the test.
		if ("wannengku".equalsIgnoreCase(appname)) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The notification screen is opened only inside the callback passed to
					// TouristManager.onClick, so it opens only if that helper invokes the
					// callback.
					TouristManager.onClick(RechargeListActivity.this, 4, 0,
							false, new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent.onEvent(
											RechargeListActivity.this,
											"V3_PersonalCenterNotify");
									Intent intent = new Intent(
											RechargeListActivity.this,
											NotificationMessageActivity.class);
									intent.putExtra("Flag", "0");
									startActivityForResult(intent, 1638);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);
				}
			});
		}

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the prebuilt instance from list rather than creating one; FragmentPagerAdapter
		 * asks for a position only when it has no fragment attached there.
		 */
		public Fragment getItem(int position) {
			return list.get(position);
		}

		public int getCount() {
			return list.size();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		String appname = Utils.getPackageName();
	}

	/**
	 * The selected tab gets the new_wenzi_cheng text colour and underline. The other tab gets
	 * new_wenzi_shen text and the new_fenge_line underline. Any tag other than 0 or 1 changes
	 * nothing.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mBtnHuoJiangList.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnYuanBaoList.setTextColorResource(R.attr.new_wenzi_cheng);
			mYuanBaoList.setBackResource(R.attr.new_wenzi_cheng);
			mHuoJiangList.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnHuoJiangList.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnYuanBaoList.setTextColorResource(R.attr.new_wenzi_shen);
			mYuanBaoList.setBackResource(R.attr.new_fenge_line);
			mHuoJiangList.setBackResource(R.attr.new_wenzi_cheng);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_first:
			MobclickAgent.onEvent(RechargeListActivity.this,
					"V3_click_my_wallet");
			currentTag = 0;
			setMode();
			// Runs after setMode. If the page actually changes, the pager's onPageSelected also
			// fires, logging a slide event and calling setMode again with the same tag.
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_second:
			MobclickAgent.onEvent(RechargeListActivity.this,
					"V3_click_my_shopping");
			currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		default:
			break;
		}
	}
}
