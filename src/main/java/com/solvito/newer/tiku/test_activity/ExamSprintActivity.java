/*
 * Shows a list of time-limited papers, a second list of related topic links, the price and the
 * buyer's order state, all loaded from the server. onCreate binds the views and starts two worker
 * tasks: ExamSprintRunnable fetches papers, ads and order data into shared fields, and
 * GetBeforeLeaveConfig fetches the leave-dialog settings. ExamSprintRunnable reports to mHandler
 * on the main thread, which fills both adapters, sets price and button state, and starts a
 * one-minute TIME loop that redraws the countdowns. Opening a paper needs privilege 14 or a loaded
 * order state other than 0. Buying goes through gotoBuy to a payment screen, and an OK result
 * reloads the data.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.YHTFMYBuyDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the buy button, which initView registers with this activity.
 */
public class ExamSprintActivity extends BaseActivity implements OnClickListener {

	private MyListView mSubjectListView;
	private ExamPrintAdapter mExamPrintAdapter;
	private int currentPosition = -1;
	private MyDialog mMyDialog;
	private List<ExamSprintInfo> mList;
	private LinearLayout mLinEmpty;
	private ImageView mImageEmpty;
	private ExamSprintInfo mExamSprintInfo;
	/**
	 * Both counts stay -1 until the server answers; remainNumber 0 turns the buy button into a
	 * disabled sold-out button and makes row clicks show a toast.
	 */
	private int totalNumber = -1;
	private int remainNumber = -1;
	private TextView mTvCount;
	private TextView mBtnBuy;
	/**
	 * -1 means not loaded yet, and clicks are then ignored; 0 means not bought; any other value
	 * lets rows open, while only 1 gives rows the enabled style.
	 */
	private int orderState = -1;
	/**
	 * Opened in a web page when the banner is tapped, but only if it is non-empty and not the
	 * literal text "null" or "NULL" that the server may send.
	 */
	private String tipHref = null;
	private ImageView mIvTip;
	private double price = -1;
	private String tipUrl = null;
	/**
	 * Screen width in pixels; UrlCallBack scales the banner to this width.
	 */
	private int view_width;
	private String explan = "";
	private String expireDesc = "";
	private String strHtml;
	private VipToastMewView mVipToastView;
	/**
	 * A value of 0 or 1 means no discount is shown; any other value is multiplied with price for
	 * the displayed amount.
	 */
	private double saleDiscount = 0;
	private ImageView huodong_logo;
	private TextView huanxian_money;
	private TextView money;
	/**
	 * Both defaults are replaced by intent extras when present and are forwarded to the payment
	 * screen and the statistics task.
	 */
	private int NoticeId = -1;
	private int SourceType = 100;
	private MyListView mSubjectListView2;
	private List<ExamData> mList2;
	/**
	 * Filled on the worker thread and copied into mList2 only on the main thread, so the adapter
	 * never sees a half-built list.
	 */
	private List<ExamData> mList2Cache;
	private ExamAdapter mExamPrintAdapter2;
	/**
	 * Makes the leave dialog appear at most once; the next back press finishes directly.
	 */
	private boolean isShowDialog = false;
	/**
	 * Overwritten by every getView call, so they hold the dates of the last row bound; gotoBuy
	 * needs endDate set and uses it as the end of the purchase period.
	 */
	private Date endDate;
	private Date beginDate;
	/**
	 * Last paper list delivered by a Sucess message; null or empty lets the back press finish
	 * without a dialog.
	 */
	List<ExamSprintInfo> mExamSprintList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(8);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_exam_sprint);
		setHeadLine(8);
		// Registered here and unregistered in onDestroy; onEventMain receives the events.
		EventBus.getDefault().register(this);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		view_width=mDisplayMetrics.widthPixels;

		// Extras may be absent, in which case NoticeId stays -1 and SourceType stays 100.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("NoticeId"))
				NoticeId = bundle.getInt("NoticeId");
		}
		if (bundle != null)
		{
			if (bundle.containsKey("SourceType"))
				SourceType = bundle.getInt("SourceType");
		}
		
		// The order matters: findViewById binds mBtnBuy and creates mMyDialog, which initView and
		// initData then use, and row listeners are attached last.
		findViewById();
		initView();
		initData();
		onItemClickListener();
	}

	private void findViewById() {
		huodong_logo = (ImageView) findViewById(R.id.huodong_logo);
		huanxian_money = (TextView) findViewById(R.id.huanxian_money);
		money = (TextView) findViewById(R.id.money);
		// Strikes through the original price, which is shown only when a discount applies.
		huanxian_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		mTvCount = (TextView) findViewById(R.id.tip_outdata);
		mSubjectListView = (MyListView) findViewById(R.id.subject_list_view);
		mSubjectListView2 = (MyListView) findViewById(R.id.subject_list_view2);
		mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
		mBtnBuy = (TextView) findViewById(R.id.btn_test_buy);

		mIvTip = (ImageView) findViewById(R.id.iv_tip);
		mIvTip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tipHref != null && !"".equals(tipHref)
						&& !"null".equals(tipHref) && !"NULL".equals(tipHref)) {
					startWeb("阅后即焚", tipHref);
				}

			}
		});
		mImageEmpty = (ImageView) findViewById(R.id.sprint_over);
		
		// When a bundle exists but has no DisplayTitle, the title is set to null rather than the
		// default.
		if (getIntent().getExtras() != null) {
			setTitle(this.getIntent().getExtras().getString("DisplayTitle"));
		}else{
			setTitle("阅后即焚");
		}
		
		// orderState is still -1 here because the data has not arrived, so without the buy extra
		// or privilege the text starts visible; the Sucess handler sets the final visibility.
		if (getIntent().getBooleanExtra("buy", false)){
			mTvCount.setText(" ");
		} else if (VipUtils.hasPrivilege(14)) {
			mTvCount.setVisibility(View.GONE);
		} else if (orderState == 1) {
			mTvCount.setVisibility(View.GONE);
		} else {
			mTvCount.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onStart() {
		// Redraws both lists when the screen comes back, so countdowns and enabled styles reflect
		// time passed and any purchase or membership change.
		if (mExamPrintAdapter !=null){
			mExamPrintAdapter.notifyDataSetChanged();
		}
		if(mExamPrintAdapter2 !=null){
			mExamPrintAdapter2.notifyDataSetChanged();
		}
		super.onStart();
	}
	private void initView() {
		mVipToastView=(VipToastMewView) findViewById(R.id.vip_toast_new_view);
		// True when the subject has a VIP config, privilege 14 maps to a level above 0, the user's
		// level reaches it and the remaining days are not negative.
		if (VipUtils.HasSubjectConfig()
				&& VipUtils
						.getVipLevelByPrivilege(14) > 0
				&& ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils
						.getVipLevelByPrivilege(14)
				&& (ExamApplication.VipPrivilege.getRemainDays() >= 0)) {
			// The key holds the last date the banner was shown for this parent subject, so it
			// appears at most once per day per parent subject.
			String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId+"is_vip_toast_new_yuehou",
					"");
			Date d=new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String currentDate=sdf.format(d);
			// Compared as yyyy-MM-dd strings; if the stored date equals today's, nothing is shown.
			if (!date.equals(currentDate)) {
				mVipToastView.setInfo("尊贵的"+VipUtils.getPrivilegeName(ExamApplication.VipPrivilege
						.getUserVipLevel())+"，您正在使用阅后即焚特权", 2, 2, 2, 2);
				mVipToastView.in();
					// Hides the banner again after 4 seconds.
					new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mVipToastView.off();
					}
				}, 4 * 1000);
				
				MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId+"is_vip_toast_new_yuehou",
						currentDate);
			}
		}
		
		
		mBtnBuy.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mExamPrintAdapter !=null){
			mExamPrintAdapter.notifyDataSetChanged();
		}
		if(mExamPrintAdapter2 !=null){
			mExamPrintAdapter2.notifyDataSetChanged();
		}
	}

	private void onItemClickListener() {
		mSubjectListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int postion, long id) {
						// Uses the same gate as the row button in ExamPrintAdapter.getView.
						if (VipUtils
								.hasPrivilege(14)) {
							mExamSprintInfo = mList.get(postion);
							OnTvExciseClick(mExamSprintInfo);
						} else {
							// Order state 0 explains why the paper is closed, -1 ignores the tap
							// because data has not loaded, and any other state opens the paper.
							if (orderState == 0) {
								if (remainNumber == 0) {
									MyToast.show(getApplicationContext(), "已售罄",
											Toast.LENGTH_SHORT);
								} else {
									MyToast.show(getApplicationContext(), "请先购买",
											Toast.LENGTH_SHORT);
								}
							} else if (orderState != -1) {
								mExamSprintInfo = mList.get(postion);
								OnTvExciseClick(mExamSprintInfo);
							}
						}
					}
				});

		mSubjectListView2
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Rows with a non-empty TipCCId that is not the literal "null" play a video
				// through CCPlayChapterActivity with a one-item DownloadInfo list; other rows open
				// urlTag in the web view.
				if(!TextUtils.isEmpty(mList2.get(postion).TipCCId)&&!"null".equals(mList2.get(postion).TipCCId)){
					Intent intent = new Intent();
					DownloadInfo downloadInfo = new DownloadInfo(mList2.get(postion).TipCCId, -10, -10, mList2.get(postion).TipLectureUrl, mList2.get(postion).nameTag,( int)-10,( int)-10, ExamApplication.getSubjectID(),(float)mList2.get(postion).size);
					ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
					downloadInfoList.add(downloadInfo);
					intent.putExtra("isOneYuan", true);
					intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
					intent.setClass(ExamSprintActivity.this, CCPlayChapterActivity.class);
					startActivity(intent);
				}else{
					startWeb(mList2.get(postion).nameTag, mList2.get(postion).urlTag);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Lists and adapters exist before the tasks start so the handler can fill them; mMyDialog
		// is dismissed by either the Sucess or the Failed message.
		mList = new ArrayList<ExamSprintInfo>();
		mList2 = new ArrayList<ExamData>();
		mList2Cache= new ArrayList<ExamData>();
		mExamPrintAdapter = new ExamPrintAdapter();
		mExamPrintAdapter2 = new ExamAdapter();
		mSubjectListView.setAdapter(mExamPrintAdapter);
		mSubjectListView2.setAdapter(mExamPrintAdapter2);
		mMyDialog.show();
		Utils.executeTask(new ExamSprintRunnable());
		Utils.executeTask(new GetBeforeLeaveConfig());
	}

	/**
	 * Backed by mList; each bind recomputes a row's countdown from the current time, which is why
	 * the TIME loop only has to redraw.
	 */
	class ExamPrintAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Row views are reused, so every property below is set on each bind, not only when the
			// view is inflated.
			final ExamSprintInfo examSprintInfo = mList.get(position);
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(ExamSprintActivity.this).inflate(
						R.layout.adapter_exam_sprint_item, null);
				viewHolder.TvTitle = (ColorTextView) view.findViewById(R.id.text_title);
				viewHolder.TextDifficulty = (TextView) view
						.findViewById(R.id.text_difficulty);
				viewHolder.TvExcise = (ColorTextView) view.findViewById(R.id.tv_excise);
				viewHolder.gifView = (ImageView) view.findViewById(R.id.gif1);
				viewHolder.rlFire = (RelativeLayout) view.findViewById(R.id.rl_fire);
				viewHolder.mIvProgress = (ColorImageView) view.findViewById(R.id.iv_progress);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Kept hidden until the posted runnable has placed it, so a recycled row does not show
			// the flame at its previous position.
			viewHolder.gifView.setVisibility(View.INVISIBLE);

			int finishCount = examSprintInfo.getFinishCount();
			int notFinishCount = examSprintInfo.getUnFinishCount();
			viewHolder.mIvProgress.setImageRes(R.attr.new_progress_bg);
			// Rows get the enabled icon and dark title with privilege 14 or orderState 1, and the
			// disabled look otherwise.
			if (VipUtils
					.hasPrivilege(14)) {
				viewHolder.TvExcise.setDrawRight(R.attr.new_exam_sprint_bi_enable);
				viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
			} else if (orderState == 1) {
				viewHolder.TvExcise.setDrawRight(R.attr.new_exam_sprint_bi_enable);
				viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
			} else {
				viewHolder.TvExcise.setDrawRight(R.attr.new_exam_sprint_bi_disable);
				viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_qian);
			}

			String strDifficulty = "";
			// Times must use the pattern yyyy-MM-dd HH:mm:ss; a parse failure leaves the countdown
			// text empty and skips the animation.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				endDate = sdf.parse(examSprintInfo.getEndTime());
				beginDate=sdf.parse(examSprintInfo.getBeginTime());
				// Once the end time has passed, diff is clamped to 0 and the whole content area is
				// hidden.
				long diff = endDate.getTime() - new Date().getTime();
				if (diff<=0){
					diff=0;
					findViewById(R.id.ll_content).setVisibility(View.GONE);
				}
				// Example: diff 90,061,000 ms gives 1 second, 1 minute (1501 % 60), 1 hour (25 %
				// 24) and 1 day; seconds are computed but not shown.
				long diffSeconds = diff / 1000 % 60;
				long diffMinutes = diff / (60 * 1000) % 60;
				long diffHours = diff / (60 * 60 * 1000) % 24;
				long diffDays = diff / (24 * 60 * 60 * 1000);
				strDifficulty = "距自动销毁还剩  " + getStr(diffDays)+"天"
						+ getStr(diffHours) + "小时"
						+ getStr(diffMinutes) + "分";
				((AnimationDrawable)viewHolder.gifView.getBackground()).start();
				final ViewHolder holder=viewHolder;
				final Date rowBegin=beginDate;
				final Date rowEnd=endDate;
				// Posted so the width is read after layout; before layout rlFire reports 0.
				viewHolder.rlFire.post(new Runnable() {
					
					@Override
					public void run() {
						// place the flame image in proportion to elapsed time
						int width=(int)(holder.rlFire.getWidth()*(new Date().getTime()-rowBegin.getTime())/(rowEnd.getTime()-rowBegin.getTime()));
						if (new Date().getTime()>rowEnd.getTime()){
							width=holder.rlFire.getWidth();
						}
						// The image keeps the container's width and is shifted left so its right
						// edge sits at width, e.g. from -225 to 75.
						holder.gifView.layout(width-holder.rlFire.getWidth(), 0, width, holder.rlFire.getHeight());
						holder.gifView.setVisibility(View.VISIBLE);
						
					}
				});
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			viewHolder.TvTitle.setText(examSprintInfo.getPaperName());
			viewHolder.TextDifficulty.setText(Html.fromHtml(strDifficulty));
			// Set on every bind so a recycled row opens the paper of its current position.
			viewHolder.TvExcise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (VipUtils
							.hasPrivilege(14)) {
						OnTvExciseClick(examSprintInfo);
					} else {
						if (orderState == 0) {
							if (remainNumber == 0) {
								MyToast.show(getApplicationContext(), "已售罄",
										Toast.LENGTH_SHORT);
							} else {
								MyToast.show(getApplicationContext(), "请先购买",
										Toast.LENGTH_SHORT);
							}
						} else if (orderState != -1) {
							OnTvExciseClick(examSprintInfo);
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * Caches the row's child views for ExamPrintAdapter so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ColorTextView TvTitle;
		ColorTextView TvExcise;
		TextView TextDifficulty;
		ImageView gifView;
		RelativeLayout rlFire;
		ColorImageView mIvProgress;
	}

	/**
	 * Builds the launch bundle; getPapersLoadedState selects the answering screen or the analysis
	 * screen, and the analysis branch adds AnalysisModle plus string copies of the IDs.
	 */
	public void OnTvExciseClick(ExamSprintInfo examSprintInfo) {
		mExamSprintInfo = examSprintInfo;
		Bundle bundle = new Bundle();
		bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
		bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
		bundle.putString("DisplayTitle", "阅后即焚");
		bundle.putInt("ExamType", 16);
		bundle.putString("ParseMark", "PaperResult");
		if (VersionConfig.getPapersLoadedState()) {
			IntentUtil.startDisplayPapersAcitvity(this, bundle);
		} else {
			bundle.putBoolean("AnalysisModle", true);
			// putString replaces the int SubjectID entry stored above under the same key.
			bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId+"");
			bundle.putString("PaperID", mExamSprintInfo.getPaperId()+"");
			IntentUtil.startDisplayAnalysisActivity(this, bundle);
		}
	}

	private int getOrderPaperState() {
		int state = 1;
		for (int i = 0; i < mList.size(); i++) {
			ExamSprintInfo examSprintInfo = mList.get(i);
			if (examSprintInfo.getOrderState() == 1) {
				return state;
			}
		}
		return state = 0;
	}

	// two-digit red HTML number for the countdown text
	public String getStr(long diffSeconds) {
		// Pads only single digits: 7 gives 07 and 123 stays 123; Html.fromHtml in getView renders
		// the font tag.
		return diffSeconds < 10 ? "<font color='#FF0000'>0" + diffSeconds + "</font>"
				: "<font color='#FF0000'>" + diffSeconds + "</font>";
	}

	/**
	 * Runs on a worker thread via Utils.executeTask; it writes the price and order fields
	 * directly, but hands the paper list to the main thread through a message.
	 */
	class ExamSprintRunnable implements Runnable {
		public void run() {
			String url = getExamSprintURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String str = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(str);
				// Required fields use getX methods, which throw when a key is missing, so any
				// missing field ends in the catch and a Failed message.
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					totalNumber = jsonObject.getInt("LimitCount");
					remainNumber = jsonObject.getInt("RemainCount");
					orderState = jsonObject.getInt("OrderState");
					price = jsonObject.getDouble("Price");
					tipUrl = jsonObject.getString("TipUrl");
					strHtml = jsonObject.getString("StrHtml");
					explan = jsonObject.getString("Explan");
					expireDesc = jsonObject.getString("ExpireDesc");
					// Optional; without it saleDiscount keeps its previous value, initially 0,
					// which shows no discount.
					if (jsonObject.has("SaleDiscount"))
						saleDiscount = jsonObject.getDouble("SaleDiscount");
					tipHref = jsonObject.getString("TipHref");

					JSONArray jsonArray = jsonObject.optJSONArray("Papers");
					JSONArray jsonArray2 = jsonObject.optJSONArray("TopicAds");
					// Filled locally and passed as msg.obj, so mList itself changes only on the
					// main thread.
					List<ExamSprintInfo> listCache = new ArrayList<ExamSprintInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ExamSprintInfo examSprintInfo = new ExamSprintInfo();
						JSONObject jsonObjectPaers = jsonArray.getJSONObject(i);
						examSprintInfo.setAreaId(jsonObjectPaers
								.optInt("AreaId"));
						examSprintInfo.setAverage(jsonObjectPaers
								.optInt("Average"));
						examSprintInfo.setDifficultyFactor(jsonObjectPaers
								.optString("DifficultyFactor"));
						examSprintInfo.setExamDuration(jsonObjectPaers
								.optString("ExamDuration"));
						examSprintInfo.setExamUserCount(jsonObjectPaers
								.optInt("ExamUserCount"));
						examSprintInfo.setFinishCount(jsonObjectPaers
								.optInt("FinishCount"));
						examSprintInfo.setIsGenerate(jsonObjectPaers
								.optInt("IsGenerate"));
						examSprintInfo.setIsRecommend(jsonObjectPaers
								.optInt("IsRecommend"));
						examSprintInfo.setPaperId(jsonObjectPaers
								.optInt("PaperId"));
						examSprintInfo.setPrice(jsonObjectPaers
								.optInt("Price"));
						examSprintInfo.setQuestionsCount(jsonObjectPaers
								.optInt("QuestionsCount"));
						examSprintInfo.setScore(jsonObjectPaers
								.optString("Score"));
						examSprintInfo.setSubjectId(jsonObjectPaers
								.optInt("SubjectId"));
						examSprintInfo.setUnFinishCount(jsonObjectPaers
								.optInt("UnFinishCount"));
						examSprintInfo.setPaperName(jsonObjectPaers
								.optString("PaperName"));
						examSprintInfo.setOrderState(jsonObjectPaers
								.optInt("OrderState"));
						examSprintInfo.setExamPaperType(jsonObjectPaers
								.optInt("ExamPaperType"));
						// These strings must match the pattern used in getView or that row shows
						// no countdown.
						examSprintInfo.setBeginTime(jsonObjectPaers
								.optString("ShowDateFormat"));
						examSprintInfo.setEndTime(jsonObjectPaers
								.optString("ExpireDateFormat"));
						listCache.add(examSprintInfo);
					}
					// Replaced with a new list rather than cleared, so a list the handler may be
					// copying from is never emptied underneath it.
					mList2Cache= new ArrayList<ExamSprintActivity.ExamData>();
					for (int i = 0; i < jsonArray2.length(); i++) {
						JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
						ExamData examData=new ExamData();
						examData.nameTag=jsonObject2.getString("TipText");
						examData.urlTag=jsonObject2.getString("TipHref");
						examData.TipCCId=jsonObject2.getString("TipCCId");
						examData.TipLectureUrl=jsonObject2.getString("TipLectureUrl");
						examData.size=jsonObject2.getDouble("TipVideoSize");
						examData.Type=jsonObject2.getInt("Type");
						mList2Cache.add(examData);
					}
					// Sucess is sent only after both arrays were parsed without an exception.
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = listCache;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}

		/**
		 * Fills the R.string.url_exam_sprint format with the user ID and subject ID as strings.
		 */
		private String getExamSprintURL() {
			String url = String.format(
					getString(R.string.url_exam_sprint),
					ExamApplication.getAccountInfo().userId + "",
					ExamApplication.getAccountInfo().subjectId + "");
			return url;
		}
	}
	/**
	 * Message codes for mHandler; TIME drives the once-a-minute redraw.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;
	private final int TIME = 0x333;
	/**
	 * Created with the activity on the main thread, so handleMessage runs on that thread and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				mMyDialog.dismiss();
				// One decimal place: price 20 with discount 0.8 shows a struck-through ￥20.0 and
				// 16.0.
				DecimalFormat dcmFmt1 = new DecimalFormat("0.0");
				if (saleDiscount == 0 || saleDiscount == 1) {
					huodong_logo.setVisibility(View.GONE);
					huanxian_money.setVisibility(View.GONE);
					money.setText(dcmFmt1.format(price) + "");
				} else {
					huodong_logo.setVisibility(View.VISIBLE);
					huanxian_money.setVisibility(View.VISIBLE);
					huanxian_money.setText("￥" + dcmFmt1.format(price) + "");
					money.setText( dcmFmt1.format(price * saleDiscount)+ "");
				}
				mExamSprintList = (List<ExamSprintInfo>) msg.obj;
				// An empty list shows the empty panel and hides the content; the topic list is
				// refreshed only when papers exist.
				if (mExamSprintList == null || mExamSprintList.size() == 0) {
					mLinEmpty.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_content).setVisibility(View.GONE);
				} else {
					mLinEmpty.setVisibility(View.GONE);
					findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
					mList.clear();
					mList.addAll(mExamSprintList);
					mExamPrintAdapter.notifyDataSetChanged();
					mList2.clear();
					mList2.addAll(mList2Cache);
					mExamPrintAdapter2.notifyDataSetChanged();
					// Hides the divider when there are no topic rows.
					if (mList2Cache.size()==0){
						findViewById(R.id.divider2).setVisibility(View.GONE);
					}else {
						findViewById(R.id.divider2).setVisibility(View.VISIBLE);
					}
				}
				// Starts the minute loop only once; hasMessages keeps reloads from starting a
				// second chain.
				if (!mHandler.hasMessages(TIME)) {
					mHandler.sendEmptyMessageDelayed(TIME, 1*60 * 1000);
				}
				// Takes the server HTML but hides the view; the blocks below decide its final
				// visibility.
				if (totalNumber != -1) {
					if (getIntent().getBooleanExtra("buy", false) == false) {
						if(strHtml != null){
						mTvCount.setVisibility(View.GONE);
						String source=strHtml;
						mTvCount.setText(Html.fromHtml(source));
						}
					}
				}

				// Buy button: hidden with privilege 14, shown for order state 0 and turned into a
				// non-clickable sold-out button when no copies remain; hidden for any other state.
				if (VipUtils
						.hasPrivilege(14)) {
					mBtnBuy.setVisibility(View.INVISIBLE);
				} else {
					if (orderState == 0) {
						mBtnBuy.setVisibility(View.VISIBLE);
						if (remainNumber == 0) {
							mBtnBuy.setBackgroundResource(R.drawable.new_exam_sprint_buy_btn_bg2);
							mBtnBuy.setClickable(false);
							mBtnBuy.setText("已售罄");
						}
					} else {
						mBtnBuy.setVisibility(View.INVISIBLE);
					}
				}
				// The total layout is hidden with privilege or when already bought, unless the
				// activity was opened with the buy extra.
				if (VipUtils
						.hasPrivilege(14)) {
					mTvCount.setVisibility(View.GONE);
					findViewById(R.id.totallayout).setVisibility(View.GONE);

				} else {
					if (orderState == 1
							&& !getIntent().getBooleanExtra("buy", false)) {
						mTvCount.setVisibility(View.GONE);
						findViewById(R.id.totallayout).setVisibility(View.GONE);
					} else {
						mTvCount.setVisibility(View.VISIBLE);
						findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
					}
				}
				// These blocks run in order and the last one to set mTvCount wins; with the buy
				// extra the text stays visible and is replaced at the end.
				if (getIntent().getBooleanExtra("buy", false)) {
					mTvCount.setVisibility(View.VISIBLE);
				}
				// The banner is shown only for a non-empty URL that is not the literal "null"; it
				// is sized once the bitmap loads.
				if (tipUrl != null && !"".equals(tipUrl)
						&& !"null".equals(tipUrl) && !"NULL".equals(tipUrl)) {
					mIvTip.setVisibility(View.VISIBLE);
					UrlCallBack(mIvTip, tipUrl);
				} else {
					mIvTip.setVisibility(View.GONE);
				}
				if (getIntent().getBooleanExtra("buy", false)) {
					String source = "有效期至：本科目官方考试前10分钟";
					mTvCount.setText(source);
				} else {
					if (VipUtils
							.hasPrivilege(14)) {
						mTvCount.setVisibility(View.GONE);
					} else {
						if (orderState == 1) {
							mTvCount.setVisibility(View.GONE);
						} else {
							mTvCount.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case Failed:
				mMyDialog.dismiss();
				MyToast.show(ExamSprintActivity.this, "试卷列表加载失败", Toast.LENGTH_LONG);
				break;
			case TIME:
				// refresh the countdown every minute
				mHandler.sendEmptyMessageDelayed(TIME, 1*60 * 1000);
				if(mExamPrintAdapter != null && mList != null && mList.size() != 0){
					mExamPrintAdapter.notifyDataSetChanged();
				}

				break;
			}
		}
	};

	/**
	 * Loads the tipUrl field and sizes the view to keep the bitmap's aspect ratio: a 750×300
	 * bitmap on a 1080 px screen gets height 1080·300/750 = 432.
	 */
	private void UrlCallBack(final ImageView imageview, String RL) {
		ExamApplication.imageLoader.loadImage(tipUrl,
				Utils.optionsnull, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();

							int view_height=(int)((float)(view_width*height)/(float)width);

							imageview.setVisibility(View.VISIBLE);
							ViewGroup.LayoutParams layoutParams = mIvTip.getLayoutParams();
							layoutParams.width = view_width;
							layoutParams.height = view_height;
							imageview.setImageBitmap(loadedImage);
							imageview.setLayoutParams(layoutParams);

						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
	/**
	 * Uses request code 0x111, the same one the payment screen uses, so an OK result from either
	 * one takes the reload path in onActivityResult.
	 */
	protected void startWeb(String title, String href) {
		Intent intent = new Intent();
		intent.putExtra("Type", "ExamSprint");
		intent.putExtra("Title", title);
		intent.putExtra("Url", href);
		intent.setClass(ExamSprintActivity.this, WebviewActivity.class);
		startActivityForResult(intent, 0x111);
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_test_buy:
			gotoBuy();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On OK the local remaining count is lowered, the data is reloaded, and unless privilege
		// 14 applies the order is treated as bought and the count text hidden.
		if (requestCode == 0x111 && resultCode == this.RESULT_OK) {
			remainNumber = remainNumber - 1;
			Utils.executeTask(new ExamSprintRunnable());
			if (VipUtils
					.hasPrivilege(14)) {
				mTvCount.setVisibility(View.GONE);
			} else {
				orderState = 1;
				if (orderState == 1) {
					mTvCount.setVisibility(View.GONE);
				} else {
					mTvCount.setVisibility(View.VISIBLE);
				}
			}
			mBtnBuy.setVisibility(View.INVISIBLE);
			mExamPrintAdapter.notifyDataSetChanged();
			mExamPrintAdapter2.notifyDataSetChanged();
			Utils.executeTask(new ExamSprintRunnable());
		}
	}

	@Override
	public void onBackPressed() {
		ShowBackDialog();
	}
	
	@Override
	public void onBackTopPressed() {
		ShowBackDialog();
	}
	
	/**
	 * Finishes directly when there are no papers, the order is bought, the config State is false,
	 * the dialog was already shown or the user has the VIP level; otherwise it shows the buy
	 * dialog once, whose back finishes, whose submit calls gotoBuy and whose toMember opens the
	 * membership screen.
	 */
	private void ShowBackDialog(){
		if (mExamSprintList==null||mExamSprintList.size()==0) {
			finish();
			overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
			return;
		}
		if (orderState == 1) {
			finish();
			overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
		} else {
			if (State) {
				if (isShowDialog) {
					finish();
					overridePendingTransition(R.anim.animation,
							R.anim.animation_right_out);
				} else {
					if (VipUtils.HasSubjectConfig()
							&& VipUtils
									.getVipLevelByPrivilege(14) > 0
							&& ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils
									.getVipLevelByPrivilege(14)
							&& (ExamApplication.VipPrivilege.getRemainDays() >= 0)) {
						finish();
						overridePendingTransition(R.anim.animation,
								R.anim.animation_right_out);
					} else {
						isShowDialog = true;
						new YHTFMYBuyDialog(this,
								14,
								ShowCount, Pos1, Pos2, Pos3, Pos4,
								new YHTFMYBuyDialog.Listener() {

									@Override
									public void back() {
										finish();
										overridePendingTransition(
												R.anim.animation,
												R.anim.animation_right_out);
									}

									@Override
									public void submit() {
										gotoBuy();
									}

									@Override
									public void toMember(int type) {
										Intent intent =new Intent(ExamSprintActivity.this,
												MemberActivityNew.class);
										intent.putExtra("currentPosition",
												VipUtils.getVipLevelByPrivilege(type));
										intent.putExtra("source",48);
										startActivity(intent);										
									}
								}).show();
					}
				}
			} else {
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			}
		}
	}
	
	/**
	 * Written by GetBeforeLeaveConfig on a worker thread; State starts false, so until the config
	 * arrives a back press finishes.
	 */
	private int ShowCount;
	private int Pos1, Pos2, Pos3, Pos4;
	private boolean State = false;
	private final static int ChannelId = 20;

	/**
	 * Runs the purchase steps inside TouristManager's listener; they stop without feedback if the
	 * list is empty or no row has been bound yet to set the dates.
	 */
	private void gotoBuy() {
		TouristManager.onClick(ExamSprintActivity.this, 1, 10, new TouristManager.ClickListener() {
			@Override
			public void onClick() {
				if (remainNumber == 0) {
					MyToast.show(getApplicationContext(), "已售罄",
							Toast.LENGTH_SHORT);
				} else {
					if (mList==null||mList.size()==0){
						return;
					}
					Intent intent = new Intent(ExamSprintActivity.this,
							SecurePayInfoActivity.class);
					intent.putExtra("Price", price);
					intent.putExtra("PaperId", mList.get(0).getPaperId());
					intent.putExtra("ItemType", 0);
					intent.putExtra("Explan", explan);
					intent.putExtra("ExpireDesc", expireDesc);
					intent.putExtra("SaleDiscount", saleDiscount);
					if (endDate==null||beginDate==null){
						return;
					}
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
					// The period runs from today to the endDate of the last row bound, both
					// formatted as year, month and day.
					intent.putExtra("duration", sdf.format(new Date())+" 至 "+sdf.format(endDate));
					if(getIntent().getExtras()!=null){
						intent.putExtra("currentExamName",getIntent().getExtras().getString("currentExamName"));
					}else{
						intent.putExtra("currentExamName","阅后即焚");
					}
					intent.putExtra("Channel", ChannelId);// 购买渠道
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					// Records the statistics call before the payment screen opens with request
					// code 0x111.
					Utils.executeTask(new StatisticRunnable(
							ExamSprintActivity.this, ChannelId, NoticeId,
							3,SourceType));
					startActivityForResult(intent, 0x111);					
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
				}
			}
		});
		
	}

	/**
	 * With S equal to 1 it stores the dialog settings and sends 1; otherwise, or on any exception,
	 * it sends 2, which turns the dialog off.
	 */
	class GetBeforeLeaveConfig implements Runnable {
		public void run() {
			String url = getString(R.string.url_GetBeforeLeaveConfig, ChannelId + "");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String str = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(str);
				int S = jsonObject.optInt("S");
				if (S == 1) {
					State = jsonObject.optBoolean("State");
					ShowCount = jsonObject.optInt("ShowCount");
					Pos1 = jsonObject.optInt("Pos1");
					Pos2 = jsonObject.optInt("Pos2");
					Pos3 = jsonObject.optInt("Pos3");
					Pos4 = jsonObject.optInt("Pos4");
					GetBeforeLeaveConfigHandler.sendEmptyMessage(1);
				} else {
					GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Only message 2 is handled and resets State; message 1 needs nothing, since the fields are
	 * already set.
	 */
	Handler GetBeforeLeaveConfigHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				State = false;
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending TIME message so the redraw chain stops with the activity.
		mHandler.removeMessages(TIME);
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event){
		// Only type 2 events trigger a refresh; this runs on the main thread.
		if (event.getType() == 2) {
			refresh();
		}
	}

	/**
	 * Redraws both lists so rows pick up a changed privilege; totallayout is hidden when privilege
	 * 14 is now held and never shown again here.
	 */
	private void refresh(){
		mExamPrintAdapter.notifyDataSetChanged();
		mExamPrintAdapter2.notifyDataSetChanged();
		if (VipUtils.hasPrivilege(14)){
			findViewById(R.id.totallayout).setVisibility(View.GONE);
		}
	}
	/**
	 * One topic row: a non-empty TipCCId selects video playback, size is passed as a float to
	 * DownloadInfo, and Type 2 also shows the video icon.
	 */
	class ExamData{
		public String nameTag;
		public String urlTag;
		public String TipCCId;
		public String TipLectureUrl;
		public double size;
		public int Type;
	}
	/**
	 * Backed by mList2, which is filled only in the Sucess branch of mHandler.
	 */
	class ExamAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList2.size();
		}

		@Override
		public Object getItem(int position) {
			return mList2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			final ExamData examData = mList2.get(position);
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(ExamSprintActivity.this).inflate(
						R.layout.adapter_sprint_item, null);
				holder.TvTitle = (TextView) convertView.findViewById(R.id.text_title);
				holder.TvExcise = (TextView) convertView.findViewById(R.id.tv_excise);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			// Arrow, text color and icon are reset on every bind so recycled rows do not keep
			// another row's icon.
			Drawable drawable = getResources().getDrawable(R.drawable.new_arrow_right);
			holder.TvExcise.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			holder.TvTitle.setTextColor(Color.parseColor("#666666"));
			holder.TvTitle.setText(examData.nameTag);
			// && binds tighter than ||, so the video icon shows for a usable TipCCId or for Type
			// 2, and the document icon otherwise.
			if(!TextUtils.isEmpty(mList2.get(position).TipCCId)&&!"null".equals(mList2.get(position).TipCCId)||mList2.get(position).Type==2){
				Drawable drawableCC = getResources().getDrawable(R.drawable.new_exam_sprint_vod);
				holder.TvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableCC, null, null, null);
			}else{
				Drawable drawableCC = getResources().getDrawable(R.drawable.new_exam_sprint_pdf);
				holder.TvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableCC, null, null, null);
			}
			return convertView;
		}
	}
	/**
	 * Caches the two text views of a topic row for ExamAdapter.
	 */
	class ViewHolder2 {
		TextView TvTitle;
		TextView TvExcise;
	}
}
