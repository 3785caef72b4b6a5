/*
 * Shows a practice-history screen with two pages, completed and uncompleted, held in a ViewPager
 * inside a sliding-up panel, above a header of practice statistics. The tab buttons and page
 * swipes both store the chosen page in currentTag and then call doChange, which calls setMode to
 * recolour the tabs and point the panel's scrolling at that page's scroll view. The header figures
 * are fetched by a background runnable that parses JSON into fields and then posts a message.
 * mHandler handles that message and fills the text views.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.NewCompleteHistoryFragment;
import com.solvito.newer.tiku.test_fragment.NewUnCompleteHistoryFragment;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewPaperHistoryActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ViewPager mViewPager;
	/**
	 * The order of this list fixes the page indices: 0 is the completed fragment and 1 the
	 * uncompleted one, and MyPagerAdapter reads it directly.
	 */
	private ArrayList<Fragment> list = null;	
	private int mSubjectId;
	/**
	 * Viewpage的布局管理
	 */
	private NewUnCompleteHistoryFragment mNewUnCompleteHistoryFragment;
	private NewCompleteHistoryFragment mNewCompleteHistoryFragment;
	/**
	 *  几种线的动态变化
	 */
	private ColorButton mBtnTodayLive;
	private ColorButton mBtnNearLive;
	private ColorTextView mTvTodayLive;
	private ColorTextView mTvNearLive;
	private TextView tv_question_number;
	private TextView tv_Practice_number;
	private TextView tv_Practice_hour;
	private TextView tv_hour;
	private TextView tv_Practice_minite;
	private TextView tv_minite;
	/**
	 * Shared by the click handler, the page listener and setMode; it must be assigned before
	 * doChange runs, because setMode reads this field and not doChange's argument.
	 */
	private int currentTag = 0;
	private SlidingUpPanelLayout mLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_new_paper_history);
		// Must run before initData, which uses mViewPager and mLayout.
		findViewById();
		initData();
	}
	private void initData() {
		// A missing extra or an id of 0 falls back to the application's current subject.
		mSubjectId = this.getIntent().getIntExtra("SubjectId", 0);
		if(mSubjectId==0){
			mSubjectId = ExamApplication.getSubjectID();
		}
		mViewPager.setVisibility(View.VISIBLE);
		list = new ArrayList<Fragment>();
		// Both fragments get the same panel layout.
		mNewCompleteHistoryFragment = new NewCompleteHistoryFragment(mSubjectId,mLayout);
		mNewUnCompleteHistoryFragment = new NewUnCompleteHistoryFragment(mSubjectId,mLayout);
		list.add(mNewCompleteHistoryFragment);
		list.add(mNewUnCompleteHistoryFragment);
		mViewPager.setAdapter(new MyPagerAdapter(
				getSupportFragmentManager()));
		// With only two pages, a limit of 2 keeps both fragments alive while the user switches
		// between them.
		mViewPager.setOffscreenPageLimit(2);
		// The panel height is the full activity height minus 200, 48 and 7 dp and the status bar;
		// e.g. at density 2 with 1280 px and a 50 px bar: 1280-400-96-14-50 = 720 px.
		int maxheight = UiUtil.getFullActivityHeight(this) - Utils.dip2px(this, 200) - Utils.dip2px(this, 48)  -
				BaseUtils.getStatusBarHeight() - Utils.dip2px(this, 7);
		mLayout.setPanelHeight(maxheight);
		// Runs off the UI thread; its results reach the views only through mHandler.
		Utils.executeTask(new NewPaperHistroyDataRunnable());
		// Page 0 is shown first, so the panel starts by scrolling the completed page.
		mLayout.setScrollableView(mNewCompleteHistoryFragment.mMyScrollView);
		// Applies the initial tab styling for page 0.
		doChange(currentTag);
	}
	
	private void findViewById() {
		mBtnTodayLive = (ColorButton)findViewById(R.id.btn_today_live);
		mBtnNearLive = (ColorButton)findViewById(R.id.btn_near_live);	
		mTvTodayLive = (ColorTextView)findViewById(R.id.tv_today_live);
		mTvNearLive = (ColorTextView)findViewById(R.id.tv_near_live);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
		tv_question_number = (TextView)findViewById(R.id.tv_question_number);
		tv_Practice_number = (TextView)findViewById(R.id.tv_Practice_number);
		tv_Practice_hour = (TextView)findViewById(R.id.tv_Practice_hour);
		tv_hour = (TextView)findViewById(R.id.tv_hour);
		tv_Practice_minite = (TextView)findViewById(R.id.tv_Practice_minite);
		tv_minite = (TextView)findViewById(R.id.tv_minite);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		mBtnTodayLive.setText("已完成");
		mBtnNearLive.setText("未完成");
		
		/*
		 * 为ViewPager添加View切换的监听
		 */
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps currentTag in step with swipes; positions other than 0 and 1 are ignored.
				if (position == 0) {
					currentTag = 0;
					doChange(currentTag);
				} else if (position == 1) {
					currentTag = 1;
					doChange(currentTag);
				} 
			}
		});
		setTitle("练习历史");
	}

	/**
	 * 状态改变时切换指示线的高度
	 * 
	 * @param tag 0 已完成，1 未完成
	 */
	protected void doChange(int tag) {
		// setMode runs first and reads currentTag, so the colours follow the field even if tag
		// differs.
		setMode();
		// The active tab's indicator line is set to 2 px high and the other to 1 px; layout
		// heights are in pixels, not dp.
		if (tag == 0) {
			ViewGroup.LayoutParams pTodayLive = mTvTodayLive.getLayoutParams();
			pTodayLive.height = 2;
			mTvTodayLive.setLayoutParams(pTodayLive);

			ViewGroup.LayoutParams pNearLive = mTvNearLive.getLayoutParams();
			pNearLive.height = 1;
			mTvNearLive.setLayoutParams(pNearLive);
		} else if (tag == 1) {
			ViewGroup.LayoutParams pTodayLive = mTvTodayLive.getLayoutParams();
			pTodayLive.height = 1;
			mTvTodayLive.setLayoutParams(pTodayLive);

			ViewGroup.LayoutParams pNearLive = mTvNearLive.getLayoutParams();
			pNearLive.height = 2;
			mTvNearLive.setLayoutParams(pNearLive);
		}
	}

	/**
	 * 设置文字颜色的改变
	 */
	private void setMode () {
		// Besides swapping text and line colours, this rebinds the panel's scrollable view, so
		// drags inside the panel scroll the page that is showing.
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
			mLayout.setScrollableView(mNewCompleteHistoryFragment.mMyScrollView);
		} else if(currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
			mLayout.setScrollableView(mNewUnCompleteHistoryFragment.mMyScrollView);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_today_live:
			currentTag = 0;
			doChange(currentTag);
			// If the page changes, the pager's onPageSelected also fires and repeats doChange with
			// the same tag.
			mViewPager.setCurrentItem(currentTag);
			break;

		case R.id.btn_near_live:
			currentTag = 1;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;

		default:
			break;
		}
	}
	/**
	 * getItem hands back the fragments already built in initData instead of creating new ones.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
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
	 * Message codes shared by the runnable and mHandler.
	 */
	private  final int Success = 0x111;
	private final int Failed = 0x222;
	/**
	 * A count of seconds, judging by the labels used in the handler; these three fields are
	 * written on the worker thread and read only after the Success message.
	 */
	private long DurationLen;
	private int ExamCount;
	private int TotalCount;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				tv_question_number.setText(TotalCount+"");
				tv_Practice_number.setText(ExamCount+"");
				// Picks units by size: 45 shows "45 秒" with the minute views hidden; 125 shows 2 分
				// 5 秒; 3725 shows 1 时 2 分 (3725%3600 = 125, and 125/60 = 2). Exactly 60 stays "60
				// 秒".
				if (DurationLen <= 60) {
					tv_Practice_hour.setText(DurationLen+"");
					tv_hour.setText("秒");
					tv_Practice_minite.setVisibility(View.GONE);
					tv_minite.setVisibility(View.GONE);
				} else if(DurationLen <= 3600){
					tv_Practice_hour.setText(DurationLen/60+"");
					tv_hour.setText("分");
					tv_Practice_minite.setText(DurationLen%60+"");
					tv_minite.setText("秒");
				}else {
					tv_Practice_hour.setText(DurationLen/60/60+"");
					tv_hour.setText("时");
					tv_Practice_minite.setText(DurationLen%3600/60+"");
					tv_minite.setText("分");
				}
				break;
			case Failed:
				MyToast.show(NewPaperHistoryActivity.this, "数据加载失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	class NewPaperHistroyDataRunnable implements Runnable
	{

		@Override
		public void run() {
			// Inserts the subject id, as a string, into the URL template from resources.
			String url = String.format(getString(R.string.url_myPractice_report), mSubjectId+"");
			try {
				HttpDownload httpDownload=new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// optJSONObject returns null for a missing key, so a response without either
				// object throws a NullPointerException on the next line, and the catch turns that
				// into the Failed message.
				JSONObject ExamPaperjsonObject = jsonObject.optJSONObject("ExamPaperStatistics");
				DurationLen = ExamPaperjsonObject.optLong("DurationLen");
				ExamCount = ExamPaperjsonObject.optInt("ExamCount");
				JSONObject AnswerStatisticsjsonObject = jsonObject.optJSONObject("AnswerStatistics");
				TotalCount = AnswerStatisticsjsonObject.optInt("TotalCount");
				mHandler.sendEmptyMessage(Success);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
						
			
		}
		
	}

}
