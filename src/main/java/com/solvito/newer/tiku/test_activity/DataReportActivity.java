/*
 * Shows a report screen. It has a header with the user's avatar, nickname and an animated day
 * count, and below that a sliding-up panel whose ViewPager holds a ForecastPointsFragment and a
 * LearningRecordFragment. onCreate binds the views first, then initData starts a background report
 * download, builds the pager and sets the starting tab. After that, the package-name branch in
 * onCreate runs last, so it decides which title-bar buttons are finally shown. currentTag is
 * shared by the page listener, the tab buttons and setMode, which recolours the two tab labels and
 * shows only the active tab's underline. Sharing reads its figures from the first fragment.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.ForecastPointsFragment;
import com.solvito.newer.tiku.test_fragment.LearningRecordFragment;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class DataReportActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private SlidingUpPanelLayout     mLayout;
	private CircleImageView          mUserHead;
	private ColorTextView            mUserName;
	private RunningTextView          tv_exam_day;
	private ColorButton              btn_live_course_detail, btn_live_course_date;
	private ColorTextView            tv_live_course_detail, tv_live_course_date;
	private ViewPager                mViewPager;
	private ForecastPointsFragment   mCourseDateFragment;
	private LearningRecordFragment   mLearningRecordFragment;
	/**
	 * Holds the pager's fragments in tab order, so indexes 0 and 1 match currentTag;
	 * MyPagerAdapter reads this list directly, so it must be filled before the adapter is set.
	 */
	private ArrayList<Fragment>      list = null;
	/**
	 * The active tab, 0 or 1; setMode does nothing for any other value.
	 */
	private int                      currentTag = 0;
	private int                      mEstimateScore;  // 预测分数
	private int                      mTotalScore;     // 总分 
	/**
	 * The cached report JSON for the subject, read in initData before the download starts and
	 * passed to the first fragment.
	 */
	private String                   mDataReportJson = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("能力评估报告");
		setHeadLine(8);
		setContentLayout(R.layout.new_activity_data_report);
		
		// This must run before initData, which uses mLayout, mViewPager and the tab views bound
		// here.
		findViewById();
		initData();
		
		// Runs after initData, so for the two matched names the buttons set here replace the
		// notification button initData installed. For any other name that button stays as it is.
		String packageName = Utils.getPackageName();
		if("wannengku".equalsIgnoreCase(packageName))
		{ 
			getbtn_right2().setVisibility(View.VISIBLE);
			getbtn_right2().setImageRes(R.attr.new_share_report);
			getbtn_right2().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onShareClick();
				}
			});
			// In this branch the first button gets the same notification handler again, and
			// sharing moves to the second button.
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TouristManager.onClick(DataReportActivity.this, 1, 0,false , new TouristManager.ClickListener(){
						public void onClick()
						{
							MobclickAgent.onEvent(DataReportActivity.this, "V3_PersonalCenterNotify");
							Intent i = new Intent(DataReportActivity.this, NotificationMessageActivity.class);
							i.putExtra("Flag", "0");
							DataReportActivity.this.startActivityForResult(i,1638);
							DataReportActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					},-1);
				}
			});
		}
		else if("wantiku".equalsIgnoreCase(packageName))
		{
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_share_report);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onShareClick();
				}
			});	
		}
	}
	
	protected void onShareClick() {
		MobclickAgent.onEvent(this, "data_report_share");
		// The URL is filled from the user id, the current time in milliseconds, the subject parent
		// and the SubjectId extra (-1 when absent).
		String url = String.format(getString(R.string.url_report_ShareReportForMobile), ExamApplication.getAccountInfo().userId, System.currentTimeMillis(), VersionConfig.getSubjectParent(),  getIntent().getIntExtra("SubjectId", -1));
		Log.v("ShareClick" , "url :: " + url);
		if (mCourseDateFragment != null) {
			int userPredictScore = mCourseDateFragment.getDataReportInfo().UserPredictScore;
			// A negative predicted score such as -1 is shared as 0.
			if(userPredictScore < 0) {
				userPredictScore = 0 ;
			}
			new ShareUtils(
					this,
					String.format(getString(R.string.dip_data_report_content),
							mCourseDateFragment.getDataReportInfo().DurationDay,
							mCourseDateFragment.getDataReportInfo().MyTotalAnswerCount),
					BitmapFactory.decodeResource(this.getResources(),
							R.drawable.share_img), url, String.format(
							getString(R.string.dip_data_report),
							userPredictScore), false).share();
		} else {
			// Reached only when the first fragment was never built.
			Toast.makeText(this, "稍后重试...", Toast.LENGTH_LONG).show();
		}
	}

	private void findViewById() {
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		btn_live_course_detail = (ColorButton) findViewById(R.id.btn_live_course_detail);
		btn_live_course_date = (ColorButton) findViewById(R.id.btn_live_course_date);
		tv_live_course_detail = (ColorTextView) findViewById(R.id.tv_live_course_detail);
		tv_live_course_date = (ColorTextView) findViewById(R.id.tv_live_course_date);
		// Hides the second tab's underline so the first draw matches tab 0; initData calls setMode
		// itself only when page is 2.
		tv_live_course_date.setVisibility(View.GONE);
		btn_live_course_detail.setOnClickListener(this);
		btn_live_course_date.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.pager);

		mUserHead = (CircleImageView) findViewById(R.id.user_head);
		mUserName = (ColorTextView) findViewById(R.id.user_name);
		this.tv_exam_day = (RunningTextView) findViewById(R.id.tv_exam_day);
		AccountInfo account = ExamApplication.getAccountInfo();
		ExamApplication.imageLoader.displayImage(account.picUrl, mUserHead,
				Utils.optionNewHead);
		mUserName.setText(ExamApplication.getAccountInfo().nickName);
		tv_exam_day.setFormat("000");
		
		String packageName = Utils.getPackageName();
		if("wannengku".equalsIgnoreCase(packageName))
		{ 
			// Shows the absolute value of getIntDays for the exam time stored under "ExamTime_"
			// plus the subject parent (empty string if none), so -12 and 12 both display as 12.
			// Other package names leave the number unset.
			tv_exam_day.playNumber(Math.abs(WanNengHomeActivity.getIntDays(MySharedPreferences.getMySharedPreferences(this).getValue("ExamTime_" + VersionConfig.getSubjectParent(), ""))));
		}
		else if("wantiku".equalsIgnoreCase(packageName))
		{
			tv_exam_day.playNumber(Math.abs(HomeActivity.getIntDays(MySharedPreferences.getMySharedPreferences(this).getValue("ExamTime_" + VersionConfig.getSubjectParent(), ""))));
		}
	}

	private void initData() {
		// Both default to -1 when the caller omits them.
		mEstimateScore = getIntent().getIntExtra("estimateScore", -1);
		mTotalScore = getIntent().getIntExtra("totalScore", -1);
		// The cache key is the SubjectId extra as text, "-1" if missing; PredictScoreRunnable
		// writes back under the same key.
		this.mDataReportJson = PreUserManger.getPreUserManger().getDataJeson(String.valueOf(getIntent().getIntExtra("SubjectId", -1)));
		// The first fragment is built from the JSON read on the line above, not from this
		// download; the runnable only refreshes the cache.
		Utils.executeTask(new PredictScoreRunnable());
		// The default of 1 keeps the first tab; only 2 switches to the second.
		int page = getIntent().getIntExtra("page", 1);
		mLayout.setVisibility(View.VISIBLE);
		mCourseDateFragment = new ForecastPointsFragment(mLayout, mDataReportJson);
		mLearningRecordFragment = new LearningRecordFragment(mLayout);
		
		list = new ArrayList<Fragment>();
		list.add(mCourseDateFragment);
		list.add(mLearningRecordFragment);
		
		// Example: with an activity height of 1920, 48dp and 104dp as 144 and 312 px, and a 72 px
		// status bar, the panel height is 1920 - 144 - 312 - 72 = 1392.
		int height = UiUtil.getFullActivityHeight(this) - 
				PixelsUtil.dip2px(this, 48) - PixelsUtil.dip2px(this, 104) - BaseUtils.getStatusBarHeight();
		mLayout.setPanelHeight(height);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 2 keeps the views of both pages alive while the other is shown.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentTag = 0;
					// Points the sliding panel at the shown page's scroll view, so dragging the
					// panel and scrolling that page work together.
					mLayout.setScrollableView(mCourseDateFragment.scrollView);
				} else if (position == 1) {
					currentTag = 1;
					mLayout.setScrollableView(mLearningRecordFragment.scrollView);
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

		mViewPager.setCurrentItem(0);
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TouristManager.onClick(DataReportActivity.this, 1, 0,false , new TouristManager.ClickListener(){
					public void onClick()
					{
						MobclickAgent.onEvent(DataReportActivity.this, "V3_PersonalCenterNotify");
						Intent i = new Intent(DataReportActivity.this, NotificationMessageActivity.class);
						i.putExtra("Flag", "0");
						DataReportActivity.this.startActivityForResult(i,1638);
						DataReportActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				},-1);
			}
		});
		
		// The tag and highlight are set before switching; the page change then also sets the
		// panel's scroll view through onPageSelected.
		if (page == 2) {
			currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Utils.getPackageName();
	}
	/**
	 * Highlights the active tab's label and shows its underline; the other tab gets the plain text
	 * colour, the divider background and a hidden underline.
	 */
	private void setMode() {
		if (currentTag == 0) {
			btn_live_course_detail.setTextColorResource(R.attr.new_standard_all_paiming_answered);
			btn_live_course_date.setTextColorResource(R.attr.new_wenzi_shen);
			tv_live_course_detail.setBackResource(R.attr.new_standard_all_paiming_answered);
			tv_live_course_detail.setVisibility(View.VISIBLE);
			tv_live_course_date.setBackResource(R.attr.new_fenge_line);
			tv_live_course_date.setVisibility(View.GONE);
		} else if (currentTag == 1) {
			btn_live_course_detail.setTextColorResource(R.attr.new_wenzi_shen);
			btn_live_course_date.setTextColorResource(R.attr.new_standard_all_paiming_answered);
			tv_live_course_detail.setBackResource(R.attr.new_fenge_line);
			tv_live_course_detail.setVisibility(View.GONE);
			tv_live_course_date.setBackResource(R.attr.new_standard_all_paiming_answered);
			tv_live_course_date.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Each tab button sets the tag and highlight itself, then moves the pager, which calls
		// setMode again through onPageSelected when the page changes.
		switch (view.getId()) {
		case R.id.btn_live_course_detail:
			currentTag = 0;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_live_course_date:
			currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;

		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt fragments from list instead of creating new ones, so its count is always
	 * the list size, here 2.
	 */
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

	}
	
	/**
	 * Fetches the report for the SubjectId extra and stores the raw response only when MsgCode is
	 * 1; optInt gives 0 for a missing code. A network or JSON failure is caught and printed, and
	 * the cache stays as it was.
	 */
	class PredictScoreRunnable implements Runnable {

		@Override
		public void run() {
			try {
				HttpDownload httpDownload = new HttpDownload(
						getString(R.string.url_data_report) + "/?SubjectId="
								+ getIntent().getIntExtra("SubjectId", -1));
				String content = httpDownload.getContent();
				Log.v("PredictScore", "content::" + content);
				JSONObject obj = new JSONObject(content);
				int msgCode = obj.optInt("MsgCode");
				if(msgCode == 1) {
					PreUserManger.getPreUserManger().setDataJeson(String.valueOf(getIntent().getIntExtra("SubjectId", -1)), content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
