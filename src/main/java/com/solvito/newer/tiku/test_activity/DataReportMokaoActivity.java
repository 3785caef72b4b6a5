/*
 * Shows a mock-exam data report. It has a header with the user's avatar, nickname and the score
 * over the paper's full score, and below that a sliding-up panel whose ViewPager holds a
 * DataReportMokaoFragment and a MokaoJiexiFragment. onCreate binds the views, then initData reads
 * the caller's "bundle" extra, fills the header, builds the pager and opens the requested tab; the
 * title-bar share button is wired last. currentTag is shared by the page listener, the tab buttons
 * and setMode to keep the highlighted tab in step with the shown page. startAsynsisPapers passes
 * paper data straight to the second tab's fragment.
 */
package com.solvito.newer.tiku.test_activity;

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
import com.solvito.newer.tiku.test_fragment.DataReportMokaoFragment;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.live.vod.MokaoJiexiFragment;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DataReportMokaoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private SlidingUpPanelLayout     mLayout;
	private CircleImageView          mUserHead;
	private ColorTextView            mUserName;
	private RunningTextView          mTitleText2;
	private ColorTextView            mTitleText3;
	private ColorButton              btn_live_course_detail, btn_live_course_date;
	private ColorTextView            tv_live_course_detail, tv_live_course_date;
	private ViewPager                mViewPager;
	private DataReportMokaoFragment  mCourseDateFragment;
	private MokaoJiexiFragment       mMokaoJiexiFragment;
	private ArrayList<Fragment>      list = null;
	/**
	 * The active tab, 0 or 1; setMode does nothing for any other value.
	 */
	private int                      currentTag = 0;
	/**
	 * Taken from the bundle, -1 when the key is absent.
	 */
	public int                       mUserExamPaperID;
	private View                     mHeadView;
	private int                      mEstimateScore;  // 预测分数
	private int                      mTotalScore;     // 总分 
	private int                      mExamFightId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the value is in place while the base class sets up.
		setTag(4);
		super.onCreate(savedInstanceState);
		setTitle("数据报告");
		setHeadLine(8);
		setContentLayout(R.layout.new_activity_data_report_mokao);

		findViewById();

		initData();
		// Set after initData; the share handler needs mExamFightId and mEstimateScore, which
		// initData fills.
		getbtn_right().setDrawRight(R.attr.new_share_report);
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(DataReportMokaoActivity.this, "V3_papers_Share_Data_Report");
				onShareClick();
				
			}
		});
		
	
		
	}
	
	protected void onShareClick() {
		MobclickAgent.onEvent(this, "data_report_share");
		// The URL is filled from the user id, the subject parent and mExamFightId, which is 0 when
		// the bundle lacks it.
		String url = String.format(getString(R.string.url_report_ShareDataReportForMobile), ExamApplication.getAccountInfo().userId, VersionConfig.getSubjectParent(),  mExamFightId);
		Log.v("ShareClick" , "url :: " + url);
		if (mCourseDateFragment != null) {
			// The text uses the first fragment's rate and the whole-number score from initData.
			new ShareUtils(
					this,
					"我击败了"+mCourseDateFragment.getRate()+"%的参与模考的考生",
					BitmapFactory.decodeResource(this.getResources(),
							R.drawable.share_img), url, "我的模考分"
							+ mEstimateScore + "分不服来战", false).share();
		} else {
			Toast.makeText(this, "稍后重试...", Toast.LENGTH_LONG).show();
		}
	}

	private void findViewById() {
		this.mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		this.mTitleText2 = (RunningTextView) findViewById(R.id.title_text2);
		this.mTitleText2.setFormat("0");
		this.mTitleText3 = (ColorTextView) findViewById(R.id.title_text3);
		this.btn_live_course_detail = (ColorButton) findViewById(R.id.btn_live_course_detail);
		this.btn_live_course_date = (ColorButton) findViewById(R.id.btn_live_course_date);
		this.tv_live_course_detail = (ColorTextView) findViewById(R.id.tv_live_course_detail);
		this.tv_live_course_date = (ColorTextView) findViewById(R.id.tv_live_course_date);
		// Hides the second tab's underline; initData then runs setMode in either branch anyway.
		this.tv_live_course_date.setVisibility(View.GONE);
		this.btn_live_course_detail.setOnClickListener(this);
		this.btn_live_course_date.setOnClickListener(this);

		this.mViewPager = (ViewPager) findViewById(R.id.pager);

		this.mUserHead = (CircleImageView) findViewById(R.id.user_head);
		this.mUserName = (ColorTextView) findViewById(R.id.user_name);
		this.mHeadView = findViewById(R.id.live_inclle);
	}

	private void initData() {
		// The caller must supply this bundle; without it getBundleExtra returns null and the next
		// line throws.
		Bundle b = getIntent().getBundleExtra("bundle");
		this.mUserExamPaperID = b.getInt("UserExamPaperID", -1);
		// The casts cut off fractions, so 87.5 becomes 87. Missing keys give 0.0, which counts as
		// a real score and is shown.
		this.mEstimateScore = (int) b.getDouble("UserScore");
		this.mTotalScore = (int) b.getDouble("PaperScore");
		this.mExamFightId = b.getInt("ExamFightId");
		// A negative score shows "？" over a fixed "/100分" instead of the paper's total.
		if (mEstimateScore >= 0) {
			mTitleText3.setText("/" + mTotalScore + "分");
			mTitleText2.playNumber(mEstimateScore);
		} else {
			mTitleText3.setText("/100分");
			mTitleText2.setText("？");
		}
		mLayout.setVisibility(View.VISIBLE);
		mCourseDateFragment = new DataReportMokaoFragment(mLayout);
		mMokaoJiexiFragment = new MokaoJiexiFragment(mLayout);
		
		list = new ArrayList<Fragment>();
		list.add((Fragment) mCourseDateFragment);
		list.add((Fragment) mMokaoJiexiFragment);
		// Example: with a 1920 screen height, 48dp and 140dp as 144 and 420 px, and a 72 px status
		// bar, the height is 1920 - 144 - 420 - 72 = 1284; this uses screen height, not activity
		// height.
		int height = BaseUtils.getScreenHeight() - PixelsUtil.dip2px(this, 48) - PixelsUtil.dip2px(this, 140) - BaseUtils.getStatusBarHeight();
		mLayout.setPanelHeight(height);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentTag = 0;
					mLayout.setScrollableView(mCourseDateFragment.scrollView);
				} else if (position == 1) {
					currentTag = 1;
					// This fragment exposes its scroll view as mScrollView, not scrollView.
					mLayout.setScrollableView(mMokaoJiexiFragment.mScrollView);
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
		// Only 1 opens the second tab; any other value, including 0 for a missing key, opens the
		// first.
		int tag = b.getInt("tab");
		if (tag == 1) {
			currentTag = 1;
			setMode();
			// Both branches call setMode directly, so the highlight is right even when
			// setCurrentItem leaves the page unchanged and no selection callback fires.
			mViewPager.setCurrentItem(currentTag);
		} else {
			currentTag = 0;
			setMode();
			mViewPager.setCurrentItem(currentTag);
		}
		
		AccountInfo account = ExamApplication.getAccountInfo();
		ExamApplication.imageLoader.displayImage(account.picUrl, mUserHead,
				Utils.optionNewHead);
		mUserName.setText(ExamApplication.getAccountInfo().nickName);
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
		// Each tab button sets the tag and highlight itself, then moves the pager; a real page
		// change runs setMode again through onPageSelected.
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
	 * Serves the prebuilt fragments from list in tab order, so list must be filled before
	 * setAdapter.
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
	 * Forwards to the second tab's fragment, which initData creates, so this should only be called
	 * after onCreate.
	 */
	public void startAsynsisPapers(PaperAnswerCartInfo info,
			boolean istime) {
		mMokaoJiexiFragment.startAsynsisPapers(info, istime);
	}
	
}
