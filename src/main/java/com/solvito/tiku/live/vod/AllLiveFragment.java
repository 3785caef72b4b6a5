/*
 * Shows a paged, pull-to-refresh list of live courses and course collections, loaded as JSON on a
 * background task and drawn row by row by an inner adapter. When the fragment first becomes
 * visible it wires the refresh listener, creates the shared list, page info and adapter, and
 * starts page loading through AllLiveRunnable. The runnable parses one server page into
 * AllLiveVodInfo objects, stores the pager values in mPageModelInfo, and posts the parsed list to
 * mHandler. The handler replaces the list on a fresh load and appends on pull-up. It then toggles
 * pull-up off once all items are loaded. Taps on a row open a detail or package screen chosen by
 * the item's collection flag.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllLiveFragment extends BaseFragment{
	private LayoutInflater inflater;
	private MyPullToRefreshListView mPullToRefreshListView;

	/**
	 * Values of Message.what that the background task posts to mHandler: a first or refreshed
	 * page, a failure, and an appended next page.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;

	/**
	 * Backing list for the adapter; it is created in initData and changed only inside mHandler, so
	 * the adapter always reads it on the handler's thread.
	 */
	private List<AllLiveVodInfo> mAllLiveList;
	private AllLiveAdapter mAllLiveAdapter;
	/**
	 * Paging state shared by the refresh listener, the runnable and the handler; pull-down and the
	 * retry button replace it with a fresh object to start paging again.
	 */
	private PageModelInfo mPageModelInfo;

	/**
	 * The order matters: the listener needs the list view set in initView, and initData must
	 * create the list, page info and adapter before the first task runs, because the runnable and
	 * mHandler use them.
	 */
	@Override
	public void onFirstUserVisible() {
		onRefreshScrollViewListener();
		initData();   // 初始化数据
		showHideLoading(true);
		Utils.executeTask(new AllLiveRunnable(mPageModelInfo,false));
	}




	/**
	 * Keeps the inflater and inflates the list layout, which is handed to BaseFragment through
	 * setContentView; the method returns the view that BaseFragment.onCreateView builds rather
	 * than the inflated layout itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.new_fragment_all_live_vod, null);
		setContentView(view);
		initView(view);
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	private void initView(View view){
		mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
		
	}

	/**
	 * Creates fresh paging state and an empty list and attaches a new adapter, so calling it again
	 * discards everything already loaded.
	 */
	private void initData(){
		mPageModelInfo = new PageModelInfo();
		mAllLiveList = new ArrayList<AllLiveVodInfo>();
		mAllLiveAdapter = new AllLiveAdapter();
		mPullToRefreshListView.setAdapter(mAllLiveAdapter);
	}

	/**
	 * Public hook to redraw the rows; before initData has run there is no adapter and the call
	 * does nothing.
	 */
	public void notfysetData() {
		if (mAllLiveAdapter != null) {
			mAllLiveAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the first loaded course's name wrapped in 《》, e.g. a course named Math gives 《Math》,
	 * or an empty string when nothing is loaded yet.
	 */
	public String getFirstCourseMsg(){
		String strCourseMsg = "";
		if(mAllLiveList==null || mAllLiveList.size()==0){
			strCourseMsg = "";
		}else{
			strCourseMsg = mAllLiveList.get(0).getCourseName();
			strCourseMsg="《"+ strCourseMsg +"》";
			return strCourseMsg;
		}
		return strCourseMsg;
	}
	/**
	 * listview的上拉刷新监听
	 * */
	private void onRefreshScrollViewListener() {
		//监听上拉&下拉刷新
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts paging again from a new PageModelInfo and posts Success, so the
				// handler replaces the list instead of appending.
				mPageModelInfo = new PageModelInfo();
				Utils.executeTask(new AllLiveRunnable(mPageModelInfo,false));
			}

			//上拉刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up reuses the current page info, whose index the last response set, and
				// posts Success_Next so the new rows are appended.
				Utils.executeTask(new AllLiveRunnable(mPageModelInfo,true));
			}
		});

	}

	/**
	 * Loads one page of courses off the main thread. The isPullNext flag only chooses which
	 * message code the result is posted under; all UI work is left to mHandler.
	 */
	class AllLiveRunnable implements Runnable{
		PageModelInfo pageModelInfo;
		boolean isPullNext = false;

		public AllLiveRunnable(PageModelInfo pageModelInfo,boolean isPullNext) {
			this.pageModelInfo = pageModelInfo;
			this.isPullNext = isPullNext;
		}

		@Override
		public void run() {
			// getString needs an attached fragment; if it has been detached, the task returns
			// without posting anything, so no loading state is cleared.
			if (isAdded()) {
				// Requests the page after the stored index: if the last response set PageIndex to
				// 2, the URL template is formatted with "3".
				String httpUrl = String.format(getString(R.string.url_webcast_GetCourseList4Package), ""+(pageModelInfo.getCurrentPageIndex()+1));
				Log.v("AllLiveFragment", "url :: "+httpUrl);
				try {
					HttpDownload httpDownload = new HttpDownload(httpUrl);
					String content = httpDownload.getContent();
					Log.v("AllLiveFragment", "content :: "+content);
					final JSONObject jsonObject = new JSONObject(content);
					// Only MsgCode 1 is parsed; any other code, or a missing one (optInt gives 0),
					// is reported as Failed.
					if(jsonObject.optInt("MsgCode") == 1){
						List<AllLiveVodInfo> allLiveListCache = new ArrayList<AllLiveVodInfo>();
						JSONArray jsonArrayWebData = jsonObject.getJSONArray("WebcastCourseList");
						// This flag sits at the top level of the response, not per course, so the
						// same value is copied into every item below; getInt throws when it is
						// absent, which ends in the Failed branch.
						int flag = jsonObject.getInt("IsShowCollectBuyCount");
						for (int i = 0; i < jsonArrayWebData.length(); i++) {
							AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
							JSONObject JSONObjectAllLive = jsonArrayWebData.getJSONObject(i);
							allLiveVodInfo.setBeginCourseDateStr(JSONObjectAllLive.optString("BeginCourseDateStr"));
							allLiveVodInfo.setBuyInfo(JSONObjectAllLive.optString("BuyInfo"));
							allLiveVodInfo.setBuyState(JSONObjectAllLive.optInt("BuyState"));
							allLiveVodInfo.setCourseName(JSONObjectAllLive.optString("CourseName"));
							allLiveVodInfo.setCoursePrice(JSONObjectAllLive.optString("CoursePriceInt"));
							allLiveVodInfo.setCollectionLowestPrice(JSONObjectAllLive.optInt("CollectionLowestPrice"));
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
							allLiveVodInfo.PeriodMoney = (float) JSONObjectAllLive.optDouble("PeriodMoney");
							allLiveVodInfo.isTaoCan = JSONObjectAllLive.optInt("IsCollection");
							allLiveVodInfo.TaoCanName = JSONObjectAllLive.optString("CollectionMark");
							allLiveVodInfo.IsShowCollectBuyCount = flag;
							allLiveVodInfo.PackageType = JSONObjectAllLive.optInt("PackageType");
							allLiveVodInfo.ShortName = JSONObjectAllLive.optString("ShortName");
							allLiveVodInfo.QQOrWeChat = JSONObjectAllLive.optInt("QQOrWeChat");
							// These two fields are set only when the key is present, so items from
							// responses that lack them keep AllLiveVodInfo's own defaults.
							if(JSONObjectAllLive.has("HasPreferential")){
								allLiveVodInfo.HasPreferential = JSONObjectAllLive.optInt("HasPreferential");
							}
							if(JSONObjectAllLive.has("PreferentialPrice")){
								allLiveVodInfo.PreferentialPrice = JSONObjectAllLive.optDouble("PreferentialPrice");
							}
							allLiveVodInfo.packageId = JSONObjectAllLive.optInt("WebcastPackageId");
							allLiveVodInfo.CheckCourseCountLimit=JSONObjectAllLive.optInt("CheckCourseCountLimit");
							// The teacher list is read in server order; the adapter shows at most
							// the first three entries.
							JSONArray teacherArray = JSONObjectAllLive.optJSONArray("WebcastTeacherList");
							List<TeacheMsgInfo> TeacheMsgInfos = new ArrayList<TeacheMsgInfo>();
							for (int j = 0; j <teacherArray.length() ; j++) {
								JSONObject TeacherMsgObject = teacherArray.optJSONObject(j);
								TeacheMsgInfo teacheMsgInfo = new TeacheMsgInfo();
								teacheMsgInfo.setTeacherName(TeacherMsgObject.optString("TeacherName"));
								teacheMsgInfo.setTeacherUrl(TeacherMsgObject.optString("TeacherUrl"));
								TeacheMsgInfos.add(teacheMsgInfo);
							}
							allLiveVodInfo.setTeacheMsgInfoList(TeacheMsgInfos);
							allLiveListCache.add(allLiveVodInfo);
							Log.v("webcastCourseIds", "WebcastCourseId : "+allLiveVodInfo.getWebcastCourseId());
						}

						// The pager values are written to the mPageModelInfo field rather than the
						// pageModelInfo parameter, so the next pull-up reads the page index and
						// the handler reads TotalSum from the current shared object.
						JSONObject PageModeObject = jsonObject.getJSONObject("Pager");
						mPageModelInfo.setCurrentPageIndex(PageModeObject.optInt("PageIndex"));
						mPageModelInfo.setPageCount(PageModeObject.optInt("PageCount"));
						mPageModelInfo.setTotalSum(PageModeObject.optInt("TotalSum"));

						// The parsed list travels to the main thread in msg.obj; the background
						// thread never touches mAllLiveList.
						Message msg = new Message();
						if(isPullNext){
							msg.what = Success_Next;
						}else{
							msg.what = Success;
						}
						msg.obj = allLiveListCache;
						mHandler.sendMessage(msg);
					}
					else{
						mHandler.sendEmptyMessage(Failed);
					}

				} catch (Exception e) {
					// Any failure, whether network, malformed JSON, or a missing required key such
					// as Pager or WebcastCourseList, becomes a single Failed message.
					mHandler.sendEmptyMessage(Failed);
					e.printStackTrace();
				}
			}		
		}
	}

	/**
	 * Caches the row's child views on the recycled row through setTag, so findViewById runs only
	 * when a row is first inflated.
	 */
	class ViewHolder{
		ExamTextView liveVodName;
		TextView tv_course_time;
		TextView liveVodNumber;
		TextView liveVodPrice;
		TextView liveVodPriceGone;
		TextView liveVodPriceState;
		TextView live_vod_price_state_fenqi;
		ImageView live_vod_recomend;
		RelativeLayout reMain;

		LinearLayout lin_teacher_msgs;

		LinearLayout lin_teacher_msg1;
		LinearLayout lin_teacher_msg2;
		LinearLayout lin_teacher_msg3;

		CircleImageView Im__teacher_msg1;
		CircleImageView Im__teacher_msg2;
		CircleImageView Im__teacher_msg3;
		TextView tv_teacher_msg1;
		TextView tv_teacher_msg2;
		TextView tv_teacher_msg3;
		LinearLayout Lin_live_vod_price;
		LinearLayout Lin_live_vod_price_gone;
		TextView tv_baidu_fenqi_gone;
		TextView tv_baidu_fenqi;

		ColorTextView package_lebel;
		ColorTextView line_yuanjia;
		LinearLayout yuanjia;

	}

	/**
	 * Adapter over mAllLiveList; the position is used as the item id, and each row's look depends
	 * on isTaoCan, PackageType, supportBaidu, SaleInfo, BuyState and HasPreferential.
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

		/**
		 * Every branch below sets visibility explicitly, in both directions, because a recycled
		 * row may still show the state of a different item.
		 */
		@Override
		public View getView(int position, View contenView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated and its views are cached only when there is no view to
			// recycle; otherwise the holder is taken back from the tag.
			if(contenView==null){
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
				viewHolder.tv_baidu_fenqi_gone=(TextView)contenView.findViewById(R.id.tv_baidu_fenqi_gone);
				viewHolder.tv_baidu_fenqi=(TextView)contenView.findViewById(R.id.tv_baidu_fenqi);

				viewHolder.package_lebel=(ColorTextView)contenView.findViewById(R.id.package_lebel);
				viewHolder.line_yuanjia= (ColorTextView) contenView.findViewById(R.id.line_yuanjia);
				viewHolder.yuanjia = (LinearLayout) contenView.findViewById(R.id.yuanjia);
				contenView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) contenView.getTag();
			}

			final TextView package_lebel = viewHolder.package_lebel;
			final AllLiveVodInfo allLiveVodInfo = mAllLiveList.get(position);
			// Up to three teacher slots are shown: with 0 all are hidden, with 1 or 2 the extra
			// slots are hidden, and any count of 3 or more shows only the first three teachers.
			if(allLiveVodInfo.getTeacheMsgInfoList().size()==0){
				viewHolder.lin_teacher_msg1.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
			}else if(allLiveVodInfo.getTeacheMsgInfoList().size()==1){
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
						viewHolder.Im__teacher_msg1);
			}else if(allLiveVodInfo.getTeacheMsgInfoList().size()==2){
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
						viewHolder.Im__teacher_msg1);
				viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(),
						viewHolder.Im__teacher_msg2);
			}else if(allLiveVodInfo.getTeacheMsgInfoList().size()>=3){
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg3.setVisibility(View.VISIBLE);
				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
						viewHolder.Im__teacher_msg1);
				viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(),
						viewHolder.Im__teacher_msg2);
				viewHolder.tv_teacher_msg3.setText(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(),
						viewHolder.Im__teacher_msg3);
			}
			// isTaoCan values 1 and 2 show the collection label from CollectionMark; any other
			// value clears and hides it.
			if(allLiveVodInfo.isTaoCan==1){
				package_lebel.setText(allLiveVodInfo.TaoCanName);
				viewHolder.package_lebel.setVisibility(View.VISIBLE);
			}else if(allLiveVodInfo.isTaoCan==2){
				package_lebel.setText(allLiveVodInfo.TaoCanName);
				viewHolder.package_lebel.setVisibility(View.VISIBLE);
			}else{
				package_lebel.setText("");
				viewHolder.package_lebel.setVisibility(View.GONE);
			}

			viewHolder.liveVodName.init(getActivity());
			viewHolder.liveVodName.setText(allLiveVodInfo.CourseNameExt);
			// Plain courses add the lesson count in parentheses after the date range, e.g. "start
			// - end (quantity)"; collections show only the dates.
			if(allLiveVodInfo.isTaoCan==1){
				viewHolder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr()+" - "+allLiveVodInfo.getEndCourseDateStr());
			}else if(allLiveVodInfo.isTaoCan==2){
				viewHolder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr()+" - "+allLiveVodInfo.getEndCourseDateStr());
			}else{
				viewHolder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr()+" - "+allLiveVodInfo.getEndCourseDateStr()+" ("+allLiveVodInfo.getCourseQuantityStr()+")");
			}
			// For isTaoCan 1 the buy count, which is HTML rendered through Html.fromHtml, appears
			// only when the response's IsShowCollectBuyCount is 1; every other case always shows
			// it.
			if(allLiveVodInfo.isTaoCan==1){
				if(allLiveVodInfo.IsShowCollectBuyCount==1){
					viewHolder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
				}else{
					viewHolder.liveVodNumber.setText("");
				}

			}else if(allLiveVodInfo.isTaoCan==2){
				viewHolder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
			}else{
				viewHolder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
			}
			// Both the visible price view and its alternate copy get the same text, so whichever
			// block the visibility rules below reveal shows the right price. CoursePrice must
			// parse as an integer wherever it is compared here.
			if(allLiveVodInfo.supportBaidu==1){
				if(allLiveVodInfo.isTaoCan==1){
					// When the collection's lowest price is at least the course price, a single
					// preferential price is shown; otherwise a range, e.g. lowest 199 and
					// CoursePrice "299" give "199-299".
					if(allLiveVodInfo.getCollectionLowestPrice()>=Integer.parseInt(allLiveVodInfo.getCoursePrice())){
						viewHolder.liveVodPriceGone.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
						viewHolder.liveVodPrice.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
					}else{
						viewHolder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice()+"-"+allLiveVodInfo.getCoursePrice());
						viewHolder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice()+"-"+allLiveVodInfo.getCoursePrice());
					}
				}else if(allLiveVodInfo.isTaoCan==2){
					if(allLiveVodInfo.PackageType==1){
						if(allLiveVodInfo.getCollectionLowestPrice()>=Integer.parseInt(allLiveVodInfo.getCoursePrice())){
							viewHolder.liveVodPriceGone.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
							viewHolder.liveVodPrice.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
						}else{
							viewHolder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice()+"-"+allLiveVodInfo.getCoursePrice());
							viewHolder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice()+"-"+allLiveVodInfo.getCoursePrice());
						}
					}else if(allLiveVodInfo.PackageType==2){
						// With installments (supportBaidu 1) an installment-type collection or a
						// plain course shows the per-period amount and an "X n 期" count, e.g.
						// PeriodMoney 99.5 and MaxPeriod 12 give "99.5" and "X12期".
						viewHolder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
						viewHolder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
						viewHolder.tv_baidu_fenqi_gone.setText("X"+allLiveVodInfo.MaxPeriod+"期");
						viewHolder.tv_baidu_fenqi.setText("X"+allLiveVodInfo.MaxPeriod+"期");
					}
				}else{
					viewHolder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
					viewHolder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
					viewHolder.tv_baidu_fenqi_gone.setText("X"+allLiveVodInfo.MaxPeriod+"期");
					viewHolder.tv_baidu_fenqi.setText("X"+allLiveVodInfo.MaxPeriod+"期");
				}
			}else{
				if(allLiveVodInfo.isTaoCan==1){
					if(allLiveVodInfo.getCollectionLowestPrice()>=Integer.parseInt(allLiveVodInfo.getCoursePrice())){
						viewHolder.liveVodPriceGone.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
						viewHolder.liveVodPrice.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
					}else{
						viewHolder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice()+"-"+allLiveVodInfo.getCoursePrice());
						viewHolder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice()+"-"+allLiveVodInfo.getCoursePrice());
					}
				}else if(allLiveVodInfo.isTaoCan==2){
					if(allLiveVodInfo.PackageType==1){
						if(allLiveVodInfo.getCollectionLowestPrice()>=Integer.parseInt(allLiveVodInfo.getCoursePrice())){
							viewHolder.liveVodPriceGone.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
							viewHolder.liveVodPrice.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
						}else{
							viewHolder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice()+"-"+allLiveVodInfo.getCoursePrice());
							viewHolder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice()+"-"+allLiveVodInfo.getCoursePrice());
						}
					}else if(allLiveVodInfo.PackageType==2){
						// Without installments, an installment-type collection and a plain course
						// both fall back to the preferential price, with its fraction handled by
						// Utils.doubleToInt.
						viewHolder.liveVodPriceGone.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
						viewHolder.liveVodPrice.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
					}
				}else{
					viewHolder.liveVodPriceGone.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
					viewHolder.liveVodPrice.setText(""+ Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
				}
			}
			viewHolder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
			viewHolder.live_vod_price_state_fenqi.setText(allLiveVodInfo.getSaleInfo());
			// An empty SaleInfo or BuyState 1 shows the plain price block and hides the sale state
			// and alternate block; otherwise the alternate block is shown together with the sale
			// text. SaleInfo must not be null here, since equals is called on it.
			if(allLiveVodInfo.getSaleInfo().equals("")||allLiveVodInfo.getBuyState()==1){
				viewHolder.Lin_live_vod_price_gone.setVisibility(View.GONE);
				viewHolder.liveVodPriceState.setVisibility(View.GONE);
				viewHolder.live_vod_price_state_fenqi.setVisibility(View.GONE);
				viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
				viewHolder.Lin_live_vod_price.setVisibility(View.VISIBLE);
				// The installment count shows only when supportBaidu is 1, and never for isTaoCan
				// 1 or for an isTaoCan 2 item with PackageType 1.
				if(allLiveVodInfo.supportBaidu==1){
					if(allLiveVodInfo.isTaoCan==2){
						if(allLiveVodInfo.PackageType==1){
							viewHolder.tv_baidu_fenqi.setVisibility(View.GONE);
						}else{
							viewHolder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
						}
					}else if(allLiveVodInfo.isTaoCan==1){
						viewHolder.tv_baidu_fenqi.setVisibility(View.GONE);
					}else{
						viewHolder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
					}
				}else{
					viewHolder.tv_baidu_fenqi.setVisibility(View.GONE);
				}
			}else{
				viewHolder.Lin_live_vod_price_gone.setVisibility(View.VISIBLE);
				// In the sale-state block, installment items use the installment variant of the
				// sale text and hide the plain one; the rest do the reverse.
				if(allLiveVodInfo.supportBaidu==1){
					viewHolder.live_vod_price_state_fenqi.setVisibility(View.VISIBLE);
					viewHolder.liveVodPriceState.setVisibility(View.GONE);
					if(allLiveVodInfo.isTaoCan==2){
						if(allLiveVodInfo.PackageType==1){
							viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
						}else{
							viewHolder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
						}
					}else if(allLiveVodInfo.isTaoCan==1){
						viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
					}else{
						viewHolder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
					}
				}else{
					viewHolder.liveVodPriceState.setVisibility(View.VISIBLE);
					viewHolder.live_vod_price_state_fenqi.setVisibility(View.GONE);
					viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
				}

				viewHolder.Lin_live_vod_price.setVisibility(View.GONE);
			}
			// With HasPreferential 1 the course price is shown struck through as the original
			// price, e.g. "￥299". For price-comparing collections this only happens when the
			// lowest price is not below the course price, the same case that showed a single
			// preferential price above.
			if(allLiveVodInfo.HasPreferential==1){
				if(allLiveVodInfo.isTaoCan==1){
					if(allLiveVodInfo.getCollectionLowestPrice()>=Integer.parseInt(allLiveVodInfo.getCoursePrice())){
						viewHolder.yuanjia.setVisibility(View.VISIBLE);
						viewHolder.line_yuanjia.setText("￥"+allLiveVodInfo.getCoursePrice());
						// setFlags sets the paint's whole flag set to strike-through, rather than
						// adding the flag to the flags already set.
						viewHolder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}else{
						viewHolder.yuanjia.setVisibility(View.GONE);
					}
				}else if(allLiveVodInfo.isTaoCan==2){
					if(allLiveVodInfo.PackageType==1){
						if(allLiveVodInfo.getCollectionLowestPrice()>=Integer.parseInt(allLiveVodInfo.getCoursePrice())){
							viewHolder.yuanjia.setVisibility(View.VISIBLE);
							viewHolder.line_yuanjia.setText("￥"+allLiveVodInfo.getCoursePrice());
							viewHolder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						}else{
							viewHolder.yuanjia.setVisibility(View.GONE);
						}
					}else{
						viewHolder.yuanjia.setVisibility(View.VISIBLE);
						viewHolder.line_yuanjia.setText("￥"+allLiveVodInfo.getCoursePrice());
						viewHolder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}else{
					viewHolder.yuanjia.setVisibility(View.VISIBLE);
					viewHolder.line_yuanjia.setText("￥"+allLiveVodInfo.getCoursePrice());
					viewHolder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}else{
				viewHolder.yuanjia.setVisibility(View.GONE);
			}
			// A new listener is set on every bind so it captures this position's item; the tap
			// goes through TouristManager.onClick, and the screen opens only when that calls back.
			viewHolder.reMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							// isTaoCan 1 opens the package list and any other value opens course
							// detail; isTaoCan 2 also logs an analytics event named by
							// PackageType. The item is passed whole as a Serializable extra under
							// "AllLiveVodInfo".
							if(allLiveVodInfo.isTaoCan==1){
								Intent intent = new Intent();
								intent.setClass(getActivity(), AllLivePackageListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}else if(allLiveVodInfo.isTaoCan==2){
								if(allLiveVodInfo.PackageType==1){
									MobclickAgent.onEvent(getActivity(), "Live_Vod_all_danke");
								}else{
									MobclickAgent.onEvent(getActivity(), "Live_Vod_all_quanke");
								}
								Intent intent = new Intent();
								intent.setClass(getActivity(), LiveCourseDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.setClass(getActivity(), LiveCourseDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}, -1);
				}
			});
			return contenView;
		}	
	}

	// 小数部分不足0.01时按整数显示
	private  String getFormatMoney(float money){
		// Float-to-string keeps the fraction, e.g. 99.5f gives "99.5", while 99.0f or 99.004f give
		// "99". Negative amounts always have a negative difference after truncation toward zero,
		// so they print as the integer part alone.
		String formatMoney = money+"";
		int intMoney = (int) money;
		if(money-intMoney<0.01){
			formatMoney = intMoney+"";
		}
		return formatMoney;

	}




	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment; every outcome first hides the loading indicator.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showHideLoading(false);

			switch (msg.what) {
				case Success:
					mPullToRefreshListView.onRefreshComplete();
					List<AllLiveVodInfo> allLiveListCache = (List<AllLiveVodInfo>) msg.obj;
					// A fresh page replaces the list only when it has rows; an empty result shows
					// the empty view and keeps any rows already loaded.
					if(allLiveListCache !=null && allLiveListCache.size() > 0) {
						mAllLiveList.clear();
						mAllLiveList.addAll(allLiveListCache);
						mAllLiveAdapter.notifyDataSetChanged();
						showContentView(true);
					}else{
						showHideEmpty(true, "亲，暂无任何精品直播 ~", null);
					}
					// Example: TotalSum 20 with 20 rows loaded allows only pull-down; with 10
					// loaded both directions stay enabled.
					if(mAllLiveList.size() >= mPageModelInfo.getTotalSum()){  //上拉刷新到底啦
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else{
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mAllLiveAdapter.notifyDataSetChanged();
					break;
				case Success_Next:
					mPullToRefreshListView.onRefreshComplete();
					List<AllLiveVodInfo> allLiveListCacheNext = (List<AllLiveVodInfo>) msg.obj;
					// Next-page rows are appended as given, with no empty check and no removal of
					// duplicates.
					mAllLiveList.addAll(allLiveListCacheNext);
					if(mAllLiveList.size() >= mPageModelInfo.getTotalSum()){  //上拉刷新到底啦
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else{
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mAllLiveAdapter.notifyDataSetChanged();
					break;
				case Failed:
					// With nothing loaded, the empty view offers a retry that shows the loading
					// indicator and restarts from a new page info; with rows already loaded, the
					// rows stay and a short toast is shown.
					if(mAllLiveList==null||mAllLiveList.size()==0){
						showHideEmpty(true, "", new OnFragmentClick() {
							@Override
							public void onClick() {
								showHideLoading(true);
								mPageModelInfo = new PageModelInfo();
								Utils.executeTask(new AllLiveRunnable(mPageModelInfo,false));
							}
						});
					}else{
						MyToast.show(getActivity(), "加载数据失败", 100);
					}
					mPullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Image getter for Html.fromHtml that opens the source URL and decodes it synchronously on the
	 * calling thread, sizing the drawable to its intrinsic dimensions; it returns null when the
	 * URL is malformed or the stream fails.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Log.i("RG", "source---?>>>"+source);
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				Log.i("RG", "url---?>>>"+url);
				drawable = Drawable.createFromStream(url.openStream(),""); // 获取网路图片
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			Log.i("RG", "url---?>>>"+url);
			return drawable;
		}
	};
	/**
	 * Image getter that reads each source string as an integer drawable resource id, so the source
	 * must be a decimal id; otherwise parseInt throws NumberFormatException.
	 */
	Html.ImageGetter imageGetter= new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			int id = Integer.parseInt(source);
			drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}


	};
}
