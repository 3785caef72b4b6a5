/*
 * Shows the course passed as a serialized AllLiveVodInfo extra at once, then reloads it from the
 * course detail endpoint on a worker (CourseDetailRunnable) and applies the result on the UI
 * thread through mHandler. A two-page ViewPager holds the schedule and teacher fragments, and the
 * tab labels and pager are kept in step both ways. The buy button opens the lesson list for a
 * bought course, or starts the purchase dialog for result. A successful purchase triggers the same
 * reload, so the button label changes to entering the course.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.tiku.chapter.download.ChapterVodInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A VIP live course ("AllLiveVodInfo"): its price and sale terms, its schedule (CourseDateFragment)
 * and its teachers (CourseTeacherFragment). A course not bought yet is bought through
 * LiveCourseDetailDialog; a bought one opens its lessons in ClassCourseListActivity.
 */
public class LiveCourseDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request code for LiveCourseDetailDialog; only its RESULT_OK triggers a reload.
	 */
	private static final int REQUEST_BUY = 273;
	/**
	 * Message codes for mHandler: Success carries an Object[] of course JSON, dates, videos and
	 * teachers, while Failed carries nothing.
	 */
	private static final int Success = 0x111;
	private static final int Failed = 0x222;

	private AllLiveVodInfo mAllLiveVodInfo;
	private boolean mIsMoKaoVip;
	private CourseDateFragment mCourseDateFragment;
	private CourseTeacherFragment mCourseTeacherFragment;
	private ViewPager mViewPager;
	private TextView mTabDate, mTabTeacher, mTvName, mTvPrice, mTvDate, mTvBuyInfo, mBtnBuy;

	/**
	 * Last loaded lists; mHandler replaces them as a whole rather than changing them in place.
	 */
	private List<CourseDateInfo> mDates = new ArrayList<CourseDateInfo>();
	private List<ChapterVodInfo> mVideos = new ArrayList<ChapterVodInfo>();
	private List<CourseTeacherInfo> mTeachers = new ArrayList<CourseTeacherInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.live_course_detail_activity);
		setTitle("课程详情");
		mAllLiveVodInfo = (AllLiveVodInfo) getIntent().getSerializableExtra("AllLiveVodInfo");
		mIsMoKaoVip = getIntent().getBooleanExtra("IsMoKaoVip", false);
		mTvName = (TextView) findViewById(R.id.live_course_detail_name);
		mTvPrice = (TextView) findViewById(R.id.live_course_detail_price);
		mTvDate = (TextView) findViewById(R.id.live_course_detail_date);
		mTvBuyInfo = (TextView) findViewById(R.id.live_course_detail_buy_info);
		mBtnBuy = (TextView) findViewById(R.id.live_course_detail_buy);
		mTabDate = (TextView) findViewById(R.id.live_course_detail_tab_date);
		mTabTeacher = (TextView) findViewById(R.id.live_course_detail_tab_teacher);
		mBtnBuy.setOnClickListener(this);
		mTabDate.setOnClickListener(this);
		mTabTeacher.setOnClickListener(this);

		// Built with a null argument; their data is pushed in later through notifyDataSetChanged
		// from mHandler.
		mCourseDateFragment = new CourseDateFragment(null);
		mCourseTeacherFragment = new CourseTeacherFragment(null);
		final Fragment[] pages = { mCourseDateFragment, mCourseTeacherFragment };
		mViewPager = (ViewPager) findViewById(R.id.live_course_detail_pager);
		// A limit of 2 keeps both pages created, so neither fragment's view is torn down while the
		// other page is shown.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			// After a configuration change, FragmentPagerAdapter reattaches fragments it finds in
			// the fragment manager instead of calling getItem. The fields are reassigned here to
			// the instances actually shown; otherwise mHandler would update copies that are not on
			// screen.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				if (position == 0)
					mCourseDateFragment = (CourseDateFragment) fragment;
				else
					mCourseTeacherFragment = (CourseTeacherFragment) fragment;
				return fragment;
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		// Swipes recolour the tabs. Tab clicks drive the pager through setCurrentItem, which also
		// ends up here.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		showTab(0);
		// Fills the header from the intent data straight away, so the screen is not blank while
		// the reload runs; the reload may overwrite these values.
		showCourse();
		Utils.executeTask(new CourseDetailRunnable());
	}

	private void showTab(int tab) {
		// The active tab is orange and the other dark grey; only positions 0 and 1 exist.
		mTabDate.setTextColor(Color.parseColor(tab == 0 ? "#ff7e00" : "#333333"));
		mTabTeacher.setTextColor(Color.parseColor(tab == 1 ? "#ff7e00" : "#333333"));
	}

	private void showCourse() {
		mTvName.setText(mAllLiveVodInfo.getCourseName());
		mTvPrice.setText("￥" + mAllLiveVodInfo.getCoursePrice());
		mTvDate.setText(mAllLiveVodInfo.getBeginCourseDateStr() + " - " + mAllLiveVodInfo.getEndCourseDateStr());
		mTvBuyInfo.setText(mAllLiveVodInfo.getBuyInfo());
		// IsBuy 1 means bought; any other value is treated as not bought.
		mBtnBuy.setText(mAllLiveVodInfo.getIsBuy() == 1 ? "进入课程" : "立即购买");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.live_course_detail_tab_date) {
			mViewPager.setCurrentItem(0);
		} else if (id == R.id.live_course_detail_tab_teacher) {
			mViewPager.setCurrentItem(1);
		} else if (mAllLiveVodInfo.getIsBuy() == 1) {
			// Copies the course identity, video, practice and contact fields into a MyLiveInfo for
			// the lesson list, which opens on tab 0.
			MyLiveInfo myLiveInfo = new MyLiveInfo();
			myLiveInfo.setCourseId(mAllLiveVodInfo.getWebcastCourseId());
			myLiveInfo.setCurseName(mAllLiveVodInfo.getCourseName());
			myLiveInfo.setHasVideo(mAllLiveVodInfo.hasVideo);
			myLiveInfo.setShowPractice(mAllLiveVodInfo.ShowPractice);
			myLiveInfo.QQOrWeChat = mAllLiveVodInfo.QQOrWeChat;
			myLiveInfo.HeadMasterId = mAllLiveVodInfo.HeadMasterId;
			Bundle bundle = new Bundle();
			bundle.putSerializable("MyLiveInfo", myLiveInfo);
			bundle.putInt("currentTag", 0);
			Intent intent = new Intent(this, ClassCourseListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
		} else {
			// Not bought: the dialog sells this course as type 0 with flag 2, and the mock-exam
			// VIP flag is passed through; its result comes back in onActivityResult.
			Intent intent = new Intent(this, LiveCourseDetailDialog.class);
			intent.putExtra("vip_course_id", mAllLiveVodInfo.getWebcastCourseId());
			intent.putExtra("type", 0);
			intent.putExtra("flag", 2);
			intent.putExtra("IsMoKaoVip", mIsMoKaoVip);
			startActivityForResult(intent, REQUEST_BUY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BUY && resultCode == RESULT_OK) {
			Utils.executeTask(new CourseDetailRunnable());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	/** Loads the course's sale state, schedule, videos and teachers. */
	class CourseDetailRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// The course id is formatted into the detail URL resource, and any MsgCode other
				// than 1 is reported as Failed.
				String url = String.format(getString(R.string.url_Webcast_WebcastGetCourseDetail), mAllLiveVodInfo.getWebcastCourseId());
				JSONObject jsonObject = new JSONObject(new HttpDownload(url).getContent());
				if (jsonObject.optInt("MsgCode") != 1) {
					mHandler.sendEmptyMessage(Failed);
					return;
				}
				// Course may be absent; mHandler then keeps the values from the intent.
				JSONObject course = jsonObject.optJSONObject("Course");
				List<CourseDateInfo> dates = new ArrayList<CourseDateInfo>();
				JSONArray sections = jsonObject.optJSONArray("SectionList");
				// The null check sits in the loop condition, so a missing array gives an empty
				// list instead of an error.
				for (int i = 0; sections != null && i < sections.length(); i++) {
					JSONObject item = sections.getJSONObject(i);
					CourseDateInfo info = new CourseDateInfo();
					info.setSectionName(item.optString("SectionName"));
					info.setBeginDateStr(item.optString("BeginDateStr"));
					info.setHourStr(item.optString("HourStr"));
					info.setIsPlayBack(item.optInt("IsPlayBack"));
					info.setTeacherName(item.optString("TeacherName"));
					dates.add(info);
				}
				List<ChapterVodInfo> videos = new ArrayList<ChapterVodInfo>();
				JSONArray vodArray = jsonObject.optJSONArray("VipVideoList");
				for (int i = 0; vodArray != null && i < vodArray.length(); i++) {
					JSONObject item = vodArray.getJSONObject(i);
					ChapterVodInfo info = new ChapterVodInfo();
					// Each ChapterVodInfo gets only its name, duration and teacher; the schedule
					// fragment receives these together with the dates.
					info.SectionName = item.optString("SectionName");
					info.VideoDuration = item.optInt("VideoDuration");
					info.TeacherName = item.optString("TeacherName");
					videos.add(info);
				}
				List<CourseTeacherInfo> teachers = new ArrayList<CourseTeacherInfo>();
				JSONArray teacherArray = jsonObject.optJSONArray("TeacherList");
				for (int i = 0; teacherArray != null && i < teacherArray.length(); i++) {
					JSONObject item = teacherArray.getJSONObject(i);
					CourseTeacherInfo info = new CourseTeacherInfo();
					info.setTeacherId(item.optString("TeacherId"));
					info.setTeacherName(item.optString("TeacherName"));
					info.setTeacherTitle(item.optString("TeacherTitle"));
					info.setTeacherUrl(item.optString("TeacherUrl"));
					info.setTeacherIntro(item.optString("TeacherIntro"));
					info.setStarValue(item.optString("StarValue"));
					// StarQuantity defaults to 0 when missing or not numeric, then is narrowed to
					// float.
					info.setStarQuantity((float) item.optDouble("StarQuantity", 0));
					teachers.add(info);
				}
				// The lists are built locally and only reach the activity's fields through this
				// message, so this worker never writes to them.
				mHandler.sendMessage(mHandler.obtainMessage(Success, new Object[] { course, dates, videos, teachers }));
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after finish() is dropped.
			if (isFinishing())
				return;
			if (msg.what == Failed) {
				// A failed reload leaves the previously shown data in place.
				MyToast.show(LiveCourseDetailActivity.this, "加载数据失败", 100);
				return;
			}
			Object[] result = (Object[]) msg.obj;
			JSONObject course = (JSONObject) result[0];
			if (course != null) {
				// Each field falls back to its current value, so a key missing from Course keeps
				// what the intent supplied; for example, no IsBuy key keeps the old buy state.
				mAllLiveVodInfo.setIsBuy(course.optInt("IsBuy", mAllLiveVodInfo.getIsBuy()));
				mAllLiveVodInfo.setCoursePrice(course.optString("CoursePrice", mAllLiveVodInfo.getCoursePrice()));
				mAllLiveVodInfo.setBuyInfo(course.optString("BuyInfo", mAllLiveVodInfo.getBuyInfo()));
				mAllLiveVodInfo.setCourseName(course.optString("CourseName", mAllLiveVodInfo.getCourseName()));
				mAllLiveVodInfo.setBeginCourseDateStr(course.optString("BeginCourseDateStr", mAllLiveVodInfo.getBeginCourseDateStr()));
				mAllLiveVodInfo.setEndCourseDateStr(course.optString("EndCourseDateStr", mAllLiveVodInfo.getEndCourseDateStr()));
			}
			// Redraws the header, including the buy button label, from the updated object.
			showCourse();
			mDates = (List<CourseDateInfo>) result[1];
			mVideos = (List<ChapterVodInfo>) result[2];
			mTeachers = (List<CourseTeacherInfo>) result[3];
			// A fragment is updated only once its view exists; this handler does not retry a
			// skipped update.
			if (mCourseDateFragment.getView() != null)
				mCourseDateFragment.notifyDataSetChanged(mDates, mVideos, mAllLiveVodInfo.getCourseName());
			if (mCourseTeacherFragment.getView() != null)
				mCourseTeacherFragment.notifyDataSetChanged(mTeachers);
		}
	};
}
