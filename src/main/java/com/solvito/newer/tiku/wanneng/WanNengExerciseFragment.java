/*
 * Drives the exercise page of WanNengHomeActivity, which has four parts: an ad carousel that
 * slides by itself and lets the user close ads, a mock-exam banner pager, three practice trees for
 * modes 0, 1 and 2, and three round progress bars that show question counts for the chosen mode.
 * Each data source follows one path: a background task started through Utils.executeTask downloads
 * JSON or reads it from cache and parses it. It then posts a Message to mHandler or mHandlerAd,
 * whose main-thread code fills the shared lists and calls the select method for the current mode.
 * The chosen mode lives in bShuaTi and in the SpacShuaTi_Index preference. The count and site-id
 * fields written by the tasks are read back by the select methods. Raw tree JSON is kept in
 * MySharedPreferences under per-user, per-subject keys, so refreshModelExcercise can show cached
 * trees before the network answers.
 */
package com.solvito.newer.tiku.wanneng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapter;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.test_activity.CollectActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.ErrorActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.test_activity.NoteTopicActivity;
import com.solvito.newer.tiku.test_activity.PaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.RankActivity;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.newer.tiku.tools.TestSubjectParser;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.adapter.TreeViewAdapter;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the shortcut rows, score row, play button and mode label that
 * initView registers, and as the page transformer for the ad pager, where transformPage changes
 * nothing.
 */
public class WanNengExerciseFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {
	private ListView mShuaTiListView;
	private ListView mZhiNengListView;
	private ListView mJieXiListView;
	private TreeViewAdapter mZhiNengViewAdapter;
	private TreeViewAdapter mShuaTiViewAdapter;
	private TreeViewAdapter mJieXiViewAdapter;
	private List<TreeElementInfo> mListShuaTi;
	private List<TreeElementInfo> mListZhiNeng;
	private List<TreeElementInfo> mListJieXi;
	private int mSubjectID;
	private int mUserId;
	private MySharedPreferences mMySharedPreferences;
	private RelativeLayout re_zhineng_excercise;
	private ViewPager mBannerPager;
	private LinearLayout mLinearPoints,lin_roundProgressBar;
	private ColorRelativeLayout mMoKaoLayout;
	private View mainView;
	private HintDialog mHintDialog;
	private ColorImageView mIvPoint, mIvPoint2;
	private RoundProgressBar mRoundProgressBar1, mRoundProgressBar2, mRoundProgressBar3;
	private BannerAdapter pagerAdapter;
	private WanNengHomeActivity mainActity;
	private EnableChildSlideFrameLayout homeHeaderView;
	private ImageView mClose;
	private LinearLayout ll_dots;
	private LayoutInflater inflater;
	private LinearLayout mLinearLastPosition;
	private View line_mokao;
	private RelativeLayout re_excercise_collection, re_excercise_erro, re_excercise_note, re_excercise_ranking, re_estimate_score, re_excercise_history;
	private PullToRefreshScrollView scroll_view;
	private LoopViewPager loopViewPager;
	private int mMiddleBannerWidth;
	private int mMiddleBannerHeight;
	/**
	 * Index of the ad page last selected. onPageSelected sets it and requestAd resets it to 0. The
	 * close button removes the ad at this index, so it must stay within the range of mAdLists.
	 */
	private int mCurrentItem = 0;
	/**
	 * Message code that drives the ad carousel: each handled message moves one page and posts
	 * itself again after VIEWPAGER_AUTO_SLIDE_DELAY_TIME milliseconds. With 3000 the carousel
	 * slides once every three seconds until releaseAutoScroll clears the queue.
	 */
	private final int VIEWPAGER_AUTO_SLIDE = 1001;
	private final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
	/**
	 * Codes for mHandler. The three SUECESS values carry a tree list for mode 0, 1 and 2, FAILED
	 * comes from any failed tree load, and the Switch pair ends a mock-exam list load with or
	 * without data. SUECESS has the same value as Adsuccess, which does not clash only because
	 * Adsuccess is sent to mHandlerAd.
	 */
	private final int SUECESS = 0x111;
	private final int SUECESS_ZHINENG = 0x333;
	private final int SUECESS_JIEXI = 0x444;
	private final int FAILED = 0x222;
	private final int FAILED_Switch = 0x555;
	private final int SUCESS_Switch = 0x666;
	/**
	 * Id of the ad closed most recently. It is set on the main thread just before DelAdTagRunnable
	 * is started, and that task sends it to the server.
	 */
	private int mAdId;
	/**
	 * Ads shown in the carousel. mHandlerAd replaces the whole list and the close button shrinks
	 * it. The adapter reads its size and entries directly, so refresh builds a new adapter after
	 * every change.
	 */
	private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();
	private LoopViewPagerAdapter mLoopViewPagerAdapter;
	private TextView tv_estimate_score,tv_total_score;
	/**
	 * Question totals and answered counts for each mode. The cache readers and network tasks
	 * assign them, and the select methods read them to set each round bar's max and progress.
	 */
	private int mTotalUserQuestionCountShuaTi, mTotalQuestionCountShuaTi;
	private int mTotalUserQuestionCountZhiNeng, mTotalQuestionCountZhiNeng;
	private int mTotalUserQuestionCountJieXi, mTotalQuestionCountJieXi;
	private PopupWindowUtils mPopupWindowUtils;

	private ColorTextView mTvPlay;
	/**
	 * Raw cached JSON for the mode 1, mode 0 and mode 2 trees, read in refreshModelExcercise. An
	 * empty string means nothing is cached, and the cache step is skipped.
	 */
	private String valueCapactiy = "", valueShuati = "", valueJieXi = "";
	/**
	 * bShuaTi is the active mode, 0, 1 or 2, and every switch on mode reads it. The three i fields
	 * hold each mode's site id: 0 keeps the last-position bar hidden, and any other value is
	 * passed to beginExam.
	 */
	private int bShuaTi = 0, iZhiNeng, iShuaTi, iJieXi;
	private String strShuaTi = "", strZhiNeng = "", strJieXi = "";
	private ColorTextView tv_select_model;
	/**
	 * True until the first tree result arrives after onCreateView; that result then scrolls the
	 * page to the top once.
	 */
	private boolean isFirst = true;

	/**
	 * Stores the height, exam name and subject id. Every loader, cache key and intent in this
	 * class uses SubjectId until switchSubject replaces it.
	 */
	@SuppressLint("ValidFragment")
	public WanNengExerciseFragment(String ExamName, int SubjectId, final int height) {
		this.height = height;
		this.ExamName = ExamName;
		this.SubjectId = SubjectId;
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
		listMockInfoList = new ArrayList<SlidingMenuContentInfo>();
	}

	@SuppressLint("ValidFragment")
	public WanNengExerciseFragment() {
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
		listMockInfoList = new ArrayList<SlidingMenuContentInfo>();
	}

	@Override
	public void onDestroyView() {
		// Clears the pending slide messages before the view is destroyed, so the carousel handler
		// stops driving a pager that is going away.
		releaseAutoScroll();
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host must be a WanNengHomeActivity, or this cast throws. The reference is kept for
		// ad clicks of type 27.
		mainActity = (WanNengHomeActivity) getActivity();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order of the calls below matters. initView finds the views that
		// refreshModelExcercise (run from initData) and the select methods write to. popupPattern
		// needs tv_select_model, and executeControl needs the banner pager and the inflater.
		// isFirst is reset so that the first tree result for this view scrolls to the top.
		mainView = inflater.inflate(R.layout.fragment_wanneng_excercise, null);
		this.inflater=inflater;
		isFirst=true;
		initView();
		initData();
		popupPattern();
		executeControl();
		requestAd();
		pullToRefreshScrollViewRefresh();
		return mainView;
	}

	/**
	 * Reloads content, trees and scores for the application's current subject.
	 */
	public void switchSubject() {
		// Takes the subject from the application, then reloads the mock-exam list, the ads and all
		// three trees for it. The two scores are read from PreUserManger and shown, and
		// setSubjectScore stores the total again under the new SubjectId.
		SubjectId = ExamApplication.getSubjectID();
		Utils.executeTask(new ContentTypeRunnable(ExamApplication.getSubjectID()));
		requestAd();
		refreshModelExcercise();
		int mTotalScore = PreUserManger.getPreUserManger().getSubjectScore(SubjectId + "");
		int mEstimateScore = PreUserManger.getPreUserManger().getMyPredictScore(SubjectId + "");
		setMyPredictScore(mEstimateScore);
		setSubjectScore(mTotalScore);
	}

	private void pullToRefreshScrollViewRefresh() {
		// A pull reloads only the mock-exam list and the ads, not the trees. The spinner stops
		// when ContentTypeRunnable's SUCESS_Switch or FAILED_Switch reaches mHandler.
		scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Log.v("ScrollViewRefresh", "scroll_view");
				Utils.executeTask(new ContentTypeRunnable(SubjectId));
				requestAd();
			}

		});
	}

	private void popupPattern() {
		// Each popup choice first switches the mode, then sets the label from the bShuaTi value
		// the select method has just stored, so the label names the mode now shown.
		mPopupWindowUtils = new PopupWindowUtils(getActivity(), new OnPopupListener() {
			@Override
			public void onZhiNeng() {
				super.onZhiNeng();
				selectZhiNeng();
				tv_select_model.setText(mPopupWindowUtils.getModeStr(bShuaTi));
			}

			public void onShuaTi() {
				super.onShuaTi();
				selectShuaTi();
				tv_select_model.setText(mPopupWindowUtils.getModeStr(bShuaTi));
			}
			public void onJieXi() {
				super.onJieXi();
				selectJieXi();
				tv_select_model.setText(mPopupWindowUtils.getModeStr(bShuaTi));
			}
		});
		// The popup is given the mode that refreshModelExcercise read in initData, which runs
		// before this method.
		mPopupWindowUtils.RefreshState(bShuaTi);
		mPopupWindowUtils.setHight(150);
		tv_select_model.setText(mPopupWindowUtils.getModeStr(bShuaTi));
	}

	@Override
	public void onUserVisible() {
		Log.v("onUserVisible", "ExamApplication.goRefreshWanengExercise = " + ExamApplication.goRefreshWanengExercise);
		// Reloads the trees only when the application flag asks for it; otherwise returning to the
		// page keeps the trees already shown.
		if (ExamApplication.goRefreshWanengExercise) {
			Log.v("onUserVisible", "onUserVisible");
			refreshModelExcercise();
			ExamApplication.goRefreshZhangJieExercise = false;
		}
	}

	private void initData() {
		// The three lists start empty, and mHandler fills them later. Mode 1's list is visible by
		// default until refreshModelExcercise selects the stored mode.
		mShuaTiListView = (ListView) mainView.findViewById(R.id.detail_list_shuati);
		mZhiNengListView = (ListView) mainView.findViewById(R.id.detail_list_zhineng);
		mJieXiListView = (ListView) mainView.findViewById(R.id.detail_list_jiexi);
		mListZhiNeng = new ArrayList<TreeElementInfo>();
		mListShuaTi = new ArrayList<TreeElementInfo>();
		mListJieXi = new ArrayList<TreeElementInfo>();
		mShuaTiViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item, mListShuaTi, true, 0);
		mZhiNengViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item, mListZhiNeng, true, 1);
		mJieXiViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item, mListZhiNeng, true, 2);
		mShuaTiListView.setAdapter(mShuaTiViewAdapter);
		mZhiNengListView.setAdapter(mZhiNengViewAdapter);
		mJieXiListView.setAdapter(mJieXiViewAdapter);
		mShuaTiListView.setVisibility(View.GONE);
		mZhiNengListView.setVisibility(View.VISIBLE);
		mJieXiListView.setVisibility(View.GONE);
		mHintDialog = new HintDialog(getActivity(), R.style.dialog);
		mHintDialog.setCancelable(true);
		mHintDialog.setCanceledOnTouchOutside(true);

		// Runs after the adapters exist, because the cache readers called from here post messages
		// whose handler code fills those adapters.
		refreshModelExcercise();
	}

	protected void showFirstTip() {
		// The hint is shown at most once: the preference defaults to true and is set to false
		// right after the dialog appears.
		if (mMySharedPreferences.getbooleanValue("WanNengExrciseDip", true)) {
			mHintDialog.setImageView(R.drawable.im_exacise_dip);
			mHintDialog.show();
			mMySharedPreferences.setbooleanValue("WanNengExrciseDip", false);
		}
	}

	public void refreshModelExcercise() {
		int subjectID = SubjectId;
		int userID = ExamApplication.getAccountInfo().userId;
		this.mSubjectID = SubjectId;
		this.mUserId = userID;
		// The mode defaults to 1 when nothing is stored. Each select method stores its own index,
		// so the mode chosen last is kept across restarts.
		bShuaTi = MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue("SpacShuaTi_Index", 1);
		// Cache keys join the user id, the subject id and a suffix with "#$$#". For example, user
		// 7 and subject 12 give "7#$$#12#$$#SpacialExamActivity_shuati", and the network tasks
		// write the same keys.
		valueCapactiy = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + subjectID + "#$$#SpacialExamActivity_capacity", "");
		valueShuati = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + subjectID + "#$$#SpacialExamActivity_shuati", "");
		valueJieXi = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + subjectID + "#$$#SpacialExamActivity_Jiexi", "");
		// The cache readers run synchronously here: they set the count and site-id fields at once
		// and post their lists. The select call below therefore shows cached numbers before any
		// download finishes.
		if (!valueCapactiy.equals("")) {
			showCapactiyCache(valueCapactiy);
		}
		if (!valueShuati.equals("")) {
			showShuatiCache(valueShuati);
		}
		if (!valueJieXi.equals("")) {
			showJiexiCache(valueJieXi);
		}
		// The three downloads run in parallel and may finish in any order. Each posts its own
		// message, and mHandler re-runs the select method for the current mode after every one.
		Utils.executeTask(new SpacialExamRunnalbe(subjectID, userID));
		Utils.executeTask(new SpacialExamRunnalbe1(subjectID, userID));
		Utils.executeTask(new SpacialExamRunnalbe2(subjectID, userID));
		if (bShuaTi == 0) {
			selectShuaTi();
		} else if (bShuaTi == 1) {
			selectZhiNeng();
		}else if (bShuaTi == 2){
			selectJieXi();
		}
	}

	private void initView() {
		 scroll_view = (PullToRefreshScrollView) mainView.findViewById(R.id.scroll_view);  
		 line_mokao = (View) mainView.findViewById(R.id.line_mokao);
		 lin_roundProgressBar=(LinearLayout) mainView.findViewById(R.id.lin_roundProgressBar);
		 homeHeaderView = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.root);
		 // The ad header starts with looping allowed; refresh turns looping off when only one ad
		 // remains.
		 homeHeaderView.setDisableLoop(false);
		 loopViewPager = (LoopViewPager) mainView.findViewById(R.id.pager_container);
		 loopViewPager.setPageTransformer(false, this);
		 loopViewPager.setOnPageChangeListener(onPageChangeListener);
		 // Asks the pager to keep up to three pages on each side of the current one alive.
		 loopViewPager.setOffscreenPageLimit(3);
		 mClose = (ImageView) mainView.findViewById(R.id.close);
		 ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
		 mClose.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Both branches act the same way. With one ad left, it is removed and the header
				// is hidden; otherwise the ad at mCurrentItem is removed and refresh rebuilds the
				// adapter and dots. Example: three ads with page 1 selected leave ads 0 and 2.
				if (mCurrentItem == 0) {
					if (mAdLists.size() == 1) {
						mAdId = mAdLists.get(0).adId;
						mAdLists.remove(0);
						homeHeaderView.setVisibility(View.GONE);
					} else {
						mAdId = mAdLists.get(mCurrentItem).adId;
						mAdLists.remove(mCurrentItem);
						refresh();
					}
				} else {
					if (mAdLists.size() == 1) {
						mAdId = mAdLists.get(0).adId;
						mAdLists.remove(0);
						homeHeaderView.setVisibility(View.GONE);
					} else {
						mAdId = mAdLists.get(mCurrentItem).adId;
						mAdLists.remove(mCurrentItem);
						refresh();
					}
				}
				// 删除广告
				Utils.executeTask(new DelAdTagRunnable());
	
			}
		 });

		mBannerPager = (ViewPager) mainView.findViewById(R.id.viewPager);
		mLinearPoints = (LinearLayout) mainView.findViewById(R.id.ll_switch_points);
		mIvPoint = (ColorImageView) mainView.findViewById(R.id.iv_point);
		mIvPoint2 = (ColorImageView) mainView.findViewById(R.id.iv_point_gray);
		re_excercise_collection = (RelativeLayout) mainView.findViewById(R.id.re_excercise_collection);
		re_excercise_erro = (RelativeLayout) mainView.findViewById(R.id.re_excercise_erro);
		re_excercise_history = (RelativeLayout) mainView.findViewById(R.id.re_excercise_history);
		re_excercise_note = (RelativeLayout) mainView.findViewById(R.id.re_excercise_note);
		re_excercise_ranking = (RelativeLayout) mainView.findViewById(R.id.re_excercise_ranking);
		re_excercise_collection.setOnClickListener(this);
		re_excercise_erro.setOnClickListener(this);
		re_excercise_history.setOnClickListener(this);
		re_excercise_note.setOnClickListener(this);
		re_excercise_ranking.setOnClickListener(this);
		re_estimate_score= (RelativeLayout) mainView.findViewById(R.id.re_estimate_score);
		re_estimate_score.setOnClickListener(this);
		tv_estimate_score= (TextView) mainView.findViewById(R.id.tv_estimate_score);
		tv_total_score= (TextView) mainView.findViewById(R.id.tv_total_score);
		// The score row is filled from PreUserManger when the view is built. A negative predicted
		// score shows "?", and the total is shown after a slash with its unit suffix.
		int mTotalScore=PreUserManger.getPreUserManger().getSubjectScore(SubjectId+"");
		int mEstimateScore=PreUserManger.getPreUserManger().getMyPredictScore(SubjectId+"");
		if(mEstimateScore<0){
			tv_estimate_score.setText("?");
		}else{
			tv_estimate_score.setText(mEstimateScore+"");
		}
		tv_total_score.setText("/"+mTotalScore+"分");

		mMoKaoLayout = (ColorRelativeLayout) mainView.findViewById(R.id.mokao);
		mMoKaoLayout.setOnClickListener(this);

		tv_select_model = (ColorTextView) mainView.findViewById(R.id.tv_select_model);
		re_zhineng_excercise=(RelativeLayout) mainView.findViewById(R.id.re_zhineng_excercise);
		tv_select_model.setOnClickListener(this);
		mLinearLastPosition = (LinearLayout) mainView.findViewById(R.id.ll_bottom);
		mTvPlay = (ColorTextView) mainView.findViewById(R.id.tv_name);
		mTvPlay.setOnClickListener(this);

		mRoundProgressBar1 = (RoundProgressBar) mainView.findViewById(R.id.roundProgressBar1);
		mRoundProgressBar2 = (RoundProgressBar) mainView.findViewById(R.id.roundProgressBar2);
		mRoundProgressBar3 = (RoundProgressBar) mainView.findViewById(R.id.roundProgressBar3);
		refreshView();
	}
	
	public void refreshView() {
		if (PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "") != null
				&& PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").SubjectId == ExamApplication
				.getSubjectID()) {
			mMoKaoLayout.setVisibility(View.GONE);
		} else {
			mMoKaoLayout.setVisibility(View.GONE);
		}
		
		// The mode panel, its divider and the progress bars are shown only when VersionConfig
		// reports that papers are loaded.
		if (!VersionConfig.getPapersLoadedState()) {
			re_zhineng_excercise.setVisibility(View.GONE);
			line_mokao.setVisibility(View.GONE);
			lin_roundProgressBar.setVisibility(View.GONE);
		}else{
			re_zhineng_excercise.setVisibility(View.VISIBLE);
			line_mokao.setVisibility(View.VISIBLE);
			lin_roundProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Queues one slide message after the delay. The handler posts it again each time, so a single
	 * call starts a repeating chain.
	 */
	private void startAutoScroll() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
		}
	}

	/**
	 * Passing null removes every pending message and callback on mHandler, not only slide
	 * messages. Tree or mock-list results still queued at that moment are dropped as well.
	 */
	private void releaseAutoScroll() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

			// Going idle starts a new countdown, so the next automatic slide comes a full delay
			// after the user lets go. Any drag or settle cancels the pending slide.
			switch (state) {
				// 空闲
				case 0:
					startAutoScroll();
					break;
				// 拖动或自动滑动中
				case 1:
				case 2:
					releaseAutoScroll();
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// mCurrentItem follows the selected page only when a dot exists for that position.
			// With one ad, addDot adds no dots, so the index stays as it was. Example: with three
			// dots, position 2 marks dot 2 selected and the others normal, and sets mCurrentItem
			// to 2.
			if (ll_dots != null) {
				int childCount = ll_dots.getChildCount();
				for (int i = 0; i < childCount; i++) {
					if (position == i) {
						mCurrentItem = i;
						ll_dots.getChildAt(position).setBackgroundResource(R.drawable.new_icon_dot_selected);
					} else {
						ll_dots.getChildAt(i).setBackgroundResource(R.drawable.new_icon_dot_normal);
					}
				}
			}
		}
	};

	@Override
	public void transformPage(View page, float position) {
	}


	/**
	 * Builds one full-size ImageView per ad and caches it in views under its virtual position.
	 * When the pager asks for the same position again, the cached view is re-added.
	 */
	class LoopViewPagerAdapter extends PagerAdapter {

		private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher).showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher)
				.cacheInMemory(false).cacheOnDisk(true).build();
		private ImageLoader imageLoader;
		private Context context;
		private SparseArray<ImageView> views;

		public LoopViewPagerAdapter(Context context) {
			this.context = context;
			this.imageLoader = ImageLoader.getInstance();
			// The initial capacity leaves room for two entries beyond the number of ads.
			views = new SparseArray<ImageView>(mAdLists.size() + 2);
		}

		@Override
		public int getCount() {

			// The count is the live size of mAdLists, so the pager and the list stay in step only
			// because refresh makes a new adapter after every list change.
			return mAdLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// With more than one ad, LoopPagerAdapterWrapper.getVirtual turns the position into
			// the key used when the view was cached. A single ad uses the raw position, matching
			// instantiateItem.
			final int virtualPos;
			if (mAdLists.size() != 1) {
				virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
			} else {
				virtualPos = position;
			}
			container.removeView(views.get(virtualPos));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final int virtualPos;
			final int realPos;
			// The real position indexes mAdLists, and the virtual one keys the view cache. For a
			// single ad both are the raw position.
			if (mAdLists.size() != 1) {
				virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
				realPos = LoopPagerAdapterWrapper.getReal(position);
			} else {
				realPos = position;
				virtualPos = position;
			}

			ImageView imageView = views.get(virtualPos);

			// A cached view is re-added at index 0 and returned unchanged, so its image and click
			// listener are the ones set when it was first built.
			if (imageView != null) {
				container.addView(imageView, 0);
			} else {
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageView img = new ImageView(context);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// The ad's adTitle field is passed as the image URI to the application's image
				// loader, with Utils.optionAd as the display options.
				ExamApplication.imageLoader.displayImage(mAdLists.get(realPos).adTitle, img, Utils.optionAd);
				views.put(virtualPos, img);
				// Any exception from adding the view to the container is ignored; the view is
				// cached and returned either way.
				try {
					((ViewPagerModify) container).addView(img, 0);
				} catch (Exception e) {

				}
				// The click reads mAdLists at click time through the captured real index, rather
				// than holding the AdInfo that supplied the image.
				final int i = realPos;
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final AdInfo info = mAdLists.get(i);
						// An ad with a null or empty URL does nothing on click, and no analytics
						// event is sent for it.
						if (info.adUrl == null || "".equals(info.adUrl)) {
							return;
						}
						MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");
						// Type 27 calls the activity's OnAdLiveClick when the package name
						// matches, and type 29 calls OnBtnThumbClick. Any other type opens a
						// screen through Utils.startActivityFromAd with the ad URL, the account's
						// display title and the current subject.
						if (info.adIntentType == 27) {
							String packageName = Utils.getPackageName();
							if ("wannengku".equalsIgnoreCase(packageName)) {
								mainActity.OnAdLiveClick(2);
							} else if ("wannengku".equalsIgnoreCase(packageName)) {
								mainActity.OnAdLiveClick(1);
							}
						} else if (info.adIntentType == 29) {
							((WanNengHomeActivity) getActivity()).OnBtnThumbClick();
						} else {
							final AdIntentType type = new AdIntentType();
							type.adUrl = info.adUrl;
							type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
							type.subjectId = SubjectId;
							Utils.startActivityFromAd(getActivity(), info.adIntentType, type, -1);
						}
					}
				});
				imageView = img;
			}
			return imageView;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state across a pager restore; the ads are
			// loaded again instead.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	public void requestAd() {
		// Resets the page index so the first dot and the first page match the new list. It then
		// fetches ads on a background task, and the results arrive on mHandlerAd.
		mCurrentItem = 0;
		Log.v("requestAd", "requestAd -- " + mCurrentItem);
		Utils.executeTask(new GetAdListRunnable());
	}

	private void refresh() {
		// This runs from mHandlerAd after an asynchronous load and from the close button. Without
		// an attached activity, the getActivity calls below would have no context.
		if (!isAdded()) {
			return;
		}
		mMiddleBannerWidth = UiUtil.getScreenWidth();;
		// The carousel is as wide as the screen and 50 dp tall, for example 150 px on a screen
		// with density 3.0.
		mMiddleBannerHeight = Utils.dip2px(getActivity(), 50);
		Log.v("requestAd", "mAdLists.size() : " + mAdLists.size());
		if (mAdLists.size() > 0) {
			mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
			loopViewPager.setAdapter(mLoopViewPagerAdapter);
			homeHeaderView.setVisibility(View.VISIBLE);
			addDot();
			// With one ad, the pager fills its parent's width, loop swiping is turned off and no
			// slide is scheduled. With several ads, the pager is sized to the screen, returns to
			// mCurrentItem and starts sliding by itself.
			if (mAdLists.size() == 1) {
				homeHeaderView.setDisableLoop(true);
				ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				int mMiddleBannerWidth = this.mMiddleBannerWidth;
				layoutParams.height = this.mMiddleBannerHeight;
				loopViewPager.setLayoutParams(layoutParams);
				releaseAutoScroll();
			} else {
				final ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
				layoutParams.width = mMiddleBannerWidth;
				layoutParams.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(layoutParams);
				if (mCurrentItem == 0) {
					loopViewPager.setCurrentItem(0);
				} else {
					loopViewPager.setCurrentItem(mCurrentItem);
				}
				homeHeaderView.setDisableLoop(false);
				startAutoScroll();
			}
		} else {
			// With no ads, the pager is shrunk to zero size rather than hidden, and automatic
			// sliding is stopped.
			ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			homeHeaderView.setDisableLoop(false);
			loopViewPager.setLayoutParams(layoutParams);
			releaseAutoScroll();
		}
	}

	public void addDot() {
		try {
			// The dots are rebuilt from scratch on every refresh, and a single ad gets none. With
			// several ads, the first dot starts selected to match mCurrentItem after requestAd,
			// and each dot has an 8 dp left margin and a 1 dp bottom margin.
			ll_dots.removeAllViews();
			int size = mAdLists.size();
			if (size == 1) {
				return;
			}
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(Utils.dip2px(getActivity(), 8), 0, 0, Utils.dip2px(getActivity(), 1));
				imageView.setLayoutParams(params);
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.new_icon_dot_selected);
				} else {
					imageView.setBackgroundResource(R.drawable.new_icon_dot_normal);
				}
				ll_dots.addView(imageView);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * These are set only by the three-argument constructor; the no-argument one leaves SubjectId
	 * at 0 until switchSubject sets it.
	 */
	private int height, SubjectId;
	private String ExamName;

	private void executeControl() {

		// The banner adapter starts on the current listMockInfoList, which is empty when the
		// constructors built it. setList swaps in the loaded list later.
		pagerAdapter = new BannerAdapter(inflater, getActivity(), listMockInfoList);

		ViewGroup.LayoutParams layoutParams = mBannerPager.getLayoutParams();
		// The banner is half the screen width minus 10 dp tall. For example, 1080 px wide at
		// density 3.0 gives 540 - 30 = 510 px.
		layoutParams.height = BaseUtils.getScreenWidth() / 2
				- PixelsUtil.dip2px(getActivity(), 10);
		mBannerPager.setLayoutParams(layoutParams);

		mBannerPager.setAdapter(pagerAdapter);
		
		// The page indicator is shown only when there are more than 8 entries.
		if (listMockInfoList.size() > 8) {
			mLinearPoints.setVisibility(View.VISIBLE);
		} else if (listMockInfoList.size() <= 8) {
			mLinearPoints.setVisibility(View.GONE);
		}

		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The two indicator images stand for two pages: the first is lit on page 0 and the
				// second on any later page.
				if (position == 0) {
					mIvPoint.setImageRes(R.attr.new_indicator);
					mIvPoint2.setImageRes(R.attr.new_indicator_normal);
				} else {
					mIvPoint2.setImageRes(R.attr.new_indicator);
					mIvPoint.setImageRes(R.attr.new_indicator_normal);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Shows the cached mock-exam list first; SwitchContentRunnable falls back to a download
		// when nothing is cached.
		Utils.executeTask(new SwitchContentRunnable());
	}

	private List<SlidingMenuContentInfo> listMockInfoList;
	/**
	 * A new adapter is made only when executeControl has already set one. Otherwise only the field
	 * is stored, and executeControl reads it when it runs.
	 */
	public void setList(List<SlidingMenuContentInfo> listMockInfo, int height, Activity activity) {
		if (pagerAdapter != null) {
			pagerAdapter = new BannerAdapter(inflater, activity, listMockInfo);
			mBannerPager.setAdapter(pagerAdapter);
			mIvPoint.setImageRes(R.attr.new_indicator);
			mIvPoint2.setImageRes(R.attr.new_indicator_normal);
		}
		this.listMockInfoList = listMockInfo;
		
		// The estimate-score row follows the same VersionConfig check as refreshView.
		if (!VersionConfig.getPapersLoadedState()) {
			re_estimate_score.setVisibility(View.GONE);
		} else {
			re_estimate_score.setVisibility(View.VISIBLE);
		}
		
		int visibility = View.GONE;
		// The indicator is visible for more than 8 entries, so 9 entries show it and 8 hide it.
		// The null check covers calls made before initView.
		if (listMockInfoList.size() > 8) {
			visibility=View.VISIBLE;
		} else if (listMockInfoList.size() <= 8) {
			visibility=View.GONE;
		}
		if(mLinearPoints!=null){
			mLinearPoints.setVisibility(visibility);
		}
	}

	public void setMyPredictScore(int myPredictScore) {
		// Both score setters do nothing before initView has found the text views. A negative score
		// shows "?".
		if(tv_estimate_score!=null){
			if(myPredictScore<0){
				tv_estimate_score.setText("?");
			}else{
				tv_estimate_score.setText(myPredictScore+"");
			}
		}
	}

	public void setSubjectScore(int subjectScore) {
		if(tv_total_score!=null){
			// The total is stored in PreUserManger only when the view exists, so a call made
			// before onCreateView stores nothing.
			tv_total_score.setText("/"+subjectScore+"分");
			PreUserManger.getPreUserManger().setSubjectScore(SubjectId + "", subjectScore);
		}
	}

	/**
	 * Every case runs on the main thread, so it may touch views and the shared lists; the
	 * background tasks only post messages here.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUECESS:
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
				// The contents are replaced in place because the adapter was built on this same
				// list object.
				mListShuaTi.clear();
				mListShuaTi.addAll(SpecialFirstList);
				// The saved expansion state is a ';'-separated list of row indices, replayed in
				// order and each toggled by notifyExapanded. Example: "0;3" expands row 0, then
				// toggles row 3, counted after row 0's children were inserted. parseInt sits
				// outside the try, so an entry that is not a number ends the handling of this
				// message.
				String spacialState = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state", "");
				if (!"".equals(spacialState)) {
					String[] split = spacialState.split(";");
					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							notifyExapanded(mListShuaTi, m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				mShuaTiViewAdapter.setList(mListShuaTi,0);
				mShuaTiViewAdapter.notifyDataSetChanged();
				// Re-running the select method for the current mode refreshes the progress bars
				// with the counts the task just stored, whichever tree arrived.
				if (bShuaTi == 0) {
					selectShuaTi();
				} else if (bShuaTi == 1) {
					selectZhiNeng();
				}else if (bShuaTi == 2) {
					selectJieXi();
				}
				if(isFirst){
					// Only the first tree result after the view is created scrolls the page to the
					// top.
					isFirst=false;
					((ScrollView)scroll_view.getRefreshableView()).smoothScrollTo(0, 0);
				}
				break;
			case SUECESS_ZHINENG:
				// Records that a mode 1 tree has been shown. The flag is cleared here and in the
				// mode 2 case.
				if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
					mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
				}
				List<TreeElementInfo> SpecialFirstList1 = (List<TreeElementInfo>) msg.obj;
				// After these three calls the list holds exactly the new items, and the adapter
				// keeps its list object.
				mListZhiNeng.addAll(SpecialFirstList1);
				mListZhiNeng.clear();
				mListZhiNeng.addAll(SpecialFirstList1);
				// Mode 1 replays its own key, and errors while toggling are skipped without a
				// trace here.
				String spacialState1 = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state1", "");
				if (!"".equals(spacialState1)) {
					String[] split = spacialState1.split(";");
					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							notifyExapanded(mListZhiNeng, m);
						} catch (Exception e) {
						}
					}
				}
				mZhiNengViewAdapter.setList(mListZhiNeng,1);
				mZhiNengViewAdapter.notifyDataSetChanged();
				if (bShuaTi == 0) {
					selectShuaTi();
				} else if (bShuaTi == 1) {
					selectZhiNeng();
				}else if (bShuaTi == 2) {
					selectJieXi();
				}
				if(isFirst){
					isFirst=false;
					((ScrollView)scroll_view.getRefreshableView()).smoothScrollTo(0, 0);
				}
				break;
			case SUECESS_JIEXI:
				if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
					mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
				}
				List<TreeElementInfo> SpecialFirstList2 = (List<TreeElementInfo>) msg.obj;
				mListJieXi.addAll(SpecialFirstList2);
				mListJieXi.clear();
				mListJieXi.addAll(SpecialFirstList2);
				// Mode 2 replays the key "spacial_state2" by the same rules as mode 0.
				String spacialState2 = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state2", "");
				if (!"".equals(spacialState2)) {
					String[] split = spacialState2.split(";");
					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							notifyExapanded(mListJieXi, m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				mJieXiViewAdapter.setList(mListJieXi,2);
				mJieXiViewAdapter.notifyDataSetChanged();
				if (bShuaTi == 0) {
					selectShuaTi();
				} else if (bShuaTi == 1) {
					selectZhiNeng();
				}else if (bShuaTi == 2) {
					selectJieXi();
				}
				if(isFirst){
					isFirst=false;
					((ScrollView)scroll_view.getRefreshableView()).smoothScrollTo(0, 0);;
				}
				break;
			// A failed tree load changes nothing, so a tree already shown from cache stays on
			// screen.
			case FAILED:
				break; 
			case SUCESS_Switch:
				// Both switch results stop the pull-to-refresh spinner. A successful one also
				// swaps in the new mock-exam list and applies the version-dependent visibility
				// again.
				scroll_view.onRefreshComplete();
				List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) msg.obj;
				setList(listMockInfoList, 480, getActivity());
				refreshView();
				break;
			case FAILED_Switch:
				scroll_view.onRefreshComplete();
				break;

			case VIEWPAGER_AUTO_SLIDE:
				// Sliding stops for a single ad. The repeat post sits inside the try, so an
				// exception from the pager ends the chain until startAutoScroll runs again.
				if(loopViewPager!=null&&mAdLists!=null&&mAdLists.size()!=1){
					try {
						int index = loopViewPager.getCurrentRealItem();
						loopViewPager.setCurrentRealItem(++index);
						mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
					} catch(Exception e) {
						
					}
				}
				break;

			}
		};
	};

	/**
	 * Runs on a background thread and reads the mock-exam list that ContentTypeRunnable cached
	 * under "subject:subject", for example "12:12". When that cache is empty, it starts a download
	 * instead.
	 */
	class SwitchContentRunnable implements Runnable {
		public SwitchContentRunnable() {
		}

		@Override
		public void run() {
			String content = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(SubjectId + ":" + SubjectId, "");
			if (!"".equals(content)) {
				TestSubjectParser slidingMenuContentInfoPare = new TestSubjectParser();
				List<SlidingMenuContentInfo> listMockInfo = (List<SlidingMenuContentInfo>) slidingMenuContentInfoPare.parser(content, SubjectId).get("slidingMenuEaxmList");

				Message msg = new Message();
				// A cached list with no entries posts FAILED_Switch, which only stops the spinner.
				if (listMockInfo != null && listMockInfo.size() != 0) {
					msg.what = SUCESS_Switch;
					msg.obj = listMockInfo;
					mHandler.sendMessage(msg);
				} else {
					msg.what = FAILED_Switch;
					mHandler.sendMessage(msg);
				}
			} else {
				Utils.executeTask(new ContentTypeRunnable(SubjectId));
			}
		}
	}

	/**
	 * 获取题型信息线程
	 * 
	 */
	class ContentTypeRunnable implements Runnable {
		/**
		 * The subject is fixed when the task is created, so a later switchSubject does not change
		 * what this run loads.
		 */
		int SubjectID;

		public ContentTypeRunnable(int SubjectID) {
			this.SubjectID = SubjectID;
		}

		@Override
		public void run() {
			// Skips the download when the fragment is detached, because the preference access
			// below needs getActivity.
			if(!isAdded( )) {
				return;
			}
			String url = getExamListInfoListURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				TestSubjectParser slidingMenuContentInfoPare = new TestSubjectParser();
				String content = downloader.getContent();
				Log.v("ContentTypeRunnable", "content == " + content);
				// The raw response is cached before parsing, so the next SwitchContentRunnable
				// reads the same text even when this parse finds no entries.
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue(SubjectID + ":" + SubjectID, content);
				List<SlidingMenuContentInfo> listMockInfo = (List<SlidingMenuContentInfo>) slidingMenuContentInfoPare.parser(content, SubjectID).get("slidingMenuEaxmList");

				Message msg = new Message();
				if (listMockInfo != null && listMockInfo.size() != 0) {
					msg.what = SUCESS_Switch;
					msg.obj = listMockInfo;
					mHandler.sendMessage(msg);
				} else {
					// An empty or missing list posts FAILED_Switch, so a pull-to-refresh that
					// ends here still calls onRefreshComplete.
					msg.what = FAILED_Switch;
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				// Any exception, from the download or from the parse, still ends the refresh
				// spinner.
				mHandler.sendEmptyMessage(FAILED_Switch);
				e.printStackTrace();
			}

		}

		private String getExamListInfoListURL() {
			// The URL comes from a format string resource with the subject id filled in.
			String url = String.format(ExamApplication.getInstance().getString(R.string.url_slidingmenu_content), SubjectID);
			return url;
		}
	}

	/**
	 * 刷题 数据加载线程
	 * 
	 */
	class SpacialExamRunnalbe implements Runnable {
		/**
		 * Subject and user are fixed when refreshModelExcercise creates the task.
		 */
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			// Skips the work when detached, because getString in the URL builder needs an attached
			// fragment.
			if(!isAdded( )) {
				return;
			}
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String url = getSpacialExamURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				String content = downloader.getContent();
				// Mode 0 uses parserS. A null map posts FAILED, and a missing count fails on
				// unboxing and is caught as FAILED too.
				HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					// The site name, id and counts are assigned on this thread before the message
					// is posted, so the select method that mHandler runs reads the new values.
					strShuaTi = (String) hashMap.get("ExamSiteName");
					iShuaTi = (Integer) hashMap.get("ExamSiteId");
					mTotalUserQuestionCountShuaTi = (Integer) hashMap.get("TotalUserQuestionCount");
					mTotalQuestionCountShuaTi = (Integer) hashMap.get("TotalQuestionCount");
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
					Message msg = new Message();
					msg.what = SUECESS;
					// The raw response is cached under the mode 0 key that refreshModelExcercise
					// reads on the next load.
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectId + "#$$#SpacialExamActivity_shuati", downloader.getContent());
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}

		private String getSpacialExamURL(String md5) {
			// The mode 0 URL takes the user id first, then the subject id.
			String url = String.format(getString(R.string.url_spacial_exam_shuati), UserID, SubjectID);
			return url;
		}
	}

	class SpacialExamRunnalbe1 implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe1(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			if(!isAdded( )) {
				return;
			}
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String url = getSpacialExamURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				String content = downloader.getContent();
				// Mode 1 parses with parser and caches the response under the capacity key.
				HashMap<String, Object> hashMap = spacialExamInfoParser.parser(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					strZhiNeng = (String) hashMap.get("ExamSiteName");
					iZhiNeng = (Integer) hashMap.get("ExamSiteId");
					mTotalUserQuestionCountZhiNeng = (Integer) hashMap.get("TotalUserQuestionCount");
					mTotalQuestionCountZhiNeng = (Integer) hashMap.get("TotalQuestionCount");
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectId + "#$$#SpacialExamActivity_capacity", downloader.getContent());
					msg.what = SUECESS_ZHINENG;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}

		private String getSpacialExamURL(String md5) {
			// The mode 1 URL takes the subject id first, then the user id, and has the code from
			// Utils.buildSecureCode appended.
			String url = String.format(getString(R.string.url_spacial_exam), SubjectID, UserID) + md5;
			return url;
		}
	}

	class SpacialExamRunnalbe2 implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe2(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			if(!isAdded( )) {
				return;
			}
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String url = getSpacialExamURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				String content = downloader.getContent();
				// Mode 2 parses the download with parserAsyncShuaTi and caches it under the Jiexi
				// key.
				HashMap<String, Object> hashMap = spacialExamInfoParser.parserAsyncShuaTi(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					strJieXi = (String) hashMap.get("ExamSiteName");
					iJieXi = (Integer) hashMap.get("ExamSiteId");
					mTotalUserQuestionCountJieXi = (Integer) hashMap.get("TotalUserQuestionCount");
					mTotalQuestionCountJieXi = (Integer) hashMap.get("TotalQuestionCount");
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectId + "#$$#SpacialExamActivity_Jiexi", downloader.getContent());
					Message msg = new Message();
					msg.what = SUECESS_JIEXI;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}

		private String getSpacialExamURL(String md5) {
			// The mode 2 URL takes the user id first, then the subject id.
			String url = String.format(getString(R.string.url_spacial_exam_jiexi), UserID, SubjectID);
			return url;
		}
	}

	/**
	 * Parses the mode 0 cache on the calling thread and assigns the fields at once. The list still
	 * goes through mHandler, so the adapter is filled by the same code as for a download.
	 */
	private void showShuatiCache(String cache) {
		if(!isAdded( )) {
			return;
		}
		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(cache);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			// When the cached JSON has no ExamSiteId, the site name and id keep their earlier
			// values, while the counts are always overwritten.
			if (hashMap.containsKey("ExamSiteId")) {
				strShuaTi = (String) hashMap.get("ExamSiteName");
				iShuaTi = (Integer) hashMap.get("ExamSiteId");
			}
			List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
			mTotalUserQuestionCountShuaTi = (Integer) hashMap.get("TotalUserQuestionCount");
			mTotalQuestionCountShuaTi = (Integer) hashMap.get("TotalQuestionCount");
			Message msg = new Message();
			msg.what = SUECESS;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Reads the mode 2 cache with parserS and follows the same steps as showShuatiCache.
	 */
	private void showJiexiCache(String cache) {
		if(!isAdded( )) {
			return;
		}
		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(cache);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			if (hashMap.containsKey("ExamSiteId")) {
				strJieXi = (String) hashMap.get("ExamSiteName");
				iJieXi = (Integer) hashMap.get("ExamSiteId");
			}
			List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
			mTotalUserQuestionCountJieXi = (Integer) hashMap.get("TotalUserQuestionCount");
			mTotalQuestionCountJieXi = (Integer) hashMap.get("TotalQuestionCount");
			Message msg = new Message();
			msg.what = SUECESS_JIEXI;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Follows the same steps as showShuatiCache for mode 1, using parser.
	 */
	private void showCapactiyCache(String cache) {
		if(!isAdded( )) {
			return;
		}
		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		HashMap<String, Object> hashMap = spacialExamInfoParser.parser(cache);
		if (hashMap.containsKey("ExamSiteId")) {
			strZhiNeng = (String) hashMap.get("ExamSiteName");
			iZhiNeng = (Integer) hashMap.get("ExamSiteId");
		}
		List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
		mTotalUserQuestionCountZhiNeng = (Integer) hashMap.get("TotalUserQuestionCount");
		mTotalQuestionCountZhiNeng = (Integer) hashMap.get("TotalQuestionCount");
		Message msg = new Message();
		msg.what = SUECESS_ZHINENG;
		msg.obj = SpecialFirstList;
		mHandler.sendMessage(msg);
	}

	/**
	 * Each select method stores its index in the preference, shows only its own list and feeds its
	 * counts into the bars. Bar 1 shows the total, bar 2 the answered count, and bar 3 only the
	 * arc.
	 */
	protected void selectShuaTi() {
		if(!isAdded( )) {
			return;
		}
		// The last-position bar is hidden first and shown again only when this mode has a known
		// site id.
		mLinearLastPosition.setVisibility(View.GONE);
		MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue("SpacShuaTi_Index", 0);
		mShuaTiListView.setVisibility(View.VISIBLE);
		mZhiNengListView.setVisibility(View.GONE);
		mJieXiListView.setVisibility(View.GONE);
		mTvPlay.setDrawRight(R.attr.new_icon3);

		bShuaTi = 0;
		if (iShuaTi != 0) {
			mLinearLastPosition.setVisibility(View.VISIBLE);
		}
		mRoundProgressBar1.SetIntegerPercent(mTotalQuestionCountShuaTi);
		mRoundProgressBar1.setPercentName("道");
		mRoundProgressBar1.setStrRoundName("本科题量");
		mRoundProgressBar1.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_one_start)));
		mRoundProgressBar1.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_one_end)));
		// The max is at least 1, so a mode with no questions draws an empty arc: a total of 0 and
		// 0 answered give max 1 and progress 0.
		mRoundProgressBar1.setMax(Math.max(mTotalQuestionCountShuaTi, 1));
		mRoundProgressBar1.setProgress(mTotalUserQuestionCountShuaTi);
		Log.v("selectShuaTi", "mTotalQuestionCountShuaTi = " + mTotalQuestionCountShuaTi + " ,mTotalUserQuestionCountShuaTi = " + mTotalUserQuestionCountShuaTi);

		mRoundProgressBar2.SetIntegerPercent(mTotalUserQuestionCountShuaTi);
		mRoundProgressBar2.setPercentName("道");
		mRoundProgressBar2.setStrRoundName("已练习");
		mRoundProgressBar2.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_two_start)));
		mRoundProgressBar2.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_two_end)));
		mRoundProgressBar2.setMax(Math.max(mTotalQuestionCountShuaTi, 1));
		mRoundProgressBar2.setProgress(mTotalUserQuestionCountShuaTi);

		mRoundProgressBar3.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_third_start)));
		mRoundProgressBar3.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_third_end)));
		mRoundProgressBar3.setMax(Math.max(mTotalQuestionCountShuaTi, 1));
		mRoundProgressBar3.setProgress(mTotalUserQuestionCountShuaTi);
	}

	/**
	 * Same steps as selectShuaTi, using the mode 1 counts and site id.
	 */
	protected void selectZhiNeng() {
		if(!isAdded( )) {
			return;
		}
		MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue("SpacShuaTi_Index", 1);
		mLinearLastPosition.setVisibility(View.GONE);
		mShuaTiListView.setVisibility(View.GONE);
		mZhiNengListView.setVisibility(View.VISIBLE);
		mJieXiListView.setVisibility(View.GONE);
		bShuaTi = 1;
		mTvPlay.setDrawRight(R.attr.new_icon3);
		if (iZhiNeng != 0) {
			mLinearLastPosition.setVisibility(View.VISIBLE);
		}
		mRoundProgressBar1.SetIntegerPercent(mTotalQuestionCountZhiNeng);
		mRoundProgressBar1.setPercentName("道");
		mRoundProgressBar1.setStrRoundName("本科题量");
		mRoundProgressBar1.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_one_start)));
		mRoundProgressBar1.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_one_end)));
		mRoundProgressBar1.setMax(mTotalQuestionCountZhiNeng);
		mRoundProgressBar1.setProgress(mTotalUserQuestionCountZhiNeng);

		mRoundProgressBar2.SetIntegerPercent(mTotalUserQuestionCountZhiNeng);
		mRoundProgressBar2.setPercentName("道");
		mRoundProgressBar2.setStrRoundName("已练习");
		mRoundProgressBar2.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_two_start)));
		mRoundProgressBar2.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_two_end)));
		mRoundProgressBar2.setMax(mTotalQuestionCountZhiNeng);
		mRoundProgressBar2.setProgress(mTotalUserQuestionCountZhiNeng);

		mRoundProgressBar3.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_third_start)));
		mRoundProgressBar3.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_third_end)));
		mRoundProgressBar3.setMax(mTotalQuestionCountZhiNeng);
		mRoundProgressBar3.setProgress(mTotalUserQuestionCountZhiNeng);
		Log.v("selectZhiNeng", "mTotalQuestionCountZhiNeng = " + mTotalQuestionCountZhiNeng + " ,mTotalUserQuestionCountZhiNeng = " + mTotalUserQuestionCountZhiNeng);
	}

	protected void selectJieXi() {
		if(!isAdded( )) {
			return;
		}
		MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue("SpacShuaTi_Index", 2);
		mLinearLastPosition.setVisibility(View.GONE);
		mShuaTiListView.setVisibility(View.GONE);
		mZhiNengListView.setVisibility(View.GONE);
		mJieXiListView.setVisibility(View.VISIBLE);
		// Mode 2 gives the play button a different right-hand icon from modes 0 and 1.
		mTvPlay.setDrawRight(R.attr.new_icon2);
		if (iJieXi != 0) {
			mLinearLastPosition.setVisibility(View.VISIBLE);
		}
		bShuaTi = 2;
		mRoundProgressBar1.SetIntegerPercent(mTotalQuestionCountJieXi);
		mRoundProgressBar1.setPercentName("道");
		mRoundProgressBar1.setStrRoundName("本科题量");
		mRoundProgressBar1.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_one_start)));
		mRoundProgressBar1.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_one_end)));
		mRoundProgressBar1.setMax(mTotalQuestionCountJieXi);
		mRoundProgressBar1.setProgress(mTotalUserQuestionCountJieXi);

		mRoundProgressBar2.SetIntegerPercent(mTotalUserQuestionCountJieXi);
		mRoundProgressBar2.setPercentName("道");
		mRoundProgressBar2.setStrRoundName("已练习");
		mRoundProgressBar2.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_two_start)));
		mRoundProgressBar2.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_two_end)));
		mRoundProgressBar2.setMax(mTotalQuestionCountJieXi);
		mRoundProgressBar2.setProgress(mTotalUserQuestionCountJieXi);

		mRoundProgressBar3.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_third_start)));
		mRoundProgressBar3.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_third_end)));
		mRoundProgressBar3.setMax(mTotalQuestionCountJieXi);
		mRoundProgressBar3.setProgress(mTotalUserQuestionCountJieXi);
		Log.v("selectJieXi", "mTotalQuestionCountJieXi = " + mTotalQuestionCountJieXi + " ,mTotalUserQuestionCountJieXi = " + mTotalUserQuestionCountJieXi);
	}

	// 切换第position项的展开/收缩状态
	// position 父节点Item在ListView中的ID
	public void notifyExapanded(List<TreeElementInfo> treeElementList, int position) {
		// 对数据集进行编辑（添加、删除）
		if (treeElementList.size() > position) {
			// Collapsing removes the rows right after position whose level is deeper than this
			// row's, stopping at the first row at the same or a shallower level, then renumbers
			// the rows that follow. Example: [A(0), a1(1), a2(1), B(0)] at position 0 leaves [A,
			// B], and B gets position 1. A position at or beyond the list size does nothing.
			if (treeElementList.get(position).isExpanded()) {
				// (1)如果是展开状态，则收缩
				treeElementList.get(position).setExpanded(false);
				TreeElementInfo element = treeElementList.get(position);
				// 移除子项
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				int i;
				for (i = position + 1; i < treeElementList.size(); i++) {
					if (element.getLevel() < treeElementList.get(i).getLevel()) {
						temp.add(treeElementList.get(i));
					} else {
						break;
					}
				}
				treeElementList.removeAll(temp);
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}

			} else {
				// (2)如果是收缩状态，则展开
				TreeElementInfo obj = treeElementList.get(position);
				// Expanding inserts the node's direct children right after it, at level + 1 and
				// each collapsed, so deeper levels stay hidden until they are expanded themselves.
				// Example: B at position 1 with two children puts them at 2 and 3. A node with no
				// child list stays collapsed, but the rows are still renumbered.
				ArrayList<TreeElementInfo> templist = (ArrayList<TreeElementInfo>) obj.getChildList();
				if (templist != null) {
					obj.setExpanded(true);
					int level = obj.getLevel();
					int n = level + 1;
					for (int i = 0; i < templist.size(); i++) {
						TreeElementInfo ele = templist.get(i);
						ele.setLevel(n);
						ele.setExpanded(false);
						treeElementList.add(position + i + 1, ele);
					}
				}
				for (int i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		boolean isShowDialog = false;
		switch (v.getId()) {
			case R.id.tv_name:
				// The dialog flag is set once the tourist exercise count has reached its total;
				// TouristManager decides whether the listener runs.
				if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
					isShowDialog = true;
				}
				TouristManager.onClick(getActivity(), 1, 5, isShowDialog, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// Starts practice in the current mode with that mode's adapter and site
						// id.
						if (bShuaTi == 0) {
							mShuaTiViewAdapter.beginExam(bShuaTi, iShuaTi);
						} else if (bShuaTi == 1) {
							mZhiNengViewAdapter.beginExam(bShuaTi, iZhiNeng);
						}else if (bShuaTi == 2) {
							mJieXiViewAdapter.beginExam(bShuaTi, iJieXi);
						}
					}
				}, 1);
				break;
			case R.id.re_excercise_collection:
				// The shortcut rows open their screens with the slide-in animation; collection,
				// history and notes also pass the subject id.
				Intent excercise_collection = new Intent(getActivity(), CollectActivity.class);
				excercise_collection.putExtra("data", "");
				excercise_collection.putExtra("SubjectID", SubjectId);
				excercise_collection.putExtra("SelectSubjectName", "收藏");
				getActivity().startActivity(excercise_collection);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case R.id.re_excercise_erro:
				Intent intent = new Intent(getActivity(), ErrorActivity.class);
				intent.putExtra("SelectSubjectName", "错题练习");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case R.id.re_excercise_history:
				Intent btn_user_history = new Intent(getActivity(), PaperHistoryActivity.class);
				btn_user_history.putExtra("SubjectID", SubjectId);
				btn_user_history.putExtra("SelectSubjectName", "练习历史");
				getActivity().startActivity(btn_user_history);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case R.id.re_excercise_note:
				Intent btn__user_notes = new Intent(getActivity(), NoteTopicActivity.class);
				btn__user_notes.putExtra("data", "");
				btn__user_notes.putExtra("SubjectID", SubjectId);
				btn__user_notes.putExtra("SelectSubjectName", "笔记");
				getActivity().startActivity(btn__user_notes);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case R.id.re_excercise_ranking:
				// Ranking opens only when the device has a network connection; otherwise a toast
				// asks the user to check it.
				if (!Utils.isNetConnected(getActivity())) {
					Toast.makeText(getActivity(), "请检查你的网络连接~", 1000).show();
				} else {
					Intent btn_user_ranking = new Intent(getActivity(), RankActivity.class);
					startActivity(btn_user_ranking);
				}
				break;
			case R.id.re_estimate_score:
				MobclickAgent.onEvent(getActivity(), "estimate_score2");
				// The report screen receives the stored predicted score, the total score and the
				// report JSON for the current subject.
				Intent re_estimate_score = new Intent(getActivity(), DataReportActivity.class);
				re_estimate_score.putExtra("estimateScore", PreUserManger.getPreUserManger().getMyPredictScore(SubjectId+""));//预测分数
				re_estimate_score.putExtra("totalScore", PreUserManger.getPreUserManger().getSubjectScore(SubjectId+""));//总分数
				re_estimate_score.putExtra("dataReportJson", PreUserManger.getPreUserManger().getDataJeson(SubjectId+""));//解析的json
				getActivity().startActivity(re_estimate_score);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case R.id.mokao:
				TouristManager.onClick(getActivity(), 1, 5, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						final Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", SubjectId);
						bundle.putString("DisplayTitle", "模考大赛");
						// If no mock info is stored for the subject, this click does nothing after
						// the tourist check.
						if (PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "") != null) {
							// Times are in seconds since the epoch. The special path requires the
							// user to have entered and not submitted, less than 30 minutes since
							// BeginDate, and a start at most 10 minutes ahead. In every other case
							// the match screen opens.
							if ((ExamApplication.HadEntry && !ExamApplication.HadSubmitPager)
									&& (System.currentTimeMillis() / 1000 - PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate < 30 * 60)
									&& PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate - System.currentTimeMillis() / 1000 <= 10 * 60) {
								// A start still ahead, with 0 < BeginDate - now <= 600, opens the
								// countdown; a start already passed shows this paper's result.
								// Example: now 1000 with BeginDate 1300 gives 300, so the
								// countdown opens; BeginDate 900 gives -100 with 100 s elapsed, so
								// the result screen opens.
								if (PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate - System.currentTimeMillis() / 1000 <= 10 * 60
										&& PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate - System.currentTimeMillis() / 1000 > 0) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), MokaoCountDownActivity.class);
									intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").ExamFightID);
									intent.putExtra("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").PaperId);
									intent.putExtra("BeginDate", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate);
									intent.putExtra("EndDate", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").EndDate);
									getActivity().startActivity(intent);
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								} else {// 考试已开始,则显示本次考试成绩
									bundle.putInt("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId +
											"").PaperId);
									bundle.putInt("ExamType", 37);
									bundle.putString("ParseMark", "PaperResult");
									IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
								}
							} else {
								MobclickAgent.onEvent(getActivity(), "study_moKao");
								Intent btn_match_exam = new Intent(getActivity(), MoKaoMatchActivity.class);
								btn_match_exam.putExtra("SubjectID", SubjectId);
								btn_match_exam.putExtra("SelectSubjectName", "模考大赛");
								btn_match_exam.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").ExamFightID);
								btn_match_exam.putExtras(bundle);
								getActivity().startActivity(btn_match_exam);
							}
							getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					}
				}, 1);
				break;
			case R.id.tv_select_model:
			case R.id.arrow_right4:
				// Tapping the mode label opens the popup or closes it if it is already showing.
				if(mPopupWindowUtils.isShowing()){
					mPopupWindowUtils.dismiss();
				}else{
					mPopupWindowUtils.PopupWindowShow(tv_select_model,true);
				}
				break;
			default:
				break;
		}
	}

	class GetAdListRunnable implements Runnable {
		public GetAdListRunnable() {
		}

		public void run() {
			if(!isAdded( )) {
				return;
			}
			// The subject id is sent as a query parameter on the ad URL.
			String url = getString(R.string.url_ad_GetExamAd) + "?SubjectId=" + SubjectId;
			try {
				// Waits 100 ms before sending the request.
				Thread.sleep(100);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				Log.v("requestAd", "content : " + content);
				JSONObject jobj = new JSONObject(content);
				// Only MsgCode 1 counts as a reply with ads. Any other code, an empty array, all
				// entries deleted, or any exception posts AdFail, which hides the header.
				if (jobj.getInt("MsgCode") == 1) {
					JSONArray jsonArray = jobj.getJSONArray("AdList");
					// The new list is built on this background thread and handed to the UI
					// thread, which replaces mAdLists there.
					ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
					if (jsonArray != null && jsonArray.length() != 0) {
						AdInfo info = null;
						JSONObject obj = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							info = new AdInfo();
							obj = jsonArray.getJSONObject(i);
							info.adId = obj.optInt("ADId");
							info.adTitle = obj.optString("ADTitle");
							info.isDel = obj.optInt("IsDel");
							info.adUrl = obj.optString("Url");
							info.adIntentType = obj.optInt("ADType");
							// Entries whose IsDel is not 0 are dropped. Example: three entries
							// with IsDel 0, 1 and 0 give two ads.
							if (info.isDel == 0) {
								ads.add(info);
							}
						}
						if (ads.size() == 0) {
							mHandlerAd.sendEmptyMessage(AdFail);
						} else {
							Log.v("requestAd", "Adsuccess : 273");
							Message msg = new Message();
							msg.what = Adsuccess;
							msg.obj = ads;
							mHandlerAd.sendMessage(msg);
						}
					} else {
						mHandlerAd.sendEmptyMessage(AdFail);
					}
				} else {
					mHandlerAd.sendEmptyMessage(AdFail);
				}
			} catch (Exception e) {
				mHandlerAd.sendEmptyMessage(AdFail);
				e.printStackTrace();
			}
		}
	}

	private final int AdFail = 0x112;
	private final int Adsuccess = 0x111;
	private Handler mHandlerAd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so mAdLists is replaced only here and is read by the
			// adapter on the same thread.
			super.handleMessage(msg);
			switch (msg.what) {
			case Adsuccess:
				mAdLists.clear();
				mAdLists.addAll((ArrayList<AdInfo>) msg.obj);
				refresh();
				break;

			case AdFail:
				// The null check covers a failure that arrives before initView has found the
				// header.
				if (homeHeaderView != null) {
					homeHeaderView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	// 删除广告标记的发送
	class DelAdTagRunnable implements Runnable {
		public DelAdTagRunnable() {
		}

		public void run() {
			// Sends the user id and the closed ad's id to the ad-delete URL as key/value form
			// pairs. The reply is only logged and failures are only printed, so the ad stays
			// removed on the device either way.
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIdMap = new HashMap<String, String>();
			UserIdMap.put("key", "UserId");
			UserIdMap.put("value", ExamApplication.getAccountInfo().userId + "");
			list.add(UserIdMap);

			HashMap<String, String> adIdMap = new HashMap<String, String>();
			adIdMap.put("key", "ADId");
			// mAdId is read when this task runs, not when it was started.
			adIdMap.put("value", mAdId + "");
			list.add(adIdMap);

			try {
				Log.v("strRusult", "URL = " + getString(R.string.url_ad_del) + ",userId+" + ExamApplication.getAccountInfo().userId + ",ADId+" + mAdId);
				String strRusult = HttpUtil.post(getString(R.string.url_ad_del), list);
				Log.v("strRusult", "strRusult = " + strRusult);
				JSONObject jsonObject = new JSONObject(strRusult);
				int num = jsonObject.getInt("MsgCode");
				if (num == 1) {
					Log.d("exam8", "广告删除成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
