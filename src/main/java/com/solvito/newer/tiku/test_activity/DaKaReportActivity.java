/*
 * Shows the report for a finished check-in theme. onCreate reads the theme, circle and card mode
 * from the Intent, and initView decides whether answer explanations are unlocked and starts
 * background Runnables that fetch the question results, the next unchecked circle's theme, the
 * card info and an ad configuration. Each Runnable runs through Utils.executeTask off the main
 * thread, writes its parsed data into activity fields, and posts SUCESS or FAILED to its own
 * Handler, which updates the views on the main thread. Unlock state is kept in the static isUnLock
 * and in a preference list of "circle_theme," entries. onResume can also unlock when a WeChat
 * share started by inviteWxFriend lasted at least six seconds.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaReportQustionNumAdapter;
import com.solvito.newer.tiku.adapter.DaKaXiaoTiReportAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DakaHaiBaoShareDialog;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.SpaceItemDecorationMemberNew;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaKaReportActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Message codes for every result Handler. Super_Success and Super_Failed share the same values
	 * but are only read by mSuperHandler.
	 */
	private static final int	SUCESS				= 1;
	private static final int	FAILED				= 2;
	private static final int	Super_Success		= 1;
	private static final int	Super_Failed		= 2;
	/**
	 * Public and static, so the flag belongs to the process rather than to this instance. It is
	 * set in initView and can later be switched on by onResume.
	 */
	public static boolean		isUnLock			= false;
	/**
	 * next_CircleID is the first circle in ExamApplication.DakaLists still to be checked in, or -1
	 * if there is none. next_ThemeID stays -1 until GetCheckInTheme succeeds, so tapping the
	 * next-task button before that passes -1.
	 */
	private int					next_CircleID		= -1;
	private int					next_ThemeID		= -1;

	private boolean				mShowPrice;
	private boolean				mIsCheckIn;
	private int					mScreenWidth;
	private int					mCircleID			= -1;
	private int					mThemeId			= -1;
	private ViewPager			mViewPager;
	private DaKaXiaoTiReportAdapter mDaKaXiaoTiReportAdapter;
	/**
	 * Filled on the worker thread by GetChecinQuestionResult and handed to both adapters only by
	 * mResultHandler.
	 */
	private ArrayList<DaKaQuestionInfo>	mQuestions		= new ArrayList<DaKaQuestionInfo>();
	private boolean				IsFavorite			= false;
	/**
	 * These are overwritten by GetChecinQuestionResult before mResultHandler shows them. A missing
	 * key yields 0 through optInt or NaN through optDouble, not these defaults.
	 */
	private int					PraticeSeconds		= 10;
	private double				RightRate			= 0d;
	private int					TotalQuestionNum	= 5;
	private int					mXiaoTiCurrrentPosition = 0;
	private RelativeLayout		haibao_layout;
	private RelativeLayout		shoucang_layout;
	/**
	 * Card mode from the Intent extra "useCard", -1 when absent. Values 1000 and 1 take any
	 * unchecked circle as the next task, 100 and 2 skip the current circle, and other values fall
	 * back to the first unchecked circle.
	 */
	private int					mUseCard			= -1;
	private ImageView			shoucang_img;
	/**
	 * Circle detail values copied from GetCheckInCircleDetail's response.
	 */
	private int					CircleId;
	private TextView			shoucang_tv;
	private String				CircleName;
	private String				CirclePicture;
	private String				CoverPicture;
	private int					CircleUserCount;
	private int					TodayCheckInCount;
	private boolean				IsJoin;
	private boolean				IsCheckIn;
	private String				Introduction;
	private boolean				IsRecommend;
	private boolean				HasWechatGroup;
	private int					HeadMasterId;
	private String				headIcon1;
	private String				headIcon2;
	private String				headIcon3;
	private boolean				ShowShareRewardIcon;
	private int					ShareRewardId;
	private int					QualityType;
	/**
	 * Ad fields filled from the optional ReportAd object in the question result. They keep their
	 * defaults when it is absent.
	 */
	private int					AdId;
	private int					CircleId_AD;
	private int					PositionType;
	private int					ContentType;
	private String				Title;
	private String				Detail;
	private String				ImageUrl;
	private int					RedirectType;
	private String				RedirectParam;
	private TextView			min, sec, ti_num, rate;
	private RecyclerView		mRecyclerView;
	private DaKaReportQustionNumAdapter mAdapter;
	private MyDialog			mMyDialog;
	private TextView			submit_left;
	private TextView			submit_right;
	/**
	 * Stays true only if initView finds no unchecked circle. It chooses both the button labels and
	 * what onClick does.
	 */
	private boolean				isCompleteAll		= true;
	private ImageView			mXiaotiArrow;
	/**
	 * Poster images stay empty until GetCheckInCardInfo succeeds. onClick checks haibao_img1 to
	 * decide whether to fetch them before opening the share dialog.
	 */
	private String				haibao_img1			= "";
	private String				haibao_img2			= "";
	private MyScrollView		scroll_view;
	private int					ContiniousDay		= 0;
	private AdView				adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears any earlier share timestamp, so onResume only reacts to one set after this point
		// by inviteWxFriend.
		ExamApplication.dakaTime2 = 0;
		setTitle("打卡报告");
		// Registration is needed for onEventMain and is undone in onDestroy.
		EventBus.getDefault().register(this);
		setContentLayout(R.layout.new_activity_daka_report);
		setHeadLine(8);

		// Index 2 of the share ids is used as the WeChat app id for mIWXApi, which inviteWxFriend
		// sends through.
		final String APP_ID = VersionConfig.getShareIds()[2];

		mIWXApi = WXAPIFactory.createWXAPI(this, APP_ID, true);

		mScreenWidth = UiUtil.getScreenWidth();
		mThemeId = getIntent().getIntExtra("themeId", -1);
		mUseCard = getIntent().getIntExtra("useCard", -1);
		mCircleID = getIntent().getIntExtra("CircleID", -1);
		mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
		mIsCheckIn = getIntent().getBooleanExtra("isCheckIn", false);

		// initView runs last because it reads mUseCard, mCircleID and mThemeId.
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// dakaTime2 is set just before a WeChat share request. On return, at least 6000 ms away
		// counts as a completed share. Example: share at t and resume at t+7000 unlocks; resume at
		// t+3000 only resets the timestamp.
		if (ExamApplication.dakaTime2>0){
			if (System.currentTimeMillis()-ExamApplication.dakaTime2 >= 6000){
				isUnLock = true;
				// If the results have not arrived yet, only the flag changes; the refresh, toast
				// and preference cleanup are skipped.
				if (mDaKaXiaoTiReportAdapter != null){
					mDaKaXiaoTiReportAdapter.refreshJiexi();
					ToastUtils.showToast(this, "分享成功，打卡解析已解锁", 1000);
					String ids = MySharedPreferences.getMySharedPreferences(this).getValue("Daka_no_card_list", "");
					String ids2 = mCircleID + "_" + mThemeId + ",";
					// Removes this screen's "circle_theme," entry so the theme no longer counts as
					// waiting for a card.
					ids = ids.replace(ids2, "");
					MySharedPreferences.getMySharedPreferences(this).setValue("Daka_no_card_list", ids);
				}
			}
			// Reset on every path so a later resume does not judge the same share again.
			ExamApplication.dakaTime2 = 0;
		}
	}

	private void initView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);

		adview = (AdView) findViewById(R.id.adview);
		// Closing the ad clears isShow, which stops the scroll listener from sliding it in and
		// out.
		adview.setOnClose(new AdView.Listener1() {
			@Override
			public void onClose() {
				isShow = false;
			}
		});
		scroll_view = (MyScrollView) findViewById(R.id.scroll_view);
		scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Scrolling down by more than 5 px slides the ad out and scrolling up by more than
				// 5 px brings it back. isAdShow keeps each call from repeating while the ad is
				// already in that state, and nothing moves unless an ad was shown and
				// ExamApplication.AnimeStatus is true.
				if (isShow&&ExamApplication.AnimeStatus){
					if ((scrollY - oldScrollY) >5&&isAdShow){
						adview.off();
						isAdShow = false;
					}
					if ((scrollY - oldScrollY) <-5&&!isAdShow){
						adview.in();
						isAdShow = true;
					}
				}
			}
		});
		haibao_layout = (RelativeLayout) findViewById(R.id.haibao_layout);
		haibao_layout.setOnClickListener(this);
		shoucang_layout = (RelativeLayout) findViewById(R.id.shoucang_layout);
		shoucang_layout.setOnClickListener(this);
		shoucang_img = (ImageView) findViewById(R.id.shoucang_img);
		shoucang_tv = (TextView) findViewById(R.id.shoucang_tv);
		min = (TextView) findViewById(R.id.min);
		sec = (TextView) findViewById(R.id.sec);

		ti_num = (TextView) findViewById(R.id.ti_num);
		rate = (TextView) findViewById(R.id.rate);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		submit_left = (TextView) findViewById(R.id.submit_left);
		submit_right = (TextView) findViewById(R.id.submit_right);

		// Finds the first unchecked circle in list order. Example: [A checked, B unchecked] sets
		// next_CircleID to B and isCompleteAll to false. An empty list leaves isCompleteAll true.
		// In modes 100 and 2, the current circle is passed over even if it is still marked
		// unchecked.
		for (int i = 0; i < ExamApplication.DakaLists.size(); i++) {
			DaKaNewInfo info = ExamApplication.DakaLists.get(i);
			if (mUseCard == 1000 || mUseCard == 1) {
				if (!info.IsCheckIn) {
					isCompleteAll = false;
					next_CircleID = info.CircleID;
					break;
				}
			} else if (mUseCard == 100 || mUseCard == 2) {
				if (info.CircleID != mCircleID && !info.IsCheckIn) {
					isCompleteAll = false;
					next_CircleID = info.CircleID;
					break;
				}
			} else {
				if (!info.IsCheckIn) {
					isCompleteAll = false;
					next_CircleID = info.CircleID;
					break;
				}
			}
		}
		// Fetches the ad configuration for source 7. Success reaches showAd through mSuperHandler;
		// failure shows no ad.
		Utils.executeTask(new SuperDistributeRunnable(this, 7));

		if (isCompleteAll) {
			submit_left.setText("返回");
			submit_right.setText("更多关卡");
			if (mUseCard == 100 || mUseCard == 2) {
				ToastUtils.showToast(this, "今日" + ExamApplication.DakaLists.size() + "个任务全部完成！", 1000);
			}
		} else {
			// Prefetches the next circle's theme id, which the next-task button passes on.
			Utils.executeTask(new GetCheckInTheme(next_CircleID));
			submit_left.setText("更多关卡");
			submit_right.setText("下一个任务");
		}
		submit_left.setOnClickListener(this);
		submit_right.setOnClickListener(this);
		mXiaotiArrow = (ImageView) findViewById(R.id.xiaoti_arrow);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		// Places the arrow under the first cell before any question is loaded.
		setArrow(0);
		mXiaotiArrow.setVisibility(View.VISIBLE);

		// The grid's five equal columns match the geometry setArrow computes from the screen
		// width.
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
		mRecyclerView.addItemDecoration(new SpaceItemDecorationMemberNew(Utils.dip2px(this, 0), Utils.dip2px(this, 0)));
		mAdapter = new DaKaReportQustionNumAdapter(this);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new DaKaReportQustionNumAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Ignores taps on cells beyond the loaded questions.
				if (position < mQuestions.size()){
					mViewPager.setCurrentItem(position);
					setArrow(position);
				}
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position < mQuestions.size()){
					setArrow(position);
				}
			}
		});

		// Decides whether explanations are unlocked. Modes 100, 1000 and 1 always unlock. Mode 2
		// spends a card when the local count is positive; otherwise it records the entry
		// "circle_theme," (for example "12_34,") together with today's yyyy-MM-dd date and stays
		// locked.
		if (mUseCard == 100){
			isUnLock = true;
		}else if (mUseCard == 1000){
			isUnLock = true;
		}else if (mUseCard == 1){
			isUnLock = true;
		}else if (mUseCard == 2){
			if (ExamApplication.mSignNum>0){
				Utils.executeTask(new AddSignCard(-1));
				isUnLock = true;
			}else{
				String ids = MySharedPreferences.getMySharedPreferences(this).getValue("Daka_no_card_list", "");
				ids += mCircleID + "_" + mThemeId + ",";
				MySharedPreferences.getMySharedPreferences(this).setValue("Daka_no_card_list", ids);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String today = sdf.format(new Date());
				MySharedPreferences.getMySharedPreferences(this).setValue("Daka_no_card_list_date", today);
				isUnLock = false;
			}
		}else{
			// Without privilege 8, a theme already in the no-card list unlocks only by spending a
			// card, which also removes its entry. A theme not in the list is unlocked.
			if (VipUtils.hasPrivilege(8)) {
				isUnLock = true;
			} else {
				String ids = MySharedPreferences.getMySharedPreferences(DaKaReportActivity.this).getValue("Daka_no_card_list",
						"");
				String ids2 = mCircleID + "_" + mThemeId + ",";
				if (ids.contains(ids2)){
					if (ExamApplication.mSignNum>0){
						isUnLock = true;
						Utils.executeTask(new AddSignCard(-1));
						ids = ids.replace(ids2, "");
						MySharedPreferences.getMySharedPreferences(this).setValue("Daka_no_card_list", ids);
					}else{
						isUnLock = false;
					}
				}else{
					isUnLock = true;
				}
			}
		}

		// Only a positive card mode fetches card info here. Its success opens the share dialog
		// automatically through CheckInCardInfoHandler.
		if (mUseCard > 0) {
			
			Utils.executeTask(new GetCheckInCardInfo());
		}
		// The loading dialog stays up until mResultHandler receives either outcome.
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		Utils.executeTask(new GetChecinQuestionResult());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoucang_layout:
			// IsFavorite comes from the result and is flipped only by the handlers on success, so
			// a failed request leaves the toggle as it was.
			if (IsFavorite) {
				Utils.executeTask(new RemoveUserFavoritesRunnable());
			} else {
				Utils.executeTask(new AddUserFavoritesRunnable());
			}
			break;
		case R.id.haibao_layout:
			// Without a poster image, the card info is fetched first and its handler opens the
			// dialog on success; a failure shows nothing.
			if (TextUtils.isEmpty(haibao_img1)){
				Utils.executeTask(new GetCheckInCardInfo());
			}else{
				showSharedialog();
			}
			
			
			break;

		case R.id.submit_left:
			// The two buttons swap roles. When everything is done, left closes and right opens all
			// cards; otherwise left opens all cards and right starts the next task.
			if (isCompleteAll) {
				finish();
			} else {
				Intent intent2 = new Intent(this, DaKaAllCardActivity.class);
				intent2.putExtra("CircleID", mCircleID);
				intent2.putExtra("themeId", mThemeId);
				startActivity(intent2);
				finish();
			}
			break;
		case R.id.submit_right:
			if (isCompleteAll) {
				Intent intent2 = new Intent(this, DaKaAllCardActivity.class);
				intent2.putExtra("CircleID", mCircleID);
				intent2.putExtra("themeId", mThemeId);
				startActivity(intent2);
				finish();
			} else {
				Intent intent = new Intent(this, DaKaPaperActivity.class);
				intent.putExtra("themeId", next_ThemeID);
				intent.putExtra("CircleID", next_CircleID);
				// The next task gets card mode 100 with privilege 8, or else 2, so its report goes
				// through the card-spending branch of initView.
				if (VipUtils.hasPrivilege(8)) {
					intent.putExtra("useCard", 100);
				} else {
					intent.putExtra("useCard", 2);
				}
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Centres the arrow under grid column position out of five. Each column is 2f wide with f =
	 * width/10, and the centre (1 + 2·position)·f is shifted left by 6.5 dp. Example: width 1080
	 * and position 2 give f = 108 and a centre of 540 px.
	 */
	private void setArrow(int position) {
		mXiaoTiCurrrentPosition = position;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		double f = (mScreenWidth * 1.0) / 10;
		Double l = (1+position*2)*f - Utils.dip2px(this, 6.5f);
		lp.setMargins(l.intValue(), 0, 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mXiaotiArrow.setLayoutParams(lp);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(DaKaEventBusMsg event) {
		// A message of type 3 closes this report.
		if (event.getType() == 3) {
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
		// Drops queued messages so no handler touches views after destruction when a worker
		// finishes late.
		if (mResultHandler != null)mResultHandler.removeCallbacksAndMessages(null);
		if (mHandler != null)mHandler.removeCallbacksAndMessages(null);
		if (AddUserFavoritesHandler != null)AddUserFavoritesHandler.removeCallbacksAndMessages(null);
		if (RemoveUserFavoritesHandler != null)RemoveUserFavoritesHandler.removeCallbacksAndMessages(null);
		if (mAddSignCardHandler != null)mAddSignCardHandler.removeCallbacksAndMessages(null);
		if (CheckInCardInfoHandler != null)CheckInCardInfoHandler.removeCallbacksAndMessages(null);
		if (mSuperHandler != null)mSuperHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Used only by GetCheckInCircleDetail; both outcomes just dismiss the loading dialog.
	 */
	Handler	mHandler	= new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case SUCESS:
									mMyDialog.dismiss();
									break;
								case FAILED:
									mMyDialog.dismiss();
									break;
								}
							}

						};

	Handler	mResultHandler			= new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
												// Renders the report after the results are parsed.
												// Example: PraticeSeconds 125 shows 2 min 5 sec, and
												// RightRate 66.7 shows "66", because intValue
												// truncates.
												case SUCESS:
													mMyDialog.dismiss();
													if (IsFavorite) {
														shoucang_img.setImageResource(R.drawable.daka_shoucang_icon_foc);
														shoucang_tv.setText("已收藏");
														shoucang_tv.setTextColor(Color.parseColor("#FFBD33"));
													} else {
														shoucang_img.setImageResource(R.drawable.daka_shoucang_icon_nor);
														shoucang_tv.setText("收藏");
														shoucang_tv.setTextColor(Color.parseColor("#9A9A9A"));
													}
													int m = PraticeSeconds / 60;
													int s = PraticeSeconds % 60;
													
													min.setText("" + m);
													sec.setText("" + s);
													ti_num.setText("" + TotalQuestionNum);
													Double r = RightRate;
													rate.setText("" + r.intValue());

													mAdapter.setList(mQuestions,map);
													// The pager adapter is created only here, so
													// mDaKaXiaoTiReportAdapter stays null until the
													// results succeed. Keeping five offscreen pages
													// holds neighbouring questions alive.
													mDaKaXiaoTiReportAdapter = new DaKaXiaoTiReportAdapter(mQuestions, map, DaKaReportActivity.this);
													mViewPager.setAdapter(mDaKaXiaoTiReportAdapter);
													mViewPager.setOffscreenPageLimit(5);
													break;

												case FAILED:
													mMyDialog.dismiss();
													break;

												}

											}

										};

	Handler	AddUserFavoritesHandler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											switch (msg.what) {
											case SUCESS:
												// On success, broadcasts DaKaEventBusMsg(2, 1,
												// themeId) so other subscribers learn that the theme
												// was favorited. Removal posts (2, 2, themeId).
												IsFavorite = true;
												
												shoucang_img.setImageResource(R.drawable.daka_shoucang_icon_foc);
												shoucang_tv.setText("已收藏");
												shoucang_tv.setTextColor(Color.parseColor("#FFBD33"));
												ToastUtils.showToast(DaKaReportActivity.this, "收藏成功", 1000);
												EventBus.getDefault().post(
														new DaKaEventBusMsg(2, 1, mThemeId));
												break;

											case FAILED:
												ToastUtils.showToast(DaKaReportActivity.this, "收藏失败", 1000);
												break;

											}

										}

									};

	Handler	RemoveUserFavoritesHandler	= new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
												case SUCESS:
													IsFavorite = false;
													shoucang_img.setImageResource(R.drawable.daka_shoucang_icon_nor);
													shoucang_tv.setText("收藏");
													shoucang_tv.setTextColor(Color.parseColor("#9A9A9A"));
													ToastUtils.showToast(DaKaReportActivity.this, "取消收藏成功", 1000);
													EventBus.getDefault().post(
															new DaKaEventBusMsg(2, 2, mThemeId));
													break;

												case FAILED:
													ToastUtils.showToast(DaKaReportActivity.this, "取消收藏失败", 1000);
													break;

												}

											}

										};

	Handler	mAddSignCardHandler			= new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
												// Only success reports the remaining card count,
												// which AddSignCard took from the server. A failure
												// is silent.
												case SUCESS:
													ToastUtils.showToast(DaKaReportActivity.this, "打卡解析已使用1张打卡券，还余"
															+ ExamApplication.mSignNum + "张", 1000);
													// 更新成功
													break;
												}
											}

										};

	Handler	CheckInCardInfoHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// On success the poster images and day count are set, so the share dialog can open.
		// Failures are ignored.
		case SUCESS:
			showSharedialog();
			break;
		}
	}

	};

	/**
	 * User answers parsed from the UserAnswers field and passed to both adapters with mQuestions.
	 */
	Map	map;

	class GetCheckInCardInfo implements Runnable {
		public void run() {
			// The circle id fills the URL template through getString's format arguments. Every
			// Runnable here treats S == 1 as success.
			String url = getString(R.string.url_GetCheckInCardInfo, "" + mCircleID);

			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				int S = jsb.optInt("S");
				if (S == 1) {
					haibao_img1 = jsb.optString("BackgroundImage");
					haibao_img2 = jsb.optString("FamousRemarkImage");
					ContiniousDay = jsb.optInt("ContiniousDay");
					CheckInCardInfoHandler.sendEmptyMessage(SUCESS);
				} else {
					CheckInCardInfoHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				CheckInCardInfoHandler.sendEmptyMessage(FAILED);
			}

		}

	}

	class GetCheckInTheme implements Runnable {
		int	circleID;

		GetCheckInTheme(int circleID) {
			this.circleID = circleID;
		}

		public void run() {

			String url = getString(R.string.url_GetCheckInTheme, "" + circleID);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				int S = jsb.optInt("S");
				// Only a successful response changes next_ThemeID. Failures leave it at -1 and
				// notify no handler.
				if (S == 1) {
					next_ThemeID = jsb.optInt("Id");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	class AddSignCard implements Runnable {
		int	num	= 0;

		AddSignCard(int num) {
			this.num = num;
		}

		public void run() {

			String url = getString(R.string.url_AddSignCard, "" + num);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				int S = jsb.optInt("S");
				if (S == 1) {
					// The count returned by the server replaces the local card count, which the
					// handler then reports.
					ExamApplication.mSignNum = jsb.optInt("SignCardCount");
					mAddSignCardHandler.sendEmptyMessage(SUCESS);
				} else {
					mAddSignCardHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAddSignCardHandler.sendEmptyMessage(FAILED);
			}

		}

	}

	class RemoveUserFavoritesRunnable implements Runnable {
		public void run() {

			String url = getString(R.string.url_RemoveUserFavorites, "" + mThemeId);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				int S = jsb.optInt("S");

				if (S == 1) {
					RemoveUserFavoritesHandler.sendEmptyMessage(SUCESS);
					// 更新成功
				} else {
					RemoveUserFavoritesHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				RemoveUserFavoritesHandler.sendEmptyMessage(FAILED);
			}

		}

	}

	class AddUserFavoritesRunnable implements Runnable {
		public void run() {

			String url = getString(R.string.url_AddUserFavorites, "" + mThemeId);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				int S = jsb.optInt("S");

				if (S == 1) {
					AddUserFavoritesHandler.sendEmptyMessage(SUCESS);
					// 更新成功
				} else {
					AddUserFavoritesHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AddUserFavoritesHandler.sendEmptyMessage(FAILED);
			}

		}

	}

	class GetChecinQuestionResult implements Runnable {
		public void run() {

			String url = getString(R.string.url_GetChecinQuestionResult, "" + mThemeId);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				int S = jsb.optInt("S");

				if (S == 1) {

					// Builds one DaKaQuestionInfo per question from its title, options, answers
					// and analysis.
					JSONArray jsonArr = jsb.getJSONArray("Questions");
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject question = jsonArr.getJSONObject(i);
						DaKaQuestionInfo info = new DaKaQuestionInfo();
						info.QuestionId = question.optInt("QuestionId");
						info.QuestionTitle = question.optString("QuestionTitle");
						info.QuestionType = question.optInt("QuestionType");

						info.TitleFormatImages = new ArrayList<String>();
						JSONArray arr = question.optJSONArray("TitleFormatImages");
						for (int t = 0; t < arr.length(); t++) {
							String o = arr.getString(t);
							info.TitleFormatImages.add(o);
						}

						info.QuestionOptions = new ArrayList<DaKaOptionInfo>();
						JSONArray arr2 = question.optJSONArray("QuestionOptions");
						for (int t = 0; t < arr2.length(); t++) {
							JSONObject jsb2 = arr2.getJSONObject(t);
							DaKaOptionInfo inf2 = new DaKaOptionInfo();
							inf2.Key = jsb2.optString("Key");
							inf2.Value = jsb2.optString("Value");
							info.QuestionOptions.add(inf2);
						}
						info.QuestionAnswer = new ArrayList<String>();
						JSONArray arr3 = question.optJSONArray("QuestionAnswer");
						for (int t = 0; t < arr3.length(); t++) {
							String o3 = arr3.getString(t);
							info.QuestionAnswer.add(o3);
						}

						info.AnalysisVideoId = question.optString("AnalysisVideoId");
						info.AnalysisContentFormat = question.optString("AnalysisContentFormat");

						info.AnalysisFormatImages = new ArrayList<String>();
						JSONArray arr4 = question.optJSONArray("AnalysisFormatImages");
						for (int t = 0; t < arr4.length(); t++) {
							String o4 = arr4.getString(t);
							info.AnalysisFormatImages.add(o4);
						}

						info.StatisticTotalCount = question.optInt("StatisticTotalCount");
						info.StatisticRightRatio = question.optDouble("StatisticRightRatio");
						info.StatisticErrorItem = question.optString("StatisticErrorItem");
						// Only the first question is marked focused, matching the pager's starting
						// page 0.
						if (i==0){
							info.isFocus = true;
						}
						mQuestions.add(info);
					}

					IsFavorite = jsb.optBoolean("IsFavorite");
					PraticeSeconds = jsb.optInt("PraticeSeconds");
					RightRate = jsb.optDouble("RightRate");
					TotalQuestionNum = jsb.optInt("TotalQuestionNum");

					String json = jsb.optString("UserAnswers");

					// fastjson turns the UserAnswers JSON text into the Map the adapters receive.
					map = JSON.parseObject(json, Map.class);

					// ReportAd is optional; when it is missing, the ad fields keep their earlier
					// values.
					JSONObject jsbAD = jsb.optJSONObject("ReportAd");
					if (jsbAD != null) {
						AdId = jsbAD.optInt("AdId");
						CircleId_AD = jsbAD.optInt("CircleId");
						PositionType = jsbAD.optInt("PositionType");
						ContentType = jsbAD.optInt("ContentType");
						Title = jsbAD.optString("Title");
						Detail = jsbAD.optString("Detail");
						ImageUrl = jsbAD.optString("ImageUrl");
						RedirectType = jsbAD.optInt("RedirectType");
						RedirectParam = jsbAD.optString("RedirectParam");
					}

					// Sent only after every field is written, so the handler reads complete data.
					// Any exception from the download or parsing reports FAILED instead, which
					// only dismisses the dialog.
					mResultHandler.sendEmptyMessage(SUCESS);

				} else {
					mResultHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mResultHandler.sendEmptyMessage(FAILED);
			}

		}

	}

	class GetCheckInCircleDetail implements Runnable {
		public void run() {

			String url = getString(R.string.url_GetCheckInCircleDetail, "" + mCircleID);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				int S = jsb.optInt("S");

				if (S == 1) {
					CircleId = jsb.optInt("CircleId");
					CircleName = jsb.optString("CircleName");
					CirclePicture = jsb.optString("CirclePicture");
					CoverPicture = jsb.optString("CoverPicture");
					CircleUserCount = jsb.optInt("CircleUserCount");
					TodayCheckInCount = jsb.optInt("TodayCheckInCount");
					IsJoin = jsb.optBoolean("IsJoin");
					IsCheckIn = jsb.optBoolean("IsCheckIn");
					Introduction = jsb.optString("Introduction");
					IsRecommend = jsb.optBoolean("IsRecommend");
					HasWechatGroup = jsb.optBoolean("HasWechatGroup");
					HeadMasterId = jsb.optInt("HeadMasterId");
					JSONArray jsonArray = jsb.optJSONArray("Users");
					// Cleared first so that with fewer than three users the remaining icons are
					// null. Users beyond the third are ignored.
					headIcon1 = null;
					headIcon2 = null;
					headIcon3 = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject user = jsonArray.getJSONObject(i);
						if (i == 0) {
							headIcon1 = user.optString("UserPicture");
						}
						if (i == 1) {
							headIcon2 = user.optString("UserPicture");
						}
						if (i == 2) {
							headIcon3 = user.optString("UserPicture");
						}
					}
					ShowShareRewardIcon = jsb.optBoolean("ShowShareRewardIcon");
					ShareRewardId = jsb.optInt("ShareRewardId");
					QualityType = jsb.optInt("QualityType");

					mHandler.sendEmptyMessage(SUCESS);
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}

		}

	}

	/**
	 * isShow means an ad has been placed and not closed. isAdShow means it is currently slid in.
	 */
	private boolean	isShow	= false;
	public boolean isAdShow = false;

	/**
	 * Chooses one ad in cascade. top1 needs the user not to have added WeChat and not to have
	 * closed or clicked it today. Otherwise top2 is used if it has entries, except that ConfigType
	 * 4 with a subject-config VIP goes to top3. With neither, top3 is used.
	 */
	public void showAd() {
		MobclickAgent.onEvent(this, "block_report_pay_pv");
		boolean isAddWX = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("7ad_isAddWeixin" + ExamApplication.subjectParentId, false);
		boolean isCloseOrClick = false;

		String date = MySharedPreferences.getMySharedPreferences(this).getValue("7ad_isClose_or_click" + ExamApplication.subjectParentId, "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(d);
		// The stored value is the yyyy-MM-dd day of the last close or click, so a match with
		// today's date hides the ad until the date changes.
		if (date.equals(currentDate)) {
			isCloseOrClick = true;
		}

		if (!(isAddWX || isCloseOrClick) && hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0) {
			MobclickAgent.onEvent(this, "block_chapter_source_pv");
			ReportMeta.getInstence().execute(this,7,2,1);
			
			isShow = true;
			isAdShow = true;
			adview.setAd(7, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), 0, new AdView.Listener() {
				@Override
				public void addWeixin() {
					mMyDialog.setTextTip("加载中");
					mMyDialog.show();
					// The top1 ad's WeChat action loads head-master 30; mHandler2 continues from
					// there.
					Utils.executeTask(new HeadMasterRunnable1(30));
				}
			});

		} else if (hashMap.containsKey("top2") && ((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0) {
			if (((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType == 4) {
				if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
					top3(0);
				}else{
					top2(0);
				}
			}else{
				top2(0);
			}
		}else{
			top3(0);
		}
	}

	/**
	 * A top2 close or click today falls through to top3. ConfigType 11 is shown only when
	 * ExamApplication.hasTongGuanBtn is set, otherwise nothing is shown. totalCount is passed on
	 * to setAd.
	 */
	private void top2(int totalCount) {
		boolean isCloseOrClick = false;
		String date = MySharedPreferences.getMySharedPreferences(this).getValue("7ad_isClose_or_click_top2" + ExamApplication.subjectParentId, "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(d);
		if (date.equals(currentDate)) {
			isCloseOrClick = true;
		}
		
		if (!isCloseOrClick) {
			if (((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType != 11 || ExamApplication.hasTongGuanBtn){
				isShow = true;
				isAdShow = true;
				MobclickAgent.onEvent(this, "block_plan_pay_pv");
				Utils.executeTask(new StatisticRunnable(this, StatisticRunnable.setData(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType), -1, 1,23));
				
				adview.setAd(7, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0), totalCount, null);
			}
		}else{
			top3(totalCount);
		}
	}

	/**
	 * Uses its own per-day key ending in "_daka". Without top3 entries, or if it was closed today,
	 * no ad appears.
	 */
	private void top3(int totalCount) {
		if (hashMap.containsKey("top3")&&((ArrayList<Ad2Info>) hashMap.get("top3")).size() > 0) {
			boolean isCloseOrClick = false;
			String date = MySharedPreferences.getMySharedPreferences(this).getValue("7ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d);
			if (date.equals(currentDate)) {
				isCloseOrClick = true;
			}
			
			if (!isCloseOrClick) {
				isShow = true;
				isAdShow = true;
				MobclickAgent.onEvent(this, "block_plan_daka_pv");
				ReportMeta.getInstence().execute(this,7,2,3);
				adview.setAd(7, ((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).ConfigType, ((ArrayList<Ad2Info>) hashMap.get("top3")).get(0), totalCount, null);
			}
		}
	}

	private MyLoadingDialog	mMyLoadingDialog;

	/**
	 * Shows a loading dialog for 1500 ms, then opens WeChat and dismisses it.
	 */
	private void callback(int source) {
		mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}
	
	private IWXAPI mIWXApi;

	private void openWeixin(int source) {
		// Records the unlock time and flag in ExamApplication before leaving the app.
		ExamApplication.mUnlockTime = System.currentTimeMillis();
		ExamApplication.mUnlockPay = true;
		if (source == 22){
			ReportMeta.getInstence().execute(this,7,4,1);
		}
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);

		com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// An installed WeChat whose supported API level is below this fixed minimum gets only a
		// toast.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(this, "V4_open_wexin");
			// Counts the visit for ExamApplication.mHeadMasterInfo, then launches WeChat's
			// launcher activity by component name in a new task.
			Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}
	}

	private HeadMasterInfo	mHeadMasterInfo1	= new HeadMasterInfo();
	private Handler	mHandler2			= new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
												// On success, copies the head-master's WeChat id to
												// the clipboard and offers a dialog with the top1
												// ad's toast texts, whose button runs callback(22).
												// On failure, a QR code dialog is shown instead. The
												// isFinishing checks avoid showing a dialog on a
												// closing activity.
												case SUCESS:
													if (mMyDialog != null)
														mMyDialog.dismiss();
													WeChatStatisticsUtils.getInstence().execute(DaKaReportActivity.this, 22, 1);
													ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
													cm.setText(mHeadMasterInfo1.weChat);
													if (!isFinishing()) {
														new AddWeiXinReportDialog(DaKaReportActivity.this, mHeadMasterInfo1,
																((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton,22,new AddWeiXinReportDialog.Listener() {
																	@Override
																	public void onAddWeiXin() {
																		callback(22);
																	}
																});
													}
													break;
												case FAILED:
													if (mMyDialog != null)
														mMyDialog.dismiss();
													if (!isFinishing()) {
														new HeadMasterQrCodeDialog(DaKaReportActivity.this).show();
													}
													break;
												}
											}
										};

	class HeadMasterRunnable1 implements Runnable {
		int	masterId;

		public HeadMasterRunnable1(int masterId) {
			this.masterId = masterId;
		}

		public void run() {
			// The master id is formatted into the URL template.
			String url = String.format(getString(R.string.url_GetHeadMaster), "" + masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo1 = HeadMasterParser.parse(content);
				// Building this object throws on malformed content, which sends FAILED.
				@SuppressWarnings("unused")
				JSONObject jsb = new JSONObject(content);
				if (mHeadMasterInfo1 != null) {
					// A master name that is empty or the literal text "null" counts as failure.
					if ("null".equals(mHeadMasterInfo1.masterName) || TextUtils.isEmpty(mHeadMasterInfo1.masterName)) {
						mHandler2.sendEmptyMessage(FAILED);
					} else {
						mHandler2.sendEmptyMessage(SUCESS);
					}
				} else {
					mHandler2.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler2.sendEmptyMessage(FAILED);
			}
		}

	}
	
	HashMap<String, Object> hashMap;

	public class SuperDistributeRunnable implements Runnable {
		Context	mContext;
		int	source;

		public SuperDistributeRunnable(Context context, int source) {
			this.mContext = context;
			this.source = source;
		}

		public void run() {
			// Uses the application context to build the URL from the source id passed in.
			String url = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, "" + source);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();

				// The parsed map holds ArrayList<Ad2Info> values under top1, top2 and top3, which
				// showAd casts back. Any exception sends Super_Failed, which does nothing.
				hashMap = SuperDistributeParse.parse(str);
				mSuperHandler.sendEmptyMessage(Super_Success);
			} catch (Exception e) {
				mSuperHandler.sendEmptyMessage(Super_Failed);
			}
		}

	}

	private Handler	mSuperHandler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											switch (msg.what) {
											case Super_Success:
												showAd();
												break;
											case Super_Failed:

												break;
											}
										}

									};

	private void showSharedialog() {
		MobclickAgent.onEvent(this, "daka_app_share");
		int UserAreaId = 0;
		String shiyedanwei = "0";
		// Area parameters depend on the subject parent: 432 uses the province id, 715 uses the
		// institution area id, and any other value sends 0 for both.
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
			shiyedanwei = "0";
		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId = 0;
			shiyedanwei = ExamApplication.getShiYeDWAreID();
		}
		// Comma-joined scene for the mini-program code image. Example: parent 432, level 2,
		// subject 9, province 11 and user 500 give "1,432,2,9,11,0,11,1,500".
		String id = "1," + ExamApplication.subjectParentId + "," + ExamApplication.getSubjectExamLevel() + "," + ExamApplication.getSubjectID() + "," + UserAreaId + "," + shiyedanwei + ",11,1," + ExamApplication.getAccountInfo().userId;

		String QR = "https://qr.share-site.example/api/checkin/GetMinAppCodeImage?scene=" + id + "&page=packageClock/pages/clockThemeList/clockThemeList&packageId=1";
		Log.e("QR", "QR : " + QR);

		Dialog dialog = new DakaHaiBaoShareDialog(this, haibao_img1, haibao_img2, QR, ContiniousDay);
		Window window = dialog.getWindow();
		Bitmap bmp = null;
		final Bitmap blurBg;
		if (window != null) {
			// Snapshots the current screen through the drawing cache, destroying the old cache
			// first so it is rebuilt fresh. The blurred copy becomes the dialog background, and
			// the snapshot itself is recycled.
			View activityView = getWindow().getDecorView();
			activityView.setDrawingCacheEnabled(true);
			activityView.destroyDrawingCache();
			activityView.buildDrawingCache();
			bmp = activityView.getDrawingCache();
			blurBg = Utils.blur(this, bmp);
			window.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBg));
			bmp.recycle();
		}else{
			blurBg = bmp;
		}

		// The blurred bitmap is recycled when the dialog closes. When there is no window, blurBg
		// is null and nothing is recycled.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (blurBg != null && !blurBg.isRecycled()) {
					blurBg.recycle();
				}

			}
		});

		dialog.show();
	}

	public void inviteWxFriend(Bitmap mCoverBitmap) {
		MobclickAgent.onEvent(this, "daka_app_share");
		// This timestamp is what onResume measures to decide whether the share counts.
		ExamApplication.dakaTime2 = System.currentTimeMillis();
		
		WXMiniProgramObject miniProgram = new WXMiniProgramObject();
		miniProgram.webpageUrl = "http://www.share-site.example"; // 兼容低版本的网页链接
		miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
		miniProgram.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
		int UserAreaId = 0;
		String shiyedanwei = "0";
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
			shiyedanwei = "0";
		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId = 0;
			shiyedanwei = ExamApplication.getShiYeDWAreID();
		}
		// The query string carries the sharer's id, the subject identifiers and names, and the
		// same area parameters as showSharedialog.
		String path = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
		path += "&from=" + ExamApplication.getAccountInfo().userId;
		path += "&SubjectParentId=" + ExamApplication.subjectParentId;
		path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
		path += "&SubjectId=" + ExamApplication.getSubjectID();
		path += "&SubjectParentName=" + ExamApplication.subjectParentName;
		path += "&SubjectName=" + ExamApplication.getExamSubjectName();
		path += "&UserAreaId=" + UserAreaId;
		path += "&InstitutionAreaId=" + shiyedanwei;

		miniProgram.path = path; // 小程序页面路径

		WXMediaMessage msg = new WXMediaMessage(miniProgram);
		// The shared title shows at least one day even when ExamApplication.daka_Number is 0 or
		// negative.
		int day_n = 1;
		if (ExamApplication.daka_Number >0){
			day_n = ExamApplication.daka_Number;
		}
		
		msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + day_n + "天，随时随地学习刷题";

		msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false); // 小程序消息封面图片，小于128k

		SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
		wxReq.message = msg;
		wxReq.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话

		mIWXApi.sendReq(wxReq);

	}
}
