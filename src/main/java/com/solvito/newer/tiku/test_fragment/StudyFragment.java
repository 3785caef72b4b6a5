/*
 * Builds the home screen shown inside HomeActivity: a sticky scroll layout holding a three-page
 * ViewPager of chapter video, handout and exercise child fragments, a banner pager, two looping
 * carousels, a horizontal ad strip, a live-course strip, a VIP coupon card with a countdown, three
 * draggable floating buttons and a top notification bar. Most network calls are Runnables passed
 * to Utils.executeTask; each stores results in fields or a Message and posts to one of several
 * Handlers, which then update views. onCreateView must run first, because it binds the views and
 * creates the adapters that onActivityCreated later wires up through initData and executeControl.
 * Fields such as the ad lists, the coupon values, the drag coordinates and the countdown seconds
 * are written by those runnables or listeners and read when handlers or adapters render.
 */
package com.solvito.newer.tiku.test_fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapter;
import com.solvito.newer.tiku.adapter.VipZhiBoLiveAdapter;
import com.solvito.newer.tiku.bean.ADResponse;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.bean.Response;
import com.solvito.newer.tiku.bean.VipToast;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.dialog.NewVipOnlineDialog;
import com.solvito.newer.tiku.dialog.VipPromotionDialog;
import com.solvito.newer.tiku.dialog.VipXuFeiDialog;
import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.StudyLiveActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.tools.NewCouponDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.StickyLayout;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecoration;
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the tab buttons and the "more live" row, and as the page
 * transformer for both looping pagers.
 */
public class StudyFragment extends BaseFragment implements OnClickListener,
		ViewPagerModify.PageTransformer {

	/**
	 * Name of the SharedPreferences file used by saveNotifyMessage and getLocalNotifyMessage; each
	 * notice is stored inside it as JSON under the key built by getSavedKeyName.
	 */
	private static final String LOCAL_MESSAGE_KEY_NAME = "LOCAL_MESSAGE_KEY_NAME";
	/**
	 * mHandler advances loopViewPager when it gets 1001 and then re-posts the same code. Both
	 * codes must stay distinct from 1 and 2, which mHandler uses for the VIP dialogs.
	 */
	private static final int VIEWPAGER_AUTO_SLIDE = 1001;//广告的滑动延时参数
	/**
	 * mHandler advances mHeadViewPager when it gets this code and re-posts it. startAutoScroll
	 * sends it and releaseAutoScroll removes it.
	 */
	private static final int VIEWPAGER_AUTO_SLIDE1 = 1002;  //头部滑动的延时参数
	private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;//广告滑动的时间 3 second
	private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME1 = 8000; //头部滚动的时间
	/**
	 * Page order is fixed at 0 video, 1 handout, 2 exercise. MyPagerAdapter reads this list
	 * directly, so a fragment's position here is its page index.
	 */
	private ArrayList<Fragment> list = null;
	/**
	 * Index of the selected page. Both the tab buttons and the page listener keep it in step;
	 * setMode and setScrollableView read it.
	 */
	private int currentTag = 0;
	private ViewPager mViewPager;

	private ColorButton mBtnTodayLive, mBtnNearLive, mBtnExercise;
	private ColorTextView mTvNearLive, mTvTodayLive, mLineExercise;

	private MyPagerAdapter myPagerAdapter;
	/**
	 * Set in onActivityCreated and null before that. showNotifyHeader and hideNotifyHeader do
	 * nothing while it is null.
	 */
	private HomeActivity mainActity;

	/**
	 * Each child fragment is built with mLayout. refreshAdapter, setList and saveStatus forward to
	 * all three.
	 */
	private ChapterVedioFragment framgent_tuhao;
	private ChapterHandoutFragment framgent_zuixin;
	private ChapterExerciseFragment fragment_exercise;

	private StickyLayout sliding_layout;
	private RelativeLayout mExerciseLayout;
	private SlidingUpPanelLayout mLayout;


	private ImageView mClose;
	private View mNotifyHeaderFloat;
	private RelativeLayout home_ziliao_layout;//  K点资料 对应的布局
	private ImageView home_ziliao_icon;// K点资料 对应的图片 或章节页签
	private ImageView home_ziliao_icon_close;// K点资料 对应的要关闭的按钮
	/**
	 * Set to true when the close icon of the material tag is tapped. That close also stores the
	 * day in preferences.
	 */
	private boolean isCloseZiliao = true;

	private ImageView mGroupBook;
	private ImageView mReceivingLearning;
	private ImageView mNewCoupon;

	/**
	 * Raw Y at ACTION_DOWN on the score area. It is compared with the lift point to tell a tap
	 * from a drag and with each move to gate forwarding to the panel.
	 */
	private int oldY = 0;
	/**
	 * Raw Y of the previous move event. It gives the direction of each step, not its distance.
	 */
	private int oldMoveY = 0;

	private ColorImageView mIvPoint;
	private ColorImageView mIvPoint2;

	private TextView tv_total_score;
	private TextView tv_estimate_score;
	View mVipIndexIcon;

	TextView mNotifyTitleView;
	private LinearLayout mLinearPoints;

	private ViewPager mBannerPager;
	/**
	 * Filled by GetAdListRunnable and cleared by requestAd; the close button removes entries.
	 * LoopViewPagerAdapter, addDot and the close button all index into it.
	 */
	private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();
	/**
	 * Card kinds for the header carousel. HeadLoopViewPagerAdapter inflates one layout per value
	 * from 1 to 4, and any other value yields no card layout. onCreateView fills it with 1 to 4;
	 * setHeadLists replaces it.
	 */
	private ArrayList<Integer> mHeadLists = new ArrayList<Integer>();
	/**
	 * Id of the ad the close button last removed. DelAdTagRunnable reads it when it posts the
	 * delete request, so it must be set before that task runs.
	 */
	private int mAdId;
	private BannerAdapter pagerAdapter;
	private int mMiddleBannerHeight;
	private int mMiddleBannerWidth;
	private float mMinBannerScale = 0.95f;

	/**
	 * Position of the highlighted dot in ll_dots. onPageChangeListener updates it, and the close
	 * button removes the ad at this index.
	 */
	private int mCurrentItem = 0;
	/**
	 * Real index of the header card last tapped. headRefresh returns to it and falls back to 0
	 * when it is past the end of mHeadLists.
	 */
	private int homeHeadView_mCurrentItem = 0;

	int contentHeight;
	private int mTotalScore;
	private int mEstimateScore;
	private int mTotalAnswerCount;
	private NotifyMessage mNotifyMessage;

	private LayoutInflater inflater;

	private boolean notifyIsShowing = false;
	private RelativeLayout re_estimate_score;

	/**
	 * Loaded from preferences in refreshNoticeAd and set by the badge close button. While it is
	 * true the fling listener leaves the new-user badge alone.
	 */
	private boolean isXinRenClose;//新人广告是否已经关闭
	private StickyLayout mRootLayout;
	private int mHomeIndex = -1;
	/**
	 * Day stamp in yyyy-MM-dd form. The material-tag close button stores it per subject parent.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    //中部广告相关view
	private LinearLayout ll_dots;
	/**
	 * Header frame of the middle ad pager. It is hidden when the last ad is closed, when the ad
	 * request fails, or when AdFail arrives.
	 */
	private EnableChildSlideFrameLayout homeHeaderView;
	private LinearLayout homeHeadView_ll_dots;
	private EnableChildSlideFrameLayout homeHeadView_root;
	private LoopViewPager mHeadViewPager;
	/**
	 * The what codes 1 and 2 are shared by mPriceHandler and mHandler. GetVipToastRunnable picks
	 * between them with isHasSale and isHasToast.
	 */
	public static final int VipToastSale = 1;
	public static final int VipToastToast = 2;
	/**
	 * Both codes lead to the same action, a fresh GetVipToastRunnable. GetBigVipPriceInfo sends
	 * VipToastSale after storing showNote and VipToastToast on any failure, so the toast request
	 * runs either way.
	 */
	Handler mPriceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case VipToastSale:
					Utils.executeTask(new GetVipToastRunnable());
					break;
				case VipToastToast:
					Utils.executeTask(new GetVipToastRunnable());
					break;
			}
		}
	};
	/**
	 * Created lazily on the first code-1 message in mHandler and reused afterwards.
	 */
	private VipPromotionDialog vipPromotionDialog;
	/**
	 * Integer part of SaveAmount from the last Price of the last Data entry; 123.9 becomes 123.
	 * NewVipOnlineDialog receives it as text when first built.
	 */
	private int showNote;
	/**
	 * Built once with the showNote value of that moment, so a later showNote does not reach an
	 * existing dialog.
	 */
	private NewVipOnlineDialog newVipOnlineDialog;
	private ImageView xinren_img;
	private ImageView xinren_close;
	private RelativeLayout xinren_layout;
	private TextView xinren_tv;

	private LinearLayout new_people_vip_bottom_layout;
	private LinearLayout new_people_vip_bottom_layout_btn;
	private View new_people_vip_bottom_layout_close;
	private TextView new_people_vip_tv;//专享低价

	private DisplayMetrics dm;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Return value of all three drag touch listeners. It is true after a real move, so the gesture
	 * is consumed, and false when the move did not change the position. ACTION_UP returns whatever
	 * the last move left.
	 */
	private boolean falg = false;
	/**
	 * Raw touch point of the previous event. It turns each move into a delta and is shared by the
	 * three draggable buttons.
	 */
	private int lastX, lastY;
	/**
	 * Last clamped bounds from a move. ACTION_UP snaps from these to the nearest side edge, and
	 * zero left with zero right means nothing has moved yet.
	 */
	private int mleft, mtop, mright, mbottom;
	/**
	 * Raw lift point, compared with oldX and _oldY to detect a tap.
	 */
	private int newX, newY;
	/**
	 * Raw down point. A lift within 10 px of it on both axes counts as a click.
	 */
	private int oldX, _oldY;
	private int relPos;
	/**
	 * Amount given to NewCouponDialog, both when setnewCouponVisible shows the button and when the
	 * button is tapped.
	 */
	private int newCouponMoney;
	private LoopViewPagerAdapter mLoopViewPagerAdapter;

	private HeadLoopViewPagerAdapter mHeadLoopViewPagerAdapter;
	private LoopViewPager loopViewPager;
	private View mainView;
	/**
	 * Flips only at the end of a slide animation, so it always matches where the badge rests.
	 */
	private int flag = 1;// 1 新人角标显示中  2 新人角标已移出
	/**
	 * False while a badge slide is playing, so a second fling cannot start a new slide over it.
	 */
	private boolean isZiliaoAnimEnd = true;
	/**
	 * Filled by ButterKnife.inject in initView and null before it. requestAd shows or hides it.
	 */
	@InjectView(R.id.rl_new_ad_section)
	View mNewADSection;
	/**
	 * Horizontal strip of new-style ads. Its adapter wraps mNewAdList, and requestAd replaces the
	 * data.
	 */
	private RecyclerView mNewAdRecycler;
	private NewAdRecyclerAdapter mAdRecyclerAdapter;

	/**
	 * Kept as a field so setAncestralRecyclerCenterHor can change the gap width per layout.
	 */
	private AdRecyclerDivider mAdRecyclerDivider;

	/**
	 * initView creates this list and hands the same instance to VipZhiBoLiveAdapter, so
	 * LiveCourseListHandler must refill it in place.
	 */
	private List<LivePlayInfo> mLivePlayInfoList;
	private LinearLayout zhibo_list_layout;
	private RecyclerView zhibo_recyclerView;
	private VipZhiBoLiveAdapter mVipZhiBoAdapter;
	/**
	 * Copied from the coupon response and passed to VipXuFeiDialog.
	 */
	private int UserVipExpireDays;//剩余天数
	private int ExpireCountdownSecond;//倒计时
	private LinearLayout more_live;
	private RelativeLayout vip_yhq_layout;
	private TextView yhq_price;//优惠卷的价格
	private TextView yhq_info;//优惠卷的内容信息
	private TextView yhq_time;//优惠卷的倒计时
	private TextView vip_yhq_btn;//优惠卷的立即充值
	private ImageView yhq_close_btn;//关闭按钮
	private ColorImageView new_chapter_hot_icon;
	/**
	 * Created on first need in showIndexVipIcon and cancelled on pause and when the fragment is
	 * hidden.
	 */
	private ObjectAnimator mVipIconAnimator;
	private LinearLayout lin_Sliding;
	private final int INIT_NUM = 0;
	private final int INTI_HEIGHT_NUM = 50;
	private boolean isshow = false;
	/**
	 * Codes for LiveCourseListHandler. They equal Adsuccess and AdsuccessDel, but they go to a
	 * different Handler, so they never meet.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;

	/**
	 * Applies the live-course result: on success the strip shows only when at least one course
	 * arrived, and on failure it is hidden.
	 */
	private Handler LiveCourseListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					// Recreates the list if it is missing. The adapter still only sees the list it
					// was built with.
					if (mLivePlayInfoList == null) {
						mLivePlayInfoList = new ArrayList<>();
					}
					// Clears and refills instead of reassigning, so the adapter's reference stays
					// valid for notifyDataSetChanged.
					mLivePlayInfoList.clear();
					mLivePlayInfoList.addAll((Collection<LivePlayInfo>) msg.obj);
					mVipZhiBoAdapter.notifyDataSetChanged();
					if (mLivePlayInfoList.size() == 0) {
						zhibo_list_layout.setVisibility(View.GONE);
					} else {
						zhibo_list_layout.setVisibility(View.VISIBLE);
					}
					break;
				case Failed:
					zhibo_list_layout.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActity = (HomeActivity) getActivity();
		initData();
		executeControl();
		MobclickAgent.onEvent(getActivity(), "home_exposure");
	}

	/**
	 * The fetched notice reaches mHandlerAd as NOTIFY_MESSAGE and goes on to processNotifyMessage.
	 */
	public void getNotifyMessage() {
		Utils.executeTask(new GetHomeMessageNotify());
	}

	/**
	 * Shows the top bar after delay seconds with the notice title. It vibrates for 500 ms and
	 * shakes the title only when isVibrator is set, the fragment is visible and t_vibrator is on.
	 */
	public void showNotifyHeader(NotifyMessage notifyMessage,boolean isVibrator,int delay) {
		if (mainActity == null)
			return;

		// Stops once the taps reach the maximum; with a maximum of 3 and 3 taps nothing is shown.
		// processNotifyMessage has already set notifyIsShowing by this point.
		if (notifyMessage.getLocalTapCount() >= notifyMessage.getDisplayMaxCount()) {
			return;
		}
		// A new Handler on the calling thread runs the block later, with seconds turned into
		// milliseconds; a delay of 5 becomes 5000 ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				if(isVibrator && StudyFragment.this.isVisible() && t_vibrator){
					Vibrator vibrator = (Vibrator) mainActity.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
					shakeAnimation(mNotifyTitleView,2.5f).start();
				}
				TextView textMessageTitle = (TextView) mNotifyHeaderFloat
						.findViewById(R.id.text_message_title);
				textMessageTitle.setText(notifyMessage.getNoticeName());
				mNotifyHeaderFloat.setVisibility(View.VISIBLE);
			}
		}, delay * 1000);

	}

	public void hideNotifyHeader() {
		// Only resets notifyIsShowing when the bar is actually hidden, so processNotifyMessage
		// will not show another bar until then.
		if ((mainActity != null) && isVisible()) {
			mNotifyHeaderFloat.setVisibility(View.GONE);
			notifyIsShowing =false;
		}
	}

	private void initData() {
		// Order matters: the three fragments go into list before MyPagerAdapter is attached,
		// because getCount and getItem read list.
		list = new ArrayList<Fragment>();
		mBtnExercise.setOnClickListener(this);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);

		//init Data
		framgent_tuhao = new ChapterVedioFragment(mLayout);//图文 视频
		framgent_zuixin = new ChapterHandoutFragment(mLayout);//讲义
		fragment_exercise = new ChapterExerciseFragment(mLayout);//练习

		list.add(framgent_tuhao);
		list.add(framgent_zuixin);
		list.add(fragment_exercise);

		// Starts the middle ad fetch. Its outcome comes back to mHandlerAd as Adsuccess or AdFail.
		Utils.executeTask(new GetAdListRunnable());//中部广告请求广告接口
		mViewPager.setCurrentItem(currentTag);

		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		// A limit of 3 keeps all three child pages alive, so switching tabs does not rebuild their
		// views.
		mViewPager.setOffscreenPageLimit(3);
		mBannerPager.setOffscreenPageLimit(2);
		// Maps a swipe to currentTag and the tab colours, and logs an analytics event. The
		// exercise page also has setMenuScroll called on it.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {

				if (position == 0) {
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_vedio");
					currentTag = 0;
					setMode();
				} else if(position==1){
					currentTag = 1;
					setMode();
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_handout");
				}else if (position == 2) {
					currentTag = 2;
					setMode();
					fragment_exercise.setMenuScroll();

					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_exercise");

				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		// Only the value 2 shows the learning-material button; any other value hides it.
		if (ExamApplication.isShowZiLiaoTab == 2) {
			mReceivingLearning.setVisibility(View.VISIBLE);
		} else {
			mReceivingLearning.setVisibility(View.GONE);
		}

		// First load of the live strip. refreshLive sends the same request again later.
		Utils.executeTask(new LiveCourseListRunnable());
	}

	public void refreshLive() {
		Utils.executeTask(new LiveCourseListRunnable());
	}

	/**
	 * Downloads the home course list, builds one LivePlayInfo per CourseList entry, and posts
	 * Success with the list or Failed. Failed is sent when MsgCode is not 1 or on any exception,
	 * for example a missing ZhiboConfig or CourseList, which makes getJSONObject or getJSONArray
	 * throw.
	 */
	class LiveCourseListRunnable implements Runnable {

		@Override
		public void run() {
			// getString needs an attached fragment, so a detached instance skips the request and
			// the strip keeps its old state.
			if (!isAdded()) {
				return;
			}
			String listURl = getString(R.string.url_GetHomeCourseList);
			try {
				HttpDownload httpDownload = new HttpDownload(listURl);
				String httpContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(httpContent);
				Log.e("TodayLiveFragment", httpContent);
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONObject zhiboConfigJsonObject = jsonObject.getJSONObject("ZhiboConfig");
					// Stores the config's CompelPush flag in an app-wide static for other screens.
					ExamApplication.RapePushLive = zhiboConfigJsonObject.optBoolean("CompelPush");
					JSONArray jsonArray = jsonObject.getJSONArray("CourseList");
					List<LivePlayInfo> livePlayInfoList = new ArrayList<LivePlayInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						LivePlayInfo livePlayInfo = new LivePlayInfo();
						JSONObject liveJsonObject = jsonArray.getJSONObject(i);
						// OpenWebAndroid comes from the shared config, so every course in one
						// response gets the same value.
						livePlayInfo.setOpenWebAndroid(zhiboConfigJsonObject.optBoolean("OpenWebAndroid"));//OpenWebAndroid 是不是外部链接

						// optInt returns 0 for a missing key, so a course without DefauleShowVideo
						// is treated as false; any non-zero value counts as true.
						if (liveJsonObject.optInt("DefauleShowVideo") == 0) {
							livePlayInfo.setDefauleShowVideo(false);

						} else {
							livePlayInfo.setDefauleShowVideo(true);

						}
						livePlayInfo.setBookingNum(liveJsonObject.optInt("BookingNum"));//预约人数
						// The server sends seconds; multiplying by 1000 gives milliseconds, so
						// 1700000000 becomes 1700000000000.
						livePlayInfo.setDataEndTime(liveJsonObject.optLong("dataEndTime") * 1000);//结束时间
						livePlayInfo.setDataStartTime(liveJsonObject.optLong("dataStartTime") * 1000);//开始时间
						livePlayInfo.setDomain(liveJsonObject.optString("domain"));
						livePlayInfo.setJoinpwd(liveJsonObject.optString("JoinPassword"));
						livePlayInfo.setLiveUrl(liveJsonObject.optString("CourseUrl"));
						livePlayInfo.setNumber(liveJsonObject.optString("RoomNumber"));
						livePlayInfo.setPlayState(liveJsonObject.optInt("PlayState"));
						livePlayInfo.setPlayTime(liveJsonObject.optString("PlayTime"));//播放时间
						livePlayInfo.setSubjectName(liveJsonObject.optString("CourseTitle"));//课程名称
						livePlayInfo.setTeacherName(liveJsonObject.optString("TeacherName"));//老师的名称
						livePlayInfo.setUrlPhoto(liveJsonObject.optString("TeacherUrl"));
						livePlayInfo.setCourseID(liveJsonObject.optInt("CourseID"));//课程的id
						livePlayInfo.setShortSlogan(liveJsonObject.optString("ShortTitle"));
						livePlayInfo.setTeacherId(liveJsonObject.optString("TeacherId"));
						livePlayInfo.setSectionId(liveJsonObject.optString("TeacherId"));
						livePlayInfo.setPassword(liveJsonObject.optString("Passwrod"));
						livePlayInfo.setCourseTitle(liveJsonObject.optString("CourseTitle"));
						livePlayInfo.setWebcastid(liveJsonObject.optString("GenseeUrl"));
						livePlayInfo.setVodId(liveJsonObject.optString("VodId"));
						livePlayInfo.setLimitBookingNum(liveJsonObject.optInt("LimitBookingNum"));//限制预约人数
						livePlayInfo.setRemainBookingNum(liveJsonObject.optInt("RemainBookingNum"));//剩余可以预约的人数
						livePlayInfo.setIsShowBookingNum(liveJsonObject.optInt("IsShowBookingNum"));//是否显示预约人数
						livePlayInfo.setIsBookingJoinRoom(liveJsonObject.optInt("IsBookingJoinRoom"));//是否显示加入预约直播间按钮
						livePlayInfo.setIsBooking(liveJsonObject.optInt("IsBooking"));//是否已经预约
						livePlayInfo.setCoursePrice(liveJsonObject.optDouble("CoursePrice"));
						livePlayInfo.masterId = liveJsonObject.optInt("HeadMasterId");
						livePlayInfo.Kickout = liveJsonObject.optInt("Kickout");
						livePlayInfo.setQQOrWeChat(liveJsonObject.optInt("QQOrWeChat"));
						livePlayInfo.setIsNeedZhuLi(liveJsonObject.optInt("IsNeedZhuLi"));
						livePlayInfoList.add(livePlayInfo);
					}
					// The finished list travels as msg.obj. The handler copies it into
					// mLivePlayInfoList.
					Message msg = new Message();
					msg.what = Success;
					msg.obj = livePlayInfoList;
					LiveCourseListHandler.sendMessage(msg);
				} else {
					LiveCourseListHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LiveCourseListHandler.sendEmptyMessage(Failed);
			}
		}

	}

	/**
	 * Price info is fetched only for a logged-in user whose VipPrivilege has subject config. The
	 * coupon countdown is stopped before the coupon is fetched again, because the result restarts
	 * or hides the card.
	 */
	public void refreshVipToastDialog() {
		if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.getLogined()) {
			Utils.executeTask(new GetBigVipPriceInfo());
		}
		if (mYHQTimer4 != null) {
			mYHQTimer4.cancel();
		}
		Utils.executeTask(new GetUserVipCoupon());
	}

	/**
	 * Type 1 selects page 0, type 2 selects page 1, and any other type falls back to page 0.
	 */
	public void setClassTypePage(int classType) {
		if (classType == 1) {
			mViewPager.setCurrentItem(0);
		} else if (classType == 2) {
			mViewPager.setCurrentItem(1);
		} else {
			mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * After 500 ms, gives the panel the list of the current page. Pages 0 and 1 have one; page 2
	 * leaves the panel's scrollable view unchanged.
	 */
	public void setScrollableView()  {
			// Posted on mHandlerAd, so onDestroy's removeCallbacksAndMessages also drops a pending
			// run.
			mHandlerAd.postDelayed(new Runnable() {
				@Override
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


	private void executeControl() {

		// Built from listMockInfoList as it stands now. setList later swaps in a new adapter with
		// the real list.
		pagerAdapter = new BannerAdapter(inflater, mainActity,listMockInfoList);
		ViewGroup.LayoutParams layoutParams = mBannerPager.getLayoutParams();
		// Height is half the screen width minus 10 dp. With 1080 px at density 3 that is 540 - 30
		// = 510 px.
		layoutParams.height = (BaseUtils.getScreenWidth() / 2) - PixelsUtil.dip2px(mainActity, 10);
		mBannerPager.setLayoutParams(layoutParams);
		mBannerPager.setAdapter(pagerAdapter);
		// The two-dot indicator appears only for more than 8 items. updatePanelHeight applies the
		// same 8-item rule.
		if (listMockInfoList.size() > 8) {
			mLinearPoints.setVisibility(View.VISIBLE);
		} else if (listMockInfoList.size() <= 8) {
			mLinearPoints.setVisibility(View.GONE);
		}
		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// There are only two indicator images: page 0 lights the first, and any other page
			// lights the second.
			public void onPageSelected(int position) {
				if (position == 0) {
					mIvPoint.setImageRes(R.attr.new_indicator);
					mIvPoint2.setImageRes(R.attr.new_indicator_normal);
				} else {
					mIvPoint2.setImageRes(R.attr.new_indicator);
					mIvPoint.setImageRes(R.attr.new_indicator_normal);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}



	private void jumpToNotifyPage(NotifyMessage notifyMessage) {
		// Does nothing before attach or without a message, such as a tap on the bar before any
		// notice arrived.
		if ((getActivity() == null) || (notifyMessage == null)) {
			return;
		}
		// A notice flagged for the mini program opens it with type 39. Otherwise
		// NotificationInfoActivity opens with an AppNotice of type 31 and SourceType 10.
		if(notifyMessage.getJumpMinApp()){
			NoticeMiniProgram(notifyMessage.getMinAppNoticeId(),39);
		}else {
			AppNotice appNotice = new AppNotice();
			appNotice.ID = notifyMessage.getNoticeId();
			appNotice.SubjectParentId = notifyMessage.getSubjectParentId();
			appNotice.type = 31;
			appNotice.MsgName = notifyMessage.getMsgName();

			Intent NotificationInfoIntent = new Intent(getActivity(),
					NotificationInfoActivity.class);
			Bundle NotifBundle = new Bundle();
			NotifBundle.putSerializable("msg", appNotice);
			NotificationInfoIntent.putExtras(NotifBundle);
			NotificationInfoIntent.putExtra("SourceType", 10);
			getActivity().startActivity(NotificationInfoIntent);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}

	}

	/**
	 * Opens a mini program page with the subject context as query parameters; type and noticeId
	 * tell that page what to show. The token is added only for non-tourist accounts.
	 */
	public void NoticeMiniProgram(int id,int type) {

		int UserAreaId = 0;
		String shiyedanwei = "0";
		// Only subject parent 432 sends a province area and only 715 sends an institution area;
		// every other subject sends 0 for both.
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
			shiyedanwei = "0";
		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId = 0;
			shiyedanwei = ExamApplication.getShiYeDWAreID();
		}

		// The app id is the third entry of VersionConfig.getShareIds().
		String APP_ID = VersionConfig.getShareIds()[2];
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
		String path = "/packageStudyPlan/pages/AppAddWxLanding/AppAddWxLanding?IsShare=1";
		path += "&source=printAddTeach";
		if (!ExamApplication.getAccountInfo().isTourist) {
			//非游客传入Token
			path += ("&token=" + ExamApplication.Token);
		}
		path += "&SubjectParentId=" + ExamApplication.subjectParentId;
		path += "&SubjectLevel=" + ExamApplication.getSubjectLevel();
		path += "&SubjectId=" + ExamApplication.getSubjectID();
		path += "&SubjectParentName=" + ExamApplication.subjectParentName;
		path += "&SubjectName=" + ExamApplication.getExamSubjectName();
		path += "&UserAreaId=" + UserAreaId;
		path += "&InstitutionAreaId=" + shiyedanwei;
		path += "&type=" + type;
		path += "&noticeId=" + id;

		// 日志中不输出 Token
		LogUtil.print("FindNewFragment ",path.replaceAll("(?i)token=[^&]*", "token=***"));
		req.path = path;

		// 可选打开 开发版，体验版和正式版
		req.miniprogramType = 0;
		api.sendReq(req);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent. The host attaches the returned view.
		mainView = inflater.inflate(R.layout.new_fragment_study, null);

		mRootLayout = (StickyLayout) mainView.findViewById(R.id.sliding_layout);
		// Slides the new-user badge out on an upward fling and back in on a downward one, but only
		// while its countdown runs and it has not been closed. Fling values between -5 and 5 are
		// ignored.
		mRootLayout.setListener(new StickyLayout.Listener() {
			@Override
			public void fling(int y) {
				if(mCountdownTime>0&&!isXinRenClose) {
					//向上滑动时移出新人角标
					if (y > 5 && flag == 1 && isZiliaoAnimEnd) {
						// Cleared before the animation starts and set again only in
						// onAnimationEnd, which serialises the slides.
						isZiliaoAnimEnd = false;
						Animation animation = AnimationUtils.loadAnimation(getActivity(),
								R.anim.ziliao_anim_right_out);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								isZiliaoAnimEnd = true;
								flag = 2;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						xinren_layout.startAnimation(animation);

					}
					//向下滑动时移回新人角标
					if (y < -5 && flag == 2 && isZiliaoAnimEnd) {
						// The same guard as the slide-out, for the reverse direction, requiring
						// flag 2.
						isZiliaoAnimEnd = false;
						Animation animation = AnimationUtils.loadAnimation(getActivity(),
								R.anim.ziliao_anim_right_in);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								isZiliaoAnimEnd = true;
								flag = 1;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						xinren_layout.startAnimation(animation);
					}
				}
			}
		});
		// Its bottom edge is reported to the panel as the touch Y when a drag starts on the score
		// area.
		lin_Sliding = (LinearLayout) mainView.findViewById(R.id.lin_Sliding);
		re_estimate_score = (RelativeLayout) mainView.findViewById(R.id.re_estimate_score);
		mLinearPoints = (LinearLayout) mainView.findViewById(R.id.ll_switch_points);// 点俩个小按钮
		mIvPoint = (ColorImageView) mainView.findViewById(R.id.iv_point);//点俩个小按钮  点的状态
		mIvPoint2 = (ColorImageView) mainView.findViewById(R.id.iv_point_gray);//点俩个小按钮  未点的状态
		tv_estimate_score = (TextView) mainView.findViewById(R.id.tv_estimate_score);// 这个是预测分数
		tv_total_score = (TextView) mainView.findViewById(R.id.tv_total_score);//  这个是一共多少分
		mNotifyTitleView = (TextView) mainView
				.findViewById(R.id.text_message_title);
		mVipIndexIcon = mainView.findViewById(R.id.ll_vip_index);
		home_ziliao_layout = (RelativeLayout) mainView.findViewById(R.id.home_ziliao_layout);
		home_ziliao_icon = (ImageView) mainView.findViewById(R.id.home_ziliao_icon);//章节页签图
		home_ziliao_icon_close = (ImageView) mainView.findViewById(R.id.home_ziliao_icon_close);//章节页签图的关闭按钮
		//跳转到资料
		home_ziliao_icon.setOnClickListener(new OnClickListener() {//章节页签的点击参数
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "kaodian_home_icon");
				Intent intent = new Intent(getActivity(), ZiLiaoActivity.class);
				startActivity(intent);
			}
		});
		//章节页签的关闭参数
		home_ziliao_icon_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored key is the subject parent id followed by "isShownZiLiao", so each
				// subject remembers its own close day.
				isCloseZiliao = true;
				home_ziliao_layout.clearAnimation();// 清除动画
				home_ziliao_layout.setVisibility(View.INVISIBLE);// 隐藏
				String today = sdf.format(new Date());// 格式化当前时间
				// 存储当前学科类型今天已经关闭过该提示信息
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId + "isShownZiLiao", today);
			}
		});
		// Hides the material tag when the view is built; nothing in this class shows it again.
		showZiliao();
		mNotifyHeaderFloat = (View) mainView.findViewById(R.id.top_notify_float);
		// Order matters: the page opens first, then the tap is counted and saved with
		// LastLaunchClick set, which processNotifyMessage reads on the next notice to choose a
		// delayed, vibrating display.
		mNotifyHeaderFloat.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "home_notice");
				jumpToNotifyPage(mNotifyMessage);
				reduceNotifyMessageTapCount(mNotifyMessage);
				hideNotifyHeader();
			}
		});
		//get Socres From File
		mTotalScore = PreUserManger.getPreUserManger().getSubjectScore(
				String.valueOf(ExamApplication.getSubjectID()));
		// Both scores come from per-subject stored values keyed by the subject id as text.
		mEstimateScore = PreUserManger.getPreUserManger().getMyPredictScore(
				String.valueOf(ExamApplication.getSubjectID()));
		mClose = (ImageView) mainView.findViewById(R.id.close);
		mGroupBook = (ImageView) mainView.findViewById(R.id.study_image_group);
		mReceivingLearning = (ImageView) mainView.findViewById(R.id.receiving_learning);
		mNewCoupon = (ImageView) mainView.findViewById(R.id.study_new_coupon);
		xinren_layout = (RelativeLayout) mainView.findViewById(R.id.xinren_layout);
		xinren_img = (ImageView) mainView.findViewById(R.id.xinren_img);
		xinren_close = (ImageView) mainView.findViewById(R.id.xinren_close);
		xinren_tv = (TextView) mainView.findViewById(R.id.xinren_tv);
		xinren_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "xinren_zhuanxiang_jiaobiao_click");
				// Needs VipPrivilege and its new-user config to be non-null when tapped. It
				// launches the mini program with the config's notice id and type 38.
				NoticeMiniProgram(ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getNoticeId(),38);
			}
		});
		// Persists the close per subject parent. refreshNoticeAd reads the same key, so the badge
		// stays hidden after a restart.
		xinren_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xinren_layout.setVisibility(View.GONE);
				MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue(ExamApplication.subjectParentId + "isXinRenClose", true);
				isXinRenClose = true;
			}
		});
		new_people_vip_bottom_layout = (LinearLayout) mainView.findViewById(R.id.new_people_vip_bottom_layout);
		new_people_vip_bottom_layout_btn = (LinearLayout) mainView.findViewById(R.id.new_people_vip_bottom_layout_btn);
		// Opens the membership screen with source 60.
		new_people_vip_bottom_layout_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "new_discount_click");
				Intent intent = new Intent(getActivity(), MemberActivityNew.class);
				intent.putExtra("source", 60);
				getActivity().startActivity(intent);

			}
		});
		new_people_vip_bottom_layout_close = (View) mainView.findViewById(R.id.new_people_vip_bottom_layout_close);
		// Stores a closed flag and today's yyyy-MM-dd under fixed keys shared by all subjects, and
		// sets isClose for this instance.
		new_people_vip_bottom_layout_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "new_discount_close");
				isClose = true;
				new_people_vip_bottom_layout.setVisibility(View.GONE);
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(d);
				MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("new_people_vip_close", true);
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_people_vip_time", currentDate);
			}
		});
		new_people_vip_tv = (TextView) mainView.findViewById(R.id.new_people_vip_tv);
		// 设置小按钮可点击
		mGroupBook.setLongClickable(true);
		// The three floating buttons get long-clickable status. Their own touch listeners handle
		// the drag and the tap.
		mNewCoupon.setLongClickable(true);
		mReceivingLearning.setLongClickable(true);
		// Removes the ad at mCurrentItem; if it was the only ad, it hides the whole header. Either
		// way it then reports mAdId to the server. The list must not be empty when tapped, and
		// both branches of the position test do the same thing.
		mClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//selectedId  广告ID 和广告位置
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
				// Runs after the local removal, so the view updates even if the delete request
				// fails.
				Utils.executeTask(new DelAdTagRunnable());
			}
		});

		// A negative estimate means no prediction yet and is shown as "?".
		if (mEstimateScore < 0) {
			tv_estimate_score.setText("?");
		} else {
			tv_estimate_score.setText("" + mEstimateScore);
		}
		tv_total_score.setText("/" + mTotalScore + "分");
		this.inflater = inflater;
		// Default header cards 1 to 4, added before initView so that headRefresh builds an adapter
		// with four pages.
		mHeadLists.add(1);
		mHeadLists.add(2);
		mHeadLists.add(3);
		mHeadLists.add(4);
		// Runs last because the adapters built inside it use this.inflater and the default
		// mHeadLists.
		initView();
		return mainView;
	}

	private Timer mTimer;
	private String mLocalSaveKey;

	private void initView() {
		// Created before VipZhiBoLiveAdapter so the adapter and the live handler share this
		// instance.
		mLivePlayInfoList = new ArrayList<>();
		sliding_layout = (StickyLayout) mainView.findViewById(R.id.sliding_layout);
		// Posts PlanEventBusMsg(3, 1) when scrolled down by more than 5 px and (3, 2) when
		// scrolled up by more than 5 px. A step from 100 to 103 posts nothing.
		sliding_layout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (scrollY - oldScrollY > 5) {
					EventBus.getDefault().post(new PlanEventBusMsg(3, 1));
				}
				if (scrollY - oldScrollY < -5) {
					EventBus.getDefault().post(new PlanEventBusMsg(3, 2));
				}
			}
		});
		zhibo_list_layout = (LinearLayout) mainView.findViewById(R.id.zhibo_list_layout);
		more_live = (LinearLayout) mainView.findViewById(R.id.more_live);
		more_live.setOnClickListener(this);
		vip_yhq_layout = (RelativeLayout) mainView.findViewById(R.id.vip_yhq_layout); // 这里是优惠券
		yhq_price = (TextView) mainView.findViewById(R.id.yhq_price);
		yhq_info = (TextView) mainView.findViewById(R.id.yhq_info);
		yhq_time = (TextView) mainView.findViewById(R.id.yhq_time);//倒计时
		vip_yhq_btn = (TextView) mainView.findViewById(R.id.vip_yhq_btn);
		yhq_close_btn = (ImageView) mainView.findViewById(R.id.yhq_close_btn);
		// Replaced by setVipHyqLayout with a listener that opens the membership screen at a level
		// chosen from the coupon.
		vip_yhq_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Remembers which coupon record was dismissed. setVipHyqLayout keeps the card hidden while
		// the same record id comes back.
		yhq_close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vip_yhq_layout.setVisibility(View.GONE);
				MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(ExamApplication.subjectParentId + "vip_yhq_isclose", VipCouponUserRecordId);
			}
		});
		//zhibo_content
		zhibo_recyclerView = (RecyclerView) mainView.findViewById(R.id.zhibo_recyclerView);
		// Horizontal strip with a fixed gap of 6.4 dp between courses.
		zhibo_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		zhibo_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(getActivity(), 6.4f)));
		mVipZhiBoAdapter = new VipZhiBoLiveAdapter(getActivity(), mLivePlayInfoList);
		zhibo_recyclerView.setItemAnimator(new DefaultItemAnimator());
		zhibo_recyclerView.setAdapter(mVipZhiBoAdapter);
		mVipZhiBoAdapter.setOnItemClickListener(new VipZhiBoLiveAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View child) {

			}

			@Override
			public void onPlayStateClick(View view, int position, View child) {

			}
		});

		// The exercise tab area is made visible every time the view is built.
		mExerciseLayout = (RelativeLayout) mainView.findViewById(R.id.rl_exercise);
		mExerciseLayout.setVisibility(View.VISIBLE);
		// These views are bound here but used in initData, which runs later from
		// onActivityCreated.
		mBannerPager = (ViewPager) mainView.findViewById(R.id.viewPager);
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
		mBtnExercise = (ColorButton) mainView.findViewById(R.id.btn_third);
		mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
		new_chapter_hot_icon = (ColorImageView) mainView.findViewById(R.id.new_chapter_hot_icon);
		mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);
		mLineExercise = (ColorTextView) mainView.findViewById(R.id.tv_third);
		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		mBtnTodayLive.setText("章节课");
		mBtnNearLive.setText("讲义");
		mBtnExercise.setText("练习");
		// Each init reads the display metrics again and sets the shared screen bounds.
		// initNewCoupon also limits how far down its button can go.
		initDragBtn();
		initNewCoupon();
		initReceivingLearningBtn();
		// Forwards vertical drags on the score area to the panel as fixed steps of 10 and treats a
		// gesture that moved under 10 px as a tap that opens the data report. It returns true, so
		// the area consumes every event.
		re_estimate_score.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				int action = MotionEventCompat.getActionMasked(ev);
				Log.v("Scroll","action :: "+action+",lin_Sliding.getTop() :: "+lin_Sliding.getTop()+","+lin_Sliding.getBottom());
				MotionEventInfo motionEventInfo = new MotionEventInfo();
				motionEventInfo.action = action;
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						oldY = (int) ev.getRawY();
						oldMoveY = (int) ev.getRawY();
						// Tells the panel where the gesture started, using the bottom of
						// lin_Sliding as the Y.
						motionEventInfo.ChildUnderX = 360;
						motionEventInfo.ChildUnderY = lin_Sliding.getBottom();
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						int newYCANCEL = (int) ev.getRawY();
						// A down at Y 500 and an up or cancel at 507 differ by 7, so the gesture
						// counts as a tap. The report is opened through TouristManager.
						if (Math.abs(newYCANCEL - oldY) < 10) {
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
							},1);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						int newY = (int) ev.getRawY();
						// The direction decides the sign and the distance is dropped; a move from
						// 600 to 590 gives dy -10.
						if (oldMoveY - newY > 0) {
							motionEventInfo.dy = -10;
						} else {
							motionEventInfo.dy = 10;
						}
						Log.v("processMoveListener", "oldMoveY - newY :: " + (oldMoveY - newY));
						oldMoveY = newY;
						// Moves are forwarded only once the finger is more than 2 px from the down
						// point, which leaves room for a tap.
						if (Math.abs(newY - oldY) > 2) {
							if (mLayout != null) {
								mLayout.processMoveListener(motionEventInfo);

							}
						}
						break;
				}
				return true;
			}
		});
		ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
		homeHeaderView = (EnableChildSlideFrameLayout)mainView.findViewById(R.id.root);//home首页头部
		// Looping is on by default. headRefresh turns it off for a single card.
		homeHeaderView.setDisableLoop(false);
		loopViewPager = (LoopViewPager) mainView.findViewById(R.id.pager_container);//home首页头部viewpager
		// This fragment is the transformer, but its transformPage is empty, so pages are drawn
		// untransformed.
		loopViewPager.setPageTransformer(false, this);
		loopViewPager.setOnPageChangeListener(onPageChangeListener);
		loopViewPager.setOffscreenPageLimit(3);
		homeHeadView_ll_dots = (LinearLayout) mainView.findViewById(R.id.head_view_pager_dot_ll);
		homeHeadView_root = (EnableChildSlideFrameLayout)mainView.findViewById(R.id.head_view_pager_root);
		homeHeadView_root.setDisableLoop(false);
		mHeadViewPager = (LoopViewPager) mainView.findViewById(R.id.head_view_pager);
		mHeadViewPager.setPageTransformer(false, this);
		mHeadViewPager.setOnPageChangeListener(onPageChangeListener1);
		mHeadViewPager.setOffscreenPageLimit(3);
		// Builds the header carousel from the default card list now. Later calls rebuild it after
		// setHeadLists.
		headRefresh();

		// Must run before requestAd touches mNewADSection, which this call fills in.
		ButterKnife.inject(this, mainView);
		mNewAdRecycler = (RecyclerView) mainView.findViewById(R.id.new_recycler_ad);
		// The adapter wraps mNewAdList. requestAd later replaces its data through replace.
		mAdRecyclerAdapter = new NewAdRecyclerAdapter(getContext(), mNewAdList);
		LinearLayoutManager adLayoutManager = new LinearLayoutManager(getContext());  //linearManager进行数据的管理
		adLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为水平
		mNewAdRecycler.setLayoutManager(adLayoutManager);//设置视图布局的管理
		mAdRecyclerDivider = new AdRecyclerDivider(getActivity());

		mNewAdRecycler.addItemDecoration(mAdRecyclerDivider);
		mNewAdRecycler.setAdapter(mAdRecyclerAdapter);

	}
	/**
	 * Spacing for the ad strip: getItemOffsets keeps dividerHeight dp free to the left of each
	 * item, and onDraw paints a transparent rectangle of the same width to the right of each
	 * child.
	 */
	static  class  AdRecyclerDivider extends RecyclerView.ItemDecoration{
		private  Paint mPaint;
		private  Rect mDivider;
		/**
		 * Measured in dp and converted on each use. setAncestralRecyclerCenterHor switches it
		 * between 10 and 20.
		 */
		private  int  dividerHeight = 10;
		private  Context mContext;
		public AdRecyclerDivider(Context context){
			mContext=context;
			mPaint = new Paint();
			mPaint.setColor(Color.TRANSPARENT);   //颜色
			mDivider = new Rect();
		}
		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			drawDivider(c, parent, state);
		}
		public void drawDivider(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
			// The divider spans the strip's inner height, from top padding to bottom padding.
			final int top = parent.getPaddingTop();
			final int bottom =  parent.getMeasuredHeight() - parent.getPaddingBottom();

			final int childCount =  parent.getChildCount();
			for(int i=0;i<childCount;i++){
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				final int left = child.getRight() + params.rightMargin;
				final int right = left + PixelsUtil.dip2px(mContext,dividerHeight);
				mDivider.set(left, top, right, bottom);
				canvas.drawRect(left, top, right, bottom, mPaint);
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Only a left inset. At density 3 the default 10 dp becomes 30 px before each item.
			outRect.set(Utils.dip2px(mContext,dividerHeight), 0, 0, 0);
		}

		public  void setDividerHeight(int dividerHeight){
			this.dividerHeight = dividerHeight;
		}

	}

	/**
	 * 设置水平居中显示间隔
	 * num 设置显示item 个数
	 * itemWight item 大小
	 */
	private void setAncestralRecyclerCenterHor(int num,int itemWight,View view) {
		// Centres num items of itemWight px with a gap in between, using screenWidth set earlier
		// by the drag inits. For 2 items of 149 dp at density 3 on 1080 px: interval 60, total
		// 1080 - (447 + 60) * 2 = 66, left (66 - 60) / 2 = 3, right 33.
		int interval = Utils.dip2px(getActivity(), 10);
		if(num==2){
			 interval = Utils.dip2px(getActivity(), 20);
			mAdRecyclerDivider.setDividerHeight(20);
		}else {
			interval = Utils.dip2px(getActivity(), 10);
			mAdRecyclerDivider.setDividerHeight(10);
		}

		int totalHasWight =  screenWidth - (itemWight + interval)*num;
		// When the items are wider than the screen, here any count of 12, fixed paddings are used
		// instead of centring.
		if(totalHasWight>0) {
			view.setPadding((totalHasWight-interval)/2, Utils.dip2px(getActivity(), 6), totalHasWight/2, Utils.dip2px(getActivity(), 11));
		}else {
			view.setPadding(Utils.dip2px(getActivity(), 4.4f), Utils.dip2px(getActivity(), 6), Utils.dip2px(getActivity(), 14.4f), Utils.dip2px(getActivity(), 11));
		}
	}

	public void requestAd(List<SlidingMenuContentInfo> infos, int height, Activity activity) {
		// Resets the selected dot before new ads arrive.
		mCurrentItem = 0;
			// Fetches new-style ads. On success mAdLists is cleared, the first type-61 ad moves to
			// the front for an active member, the strip's padding and data are set, and setList
			// receives flag 1 when ads exist, so 80 dp more is kept for the strip.
			NetWorkUtils.getInstance().getNewADInfo(new NetWorkUtils.HttpObserverImpl<ADResponse>() {
				@Override
				public void onNext(@NonNull ADResponse adResponse) {
					mAdLists.clear();
					List<ADResponse.NewAdInfo> newAdInfoes = adResponse.getNewVerAdList();
					if (newAdInfoes!=null&&newAdInfoes.size()>0) {
						ADResponse.NewAdInfo info;
						for (int i = 0; i < newAdInfoes.size(); i++) {
							//type = 61  是会员专享的类型广告
							if(newAdInfoes.get(i).getADType()==61){
								if((ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0)){
									// Removing and then inserting at 0 before the break moves only
									// the first matching ad.
									info = newAdInfoes.remove(i);
									newAdInfoes.add(0,info);
									break;
								}
							}
						}
						mNewADSection.setVisibility(View.VISIBLE);
						// Exactly two ads are centred with the wider gap; any other count passes
						// 12, which forces the fixed padding.
						if(newAdInfoes.size()==2){
							setAncestralRecyclerCenterHor(2,Utils.dip2px(getActivity(), 149),mNewAdRecycler);
						}else {
							setAncestralRecyclerCenterHor(12,Utils.dip2px(getActivity(), 149),mNewAdRecycler);
						}
						mAdRecyclerAdapter.replace(newAdInfoes); //对数据进行更新
						setList(infos, height, activity, 1);
					} else {
						mNewADSection.setVisibility(View.GONE);
						setList(infos, height, activity, 0);
					}
					refresh();

				}
				@Override
				public void onError(@NonNull Throwable e) {
					if (homeHeaderView != null) {
						homeHeaderView.setVisibility(View.GONE);
					}
				}

			});

	}

	private void showIndexVipIcon() {
		// Active members, with level above 0 and days remaining of 0 or more, never see the icon.
		// Others see it only when it may be shown, header page 0 is selected and no animation is
		// running.
		if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
			if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
				mVipIndexIcon.setVisibility(View.GONE);
			} else {
				mVipIndexIcon.setVisibility(View.VISIBLE);
				if (mVipIconAnimator == null) {
					// Created once and reused. It moves 0 to 30 px along X, and with one reverse
					// repeat it takes 800 ms out and 800 ms back.
					mVipIconAnimator = ObjectAnimator.ofFloat(mVipIndexIcon, "translationX", 0,30);
				}
				if (mIndexVipShown&&mIsFirst&&!mVipIconAnimator.isRunning()) {
					mVipIndexIcon.setVisibility(View.VISIBLE);
					mVipIconAnimator.setRepeatMode(ValueAnimator.REVERSE);
					mVipIconAnimator.setDuration(800);
					mVipIconAnimator.setInterpolator(new AccelerateInterpolator());
					mVipIconAnimator.setRepeatCount(1);
					mVipIconAnimator.start();
					mVipIndexIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("source", 12);
							getActivity().startActivity(intent);
							MobclickAgent.onEvent(getActivity(), "huiyuan_home_click");
						}
					});

				} else {
					mVipIndexIcon.setVisibility(View.GONE);
				}
			}
		} else {
			mVipIndexIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mVipIconAnimator != null) {
			mVipIconAnimator.cancel();
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing again re-evaluates the icon, because membership may have changed while hidden.
		if (!hidden) {
			showIndexVipIcon();
		} else {
			if (mVipIconAnimator!=null){
				mVipIconAnimator.cancel();
			}
		}
	}

	public void refreshAdapter() {
		// The three child fragments only exist after initData, so the call is skipped when not
		// attached.
		if (isAdded()) {
			framgent_tuhao.refreshVideoAdapter();
			fragment_exercise.refreshVideoAdapter();
			framgent_zuixin.refreshHandoutAdapter();
			if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
				mIndexVipShown = true;
			} else {
				mIndexVipShown = false;
			}
			showIndexVipIcon();
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		// The three tab buttons set currentTag, restyle the tabs and move the pager. The page
		// listener then sets the same values again.
		switch (view.getId()) {
			case R.id.more_live:
				Intent intent = new Intent(getActivity(), StudyLiveActivity.class);
				startActivity(intent);
				break;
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
		}
	}

	/*
	 *修改课程模式显示的参数
	 */
	void setMode() {
		// The selected tab gets the highlight colour on its text and underline; the other two get
		// the dark text and the plain line.
		if (currentTag == 0) {
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvNearLive.setBackResource(R.attr.new_head_handout_line);
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
			mLineExercise.setBackResource(R.attr.new_head_handout_line);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_head_handout_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
			mLineExercise.setBackResource(R.attr.new_head_handout_line);
		} else if (currentTag == 2) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_head_handout_line);
			mTvNearLive.setBackResource(R.attr.new_head_handout_line);
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_cheng);
			mLineExercise.setBackResource(R.attr.new_wenzi_cheng);
		}

	}



	public void setList(List<SlidingMenuContentInfo> listMockInfoList, int h, Activity activity, int flag) {
		// Swaps the banner adapter only after executeControl has created the first one, and resets
		// the two-dot indicator to page 0.
		if (pagerAdapter != null) {
			pagerAdapter = new BannerAdapter(inflater, activity, listMockInfoList);
			mBannerPager.setAdapter(pagerAdapter);
			this.mIvPoint.setImageRes(R.attr.new_indicator);
			this.mIvPoint2.setImageRes(R.attr.new_indicator_normal);
		}
		// Stored before updatePanelHeight, which uses its size to choose the formula.
		this.listMockInfoList = listMockInfoList;
		contentHeight = h;
		// flag is 1 when the ad strip is shown; updatePanelHeight then takes 80 dp more off.
		updatePanelHeight(flag);
		// Child fragments reload after the layout change.
		if (framgent_tuhao != null && framgent_zuixin != null) {
			Log.v("refreshLoad","switchLoad -- ");
			framgent_tuhao.switchLoad();
			framgent_zuixin.switchLoad();
		}
		if (fragment_exercise != null) {
			fragment_exercise.switchLoad();
		}
	}

	private void updatePanelHeight(int flag) {
		// Panel height is the content height minus half the screen width, minus 20 dp for the dots
		// row when over 8 items, 80 dp for the ad strip, and 90 dp when the score row shows. With
		// 2000 px content, 1080 px width, density 3, all three parts: 2000 - 540 - 60 - 240 - 270
		// = 890.
		maxheight = 0;
		int disHight = 0;
		//判断是不是要显示预测成绩 false 为不显示 true 为显示
		if (!VersionConfig.getPapersLoadedState()) disHight = 0;
		else disHight = 90;
		// The score row is shown only once VersionConfig reports papers as loaded, which also sets
		// the 90 dp deduction.
		if(!VersionConfig.getPapersLoadedState()){
			re_estimate_score.setVisibility(View.GONE);
		}else {
			re_estimate_score.setVisibility(View.VISIBLE);
		}
		if (listMockInfoList.size() > 8) {
			if(flag==1) {
				maxheight = contentHeight - BaseUtils.getScreenWidth() / 2 - Utils.dip2px(mainActity, 20) - Utils.dip2px(mainActity, 80)
						- Utils.dip2px(mainActity, disHight);
			}else {
				maxheight = contentHeight - BaseUtils.getScreenWidth() / 2 - Utils.dip2px(mainActity, 20)
						- Utils.dip2px(mainActity, disHight);
			}
			if (mLinearPoints != null)
				mLinearPoints.setVisibility(View.VISIBLE);
		} else if (listMockInfoList.size() <= 8) {
			if(flag==1) {
				maxheight = contentHeight - BaseUtils.getScreenWidth() / 2 - Utils.dip2px(mainActity, disHight)
						- Utils.dip2px(mainActity, 80);
			}else {
				maxheight = contentHeight - BaseUtils.getScreenWidth() / 2 - Utils.dip2px(mainActity, disHight);
			}


			if (mLinearPoints != null)
				mLinearPoints.setVisibility(View.GONE);
		}

		// mLayout is null-checked here; while it is null the panel height is computed but not
		// applied.
		if (mLayout != null)
			mLayout.setPanelHeight(maxheight);

	}


	public void saveStatus() {
		// Each child fragment saves its own state and is skipped while it does not exist.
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

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null via
			// reflection. If the field is not found under that name, the RuntimeException ends the
			// detach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setNewIcon(){
		// The hot, sales and gone calls share one icon view, so the last call wins.
		new_chapter_hot_icon.setImageRes(R.attr.new_chapter_hot_icon);
		new_chapter_hot_icon.setVisibility(View.VISIBLE);
	}
	public void setSalsePromote() {
		new_chapter_hot_icon.setImageRes(R.attr.new_sales_promotion_icon);
		new_chapter_hot_icon.setVisibility(View.VISIBLE);

	}
	public void setSalseNewGone(){
		// INVISIBLE rather than GONE keeps the icon's space in the tab row.
		new_chapter_hot_icon.setVisibility(View.INVISIBLE);
	}
	public void setMyPredictScore(int myPredictScore) {
		// Does nothing before the view exists. Otherwise it updates the label and stores the score
		// per subject id.
		if (null != tv_estimate_score)  {
			mEstimateScore = myPredictScore;//预测分数
			if (mEstimateScore < 0) {
				tv_estimate_score.setText("?");
			} else {
				tv_estimate_score.setText("" + mEstimateScore);
			}
			PreUserManger.getPreUserManger().setMyPredictScore(
					"" + ExamApplication.getSubjectID(), myPredictScore);
		}
	}

	public void setSubjectScore(int subjectScore) {
		// Updates the label and stores the score under the current subject id. It needs
		// tv_total_score to be bound.
		mTotalScore = subjectScore;
		tv_total_score.setText("/" + mTotalScore + "分");
		String subjectID = String.valueOf(ExamApplication.getSubjectID());
		PreUserManger.getPreUserManger().setSubjectScore(subjectID,
				subjectScore);
	}
	public void setTotalAnswerCount(int totalAnswerCount) {
		mTotalAnswerCount = totalAnswerCount;
	}


	private void refresh() {
	}

	/**
	 * 默认不加载 K点资料 对应的标识
	 */
	public void showZiliao() {
		// 开始为不显示
		home_ziliao_layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * The coupon fields below are written by GetUserVipCoupon or AcceptUserVipCoupon before a
	 * success message is sent, and setVipHyqLayout and the renewal dialog read them.
	 */
	private int CouponType;//优惠卷类型
	/**
	 * Compared with the stored dismissed id to decide whether the coupon card stays hidden.
	 */
	private int VipCouponUserRecordId;//用户领取的VIP优惠券领取记录ID
	private int UserId;//用户ID
	private int CouponVipLevel;//优惠券使用等级
	private String CouponTypeName;//优惠券类型名称

	private String CouponTitle;//优惠券标题
	private int CouponPrice;//优惠券金额
	private int MinPayPrice;//最低支付金额
	private String GetTime;//优惠券领取时间


	/**
	 * Both title texts go to VipXuFeiDialog as they came from the server.
	 */
	private String ExpireBeginTimeTitle;//优惠休券有效期开始文本
	private String ExpireEndTimeTitle;//优惠券限满期文本

	public void setHeadLists(int first, int second, int fourth, int fifth) {
		// Slots passed as -1 are skipped, so (1, -1, 3, 4) gives [1, 3, 4]. The carousel does not
		// change until headRefresh runs.
		mHeadLists.clear();
		if(first!=-1){
			mHeadLists.add(first);
		}
		if(second!=-1){
			mHeadLists.add(second);
		}
		if(fourth!=-1){
			mHeadLists.add(fourth);
		}
		if(fifth!=-1){
			mHeadLists.add(fifth);
		}
		setmHeadLists2();
	}

	public void setmHeadLists2(){
		// Finds the last card of kind 2 and drops it for an active member; the list holds at most
		// one, since each value is added once.
		int index = -1;
		for (int i = 0; i <mHeadLists.size() ; i++) {
			if(mHeadLists.get(i)==2){
				index = i;
			}
		}
		if((ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0&&ExamApplication.VipPrivilege.getRemainDays() >=0)&&index!=-1){
			mHeadLists.remove(index);
		}

	}

	public void headRefresh(){
		// Rebuilds the adapter from the current mHeadLists. One card is shown full width with no
		// loop and no auto scroll; more cards restore the remembered position and restart the 8 s
		// auto scroll.
		if (mHeadViewPager != null) {
			this.mMiddleBannerWidth = UiUtil.getScreenWidth();//获取一个屏幕的宽度
			// The card height is fixed at 96 dp and the width is the full screen.
			mMiddleBannerHeight = Utils.dip2px(getActivity(), 96);
			mHeadLoopViewPagerAdapter = new HeadLoopViewPagerAdapter(getActivity());
			mHeadViewPager.setAdapter(mHeadLoopViewPagerAdapter);
			addDot1();
			if (mHeadLists.size() == 1) {
				homeHeadView_root.setDisableLoop(true);
				ViewGroup.LayoutParams layoutParams = mHeadViewPager.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = mMiddleBannerHeight;
				mHeadViewPager.setLayoutParams(layoutParams);
				releaseAutoScroll();
			} else {
				ViewGroup.LayoutParams layoutParams = mHeadViewPager.getLayoutParams();
				layoutParams.width = mMiddleBannerWidth;
				layoutParams.height = mMiddleBannerHeight;
				mHeadViewPager.setLayoutParams(layoutParams);
				if(homeHeadView_mCurrentItem==0){
					mHeadViewPager.setCurrentItem(0);
				}else if(homeHeadView_mCurrentItem>mHeadLists.size()-1){
					mHeadViewPager.setCurrentItem(0);
				}else {
					mHeadViewPager.setCurrentItem(homeHeadView_mCurrentItem);
				}
				homeHeadView_root.setDisableLoop(false);
				startAutoScroll();
			}

		}
	}

	public void refreshViewPager() {
	}

	public void addDot1() {
		try {
			// Dots are rebuilt from scratch, so repeated calls do not pile them up.
			homeHeadView_ll_dots.removeAllViews();
			int size = mHeadLists.size();
			// A single card gets no dots. An empty list adds none either, because the loop does
			// not run.
			if (size == 1) {
				return;
			}
			for (int i = 0; i < size; i++) {
				TextView tv = new TextView(getActivity());
				// Each dot is 6.7 by 2 dp with a 4 dp left margin; the first starts selected and
				// onPageChangeListener1 moves the highlight.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 6.7f), Utils.dip2px(getActivity(), 2));
				params.setMargins(Utils.dip2px(getActivity(), 4), 0, 0, Utils.dip2px(getActivity(), 1));

				tv.setLayoutParams(params);
				if (i == 0) {
					tv.setBackgroundResource(R.drawable.head_view_pager_dolt_select);
				} else {
					tv.setBackgroundResource(R.drawable.head_view_pager_dolt_normal);
				}
				homeHeadView_ll_dots.addView(tv);
			}
		}catch(Exception e){

		}
	}
	public void addDot() {
		try {
			// Same pattern as addDot1 for the middle ad dots, using the ad list size and 8 dp
			// margins.
			ll_dots.removeAllViews();
			int size = mAdLists.size();//结合viewpager的控件
			if (size == 1) { //一张图就不显示点
				return;
			}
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
		}catch(Exception e){

		}

	}

	/*
	 *团购入口资格
	 */
	public void setGroupVisible(boolean isVisible) {

		// Visibility and enabled state follow the same flag, so a hidden button also ignores
		// touches.
		if(isAdded()) {
			mGroupBook.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			mGroupBook.setEnabled(isVisible);
		}

	}
	/*
	 *领学入口资格
	 */
	public void setReceivingLearningVisible(boolean isVisible) {
		// Checks mReceivingLearning for null as well, since it is bound only in onCreateView.
		if(isAdded() && mReceivingLearning != null){
			mReceivingLearning.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			mReceivingLearning.setEnabled(isVisible);
		}

	}
	/*
	 *新人优惠入口资格
	 */
	public void setnewCouponVisible(boolean isVisible, int money) {

		// A NewCouponDialog is built with the amount each time the button is made visible, and
		// again on each tap.
		if(isAdded()) {
			mNewCoupon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			mNewCoupon.setEnabled(isVisible);
			newCouponMoney = money;
			if (isVisible) {
				NewCouponDialog mNewCouponDialog = new NewCouponDialog(getActivity(),newCouponMoney);
			}
		}

	}
	private void releaseAutoScroll() {
		// Removes every pending message on mHandler, including queued VIP dialog messages 1 and 2,
		// not just the auto scroll.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onDestroyView() {
		// Stops the header auto scroll with the view, because its handler refers to the pager.
		super.onDestroyView();
		releaseAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also drops delayed work on mHandlerAd, such as a pending setScrollableView run.
		releaseAutoScroll();
		mHandlerAd.removeCallbacksAndMessages(null);
	}

	private void startAutoScroll() {
		// Sends one delayed tick; each handled tick sends the next, which makes the 8 s scroll
		// repeat until the messages are removed.
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE1,VIEWPAGER_AUTO_SLIDE_DELAY_TIME1);
		}
	}

	private int maxheight = 0;

	/**
	 * Left empty, so both looping pagers draw pages without scale or fade.
	 */
	@Override
	public void transformPage(View view, float position) {
	}


	private void initDragBtn() {
		// The drag area is the full width and the height less 50 px. Each listener records the
		// down point, moves the view with clamping, snaps it to a side edge on release, and treats
		// a release within 10 px as a click.
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;
		mGroupBook.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				switch (ea) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						oldX = (int) lastX;
						_oldY = lastY;
						break;
					case MotionEvent.ACTION_MOVE:
						int pawX = (int) event.getRawX();
						int pawY = (int) event.getRawY();
						// 位置未变化时不消费事件
						if (pawX == lastX && pawY == lastY) {
							// A move event with no change returns false, so that event is not
							// consumed.
							falg = false;
							break;
						}
						// Deltas are measured from the previous event, not from the down point, so
						// each move shifts the view by the last step only.
						int dx = pawX - lastX;
						int dy = pawY - lastY;

						int left = v.getLeft() + dx;
						int top = v.getTop() + dy;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy;
						// 设置不能出界
						if (left < 0) {
							// Clamping keeps the width: with a 150 px button on a 1080 px screen,
							// a right edge of 1150 becomes 1080 and the left edge becomes 930.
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

						// Saved for ACTION_UP, which snaps from these bounds.
						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						// layout moves the view for this frame only; the next layout pass may put
						// it back at its layout-params position.
						v.layout(left, top, right, bottom);

						falg = true;
						break;
					case MotionEvent.ACTION_UP:
						// A right edge past half the screen snaps to the right edge, otherwise to
						// the left: right 700 on 1080 px goes right, right 400 goes left.
						if (mright != 0 || mleft != 0) {
							if (mright > screenWidth / 2) {
								mright = screenWidth;
								mleft = mright - v.getWidth();
							} else {
								mleft = 0;
								mright = mleft + v.getWidth();
							}
							v.layout(mleft, mtop, mright, mbottom);
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
						}
						newX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						newY = (int) event.getRawY();
						Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
						// A release within 10 px of the down point on both axes is a click. It is
						// routed through TouristManager with a login prompt before
						// GroupBookActivity opens.
						if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
							Log.v("MoveXiaoNeng", "start :: success");
							TouristManager.onClick(getActivity(), 1, 0, true, "登录/注册后即可参与互动", new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									final HomeActivity mainActivity = (HomeActivity) getActivity();
									GroupBookActivity.show(mainActivity);
									mainActivity.overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							},-1);
						}
						break;
				}
				return falg;
			}
		});
	}
	private void initReceivingLearningBtn() {
		// Same drag, snap and click handling as initDragBtn, for the learning-material button. A
		// click logs an event and opens WxStudyInfoActivity.
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;
		mReceivingLearning.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				switch (ea) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						oldX = (int) lastX;
						_oldY = lastY;
						break;
					case MotionEvent.ACTION_MOVE:
						int pawX = (int) event.getRawX();
						int pawY = (int) event.getRawY();
						// 位置未变化时不消费事件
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
						// 设置不能出界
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
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						v.layout(left, top, right, bottom);

						falg = true;
						break;
					case MotionEvent.ACTION_UP:
						if (mright != 0 || mleft != 0) {
							if (mright > screenWidth / 2) {
								mright = screenWidth;
								mleft = mright - v.getWidth();
							} else {
								mleft = 0;
								mright = mleft + v.getWidth();
							}
							v.layout(mleft, mtop, mright, mbottom);
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
						}
						newX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						newY = (int) event.getRawY();
						Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
						if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
							Log.v("MoveXiaoNeng", "start :: success");
							MobclickAgent.onEvent(getActivity(), "home_receiving_learning_materials");
							TouristManager.onClick(getActivity(), 1, 0, true, "登录/注册后即可参与互动", new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									final HomeActivity mainActivity = (HomeActivity) getActivity();
									WxStudyInfoActivity.show(mainActivity);
									mainActivity.overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							},-1);

						}
						break;
				}
				return falg;
			}
		});
	}

	/**
	 * 判断当前通知是否可以显示出来
	 *
	 * @param notifyMessage
	 */
	private void processNotifyMessage(NotifyMessage notifyMessage) {
		// Decides delay and vibration for a fetched notice from its stored copy. It saves the
		// notice with LastLaunchClick reset, shows the bar if none is pending, and remembers the
		// key for the next call.
		String save_key = getSavedKeyName(notifyMessage);
		NotifyMessage localNotifyMessage = getLocalNotifyMessage(save_key);
		boolean isVibrator =false;
		int delay=0;
		// First sighting: the notice is saved at once and shown after its interval with vibration.
		if(localNotifyMessage==null){
			saveNotifyMessage(notifyMessage);//先存储
			delay=notifyMessage.getDisplayInterval();
			isVibrator = true;
		}else {
			//如果有数据
			boolean isLastClick = localNotifyMessage.isLastLaunchClick();
			// Same id at the same key: an exhausted notice returns without showing. A tap on the
			// last launch gives a delayed, vibrating show; otherwise it shows at once and
			// silently.
			if (localNotifyMessage.getId()==notifyMessage.getId()) {//ID 相同
				if (localNotifyMessage.getLocalTapCount() >= localNotifyMessage.getDisplayMaxCount()) return;
				if(isLastClick){
					delay=notifyMessage.getDisplayInterval();
					isVibrator = true;
				}else {
					delay=0;
					isVibrator = false;
				}
				// Carries the stored tap count over, because the server copy does not hold it.
				notifyMessage.setLocalTapCount(localNotifyMessage.getLocalTapCount());//沿用本地点击次数
			} else {

				// A different id under the same key starts counting from 0 again.
				notifyMessage.setLocalTapCount(0);

			}

			// The click flag is cleared before saving, so only a tap made after this display makes
			// the next one vibrate.
			notifyMessage.setLastLaunchClick(false);
			saveNotifyMessage(notifyMessage);
		}

		// Within one fragment instance the key decides: a key different from the last one
		// processed gives a delayed, vibrating show, and the same key gives an immediate silent
		// one. This replaces the choice made above once mLocalSaveKey is set.
		if(!TextUtils.isEmpty(mLocalSaveKey)){
			if(!mLocalSaveKey.equals(save_key)){
				isVibrator=true;
				delay=notifyMessage.getDisplayInterval();
			}else {
				isVibrator=false;
				delay=0;
			}
		}
		mNotifyMessage=notifyMessage;
		// notifyIsShowing is set here and reset by hideNotifyHeader, so a second notice will not
		// queue another bar while one is pending or visible.
		if(!notifyIsShowing){
			notifyIsShowing = true;
			showNotifyHeader(notifyMessage,isVibrator,delay);
		}
		mLocalSaveKey=save_key;
	}

	/**
	 * Master switch for the vibration and shake in showNotifyHeader.
	 */
	private boolean t_vibrator = true;
	/**
	 * 动画集
	 * @param view
	 * @return
	 */
	public static ObjectAnimator shakeAnimation(View view, float shakeFactor) {
		// Builds a 1000 ms pulse and wiggle that the caller must start. Scale dips to 0.9 at
		// 10-20%, holds 1.1 from 30-90% and ends at 1.0; rotation swings between -3 and 3 times
		// the factor, so 2.5 gives ±7.5 degrees, and ends at 0.
		Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
		Keyframe kf1 = Keyframe.ofFloat(.1f, .9f);
		Keyframe kf2 = Keyframe.ofFloat(.2f, .9f);
		Keyframe kf3 = Keyframe.ofFloat(.3f,1.1f);
		Keyframe kf4 = Keyframe.ofFloat(.4f,1.1f);
		Keyframe kf5 = Keyframe.ofFloat(.5f, 1.1f);
		Keyframe kf6 = Keyframe.ofFloat(.6f, 1.1f);
		Keyframe kf7 = Keyframe.ofFloat(.7f, 1.1f);
		Keyframe kf8= Keyframe.ofFloat(.8f,1.1f);
		Keyframe kf9 = Keyframe.ofFloat(.9f, 1.1f);
		Keyframe kf10 = Keyframe.ofFloat(1.0f, 1.0f);
		// X and Y share the same keyframes, so the pulse keeps the view's proportions.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,kf0,kf1,kf2,kf3,kf4,kf5,kf6,kf7,kf8,kf9,kf10);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,kf0,kf1,kf2,kf3,kf4,kf5,kf6,kf7,kf8,kf9,kf10);


		Keyframe kf02 = Keyframe.ofFloat(0f,0f);
		Keyframe kf12 = Keyframe.ofFloat(.1f, -3f * shakeFactor);
		Keyframe kf22 = Keyframe.ofFloat(.2f, -3f * shakeFactor);
		Keyframe kf32 = Keyframe.ofFloat(.3f, 3f * shakeFactor);
		Keyframe kf42 = Keyframe.ofFloat(.4f, -3f * shakeFactor);
		Keyframe kf52 = Keyframe.ofFloat(.5f, 3f * shakeFactor);
		Keyframe kf62 = Keyframe.ofFloat(.6f, -3f * shakeFactor);
		Keyframe kf72 = Keyframe.ofFloat(.7f, 3f * shakeFactor);
		Keyframe kf82 = Keyframe.ofFloat(.8f, -3f * shakeFactor);
		Keyframe kf92 = Keyframe.ofFloat(.9f,3f * shakeFactor);
		Keyframe kf102= Keyframe.ofFloat(1.0f,0f);
		PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,kf02,kf12,kf22,kf32,kf42,kf52,kf62,kf72,kf82,kf92,kf102);

		return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate).setDuration(1000);
	}

	private void saveNotifyMessage(NotifyMessage notifyMessage){
		// A null message is ignored. Without a context nothing is written, and the stored copy
		// keeps its old tap count.
		if (notifyMessage != null) {
			String save_key = getSavedKeyName(notifyMessage);
			Gson gson = new Gson();
			String messageStr = gson.toJson(notifyMessage);
			if(getContext() != null){
				SharedPreferences sharedPreferences = getContext().getSharedPreferences(LOCAL_MESSAGE_KEY_NAME, Context.MODE_PRIVATE);
				sharedPreferences.edit().putString(save_key, messageStr).apply();
			}
		}
	}

	/**
	 * 获取本地存储的通知消息
	 *
	 * @return
	 */
	private NotifyMessage getLocalNotifyMessage(String save_key) {
		// Reads through the application context, so it works while the fragment is detached.
		// Gson.fromJson returns null for the empty default, which processNotifyMessage treats as a
		// notice never stored.
		Context context = ExamApplication.getInstance();
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOCAL_MESSAGE_KEY_NAME, Context.MODE_PRIVATE);
		String localMessageStr = sharedPreferences.getString(save_key, "");
		Gson gson = new Gson();
		NotifyMessage message = gson.fromJson(localMessageStr, NotifyMessage.class);
		return message;
	}

	/**
	 * 减少消息的次数
	 *
	 * @param notifyMessage
	 */
	private void reduceNotifyMessageTapCount(NotifyMessage notifyMessage) {
		// Despite the name it adds one tap and marks the last launch as a click before saving;
		// count 1 with maximum 3 becomes 2. A maximum of 0 or less leaves it unchanged.
		if (notifyMessage != null) {
			int notifyTapCount = notifyMessage.getLocalTapCount();
			int maxCount = notifyMessage.getDisplayMaxCount();
			if (maxCount <= 0) {
				return;
			}
			notifyTapCount += 1;
			notifyMessage.setLocalTapCount(notifyTapCount);
			notifyMessage.setLastLaunchClick(true);
			saveNotifyMessage(notifyMessage);
		}
		Log.e("NotifyMessage ", notifyMessage.toString());
	}
	private void resetLastLaunchClick(boolean lastClick) { }

	/**
	 * 获取存储key
	 *
	 * @param notifyMessage
	 * @return
	 */
	private String getSavedKeyName(NotifyMessage notifyMessage) {
		// Keys combine subject parent and notice id, so parent 10 and notice 7 give "notify_10_7".
		// A fixed locale keeps the digits ASCII.
		String save_key = String.format(Locale.CHINA, "notify_%d_%d", notifyMessage.getSubjectParentId(), notifyMessage.getNoticeId());
		return save_key;
	}

	private void initNewCoupon() {
		// Same drag handling as initDragBtn, but the button stops 110 dp higher at the bottom, and
		// a click rebuilds NewCouponDialog with the stored amount.
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;
		mNewCoupon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				switch (ea) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						oldX = (int) lastX;
						_oldY = lastY;
						break;
					case MotionEvent.ACTION_MOVE:
						int pawX = (int) event.getRawX();
						int pawY = (int) event.getRawY();
						// 位置未变化时不消费事件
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
						// 设置不能出界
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

						// With screenHeight 1870 and 110 dp at density 3 equal to 330 px, the
						// bottom edge stops at 1540.
						if (bottom > screenHeight-Utils.dip2px(getActivity(),110)) {
							bottom = screenHeight - Utils.dip2px(getActivity(),110);
							top = bottom - v.getHeight();
						}

						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						v.layout(left, top, right, bottom);

						falg = true;
						break;
					case MotionEvent.ACTION_UP:
						if (mright != 0 || mleft != 0) {
							if (mright > screenWidth / 2) {
								mright = screenWidth;
								mleft = mright - v.getWidth();
							} else {
								mleft = 0;
								mright = mleft + v.getWidth();
							}
							v.layout(mleft, mtop, mright, mbottom);
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
						}
						newX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						newY = (int) event.getRawY();
						Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
						if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
							MobclickAgent.onEvent(getActivity(), "new_person_data");
							NewCouponDialog mNewCouponDialog = new NewCouponDialog(getActivity(),newCouponMoney);
						}
						break;
				}
				return falg;
			}
		});
	}

	/*
	 * 三方打卡打卡跳转
	 */
	public void dakaMiniProgram() {
		// Like NoticeMiniProgram but opens a different mini program page with "Token" spelled with
		// a capital and no type or noticeId. After sending it asks HomeActivity to hide its badge.
		int UserAreaId = 0;
		String shiyedanwei = "0";
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
			shiyedanwei = "0";
		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId = 0;
			shiyedanwei = ExamApplication.getShiYeDWAreID();
		}

		String APP_ID = VersionConfig.getShareIds()[2];
		IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
		String path = "packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
		if (!ExamApplication.getAccountInfo().isTourist) {
			path += "&Token=" + ExamApplication.Token;
		}
		path += "&SubjectParentId=" + ExamApplication.subjectParentId;
		path += "&SubjectLevel=" + ExamApplication.getSubjectLevel();
		path += "&SubjectId=" + ExamApplication.getSubjectID();
		path += "&SubjectParentName=" + ExamApplication.subjectParentName;
		path += "&SubjectName=" + ExamApplication.getExamSubjectName();
		path += "&UserAreaId=" + UserAreaId;
		path += "&InstitutionAreaId=" + shiyedanwei;

		// 日志中不输出 Token
		LogUtil.print("FindNewFragment ",path.replaceAll("(?i)token=[^&]*", "token=***"));
		req.path = path;

		// 可选打开 开发版，体验版和正式版
		req.miniprogramType = 0;
		api.sendReq(req);
		if(mainActity instanceof HomeActivity)
			mainActity.setFuliBadgeVisible(View.GONE, true);
	}

	// 刷新轮播图数据
	public void notifyBanner() {
		// Only needed once setList or executeControl has created the adapter; before that it is
		// null.
		if (pagerAdapter !=null)
			pagerAdapter.notifyDataSetChanged();
	}


	/**
	 *刷新新人优惠提示
	 */
	public void refreshNewPeopleVipBottomLayout(String time) {
	}

	/**
	 * 关闭新人优惠条幅
	 */
	public void hiddenNewPeopleVipBottomLayout() {
		if (new_people_vip_bottom_layout != null) {
			new_people_vip_bottom_layout.setVisibility(View.GONE);
		}
	}




	/**
	 * Seconds left on the new-user badge. refreshNoticeAd sets it, NewTimerHandler lowers it once
	 * a second, and the fling listener reads it.
	 */
	private int mCountdownTime = 0;//倒计时的时间

	/**
	 * The Timer thread only posts message 0 every 1000 ms, starting at once. NewTimerHandler does
	 * the text update.
	 */
	private Timer createNewTimer() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				NewTimerHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);
		return timer;
	}

	Handler NewTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Each tick lowers and shows the remaining time, so 3 shows as 2, 1 and 0. On
					// the tick after 0 the timer is cancelled.
					if (mCountdownTime > 0) {
						mCountdownTime -= 1;
						String time_str = Utils.getSecToTime(mCountdownTime);
						xinren_tv.setText("" + time_str);
					} else {
						if (mTimer != null) {
							mTimer.cancel();
						}
					}
					break;
			}
		}
	};

	/**
	 * 刷新公告广告
	 */
	public void refreshNoticeAd() {
		// Reads the countdown and the stored close flag. The badge shows with its icon only when
		// seconds remain and it has not been closed; a missing VipPrivilege or config hides it.
		if (xinren_layout != null) {
			mCountdownTime = 0;
			if (ExamApplication.VipPrivilege != null) {
				if (ExamApplication.VipPrivilege.getNewRegisteredUserConfig() != null) {
					mCountdownTime = ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getNewUserCountdownSecond();
					isXinRenClose = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue(ExamApplication.subjectParentId + "isXinRenClose", false);
					if (mCountdownTime > 0 && !isXinRenClose) {
						MobclickAgent.onEvent(getActivity(), "xinren_zhuanxiang_jiaobiao_exposure");
						// A timer is created only when none exists, so repeated refreshes do not
						// start a second tick source.
						if (mTimer == null) {
							mTimer = createNewTimer();
						}
						xinren_layout.setVisibility(View.VISIBLE);
						ExamApplication.imageLoader.displayImage(ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getIconUrl(), xinren_img, Utils.optionAd);
					} else {
						xinren_layout.setVisibility(View.GONE);
					}

				} else {
					xinren_layout.setVisibility(View.GONE);
				}
			} else {
				xinren_layout.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * Fetches the user's current VIP coupon. When S is 1 and Data is present it fills the coupon
	 * fields and sends 1; any other outcome or exception sends 2, which makes the handler try to
	 * accept a new coupon.
	 */
	private class GetUserVipCoupon implements Runnable {

		public GetUserVipCoupon() {

		}

		@Override
		public void run() {
			try {
				String url = getString(R.string.Url_GetUserVipCoupon);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);

				if (jsonObject.optInt("S") == 1) {
					JSONObject jsb = jsonObject.optJSONObject("Data");
					if (jsb != null) {
						isHasVipCoupon = true;
						VipCouponUserRecordId = jsb.optInt("VipCouponUserRecordId");//用户领取的VIP优惠券领取记录ID
						UserId = jsb.optInt("UserId");//用户ID
						CouponVipLevel = jsb.optInt("CouponVipLevel");//优惠券使用等级
						UserVipExpireDays = jsb.optInt("UserVipExpireDays");
						CouponType = jsb.optInt("CouponType");//优惠券类型
						CouponTypeName = jsb.optString("CouponTypeName");//优惠券类型名称
						CouponTitle = jsb.optString("CouponTitle");//优惠券名称
						CouponPrice = jsb.optInt("CouponPrice");//优惠券金额
						MinPayPrice = jsb.optInt("MinPayPrice");//最低支付金额
						GetTime = jsb.optString("GetTime");//领取时间
						ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");//有效期开始时间
						ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");//有效期结束时间
						ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");//有效期倒计时时间（秒）
						mGetUserVipCouponHandler.sendEmptyMessage(1);
					} else {
						mGetUserVipCouponHandler.sendEmptyMessage(2);
					}

				} else {
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}

		}

	}

	/**
	 * Requests a coupon for the user with the fixed arguments "4" and "0". On success it fills the
	 * same fields as GetUserVipCoupon and sends 1, which shows the renewal dialog and the card;
	 * failures send 2, which does nothing.
	 */
	private class AcceptUserVipCoupon implements Runnable {

		public AcceptUserVipCoupon() {

		}

		@Override
		public void run() {
			try {
				String url = getString(R.string.Url_AcceptUserVipCoupon, "4", "0");
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					JSONObject jsb = jsonObject.optJSONObject("Data");
					if (jsb != null) {
						isHasVipCoupon = true;
						VipCouponUserRecordId = jsb.optInt("VipCouponUserRecordId");//用户领取的VIP优惠券领取记录ID
						UserId = jsb.optInt("UserId");//用户ID
						CouponVipLevel = jsb.optInt("CouponVipLevel");//优惠券使用等级
						UserVipExpireDays = jsb.optInt("UserVipExpireDays");
						CouponType = jsb.optInt("CouponType");//优惠券类型
						CouponTypeName = jsb.optString("CouponTypeName");//优惠券类型名称
						CouponTitle = jsb.optString("CouponTitle");//优惠券名称
						CouponPrice = jsb.optInt("CouponPrice");//优惠券金额
						MinPayPrice = jsb.optInt("MinPayPrice");//最低支付金额
						GetTime = jsb.optString("GetTime");//领取时间
						ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");//有效期开始时间
						ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");//有效期结束时间
						ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");//有效期倒计时时间（秒）
						mAcceptUserVipCouponHandler.sendEmptyMessage(1);
					} else {
						mAcceptUserVipCouponHandler.sendEmptyMessage(2);
					}

				} else {
					mAcceptUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAcceptUserVipCouponHandler.sendEmptyMessage(2);
			}

		}

	}

	/**
	 * Reads the last Price of the last Data entry into showNote. A missing Price array throws
	 * inside the try, and that path sends VipToastToast.
	 */
	class GetBigVipPriceInfo implements Runnable {

		public GetBigVipPriceInfo() {
		}

		@Override
		public void run() {
			// A detached fragment cannot resolve the URL string, so the task ends without sending
			// anything.
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_GetBigVipPriceInfo);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				if (jsb.optInt("MsgCode") == 1) {
					JSONArray jsonArray = jsb.optJSONArray("Data");
					if (jsonArray != null) {
						JSONObject jobj = jsonArray.getJSONObject(jsonArray.length() - 1);
						JSONArray jarray = jobj.optJSONArray("Price");
						JSONObject job = jarray.getJSONObject(jarray.length() - 1);
						Double SaveAmount = job.optDouble("SaveAmount");
						showNote = SaveAmount.intValue();
						mPriceHandler.sendEmptyMessage(VipToastSale);
					} else {
						mPriceHandler.sendEmptyMessage(VipToastToast);
					}
				} else {
					mPriceHandler.sendEmptyMessage(VipToastToast);
				}
			} catch (Exception e) {
				mPriceHandler.sendEmptyMessage(VipToastToast);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shows the remaining seconds, then lowers them. A start of 2 shows 2, 1 and 0; the fourth
	 * tick cancels the timer and hides the card.
	 */
	Handler NewYHQTimerHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 优惠券倒计时
				case 0:
					if (ExpireCountdownSecond >= 0) {
						yhq_time.setText(Utils.getCountDown2(ExpireCountdownSecond));
						ExpireCountdownSecond--;
					} else {
						mYHQTimer4.cancel();
						vip_yhq_layout.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 设置会员优化卷面板
	 */
	private void setVipHyqLayout() {
		// Hides the card when the stored dismissed id equals this coupon's record id. Otherwise it
		// fills price and label by CouponType (2 upgrade, 4 renewal, others discount), restarts
		// the countdown timer, and binds the button to the membership screen at a computed
		// position.
		int id = MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue(ExamApplication.subjectParentId + "vip_yhq_isclose", -1);
		if (id == VipCouponUserRecordId) {
			vip_yhq_layout.setVisibility(View.GONE);
		} else {
			// Upgrade coupon: a user below level 4, or an expired user, goes to position 4 when
			// the coupon level is at most 4 and to 8 otherwise. An active user at level 4 or above
			// always goes to 8. VipPrivilege must be non-null here.
			if (CouponType == 2) {
				yhq_price.setText(CouponPrice + "元");
				yhq_info.setText("会员升级券，待使用 ");
				if (mYHQTimer4 != null) {
					mYHQTimer4.cancel();
				}
				mYHQTimer4 = createNewTimer4();
				vip_yhq_layout.setVisibility(View.VISIBLE);
				if (ExamApplication.VipPrivilege.getUserVipLevel() < 4) {
					if (CouponVipLevel <= 4) {
						vip_yhq_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), MemberActivityNew.class);
								intent.putExtra("currentPosition", 4);
								intent.putExtra("current4_price_p_flag", 3);
								intent.putExtra("source", 64);
								startActivity(intent);
							}
						});
					} else {
						vip_yhq_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), MemberActivityNew.class);
								intent.putExtra("currentPosition", 8);
								intent.putExtra("current4_price_p_flag", 3);
								intent.putExtra("source", 64);
								startActivity(intent);
							}
						});
					}
				} else {
					if (ExamApplication.VipPrivilege.getRemainDays() >= 0) {
						vip_yhq_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), MemberActivityNew.class);
								intent.putExtra("currentPosition", 8);
								intent.putExtra("current4_price_p_flag", 3);
								intent.putExtra("source", 64);
								startActivity(intent);
							}
						});
					} else {
						if (CouponVipLevel <= 4) {
							vip_yhq_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), MemberActivityNew.class);
									intent.putExtra("currentPosition", 4);
									intent.putExtra("current4_price_p_flag", 3);
									intent.putExtra("source", 64);
									startActivity(intent);
								}
							});
						} else {
							vip_yhq_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), MemberActivityNew.class);
									intent.putExtra("currentPosition", 8);
									intent.putExtra("current4_price_p_flag", 3);
									intent.putExtra("source", 64);
									startActivity(intent);
								}
							});
						}
					}

				}
			} else if (CouponType == 4) {
				// Renewal coupon: the position is the user's level when it is at least the coupon
				// level, otherwise the coupon level. For user 3 and coupon 5 that is 5.
				yhq_price.setText(CouponPrice + "元");
				yhq_info.setText("会员续费券，待使用 ");
				if (mYHQTimer4 != null) {
					mYHQTimer4.cancel();
				}
				mYHQTimer4 = createNewTimer4();
				vip_yhq_layout.setVisibility(View.VISIBLE);
				if (ExamApplication.VipPrivilege.getUserVipLevel() >= CouponVipLevel) {
					vip_yhq_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("currentPosition", ExamApplication.VipPrivilege.getUserVipLevel());
							intent.putExtra("current4_price_p_flag", 3);
							intent.putExtra("source", 64);
							startActivity(intent);
						}
					});
				} else {
					vip_yhq_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("currentPosition", CouponVipLevel);
							intent.putExtra("current4_price_p_flag", 3);
							intent.putExtra("source", 64);
							startActivity(intent);
						}
					});
				}
			} else {
				// Any other coupon type opens the screen at the coupon's own level.
				yhq_price.setText(CouponPrice + "元");
				yhq_info.setText("会员满减券，待使用 ");
				if (mYHQTimer4 != null) {
					mYHQTimer4.cancel();
				}
				mYHQTimer4 = createNewTimer4();
				vip_yhq_layout.setVisibility(View.VISIBLE);

				vip_yhq_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), MemberActivityNew.class);
						intent.putExtra("currentPosition", CouponVipLevel);
						intent.putExtra("current4_price_p_flag", 3);
						intent.putExtra("source", 64);
						startActivity(intent);
					}
				});
			}
		}
	}

	private boolean isHasVipCoupon = false;
	/**
	 * A newly accepted coupon first shows VipXuFeiDialog with its price fields, then lays out the
	 * card. Code 2 ignores the failure.
	 */
	private Handler mAcceptUserVipCouponHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:  //请求成功   1表示成功 2 异常
					new VipXuFeiDialog(getActivity(), MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, UserVipExpireDays, new VipXuFeiDialog.Listener() {
						@Override
						public void back() {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("currentPosition", CouponVipLevel);
							intent.putExtra("source", 64);
							startActivity(intent);
						}
					}).show();

					setVipHyqLayout();
					break;
				case 2:
					break;

			}
		}
	};

	/**
	 * On success the card is laid out. On failure the card and its timer are stopped and a coupon
	 * is requested, so the card can appear after an accept.
	 */
	private Handler mGetUserVipCouponHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					setVipHyqLayout();
					break;
				case 2:
					isHasVipCoupon = false;
					vip_yhq_layout.setVisibility(View.GONE);
					if (mYHQTimer4 != null) {
						mYHQTimer4.cancel();
					}
					Utils.executeTask(new AcceptUserVipCoupon());
					break;
			}
		}
	};

	private Timer mYHQTimer4;

	/**
	 * Same one-second tick as createNewTimer, sending to NewYHQTimerHandler4. The caller cancels
	 * the previous timer before replacing it.
	 */
	private Timer createNewTimer4() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				NewYHQTimerHandler4.sendEmptyMessage(0);
			}
		}, 0, 1000);
		return timer;
	}

	/**
	 * Pages come straight from list, so the pager shows exactly the three fragments built in
	 * initData.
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

	/**  多图广告栏的适配器  **/
	class HeadLoopViewPagerAdapter extends PagerAdapter {

		/**
		 * views caches one view per virtual position from LoopPagerAdapterWrapper; the size hint
		 * leaves room for two extra loop positions. Each card is built once and reused.
		 */
		private Context context;
		private SparseArray<View> views;

		public HeadLoopViewPagerAdapter(Context context) {
			this.context = context;
			views = new SparseArray<View>(mHeadLists.size() + 2);
		}

		public int getCount() {
			return mHeadLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the view from the container but keeps it in the cache for the next
		 * instantiateItem at that position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			final int virtualPos;
			if (mHeadLists.size() != 1) {
				virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
			} else {
				virtualPos = position;
			}
			container.removeView(views.get(virtualPos));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With one card no loop mapping is used; otherwise the wrapper maps the pager position
			// to a cache slot and a real list index.
			final int virtualPos;
			final int realPos;
			if (mHeadLists.size() != 1) {
				virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
				realPos = LoopPagerAdapterWrapper.getReal(position);
			} else {
				realPos = virtualPos = position;
			}

			// A cached view is re-added as is, so its text keeps the values from when it was built
			// until headRefresh makes a new adapter.
			View view = views.get(virtualPos);
			if (view != null) {
				container.addView(view, 0);
			} else {
				// The card kind picks the layout: 1 scores, 2 membership, 3 study progress, 4
				// check-in ranking. Other kinds leave view null.
				int h = mHeadLists.get(realPos);
				switch (h) {
					case 1://答题情况
						view = inflater.inflate(R.layout.home_head_view_pager_view1, null);
						TextView yucefen = (TextView) view.findViewById(R.id.yucefen);
						TextView total_answer = (TextView) view.findViewById(R.id.total_answer);
						TextView total_score = (TextView) view.findViewById(R.id.total_score);
						total_score.setText("/" + mTotalScore + "分");
						if (mEstimateScore < 0) {
							yucefen.setText("?");
						} else {
							yucefen.setText("" + mEstimateScore);
						}
						total_answer.setText("" + mTotalAnswerCount);
						break;
					case 2://开通会员价值介绍
						view = inflater.inflate(R.layout.home_head_view_pager_view2, null);
						TextView open_num = (TextView) view.findViewById(R.id.open_num);
						TextView kaitong_layout = (TextView) view.findViewById(R.id.kaitong_layout);
						kaitong_layout.setText("?");
						if (ExamApplication.VipPrivilege != null) {
							open_num.setText("" + ExamApplication.VipPrivilege.getShowCount());
						}
						break;
					case 3://学习进度

						view = inflater.inflate(R.layout.home_head_view_pager_view3, null);
						TextView study_no_open_layout = (TextView) view.findViewById(R.id.no_open_layout);
						LinearLayout open_layout = (LinearLayout) view.findViewById(R.id.open_layout);
						ImageView no_rank = (ImageView) view.findViewById(R.id.no_rank);
						TextView ok_rank = (TextView) view.findViewById(R.id.ok_rank);
						TextView rank_text = (TextView) view.findViewById(R.id.rank_text);
						TextView text1 = (TextView) view.findViewById(R.id.text1);
						TextView text2 = (TextView) view.findViewById(R.id.text2);
						TextView text3 = (TextView) view.findViewById(R.id.text3);
						TextView text4 = (TextView) view.findViewById(R.id.text4);
						TextView open_people = (TextView) view.findViewById(R.id.open_people);
						TextView today_people = (TextView) view.findViewById(R.id.today_people);

						study_no_open_layout.setText("?");
						// Joined users see their streak, total days and rank with a label chosen
						// by FinishedToday; others see how many joined in total and today.
						if (ExamApplication.IsJoin) {
							study_no_open_layout.setVisibility(View.GONE);
							open_layout.setVisibility(View.VISIBLE);
							text1.setVisibility(View.VISIBLE);
							text2.setVisibility(View.VISIBLE);
							text3.setVisibility(View.VISIBLE);
							text4.setVisibility(View.VISIBLE);

							text2.setText("天");
							text4.setText("天");
							open_people.setText("" + ExamApplication.ContinuesDays);
							today_people.setText("" + ExamApplication.TotalDays);
							if (ExamApplication.FinishedToday) {//今天
								rank_text.setText("今日排名：");
								no_rank.setVisibility(View.GONE);
								ok_rank.setVisibility(View.VISIBLE);
								ok_rank.setText("" + ExamApplication.RankNum);
							} else {
								rank_text.setText("耐力排名：");
								no_rank.setVisibility(View.GONE);
								ok_rank.setVisibility(View.VISIBLE);
								ok_rank.setText("" + ExamApplication.RankNum);
							}
						} else {
							study_no_open_layout.setVisibility(View.VISIBLE);
							open_layout.setVisibility(View.GONE);
							text1.setVisibility(View.GONE);
							text2.setVisibility(View.VISIBLE);
							text3.setVisibility(View.GONE);
							text4.setVisibility(View.VISIBLE);

							text2.setText("人已开启");
							text4.setText("人今日开启");
							open_people.setText("" + ExamApplication.TotalJoin);
							today_people.setText("" + ExamApplication.TodayJoin);
						}

						break;
					case 4://打卡排名
						view = inflater.inflate(R.layout.home_head_view_pager_view4, null);
						TextView daka_study_no_open_layout = (TextView) view.findViewById(R.id.no_open_layout);
						LinearLayout daka_open_layout = (LinearLayout) view.findViewById(R.id.open_layout);
						ImageView daka_no_rank = (ImageView) view.findViewById(R.id.no_rank);
						TextView daka_rank_text = (TextView) view.findViewById(R.id.rank_text);
						TextView daka_ok_rank = (TextView) view.findViewById(R.id.ok_rank);
						TextView daka_text1 = (TextView) view.findViewById(R.id.text1);
						TextView daka_text2 = (TextView) view.findViewById(R.id.text2);
						TextView daka_text3 = (TextView) view.findViewById(R.id.text3);
						TextView daka_text4 = (TextView) view.findViewById(R.id.text4);
						TextView daka_open_people = (TextView) view.findViewById(R.id.open_people);
						TextView daka_today_people = (TextView) view.findViewById(R.id.today_people);

						daka_study_no_open_layout.setText("?");
						// Card 4 reads the check-in data of HomeActivity, so it stays blank until
						// that data exists.
						if (mainActity instanceof HomeActivity) {
							if (isAdded()) {
								HomeActivity homeActivity = (HomeActivity) mainActity;
								if (homeActivity.dakaInfo != null) {

									if (homeActivity.dakaInfo.IsJoin) {
										daka_study_no_open_layout.setVisibility(View.GONE);
										daka_open_layout.setVisibility(View.VISIBLE);
										daka_text1.setVisibility(View.VISIBLE);
										daka_text2.setVisibility(View.VISIBLE);
										daka_text3.setVisibility(View.VISIBLE);
										daka_text4.setVisibility(View.VISIBLE);

										daka_text2.setText("天");
										daka_text4.setText("天");
										if (homeActivity.dakaInfo != null) {
											daka_open_people.setText("" + homeActivity.dakaInfo.ContinuesDays);
											daka_today_people.setText("" + homeActivity.dakaInfo.TotalDays);
										}
										if (homeActivity.dakaInfo.FinishedToday) {//今天
											daka_rank_text.setText("今日排名：");
											daka_no_rank.setVisibility(View.GONE);
											daka_ok_rank.setVisibility(View.VISIBLE);
											if (homeActivity.dakaInfo != null) {
												daka_ok_rank.setText("" + homeActivity.dakaInfo.RankNum);
											}
										} else {
											daka_rank_text.setText("耐力排名：");
											daka_no_rank.setVisibility(View.GONE);
											daka_ok_rank.setVisibility(View.VISIBLE);
											if (homeActivity.dakaInfo != null) {
												daka_ok_rank.setText("" + homeActivity.dakaInfo.RankNum);
											}
										}
									} else {
										daka_study_no_open_layout.setVisibility(View.VISIBLE);
										daka_open_layout.setVisibility(View.GONE);
										daka_text1.setVisibility(View.GONE);
										daka_text2.setVisibility(View.VISIBLE);
										daka_text3.setVisibility(View.GONE);
										daka_text4.setVisibility(View.VISIBLE);

										daka_text2.setText("人已加入");
										daka_text4.setText("人今日加入");
										if (homeActivity.dakaInfo != null) {
											daka_open_people.setText("" + homeActivity.dakaInfo.TotalJoin);
											daka_today_people.setText("" + homeActivity.dakaInfo.TodayJoin);
										}
									}
								}
							}
						}

						break;
					default:
						break;
				}

				// Caches the new card. If the container is not a ViewPagerModify, the cast fails
				// silently and the card is not added here.
				views.put(virtualPos, view);
				try {
					ViewPagerModify viewPager = (ViewPagerModify) container;
					viewPager.addView(view, 0);
				} catch (Exception e) {

				}

				// A tap stops auto scroll and stores realPos so headRefresh can come back to this
				// card, then acts by card kind.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						releaseAutoScroll();
						homeHeadView_mCurrentItem = realPos;
						MobclickAgent.onEvent(getActivity(), "total-banner");
						switch (h) {
							case 1://答题情况
								TouristManager.onClick(getActivity(), 1, 5, true, new TouristManager.ClickListener() {
									@Override
									public void onClick() {
										MobclickAgent.onEvent(getActivity(), "estimate_score_new");
										Intent intent = new Intent(getActivity(), DataReportActivity.class);
										intent.putExtra("estimateScore", mEstimateScore);
										intent.putExtra("totalScore", mTotalScore);
										intent.putExtra("SubjectId", ExamApplication.getSubjectID());
										getActivity().startActivity(intent);
										getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									}
								},1);
								break;
							case 2://开通会员价值介绍
								MobclickAgent.onEvent(getActivity(), "member-banner");
								Intent intent = new Intent(getActivity(), MemberActivityNew.class);
								intent.putExtra("source", 20);
								getActivity().startActivity(intent);
								break;
							case 3://学习进度
								MobclickAgent.onEvent(getActivity(), "plan-banner");
								Intent StudyPlanIntent = new Intent(getActivity(), StudyPlanActivity.class);
								// Opens the plan screen in a new task with clear-top, and clears
								// the flag isShowStudyPlanNew.
								StudyPlanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(StudyPlanIntent);
								MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("isShowStudyPlanNew", false);
								break;
							case 4://打卡排名
								MobclickAgent.onEvent(getActivity(), "daka-banner");
								MobclickAgent.onEvent(getActivity(), "daka_app_banner");
								Intent dakaIntent = new Intent(getActivity(), DaKaActivity.class);
								startActivity(dakaIntent);
								break;
						}
					}
				});
			}
			return view;
		}

		/**
		 * No pager state is saved or restored; the cards are rebuilt from the current fields.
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
		public void finishUpdate(View container) {
		}
	}

	/**  多图广告栏的适配器  **/
	class LoopViewPagerAdapter extends PagerAdapter {

		private Context context;
		private DisplayImageOptions displayImageOptions;

		{
			// Loader options with RGB_565 bitmaps, disk caching only and the launcher icon for
			// loading, empty and failed images.
			DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder()
					.showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher)
					.showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher)
					.cacheInMemory(false)
					.cacheOnDisk(true);
			displayImageOptions = displayImageOptionsBuilder.build();
		}

		private ImageLoader imageLoader;
		private SparseArray<ImageView> views;

		/**
		 * The cache size hint follows mAdLists at construction, plus two loop slots.
		 */
		public LoopViewPagerAdapter(Context context) {
			this.context = context;
			this.imageLoader = ImageLoader.getInstance();
			views = new SparseArray<ImageView>(mAdLists.size() + 2);
		}

		public int getCount() {
			return mAdLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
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
			// Same position mapping as HeadLoopViewPagerAdapter, based on the ad count.
			if (mAdLists.size() != 1) {
				virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
				realPos = LoopPagerAdapterWrapper.getReal(position);
			} else {
				realPos = virtualPos = position;
			}

			ImageView imageView = views.get(virtualPos);
			if (imageView != null) {
				container.addView(imageView, 0);
			} else {
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageView img = new ImageView(context);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// The ad's adTitle is used as the image URL, and the image is stretched to fill
				// the page.
				ExamApplication.imageLoader.displayImage(mAdLists.get(realPos).adTitle, img, Utils.optionAd);
				views.put(virtualPos, img);

				try {
					ViewPagerModify viewPager = (ViewPagerModify) container;
					viewPager.addView(img, 0);
				} catch (Exception e) {

				}

				img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A blank URL makes the tap do nothing. Type 27 and 29 call HomeActivity,
						// 37 opens the coupon fetch screen, and every other type goes through
						// Utils.startActivityFromAd with source 2.
						AdInfo info = mAdLists.get(realPos);//中部点击事件的参数
						if (info.adUrl != null && !"".equals(info.adUrl)) {
							MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");

							if (info.adIntentType == 27) { // 领续课广告
								mainActity.OnAdLiveClick(1);
							} else if (info.adIntentType == 29) { // 点赞得钱广告
								((HomeActivity) getActivity()).OnBtnThumbClick();
							} else if (info.adIntentType == 37) {
								String url = info.adUrl;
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
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	// 删除广告标志
	class DelAdTagRunnable implements Runnable {

		public DelAdTagRunnable() {

		}

		/**
		 * Posts the user id and mAdId as key/value form pairs to the delete URL. Success is only
		 * logged, and errors are printed and otherwise ignored.
		 */
		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			// Each HashMap is one form field with entries "key" and "value", in the shape
			// HttpUtil.post receives.
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIdMap = new HashMap<String, String>();
			UserIdMap.put("key", "UserId");
			UserIdMap.put("value", "" + ExamApplication.getAccountInfo().userId);
			list.add(UserIdMap);
			HashMap<String, String> adIdMap = new HashMap<String, String>();
			adIdMap.put("key", "ADId");
			adIdMap.put("value", "" + mAdId);
			list.add(adIdMap);
			try {
				Log.v("strRusult", "URL = " + getString(R.string.url_ad_del) + ",userId+" + ExamApplication.getAccountInfo().userId + ",ADId+" + mAdId);
				String strRusult = HttpUtil.post(getString(R.string.url_ad_del), list);
				Log.v("strRusult", "strRusult = " + strRusult);
				JSONObject jobj = new JSONObject(strRusult);
				if (jobj.getInt("MsgCode") == 1) {
					Log.d("exam8", "广告删除成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取广告
	class GetAdListRunnable implements Runnable {

		/**
		 * Fetches the middle ad list after a 100 ms pause, keeps only entries with IsDel 0, and
		 * puts type-61 ads first for an active member. It reports AdFail when nothing is left or
		 * on any error.
		 */
		public GetAdListRunnable() {

		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_ad_list);
			try {
				Thread.sleep(100);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jobj = new JSONObject(content);
				int msgCode = jobj.getInt("MsgCode");
				if (msgCode == 1) {
					JSONArray jsonArray = jobj.getJSONArray("AdList");
					mAdLists.clear();
					// The list is cleared before parsing, so a failed fetch after a success leaves
					// it empty.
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
							info.HeadMasterId = obj.optInt("HeadMasterId");
							info.CourseId = obj.optString("CourseId");
							if (info.isDel == 0) {
								// For an active member each type-61 ad is inserted at 0, so the
								// last such ad ends up first; for other users it keeps its order.
								if (info.adIntentType == 61) {
									if ((ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0)) {
										mAdLists.add(0, info);
									} else {
										mAdLists.add(info);
									}
								} else {
									mAdLists.add(info);
								}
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
	 * Parses the toast response with Gson and forwards it to mHandler as 1 for a sale or 2 for a
	 * toast. When neither flag is set, the message keeps what 0, which mHandler ignores.
	 */
	class GetVipToastRunnable implements Runnable {

		public GetVipToastRunnable() {

		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_GetVipToast);
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				Gson gson = new Gson();
				VipToast vipToast;
				vipToast = gson.fromJson(content, VipToast.class);
				if (vipToast.getMsgCode() == 1) {
					Message message = Message.obtain();
					message.obj = vipToast;
					if (vipToast.isHasSale()) {
						message.what = VipToastSale;
					} else if (vipToast.isHasToast()) {
						message.what = VipToastToast;
					}
					mHandler.sendMessage(message);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 获取中部广告
	class GetAdTagRunnable implements Runnable {

		/**
		 * Fetches one ad for the subject parent, subject id and user id, and posts it to
		 * mHandlerAd as Adsuccess with the ad in msg.obj.
		 */
		public GetAdTagRunnable() {

		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = String.format(getString(R.string.url_ad), ""
							+ VersionConfig.getSubjectParent(), ""
							+ ExamApplication.getAccountInfo().subjectId,
					"" + ExamApplication.getAccountInfo().userId);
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
	 * Downloads the home notice for the subject parent and, when MsgCode is 1 and data is present,
	 * sends it to mHandlerAd with what 2, the NOTIFY_MESSAGE code.
	 */
	class GetHomeMessageNotify implements Runnable {

		private Gson gson;

		public GetHomeMessageNotify() {
			gson = new Gson();
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			int subjectParent = VersionConfig.getSubjectParent();
			String url = String.format(getString(R.string.url_GetHomeNotifyMessage), subjectParent);
			try {
				LogUtil.print("GetHomeMessageNotify", "url " + url);
				Log.e("exam8", "ad_url+" + url);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				Response<NotifyMessage> messageResponse = gson.fromJson(content,
						new TypeToken<Response<NotifyMessage>>() {
						}.getType());
				LogUtil.print("GetHomeMessageNotify", "content " + messageResponse);
				int msgCode = messageResponse.getMsgCode();
				if (msgCode == 1) {
					Message msg = new Message();
					if (messageResponse.getData() != null) {
						msg.obj = messageResponse.getData();
						msg.what = 2;
						mHandlerAd.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * mIndexVipShown follows whether VipPrivilege has subject config; mIsFirst is true while
	 * header page 0 is selected. showIndexVipIcon animates only when both are true.
	 */
	private boolean mIndexVipShown = false;
	private boolean mIsFirst = true;
	/**
	 * Shows the sale dialog for 1 and the online dialog for 2, and runs both carousels' auto
	 * scroll. Each scroll tick moves one real item forward and queues the next.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (vipPromotionDialog == null) {
						vipPromotionDialog = new VipPromotionDialog(getActivity());
					}
					VipToast vipToast = (VipToast) msg.obj;
					vipPromotionDialog.setVipToast(vipToast);
					vipPromotionDialog.show();
					break;
				case 2:
					if (newVipOnlineDialog == null) {
						newVipOnlineDialog = new NewVipOnlineDialog(getActivity(), showNote + "");
					}
					// The online dialog only appears for users below level 4 or with expired
					// membership.
					if (ExamApplication.VipPrivilege!=null&&(ExamApplication.VipPrivilege.getUserVipLevel() < 4 || ExamApplication.VipPrivilege.getRemainDays() < 0)) {
						vipToast = (VipToast) msg.obj;
						newVipOnlineDialog.setVipToast(vipToast);
						newVipOnlineDialog.show();
						MobclickAgent.onEvent(getActivity(), "huiyuan_shangjia_exposure");
					}
					break;
				case VIEWPAGER_AUTO_SLIDE:
					// A single ad does not auto scroll, and a failed move ends the chain silently.
					if (loopViewPager != null && mAdLists != null && mAdLists.size() != 1) {
						try {
							int currentItem = loopViewPager.getCurrentRealItem();
							loopViewPager.setCurrentRealItem(currentItem+1);
							mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
						} catch (Exception e) {
						}

					}
					break;
				case VIEWPAGER_AUTO_SLIDE1:
					if (mHeadViewPager != null && mHeadLists != null && mHeadLists.size() != 1) {
						try {
							int currentItem = mHeadViewPager.getCurrentRealItem();
							mHeadViewPager.setCurrentRealItem(currentItem + 1);
							mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE1, VIEWPAGER_AUTO_SLIDE_DELAY_TIME1);
						} catch (Exception e) {
						}
					}
					break;
            }

		}
	};
	/**
	 * Codes for mHandlerAd. Adsuccess shares its value with Success, but the two go to different
	 * handlers.
	 */
	private final int Adsuccess = 0x111;
	private final int AdFail = 0x112;
	private final int AdsuccessDel = 0x222;
	private final int NOTIFY_MESSAGE = 2;

	/**
	 * Dispatches ad results and notices: Adsuccess calls refresh, AdFail hides the middle ad
	 * header, and NOTIFY_MESSAGE goes on to processNotifyMessage.
	 */
	private Handler mHandlerAd  =new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Adsuccess:
					refresh();
					break;
				case AdFail:
					if (homeHeaderView != null)
						homeHeaderView.setVisibility(View.GONE);
					break;
				case NOTIFY_MESSAGE:
					NotifyMessage notifyMessage = (NotifyMessage) msg.obj;
					processNotifyMessage(notifyMessage);
					break;
			}
		}
	};
	//头部 viewpager 的滑动控制
	ViewPagerModify.OnPageChangeListener onPageChangeListener1 = new ViewPagerModify.OnPageChangeListener() {
		// Idle restarts the 8 s auto scroll and dragging or settling stops it, so a touch pauses
		// rotation.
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
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// Page 0 allows the VIP icon animation and other pages hide the icon. The matching dot is
		// highlighted by index.
		@Override
		public void onPageSelected(int i) {
			if(i==0){
				mIsFirst=true;
			}else {
				mIsFirst=false;
			}
			showIndexVipIcon();
			if (homeHeadView_ll_dots != null) {
				int childCount = homeHeadView_ll_dots.getChildCount();
				for (int j = 0; j < childCount; j++) {
					if (i == j) {
						homeHeadView_ll_dots.getChildAt(i).setBackgroundResource(R.drawable.head_view_pager_dolt_select);
					} else {
						homeHeadView_ll_dots.getChildAt(j).setBackgroundResource(R.drawable.head_view_pager_dolt_normal);
					}
				}
			}

		}
	};
	//广告的滑动
	ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {

			// Same pause and resume rule as the header pager, driven by the same startAutoScroll
			// and releaseAutoScroll.
			@Override
			public void onPageScrollStateChanged(int state) {
				switch(state){
					case ViewPager.SCROLL_STATE_IDLE:
						startAutoScroll();
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
					case ViewPager.SCROLL_STATE_SETTLING:
						releaseAutoScroll();
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// mCurrentItem changes only when a dot exists at that position, so the close button
			// removes the ad whose dot is lit.
			@Override
			public void onPageSelected(int position) {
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


	/**
	 * Backing list of the ad strip adapter. replace in requestAd swaps its contents.
	 */
	private final List<ADResponse.NewAdInfo> mNewAdList = new ArrayList<>();
	/**
	 * Set when the bottom discount banner is closed.
	 */
	private boolean isClose;// 是否关闭新人优惠
    /**
     * Starts empty, so executeControl first builds the banner with no items. setList replaces it
     * with the real list.
     */
    private List<SlidingMenuContentInfo> listMockInfoList = new ArrayList<SlidingMenuContentInfo>();


	/**
	 * Every item uses layout_ad_item and is bound by AdViewHolder.
	 */
	private static class NewAdRecyclerAdapter extends RecyclerAdapter<ADResponse.NewAdInfo> {

		public NewAdRecyclerAdapter(Context context, List<ADResponse.NewAdInfo> mNewAdList) {
			super(context, mNewAdList);
		}

		@Override
		protected int getItemViewType(int position, ADResponse.NewAdInfo newAdInfo) {
			return R.layout.layout_ad_item;
		}

		@Override
		protected CustomViewHolder<ADResponse.NewAdInfo> onCreateViewHolder(View rootView, int viewType) {
			return new AdViewHolder(rootView, mContext);
		}
	}

	/**
	 * ButterKnife fills mAdImage and binds AdOnClick for the ad_image view.
	 */
	static class AdViewHolder extends RecyclerAdapter.CustomViewHolder<ADResponse.NewAdInfo> {

		@InjectView(R.id.ad_image)
		ImageView mAdImage;
		Context mContext;

		public AdViewHolder(View itemView, Context context) {
			super(itemView);
			mContext = context;
		}

		@Override
		protected void onBind(ADResponse.NewAdInfo newAdInfo) {

			// The ad's ADTitle is used as the image URL.
			ExamApplication.imageLoader.displayImage(newAdInfo.getADTitle(), mAdImage,
					Utils.options);

		}

		@OnClick(R.id.ad_image)
		void AdOnClick() {

			MobclickAgent.onEvent(mContext, "V3_Ad_GO");
			// Same dispatch as the middle banner. mContext must be the HomeActivity context passed
			// from initView, because types 27 and 29 cast it and the others need it as an
			// Activity.
			int ADType = mData.getADType();
			if (ADType == 27) { // 领续课广告
				((HomeActivity) mContext).OnAdLiveClick(1);
			} else if (ADType == 29) { // 点赞得钱广告
				((HomeActivity) mContext).OnBtnThumbClick();
			} else if (ADType == 37) {
				String url = mData.getUrl();
				CouponUtils.showCouponFetchActivity((Activity) mContext, url);
			} else {
				AdIntentType type = new AdIntentType();
				type.adUrl = mData.getUrl();
				type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
				type.subjectId = ExamApplication.getAccountInfo().subjectId;
				type.HeadMasterId = mData.getHeadMasterId();
				type.CourseId = String.valueOf(mData.getCourseId());

				Utils.startActivityFromAd((Activity) mContext, ADType, type, 2);
			}
		}

	}
}
