/*
 * Shows the courses inside one live-course package as a pull-to-refresh list with a subject filter
 * popup. The package arrives as the "AllLiveVodInfo" intent extra, and its course id keys both
 * downloads started in onCreate: the subject menu and the first page of courses. AllLiveRunnable
 * parses each page on a worker task and posts it to mHandler, which replaces or appends
 * mAllLiveList and redraws AllLiveAdapter. mPageModelInfo holds the pager state that both the
 * handler and the next-page request read. Choosing a subject in the popup stores
 * mCurrentSubjectId, which later pulls reuse, and reloads from page one.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.SubjectMenuInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is set up in a fixed order in onCreate: views first, then the refresh listener,
 * then data, then the two downloads.
 */
public class AllLivePackageListActivity extends BaseFragmentActivity {

	private int mCurrentSubjectId = 0;// 第一个是0 值为总套餐。

	/**
	 * Pager state from the last successful reply; AllLiveRunnable writes PageIndex, PageCount and
	 * TotalSum here, and the handler compares TotalSum with the list size to decide whether paging
	 * up stays on.
	 */
	private PageModelInfo mPageModelInfo;
	/**
	 * Backing list for AllLiveAdapter, changed only in mHandler, so it is touched on the thread
	 * that owns the handler.
	 */
	private List<AllLiveVodInfo> mAllLiveList;
	private MyPullToRefreshListView mPullToRefreshListView;
	private AllLiveAdapter mAllLiveAdapter;

	private RelativeLayout empty_layout;
	
	/**
	 * The package this screen lists, taken from the intent; its WebcastCourseId goes into both
	 * request URLs and its course name becomes the title.
	 */
	private AllLiveVodInfo allLiveVodInfo;

	/**
	 * Message codes for mHandler: Success replaces the list, Success_Next appends a page, Failed
	 * shows the empty layout.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;
	/**
	 * Rebuilt on each tap of the filter button; the item and touch listeners close whichever popup
	 * is current.
	 */
	private PopupWindow popupWindow;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before the two tasks, because both read allLiveVodInfo and the course
		// request reads mPageModelInfo.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_all_live_package_vod);
		initView();
		onRefreshScrollViewListener();
		initData();
		Utils.executeTask(new SublectMenuExamListRunnable());
		// The first load passes subject 0 literally rather than mCurrentSubjectId, which is still
		// 0 at this point.
		Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false, 0));
	}
	/**
	 * Finds the two views that mHandler toggles between, an empty placeholder and the list, and
	 * turns the right title button into the filter trigger.
	 */
	private void initView(){
		inflater = LayoutInflater.from(this);
		setTitle("套餐名称");
		// Pads the title so a long package name leaves room for the back button and the filter
		// button.
		getTitleView().setPadding(Utils.dip2px(this, 35), 0, Utils.dip2px(this, 55), 0);
		getbtn_right().setText("筛选");
		Drawable drawable = getResources().getDrawable(R.drawable.new_icon_shaixuan);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 这一步必须要做,否则不会显示.
		getbtn_right().setCompoundDrawables(drawable, null, null, null);
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup drops down under the title view.
				showPopupWindow(getTitleView());
			}
		});
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
	}
	
	/**
	 * Reads the package extra and builds the list, adapter and pager; a missing extra makes
	 * getExtras() or the cast fail and the screen does not open.
	 */
	private void initData() {
		allLiveVodInfo = (AllLiveVodInfo) getIntent().getExtras().get("AllLiveVodInfo");
		setTitle(allLiveVodInfo.getCourseName());
		mPageModelInfo = new PageModelInfo();
		mAllLiveList = new ArrayList<AllLiveVodInfo>();
		mAllLiveAdapter = new AllLiveAdapter();

		mPullToRefreshListView.setAdapter(mAllLiveAdapter);
	}

	/**
	 * Pull-down reloads page one with the chosen subject; pull-up requests the page after the
	 * current one.
	 */
	private void onRefreshScrollViewListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A fresh PageModelInfo drops the old pager values, though a replace load always
				// asks for page 1 whatever the pager holds.
				mPageModelInfo = new PageModelInfo();
				Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false, mCurrentSubjectId));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Uses the live mPageModelInfo, so the next page index comes from the last reply,
				// e.g. PageIndex 2 makes this request page 3.
				Utils.executeTask(new AllLiveRunnable(mPageModelInfo, true, mCurrentSubjectId));
			}
		});
	}

	/**
	 * Fetches one page of courses for the package off the main thread and posts the parsed list to
	 * mHandler as Success (replace) or Success_Next (append). The request URL carries the
	 * package's course id, SubjectId and the page: the first for a replace, the one after
	 * pageModelInfo's for an append. The pager values from the reply are written into the
	 * mPageModelInfo field, not the pageModelInfo passed in.
	 */
	class AllLiveRunnable implements Runnable {
		/**
		 * Only read when isPullNext is true, to derive the page index for the URL.
		 */
		PageModelInfo pageModelInfo;
		/**
		 * True appends the result through Success_Next; false replaces the list through Success.
		 */
		boolean isPullNext;
		/**
		 * Subject filter sent to the server; 0 is the value used for the whole package.
		 */
		int SubjectId;

		public AllLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNext, int SubjectId) {
			this.pageModelInfo = pageModelInfo;
			this.isPullNext = isPullNext;
			this.SubjectId = SubjectId;
		}

		@Override
		public void run() {
			// URL is the package URL template plus subject and page, e.g. an append with PageIndex
			// 4 sends currentPageIndex=5.
			String httpUrl = String.format(getString(R.string.url_webcast_GetCourseList2),
					allLiveVodInfo.getWebcastCourseId()) + "&SubjectId=" + SubjectId
					+ "&currentPageIndex=" + (isPullNext ? pageModelInfo.getCurrentPageIndex() + 1 : 1);
			Log.v("AllLiveFragment", "url :: " + httpUrl);
			try {
				HttpDownload httpDownload = new HttpDownload(httpUrl);
				String content = httpDownload.getContent();
				Log.v("AllLiveFragment", "content :: " + content);
				JSONObject jsonObject = new JSONObject(content);
				// Any MsgCode other than 1, a reply that is not JSON, or a missing
				// WebcastCourseList or Pager object ends in Failed.
				if (jsonObject.optInt("MsgCode") == 1) {
					List<AllLiveVodInfo> allLiveListCache = new ArrayList<AllLiveVodInfo>();
					JSONArray jsonArrayWebData = jsonObject.getJSONArray("WebcastCourseList");
					for (int i = 0; i < jsonArrayWebData.length(); i++) {
						// This local shadows the allLiveVodInfo field; it holds one parsed course,
						// not the package.
						AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
						JSONObject JSONObjectAllLive = jsonArrayWebData.getJSONObject(i);
						allLiveVodInfo.setBeginCourseDateStr(JSONObjectAllLive.optString("BeginCourseDateStr"));
						allLiveVodInfo.setBuyInfo(JSONObjectAllLive.optString("BuyInfo"));
						allLiveVodInfo.setBuyState(JSONObjectAllLive.optInt("BuyState"));
						allLiveVodInfo.setCourseName(JSONObjectAllLive.optString("CourseName"));
						allLiveVodInfo.setCoursePrice(JSONObjectAllLive.optString("CoursePriceInt"));
						allLiveVodInfo.setCourseQuantityStr(JSONObjectAllLive.optString("CourseQuantityStr"));
						allLiveVodInfo.setEndCourseDateStr(JSONObjectAllLive.optString("EndCourseDateStr"));
						allLiveVodInfo.setEndSaleDateStr(JSONObjectAllLive.optString("EndSaleDateStr"));
						allLiveVodInfo.setIsBuy(JSONObjectAllLive.optInt("IsBuy"));
						allLiveVodInfo.setSaleInfo(JSONObjectAllLive.optString("SaleInfo"));
						allLiveVodInfo.setTeachers(JSONObjectAllLive.optString("Teachers"));
						allLiveVodInfo.setWebcastCourseId(JSONObjectAllLive.optString("WebcastCourseId"));
						allLiveVodInfo.setIsRecommend(JSONObjectAllLive.optInt("IsRecommend"));
						allLiveVodInfo.setBuyInfoColor(JSONObjectAllLive.optString("BuyInfoColor"));
						allLiveVodInfo.setEndSaleDateStrColor(JSONObjectAllLive.optString("EndSaleDateStrColor"));
						allLiveVodInfo.HasCourseBook = JSONObjectAllLive.optInt("HasCourseBook");
						allLiveVodInfo.HasAgreement = JSONObjectAllLive.optInt("HasAgreement");
						allLiveVodInfo.AgreementTitle = JSONObjectAllLive.optString("AgreementTitle");
						allLiveVodInfo.AgreementUrl = JSONObjectAllLive.optString("AgreementUrl");
						allLiveVodInfo.CourseBookPrice = JSONObjectAllLive.optInt("CourseBookPrice");
						allLiveVodInfo.CourseNameExt = JSONObjectAllLive.optString("CourseNameExt");
						allLiveVodInfo.supportBaidu  = JSONObjectAllLive.optInt("SupportBaidu");
						allLiveVodInfo.MaxPeriod = JSONObjectAllLive.optInt("MaxPeriod");
						// optDouble yields NaN when the key is absent, and the cast keeps NaN as a
						// float.
						allLiveVodInfo.PeriodMoney = (float) JSONObjectAllLive.optDouble("PeriodMoney");
						// These three keys are optional; when absent the fields keep whatever a
						// new AllLiveVodInfo starts with.
						if(JSONObjectAllLive.has("QQOrWeChat")){
							allLiveVodInfo.QQOrWeChat = JSONObjectAllLive.optInt("QQOrWeChat");
						}
						if(JSONObjectAllLive.has("HasPreferential")){
							allLiveVodInfo.HasPreferential = JSONObjectAllLive.optInt("HasPreferential");
						}
						
						if(JSONObjectAllLive.has("PreferentialPrice")){
							allLiveVodInfo.PreferentialPrice = JSONObjectAllLive.optDouble("PreferentialPrice");
						}
						
						// optJSONArray returns null when the key is missing, and length() then
						// throws, so one course without a teacher list turns the whole page into
						// Failed.
						JSONArray teacherArray = JSONObjectAllLive.optJSONArray("WebcastTeacherList");
						List<TeacheMsgInfo> TeacheMsgInfos = new ArrayList<TeacheMsgInfo>();

						for (int j = 0; j < teacherArray.length(); j++) {
							JSONObject TeacherMsgObject = teacherArray.optJSONObject(j);
							TeacheMsgInfo teacheMsgInfo = new TeacheMsgInfo();
							teacheMsgInfo.setTeacherName(TeacherMsgObject.optString("TeacherName"));
							teacheMsgInfo.setTeacherUrl(TeacherMsgObject.optString("TeacherUrl"));
							TeacheMsgInfos.add(teacheMsgInfo);
						}
						allLiveVodInfo.setTeacheMsgInfoList(TeacheMsgInfos);
						allLiveListCache.add(allLiveVodInfo);
						Log.v("webcastCourseIds", "WebcastCourseId : " + allLiveVodInfo.getWebcastCourseId());
					}

					// Pager values go into the shared mPageModelInfo before the message is sent,
					// so the handler sees the new TotalSum.
					JSONObject PageModeObject = jsonObject.getJSONObject("Pager");
					mPageModelInfo.setCurrentPageIndex(PageModeObject.optInt("PageIndex"));
					mPageModelInfo.setPageCount(PageModeObject.optInt("PageCount"));
					mPageModelInfo.setTotalSum(PageModeObject.optInt("TotalSum"));
					Message msg = new Message();
					if (isPullNext)
						msg.what = Success_Next;
					else
						msg.what = Success;
					msg.obj = allLiveListCache;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}

		}
	}

	/**
	 * A no-argument Handler uses the creating thread's looper, so these cases run on the UI thread
	 * and may touch views and mAllLiveList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				empty_layout.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				// Ends the pull spinner whether the reply has rows or not.
				mPullToRefreshListView.onRefreshComplete();
				List<AllLiveVodInfo> list = (List<AllLiveVodInfo>) msg.obj;
				mAllLiveList.clear();
				// The cleared list is refilled only from a non-empty reply, so an empty page
				// leaves it empty and drops into Failed below.
				if (list != null && list.size() > 0)
					mAllLiveList.addAll(list);

				if (mAllLiveList != null && mAllLiveList.size() > 0) {

					mAllLiveAdapter.notifyDataSetChanged();

					// Paging up stays enabled until the list holds TotalSum items, e.g. 20 of 45
					// keeps BOTH, 45 of 45 allows only pull-down.
					if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					mAllLiveAdapter.notifyDataSetChanged();

				} else {
					// Re-posts as Failed so an empty first page shows the empty layout, not an
					// empty list.
					mHandler.sendEmptyMessage(Failed);
				}

				break;
			case Failed:
				// Every failure, including a next-page load, empties mAllLiveList and shows
				// empty_layout in place of the list.
				mAllLiveList.clear();
				if (mAllLiveList == null || mAllLiveList.size() == 0) {
					empty_layout.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				} else {
					empty_layout.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
					MyToast.show(AllLivePackageListActivity.this, "加载数据失败", 100);
				}
				// Without this the pull spinner would keep running after a failed request.
				mPullToRefreshListView.onRefreshComplete();
				break;

			case Success_Next:
				mPullToRefreshListView.onRefreshComplete();
				List<AllLiveVodInfo> listNext = (List<AllLiveVodInfo>) msg.obj;
				// Appends after the rows already shown; AllLiveRunnable always sends a list object
				// here, possibly empty.
				mAllLiveList.addAll(listNext);

				// Same TotalSum check as Success, e.g. 40 shown plus 5 new with TotalSum 45
				// switches to pull-down only.
				if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mAllLiveAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	/**
	 * Caches the row's child views so a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		ExamTextView liveVodName;
		TextView liveVodNumber,live_vod_price_state_fenqi;
		TextView liveVodPrice,liveVodPriceGone,tv_baidu_fenqi_gone,tv_baidu_fenqi;
		TextView liveVodPriceState;
		ImageView live_vod_recomend;
		RelativeLayout reMain;
		LinearLayout lin_teacher_msgs,lin_teacher_msg1,lin_teacher_msg2,lin_teacher_msg3,Lin_live_vod_price_gone,Lin_live_vod_price;
		TextView tv_teacher_msg1,tv_teacher_msg2,tv_teacher_msg3,tv_course_time;
		CircleImageView Im__teacher_msg1,Im__teacher_msg2,Im__teacher_msg3;
		ColorTextView package_lebel ; 
		LinearLayout yuanjia;
		ColorTextView line_yuanjia;
	}

	/**
	 * Rows are read straight from mAllLiveList, so the adapter shows its state after each
	 * notifyDataSetChanged.
	 */
	class AllLiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAllLiveList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllLiveList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contenView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Only a new row is inflated and tagged; a recycled row reuses its holder, so every
			// branch below sets each view it touches.
			if (contenView == null) {
				viewHolder = new ViewHolder();
				contenView = LayoutInflater.from(AllLivePackageListActivity.this).inflate(
						R.layout.new_adpter_all_live_item, null);
				viewHolder.liveVodName = (ExamTextView) contenView.findViewById(R.id.live_vod_name);
				viewHolder.tv_course_time = (TextView) contenView.findViewById(R.id.tv_course_time);
				viewHolder.liveVodNumber = (TextView) contenView.findViewById(R.id.live_vod_number);
				viewHolder.liveVodPrice = (TextView) contenView.findViewById(R.id.live_vod_price);
				viewHolder.Lin_live_vod_price = (LinearLayout) contenView.findViewById(R.id.Lin_live_vod_price);
				viewHolder.Lin_live_vod_price_gone= (LinearLayout) contenView.findViewById(R.id.Lin_live_vod_price_gone);
				viewHolder.liveVodPriceGone= (TextView) contenView.findViewById(R.id.live_vod_price_gone);
				viewHolder.liveVodPriceState = (TextView) contenView.findViewById(R.id.live_vod_price_state);
				viewHolder.live_vod_price_state_fenqi = (TextView) contenView.findViewById(R.id.live_vod_price_state_fenqi);
				viewHolder.live_vod_recomend = (ImageView) contenView.findViewById(R.id.live_vod_recomend);
				viewHolder.reMain = (RelativeLayout) contenView.findViewById(R.id.re_main);
				viewHolder.lin_teacher_msgs = (LinearLayout) contenView.findViewById(R.id.lin_teacher_msgs);
				viewHolder.lin_teacher_msg1 = (LinearLayout) contenView.findViewById(R.id.lin_teacher_msg1);
				viewHolder.lin_teacher_msg2 = (LinearLayout) contenView.findViewById(R.id.lin_teacher_msg2);
				viewHolder.lin_teacher_msg3 = (LinearLayout) contenView.findViewById(R.id.lin_teacher_msg3);
				viewHolder.tv_teacher_msg1 = (TextView) contenView.findViewById(R.id.tv_teacher_msg1);
				viewHolder.tv_teacher_msg2 = (TextView) contenView.findViewById(R.id.tv_teacher_msg2);
				viewHolder.tv_teacher_msg3 = (TextView) contenView.findViewById(R.id.tv_teacher_msg3);
				viewHolder.Im__teacher_msg1 = (CircleImageView) contenView.findViewById(R.id.Im__teacher_msg1);
				viewHolder.Im__teacher_msg2 = (CircleImageView) contenView.findViewById(R.id.Im__teacher_msg2);
				viewHolder.Im__teacher_msg3 = (CircleImageView) contenView.findViewById(R.id.Im__teacher_msg3);
				viewHolder.tv_baidu_fenqi_gone = (TextView) contenView.findViewById(R.id.tv_baidu_fenqi_gone);
				viewHolder.tv_baidu_fenqi = (TextView) contenView.findViewById(R.id.tv_baidu_fenqi);
				viewHolder.package_lebel = (ColorTextView) contenView.findViewById(R.id.package_lebel);
				viewHolder.yuanjia = (LinearLayout) contenView.findViewById(R.id.yuanjia);
				viewHolder.line_yuanjia = (ColorTextView) contenView.findViewById(R.id.line_yuanjia);
				contenView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contenView.getTag();
			}

			final AllLiveVodInfo allLiveVodInfo = mAllLiveList.get(position);
			// Shows one teacher slot per teacher, up to three; with more than three only the first
			// three appear.
			if(allLiveVodInfo.getTeacheMsgInfoList().size() == 0){
				viewHolder.lin_teacher_msg1.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
			}else if(allLiveVodInfo.getTeacheMsgInfoList().size() == 1){
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
				
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),viewHolder.Im__teacher_msg1);
			}else if(allLiveVodInfo.getTeacheMsgInfoList().size() == 2){
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
				
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),viewHolder.Im__teacher_msg1);
				viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(),viewHolder.Im__teacher_msg2);
			}else if(allLiveVodInfo.getTeacheMsgInfoList().size() >= 3){
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg3.setVisibility(View.VISIBLE);
				
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),viewHolder.Im__teacher_msg1);
				viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(),viewHolder.Im__teacher_msg2);	
				viewHolder.tv_teacher_msg3.setText(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(),viewHolder.Im__teacher_msg3);
			}
			
			// init runs on each bind, recycled rows included, before the name text is set.
			viewHolder.liveVodName.init(AllLivePackageListActivity.this);
			viewHolder.liveVodName.setText(allLiveVodInfo.CourseNameExt);
			// Course time reads "begin - end (quantity)".
			viewHolder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr()+" - "+ allLiveVodInfo.getEndCourseDateStr() +" ("+ allLiveVodInfo.getCourseQuantityStr()+")");
			// BuyInfoColor is shown as HTML through Html.fromHtml.
			viewHolder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
			// Instalment courses show the per-period amount and "X<MaxPeriod>期", e.g. PeriodMoney
			// 199.0 with MaxPeriod 12 gives "199" and "X12期".
			if(allLiveVodInfo.supportBaidu == 1){
				viewHolder.liveVodPriceGone .setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
				viewHolder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
				viewHolder.tv_baidu_fenqi_gone.setText("X"+allLiveVodInfo.MaxPeriod+"期");
				viewHolder.tv_baidu_fenqi.setText("X"+allLiveVodInfo.MaxPeriod+"期");
			}else{
				// Other courses show PreferentialPrice passed through Utils.doubleToInt.
				viewHolder.liveVodPriceGone.setText(Utils.doubleToInt(allLiveVodInfo.PreferentialPrice) + "");
				viewHolder.liveVodPrice.setText(Utils.doubleToInt(allLiveVodInfo.PreferentialPrice) + "");
			}
			viewHolder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
			viewHolder.live_vod_price_state_fenqi.setText(allLiveVodInfo.getSaleInfo());
			// An empty SaleInfo or BuyState 1 shows the Lin_live_vod_price block; otherwise
			// Lin_live_vod_price_gone shows with the sale text, and supportBaidu picks which sale
			// label and instalment label appear.
			if (allLiveVodInfo.getSaleInfo().equals("") || (allLiveVodInfo.getBuyState() == 1) ) {
				viewHolder.Lin_live_vod_price_gone.setVisibility(View.GONE);
				viewHolder.liveVodPriceState.setVisibility(View.GONE);
				viewHolder.live_vod_price_state_fenqi.setVisibility(View.GONE);
				viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
				viewHolder.Lin_live_vod_price.setVisibility(View.VISIBLE);
				if(allLiveVodInfo.supportBaidu == 1){
					viewHolder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_baidu_fenqi.setVisibility(View.GONE);
				}
			} else {
				viewHolder.Lin_live_vod_price_gone.setVisibility(View.VISIBLE);
				if(allLiveVodInfo.supportBaidu == 1){
					viewHolder.live_vod_price_state_fenqi.setVisibility(View.VISIBLE);
					viewHolder.liveVodPriceState.setVisibility(View.GONE);
					viewHolder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
				}else{
					viewHolder.liveVodPriceState.setVisibility(View.VISIBLE);
					viewHolder.live_vod_price_state_fenqi.setVisibility(View.GONE);
					viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
				}
				viewHolder.Lin_live_vod_price.setVisibility(View.GONE);
			}
			/**
			 * 是否有原价活动
			 */
			if(allLiveVodInfo.HasPreferential == 1 ){
				// A preferential course also shows its CoursePrice with a strike-through.
				viewHolder.yuanjia.setVisibility(View.VISIBLE);
				viewHolder.line_yuanjia.setText("￥"+allLiveVodInfo.getCoursePrice());
				// setFlags replaces the paint flags with the strike-through flag alone.
				viewHolder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				viewHolder.yuanjia.setVisibility(View.GONE);
			}
			
			
			
			// A new listener is set on every bind, so the click always opens the course this row
			// shows now.
			viewHolder.reMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen starts only from the callback passed to
					// TouristManager.onClick, with the course sent as the same "AllLiveVodInfo"
					// extra key this screen reads.
					TouristManager.onClick(AllLivePackageListActivity.this, 2, 8, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							Intent intent = new Intent();
							intent.setClass(AllLivePackageListActivity.this, LiveCourseDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}, -1);
				}
			});
			return contenView;
		}
	}
	
	/**
	 * Drops the decimals when the fraction is below 0.01, e.g. 199.0 gives "199" and 99.5 gives
	 * "99.5"; for a negative value the difference is negative, so -1.5 gives "-1".
	 */
	private String getFormatMoney(float money){
		String formatMoney = money+"";
		int intMoney = (int) money;
		if((money - intMoney) < 0.01){
			formatMoney = intMoney+"";
		}
		return formatMoney; 
	}
	/**
	 * Builds the subject filter popup from mSubjectMenuLists; with no subjects loaded it shows a
	 * toast and opens nothing.
	 */
	private void showPopupWindow(View view) {
		if(mSubjectMenuLists == null || mSubjectMenuLists.size() == 0){
			MyToast.show(this, "暂无筛选内容", 1000);
			return;
		}
		// 一个自定义的布局，作为显示的内容
		View contentView = null;
		// Fewer than 7 subjects use the first menu layout; 7 or more use the second.
		if(mSubjectMenuLists.size() <7 ){
			contentView = LayoutInflater.from(this).inflate(R.layout.new_item_subject_menu1, null);
		}else{
			contentView = LayoutInflater.from(this).inflate(R.layout.new_item_subject_menu2, null);
		}
		 
		// The popup fills the screen below the anchor and is focusable, so it takes input while
		// shown.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT ,  ViewGroup.LayoutParams.FILL_PARENT, true);
		// Any touch that reaches the popup's root view closes it; returning false leaves the event
		// unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		
		ListView mExamListView =(ListView) contentView.findViewById(R.id.gridView);
		mExamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				SubjectMenuInfo subjectMenuInfo = mSubjectMenuLists.get(position);
				// Choosing the subject that is already chosen only closes the popup; a new choice
				// moves the single chosen flag, stores the id for later pulls and reloads page
				// one.
				if(!subjectMenuInfo.isChoice){
					for(int i = 0 ; i < mSubjectMenuLists.size() ; i++){
						mSubjectMenuLists.get(i).isChoice = false;
					}
					subjectMenuInfo.isChoice = true;
					mCurrentSubjectId = mSubjectMenuLists.get(position).SubjectId;
					Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false, mSubjectMenuLists.get(position).SubjectId));
				}
			}
		});
		// Inline adapter over mSubjectMenuLists, rebuilt each time the popup opens.
		BaseAdapter examAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder1 holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.new_item_text, null);
					holder = new ViewHolder1();
					holder.mTvName = (TextView)convertView.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder1) convertView.getTag();
				}
				holder.mTvName.setText(mSubjectMenuLists.get(position).SubjectName);
				// The enabled state marks the chosen subject in the row.
				holder.mTvName.setEnabled(mSubjectMenuLists.get(position).isChoice);
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return mSubjectMenuLists.get(position);
			}
			
			@Override
			public int getCount() {
				return mSubjectMenuLists.size();
			}
		};
		
		mExamListView.setAdapter(examAdapter);
		// 设置好参数之后再show
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);

	}
	
	/**
	 * Holder for one subject row in the filter popup.
	 */
	class ViewHolder1 {
		TextView mTvName;//科目
	}
	/**
	 * Filled by SublectMenuExamListRunnable and read by the popup; it starts empty, so the filter
	 * shows nothing until the menu download succeeds.
	 */
	private ArrayList<SubjectMenuInfo> mSubjectMenuLists=new ArrayList<SubjectMenuInfo>();
	/**
	 * Codes posted to mMenuHandler once the subject menu download ends.
	 */
	private static final int  MENU_SUCESS = 0x001;
	private static final int  MENU_FAILED = 0x002;
	
	/**
	 * Downloads the package's subject list on a worker task; success needs S equal to 1 and a
	 * non-empty SubjectList.
	 */
	class SublectMenuExamListRunnable implements Runnable{

		@Override
		public void run() {
			String url=getSublectMenuURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// A missing or non-1 S, a missing SubjectList, or an exception all post
				// MENU_FAILED and leave the previous menu list as it was.
				if(jsonObject.has("S") && jsonObject.optInt("S") == 1){
					if(jsonObject.has("SubjectList")){
						JSONArray jsonArray = jsonObject.optJSONArray("SubjectList");
						// Clears before refilling, so the list always matches the latest
						// successful reply.
						mSubjectMenuLists.clear();
						for(int i=0 ; i < jsonArray.length() ; i++){
							JSONObject jsb=jsonArray.getJSONObject(i);
							SubjectMenuInfo subjectMenuInfo = new SubjectMenuInfo();
							// The first subject starts as the chosen one, matching the subject 0
							// used by the first course load.
							if(i==0){
								subjectMenuInfo.isChoice=true;
							}
							subjectMenuInfo.SubjectId = jsb.optInt("SubjectId");
							subjectMenuInfo.SubjectName = jsb.optString("SubjectName");
							mSubjectMenuLists.add(subjectMenuInfo);
						}

						// An empty SubjectList still counts as a failure.
						if(mSubjectMenuLists != null && mSubjectMenuLists.size() != 0){
							mMenuHandler.sendEmptyMessage(MENU_SUCESS);
						}else{
							mMenuHandler.sendEmptyMessage(MENU_FAILED);
						}
					}else{
						mMenuHandler.sendEmptyMessage(MENU_FAILED);
					}
				}else{
					mMenuHandler.sendEmptyMessage(MENU_FAILED);
				}
			} catch (Exception e) {
				mMenuHandler.sendEmptyMessage(MENU_FAILED);
			}
		}
		/**
		 * Fills the subject-menu URL template with the package's course id.
		 */
		private String getSublectMenuURL(){
			String url = String.format(getString(R.string.url_subject_taocan_menu), allLiveVodInfo.getWebcastCourseId()+"");

			return url;
		}
		
	}
	/**
	 * Receives MENU_SUCESS and MENU_FAILED; the switch acts on neither, and the popup reads
	 * mSubjectMenuLists directly when opened.
	 */
	private Handler mMenuHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				default:
					break;
				}
			}
		};
}
