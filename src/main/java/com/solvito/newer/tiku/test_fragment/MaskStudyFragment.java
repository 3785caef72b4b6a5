/*
 * Builds a study home screen: a predicted-score card, practice and record entry tiles, three tabs
 * over an inner pager, a looping ad banner, a top notice bar and two draggable floating buttons.
 * onCreateView and initView find the views and attach listeners. onActivityCreated then wires the
 * tab buttons and the small two-page banner. Network work runs in Runnables passed to
 * Utils.executeTask, and each one hands its result to mHandlerAd on the main thread, where the ad
 * list is rebuilt or the notice logic runs. mHandler drives banner auto-advance by reposting its
 * own message. Notice tap counts are stored as JSON in SharedPreferences, one entry per notice.
 */
package com.solvito.newer.tiku.test_fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapter;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.bean.Response;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.NewPaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.PastExamExplainActivity;
import com.solvito.newer.tiku.test_activity.RecordsActivity;
import com.solvito.newer.tiku.tools.NewCouponDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.MotionEventInfo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskStudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {
	/**
	 * Index of the selected tab: 0, 1 or 2. The btn_first, btn_second and btn_third clicks set it.
	 * setMode uses it to recolour the tabs, and setScrollableView uses it to choose which child
	 * list the panel scrolls.
	 */
	private int currentTag = 0;
	private View mainView;
	private ViewPager mViewPager, mBannerPager;
	private RelativeLayout mExerciseLayout;
	private ColorButton mBtnTodayLive;
	private ColorButton mBtnNearLive;
	private ColorButton mBtnExercise;
	private ColorTextView mTvTodayLive;
	private ColorImageView new_chapter_hot_icon;
	private ColorTextView mTvNearLive;
	private ColorTextView mLineExercise;
	/**
	 * Fragments served by MyPagerAdapter. initData sets it to a new empty list.
	 */
	private ArrayList<Fragment> list = null;
	private MaskHomeActivity mainActity;
	private LayoutInflater inflater;
	private BannerAdapter pagerAdapter;
	/**
	 * Entries shown by BannerAdapter. updatePanelHeight compares its size with 8, so it also
	 * changes the panel height.
	 */
	private List<SlidingMenuContentInfo> listMockInfoList = new ArrayList<SlidingMenuContentInfo>();

	private View mViewCell1, mViewCell2, mViewCell3, mViewCell4, mViewCell5, mViewCell6;
	private View mImage1, mImage2, mImage3, mImage4;
	private View mVipView;
	private View mViewSmall;
	private View mNotifyHeaderFloat;
	private NotifyMessage mNotifyMessage;
	TextView mNotifyTitleView;
	private RelativeLayout re_estimate_score;
	private LinearLayout lin_Sliding;

	/**
	 * Raw Y of the ACTION_DOWN on either floating button. ACTION_UP compares it with the release
	 * point to tell a tap from a drag. Both button listeners share this field and oldX.
	 */
	private int _oldY;

	private TextView tv_estimate_score, tv_total_score;
	/**
	 * Height handed in through setList. updatePanelHeight subtracts the banner band and the score
	 * card from it.
	 */
	int contentHeight;

	private LinearLayout mLinearPoints;
	private int maxheight;

	/**
	 * A negative value means there is no prediction yet, and the label then shows "?". Any value
	 * of zero or above is shown as a number.
	 */
	private int mEstimateScore;
	private int mTotalScore;

	private ImageView mClose;
	/**
	 * what-code for banner auto-advance. While the banner is idle, the message is posted again
	 * every VIEWPAGER_AUTO_SLIDE_DELAY_TIME ms (3000).
	 */
	private static final int VIEWPAGER_AUTO_SLIDE = 1001;
	private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;

	private LoopViewPager loopViewPager;
	private EnableChildSlideFrameLayout homeHeaderView;

	private ColorImageView mIvPoint, mIvPoint2;

	private ImageView mGroupBook;// 群 ...小能回复
	private ImageView mNewCoupon;// 新人优惠券
	private DisplayMetrics dm;
	/**
	 * Raw coordinates of the previous touch event on a floating button. Each ACTION_MOVE moves the
	 * view by the difference from these values and then overwrites them.
	 */
	private int lastX;
	private int lastY;
	private int oldX;
	private int oldY;
	private int newX;
	private int newY;
	private int oldMoveY;
	private int relPos;
	private SlidingUpPanelLayout mLayout;// 最外层
	private ChapterVedioFragment framgent_tuhao;// 图豪
	private ChapterHandoutFragment framgent_zuixin;// 最新
	private ChapterExerciseFragment fragment_exercise;//练习
	private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();

	/**
	 * what-codes for mHandlerAd. NOTIFY_MESSAGE, declared below, arrives on the same handler.
	 */
	private final int Adsuccess = 0x111;
	private final int AdFail = 0x112;
	private final int AdsuccessDel = 0x222;

	private int mMiddleBannerWidth;
	private int mMiddleBannerHeight;
	private LinearLayout ll_dots;
	private float mMinBannerScale = 0.95f;
	private LoopViewPagerAdapter mLoopViewPagerAdapter;// 左右话的ad对象

	private final int NOTIFY_MESSAGE = 2;

	/**
	 * Real index of the selected banner page. onPageSelected updates it, requestAd resets it to 0,
	 * the close button uses it to choose which ad to drop, and refresh uses it to restore the
	 * page.
	 */
	private int mCurrentItem = 0;

	/**
	 * Id of the ad most recently closed. The close click writes it on the main thread, and
	 * DelAdTagRunnable reads it later on a background thread.
	 */
	private int mAdId;
	/**
	 * Set when a notice header is scheduled and cleared by hideNotifyHeader. While it is true,
	 * processNotifyMessage updates mNotifyMessage but does not schedule another header.
	 */
	private boolean notifyIsShowing = false;

	/**
	 * Created on the thread that builds the fragment, so messages run there. Each
	 * VIEWPAGER_AUTO_SLIDE message moves one real page forward and posts the next one. The loop
	 * runs until releaseAutoScroll clears the queue, or until an exception skips the repost. With
	 * exactly one ad nothing moves and nothing is reposted.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case VIEWPAGER_AUTO_SLIDE:
					if (loopViewPager != null && mAdLists != null && mAdLists.size() != 1)
						try {
							int index = loopViewPager.getCurrentRealItem();
							loopViewPager.setCurrentRealItem(++index);
							mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
						} catch (Exception e) {

						}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Extra gate on vibration in showNotifyHeader. No code in this class assigns it, so it keeps
	 * its initial value.
	 */
	private boolean t_vibrator = true;
	private MyPagerAdapter myPagerAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActity = (MaskHomeActivity) getActivity();
		initData();
		executeControl();
	}

	/**
	 * The fetch result comes back through mHandlerAd as NOTIFY_MESSAGE and goes to
	 * processNotifyMessage.
	 */
	public void getNotifyMessage() {
		Utils.executeTask(new GetHomeMessageNotify());
	}

	/**
	 * Returns without showing anything when the fragment has no activity or the notice has used up
	 * its display count. Otherwise it shows the header after delay seconds: a delay of 3 posts
	 * after 3000 ms. The new Handler binds to the calling thread's looper. The callers here run
	 * from mHandlerAd on the main thread.
	 */
	public void showNotifyHeader(final NotifyMessage notifyMessage, final boolean isVibrator, final int delay) {
		if (null == mainActity) {
			return;
		}
		if (notifyMessage.getLocalTapCount() >= notifyMessage.getDisplayMaxCount()) {
			return;
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// Visibility is checked when the Runnable runs, not when it is scheduled. If the
				// fragment is hidden during the delay, the header still becomes visible but there
				// is no 500 ms vibration or shake.
				if (isVibrator && MaskStudyFragment.this.isVisible() && t_vibrator) {
					Vibrator vibrator = (Vibrator) mainActity.getSystemService(mainActity.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
					shakeAnimation(mNotifyTitleView, 2.5f).start();
				}
				TextView textMessageTitle = (TextView) mNotifyHeaderFloat.findViewById(R.id.text_message_title);
				textMessageTitle.setText(notifyMessage.getNoticeName());
				mNotifyHeaderFloat.setVisibility(View.VISIBLE);
			}
		}, delay * 1000);

	}

	/**
	 * Does nothing unless the fragment is attached and visible. In that case notifyIsShowing also
	 * stays true, and later notices are not scheduled.
	 */
	public void hideNotifyHeader() {
		if (mainActity != null && this.isVisible()) {
			mNotifyHeaderFloat.setVisibility(View.GONE);
			notifyIsShowing = false;
		}
	}

	/**
	 * Must run after initView, because the three tab buttons come from there.
	 */
	private void initData() {
		list = new ArrayList<Fragment>();
		mBtnExercise.setOnClickListener(this);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
	}

	/**
	 * Maps 1 to page 0 and 2 to page 1. Any other value, including 0, also selects page 0.
	 */
	public void setClassTypePage(int ClassType) {
		if (ClassType == 1) {
			mViewPager.setCurrentItem(0);
		} else if (ClassType == 2) {
			mViewPager.setCurrentItem(1);
		} else {
			mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Waits 500 ms and then gives the panel the list of the current tab as its scrolling child.
	 * Tab 2 leaves the panel unchanged. Posting on mHandlerAd means releaseAutoScroll, which
	 * clears only mHandler, does not cancel it.
	 */
	public void setScrollableView() {
		mHandlerAd.postDelayed(new Runnable() {
			public void run() {
				if (mLayout != null) {
					if (currentTag == 0) {
						mLayout.setScrollableView(framgent_tuhao.mMyListView);
					} else if (currentTag == 1) {
						mLayout.setScrollableView(framgent_zuixin.mMyListView);
					}
				}
			}
		}, 500);
	}

	/**
	 * The height is half the screen width minus 10 dp. For a 1080 px screen where 10 dp is 30 px,
	 * that gives 540 - 30 = 510 px.
	 */
	private void executeControl() {

		pagerAdapter = new BannerAdapter(inflater, mainActity, listMockInfoList);

		ViewGroup.LayoutParams layoutParams = mBannerPager.getLayoutParams();
		layoutParams.height = BaseUtils.getScreenWidth() / 2 - PixelsUtil.dip2px(mainActity, 10);
		mBannerPager.setLayoutParams(layoutParams);

		mBannerPager.setAdapter(pagerAdapter);
		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// There are only two indicator dots. Page 0 lights the first one, and every other
				// page lights the second.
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

	}

	/**
	 * Returns early when the fragment is detached or no notice has arrived yet. The AppNotice
	 * carries the notice id, parent id, message name and type 31, and is passed as a Serializable
	 * under "msg" with a SourceType extra of 10.
	 */
	private void jumpToNotifyPage(NotifyMessage notifyMessage) {
		if (getActivity() == null || notifyMessage == null) {
			return;
		}
		AppNotice appNotice = new AppNotice();
		appNotice.ID = notifyMessage.getNoticeId();
		appNotice.SubjectParentId = notifyMessage.getSubjectParentId();
		appNotice.type = 31;
		appNotice.MsgName = notifyMessage.getMsgName();
		Intent NotificationInfoIntent = new Intent(getActivity(), NotificationInfoActivity.class);
		Bundle NotifBundle = new Bundle();
		NotifBundle.putSerializable("msg", appNotice);
		NotificationInfoIntent.putExtras(NotifBundle);
		NotificationInfoIntent.putExtra("SourceType",10);
		getActivity().startActivity(NotificationInfoIntent);
		getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * The layout is inflated with no parent. Cached scores are read per subject id, so the card
	 * shows the last values stored by setMyPredictScore and setSubjectScore. The inflater is kept
	 * for executeControl and setList, and initView runs last so the views found here already
	 * exist.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_fragment_study_mask, null);
		lin_Sliding = (LinearLayout) mainView.findViewById(R.id.lin_Sliding);
		re_estimate_score = (RelativeLayout) mainView.findViewById(R.id.re_estimate_score);
		mLinearPoints = (LinearLayout) mainView.findViewById(R.id.ll_switch_points);
		mIvPoint = (ColorImageView) mainView.findViewById(R.id.iv_point);
		mIvPoint2 = (ColorImageView) mainView.findViewById(R.id.iv_point_gray);
		tv_estimate_score = (TextView) mainView.findViewById(R.id.tv_estimate_score);
		tv_total_score = (TextView) mainView.findViewById(R.id.tv_total_score);
		mNotifyTitleView = (TextView) mainView.findViewById(R.id.text_message_title);

		mViewCell1 = mainView.findViewById(R.id.ll_mask_cell_1);
		mViewCell2 = mainView.findViewById(R.id.ll_mask_cell_2);
		mViewCell3 = mainView.findViewById(R.id.ll_mask_cell_3);
		mViewCell4 = mainView.findViewById(R.id.ll_mask_cell_4);
		mViewCell5 = mainView.findViewById(R.id.ll_mask_cell_5);
		mViewCell6 = mainView.findViewById(R.id.ll_mask_cell_6);

		mImage1 = mainView.findViewById(R.id.image_mask_1);
		mImage2 = mainView.findViewById(R.id.image_mask_2);
		mImage3 = mainView.findViewById(R.id.image_mask_3);
		mImage4 = mainView.findViewById(R.id.image_mask_4);

		mVipView = mainView.findViewById(R.id.image_vip);
		mViewSmall = mainView.findViewById(R.id.rl_mask_small);

		mViewCell1.setOnClickListener(this);
		mViewCell2.setOnClickListener(this);
		mViewCell3.setOnClickListener(this);
		mViewCell4.setOnClickListener(this);
		mViewCell5.setOnClickListener(this);
		mViewCell6.setOnClickListener(this);

		mImage1.setOnClickListener(this);
		mImage2.setOnClickListener(this);
		mImage3.setOnClickListener(this);
		mImage4.setOnClickListener(this);
		// mVipView and mViewSmall share the same action. TouristManager.onClick is given a
		// callback, and the live-course activity starts only when that callback runs.
		mVipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
						startActivity(new Intent(getActivity(), LiveVodMainActivity.class));
					}
				}, -1);
			}
		});
		mViewSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
						startActivity(new Intent(getActivity(), LiveVodMainActivity.class));
					}
				}, -1);
			}
		});

		mNotifyHeaderFloat = mainView.findViewById(R.id.top_notify_float);
		// The steps run in order: open the detail page, add one to the stored tap count and mark
		// the last launch as a click, then hide the header. processNotifyMessage reads that stored
		// flag the next time the same notice arrives.
		mNotifyHeaderFloat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "home_notice");
				jumpToNotifyPage(mNotifyMessage);
				reduceNotifyMessageTapCount(mNotifyMessage);
				hideNotifyHeader();
			}
		});

		mTotalScore = PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(ExamApplication.getSubjectID()));
		mEstimateScore = PreUserManger.getPreUserManger().getMyPredictScore(String.valueOf(ExamApplication.getSubjectID()));
		mClose = (ImageView) mainView.findViewById(R.id.close);
		mGroupBook = (ImageView) mainView.findViewById(R.id.study_image_group);
		mNewCoupon = (ImageView) mainView.findViewById(R.id.study_new_coupon);// 新人优惠券
		// Making the ImageViews long-clickable lets their own onTouchEvent claim the gesture. MOVE
		// and UP still reach the drag listeners even when the listener returns false on DOWN.
		mGroupBook.setLongClickable(true);
		mNewCoupon.setLongClickable(true);
		// Both branches do the same thing and need at least one ad in mAdLists. Removing the last
		// ad hides the whole header without calling refresh. Otherwise refresh rebuilds the pager.
		// For example, with 3 ads and mCurrentItem 1, ad 1 is dropped, 2 remain, and refresh
		// reopens index 1. The closed id is then reported in the background.
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
			tv_estimate_score.setText(mEstimateScore + "");
		}
		// The total is shown after a slash with the 分 suffix, for example "/100分".
		tv_total_score.setText("/" + mTotalScore + "分");

		this.inflater = inflater;
		initView();
		return mainView;

	}

	/**
	 * Finds the tab, pager and banner views and sets the tab labels. mGroupBook and mNewCoupon
	 * were found earlier in onCreateView, so initDragBtn and initNewCoupon can attach their
	 * listeners here.
	 */
	private void initView() {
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
		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);// vip上面的
		mBtnTodayLive.setText("章节课");
		mBtnNearLive.setText("讲义");
		mBtnExercise.setText("练习");
		initDragBtn();
		initNewCoupon();// 新人优惠券初始化
		// Turns gestures on the score card into panel moves or a tap. DOWN records the start Y.
		// Each MOVE sends a fixed dy of -10 (finger moving up) or +10, but only after the finger
		// is more than 2 px from the start. For example, DOWN at 800 and MOVE to 795 gives dy -10
		// and is forwarded. Returning true keeps the whole gesture on the card.
		re_estimate_score.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				int action = MotionEventCompat.getActionMasked(ev);
				Log.v("Scroll", "action :: " + action + ",lin_Sliding.getTop() :: " + lin_Sliding.getTop() + "," + lin_Sliding.getBottom());
				MotionEventInfo motionEventInfo = new MotionEventInfo();
				motionEventInfo.action = action;
				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						oldY = (int) ev.getRawY();
						oldMoveY = (int) ev.getRawY();
						// ChildUnderX is fixed at 360, and ChildUnderY is the bottom edge of
						// lin_Sliding.
						motionEventInfo.ChildUnderX = 360;//默认值360
						motionEventInfo.ChildUnderY = lin_Sliding.getBottom();
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					// CANCEL counts the same as UP. A release or cancel within 10 px of the DOWN Y
					// counts as a tap and opens the data report through the TouristManager gate.
					case MotionEvent.ACTION_UP: {
						int newYCANCEL = (int) ev.getRawY();
						if (Math.abs(newYCANCEL - oldY) < 10) {
							// 视为点击，打开数据报告
							TouristManager.onClick(getActivity(), 1, 5, true, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent.onEvent(getActivity(), "estimate_score");
									Intent intent = new Intent(getActivity(), DataReportActivity.class);
									intent.putExtra("estimateScore", mEstimateScore);
									intent.putExtra("totalScore", mTotalScore);
									intent.putExtra("SubjectId", ExamApplication.getSubjectID());
									getActivity().startActivity(intent);
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
							}, 1);

						}
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						int newY = (int) ev.getRawY();
						if (oldMoveY - newY > 0) {
							motionEventInfo.dy = -10;//默认值
						} else {
							motionEventInfo.dy = 10;
						}
						Log.v("processMoveListener", "oldMoveY - newY :: " + (oldMoveY - newY));
						oldMoveY = newY;
						if (Math.abs((newY - oldY)) > 2 && mLayout != null) {
							mLayout.processMoveListener(motionEventInfo);
						}
						break;
					}
				}

				return true;
			}
		});

		ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
		homeHeaderView = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.root);
		// Looping starts enabled. refresh turns it off for a single ad and on again in the other
		// cases. The offscreen limit keeps three pages on each side attached.
		homeHeaderView.setDisableLoop(false);
		loopViewPager = (LoopViewPager) mainView.findViewById(R.id.pager_container);
		loopViewPager.setPageTransformer(false, this);
		loopViewPager.setOnPageChangeListener(onPageChangeListener);
		loopViewPager.setOffscreenPageLimit(3);
	}

	/**
	 * The Bundle is shared by the cell launches and the callbacks add more keys to it. context is
	 * captured once, so every callback starts activities from the same activity. The record tiles
	 * pass true as the gate's fourth argument, cells 2 to 6 pass false, and cell 1 computes it.
	 */
	public void onClick(View view) {

		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		ExamApplication.setAccountInfo(accountInfo);
		final Bundle bundle = new Bundle();
		bundle.putInt("SubjectID", accountInfo.subjectId);
		final Activity context = getActivity();
		switch (view.getId()) {

			case R.id.image_mask_1:// 错题练习
				bundle.putString("DisplayTitle", "错题练习");
				TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Intent intentCuoti = new Intent(context, RecordsActivity.class);//错题练习activity入口
						intentCuoti.putExtra("type", 1);//跳转错题配置
						intentCuoti.putExtra("SubjectId", ExamApplication.getSubjectID());
						context.startActivity(intentCuoti);
						context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, 1);
				break;

			case R.id.image_mask_2:// 收藏
				bundle.putString("DisplayTitle", "收藏");
				TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(context, RecordsActivity.class);//收藏activity入口
						intent.putExtra("type", 2);//跳转收藏配置
						intent.putExtra("SubjectId", ExamApplication.getSubjectID());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, 1);
				break;

			case R.id.image_mask_3:// 历史
				bundle.putString("DisplayTitle", "历史");
				TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(context, NewPaperHistoryActivity.class);//历史活动的入口
						intent.putExtra("SubjectId", ExamApplication.getSubjectID());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, 1);

				break;

			case R.id.image_mask_4:// 笔记
				bundle.putString("DisplayTitle", "笔记");
				TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(context, RecordsActivity.class);//笔记入口activity
						intent.putExtra("type", 3);//传递参数，配置笔记页面
						intent.putExtra("SubjectId", ExamApplication.getSubjectID());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, 1);
				break;
			case R.id.ll_mask_cell_1: {// 考点智能练习
				boolean mRemind;
				// mRemind becomes true once mTotalExerciseNum is not above mExerciseNum. For
				// example, 20 and 20 gives true, and 20 and 5 gives false.
				if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
					mRemind = true;
				} else {
					mRemind = false;
				}

				bundle.putString("DisplayTitle", "考点智能练习");
				TouristManager.onClick(getContext(), 1, 5, mRemind, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(getContext(), "V3_FastIntelligent");
						// These keys are added only inside the callback, so they exist only for
						// launches the gate allows. PastExamExplainActivity opens on top when
						// getBcheckDo is false.
						bundle.putInt("ExamType", 0);
						bundle.putString("ParseMark", "FastIntelligentPaperResult");
						bundle.putBoolean("tag", true);
						IntentUtil.startDisplayPapersAcitvity(getContext(), bundle);
						if (!ExamApplication.getBcheckDo()) {
							context.startActivity(new Intent(context, PastExamExplainActivity.class));
						}
					}
				}, 1);
				break;
			}
			case R.id.ll_mask_cell_2: {// 章节智能练习
				bundle.putString("DisplayTitle", "章节智能练习");
				TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(context, "V3_SpecialIntelligence");
						IntentUtil.startSpacialExamActivity(context, bundle);
					}
				}, 1);
				break;
			}
			case R.id.ll_mask_cell_3: {// 真题模考练习
				bundle.putString("DisplayTitle", "真题模考练习");
				TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(context, "V3_PaperRealIntelligent");
						IntentUtil.startPastExamAxtivity(context, bundle);
					}
				}, 1);
				break;
			}
			case R.id.ll_mask_cell_4: {// 巩固智能练习
				bundle.putString("DisplayTitle", "巩固智能练习");
				TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(context, "V3_SimulationPaper");
						IntentUtil.startSimulationPaperActivity(context, bundle);
					}
				}, 1);
				break;
			}
			case R.id.ll_mask_cell_5: {// 教材同步练习
				bundle.putString("DisplayTitle", "教材同步练习");
				TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(context, "V3_SyncBook");
						IntentUtil.startAsyncBookAcitvity(context, bundle);
					}
				}, 1);
				break;
			}
			case R.id.ll_mask_cell_6: {// 高频题库练习
				bundle.putString("DisplayTitle", "高频题库练习");
				TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(context, "V3_ErrorHighFrequency");
						IntentUtil.startHighFrequencyActivity(context, bundle);
					}
				}, 1);
				break;
			}
			// Each tab button records its index, recolours the tabs, and then moves the inner
			// pager to the same index.
			case R.id.btn_first:// 章节课
				MobclickAgent.onEvent(getActivity(), "V3_study_click_vadio");
				currentTag = 0;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.btn_second:
				MobclickAgent.onEvent(getActivity(), "V3_study_click_handout");// 讲义
				currentTag = 1;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;

			case R.id.btn_third:// 练习
				MobclickAgent.onEvent(getActivity(), "V3_study_click_exercise");
				currentTag = 2;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;

		}
	}

	/**
	 * The selected tab's text and underline use new_wenzi_cheng. The other tabs use new_wenzi_shen
	 * text with a new_fenge_line underline. Any currentTag other than 0 to 2 leaves the colours as
	 * they were.
	 */
	void setMode() {
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);

			mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
			mLineExercise.setBackResource(R.attr.new_fenge_line);

		} else if (currentTag == 1) {// 讲义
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
	 * refresh vip header
	 */

	public void setList(List<SlidingMenuContentInfo> listMockInfoList, int height, Activity mainActity) {

		// A new adapter is built only after executeControl has created the first one. It is given
		// the list and activity passed in, and the indicator goes back to the first dot. The list
		// and height are stored either way, so updatePanelHeight uses the new values.
		if (pagerAdapter != null) {
			pagerAdapter = new BannerAdapter(inflater, mainActity, listMockInfoList);
			mBannerPager.setAdapter(pagerAdapter);
			mIvPoint.setImageRes(R.attr.new_indicator);
			mIvPoint2.setImageRes(R.attr.new_indicator_normal);
		}
		this.listMockInfoList = listMockInfoList;
		this.contentHeight = height;

		// 面板高度
		updatePanelHeight();
		// Child list fragments that exist are asked to reload.
		if (framgent_tuhao != null && framgent_zuixin != null) {
			Log.v("refreshLoad","switchLoad -- ");
			framgent_tuhao.switchLoad();
			framgent_zuixin.switchLoad();
		}

		if (fragment_exercise != null) {
			fragment_exercise.switchLoad();
		}
	}

	private void updatePanelHeight() {

		// Panel height = content height - banner band - score card. The card takes 90 dp when
		// papers are loaded and is hidden otherwise. More than 8 banner entries add 20 dp to the
		// band. For example, with content 1800, width 1080, 25 entries and 1 dp = 3 px, the result
		// is 1800 - (540 + 60) - 270 = 930.
		maxheight = 0;
		int disHight = 0;

		if (!VersionConfig.getPapersLoadedState()) {
			re_estimate_score.setVisibility(View.GONE);
			disHight = 0;
		} else {
			re_estimate_score.setVisibility(View.VISIBLE);
			disHight = 90;
		}

		if (listMockInfoList.size() > 8) {
			maxheight = contentHeight - (BaseUtils.getScreenWidth() / 2 + PixelsUtil.dip2px(mainActity, 20)) - PixelsUtil.dip2px(mainActity, disHight);
		} else if (listMockInfoList.size() <= 8) {
			maxheight = contentHeight - (BaseUtils.getScreenWidth() / 2) - PixelsUtil.dip2px(mainActity, disHight);

		}

		if (mLinearPoints != null) {
		}
		// The computed height is applied only when mLayout is set.
		if (mLayout != null) {
			mLayout.setPanelHeight(maxheight);
		}
	}

	public void requestAd() {
		// Resetting the index first makes the next refresh, after Adsuccess, open on the first ad.
		mCurrentItem = 0;
		Utils.executeTask(new GetAdListRunnable());
	}

	public void saveStatus() {
		if (framgent_tuhao != null) framgent_tuhao.saveStatus();
		if (framgent_zuixin != null) framgent_zuixin.saveStatus();
		if (fragment_exercise != null) fragment_exercise.saveStatus();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * setNewIcon, setSalsePromote and setSalseNewGone share one view, so the last call wins. The
	 * gone variant uses INVISIBLE, which keeps the icon's layout space.
	 */
	public void setNewIcon() {
		new_chapter_hot_icon.setImageRes(R.attr.new_chapter_hot_icon);
		new_chapter_hot_icon.setVisibility(View.VISIBLE);
	}

	public void setSalsePromote() {
		new_chapter_hot_icon.setImageRes(R.attr.new_sales_promotion_icon);
		new_chapter_hot_icon.setVisibility(View.VISIBLE);
	}

	public void setSalseNewGone(){
		new_chapter_hot_icon.setVisibility(View.INVISIBLE);
	}
	/**
	 * Uses the same "?" rule for negative values as onCreateView. The score is stored under the
	 * subject id string, so the next onCreateView shows it.
	 */
	public void setMyPredictScore(int myPredictScore) {
		mEstimateScore = myPredictScore;
		if (mEstimateScore < 0) {
			tv_estimate_score.setText("?");
		} else {
			tv_estimate_score.setText(mEstimateScore + "");
		}
		PreUserManger.getPreUserManger().setMyPredictScore(ExamApplication.getSubjectID() + "", myPredictScore);
	}

	/**
	 * Stores the total under the subject id string, which onCreateView reads back.
	 */
	public void setSubjectScore(int subjectScore) {
		mTotalScore = subjectScore;
		tv_total_score.setText("/" + mTotalScore + "分");
		String subjectID = String.valueOf(ExamApplication.getSubjectID());
		PreUserManger.getPreUserManger().setSubjectScore(subjectID, subjectScore);
	}

	/**
	 * 刷新ViewPager
	 */
	private void refresh() {
		// Does nothing when the fragment is not added, because getActivity would be null. A new
		// adapter is built on every call, which empties its view cache. Several ads give a
		// screen-wide looping 50 dp strip with auto-advance. One ad gives a full-width static
		// image. An empty list shrinks the pager to 0×0.
		if (!isAdded()) {
			return;
		}

		mMiddleBannerWidth = UiUtil.getScreenWidth();
		mMiddleBannerHeight = Utils.dip2px(getActivity(), 50);
		if (mAdLists.size() > 0) {// mAdLists =1 ，直接做成普通图片
			homeHeaderView.setVisibility(View.VISIBLE);
			mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
			loopViewPager.setAdapter(mLoopViewPagerAdapter);
			addDot();
			if (mAdLists.size() == 1) {
				homeHeaderView.setDisableLoop(true);

				ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(layoutParams);
				// With a single ad there is nothing to cycle, so any pending slide messages are
				// cleared.
				releaseAutoScroll();
			} else {// mAdLists大于1，并且做成循环列表
				ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
				layoutParams.width = mMiddleBannerWidth;
				layoutParams.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(layoutParams);
				// Keeps the page left by a close, or 0 after requestAd.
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
	 * 动态添加dot
	 */
	public void addDot() {
		// Adds one dot per ad, 8 dp apart with a 1 dp bottom margin, with the first dot selected.
		// A single ad gets no dots. Any exception is ignored, so the dot row may be left partly
		// built.
		try {
			ll_dots.removeAllViews();
			int size = mAdLists.size();
			if (size == 1) {
			} else {
				for (int i = 0; i < size; i++) {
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
	 * set groupBook is visible
	 */
	public void setGroupVisible(boolean isVisible) {
		// Ignored while the fragment is not added. Disabling the view also stops its drag
		// listener, because a View passes touches to its OnTouchListener only while it is enabled.
		if (isAdded()) {
			mGroupBook.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			mGroupBook.setEnabled(isVisible);
		}

	}

	/**
	 * set new person couponVisible is visible or money
	 */
	private int newCouponMoney;

	/**
	 * A NewCouponDialog is created on every call while the fragment is added and isVisible is
	 * true.
	 */
	public void setnewCouponVisible(boolean isVisible, int money) {
		// newCouponMoney is kept so that a later tap on the floating button, handled in
		// initNewCoupon, opens the dialog with the same amount.
		if (isAdded()) {
			mNewCoupon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			mNewCoupon.setEnabled(isVisible);
			newCouponMoney = money;
			if (isVisible) {
				new NewCouponDialog(getActivity(), newCouponMoney);
			}
		}

	}

	/**
	 * onPageSelected treats the position as a dot index. mCurrentItem changes only when a dot
	 * exists at that position, so with a single ad and no dots it stays as it was. Idle restarts
	 * auto-advance, and dragging or settling stops it.
	 */
	ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {// index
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
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					startAutoScroll();
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
				case ViewPager.SCROLL_STATE_SETTLING:
					releaseAutoScroll();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * removeCallbacksAndMessages(null) clears everything queued on mHandler, not just slide
	 * messages. mHandlerAd is not touched.
	 */
	private void releaseAutoScroll() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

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
	 * Queues one slide 3000 ms ahead. The handler then reposts it to keep the loop going.
	 */
	private void startAutoScroll() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
		}
	}

	/**
	 * 获取广告tag
	 *
	 */
	class GetAdTagRunnable implements Runnable {
		/**
		 * Builds the URL from the subject parent, subject id and user id. MsgCode 1 posts
		 * Adsuccess with a single AdInfo, not a list. The handler's instanceof check then skips
		 * the list update and only calls refresh. Any other code, or an exception, posts nothing.
		 */
		public GetAdTagRunnable() {
		}

		public void run() {
			if (MaskStudyFragment.this.isAdded()) {
				String url = String.format(getString(R.string.url_ad), VersionConfig.getSubjectParent() + "", ExamApplication.getAccountInfo().subjectId + "", ExamApplication.getAccountInfo().userId + "");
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
	}

	/**
	 * Background fetch of the banner list. It collects only the entries whose IsDel is 0 into a new
	 * list. It then posts Adsuccess with that list when at least one entry is kept. It posts AdFail
	 * on an empty list, when MsgCode is not 1, or on any exception.
	 */
	class GetAdListRunnable implements Runnable {
		public GetAdListRunnable() {
		}

		public void run() {
			// Nothing is fetched or posted when the fragment is not added, so the banner keeps its
			// current state.
			if (MaskStudyFragment.this.isAdded()) {
				String url = getString(R.string.url_ad_list);
				try {
					Thread.sleep(100);

					HttpDownload download = new HttpDownload(url);
					String content = download.getContent();
					JSONObject jobj = new JSONObject(content);
					int msgCode = jobj.getInt("MsgCode");
					if (msgCode == 1) {

						JSONArray jsonArray = jobj.getJSONArray("AdList");

						// Entries are parsed into a local list, and mAdLists is replaced on the
						// main thread when the Adsuccess message arrives.
						ArrayList<AdInfo> adList = new ArrayList<AdInfo>();
						if (jsonArray != null && jsonArray.length() != 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								AdInfo info = new AdInfo();
								JSONObject obj = jsonArray.getJSONObject(i);
								info.adId = obj.optInt("ADId");
								info.adTitle = obj.optString("ADTitle");
								info.isDel = obj.optInt("IsDel");
								info.adUrl = obj.optString("Url");
								info.adIntentType = obj.optInt("ADType");
								info.HeadMasterId = obj.optInt("HeadMasterId");
								info.CourseId = obj.optString("CourseId");
								if (info.isDel == 0) {
									adList.add(info);
								}
							}
							if (adList.size() == 0) {
								mHandlerAd.sendEmptyMessage(AdFail);
							} else {
								Message msg = new Message();
								msg.what = Adsuccess;
								msg.obj = adList;
								mHandlerAd.sendMessage(msg);
							}

						} else {// 没有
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
	}

	/**
	 * 标记广告tag
	 *
	 */
	class DelAdTagRunnable implements Runnable {
		/**
		 * Sends UserId and the last closed ADId as key/value maps to the delete URL. The result is
		 * only logged: the ad was already removed from mAdLists, and a failure leaves the local
		 * list as it is.
		 */
		public DelAdTagRunnable() {
		}

		public void run() {

			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIdMap = new HashMap<String, String>();
			UserIdMap.put("key", "UserId");
			UserIdMap.put("value", ExamApplication.getAccountInfo().userId + "");
			list.add(UserIdMap);

			HashMap<String, String> adIdMap = new HashMap<String, String>();
			adIdMap.put("key", "ADId");
			adIdMap.put("value", mAdId + "");
			list.add(adIdMap);

			try {
				Log.v("strRusult", "URL = " + getString(R.string.url_ad_del) + ",userId+" + ExamApplication.getAccountInfo().userId + ",ADId+" + mAdId);
				String strRusult = HttpUtil.post(getString(R.string.url_ad_del), list);
				Log.v("strRusult", "strRusult = " + strRusult);
				JSONObject jsonRes = new JSONObject(strRusult);
				if (jsonRes.getInt("MsgCode") == 1) {
					Log.d("exam8", "广告删除成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loop adapter for the banner. getCount returns the real ad count, and LoopPagerAdapterWrapper
	 * maps pager positions. ImageViews are cached per virtual position in a SparseArray sized for
	 * the ads plus two extra slots, so pages that scroll back in are reused, not rebuilt.
	 */
	class LoopViewPagerAdapter extends PagerAdapter {

		private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher)
				.showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher).cacheInMemory(false).cacheOnDisk(true).build();
		private SparseArray<ImageView> views;
		private Context context;
		private ImageLoader imageLoader;

		public LoopViewPagerAdapter(Context context) {
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			views = new SparseArray<ImageView>(mAdLists.size() + 2);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mAdLists.size();
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With more than one ad, the position is split into a virtual slot for the cache and a
			// real index into mAdLists. With one ad both equal the position. A cached view is
			// re-added as it is. Otherwise a new FIT_XY image is loaded, using the adTitle field
			// as the image URI.
			int virtualPos = 0;
			int realPos = 0;
			if (mAdLists.size() != 1) {
				virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
				realPos = LoopPagerAdapterWrapper.getReal(position);
			} else {
				virtualPos = realPos = position;
			}

			ImageView imageView = views.get(virtualPos);

			if (imageView != null) {
				container.addView(imageView, 0);
			} else {
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageView img = new ImageView(context);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);

				ExamApplication.imageLoader.displayImage(mAdLists.get(realPos).adTitle, img, Utils.optionAd);

				views.put(virtualPos, img);
				// If the container is not a ViewPagerModify, the add is skipped silently, but the
				// view is still cached and returned.
				try {
					((ViewPagerModify) container).addView(img, 0);
				} catch (Exception e) {

				}

				// The real index is captured so each page opens its own ad. The click does nothing
				// when adUrl is empty. Types 27, 29 and 37 have their own handling, and every
				// other type goes through Utils.startActivityFromAd with the account's title and
				// subject.
				final int i = realPos; // final 修饰的
				img.setOnClickListener(new View.OnClickListener() {// 点击监听事件
							@Override
							public void onClick(View v) {
								AdInfo info = mAdLists.get(i);
								if (info.adUrl != null && !"".equals(info.adUrl)) {
									MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");
									if (info.adIntentType == 27) {
										mainActity.OnAdLiveClick(1);// 跳转直播

									} else if (info.adIntentType == 29) {
										((MaskHomeActivity) getActivity()).OnBtnThumbClick();
									} else if (info.adIntentType == 37) {
										String url = info.adUrl;// 跳转优惠券的
										CouponUtils.showCouponFetchActivity(getActivity(), url);
									} else {
										AdIntentType type = new AdIntentType();

										type.adUrl = info.adUrl;
										type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
										type.subjectId = ExamApplication.getAccountInfo().subjectId;
										type.HeadMasterId = info.HeadMasterId;
										type.CourseId = info.CourseId;

										Utils.startActivityFromAd(getActivity(), info.adIntentType, type, 2);
									}
								}

							}
						}

				);

				imageView = img;
			}

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Uses the same position mapping as instantiateItem. The view is removed from the
			// container but stays in the cache for reuse.
			int virtualPos;
			if (mAdLists.size() != 1) {// 多余1张图的时候，启动循环轮播
				virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
			} else {
				virtualPos = position;
			}
			container.removeView(views.get(virtualPos));

		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Positions index straight into list, which initData leaves empty.
		 */
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void transformPage(View view, float position) {
	}

	/**
	 * Bounds for dragging the floating buttons. The height is reduced by 50 px.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Shared return value of both floating-button listeners. It becomes true after a real move so
	 * the move is consumed, and false on a MOVE with no change. DOWN and UP return whatever value
	 * is left over.
	 */
	private boolean falg = false;
	private final int INIT_NUM = 0;
	private final int INTI_HEIGHT_NUM = 50;

	/**
	 * A drag moves the group button within the screen bounds. On release, it snaps to the left or
	 * right edge, whichever is nearer. For example, with a width of 1080 and a 120 px button
	 * released with right = 700, 700 > 540 puts it at left 960 and right 1080. A release within 10
	 * px of the DOWN point on both axes counts as a tap.
	 */
	private void initDragBtn() {
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;// 刨除状态信息栏的高度。
		mGroupBook.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				switch (ea) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						oldX = lastX;
						_oldY = lastY;
						break;
					case MotionEvent.ACTION_MOVE:
						int pawX = (int) event.getRawX();
						int pawY = (int) event.getRawY();
						// A MOVE with no position change skips the layout and sets falg to false.
						if (pawX == lastX && pawY == lastY) {
							falg = false;
							break;
						}
						int dx = pawX - lastX;
						int dy = pawY - lastY;
						int left = v.getLeft() + dx;
						int top = v.getTop() + dy;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy;
						// Each edge is clamped in turn while the view size is kept. An overshoot
						// on the left, for example, moves right to left + width.
						if (left < 0) {
							left = 0;
							right = left + v.getWidth();
						}
						if (right > screenWidth) {
							right = screenWidth;
							left = right - v.getWidth();
						}
						if (top < 0) {
							top = 0;
							bottom = top + v.getHeight();
						}
						if (bottom > screenHeight) {
							bottom = screenHeight;
							top = bottom - v.getHeight();
						}
						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						v.layout(left, top, right, bottom);
						falg = true;
						break;
					case MotionEvent.ACTION_UP:
						// Snapping is skipped only while mleft and mright are both 0. These fields
						// keep the last dragged bounds of either floating button.
						if (mright != 0 || mleft != 0) {
							if (mright > screenWidth / 2) // 靠右边
							{
								mright = screenWidth;
								mleft = mright - v.getWidth();
							} else {
								mleft = 0;
								mright = mleft + v.getWidth();
							}
							v.layout(mleft, mtop, mright, mbottom);
							lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
							lastY = (int) event.getRawY();

						}

						newX = (int) event.getRawX();
						newY = (int) event.getRawY();


						Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
						// A tap opens the group page through the TouristManager gate. When the
						// release is not a tap, the case falls through to default.
						if (Math.abs(newX - oldX) < 10 && Math.abs((newY - _oldY)) < 10) {
							Log.v("MoveXiaoNeng", "start :: success");
							MobclickAgent.onEvent(getActivity(), "home_group");

							TouristManager.onClick(getActivity(), 1, 0, true, "登录/注册后即可参与互动", new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MaskHomeActivity act = (MaskHomeActivity) getActivity();
									GroupBookActivity.show(act);
									act.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
							}, -1);

							break;
						}
					default:
						break;
				}
				return falg;
			}

		});
	}

	/**
	 * Last bounds set during ACTION_MOVE. ACTION_UP snaps from them. Both floating buttons write
	 * to them.
	 */
	private int mleft;
	private int mright;
	private int mtop;
	private int mbottom;

	/**
	 * Main-thread receiver for the background Runnables. Adsuccess replaces mAdLists only when the
	 * payload is an ArrayList, and calls refresh in every case. AdFail hides the banner header.
	 * NOTIFY_MESSAGE is passed on to processNotifyMessage.
	 */
	private Handler mHandlerAd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Adsuccess:
					if (msg.obj instanceof ArrayList) {
						mAdLists.clear();
						mAdLists.addAll((ArrayList<AdInfo>) msg.obj);
					}
					refresh();
					break;
				case AdFail:
					if (homeHeaderView != null) homeHeaderView.setVisibility(View.GONE);
					break;
				case AdsuccessDel:
					break;
				case NOTIFY_MESSAGE:
					NotifyMessage notifyMessage = (NotifyMessage) msg.obj;
					processNotifyMessage(notifyMessage);
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Chooses whether to vibrate and how long to wait. A notice seen for the first time vibrates
	 * after its display interval and is saved. A stored notice stops here once its tap count
	 * reaches the maximum. It vibrates again only if the last launch ended in a tap. Its stored
	 * count is copied onto the new copy, and the click flag is cleared before saving.
	 */
	private void processNotifyMessage(NotifyMessage notifyMessage) {
		String save_key = getSavedKeyName(notifyMessage);
		boolean isVibrator = false;
		int delay = 0;
		NotifyMessage localNotifyMessage = getLocalNotifyMessage(save_key);
		// A null result means nothing is stored under this notice's key.
		if (localNotifyMessage == null) {
			isVibrator = true;
			delay = notifyMessage.getDisplayInterval();
			saveNotifyMessage(notifyMessage);
		} else {
			boolean isLastClick = localNotifyMessage.isLastLaunchClick();
			if (localNotifyMessage.getLocalTapCount() >= localNotifyMessage.getDisplayMaxCount()) {
				return;
			}
			if (isLastClick) {
				isVibrator = true;
				delay = notifyMessage.getDisplayInterval();
			}
			notifyMessage.setLocalTapCount(localNotifyMessage.getLocalTapCount());
			notifyMessage.setLastLaunchClick(false);
			saveNotifyMessage(notifyMessage);
		}
		// Once some notice has already been handled by this fragment, the earlier choice is
		// overridden. A different key vibrates after the interval, and the same key shows silently
		// with no delay. For example, a stored count of 1 of 3 with the click flag set would
		// vibrate, but if the key repeats it shows at once without vibration.
		if (!TextUtils.isEmpty(mLocalSaveKey)) {
			if (!mLocalSaveKey.equals(save_key)) {
				isVibrator = true;
				delay = notifyMessage.getDisplayInterval();
			} else {
				isVibrator = false;
				delay = 0;
			}
		}
		// The newest notice is kept for the header click even when no new header is scheduled.
		mNotifyMessage = notifyMessage;
		if (!notifyIsShowing) {
			notifyIsShowing = true;
			showNotifyHeader(notifyMessage, isVibrator, delay);
		}
		mLocalSaveKey = save_key;
	}

	/**
	 * Returns a 1000 ms animator that has not been started. Scale drops to 0.9 for the first 20
	 * percent, holds 1.1 until 90 percent, then returns to 1. Rotation alternates by 3 times
	 * shakeFactor degrees, so the factor of 2.5 used here gives ±7.5°.
	 */
	public static ObjectAnimator shakeAnimation(View view, float shakeFactor) {
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f), Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f), Keyframe.ofFloat(.5f, 1.1f), Keyframe.ofFloat(.6f, 1.1f), Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
			        Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f), Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f), Keyframe.ofFloat(.5f, 1.1f), Keyframe.ofFloat(.6f, 1.1f), Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
			        Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
		PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.1f, -3f * shakeFactor), Keyframe.ofFloat(.2f, -3f * shakeFactor), Keyframe.ofFloat(.3f, 3f * shakeFactor), Keyframe.ofFloat(.4f, -3f * shakeFactor), Keyframe.ofFloat(.5f, 3f * shakeFactor),
			        Keyframe.ofFloat(.6f, -3f * shakeFactor), Keyframe.ofFloat(.7f, 3f * shakeFactor), Keyframe.ofFloat(.8f, -3f * shakeFactor), Keyframe.ofFloat(.9f, 3f * shakeFactor), Keyframe.ofFloat(1f, 0f));
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate).setDuration(1000);
	}

	/**
	 * Name of the SharedPreferences file. Each notice has its own key inside it.
	 */
	private final static String LOCAL_MESSAGE_KEY_NAME = "LOCAL_MESSAGE_KEY_NAME";
	private String mLocalSaveKey;

	/**
	 * Stores the whole notice, including tap count and click flag, as Gson JSON under its key.
	 * apply writes asynchronously.
	 */
	private void saveNotifyMessage(NotifyMessage notifyMessage) {
		if (notifyMessage == null) {
			return;
		}

		String save_key = getSavedKeyName(notifyMessage);
		Gson gson = new Gson();
		String messageStr = gson.toJson(notifyMessage);
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(LOCAL_MESSAGE_KEY_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(save_key, messageStr).apply();
	}

	/**
	 * Reads back the JSON saved by saveNotifyMessage, or a missing entry when none was saved.
	 */
	private NotifyMessage getLocalNotifyMessage(String save_key) {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(LOCAL_MESSAGE_KEY_NAME, Context.MODE_PRIVATE);
		String localMessageStr = sharedPreferences.getString(save_key, "");
		Gson gson = new Gson();
		NotifyMessage notifyMessage = gson.fromJson(localMessageStr, NotifyMessage.class);
		return notifyMessage;
	}

	/**
	 * Adds one to the tap count, marks the last launch as a click and saves. A maximum of zero or
	 * less records nothing. For example, count 2 with a maximum of 3 becomes 3, so
	 * processNotifyMessage returns early for that key next time.
	 */
	private void reduceNotifyMessageTapCount(NotifyMessage notifyMessage) {
		if (notifyMessage == null) {
			return;
		}
		int notifyTapCount = notifyMessage.getLocalTapCount();
		int maxCount = notifyMessage.getDisplayMaxCount();
		if (maxCount <= 0) {
			return;
		}
		notifyMessage.setLocalTapCount(++notifyTapCount);
		notifyMessage.setLastLaunchClick(true);
		saveNotifyMessage(notifyMessage);
		Log.e("NotifyMessage ", notifyMessage.toString());
	}

	private void resetLastLaunchClick(boolean tapLast) {
	}

	/**
	 * Key format built from parent id and notice id. For example, parent 5 and notice 42 give
	 * "notify_5_42".
	 */
	private String getSavedKeyName(NotifyMessage notifyMessage) {
		return String.format(Locale.CHINA, "notify_%d_%d", notifyMessage.getSubjectParentId(), notifyMessage.getNoticeId());
	}

	/**
	 * Formats the notice URL with the subject parent and parses a Response<NotifyMessage> with a
	 * Gson TypeToken. A message is posted only when MsgCode is 1 and data is present. Other
	 * outcomes and exceptions post nothing.
	 */
	class GetHomeMessageNotify implements Runnable {
		@Override
		public void run() {
			int subjectParent = VersionConfig.getSubjectParent();
			String url = String.format(getString(R.string.url_GetHomeNotifyMessage), subjectParent);
			try {
				LogUtil.print("GetHomeMessageNotify","url "+url);
				Log.e("exam8", "ad_url+" + url);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				Gson gson = new Gson();
				Response<NotifyMessage> messageResponse = gson.fromJson(content, new TypeToken<com.solvito.newer.tiku.bean.Response<NotifyMessage>>() {
				}.getType());
				LogUtil.print("GetHomeMessageNotify","content "+messageResponse);
				int msgCode = messageResponse.getMsgCode();
				if (msgCode == 1) {
					android.os.Message msg = new android.os.Message();
					if (messageResponse.getData() != null) {
						msg.obj = messageResponse.getData();
						msg.what = NOTIFY_MESSAGE;
						mHandlerAd.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * new person coupon
	 */
	private void initNewCoupon() {
		// Same drag, snap and tap logic as initDragBtn, with the same shared fields. The lower
		// bound sits 110 dp higher, and a tap opens NewCouponDialog with the amount stored by
		// setnewCouponVisible.
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;// 刨除状态信息栏的高度。
		mNewCoupon.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				switch (ea) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						oldX = lastX;
						_oldY = lastY;
						break;
					case MotionEvent.ACTION_MOVE:
						int pawX = (int) event.getRawX();
						int pawY = (int) event.getRawY();
						if (pawX == lastX && pawY == lastY) {
							falg = false;
							break;
						}
						int dx = pawX - lastX;
						int dy = pawY - lastY;
						int left = v.getLeft() + dx;
						int top = v.getTop() + dy;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy;
						if (left < 0) {
							left = 0;
							right = left + v.getWidth();
						}
						if (right > screenWidth) {
							right = screenWidth;
							left = right - v.getWidth();
						}
						if (top < 0) {
							top = 0;
							bottom = top + v.getHeight();
						}
						// Keeps the coupon button at least 110 dp above the bottom bound that the
						// group button uses.
						if (bottom > screenHeight - Utils.dip2px(getActivity(), 110)) {
							bottom = screenHeight - Utils.dip2px(getActivity(), 110);
							top = bottom - v.getHeight();
						}
						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						v.layout(left, top, right, bottom);
						falg = true;
						break;
					case MotionEvent.ACTION_UP:
						if (mright != 0 || mleft != 0) {
							if (mright > screenWidth / 2) // 靠右边
							{
								mright = screenWidth;
								mleft = mright - v.getWidth();
							} else {
								mleft = 0;
								mright = mleft + v.getWidth();
							}
							v.layout(mleft, mtop, mright, mbottom);
							lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
							lastY = (int) event.getRawY();

						}

						newX = (int) event.getRawX();
						newY = (int) event.getRawY();


						Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
						if (Math.abs(newX - oldX) < 10 && Math.abs((newY - _oldY)) < 10) {
							MobclickAgent.onEvent(getActivity(), "new_person_data");
							NewCouponDialog newCouponDialog = new NewCouponDialog(getActivity(), newCouponMoney);
							break;
						}
					default:
						break;
				}
				return falg;
			}

		});
	}

}
