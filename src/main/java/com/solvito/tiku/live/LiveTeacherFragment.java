/*
 * Shows a teacher panel (photo, name, title, rating, notice and a notification switch) as a header
 * above a pull-to-refresh list of recommended courses, for a live or on-demand lesson described by
 * a LivePlayInfo. onActivityCreated builds the header, starts GetLiveCourseRunnable on a worker
 * through Utils.executeTask, creates the list and adapter, and wires pull-down to rerun the same
 * load. The runnable downloads JSON into the teacher fields and a fresh course list, then posts to
 * the UI thread to fill the header and swap the list contents. The switch state lives in isSBOpen,
 * which callers may set before the header exists, and each toggle sends it to the server through
 * UnNoticeTeacherRunnable.
 */
package com.solvito.tiku.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.TeacheMsgInfo;
import com.solvito.tiku.live.vod.TeacherEvaluationListActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kyleduo.switchbutton.ColorUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播播放页内 老师信息
 */
@SuppressLint("ValidFragment")
public class LiveTeacherFragment extends Fragment 
{
	/**
	 * Root view from onCreateView. initView and addHeader look up views inside it, so onCreateView
	 * must have run before onActivityCreated calls them.
	 */
	private View mainView;
	private MyPullToRefreshListView mPullToRefreshListView;
	/**
	 * Set only by the one-argument constructor. When it is null, GetLiveCourseRunnable returns at
	 * once, so the header and list stay empty.
	 */
	private LivePlayInfo mLivePlayInfo;

	/**
	 * The fields from here to mStarValue are written by GetLiveCourseRunnable on a worker thread
	 * and read by the UI-thread runnable it posts afterwards.
	 */
	private int mCourseId;
	private int mTeacherId;
	private String mSectionNoticeText;
	private String mSectionNoticeImage;
	private String mTeacherName;
	private String mTeacherUrl;
	private String mTeacherTitle;
	private String mTeacherIntro;
	/**
	 * mStarQuantity drives the rating bar and mStarValue is shown with 分 after it. org.json
	 * optDouble yields NaN when the key is missing.
	 */
	private double mStarQuantity;
	private double mStarValue;
	/**
	 * Backing list for AllLiveAdapter, created in initData. Its contents are replaced only in the
	 * runnable posted to the UI thread.
	 */
	private List<AllLiveVodInfo> mAllLiveList;
	private AllLiveAdapter mAllLiveAdapter;

	private CircleImageView mCoverUserPhoto;
	private ColorTextView mTeacherNameTV,mTeacherTitleTV;
	private RatingBar mRatingCourseTeacher;
	private ColorTextView mStarValueTV;
	private ColorTextView mGOtoPingJia;
	private ColorTextView mGongGaoTV;
	private ColorImageView mGongGaoImg;
	private SwitchButton mSB;

	private LinearLayout mGongGao;
	private LinearLayout mPingJiaLayout;

	/**
	 * Android re-creates fragments through this public no-argument constructor, and that path
	 * leaves mLivePlayInfo null.
	 */
	public LiveTeacherFragment()
	{

	}
	@SuppressLint("ValidFragment")
	public LiveTeacherFragment(LivePlayInfo livePlayInfo)
	{
		mLivePlayInfo = livePlayInfo;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the XML layout_* attributes of the root are not applied
		// against the container.
		mainView = inflater.inflate(R.layout.fragment_live_teacher, null);
		return mainView;
	}

	/**
	 * Re-applies the tourist rule to the switch. The null check is needed because mSB exists only
	 * after addHeader has run in onActivityCreated.
	 */
	public void resume()
	{
		if (ExamApplication.getAccountInfo().isTourist)
		{
			if (null != mSB)
			{
				mSB.setEnabled(false);
			}
		}
		else
		{
			if (null != mSB)
			{
				mSB.setEnabled(true);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the header is added in initView before initData calls setAdapter, which
		// keeps to the older ListView rule that headers come before the adapter.
		initView();
		initData();
		onRefreshScrollViewListener();
	}

	private void initView() {
		mPullToRefreshListView = (MyPullToRefreshListView) mainView.findViewById(R.id.list);
		addHeader();
		// The first load starts as soon as the header views exist, because its UI-thread part
		// writes into them.
		Utils.executeTask(new GetLiveCourseRunnable());
	}

	/**
	 * Header view is kept so that a repeat call to addHeader removes the old header first instead
	 * of stacking two.
	 */
	private View mRlHead1;
	private void addHeader()
	{
		if (null != mRlHead1)
		{
			mPullToRefreshListView.getRefreshableView().removeHeaderView(mRlHead1);
		}

		// Each call rebinds every header field to the newly inflated views, so older references to
		// header views stop being updated.
		mRlHead1 = LayoutInflater.from(getActivity()).inflate(R.layout.new_fragment_live_teacher_head, null);
		mCoverUserPhoto = (CircleImageView) mRlHead1.findViewById(R.id.cover_user_photo);
		mTeacherNameTV = (ColorTextView) mRlHead1.findViewById(R.id.teacher_name);
		mTeacherTitleTV = (ColorTextView) mRlHead1.findViewById(R.id.teacher_title);
		mRatingCourseTeacher = (RatingBar) mRlHead1.findViewById(R.id.rating_course_teacher);
		mStarValueTV = (ColorTextView) mRlHead1.findViewById(R.id.star_value);

		mGOtoPingJia = (ColorTextView) mRlHead1.findViewById(R.id.goto_pingjia);
		mGOtoPingJia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), TeacherEvaluationListActivity.class);
				Bundle bundle = new Bundle();
				// The id goes as a string extra. Before the first load finishes, mTeacherId is
				// still 0, so "0" is sent.
				bundle.putString("TeacherId", mTeacherId+"");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mSB = (SwitchButton) mRlHead1.findViewById(R.id.switchbutton);

		mSB.setAnimationDuration(300);
		mSB.setBackMeasureRatio(2.5f);
		// Sizes are converted from dp to pixels: a 10dp thumb radius and a 20dp by 20dp thumb.
		mSB.setThumbRadius(Utils.dip2px(getActivity(), 10f));
		mSB.setThumbSize(Utils.dip2px(getActivity(), 20f),Utils.dip2px(getActivity(), 20f));

		mSB.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color
				.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
		mSB.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#999999")));
		// The listener stores the new state in isSBOpen and then sends it to the server on a
		// worker.
		mSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					isSBOpen = 1;
				}
				else
				{
					isSBOpen = 0;
				}

				Utils.executeTask(new UnNoticeTeacherRunnable());
			}
		});
		// Tourist accounts can see the switch but cannot toggle it.
		if (ExamApplication.getAccountInfo().isTourist)
		{
			mSB.setEnabled(false);
		}
		else
		{
			mSB.setEnabled(true);
		}

		// Restores the switch from isSBOpen, which setSwitchButton may have set before the header
		// was built.
		if (0 == isSBOpen)
		{
			mSB.setChecked(false);
		}
		else
		{
			mSB.setChecked(true);
		}

		mGongGao = (LinearLayout) mRlHead1.findViewById(R.id.gonggao);
		mGongGaoTV = (ColorTextView) mRlHead1.findViewById(R.id.gonggao_tv);
		mGongGaoImg = (ColorImageView) mRlHead1.findViewById(R.id.gonggao_img);
		mPingJiaLayout = (LinearLayout) mRlHead1.findViewById(R.id.pingjia);

		mPullToRefreshListView.getRefreshableView().addHeaderView(mRlHead1);
	}

	// 1 = teacher notifications on, 0 = off
	private int isSBOpen = 0;
	/**
	 * Only stores the value. It reaches the switch at the next addHeader and sends no request.
	 */
	public void setSwitchButton(int isOpen)
	{
		isSBOpen = isOpen;
	}

	private void initData() {
		// Created after the first load has started. The load fills this list only from its
		// UI-thread part, which runs after onActivityCreated returns.
		mAllLiveList = new ArrayList<AllLiveVodInfo>();   
		mAllLiveAdapter = new AllLiveAdapter();
		mPullToRefreshListView.setAdapter(mAllLiveAdapter);
	}

	private void onRefreshScrollViewListener() 
	{
		// Pull-down reruns the full load of teacher and courses. Pull-up does nothing.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Utils.executeTask(new GetLiveCourseRunnable());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
	}

	/**
	 * Treats the source string as an integer resource id and sets bounds to the drawable's
	 * intrinsic size so Html can lay it out. A non-numeric source throws NumberFormatException.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {  
		@Override  
		public Drawable getDrawable(String source) {  
			int id = Integer.parseInt(source);  
			Drawable drawable = getResources().getDrawable(id);  
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
			return drawable;  
		}  
	};  

	/**
	 * Adapter over mAllLiveList. Item ids are the row positions.
	 */
	class AllLiveAdapter extends BaseAdapter 
	{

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
		public View getView(int position, View contenView, ViewGroup parent) 
		{
			ViewHolder viewHolder = null;
			// A new row inflates its views once and stores them in a ViewHolder tag. A recycled
			// row reads them back, so every bind must reset each view it might have changed.
			if(contenView == null){
				viewHolder = new ViewHolder();
				contenView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adpter_all_live_item, null);
				viewHolder.tv_course_time = (TextView) contenView.findViewById(R.id.tv_course_time);
				viewHolder.liveVodName = (ExamTextView) contenView.findViewById(R.id.live_vod_name);
				viewHolder.liveVodNumber = (TextView) contenView.findViewById(R.id.live_vod_number);
				viewHolder.liveVodPrice = (TextView) contenView.findViewById(R.id.live_vod_price);
				viewHolder.Lin_live_vod_price = (LinearLayout) contenView.findViewById(R.id.Lin_live_vod_price);
				viewHolder.Lin_live_vod_price_gone = (LinearLayout) contenView.findViewById(R.id.Lin_live_vod_price_gone);
				viewHolder.liveVodPriceGone = (TextView) contenView.findViewById(R.id.live_vod_price_gone);
				viewHolder.liveVodPriceState = (TextView) contenView.findViewById(R.id.live_vod_price_state);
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

				contenView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) contenView.getTag();
			}

			final AllLiveVodInfo allLiveVodInfo = mAllLiveList.get(position);

			// Up to three teacher slots. With 0 teachers all slots are hidden, 1 shows the first,
			// 2 shows the first two, and 3 or more shows three and ignores the rest: 5 teachers
			// show indexes 0 to 2. Each branch sets all three visibilities because a recycled row
			// may still show more slots.
			if (0 == allLiveVodInfo.getTeacheMsgInfoList().size())
			{
				viewHolder.lin_teacher_msg1.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
			}
			else if (1 == allLiveVodInfo.getTeacheMsgInfoList().size())
			{
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);

				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHolder.Im__teacher_msg1);
			}
			else if (2 == allLiveVodInfo.getTeacheMsgInfoList().size())
			{
				viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				viewHolder.lin_teacher_msg3.setVisibility(View.GONE);

				viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHolder.Im__teacher_msg1);
				viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), viewHolder.Im__teacher_msg2);
			}
			else if (2 < allLiveVodInfo.getTeacheMsgInfoList().size())
			{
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

			// init runs on every bind, including recycled rows, before the course name is set.
			viewHolder.liveVodName.init(getActivity());
			viewHolder.liveVodName.setText(allLiveVodInfo.CourseNameExt);

			// Builds "begin - end (quantity)" from the three server strings as they are.
			viewHolder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - "
					+allLiveVodInfo.getEndCourseDateStr() +" (" +allLiveVodInfo.getCourseQuantityStr() +")");

			// BuyInfoColor holds HTML markup that is rendered through Html.fromHtml.
			viewHolder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
			viewHolder.liveVodPrice.setText(allLiveVodInfo.getCoursePrice());
			viewHolder.liveVodPriceGone.setText(allLiveVodInfo.getCoursePrice());
			viewHolder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
			
			// Both price views were filled with the same price above, so either block shows it. An
			// empty sale text or BuyState 1 shows the plain price block. Otherwise the alternate
			// price block and the sale text are shown.
			if (allLiveVodInfo.getSaleInfo().equals("") || allLiveVodInfo.getBuyState() == 1) 
			{
				viewHolder.Lin_live_vod_price_gone.setVisibility(View.GONE);
				viewHolder.liveVodPriceState.setVisibility(View.GONE);
				viewHolder.Lin_live_vod_price.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.Lin_live_vod_price_gone.setVisibility(View.VISIBLE);
				viewHolder.liveVodPriceState.setVisibility(View.VISIBLE);
				viewHolder.Lin_live_vod_price.setVisibility(View.GONE);
			}

			// The listener is replaced on every bind so that the captured allLiveVodInfo always
			// matches the row's current position.
			viewHolder.reMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), LiveCourseDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return contenView;
		}
	}

	/**
	 * Caches a row's looked-up views. It is stored as the row's tag in getView.
	 */
	class ViewHolder{
		ExamTextView liveVodName;
		TextView liveVodPrice,liveVodNumber;
		TextView liveVodPriceState;
		TextView liveVodPriceGone;
		LinearLayout Lin_live_vod_price,Lin_live_vod_price_gone;
		TextView tv_course_time;
		RelativeLayout reMain;
		ImageView live_vod_recomend;
		LinearLayout lin_teacher_msgs;
		LinearLayout lin_teacher_msg1,lin_teacher_msg2,lin_teacher_msg3;
		TextView tv_teacher_msg1,tv_teacher_msg2,tv_teacher_msg3;
		CircleImageView Im__teacher_msg1,Im__teacher_msg2,Im__teacher_msg3;

	}

	/**
	 * Loads the teacher and the recommended courses for mLivePlayInfo, then updates the header and
	 * list on the UI thread.
	 */
	class GetLiveCourseRunnable implements Runnable {

		public GetLiveCourseRunnable() {
		}

		@Override
		public void run() 
		{
			// Held for the answer, which may come after the fragment has left and getActivity() is null.
			final Activity activity = getActivity();
			// Checked once at the start. Nothing is rechecked after the network call.
			if(! isAdded() || null == mLivePlayInfo){
				return;
			}
			// The URL depends on the mode. See getTextBookURL.
			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// optInt and optString fall back to 0 and "" for missing keys, so a missing notice
				// text becomes empty and hides that part of the notice.
				mCourseId = jsonObject.optInt("CourseId");
				mSectionNoticeText = jsonObject.optString("SectionNoticeText");
				mSectionNoticeImage = jsonObject.optString("SectionNoticeImage");
				JSONObject jsonTeacher = jsonObject.optJSONObject("Teacher");
				mTeacherId = jsonTeacher.optInt("TeacherId");

				mTeacherName = jsonTeacher.optString("TeacherName");
				mTeacherUrl=jsonTeacher.optString("TeacherUrl");
				mTeacherTitle=jsonTeacher.optString("TeacherTitle");
				mTeacherIntro=jsonTeacher.optString("TeacherIntro");
				mStarQuantity=jsonTeacher.optDouble("StarQuantity");
				mStarValue = jsonTeacher.optDouble("StarValue");

				// Courses are collected in a local list on the worker, so the adapter's list is
				// never seen half-built.
				List<AllLiveVodInfo> allLiveList = new ArrayList<AllLiveVodInfo>();
				AllLiveVodInfo allLiveVodInfo = null;
				JSONArray jsonArrayWebData = jsonObject.optJSONArray("RecommendCourseInfo");
				if(jsonArrayWebData!=null){
					for (int i = 0; i < jsonArrayWebData.length(); i++) 
					{
						allLiveVodInfo = new AllLiveVodInfo();
						JSONObject JSONObjectAllLive = jsonArrayWebData.getJSONObject(i);
						allLiveVodInfo.setBeginCourseDateStr(JSONObjectAllLive.optString("BeginCourseDateStr"));
						allLiveVodInfo.setBuyInfo(JSONObjectAllLive.optString("BuyInfo"));
						allLiveVodInfo.setBuyState(JSONObjectAllLive.optInt("BuyState"));
						allLiveVodInfo.setCourseName(JSONObjectAllLive.optString("CourseName"));
						// The price shown in each row comes from the CoursePriceInt field.
						allLiveVodInfo.setCoursePrice(JSONObjectAllLive.optString("CoursePriceInt"));
						allLiveVodInfo.setCourseQuantityStr(JSONObjectAllLive.optString("CourseQuantityStr"));
						allLiveVodInfo.setEndCourseDateStr(JSONObjectAllLive.optString("EndCourseDateStr"));
						allLiveVodInfo.setEndSaleDateStr(JSONObjectAllLive.optString("EndSaleDateStr"));
						allLiveVodInfo.setIsBuy(JSONObjectAllLive.optInt("IsBuy"));
						allLiveVodInfo.setSaleInfo(JSONObjectAllLive.optString("SaleInfo"));
						allLiveVodInfo.setTeachers(JSONObjectAllLive.optString("Teachers"));
						allLiveVodInfo.setWebcastCourseId(JSONObjectAllLive.optString("WebcastCourseId"));
						allLiveVodInfo.setIsRecommend(JSONObjectAllLive.optInt("IsRecommend"));
						allLiveVodInfo.HasCourseBook = JSONObjectAllLive.optInt("HasCourseBook");
						allLiveVodInfo.HasAgreement = JSONObjectAllLive.optInt("HasAgreement");
						allLiveVodInfo.AgreementTitle = JSONObjectAllLive.optString("AgreementTitle");
						allLiveVodInfo.AgreementUrl = JSONObjectAllLive.optString("AgreementUrl");
						allLiveVodInfo.CourseBookPrice = JSONObjectAllLive.optInt("CourseBookPrice");
						allLiveVodInfo.CourseNameExt = JSONObjectAllLive.optString("CourseNameExt");

						allLiveVodInfo.setBuyInfoColor(JSONObjectAllLive.optString("BuyInfoColor"));
						allLiveVodInfo.setEndSaleDateStrColor(JSONObjectAllLive.optString("EndSaleDateStrColor"));

						// Teachers keep the server's order, and the adapter shows the first three.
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

						allLiveList.add(allLiveVodInfo);
					}
				}
				// All view updates for this load happen inside this posted runnable.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						mPullToRefreshListView.onRefreshComplete();
						ExamApplication.imageLoader.displayImage(mTeacherUrl, mCoverUserPhoto,Utils.optionshead);

						// With both notice parts empty, the whole block is hidden. Otherwise each
						// part shows only if it is non-empty: text "x" with an empty image shows
						// the block and text and hides the image.
						if (TextUtils.isEmpty(mSectionNoticeText) && TextUtils.isEmpty(mSectionNoticeImage))
						{
							mGongGao.setVisibility(View.GONE);
						}
						else
						{
							mGongGao.setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(mSectionNoticeText))
							{
								mGongGaoTV.setVisibility(View.GONE);
							}
							else
							{
								mGongGaoTV.setVisibility(View.VISIBLE);
								mGongGaoTV.setText(mSectionNoticeText);
							}
							
							if (TextUtils.isEmpty(mSectionNoticeImage))
							{
								mGongGaoImg.setVisibility(View.GONE);
							}
							else
							{
								mGongGaoImg.setVisibility(View.VISIBLE);
								ExamApplication.imageLoader.displayImage(mSectionNoticeImage, mGongGaoImg,Utils.options);
							}
						}
						
						mTeacherNameTV.setText(mTeacherName);
						mTeacherTitleTV.setText(mTeacherTitle);

						mTeacherNameTV.setText(mTeacherName);

						// Rating and score appear only for on-demand lessons. INVISIBLE keeps the
						// layout's space when they are hidden.
						if (mLivePlayInfo.isVodLive())
						{
							mRatingCourseTeacher.setRating((float)mStarQuantity);
							mStarValueTV.setText(mStarValue+"分");
							mPingJiaLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							mPingJiaLayout.setVisibility(View.INVISIBLE);
						}

						// The shared list changes here on the UI thread, with the adapter told at once.
						mAllLiveList.clear();
						mAllLiveList.addAll(allLiveList);
						mAllLiveAdapter.notifyDataSetChanged();


					}
				});
			} catch (Exception e) {
				// On any failure the posted runnable only stops the refresh indicator, and the
				// header and list keep their previous content.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
				e.printStackTrace();
			}
		}

		/**
		 * On-demand lessons format the section id into url_webcast_GetCourse1. Otherwise the
		 * course id is formatted into url_webcast_GetZhiboCourse1.
		 */
		private String getTextBookURL() {
			String str;
			
			if (mLivePlayInfo.isVodLive())
			{
				str = String.format(
					getString(R.string.url_webcast_GetCourse1),
					mLivePlayInfo.getSectionId());
			}
			else
			{
				str = String.format(
					getString(R.string.url_webcast_GetZhiboCourse1),
					mLivePlayInfo.getCourseID());
			}
			
			return str;
		}
	}

	/**
	 * Sends the notification setting with the user id, ExamApplication.TeacherId and
	 * ExamApplication.CourseType. The switch's state is not tied to the server's answer.
	 */
	class UnNoticeTeacherRunnable implements Runnable
	{
		public UnNoticeTeacherRunnable() {
	    }
		
		@Override
	    public void run() {
			if(! isAdded()){
				return;
			}
			// isSBOpen is read when the task runs, not when it was queued, so the value sent is
			// whatever the field holds at that moment.
			String strUnNoticeTeacher = String.format(
					getString(R.string.url_TeacherNotice_SetCourseNotice),
					ExamApplication.getAccountInfo().userId,ExamApplication.TeacherId, isSBOpen,ExamApplication.CourseType);
			
			try 
			{
				HttpDownload httpDownload = new HttpDownload(strUnNoticeTeacher);
				String httpContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(httpContent);
				if (jsonObject.has("MsgCode") && jsonObject.optInt("MsgCode") == 1) 
				{
					
				}

				// The response is logged whatever MsgCode it carries. Exceptions are only printed,
				// and the switch is not reverted.
				Log.v("NoticeState","UnNoticeTeacherRunnable--httpContent = "+httpContent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	    }
	}

	/**
	 * Current switch state as kept in isSBOpen: 1 or 0.
	 */
	public int getIsSbOPen()
	{
		return isSBOpen;
	}
	/**
	 * Sets the field and the switch together. mSB is used without a null check, so addHeader must
	 * already have run.
	 */
	public void setNotifyOpen()
	{
		isSBOpen = 1;
		mSB.setChecked(true);
	}

	/**
	 * Mirrors setNotifyOpen with 0 and an unchecked switch, with the same need for addHeader to
	 * have run.
	 */
	public void setNotifyClose()
	{
		isSBOpen = 0;
		mSB.setChecked(false);
	}
}
