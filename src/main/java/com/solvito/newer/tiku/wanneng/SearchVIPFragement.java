/*
 * Shows the results of a course search in a pull-to-refresh list. searchVIP stores the keyword and
 * subject and runs an AllLiveRunnable as a background task. The runnable fetches one page from the
 * search URL, parses each course and its teachers into AllLiveVodInfo objects, updates the shared
 * page index and last-page flag, and posts the page to mHandler. The handler replaces the list for
 * a first page, appends for a next page, or shows an empty or retry view on failure, then sets
 * whether pulling up is allowed. AllLiveAdapter draws mAllLiveList, the one list every path writes
 * to, and opens a detail screen when a row is tapped.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.AllLivePackageListActivity;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.TeacheMsgInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchVIPFragement extends BaseFragment {
	private MyPullToRefreshListView mPullToRefreshListView;
	private List<AllLiveVodInfo> mAllLiveList;
	private AllLiveAdapter mAllLiveAdapter;
	/**
	 * Overwritten by every successful response; while true the handler allows pull-down only, so
	 * no further page is requested.
	 */
	private boolean IsLastPage = false;
    /**
     * Page number the server last returned in PageIndex; pull-up asks for mPageIndex + 1 and the
     * failure retry asks for mPageIndex itself.
     */
    private int mPageIndex = 1;
    /**
     * Distinct message codes telling the handler whether a page replaces the list, is appended to
     * it, or failed.
     */
    private final int Success = 273;
	private final int Failed  = 546;
	private final int Success_Next  = 819;
	/**
	 * Last query passed to searchVIP, reused by pull-down, pull-up and the retry button.
	 */
	private String keyWord;
	private String subjectID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent and handed to the base class through
		// setContentView; the view returned is whatever the base onCreateView builds.
		View view = inflater.inflate(R.layout.new_fragment_all_live_vod, null);
		setContentView(view);
		initView(view);
		// Registered after initView because the listener is attached to the list view that
		// initView looks up.
		onRefreshScrollViewListener();
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	/**
	 * The backing list and adapter exist before any request, so the adapter reports zero rows
	 * until the first page arrives.
	 */
	private void initView(View view) {
		mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
		mAllLiveList = new ArrayList<AllLiveVodInfo>();
		mAllLiveAdapter = new AllLiveAdapter();
		mPullToRefreshListView.setAdapter(mAllLiveAdapter);
		
	}
	/**
	 * 获取直播课程列表
	 */
	public void searchVIP(String keyWordCach,String subjectIDCach){
		keyWord = keyWordCach;
		subjectID = subjectIDCach;
		// The loading view stays up until the handler receives any of its messages, each of which
		// hides it.
		showHideLoading(true);
		// The query is remembered so pull-to-refresh and retry can reissue it. A new search
		// always requests page 1.
		Utils.executeTask(new AllLiveRunnable(keyWordCach,subjectIDCach,1, false));
	}
	/**
	 * 设置下拉上拉刷新监听
	 */
	private void onRefreshScrollViewListener() {
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            	// Pull-down reloads from page 1 and replaces the whole list with it.
            	Utils.executeTask(new AllLiveRunnable(keyWord,subjectID,1, false));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            	// Pull-up only advances the page when the last response did not report IsLastPage.
            	// The index moves on only when the page arrives, so a failed load is asked again.
            	if (!IsLastPage) {
    				// For example, with mPageIndex 2 this requests page 3 with isPullNext true, so
    				// the result is appended rather than replacing the rows.
    				Utils.executeTask(new AllLiveRunnable(keyWord,subjectID,mPageIndex + 1, true));
				}
            	
            }
        });
	}
	/**
	 * Receives results posted by AllLiveRunnable, so the list and the views are changed on the
	 * handler's thread, not on the worker that downloaded the page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each outcome, success or failure, hides the loading view first.
			showHideLoading(false);
			switch (msg.what) {
			case Success:
				mPullToRefreshListView.onRefreshComplete();
				List<AllLiveVodInfo> list = (List<AllLiveVodInfo>) msg.obj;
				// A non-empty page replaces every row: a second search returning 3 courses after
				// one that showed 10 leaves 3 rows.
				if (list != null && list.size() > 0) {
					mAllLiveList.clear();
					mAllLiveList.addAll(list);
					mAllLiveAdapter.notifyDataSetChanged();
					showContentView(true);
				} else  {
					// An empty first page shows the empty-state text with no click action.
					showHideEmpty(true, "未搜索到相关VIP课哦~",null);
				} 
				// PULL_FROM_START turns off pull-up on the last page; BOTH keeps both directions
				// for later pages.
				if (IsLastPage) {
					mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}else {
					mPullToRefreshListView.setMode(Mode.BOTH);
				}
				mAllLiveAdapter.notifyDataSetChanged();
				
				break;
			case Success_Next:
				mPullToRefreshListView.onRefreshComplete();
				List<AllLiveVodInfo> listNext = (List<AllLiveVodInfo>) msg.obj;
				// Appends after the current rows, for example 20 shown plus 10 received gives 30.
				mAllLiveList.addAll(listNext);
				mAllLiveAdapter.notifyDataSetChanged();
				if (IsLastPage) {
					mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}else {
					mPullToRefreshListView.setMode(Mode.BOTH);
				}
				break;

			case Failed:
				// A retry button is offered only when nothing is on screen; with rows already
				// shown a toast appears and the rows stay.
				if (mAllLiveList == null || mAllLiveList.size() == 0) {
					showHideEmpty(true, "",new OnFragmentClick() {
						@Override
						public void onClick() {
							showHideLoading(true);
							// The retry reissues the current mPageIndex as a replacing load, not
							// an append.
							Utils.executeTask(new AllLiveRunnable(keyWord,subjectID,mPageIndex, false));
						}
					});
				} else {
					MyToast.show(getActivity(), "加载数据失败", 100);
				}
				// Stops the pull indicator on failure too, so the list can be pulled again.
				mPullToRefreshListView.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * One request: the query, the page to fetch, and isPullNext, which picks the append message
	 * over the replace message.
	 */
	class AllLiveRunnable implements Runnable {
		int pageNumber;

		boolean isPullNext;
		String SubjectId;
		String keyWord;

		public AllLiveRunnable(String keyWord,String SubjectId, int pageNumber, boolean isPullNext) {
			this.pageNumber = pageNumber;
			this.isPullNext = isPullNext;
			this.SubjectId = SubjectId;
			// Every space is removed, so "math exam" is sent as "mathexam"; the later trim only
			// strips other surrounding whitespace.
			this.keyWord = keyWord.replaceAll(" ", "");
		}

		@Override
		public void run() {
			// getString needs the fragment to be attached, so a detached fragment sends no request
			// and posts no message.
			if(!isAdded()){
				return;
			}
			Log.v("AllLiveFragment", String.format(getString(R.string.url_SearchWebCast),keyWord.trim(), SubjectId, pageNumber));
			// The page number is the third value filled into the URL template, after the keyword
			// and subject.
			String httpUrl = Utils.getURL(String.format(getString(R.string.url_SearchWebCast),keyWord.trim(), SubjectId, pageNumber));
			Log.v("AllLiveFragment", "url :: " + httpUrl);
			try {
				HttpDownload httpDownload = new HttpDownload(httpUrl);
				String content = httpDownload.getContent();
				Log.v("AllLiveFragment", "content :: " + content);
				JSONObject jsonObject = new JSONObject(content);
				// Only S equal to 1 is treated as success; any other value, or a missing S, is
				// reported as Failed.
				if (jsonObject.optInt("S") == 1) {
					List<AllLiveVodInfo> allLiveListCache = new ArrayList<AllLiveVodInfo>();
					JSONArray jsonArrayWebData = jsonObject.getJSONArray("WebcastCourseList");
					for (int i = 0; i < jsonArrayWebData.length(); i++) {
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
						allLiveVodInfo.supportBaidu = JSONObjectAllLive.optInt("SupportBaidu");
						allLiveVodInfo.MaxPeriod = JSONObjectAllLive.optInt("MaxPeriod");
						// optDouble gives NaN when PeriodMoney is absent, and the cast keeps that
						// NaN as a float.
						allLiveVodInfo.PeriodMoney = (float)JSONObjectAllLive.optDouble("PeriodMoney");
						allLiveVodInfo.isTaoCan = JSONObjectAllLive.optInt("IsCollection");
						allLiveVodInfo.TaoCanName = JSONObjectAllLive.optString("CollectionMark");
						JSONArray teacherArray = JSONObjectAllLive.optJSONArray("WebcastTeacherList");
						List<TeacheMsgInfo> TeacheMsgInfos = new ArrayList<TeacheMsgInfo>();
						// Teachers are kept in server order; the adapter displays at most the
						// first three.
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
					// Written on the worker before the message is posted, so the handler reads the
					// new values when it sets the pull mode; a missing IsLastPage reads as false
					// and a missing PageIndex as 0.
					IsLastPage = jsonObject.optBoolean("IsLastPage");
					mPageIndex = jsonObject.optInt("PageIndex");
					Message msg = new Message();
					if (isPullNext) {
						msg.what = Success_Next;
					} else {
						msg.what = Success;
					}
					msg.obj = allLiveListCache;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				// Any exception during download or JSON parsing ends up as the same Failed message
				// as a non-success response.
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

	}
	/**
	 * 更新adpter
	 */
	public void notfiyData(){
		// The adapter is created in initView, so a call before the view exists does nothing.
		if (mAllLiveAdapter != null) {
			mAllLiveAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 全部直播listview adpter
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
		public View getView(int position, View contenView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A new row inflates the item layout and caches its child views in a ViewHolder tag; a
			// recycled row reuses the tag and skips every lookup.
			if (contenView == null) {
				viewHolder = new ViewHolder();
				contenView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adpter_all_live_item, null);
				viewHolder.liveVodName = (ExamTextView) contenView.findViewById(R.id.live_vod_name);
				viewHolder.tv_course_time = (TextView) contenView.findViewById(R.id.tv_course_time);
				viewHolder.liveVodNumber = (TextView) contenView.findViewById(R.id.live_vod_number);
				viewHolder.liveVodPrice = (TextView) contenView.findViewById(R.id.live_vod_price);
				viewHolder.Lin_live_vod_price = (LinearLayout) contenView.findViewById(R.id.Lin_live_vod_price);
				viewHolder.Lin_live_vod_price_gone = (LinearLayout) contenView.findViewById(R.id.Lin_live_vod_price_gone);
				viewHolder.liveVodPriceGone = (TextView) contenView.findViewById(R.id.live_vod_price_gone);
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
				contenView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contenView.getTag();
			}
			// A recycled row still shows the previous item's state, so each branch below sets both
			// text and visibility explicitly.
			final AllLiveVodInfo allLiveVodInfo =  mAllLiveList.get(position);

			
			
			// One teacher slot is shown per teacher up to three; with five teachers the first
			// three fill slots 1 to 3 and the rest are not shown.
			if (allLiveVodInfo.getTeacheMsgInfoList().size() == 0) {
				viewHolder.lin_teacher_msg1.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
			}else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 1) {
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHolder.Im__teacher_msg1);
			}else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 2) {
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHolder.Im__teacher_msg1);
				viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), viewHolder.Im__teacher_msg2);
			}else if (allLiveVodInfo.getTeacheMsgInfoList().size() >= 3) {
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg3.setVisibility(View.VISIBLE);
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHolder.Im__teacher_msg1);
				viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), viewHolder.Im__teacher_msg2);
				viewHolder.tv_teacher_msg3.setText(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(), viewHolder.Im__teacher_msg3);
			}
			
			// Package items show their CollectionMark as a label; other items clear and hide it so
			// a recycled row does not keep an old label.
			if (allLiveVodInfo.isTaoCan == 1) {
				viewHolder.package_lebel.setText(allLiveVodInfo.TaoCanName);
				viewHolder.package_lebel.setVisibility(View.VISIBLE);
			}else {
				viewHolder.package_lebel.setText("");
				viewHolder.package_lebel.setVisibility(View.GONE);
			}
			
			// The course name view is initialised with the activity before its text is set.
			viewHolder.liveVodName.init(getActivity());
			String CourseNameExt = allLiveVodInfo.CourseNameExt;
			viewHolder.liveVodName.setText(CourseNameExt);
			
			// Package items show only the date range, while single courses add the course quantity
			// in brackets after it.
			if (allLiveVodInfo.isTaoCan == 1) {
				String date = allLiveVodInfo.getBeginCourseDateStr() + " - "
						+ allLiveVodInfo.getEndCourseDateStr();
				viewHolder.tv_course_time.setText(date);
			}else {
				String date = allLiveVodInfo.getBeginCourseDateStr() + " - "
						+ allLiveVodInfo.getEndCourseDateStr() + " ("
						+ allLiveVodInfo.getCourseQuantityStr() + ")";
				viewHolder.tv_course_time.setText(date);
			}
			
			// For packages the buy count appears only when IsShowCollectBuyCount is 1; single
			// courses always show it, rendered from HTML.
			if (allLiveVodInfo.isTaoCan == 1) {
				if (allLiveVodInfo.IsShowCollectBuyCount == 1) {
					viewHolder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
				}else {
					viewHolder.liveVodNumber.setText("");
				}
			}else {
				viewHolder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
			}
			// Instalment courses show the per-period amount and period count, e.g. PeriodMoney
			// 99.5 and MaxPeriod 12 give "99.5" and "X12期"; others show CoursePriceInt as text.
			if(allLiveVodInfo.supportBaidu == 1){
				viewHolder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
				viewHolder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
				viewHolder.tv_baidu_fenqi_gone.setText("X"+allLiveVodInfo.MaxPeriod+"期");
				viewHolder.tv_baidu_fenqi.setText("X"+allLiveVodInfo.MaxPeriod+"期");
			}else{
				viewHolder.liveVodPriceGone.setText(allLiveVodInfo.getCoursePrice());
				viewHolder.liveVodPrice.setText(allLiveVodInfo.getCoursePrice());
			}
			
			viewHolder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
			viewHolder.live_vod_price_state_fenqi.setText(allLiveVodInfo.getSaleInfo());
			// With no sale info or a BuyState of 1, only the plain price block is shown; otherwise
			// the sale block is shown, with the instalment variant of the sale text when
			// supportBaidu is 1.
			if (allLiveVodInfo.getSaleInfo().equals("") || allLiveVodInfo.getBuyState() == 1) {
				viewHolder.Lin_live_vod_price_gone.setVisibility(View.GONE);
				viewHolder.liveVodPriceState.setVisibility(View.GONE);
				viewHolder.live_vod_price_state_fenqi.setVisibility(View.GONE);
				viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
				viewHolder.Lin_live_vod_price.setVisibility(View.VISIBLE);
				if(allLiveVodInfo.supportBaidu == 1)
					viewHolder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
				else
					viewHolder.tv_baidu_fenqi.setVisibility(View.GONE);
			}else {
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

			// The row click runs the navigation inside the callback given to
			// TouristManager.onClick, so the next screen opens only if that callback is invoked.
			viewHolder.reMain.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
							
						@Override
						public void onClick() {
							// Package items open the package list and other items the course
							// detail screen; both receive the whole item under the key
							// "AllLiveVodInfo".
							if (allLiveVodInfo.isTaoCan == 1) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), AllLivePackageListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}else {
								Intent intent = new Intent();
								intent.setClass(getActivity(), LiveCourseDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					},1);
				}
			});

			return contenView;
		}
	}

	/**
	 * Holds the child views looked up once per inflated row so getView can rebind them without
	 * searching the layout again.
	 */
	class ViewHolder {

		LinearLayout Lin_live_vod_price;
		LinearLayout Lin_live_vod_price_gone;
		ImageView live_vod_recomend;
		ExamTextView liveVodName;
		TextView tv_course_time;
		TextView liveVodNumber;
		TextView liveVodPrice;
		TextView liveVodPriceGone;
		TextView liveVodPriceState;
		TextView live_vod_price_state_fenqi;
		RelativeLayout reMain;
		LinearLayout lin_teacher_msgs;
		LinearLayout lin_teacher_msg1;
		LinearLayout lin_teacher_msg2;
		LinearLayout lin_teacher_msg3;
		TextView tv_teacher_msg1;
		TextView tv_teacher_msg2;
		TextView tv_teacher_msg3;
		CircleImageView Im__teacher_msg1;
		CircleImageView Im__teacher_msg2;
		CircleImageView Im__teacher_msg3;
		TextView tv_baidu_fenqi_gone;
		TextView tv_baidu_fenqi;
		ColorTextView package_lebel;

	}
	/**
	 * Drops the fraction when it is under 0.01: 99.0f gives "99" and 12.005f gives "12", while
	 * 99.5f stays "99.5".
	 */
	private String getFormatMoney(float money){
		String formatMoney = money + "";
		int intMoney = (int)money;
		if(money - (float)intMoney < 0.01)
			formatMoney = intMoney + "";
		return formatMoney;
	}
	/**
	 * Treats an HTML image source as a drawable resource id and sets bounds to the drawable's own
	 * size, which Html needs before it can draw the image.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
}
