/*
 * Runs a four-page swipeable intro with a row of indicator dots, plus buttons for login and for
 * tourist entry. findViewById() builds the fragment list, the pager and its listener.
 * onPageSelected turns on one dot and restarts that page's animation. onPageScrollStateChanged
 * uses the misScrolled flag to tell a swipe that settled onto a page from a drag on the last page
 * that went nowhere; only the latter leaves the intro. The adapter's instantiateItem keeps the
 * list and the four fragment fields pointing at the fragments the pager actually shows.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WelcomeDesActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Each field is cast to its concrete class in onPageSelected, so position i must always hold
	 * the matching WelcomeDesFragment class.
	 */
	private Fragment mWelcomeDesFragment1;
	private Fragment mWelcomeDesFragment2;
	private Fragment mWelcomeDesFragment3;
	private Fragment mWelcomeDesFragment4;

	private Button mRegistPre;
	private Button Tourist_go;
	private ViewPager mBannerPager;

	/**
	 * Cleared when a drag starts (state 1) and set when the pager settles onto a page (state 2),
	 * so at idle it is false only if the drag moved no page.
	 */
	private boolean misScrolled;

	private ImageView iv_point1;
	private ImageView iv_point2;
	private ImageView iv_point3;
	private ImageView iv_point4;

	/**
	 * List order is page order: getItem, getCount and the position switches all index into it.
	 */
	private ArrayList<Fragment> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.new_activity_welcome_des);
		hideTitleView();

		findViewById();

	}

	/**
	 * A private no-argument overload, so the calls inside it go to the framework's
	 * findViewById(int).
	 */
	private void findViewById() {
		mRegistPre = (Button) findViewById(R.id.regiset_pre);
		Tourist_go = (Button) findViewById(R.id.Tourist_go);
		mRegistPre.setOnClickListener(this);
		Tourist_go.setOnClickListener(this);
		mBannerPager = (ViewPager) findViewById(R.id.viewPager);

		iv_point1 = (ImageView) findViewById(R.id.iv_point1);
		iv_point2 = (ImageView) findViewById(R.id.iv_point2);
		iv_point3 = (ImageView) findViewById(R.id.iv_point3);
		iv_point4 = (ImageView) findViewById(R.id.iv_point4);

		list = new ArrayList<Fragment>();
		mWelcomeDesFragment1 = new WelcomeDesFragment1();
		mWelcomeDesFragment2 = new WelcomeDesFragment2();
		mWelcomeDesFragment3 = new WelcomeDesFragment3();
		mWelcomeDesFragment4 = new WelcomeDesFragment4();
		list.add(mWelcomeDesFragment1);
		list.add(mWelcomeDesFragment2);
		list.add(mWelcomeDesFragment3);
		list.add(mWelcomeDesFragment4);

		mBannerPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With a limit of 4, all four pages stay alive, so each fragment's drawable is already set
		// when its page is selected.
		mBannerPager.setOffscreenPageLimit(4);

		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Grays all four dots, then the case below turns the selected page's dot red.
				clearPointState();

				switch (position) {
				case 0:
					((WelcomeDesFragment1) mWelcomeDesFragment1).reStartAnimation();
					iv_point1.setImageResource(R.drawable.new_indicator_red);
					break;
				case 1:
					((WelcomeDesFragment2) mWelcomeDesFragment2).reStartAnimation();
					iv_point2.setImageResource(R.drawable.new_indicator_red);
					break;
				case 2:
					((WelcomeDesFragment3) mWelcomeDesFragment3).reStartAnimation();
					iv_point3.setImageResource(R.drawable.new_indicator_red);
					break;
				case 3:
					((WelcomeDesFragment4) mWelcomeDesFragment4).reStartAnimation();
					iv_point4.setImageResource(R.drawable.new_indicator_red);
					break;

				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.v("onPageSelected", "state == " + state);
				switch (state) {
				case 0:
					// On the last page, index 3 of 4, a drag that cannot move goes 1 then 0:
					// misScrolled is false and the intro is left. A normal swipe from page 2 goes
					// 1, 2, 0: misScrolled is true at idle, so it stays.
					if (mBannerPager.getCurrentItem() == mBannerPager.getAdapter().getCount() - 1 && !misScrolled) {
						// 在最后一页继续滑动时离开引导页
						if (ExamApplication.getLogoutTourist()) {
							IntentUtil.startMainActivity(WelcomeDesActivity.this);
						} else {
							if (ExamApplication.getLogined()) {
								// 已登录
								IntentUtil.startMainActivity(WelcomeDesActivity.this);
							} else {
								// 没登录
								IntentUtil.startLoginPreActivity(WelcomeDesActivity.this, 1);
							}
						}

						finish();
					}

					// Set after every idle, so only a fresh drag can arm the exit again.
					misScrolled = true;

					break;
				case 1:// 手势滑动中
					misScrolled = false;
					break;
				case 2:// 界面切换中
					misScrolled = true;
					break;
				}
			}
		});
	}

	protected void clearPointState() {

		iv_point1.setImageResource(R.drawable.new_indicator_gray);
		iv_point2.setImageResource(R.drawable.new_indicator_gray);
		iv_point3.setImageResource(R.drawable.new_indicator_gray);
		iv_point4.setImageResource(R.drawable.new_indicator_gray);

	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.regiset_pre:
			// 去登陆
			TouristManager.goToLogin(this, 0, 0);
			MobclickAgent.onEvent(ExamApplication.getInstance(), "login_pre");
			break;
		case R.id.Tourist_go:
			MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_go");
			// 游客登录
			if (ExamApplication.getLogoutTourist()) {
				IntentUtil.startMainActivity(WelcomeDesActivity.this);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("touristUser", true);
				IntentUtil.startRegistUserInfoActivity(WelcomeDesActivity.this, bundle);
			}
			break;

		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class may hand back a fragment the FragmentManager already holds, for
			// example after the activity is recreated, instead of calling getItem. Storing it in
			// the list and field sends reStartAnimation to the fragment on screen.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			list.set(position, fragment);
			switch (position) {
			case 0:
				mWelcomeDesFragment1 = fragment;
				break;
			case 1:
				mWelcomeDesFragment2 = fragment;
				break;
			case 2:
				mWelcomeDesFragment3 = fragment;
				break;
			case 3:
				mWelcomeDesFragment4 = fragment;
				break;
			}
			return fragment;
		}
	}

}
