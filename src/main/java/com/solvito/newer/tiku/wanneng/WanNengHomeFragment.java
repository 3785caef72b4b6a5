/*
 * Builds a subject home screen with several parts: a two-page grid of menu entries, an
 * auto-sliding looping ad strip, a predicted-score box, a list of live courses with booking
 * states, and three child pages (video, handout, exercise) in a pager. onCreateView inflates and
 * binds the views. onActivityCreated then wires the adapters and starts background Runnables
 * through Utils.executeTask. Each Runnable fetches JSON with HttpDownload and reports back through
 * its own Handler, which changes the views. The firstFlag field makes both callbacks do their
 * setup only once, so later calls reuse the cached mainView and data. Choosing a chapter class
 * stores ExamApplication.currentClassType and makes all three child fragments reload.
 */
package com.solvito.newer.tiku.wanneng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapter;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TestSubjectParser;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructor with arguments: exam name, subject id and height
 * reach the fragment only through the constructor, not through an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class WanNengHomeFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {

	private ColorRelativeLayout mLive;
	private ColorRelativeLayout mFastExcerciseLayout;
	private ColorRelativeLayout mVIPLayout;
	private ColorRelativeLayout mMoKaoLayout;
	private ColorLinearLayout mLiveLayout;
	private ColorRelativeLayout mJingjiangzhangjiekeLayout;

	private NoScrollViewPager mViewPager;
	private EnableChildSlideFrameLayout homeHeaderView;
	private LoopViewPager loopViewPager;

	/**
	 * Index of the child page now shown: 0 video, 1 handout, 2 exercise. It matches the order of
	 * list in initData, the button ids in onClick, and the branches in setMode.
	 */
	private int currentTag = 0;// 目前显示fragment的tag

	private MyPagerAdapter myPagerAdapter;

	private ColorButton mBtnTodayLive;
	private ColorButton mBtnNearLive;
	private ColorButton mBtnExercise;
	private ColorTextView mTvTodayLive;
	private ColorTextView mTvNearLive;
	private ColorTextView mLineExercise;
	private ColorView mLiveLine;

	private ImageView mHomeBackground;

	private ArrayList<Fragment> list = null;

	private String ExamName;
	private int SubjectId;
	private RelativeLayout mExerciseLayout;

	private View mainView;
	private List<LivePlayInfo> mLivePlayInfoList;
	private MyListView mListView;
	private ColorImageView mIvPoint;
	private ColorImageView mIvPoint2;

	private LinearLayout mLinearPoints;
	private MyScrollView mScrollView;

	private ColorImageView mArrowRight4;
	private ColorTextView mJingjiangText;

	/**
	 * Message codes shared by several handlers. SUCCESSEX also serves as the request code for
	 * every startActivityForResult call in this class.
	 */
	private static final int SUCCESSEX = 273;
	private static final int FAILEDEX = 274;
	private Animation mPanimation;
	private Animation mDanimation;
	private MySharedPreferences mMySharedPreferences;
	private LinearLayout lin_Sliding;
	private BannerAdapter pagerAdapter;
	private ImageView mClose;
	private TextView tv_estimate_score;
	private TextView tv_total_score;
	private RelativeLayout re_estimate_score;
	private LoopViewPagerAdapter mLoopViewPagerAdapter;
	private ViewPager mBannerPager;
	private int mMiddleBannerWidth;
	private int mMiddleBannerHeight;
	private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();
	private float mMinBannerScale = 0.95f;
	private LinearLayout ll_dots;
	/**
	 * Index of the ad whose dot is highlighted. onPageSelected updates it, the close button
	 * removes the ad at this index, and refresh restores the strip to it.
	 */
	private int mCurrentItem = 0;
	private List<SlidingMenuContentInfo> mSlidingMenuContentInfos = new ArrayList<SlidingMenuContentInfo>();
	private LivePlayAdapter mLivePlayAdapter;
	private WanNengHomeActivity mainActity;
	private List<LivePlayInfo> livePlayInfoList = new ArrayList<LivePlayInfo>();
	private LayoutInflater inflater;
	/**
	 * Becomes true in the first onActivityCreated. From then on onCreateView returns the cached
	 * mainView, and the setup and fetch calls do not run again.
	 */
	private boolean firstFlag = false;
	private int oldY = 0;
	private int oldMoveY = 0;
	private int mTotalScore;
	private int mEstimateScore;
	private String DataJson = "";

	/**
	 * Delay in milliseconds between two automatic ad-strip moves.
	 */
	private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
	private static final int VIEWPAGER_AUTO_SLIDE = 1001;
	/**
	 * Drives the ad-strip auto slide. Each VIEWPAGER_AUTO_SLIDE message advances one real item and
	 * posts the next message, so a single message keeps the cycle going until releaseAutoScroll
	 * clears the queue. With exactly one ad nothing moves and nothing is posted, which ends the
	 * chain. If the move throws, the repost inside the try is skipped, which also stops sliding.
	 * Other codes reach the default branch and do nothing, including the FAILEDEX that
	 * ContentTypeRunnable sends here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIEWPAGER_AUTO_SLIDE:
				if (loopViewPager != null && mAdLists != null && mAdLists.size() != 1) {
					try {
						loopViewPager.setCurrentRealItem(loopViewPager.getCurrentRealItem() + 1);
						mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
					} catch (Exception e) {
					}
				}
				break;
		    default:break;
			}

		}

	};
	private ChapterVedioFragment framgent_tuhao;

	private ChapterHandoutFragment framgent_zuixin;
	private ChapterExerciseFragment fragment_exercise;
	/**
	 * Codes for mHandlerAd. Their values are the same as SUCCESSEX/FAILEDEX, but they go to a
	 * separate handler, so they do not clash.
	 */
	private final int Adsuccess =  273;
	private final int AdFail =  274;
	private final int AdsuccessDel =  546;
	private PopupWindow popupWindow;
	/**
	 * Receives the ad-list result. Success rebuilds the strip through refresh. Failure or an empty
	 * list hides the whole ad header.
	 */
	private Handler mHandlerAd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Adsuccess:
				refresh();
				break;
			case AdFail:
				if (homeHeaderView != null) {
					homeHeaderView.setVisibility(View.GONE);
				}
				break;
			default:break;
			}
		}

	};

	private int mAdId;

	/**
	 * Keeps the dot row and the auto slide in step with the ad strip.
	 */
	ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Walks every dot and gives only the one at the selected position the selected
			// drawable. If position is outside the dot range, no dot is selected and mCurrentItem
			// is left unchanged.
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

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Any move cancels the pending auto slide, and returning to idle posts a fresh one. So
			// the 3000 ms wait restarts after every swipe, including the settle caused by the auto
			// slide itself.
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
			case ViewPager.SCROLL_STATE_SETTLING:
				releaseAutoScroll();
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				startAutoScroll();
				break;

			}
		}
	};
	private HintDialog mHintDialog;

	/**
	 * height is used later as heightToolbar when mHandlerEx calls setList. listMockInfoList starts
	 * empty so that executeControl can build its BannerAdapter and size checks before any menu
	 * data arrives.
	 */
	@SuppressLint("ValidFragment")
	public WanNengHomeFragment(String ExamName, int SubjectId, int height) {
		this.height = height;
		this.ExamName = ExamName;
		this.SubjectId = SubjectId;

		listMockInfoList = new ArrayList<SlidingMenuContentInfo>();

	}

	/**
	 * Runs setup only on the first call. initData and executeControl need the views and the
	 * inflater saved in onCreateView, so onCreateView must have run first. Each fetch starts only
	 * when its cache is still empty. mBackImageUrl is set to a non-empty marker after a failed
	 * fetch, so it is not fetched again either. The predicted score is fetched only while the
	 * stored value is -1.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!firstFlag) {
			firstFlag = true;

			mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
			mainActity = (WanNengHomeActivity) getActivity();
			mHintDialog = new HintDialog(getActivity(), R.style.dialog);
			mHintDialog.setCancelable(true);
			mHintDialog.setCanceledOnTouchOutside(true);
			mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
			mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
			initData();
			executeControl();
			if (mSlidingMenuContentInfos != null && mSlidingMenuContentInfos.size() == 0) {
				Utils.executeTask(new ContentTypeRunnable(SubjectId));
			}
			if (mWannengChapterTypeList != null && mWannengChapterTypeList.size() == 0) {
				Utils.executeTask(new GetChapterTypeRunnable());
			}
			if (livePlayInfoList != null && livePlayInfoList.size() == 0) {
				Utils.executeTask(new LiveCourseListRunnable());
			}
			if(TextUtils.isEmpty(mBackImageUrl)){
				Utils.executeTask(new UserStudyRecordRunnable());
			}
			if (mAdLists != null && mAdLists.size() == 0) {
				Utils.executeTask(new GetAdListRunnable());
			}

			if (PreUserManger.getPreUserManger().getMyPredictScore("" + SubjectId) == -1) {
				Utils.executeTask(new PredictScoreRunnable());
			}
		}
	}

	/**
	 * ExamApplication.goRefreshPredictScore is a global request flag. It is cleared before the
	 * fetch starts, so one request produces exactly one reload.
	 */
	@Override
	public void onUserVisible() {
		super.onUserVisible();
		if (ExamApplication.goRefreshPredictScore) {
			ExamApplication.goRefreshPredictScore = false;
			Utils.executeTask(new PredictScoreRunnable());
		}
	}




	/**
	 * Shows a two-step guide. Step 0 appears only while its preference flag is still true (the
	 * default), and the flag is set false at once. Closing that dialog triggers step 1, which is
	 * guarded the same way. Each image is therefore shown at most once per install.
	 */
	private void showHint(int hint) {
		if (hint == 0) {
			if (mMySharedPreferences.getbooleanValue("WannengHomeGuideSearch", true)) {
				mHintDialog.setImageView(R.drawable.wanneng_home_guide_search);
				mHintDialog.show();
				mHintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						showHint(1);

					}
				});
				mMySharedPreferences.setbooleanValue("WannengHomeGuideSearch", false);
			}
		} else if (hint == 1) {
			if (mMySharedPreferences.getbooleanValue("WannengHomeGuideMenu", true)) {
				mHintDialog.setImageView(R.drawable.wanneng_home_guide_scroll);
				mHintDialog.show();
				mMySharedPreferences.setbooleanValue("WannengHomeGuideMenu", false);
			}
		}

	}

	/**
	 * Creates the three child fragments in page order 0 video, 1 handout, 2 exercise. Each gets
	 * mScrollView so it can share scrolling with the outer view. An offscreen limit of 2 keeps all
	 * three pages alive together.
	 */
	private void initData() {
		mLivePlayInfoList = new ArrayList<LivePlayInfo>();
		mLivePlayAdapter = new LivePlayAdapter();
		mListView.setAdapter(mLivePlayAdapter);
		list = new ArrayList<Fragment>();
		mBtnExercise.setOnClickListener(this);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);

		framgent_tuhao = new ChapterVedioFragment(mScrollView, this.ExamName, this.SubjectId, false,false);
		framgent_zuixin = new ChapterHandoutFragment(mScrollView, this.ExamName, this.SubjectId, false,false);
		fragment_exercise = new ChapterExerciseFragment(mScrollView, this.ExamName, this.SubjectId, false);
		list.add(framgent_tuhao);
		list.add(framgent_zuixin);
		list.add(fragment_exercise);

		mViewPager.setCurrentItem(currentTag);
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setOffscreenPageLimit(2);
		mBannerPager.setOffscreenPageLimit(2);

		// When a page is swiped into view, this updates currentTag and the tab highlight. For
		// video and handout it gives mScrollView that page's list. The exercise page handles this
		// through its own setScroll.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_vedio");
					 WanNengHomeFragment.this.currentTag = 0;
					    setMode();
					    mScrollView.setListView(framgent_tuhao.mMyListView);
				} else if (position == 1) {
					 WanNengHomeFragment.this.currentTag = 1;
					    setMode();
					   mScrollView.setListView(framgent_zuixin.mMyListView);
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_handout");
				} else if (position == 2) {
					 WanNengHomeFragment.this.currentTag = 2;
					    setMode();
					     fragment_exercise.setScroll();
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_exercise");
				}
			}
		});
		// The pager fills the screen below the status bar and two fixed bands of 92 dp and 50 dp.
		// Example on a 1920 px screen at density 3 with a 72 px status bar: 72 + 276 + 150 = 498,
		// so the pager gets 1422 px.
		int statusHeght =Utils.getStatusBarHeight(getActivity());
		int hgt = UiUtil.getScreenHeight();
		
		int tottalHeght =  statusHeght+Utils.dip2px(getActivity(), 92)+Utils.dip2px(getActivity(), 50);
		int hgt2 =  hgt - tottalHeght ;
		 LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hgt2);
		 mViewPager.setLayoutParams(params2);
	}

	/**
	 * After 500 ms on the ad handler's thread, binds the video page's list to the scroll view.
	 * initData must have created framgent_tuhao before this fires.
	 */
	public void setScrollableView(){
		mHandlerAd.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mScrollView.setListView(framgent_tuhao.mMyListView);
			}
		}, 500);
	}
	/**
	 * Builds the menu grid pager and sizes it to half the screen width minus 10 dp. For example,
	 * 1080 px wide at density 3 gives 540 - 30 = 510 px. The background behind it is width/2 + 103
	 * dp when there are more than 8 entries (849 px in the same example), and width/2 + 85 dp
	 * otherwise (795 px).
	 */
	private void executeControl() {
		pagerAdapter = new BannerAdapter(inflater, mainActity, listMockInfoList);
		ViewGroup.LayoutParams layoutParams = mBannerPager.getLayoutParams();
		layoutParams.height = (BaseUtils.getScreenWidth()/2)-PixelsUtil.dip2px(mainActity, 10);
		mBannerPager.setLayoutParams(layoutParams);
		mBannerPager.setAdapter(pagerAdapter);
		if (listMockInfoList.size() > 8) {
			mLinearPoints.setVisibility(View.VISIBLE);
			int with = BaseUtils.getScreenWidth();
			int height = with/2+PixelsUtil.dip2px(mainActity, 103);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			mHomeBackground.setLayoutParams(params);
			
		}else if (listMockInfoList.size() <= 8) {
			mLinearPoints.setVisibility(View.GONE);
			int with = BaseUtils.getScreenWidth();
			int height = with/2+PixelsUtil.dip2px(mainActity, 85);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			mHomeBackground.setLayoutParams(params);
		}

		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Only two indicator images exist, so page 0 lights the first one and every later page
			// lights the second.
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mIvPoint.setImageRes(R.attr.new_indicator);
					mIvPoint2.setImageRes(R.attr.new_indicator_normal);
				} else {
					mIvPoint2.setImageRes(R.attr.new_indicator);
					mIvPoint.setImageRes(R.attr.new_indicator_normal);
				}

			}

		});
	}

	private int height;
	

	/**
	 * After the first setup, returns the same mainView with all its bindings instead of inflating
	 * again. It inflates with a null parent. It seeds the score box from the values cached in
	 * PreUserManger; a negative predicted score is shown as "?".
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (firstFlag) {
			return mainView;
		} else {
			mainView = inflater.inflate(R.layout.new_fragment_wanneng_home, null);
			lin_Sliding = (LinearLayout) mainView.findViewById(R.id.lin_Sliding);
			re_estimate_score = (RelativeLayout) mainView.findViewById(R.id.re_estimate_score);
			mHomeBackground = (ImageView) mainView.findViewById(R.id.home_background);
			mLinearPoints = (LinearLayout) mainView.findViewById(R.id.ll_switch_points);
			mIvPoint = (ColorImageView) mainView.findViewById(R.id.iv_point);
			mIvPoint2 = (ColorImageView) mainView.findViewById(R.id.iv_point_gray);
			tv_estimate_score = (TextView) mainView.findViewById(R.id.tv_estimate_score);
			tv_total_score = (TextView) mainView.findViewById(R.id.tv_total_score);
			mTotalScore = PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(SubjectId));
			mEstimateScore = PreUserManger.getPreUserManger().getMyPredictScore(String.valueOf(SubjectId));
			DataJson = PreUserManger.getPreUserManger().getDataJeson(String.valueOf(SubjectId));
			mClose = (ImageView) mainView.findViewById(R.id.close);
			// Closing an ad removes the entry at mCurrentItem. Both branches of the outer test do
			// the same thing. If it was the last ad, the header is hidden; otherwise the strip is
			// rebuilt. Example: with 3 ads and mCurrentItem 1, ad 1 is removed and refresh
			// rebuilds the strip with 2 ads at index 1. The removed ad's id is kept in mAdId,
			// which DelAdTagRunnable reads on its worker thread, so it must be set before that
			// task starts.
			mClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
					Utils.executeTask(new DelAdTagRunnable());

				}
			});
			if (mEstimateScore < 0) {
				tv_estimate_score.setText("?");
			} else {
				tv_estimate_score.setText("" + mEstimateScore);
			}
			tv_total_score.setText("/" + mTotalScore + "分");

			this.inflater = inflater;
			
			initView();

			return mainView;
		}
	}

	/**
	 * Binds the remaining views and click handlers. It also sets up the ad strip: its loop is
	 * enabled, this fragment is its page transformer, and its offscreen limit is 3.
	 */
	private void initView() {
		mScrollView = (MyScrollView) mainView.findViewById(R.id.scroll_view);
		mLiveLayout = (ColorLinearLayout) mainView.findViewById(R.id.live_layout);
		mListView = (MyListView) mainView.findViewById(R.id.wanneng_live_list);
		mLiveLine = (ColorView) mainView.findViewById(R.id.live_line);

		// 快速练习
		mFastExcerciseLayout = (ColorRelativeLayout) mainView.findViewById(R.id.fast_excercise);
		mFastExcerciseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is true once TouristManager.mTotalExerciseNum is no greater than
				// mExerciseNum. It is passed to the TouristManager gate, which decides whether the
				// callback runs. The callback opens the paper screen with the fixed bundle keys
				// below.
				boolean flag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true : false;
				TouristManager.onClick(getActivity(),1, 5, flag, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Bundle bundle = new Bundle();
						bundle.putString("DisplayTitle", "考点智能练习");
						bundle.putInt("SubjectID", ExamApplication.getSubjectID());
						MobclickAgent.onEvent(getActivity(), "V3_FastIntelligent");
						bundle.putInt("ExamType", 0);
						bundle.putString("ParseMark", "FastIntelligentPaperResult");
						bundle.putBoolean("tag", true);
						IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
					}
				},1);
				

			}
		});

		mVIPLayout = (ColorRelativeLayout) mainView.findViewById(R.id.vip);
		mVIPLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delegates to the shared ad-routing helper with a fixed type code and no payload.
				Utils.startActivityFromAd(getActivity(), 28, null, -1);
			}
		});
		mMoKaoLayout = (ColorRelativeLayout) mainView.findViewById(R.id.mokao);
		mMoKaoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when mock info is stored for the current subject. All times are in
				// seconds. The first branch needs an entered, unsubmitted session whose BeginDate
				// is less than 30 minutes in the past and no more than 10 minutes in the future.
				// Inside it, a start still in the future (1 to 600 s away) opens the countdown;
				// otherwise the paper opens with ExamType 37. Example: BeginDate = now + 300 opens
				// the countdown; BeginDate = now - 600 opens the paper. Every other case opens the
				// match screen.
				TouristManager.onClick(getActivity(),1, 5, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", ExamApplication.getSubjectID());
						bundle.putString("DisplayTitle", "模考大赛");
						if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) != null) {
							if (ExamApplication.HadEntry && !ExamApplication.HadSubmitPager && System.currentTimeMillis() / 1000 - PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate < 30 * 60 && PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000 <= 10 * 60) {
								if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000 <= 10 * 60 && PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000 > 0) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), MokaoCountDownActivity.class);
									intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).ExamFightID);
									intent.putExtra("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperId);
									intent.putExtra("BeginDate", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate);
									intent.putExtra("EndDate", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate);
									getActivity().startActivity(intent);
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								} else {
									bundle.putInt("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperId);
									bundle.putInt("ExamType", 37);
									bundle.putString("ParseMark", "PaperResult");
									IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
								}
							} else {
								MobclickAgent.onEvent(getActivity(), "study_moKao");
								Intent moKaoMatch = new Intent(getActivity(), MoKaoMatchActivity.class);
								moKaoMatch.putExtra("SubjectID", ExamApplication.getSubjectID());
								moKaoMatch.putExtra("SelectSubjectName", "模考大赛");
								moKaoMatch.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).ExamFightID);
								moKaoMatch.putExtras(bundle);
								getActivity().startActivity(moKaoMatch);
							}
							getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					}
				},1);
			}
		});
		mLive = (ColorRelativeLayout) mainView.findViewById(R.id.live);
		mLive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards to the host activity only when the package name equals "wannengku"
				// ignoring case; otherwise the tap does nothing.
				String packageName = Utils.getPackageName();
				if ("wannengku".equalsIgnoreCase(packageName)) {
					mainActity.OnAdLiveClick(1);
				} else if ("wannengku".equalsIgnoreCase(packageName)) {
					mainActity.OnAdLiveClick(1);
					
				}

			}
		});
		mJingjiangzhangjiekeLayout = (ColorRelativeLayout) mainView.findViewById(R.id.jingjiangzhangjieke);
		mArrowRight4 = (ColorImageView) mainView.findViewById(R.id.arrow_right4);
		// Both the arrow and the class label open the chapter-class popup, but only while
		// isShowArrow is true. The handler sets that flag once the class list has loaded.
		mArrowRight4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowArrow) {
					showPopupWindow(mJingjiangText);
				}

			}
		});
		mJingjiangText = (ColorTextView) mainView.findViewById(R.id.jingjiang_text);
		mJingjiangText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowArrow) {
					showPopupWindow(mJingjiangText);
				}

			}
		});
		mExerciseLayout = (RelativeLayout) mainView.findViewById(R.id.rl_exercise);
		mExerciseLayout.setVisibility(View.VISIBLE);
		mBannerPager = (ViewPager) mainView.findViewById(R.id.viewPager);
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
		mBtnExercise = (ColorButton) mainView.findViewById(R.id.btn_third);
		mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
		new_chapter_hot_icon = (ColorImageView) mainView.findViewById(R.id.new_chapter_hot_icon);
		mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);
		mLineExercise = (ColorTextView) mainView.findViewById(R.id.tv_third);
		mViewPager = (NoScrollViewPager) mainView.findViewById(R.id.pager);

		mBtnTodayLive.setText("视频");
		mBtnNearLive.setText("讲义");
		mBtnExercise.setText("练习");
		// 预估分数布局
		re_estimate_score.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "estimate_score");
				Intent intent = new Intent(getActivity(), DataReportActivity.class);
				intent.putExtra("estimateScore", mEstimateScore);
				intent.putExtra("totalScore", mTotalScore);
				intent.putExtra("dataReportJson", DataJson);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});

		ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
		homeHeaderView = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.root);
		homeHeaderView.setDisableLoop(false);
		loopViewPager = (LoopViewPager) mainView.findViewById(R.id.pager_container);
		loopViewPager.setPageTransformer(false, this);
		loopViewPager.setOnPageChangeListener(onPageChangeListener);
		loopViewPager.setOffscreenPageLimit(3);
		refreshView();
	}

	/**
	 * Both branches hide the mock-exam entry, so it stays hidden whatever mock info is stored.
	 */
	public void refreshView(){
		if (PreUserManger.getPreUserManger().getMoKaoInfo("" + SubjectId) != null
				&& PreUserManger.getPreUserManger().getMoKaoInfo("" + SubjectId).SubjectId == SubjectId) {
			mMoKaoLayout.setVisibility(View.GONE);
		} else {
			mMoKaoLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each tab button sets currentTag, repaints the tabs, then moves the pager. The pager's own
	 * onPageSelected repeats the same update, which has no further effect.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_first:
			MobclickAgent.onEvent(getActivity(), "V3_study_click_vadio");
			currentTag = 0;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			
			break;
		case R.id.btn_second:
			MobclickAgent.onEvent(getActivity(), "V3_study_click_handout");
			currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_third:
			MobclickAgent.onEvent(getActivity(), "V3_study_click_exercise");
			currentTag = 2;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		default:break;
		}
	}

	/**
	 * Gives the selected tab the highlight text color and a matching underline. The other two tabs
	 * get the normal text color and the divider line color.
	 */
	void setMode() {
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
			mLineExercise.setBackResource(R.attr.new_fenge_line);

		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
			mLineExercise.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 2) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_cheng);
			mLineExercise.setBackResource(R.attr.new_wenzi_cheng);
		}
	}

	/**
	 * Receives the parsed menu entries through mHandlerEx. The adapter is replaced only if
	 * executeControl already created one, and the indicator is reset to page 0.
	 */
	public void setList(List<SlidingMenuContentInfo> listMockInfoList, int heightToolbar, Activity mainActity) {
		if (pagerAdapter != null) {
			pagerAdapter = new BannerAdapter(inflater, mainActity, listMockInfoList);
			mBannerPager.setAdapter(pagerAdapter);
			mIvPoint.setImageRes(R.attr.new_indicator);
			mIvPoint2.setImageRes(R.attr.new_indicator_normal);
		}

		this.listMockInfoList = listMockInfoList;
		// mChoose is the height in dp kept for the score box. When VersionConfig says papers are
		// not loaded, the box is hidden and mChoose drops to 0, so nothing is subtracted for it.
		int mChoose = 90;
		int mVisibleChoose = 0;
		if (!VersionConfig.getPapersLoadedState()) {
			// 不显示
			re_estimate_score.setVisibility(View.GONE);
			mVisibleChoose = mChoose;
			mChoose = 0;
		} else {
			re_estimate_score.setVisibility(View.VISIBLE);
			// 显示

		}
		// 只有前八条的时候没有
		if (listMockInfoList.size() > 8) {
			// 如果大于8了 给他足够的长度显示
			int height2 = heightToolbar - (BaseUtils.getScreenWidth()/2) - PixelsUtil.dip2px(mainActity, 20) - PixelsUtil.dip2px(mainActity, mChoose);
			maxheight = height2;
			mVisibleChoose = 0; // 显示
			mLinearPoints.setVisibility(View.VISIBLE);
			int with = BaseUtils.getScreenWidth();
			int height = with/2+PixelsUtil.dip2px(mainActity, 103);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			mHomeBackground.setLayoutParams(params);
		} else if (listMockInfoList.size() <= 8) {
			int height2 = heightToolbar - (BaseUtils.getScreenWidth()/2) - PixelsUtil.dip2px(mainActity, mChoose);
			maxheight = height2;
			mVisibleChoose = 8;
			mLinearPoints.setVisibility(View.VISIBLE);
			int with = BaseUtils.getScreenWidth();
			int height = with/2+PixelsUtil.dip2px(mainActity, 85);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			mHomeBackground.setLayoutParams(params);
		}

		// mVisibleChoose ends as 0 for more than 8 entries and 8 otherwise. These equal
		// View.VISIBLE and View.GONE, so this call overrides the VISIBLE set in the smaller branch
		// and hides the point row.
		if (mLinearPoints != null) {
			mLinearPoints.setVisibility(mVisibleChoose);
		}

	}

	private int maxheight;

	/**
	 * Serves the three child fragments from list by index. FragmentPagerAdapter keeps them in the
	 * child fragment manager rather than recreating them.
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
	 * Resets the highlighted index so the rebuilt strip starts at the first ad, then refetches the
	 * list.
	 */
	public void requestAd() {
		mCurrentItem = 0;
		Utils.executeTask(new GetAdListRunnable());
	}

	public void saveStatus() {
		if (framgent_tuhao != null) {
			framgent_tuhao.saveStatus();
		}
		if (framgent_zuixin != null) {
			framgent_zuixin.saveStatus();
		}
		if (fragment_exercise != null) {
			fragment_exercise.saveStatus();
		}
	}

	/**
	 * Through reflection, sets the support Fragment's private mChildFragmentManager to null. A
	 * later attach then starts without the manager bound to the previous host. A missing or
	 * inaccessible field is rethrown as RuntimeException.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * new_chapter_hot_icon has three states: a hot badge, a promotion badge (setSalsePromote), or
	 * INVISIBLE (setSalseNewGone), which keeps its space in the layout.
	 */
	public void setNewIcon(){
		new_chapter_hot_icon.setImageRes(R.attr.new_chapter_hot_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
	}
	
	public void setSalsePromote(){
		new_chapter_hot_icon.setImageRes(R.attr.new_sales_promotion_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
	}

	public void setSalseNewGone(){
        new_chapter_hot_icon.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Fetches this subject's menu content. It saves the raw response in preferences under the key
	 * "id:id", parses it, and stores the entries in mSlidingMenuContentInfos before telling
	 * mHandlerEx.
	 */
	class ContentTypeRunnable implements Runnable {
		int SubjectID;

		public ContentTypeRunnable(int SubjectID) {
			this.SubjectID = SubjectID;
		}

		@Override
		public void run() {
			String url = getExamListInfoListURL();
			try {
				mSlidingMenuContentInfos.clear();
				HttpDownload downloader = new HttpDownload(url);
				TestSubjectParser subjectParser = new TestSubjectParser();
				String content = downloader.getContent();
				Log.v("ContentTypeRunnable", "content == " + content);
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue(SubjectID + ":" + SubjectID, content);
				HashMap<String, Object> hashMap = subjectParser.parser(content, SubjectID);
				@SuppressWarnings("unchecked")
				List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) hashMap.get("slidingMenuEaxmList");
				Message msg = new Message();
				// arg1 is 1 only when "chapter" is present and true. arg2 packs two flags as
				// decimal digits, "live" in the tens and "livevod" in the ones. Example: live true
				// and livevod true gives 1*10 + 1 = 11; live absent and livevod true gives 1. A
				// key present but false leaves that digit at Message's default of 0.
				if (listMockInfoList != null && listMockInfoList.size() != 0) {
					msg.what = SUCCESSEX;
					if (!hashMap.containsKey("chapter")) {
						msg.arg1 = 0;
					} else if ((Boolean) hashMap.get("chapter")) {
						msg.arg1 = 1;
					}
					if (!hashMap.containsKey("live")) {
						msg.arg2 = 0;
					} else if ((Boolean) hashMap.get("live")) {
						msg.arg2 = 1;
					}
					if (!hashMap.containsKey("livevod")) {
						msg.arg2 = msg.arg2 * 10 + 0;
					} else if ((Boolean) hashMap.get("livevod")) {
						msg.arg2 = msg.arg2 * 10 + 1;
					}
					mSlidingMenuContentInfos.addAll(listMockInfoList);
					mHandlerEx.sendMessage(msg);
				} else {
					msg.what = FAILEDEX;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getExamListInfoListURL() {
			String format = ExamApplication.getInstance().getString(R.string.url_slidingmenu_content);
			String url = String.format(format, SubjectID);
			return url;
		}
	}

	/**
	 * Reads only msg.what. On success it hands the list filled by ContentTypeRunnable, plus the
	 * height from the constructor, to setList.
	 */
	private Handler mHandlerEx = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESSEX:
				setList(mSlidingMenuContentInfos, height, mainActity);
				break;
			default:break;
			}
		}

	};

	/**
	 * Loads today's live courses. It fills livePlayInfoList on the worker thread and sends it as
	 * msg.obj; mHandler1 then copies it into the adapter's own list. It returns at once if the
	 * fragment is not attached. A non-1 MsgCode or any exception ends in FAILEDEX, which hides the
	 * list.
	 */
	class LiveCourseListRunnable implements Runnable{

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String format = ExamApplication.getInstance().getString(R.string.url_zhibo_wangneng_home);
			String listURl = format+"?SubjectId="+SubjectId;
			try {
				HttpDownload httpDownload = new HttpDownload(listURl);
				String httpContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(httpContent);
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONObject zhiboConfigJsonObject = jsonObject.getJSONObject("ZhiboConfig");
					// CompelPush from ZhiboConfig is written to a global, and OpenWebAndroid from
					// the same object is copied onto every course.
					ExamApplication.RapePushLive = zhiboConfigJsonObject.optBoolean("CompelPush");
					JSONArray jsonArray = jsonObject.getJSONArray("CourseList");
					livePlayInfoList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						LivePlayInfo livePlayInfo = new LivePlayInfo();
						JSONObject liveJsonObject = jsonArray.getJSONObject(i);
						livePlayInfo.setOpenWebAndroid(zhiboConfigJsonObject.optBoolean("OpenWebAndroid"));
						//视频页是否默认显示课件
						if (liveJsonObject.optInt("DefauleShowVideo")==0) {
							livePlayInfo.setDefauleShowVideo(false);
						}else {
							livePlayInfo.setDefauleShowVideo(true);
						}
						livePlayInfo.setBookingNum(liveJsonObject.optInt("BookingNum"));
						// The server sends times in seconds, so they are multiplied by 1000.
						// OnPlayStateClick compares them with System.currentTimeMillis.
						livePlayInfo.setDataEndTime(liveJsonObject.optLong("dataEndTime") * 1000);
						livePlayInfo.setDataStartTime(liveJsonObject.optLong("dataStartTime") * 1000);
						livePlayInfo.setDomain(liveJsonObject.optString("domain"));
						livePlayInfo.setJoinpwd(liveJsonObject.optString("JoinPassword"));
						livePlayInfo.setLiveUrl(liveJsonObject.optString("CourseUrl"));
						livePlayInfo.setNumber(liveJsonObject.optString("RoomNumber"));
						livePlayInfo.setPlayState(liveJsonObject.optInt("PlayState"));
						livePlayInfo.setPlayTime(liveJsonObject.optString("PlayTime"));
						livePlayInfo.setSubjectName(liveJsonObject.optString("CourseTitle"));
						livePlayInfo.setTeacherName(liveJsonObject.optString("TeacherName"));
						livePlayInfo.setUrlPhoto(liveJsonObject.optString("TeacherUrl"));
						livePlayInfo.setCourseID(liveJsonObject.optInt("CourseID"));
						livePlayInfo.setShortSlogan(liveJsonObject.optString("ShortTitle"));
						livePlayInfo.setTeacherId(liveJsonObject.optString("TeacherId"));
						livePlayInfo.setLimitBookingNum(liveJsonObject.optInt("LimitBookingNum"));
						livePlayInfo.setRemainBookingNum(liveJsonObject.optInt("RemainBookingNum"));
						livePlayInfo.setIsShowBookingNum(liveJsonObject.optInt("IsShowBookingNum"));
						livePlayInfo.setIsBookingJoinRoom(liveJsonObject.optInt("IsBookingJoinRoom"));
						livePlayInfo.setIsBooking(liveJsonObject.optInt("IsBooking"));

						livePlayInfo.setCoursePrice(liveJsonObject.optDouble("CoursePrice"));
						livePlayInfo.masterId = liveJsonObject.optInt("HeadMasterId");
						livePlayInfo.Kickout = liveJsonObject.optInt("Kickout");
						livePlayInfoList.add(livePlayInfo);
					}
					Message msg = new Message();
					msg.what = SUCCESSEX;
					msg.obj = livePlayInfoList;
					mHandler1.sendMessage(msg);
				} else {
					mHandler1.sendEmptyMessage(FAILEDEX);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler1.sendEmptyMessage(FAILEDEX);
			}
		}
	}
	/**
	 * Fetches the home background image address. Message 1 means a non-empty address was stored in
	 * mBackImageUrl. Message 2 covers an S other than 1, an empty address, and any exception.
	 */
	class UserStudyRecordRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String format = ExamApplication.getInstance().getString(R.string.url_home_background);
				String url = format+"?SubjectId="+SubjectId;
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					mBackImageUrl = jsonObject.optString("BackImageUrl");
					if (!TextUtils.isEmpty(mBackImageUrl)) {
						mHandler2.sendEmptyMessage(1);
					}else {
						mHandler2.sendEmptyMessage(2);
					}
				} else {
					mHandler2.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mHandler2.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	}
	ArrayList<WannengChapterTypeBean> mWannengChapterTypeList = new ArrayList<WannengChapterTypeBean>();
	private int currentClassId = -1;
	/**
	 * Gates the class popup. The handler sets it only after the class list request finishes.
	 */
	private boolean isShowArrow = false;
	/**
	 * Message 20 means the class list loaded; 21 means the request failed. For an empty list the
	 * label and arrow are hidden, and the return skips reloading the children.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 20:
				if(mWannengChapterTypeList==null||mWannengChapterTypeList.size()==0){
					mJingjiangText.setText("");
					mJingjiangText.setVisibility(View.GONE);
					mArrowRight4.setVisibility(View.INVISIBLE);
					isShowArrow = true;
					return;
				}
				// With more than one class, the label shows the first name and the arrow is shown.
				// With exactly one, the whole section is hidden and the popup is disabled. Either
				// way the first class becomes ExamApplication.currentClassType, and all three
				// child pages reload for it.
				if(mWannengChapterTypeList.size()>1){
					mJingjiangText.setText(mWannengChapterTypeList.get(0).ClassName);
					mJingjiangText.setVisibility(View.VISIBLE);
					mJingjiangzhangjiekeLayout.setVisibility(View.VISIBLE);
		    		mArrowRight4.setVisibility(View.VISIBLE);
		    		isShowArrow = true ;
				}else{
					mJingjiangText.setVisibility(View.GONE);
					mJingjiangText.setText(mWannengChapterTypeList.get(0).ClassName);
					mJingjiangzhangjiekeLayout.setVisibility(View.GONE);
					mArrowRight4.setVisibility(View.INVISIBLE);
					isShowArrow = false ;
				}
				ExamApplication.currentClassType =  mWannengChapterTypeList.get(0).ClassID;
				if (framgent_tuhao != null) {
					framgent_tuhao.switchLoad();
				}
				if (framgent_zuixin != null) {
					framgent_zuixin.switchLoad();
				}
				if (fragment_exercise != null) {
					fragment_exercise.switchLoad();
				}
				break;
		    case 21:
		    	mJingjiangText.setVisibility(View.GONE);
	    		mArrowRight4.setVisibility(View.INVISIBLE);
	    		isShowArrow = true ;
		    	break;
			default:break;
			}
		};
	};
	 /**
	  * Rows for the class popup. Each row's enabled state mirrors isChoice, so the layout's state
	  * drawables can mark the chosen class. It uses the inflater saved in onCreateView.
	  */
	 private BaseAdapter chapterTypeAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ChapterViewHolder chapterViewHolder = null;
				if(convertView == null){
					convertView = inflater.inflate(R.layout.wanneng_home_chapter_type_list_item, null);
					chapterViewHolder = new ChapterViewHolder();
					chapterViewHolder.mChapterTypeName = (TextView) convertView.findViewById(R.id.comm_name);
					convertView.setTag(chapterViewHolder);
				}else{
					chapterViewHolder = (ChapterViewHolder) convertView. getTag();
				}
				chapterViewHolder.mChapterTypeName.setText(mWannengChapterTypeList.get(position).ClassName);
				chapterViewHolder.mChapterTypeName.setEnabled(mWannengChapterTypeList.get(position).isChoice);
				return convertView;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public Object getItem(int position) {
				return mWannengChapterTypeList.get(position);
			}
			@Override
			public int getCount() {
				return mWannengChapterTypeList.size();
			}
	 };
	 class ChapterViewHolder {
		 TextView mChapterTypeName;
	 }
	/**
	 * Copies the fetched courses into mLivePlayInfoList, the list the adapter reads. An empty
	 * result hides both the list and its divider. A non-empty one shows them and redraws. While
	 * the fragment is attached, the outer scroll view is then moved back to the top.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESSEX:
				if (mLivePlayInfoList == null) {
					mLivePlayInfoList = new ArrayList<LivePlayInfo>();
				}
				mLivePlayInfoList.clear();
				mLivePlayInfoList.addAll((List<LivePlayInfo>) msg.obj);

				if (mLivePlayAdapter == null) {
					mLiveLine.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				} else {
					if (mLivePlayInfoList.size() == 0) {
						mLiveLine.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					} else {

						mLiveLine.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
						mLivePlayAdapter.notifyDataSetChanged();
					}


					
					if (isAdded() && mLivePlayInfoList != null) {
							mScrollView.smoothScrollTo(0, 0);
					} else {
						mLiveLine.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
				}
				break;
			case FAILEDEX:
				mLiveLine.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				break;
			}
		};
	};
	private List<SlidingMenuContentInfo> listMockInfoList;
	private ColorImageView new_chapter_hot_icon;
	/**
	 * Rebuilds the ad strip from mAdLists. It returns at once when the fragment is not attached,
	 * because it needs getActivity. The strip is full screen width and 50 dp high, and each call
	 * installs a new adapter.
	 */
	private void refresh() {
		if (!isAdded()) {
			return;
		}

		mMiddleBannerWidth = UiUtil.getScreenWidth();
		mMiddleBannerHeight = Utils.dip2px(getActivity(), 50);
		if (mAdLists.size() > 0) {
			mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
			loopViewPager.setAdapter(mLoopViewPagerAdapter);
			homeHeaderView.setVisibility(View.VISIBLE);

			addDot();
			// One ad: looping is disabled, the width is MATCH_PARENT, and auto slide stays off.
			// Several ads: the strip returns to mCurrentItem, looping is enabled and auto slide
			// starts. No ads: the pager is shrunk to 0 by 0 and sliding stops.
			if (mAdLists.size() == 1) {
				homeHeaderView.setDisableLoop(true);
				ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(layoutParams);
				releaseAutoScroll();
			} else {
				ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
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
			ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			homeHeaderView.setDisableLoop(false);
			loopViewPager.setLayoutParams(layoutParams);
			releaseAutoScroll();
		}
	}

	/**
	 * Rebuilds the dot row with one dot per ad, the first one selected, each with an 8 dp left
	 * margin and a 1 dp bottom margin. A single ad gets no dots. Any exception leaves the row as
	 * it is.
	 */
	public void addDot() {
		try {
			ll_dots.removeAllViews();
			int count = mAdLists.size();
			if (count != 1) {

				for (int i = 0; i < count; i++) {
					ImageView imageView = new ImageView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(Utils.dip2px(getActivity(), 8), 0, 0, Utils.dip2px(getActivity(), 1));
					imageView.setLayoutParams(params);
					if (i == 0) {
						imageView.setBackgroundResource(R.drawable.new_icon_dot_selected);
					} else {
						imageView.setBackgroundResource(R.drawable.new_icon_dot_normal);
					}
					ll_dots.addView(imageView);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Waits 100 ms, then loads the ad list. Only entries with IsDel 0 are kept. Example: 3
	 * entries, one with IsDel 1, leaves 2 ads and sends Adsuccess. An empty array, no entries
	 * kept, a non-1 MsgCode, or any exception all send AdFail.
	 */
	class GetAdListRunnable implements Runnable {
		public GetAdListRunnable() {
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String format = ExamApplication.getInstance().getString(R.string.url_ad_list);
			String url = format+"?SubjectId="+SubjectId;
			try {
				Thread.sleep(100);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jobj = new JSONObject(content);
				int msgCode = jobj.getInt("MsgCode");
				if (msgCode == 1) {
					JSONArray jsonArray = jobj.getJSONArray("AdList");
					mAdLists.clear();
					if (jsonArray == null || jsonArray.length() == 0) {
						mHandlerAd.sendEmptyMessage(AdFail);
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							AdInfo info = new AdInfo();
							JSONObject obj = jsonArray.getJSONObject(i);
							info.adId = obj.optInt("ADId");
							info.adTitle = obj.optString("ADTitle");
							info.isDel = obj.optInt("IsDel");
							info.adUrl = obj.optString("Url");
							info.adIntentType = obj.optInt("ADType");
							if (info.isDel == 0) {
								mAdLists.add(info);
							}
						}
						if (mAdLists.size() == 0) {
							mHandlerAd.sendEmptyMessage(AdFail);
						} else {
							Message msg = new Message();
							msg.what = Adsuccess;
							mHandlerAd.sendMessage(msg);
						}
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

	/**
	 * Fetches a single ad for the subject parent, subject and user. On success it sends Adsuccess
	 * carrying the AdInfo, but mHandlerAd ignores msg.obj and only rebuilds the strip from
	 * mAdLists.
	 */
	class GetAdTagRunnable implements Runnable {
		public GetAdTagRunnable() {
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String format = getString(R.string.url_ad);
			String url = String.format(format, VersionConfig.getSubjectParent(), ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId);
			try {
				Thread.sleep(100);
				Log.d("exam8", "ad_url+" + url);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jobj = new JSONObject(content);
				Log.d("exam8", "ad_content+" + content);
				int msgCode = jobj.getInt("MsgCode");
				if (msgCode == 1) {

					AdInfo info = new AdInfo();
					info.adId = jobj.optInt("ADId");
					info.adTitle = jobj.optString("ADTitle");
					info.isDel = jobj.optInt("IsDel");
					info.adUrl = jobj.optString("Url");
					info.adIntentType = jobj.optInt("ADType");
					Message msg = new Message();
					msg.what = Adsuccess;
					msg.obj = info;
					mHandlerAd.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the user id and the closed ad's id as key/value form pairs. The result is only logged;
	 * mAdLists was already changed by the close button.
	 */
	class DelAdTagRunnable implements Runnable {
		public DelAdTagRunnable() {
		}

		@Override
		public void run() {
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> userId = new HashMap<String, String>();
			userId.put("key", "UserId");
			userId.put("value", "" + ExamApplication.getAccountInfo().userId);
			list.add(userId);

			HashMap<String, String> adId = new HashMap<String, String>();
			adId.put("key", "ADId");
			adId.put("value", "" + mAdId);
			list.add(adId);
			try {
				Log.v("strRusult", "URL = " + getString(R.string.url_ad_del) + ",userId+" + ExamApplication.getAccountInfo().userId + ",ADId+" + mAdId);
				String strRusult = HttpUtil.post(getString(R.string.url_ad_del), list);
				Log.v("strRusult", "strRusult = " + strRusult);
				JSONObject jsonObject = new JSONObject(strRusult);
				int msgResult = jsonObject.getInt("MsgCode");
				if (msgResult == 1) {
					Log.d("exam8", "广告删除成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the predicted and total scores. The three setters run on the UI thread and also save
	 * to PreUserManger, so the next onActivityCreated sees a stored score instead of -1 and skips
	 * this fetch. The first getActivity call happens on the worker after the isAdded check.
	 */
	class PredictScoreRunnable implements Runnable {
		@Override
		public void run() {
			try {
				if (!isAdded()) {
					return;
				}
				String format = ExamApplication.getInstance().getString(R.string.url_data_report);
				String URlreport = format+"?SubjectId="+SubjectId;
				
				HttpDownload httpDownload = new HttpDownload(URlreport);
				final String content = httpDownload.getContent();
				Log.v("PredictScore", "content::"+content);
				final JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
					final int MyPredictScore = jsonObject.optInt("UserPredictScore");
					final int SubjectScore = jsonObject.optInt("SubjectScore");
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setMyPredictScore(MyPredictScore);
							setSubjectScore(SubjectScore);
							setDataJson(content);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * A negative score is shown as "?" but is still saved as it is, by subject id.
	 */
	public void setMyPredictScore(int myPredictScore) {
		mEstimateScore = myPredictScore;
		if (mEstimateScore < 0) {
			tv_estimate_score.setText("?");
		} else {
			tv_estimate_score.setText("" + mEstimateScore);
		}
		PreUserManger.getPreUserManger().setMyPredictScore("" + SubjectId, myPredictScore);
	}

	public void setSubjectScore(int subjectScore) {
		mTotalScore = subjectScore;
		tv_total_score.setText("/" + mTotalScore + "分");
		String subjectID = String.valueOf(SubjectId);
		PreUserManger.getPreUserManger().setSubjectScore(subjectID, subjectScore);
	}

	public void setDataJson(String content) {
		DataJson = content;
		PreUserManger.getPreUserManger().setDataJeson("" + SubjectId, content);
	}

	/**
	 * Clears every pending message and callback on mHandler, which cancels the auto slide and also
	 * any message it still holds.
	 */
	private void releaseAutoScroll() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Sliding is stopped on both view and fragment teardown, so the handler does not move the
	 * strip after its views are gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseAutoScroll();
	}

	/**
	 * Posts one slide after 3000 ms. It does not clear earlier posts; callers that need a single
	 * pending slide call releaseAutoScroll first, as the scroll listener does.
	 */
	private void startAutoScroll() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
		}
	}

	/**
	 * Pages one ImageView per ad. getCount is the real ad count. With more than one ad, a position
	 * is mapped through LoopPagerAdapterWrapper: getVirtual gives the cache key and getReal gives
	 * the ad index. With one ad the raw position serves as both.
	 */
	class LoopViewPagerAdapter extends PagerAdapter {

		private SparseArray<ImageView> views;
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher).showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher).cacheInMemory(false).cacheOnDisk(true).build();

		public LoopViewPagerAdapter(Context context) {
			super();
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			views = new SparseArray<ImageView>(mAdLists.size() + 2);
		}

		@Override
		public int getCount() {
			return mAdLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the cached view stored under the same mapped key that instantiateItem used, so
		 * add and remove always refer to the same ImageView.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int ture = position;
			if (mAdLists.size() != 1) {
				ture = LoopPagerAdapterWrapper.getVirtual(position);
			}
			container.removeView(views.get(ture));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			int ture = position;
			int real = position;
			if (mAdLists.size() != 1) {
				ture = LoopPagerAdapterWrapper.getVirtual(position);
				real = LoopPagerAdapterWrapper.getReal(position);
			}
			// A cached view is simply added back. Otherwise a new view loads its image from the
			// entry's adTitle field, while adUrl is kept as the click target. The view is cached
			// under the mapped key and added at index 0 through a ViewPagerModify cast whose
			// failure is ignored.
			ImageView imageView = views.get(ture);
			if (imageView != null) {
				container.addView(imageView, 0);
			} else {
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageView img = new ImageView(context);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				ExamApplication.imageLoader.displayImage(mAdLists.get(real).adTitle, img, Utils.optionAd);
				views.put(ture, img);
				try {
					((ViewPagerModify) container).addView(img, 0);
				} catch (Exception e) {
				}

				final int i = real;
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AdInfo info = mAdLists.get(i);
						// Taps on ads without an address do nothing. Type 27 goes to the
						// activity's live handler only for the "wannengku" package. Type 29 goes
						// to the activity's thumb handler. All other types go to the shared ad
						// router with the address, title and subject id.
						if (info.adUrl == null || "".equals(info.adUrl)) {
							return;
						}
						MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");

						if (info.adIntentType == 27) {
							String packageName = Utils.getPackageName();
							if ("wannengku".equalsIgnoreCase(packageName)) {
								mainActity.OnAdLiveClick(2);
							} else if ("wannengku".equalsIgnoreCase(packageName)) {
								mainActity.OnAdLiveClick(1);
							}
						} else if (info.adIntentType == 29) {

							((WanNengHomeActivity) getActivity()).OnBtnThumbClick();
						}else{
							AdIntentType adIntentType = new AdIntentType();
							adIntentType.adUrl = info.adUrl;
							adIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
							adIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
							Utils.startActivityFromAd(getActivity(), info.adIntentType, adIntentType, -1);
						}
					}
				});
				imageView = img;
			}
			return imageView;
		}

		/**
		 * No pager state is saved or restored; the strip is always rebuilt from mAdLists.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View view) {
		}

	}

	/**
	 * Registered in initView as the ad strip's transformer; it leaves pages unchanged.
	 */
	@Override
	public void transformPage(View view, float position) {

	}

	/**
	 * Draws each live course from mLivePlayInfoList, reusing row views through ViewHolder tags.
	 */
	class LivePlayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLivePlayInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLivePlayInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolderCahche = null;
			if (view == null) {
				viewHolderCahche = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_wnk_live_play_item, null);
				viewHolderCahche.ImHeadPhoto = (ImageView) view.findViewById(R.id.ImHeadPhone);
				viewHolderCahche.TvSubjectName = (TextView) view.findViewById(R.id.tv_subject_name);
				viewHolderCahche.TvPlayTime = (TextView) view.findViewById(R.id.tv_play_time);
				viewHolderCahche.ImPlayState = (ColorImageView) view.findViewById(R.id.Im_play_state_name);
				viewHolderCahche.TvTeacher = (TextView) view.findViewById(R.id.tv_teacher);
				viewHolderCahche.ReMain = (RelativeLayout) view.findViewById(R.id.re_main);
				viewHolderCahche.LinOrderNumber = (LinearLayout) view.findViewById(R.id.lin_order_number);
				viewHolderCahche.TvOrderNumber = (TextView) view.findViewById(R.id.tv_order_number);

				viewHolderCahche.TvAnimationAdd = (TextView) view.findViewById(R.id.live_near_animation_add);
				viewHolderCahche.TvAnimationDifference = (TextView) view.findViewById(R.id.live_near_animation_difference);
				viewHolderCahche.LinOrderLimit = (LinearLayout) view.findViewById(R.id.lin_order_Limit);
				viewHolderCahche.TvRemainNumber = (TextView) view.findViewById(R.id.tv_remain_number);
				viewHolderCahche.TvUpperLimitNumber = (TextView) view.findViewById(R.id.tv_Upper_limit_number);
				viewHolderCahche.ImOrderFull = (ImageView) view.findViewById(R.id.im_order_full);
				viewHolderCahche.tv_live_buy = (TextView) view.findViewById(R.id.tv_live_buy);
				view.setTag(viewHolderCahche);
			} else {
				viewHolderCahche = (ViewHolder) view.getTag();
			}

			final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
			final ViewHolder viewHolder = viewHolderCahche;
			viewHolderCahche.TvSubjectName.setText(livePlayInfo.getSubjectName());
			viewHolderCahche.TvPlayTime.setText(livePlayInfo.getPlayTime());
			viewHolderCahche.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());
			ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), viewHolderCahche.ImHeadPhoto, Utils.optionshead);
			viewHolderCahche.TvOrderNumber.setText("" + livePlayInfo.getBookingNum());
			viewHolderCahche.TvRemainNumber.setText("" + livePlayInfo.getRemainBookingNum());
			viewHolderCahche.TvUpperLimitNumber.setText("" + livePlayInfo.getLimitBookingNum());
			// The price is truncated to an int before the label is built, so 9.9 shows as 9.
			viewHolderCahche.tv_live_buy.setText((int) livePlayInfo.getCoursePrice() + "元约");

			// Play states 0, 1, 2, 3 and 5 each pick an icon. Other values leave the recycled row
			// as it was. When IsShowBookingNum is 0 the booked count is shown; otherwise the
			// remaining/limit block is shown. State 5 also shows the full badge and picks its icon
			// from IsBooking.
			switch (livePlayInfo.getPlayState()) {

			case 0:
				viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_unorder);
				viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
				if (livePlayInfo.getIsShowBookingNum() == 0) {
					viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				} else {
					viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
				if (livePlayInfo.getIsShowBookingNum() == 0) {
					viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				} else {
					viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
				}
				viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_order);
				break;
			case 2:
				viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
				viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
				viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_playing);
				// The playing attribute must resolve to an AnimationDrawable, or this cast throws.
				AnimationDrawable animationDrawable = (AnimationDrawable) viewHolderCahche.ImPlayState.getDrawable();
				animationDrawable.start();
				break;
			case 3:
				viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
				viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
				viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_over);
				break;
			case 5:
				viewHolderCahche.ImOrderFull.setVisibility(View.VISIBLE);
				if (livePlayInfo.getIsShowBookingNum() == 0) {
					viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				} else {
					viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
				}
				if (livePlayInfo.getIsBooking() == 0) {
					viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_unorder);
				} else {
					viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_order);
				}
				break;
            default:break;
			}
			// A paid course that is not booked and is neither playing (2) nor over (3) shows the
			// buy label instead of the state icon. The row click below uses the same test.
			if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
				viewHolderCahche.tv_live_buy.setVisibility(View.VISIBLE);
				viewHolderCahche.ImPlayState.setVisibility(View.GONE);
			} else {
				viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
				viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
			}
			// Inside the tourist gate, a full course only shows a toast. Any other course opens
			// the course detail screen, with SUCCESSEX as the request code.
			viewHolderCahche.tv_live_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(getActivity(),2, 10, new TouristManager.ClickListener() {

						@Override
						public void onClick() {
							if (livePlayInfo.getPlayState() == 5) {
								CustomToast.show(getActivity(), "预约已满~");
							} else {
								Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
								intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
								intent.putExtra("type", 1);
								intent.putExtra("flag", 3);
								startActivityForResult(intent, SUCCESSEX);
							}
						}
					});
				}
			});

			// The icon and the unpaid row click both run the state machine and then redraw, so the
			// changed counts and state appear at once.
			viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnPlayStateClick(viewHolder, livePlayInfo);
					LivePlayAdapter.this.notifyDataSetChanged();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//如果未预约，显示已预约按钮，点击的时候直接跳预约页面
					//如果已预约，去除按钮  直接进学习
					if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
						TouristManager.onClick(getActivity(),2, 10, new TouristManager.ClickListener() {

							@Override
							public void onClick() {
								Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
								intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
								intent.putExtra("type", 1);
								intent.putExtra("flag", 3);
								startActivityForResult(intent, SUCCESSEX);
							}
						});
					} else {
						OnPlayStateClick(viewHolder, livePlayInfo);
						LivePlayAdapter.this.notifyDataSetChanged();
					}
				}
			});
			
			return view;
		}
	}

	class ViewHolder {
		ImageView ImHeadPhoto;
		TextView TvSubjectName;
		TextView TvPlayTime;
		ColorImageView ImPlayState;
		TextView TvTeacher;
		TextView tv_live_buy;
		RelativeLayout ReMain;
		LinearLayout LinOrderNumber;
		LinearLayout LinOrderLimit;
		TextView TvOrderNumber;
		TextView TvRemainNumber;
		TextView TvUpperLimitNumber;
		TextView TvAnimationAdd;
		TextView TvAnimationDifference;
		ImageView ImOrderFull;
	}

	/**
	 * Reports a booking change to the server; callers pass flag 0 after booking and 1 after
	 * cancelling. The local counters were already changed, and a failure is only printed.
	 */
	class OrderCurserRunnable implements Runnable {
		LivePlayInfo livePlayInfo;
		int flag;

		public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
			this.livePlayInfo = livePlayInfo;
			this.flag = flag;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String format = getString(R.string.url_zhibo_booking);
			String url = String.format(format, livePlayInfo.getCourseID(), flag);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.v("OrderCurser", "Success");
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Offers to book a paid course the user tried to watch without booking. Only the right button
	 * acts, opening the course detail through the tourist gate.
	 */
	public void showCancelDialog(final LivePlayInfo livePlayInfo) {

		new DialogUtils(getActivity(),2, "您未预约此课程,现在预约马上可观看直播!", new String[] { "遗憾错过", "立即观看" }, false, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				TouristManager.onClick(getActivity(),2, 0, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
						intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
						intent.putExtra("type", 1);
						intent.putExtra("flag", 3);
						startActivityForResult(intent, SUCCESSEX);
					}
				});
			}
		});
	}

	/**
	 * Each tap moves the course through its states inside a TouristManager gate. The local counts
	 * change at once, the server call follows, and the list is redrawn by the caller. Start and
	 * end times are in milliseconds.
	 */
	private void OnPlayStateClick(final ViewHolder viewHolderCahche, final LivePlayInfo livePlayInfo) {

		if (livePlayInfo.getPlayState() == 0) {
			boolean flag = true;
			// Before start, the tap books the course. The booked count goes up and the remaining
			// count goes down. The course becomes full (5) when the remaining count reaches 0 and
			// the limit is not 0; otherwise it becomes booked (1). Example: remaining 1 with limit
			// 50 drops to 0, so the state is 5. A limit of 0 never makes a course full.
			if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {//如果当前的时间小于开始时间
				TouristManager.onClick(getActivity(),2, 0, flag,
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
								viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
									}
								}, 1000);

								CustomToast.show(getActivity(), "预约成功");
								livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
								livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
								livePlayInfo.setIsBooking(1);
								if (livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0) {//如果剩余预约人数小于等于0并且上限人数不等于0
									livePlayInfo.setPlayState(5);
								} else {
									livePlayInfo.setPlayState(1);
								}
								Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
							}
						}, 2);
			} else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
				TouristManager.onClick(getActivity(),2, 0, flag, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						CustomToast.show(getActivity(), "直播已结束,无法为您预约");
						livePlayInfo.setPlayState(3);
					}
				}, 2);

			} else {
				flag = TouristManager.mTotalLiveNum > TouristManager.mLiveNum ? false : true;
				TouristManager.onClick(getActivity(),2, 8, flag, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						livePlayInfo.setPlayState(2);
						IntentLivePlay(livePlayInfo);
					}
				}, 2);
			}
		} else if (livePlayInfo.getPlayState() == 1) {
			TouristManager.onClick(getActivity(),2, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					// For a booked course (1), a paid one only gets a toast. A free one is
					// unbooked: the counts are reversed, the state and IsBooking go back to 0, and
					// a cancel is sent.
					if(livePlayInfo.getCoursePrice() > 0){
						CustomToast.show(getActivity(), "您已预约~");
					}else{
						viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
						viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
							}
						}, 1000);
						CustomToast.show(getActivity(), "预约已取消");
						livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
						livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
						livePlayInfo.setPlayState(0);
						livePlayInfo.setIsBooking(0);
						Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
					}
				}
			}, 2);
		} else if (livePlayInfo.getPlayState() == 2) {
			boolean flag = TouristManager.mTotalLiveNum > TouristManager.mLiveNum ? false : true;
			TouristManager.onClick(getActivity(), 2, 8, flag, new TouristManager.ClickListener() {
				@Override
				public void onClick() {

					// While playing, the end time is checked again first. A paid course that is
					// not booked gets the booking dialog; anything else enters the room.
					if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
						CustomToast.show(getActivity(), "直播已结束");
						livePlayInfo.setPlayState(3);
					} else if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
						showCancelDialog(livePlayInfo);
					} else {
						IntentLivePlay(livePlayInfo);
					}
				}
			}, 2);
		} else if (livePlayInfo.getPlayState() == 3) {
			TouristManager.onClick(getActivity(),2, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					CustomToast.show(getActivity(), "直播已结束");
				}
			}, 2);
		} else if (livePlayInfo.getPlayState() == 5) {
			TouristManager.onClick(getActivity(),2, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					// For a full course (5), only a booked free course is cancelled, as in state
					// 1. A booked paid course gets a toast, and an unbooked one is told the course
					// is full.
					if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
						viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
						viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
							}
						}, 1000);
						CustomToast.show(getActivity(), "预约已取消");
						livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
						livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
						livePlayInfo.setPlayState(0);
						livePlayInfo.setIsBooking(0);
						Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
					} else if (livePlayInfo.getIsBooking() == 1) {
						CustomToast.show(getActivity(), "您已预约~");
					} else {
						CustomToast.show(getActivity(), "预约已满");
					}
				}

			}, 2);
		}
	}

	/**
	 * A course that requires booking to join blocks entry when not booked. Otherwise it opens
	 * either the web page or the native player, depending on OpenWebAndroid.
	 */
	private void IntentLivePlay(LivePlayInfo mLivePlayInfo) {
		if (mLivePlayInfo.getIsBooking() == 0 && mLivePlayInfo.getIsBookingJoinRoom() == 1) {
			CustomToast.show(getActivity(), "抱歉，您未预约！");
		} else {
			MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
			if (mLivePlayInfo.isOpenWebAndroid()) {
				startWebLive(mLivePlayInfo);
			} else {
				Intent intent = new Intent();
				intent.putExtra("Flag", true);
				intent.putExtra("liveinfo", mLivePlayInfo);
				intent.setClass(getActivity(), PlayerLiveActivity.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * Uses the nickname, or the user name when the nickname is empty. For a value that
	 * Utils.isPhone1 accepts, only the first 3 characters and characters 7 to 10 are kept:
	 * "abcdefghijk" becomes "abc****hijk". A shorter value makes substring throw; the exception is
	 * printed and the name stays unmasked.
	 */
	private void startWebLive(LivePlayInfo mLivePlayInfo) {
		String userName = ExamApplication.getAccountInfo().nickName;
		if("".equals(userName)) {
			userName = ExamApplication.getAccountInfo().userName;
		}
		boolean isPhone = Utils.isPhone1(userName);
		if(isPhone){
			try {
				userName = userName.substring(0, 3)+ "****"+userName.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Intent intent = new Intent();
		intent.putExtra("Type", "Live");
		intent.putExtra("Title", mLivePlayInfo.getShortSlogan());
		intent.putExtra("Url", mLivePlayInfo.getLiveUrl()+"?nickName="+userName);
		intent.setClass(getActivity(), WebviewActivity.class);
		startActivityForResult(intent, SUCCESSEX);
	}
	/**
	 * Walks the list only until the first course whose state is neither 3 nor 5; it changes no
	 * state.
	 */
	protected void refreshBtnState() {
		for (int i = 0; i < mLivePlayInfoList.size(); i++) {
			LivePlayInfo livePlayInfo = (LivePlayInfo) mLivePlayInfoList.get(i);
			if (livePlayInfo.getPlayState() != 3 && livePlayInfo.getPlayState() != 5) {
				break;
			}
		}
	}

	public void refreshLiveList(){
		Utils.executeTask(new LiveCourseListRunnable());
	}
	/**
	 * An empty string makes onActivityCreated fetch the background. A successful fetch stores the
	 * address, and a failure stores the string "null", so in both cases it is not fetched again.
	 */
	private String mBackImageUrl = "";
	/**
	 * Message 1 clears the point row's and banner's backgrounds and removes the score box's
	 * background, so the loaded image shows through. Color.alpha(0) returns 0, which is the fully
	 * transparent color. Message 2 restores white backgrounds and the score box's themed
	 * background.
	 */
	Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mLinearPoints.setBackgroundColor(Color.alpha(0));
				mBannerPager.setBackgroundColor(Color.alpha(0));
				re_estimate_score.setBackground(null);
				
				ExamApplication.imageLoader.displayImage(mBackImageUrl, mHomeBackground,Utils.optionWannengHead);
				break;

			case 2:
				mLinearPoints.setBackgroundColor(Color.WHITE);
				mBannerPager.setBackgroundColor(Color.WHITE);
				TypedValue typedValue = new TypedValue();
				re_estimate_score.getContext().getTheme().resolveAttribute(R.attr.estimate_score_bg, typedValue, true);
				re_estimate_score.setBackgroundResource(typedValue.resourceId);
				mBackImageUrl  = "null";
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * Opens the class list as a full-size, focusable popup below the label. Touching its content
	 * closes it; returning false still lets the list handle the touch. The arrow points up while
	 * the popup is open and back down on dismiss.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wanneng_home_exercise_type, null);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		popupWindow = new PopupWindow(contentView, width, height, true);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				mArrowRight4.setImageResource(R.drawable.new_arrow_down_gray);
			}
		});
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paren, View view, int position, long id) {
				// Only the tapped class keeps isChoice. It becomes the global class type and the
				// label text, and all three child pages reload for it after the popup closes.
				for (int i = 0; i < mWannengChapterTypeList.size(); i++) {
					mWannengChapterTypeList.get(i).isChoice = false;
				}
				mWannengChapterTypeList.get(position).isChoice=true;
				ExamApplication.currentClassType = mWannengChapterTypeList.get(position).ClassID;
	    		mJingjiangText.setText(mWannengChapterTypeList.get(position).ClassName);
				popupWindow.dismiss();
		    	if (framgent_tuhao != null) {
					framgent_tuhao.switchLoad();
				}
				if (framgent_zuixin != null) {
					framgent_zuixin.switchLoad();
				}
				if (fragment_exercise != null) {
					fragment_exercise.switchLoad();
				}

			}
		});
		mArrowRight4.setImageResource(R.drawable.new_arrow_up_gray);
		listView.setAdapter(chapterTypeAdapter);

		// Gives the popup a non-null background, which PopupWindow needs on older Android releases
		// to close on an outside touch or Back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);
		
	}
	/**
	 * 获取章节类别列表
	 * */
	class GetChapterTypeRunnable implements Runnable {
		@Override
		public void run() {
			StringBuffer sbHtml = new StringBuffer(); // 拼接链接
			sbHtml.append(ExamApplication.getInstance().getString(R.string.url_GetExercise_Type)+"?SubjectId="+SubjectId);
			try {
				HttpDownload download = new HttpDownload(sbHtml.toString());
				JSONObject jobj = new JSONObject(download.getContent());
				mWannengChapterTypeList.clear();
				int state = jobj.getInt("S");
				if (state == 1) {
					JSONArray jArray = jobj.optJSONArray("result");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = (JSONObject) jArray.get(i);
						WannengChapterTypeBean wannengChapterTypeBean = new WannengChapterTypeBean();
						wannengChapterTypeBean.ClassID = obj.optInt("ClassID");
						wannengChapterTypeBean.ClassName = obj.optString("ClassName");
						wannengChapterTypeBean.OrderNum = obj.optInt("OrderNum");
						mWannengChapterTypeList.add(wannengChapterTypeBean);
						if(i==0){
							wannengChapterTypeBean.isChoice=true;
						}else{
							wannengChapterTypeBean.isChoice=false;
						}
						
					}
					handler.sendEmptyMessage(20);
				} else {
					handler.sendEmptyMessage(21);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(21);
				e.printStackTrace();
			}
		}
	}
}
