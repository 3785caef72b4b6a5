/*
 * Builds the member area screen: it reads the VIP privilege snapshot in ExamApplication, paints
 * the membership card for the user's tier, and fills a column of sections, each a list field shown
 * through its own adapter. Background Runnables started with Utils.executeTask parse JSON replies
 * into fields or lists, then send a what-code to a main-thread Handler that shows or hides
 * sections and notifies adapters. Clicks check VipUtils privileges and open a screen or an upgrade
 * dialog. A MemberNewBuyDialog success runs refresh(), which reloads privileges and repaints
 * through initData(). Back presses may fetch a coupon offer before closing, and EventBus messages
 * trigger refreshes or closing.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.VipChapterAdapter;
import com.solvito.newer.tiku.adapter.VipDakaAdapter;
import com.solvito.newer.tiku.adapter.VipGaopinAdapter;
import com.solvito.newer.tiku.adapter.VipJiaocaiAdapter;
import com.solvito.newer.tiku.adapter.VipJingpinAdapter;
import com.solvito.newer.tiku.adapter.VipMingShiAdapter;
import com.solvito.newer.tiku.adapter.VipMoKaoAdapter;
import com.solvito.newer.tiku.adapter.VipTeQuanAdapter;
import com.solvito.newer.tiku.adapter.VipZhenTiAdapter;
import com.solvito.newer.tiku.adapter.VipZhiBoAdapter;
import com.solvito.newer.tiku.adapter.VipZiLiaoAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.bean.VipZiLiaoEventBusMsg;
import com.solvito.newer.tiku.dialog.MemberZiXun3Dialog;
import com.solvito.newer.tiku.dialog.VipGoExamDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog1;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.ListInfo;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.info.VipAreaDaKaInfo;
import com.solvito.tiku.info.VipAreaGaopinInfo;
import com.solvito.tiku.info.VipAreaMingShiInfo;
import com.solvito.tiku.info.VipAreaMoKaoInfo;
import com.solvito.tiku.info.VipAreaZhentiInfo;
import com.solvito.tiku.info.VipAreaZhiBoInfo;
import com.solvito.tiku.info.VipAreaZiLiaoInfo;
import com.solvito.tiku.info.VipAreajiaocaiInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecoration;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa2;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationTeQuan;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.gensee.vod.VodSite.OnVodListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Handler fields below are anonymous inner subclasses created on the main thread, which is
 * what the HandlerLeak lint warning targets; every background Runnable in this class reports to
 * one of them by what-code, so view changes happen on the main thread.
 */
@SuppressLint("HandlerLeak")
public class MemberAreaActivity extends BaseFragmentActivity implements OnClickListener,OnVodListener{
	/**
	 * Views of the coupon strip. setVipHyqLayout fills them and makes yhq_layout and
	 * yhq_layout_line visible for coupon types 2 and 4; any other type, or a failed coupon
	 * request, hides both.
	 */
	private TextView yhq_btn, yhq_info, yhq_info2,yhq_price;
	private RelativeLayout yhq_layout;
	private View yhq_layout_line;
	private RelativeLayout card_layout;
	private CircleImageView head_icon,dayi_teacher;
	private ImageView head_bg_icon;
	private TextView area_member_new_title,question_btn, area_member_new_open_btn,open_num, open_info,guoqi_text;
	private ImageView guoqi_img, js_btn;
	private ImageView js_btn_close;
	private LinearLayout js_layout;
	private MyScrollView scroll_view;
	private RelativeLayout empty_layout;
	private TextView refresh;
	private LinearLayout zhoubao_layout, mingshi_layout, ziliao_layout,daka_layout, mokao_layout, zhibo_layout, chapter_layout,zhenti_layout,jiaocai_layout,last3_layout,gaopin_layout,dayi_layout;
	private TextView zhoubao_more, mingshi_more, ziliao_more,daka_more, mokao_more, zhibo_more, chapter_more,zhenti_more,jiaocai_more,last3_more,gaopin_more;
	private View line0, line1, line2,line3, line4,chapter_line,zhenti_line,jiaocai_line,last3_line,gaopin_line ;
	private RecyclerView tequan_recyclerView, mingshi_recyclerView, ziliao_recyclerView,daka_recyclerView, mokao_recyclerView, zhibo_recyclerView,zhenti_recyclerView,jiaocai_recyclerView,gaopin_recyclerView,last3_recyclerView;
	private MyListView chapter_recyclerView;
	/**
	 * The section adapters are built in initView around the list field of their section and are
	 * then notified rather than rebuilt, so those lists are changed in place (add, clear, addAll)
	 * instead of reassigned; a new list object would not reach the adapter. mVipTeQuanAdapter
	 * instead receives new data through setTeQuanList.
	 */
	private VipTeQuanAdapter mVipTeQuanAdapter;
	private VipMingShiAdapter mVipMingShiAdapter;
	private VipZiLiaoAdapter mVipZiLiaoAdapter;
	private VipDakaAdapter mVipDakaAdapter;
	private VipMoKaoAdapter mVipMoKaoAdapter;
	private VipZhiBoAdapter mVipZhiBoAdapter;
	private VipZhenTiAdapter mVipZhenTiAdapter;
	private VipJiaocaiAdapter mVipJiaocaiAdapter;
	private VipJingpinAdapter mVipJingpinAdapter;
	private VipGaopinAdapter mVipGaopinAdapter;
	private VipChapterAdapter mVipChapterAdapter;

	/**
	 * Privileges of the last entry of the tier configuration list; assigned in onCreate and again
	 * in refresh(), then handed to mVipTeQuanAdapter together with position.
	 */
	private List<MemberNewInfo> tequanList;
	/**
	 * These section lists start empty and are mostly appended to by background Runnables on worker
	 * threads; their adapters are notified only later from a main-thread Handler.
	 */
	private ArrayList<VipAreaMingShiInfo> mingshiList = new ArrayList<>();
	private ArrayList<VipAreaZiLiaoInfo> ziliaoList = new ArrayList<>();
	private ArrayList<VipAreaDaKaInfo> dakaList = new ArrayList<>();
	private ArrayList<VipAreaMoKaoInfo> mokaoList = new ArrayList<>();
	private ArrayList<VipAreaZhiBoInfo> zhiboList = new ArrayList<>();
	private ArrayList<VipAreaZhentiInfo> zhentiList = new ArrayList<>();
	private ArrayList<VipAreajiaocaiInfo> jiaocaiList = new ArrayList<>();
	private ArrayList<VipAreaGaopinInfo> gaopinList =new ArrayList<>();
	private ArrayList<ExamSprintInfo> jingpinList =new ArrayList<>();
	private List<TreeElementInfo> chapterList =new ArrayList<>();
	/**
	 * Playback site client; a replay tap calls getVodObject and the answer arrives in onVodObject,
	 * which opens the player.
	 */
	private VodSite vodSite;
	/**
	 * Teacher, course and master ids of the last replay row tapped; onVodObject copies them into
	 * the player intent. mMasterID stays -1 until a row is tapped.
	 */
	private String mTeacherId ="";
	private String mCourseId ="";
	private int mMasterID = -1;
	/**
	 * isTequanOpen tracks whether the privilege row is expanded. isClickMokao is true after the
	 * user leaves for a mokao exam or history screen, so onResume reloads that list; most other
	 * clicks reset it. timeFlag blocks repeat taps on the bottom buy buttons for 1000 ms. HasDayi
	 * is set by GetVipZoneListRunnable when the reply has a VipExclusive object.
	 */
	private boolean isTequanOpen = true,isClickMokao = false,timeFlag = false,HasDayi = false;
	private MyDialog mMyDialog;
	/**
	 * Passed to VipTeQuanAdapter: -1 when the user has no active tier, otherwise the number of
	 * privileges in the configuration entry whose level id equals the user's level.
	 */
	private int position = -1;
	private List<VipNewInfo> mVipNewInfoLists;
	/**
	 * isAnimEnd is false while a slide animation of js_layout runs, so a new scroll gesture cannot
	 * start a second one. isCloseJs true turns the scroll-driven show and hide off, either because
	 * the strip is not configured or because it was closed today.
	 */
	private boolean isAnimEnd = true, isCloseJs = true;
	/**
	 * Sent to the player as DefaultShowVedio; each replay tap sets it to false before the player
	 * opens.
	 */
	private boolean defaultShowVedio;
	/**
	 * Day format used for the once-per-day close of js_layout: the stored value is compared with
	 * today's formatted date. initData declares its own local format with the same name.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private TextView vip_bottom_info;
	private RelativeLayout vip_bottom_layout;
	private TextView vip_button_big,vip_button;
	private View bottom_view;
	private LinearLayout tongguan_layout,tequan_shouqi_layout;
	private RelativeLayout tongguan_btn;
	private TextView tg_tv,tequan_shouqi;
	private ImageView tequan_shouqi_arrow;
	private String dayi_Title,dayi_Button;
	/**
	 * what-codes for P_Handler, sent by GetVipPriceInfoRunnable.
	 */
	private final static int P_SUCESS = 1;
	private final static int P_FAILED = 2;
	/**
	 * mPriceInfos holds per-plan rows from GetVipPriceInfoRunnable; mPriceInfoList holds one
	 * VipPriceInfo per tier from GetBigVipPriceInfo and is the list handed to every
	 * MemberNewBuyDialog and to the privilege detail screen.
	 */
	private List<ListInfo> mPriceInfos = new ArrayList<>();
	private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();
	/**
	 * Coupon fields written on a worker thread by GetUserVipCoupon or AcceptUserVipCoupon just
	 * before they message their Handler, and read on the main thread only after that message
	 * arrives.
	 */
	private int MinPayPrice,CouponPrice,CouponType,CouponVipLevel,ExpireCountdownSecond,VipCouponUserRecordId;
	private int UserId,UserVipExpireDays;
	private String CouponTypeName,CouponTitle,ExpireBeginTimeTitle,ExpireEndTimeTitle,GetTime;
	private MyLoadingDialog mMyLoadingDialog;
	private long startWXTime;
	/**
	 * Source code for order records; 18 unless the starting intent carries a "source" extra. Sent
	 * with each SaveVipOrderDataRunnable.
	 */
	private int mSource = 18;
	/**
	 * Account balance from the UserMoney field, written by GetAllExamsRunnable on a worker thread
	 * and passed to every MemberNewBuyDialog. It stays 0 until that request succeeds, so a dialog
	 * opened earlier receives 0.
	 */
	public double elseMoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		// Registration is needed before any of the three @Subscribe methods can receive messages;
		// onDestroy undoes it.
		EventBus.getDefault().register(this);
		// The extra overrides the default only when present; getIntExtra returns the current
		// mSource otherwise.
		mSource = getIntent().getIntExtra("source", mSource);
		// ExamApplication.VipPrivilege must already be loaded here; onCreate and initData
		// dereference it without a null check.
		mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
		setContentLayout(R.layout.activity_member_area);
		setTitle("我的会员");
		getbtn_right().setText("卡包");
		getbtn_right().setDrawLeft(R.attr.kabao_member_icon_black);
		getbtn_right().setTextSize(TypedValue.COMPLEX_UNIT_SP,14.4f);
		getbtn_right().setTextColor(Color.parseColor("#333333"));
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MemberAreaActivity.this,KaBaoActivity.class));
			}
		});
		// Takes the last tier configuration; an empty configuration list would make get(size - 1)
		// throw.
		tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size()-1).getPris();
		// Computes position for the privilege row. Levels 1, 2 and 4 with more than 0 remaining
		// days take the privilege count of the configuration whose level id matches; if several
		// match, the last one wins. Level 0, level 8, and 0 or fewer remaining days give -1; any
		// other level, or no matching configuration, leaves position unchanged (-1 on first
		// creation). Example: level 2, 30 days left, and the level-2 configuration lists 7
		// privileges, so position = 7.
		if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			position = -1;
		}else if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
			if(ExamApplication.VipPrivilege.getRemainDays()>0){
				for (int i = 0; i < mVipNewInfoLists.size(); i++) {
					if(mVipNewInfoLists.get(i).getLevelId()==1){
						position = mVipNewInfoLists.get(i).getPris().size();
					}
				}
			}else{
				position = -1;
			}
		}else if(ExamApplication.VipPrivilege.getUserVipLevel()==2){
			if(ExamApplication.VipPrivilege.getRemainDays()>0){
				for (int i = 0; i < mVipNewInfoLists.size(); i++) {
					if(mVipNewInfoLists.get(i).getLevelId()==2){
						position = mVipNewInfoLists.get(i).getPris().size();
					}
				}
			}else{
				position = -1;
			}
		}else if(ExamApplication.VipPrivilege.getUserVipLevel()==4){
			if(ExamApplication.VipPrivilege.getRemainDays()>0){
				for (int i = 0; i < mVipNewInfoLists.size(); i++) {
					if(mVipNewInfoLists.get(i).getLevelId()==4){
						position = mVipNewInfoLists.get(i).getPris().size();
					}
				}
			}else{
				position = -1;
			}
		}else if(ExamApplication.VipPrivilege.getUserVipLevel()==8){
			position = -1;
		}
		// Created before initView because the replay click handler set up there calls
		// vodSite.getVodObject; this activity is the listener.
		vodSite = new VodSite(this);
		vodSite.setVodListener(this);
		initView();
		MobclickAgent.onEvent(this,"huiyuan_mine_exposure");
		// Both run in the background; the card count reaches mVipCardCountHandler and the coupon
		// reaches mGetUserVipCouponHandler.
		Utils.executeTask(new GetKaBaoListRunnable());
		Utils.executeTask(new GetUserVipCoupon());
	}

	private void initView() {
		// Shared loading dialog: shown at the end of initView, on the refresh link and for the
		// teacher lookup, and dismissed by mHandler, mJingpinHandler, mPriceHandler and
		// HeadMasterHandler.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("加载中");
		yhq_layout = (RelativeLayout) findViewById(R.id.yhq_layout);
		yhq_layout_line =  findViewById(R.id.yhq_layout_line);
		yhq_price = (TextView) findViewById(R.id.yhq_price);
		yhq_info = (TextView) findViewById(R.id.yhq_info);
		yhq_info2 = (TextView) findViewById(R.id.yhq_info2);
		yhq_btn = (TextView) findViewById(R.id.yhq_btn);
		card_layout = (RelativeLayout) findViewById(R.id.card_layout);
		head_icon = (CircleImageView) findViewById(R.id.head_icon);
		head_bg_icon = (ImageView) findViewById(R.id.head_bg_icon);
		area_member_new_title = (TextView) findViewById(R.id.area_member_new_title);
		open_num = (TextView) findViewById(R.id.open_num);
		open_info = (TextView) findViewById(R.id.open_info);
		area_member_new_open_btn = (TextView) findViewById(R.id.area_member_new_open_btn);
		// Stays disabled until mPriceHandler gets what-code 1, which GetBigVipPriceInfo sends only
		// after adding a tier to mPriceInfoList, so this button's buy dialog never opens with an
		// empty price list.
		area_member_new_open_btn.setEnabled(false);
		area_member_new_open_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ExamApplication.getAccountInfo().isTourist) {
					IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
				}else{
					// Tier preselected in the buy dialog: the user's level when above 0; otherwise
					// the configured recommend id when above 0; otherwise the level id of the last
					// tier configuration. Example: level 0 with recommend id 4 gives 4.
					int currentPosition = 0;
					if (ExamApplication.VipPrivilege.getUserVipLevel() > 0) {
						currentPosition =  ExamApplication.VipPrivilege.getUserVipLevel();
					} else {
						if (ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId() > 0) {
							currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
							if (ExamApplication.VipPrivilege.getUserVipLevel() > ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()) {
								currentPosition =  ExamApplication.VipPrivilege.getUserVipLevel();
							}
						}else {
							currentPosition = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
						}
					}
					// Same choice as toBuyDialog, which passes 18 in this argument where this call
					// passes 50. A purchase reported through success() reloads everything via
					// refresh().
					new MemberNewBuyDialog(MemberAreaActivity.this,currentPosition,0,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
						@Override
						public void success() {
							refresh();
						}
					}).show(getSupportFragmentManager(),null);
				}
			}
		});
		guoqi_img = (ImageView) findViewById(R.id.guoqi_img);
		guoqi_text = (TextView) findViewById(R.id.guoqi_text);
		dayi_teacher = (CircleImageView) findViewById(R.id.dayi_teacher);
		dayi_layout = (LinearLayout) findViewById(R.id.dayi_layout);
		question_btn = (TextView) findViewById(R.id.question_btn);
		question_btn.setOnClickListener(this);

		ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head_icon, Utils.optionshead);

		tequan_shouqi_layout = (LinearLayout) findViewById(R.id.tequan_shouqi_layout);
		tequan_shouqi_layout.setOnClickListener(this);
		tequan_shouqi = (TextView) findViewById(R.id.tequan_shouqi);
		tequan_shouqi_arrow = (ImageView) findViewById(R.id.tequan_shouqi_arrow);

		scroll_view = (MyScrollView) findViewById(R.id.scroll_view);
		scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The strip reacts only while it is enabled. A scroll change of more than 5 px
				// with scrollY growing hides it; more than 5 px the other way shows it, so small
				// jitter does nothing. Example: oldScrollY 290 and scrollY 300 give +10 and hide
				// the strip.
				if (!isCloseJs) {
					//界面向上滑动
					if (scrollY - oldScrollY > 5) {
						if (js_layout.isShown() && isAnimEnd) {
							// Stops the looping button animation first so the slide-out is not
							// combined with it.
							js_layout.clearAnimation();
							isAnimEnd = false;
							Animation animation = AnimationUtils.loadAnimation(MemberAreaActivity.this, R.anim.ad_anim_out);
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// GONE is set only when the slide-out finishes, so the motion
									// stays visible; resetting isAnimEnd lets the next gesture
									// act.
									js_layout.setVisibility(View.GONE);
									isAnimEnd = true;
								}
							});
							js_layout.startAnimation(animation);
						}
					}
					//界面向下滑动
					if (scrollY - oldScrollY < -5) {
						if (!js_layout.isShown() && isAnimEnd) {
							isAnimEnd = false;
							// Made visible before the slide-in starts, otherwise the animation
							// would run on a hidden view.
							js_layout.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(MemberAreaActivity.this, R.anim.ad_anim_in);
							animation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									isAnimEnd = true;
									// After sliding in, restarts the same button animation the
									// strip gets when it first appears.
									Animation anim = AnimationUtils.loadAnimation(MemberAreaActivity.this, R.anim.animtion_js_vip_btn);
									js_layout.startAnimation(anim);
								}
							});
							js_layout.startAnimation(animation);
						}
					}
				}
			}
		});
		// Empty state shown by mHandler what-code 2; its refresh link reruns
		// GetVipZoneListRunnable.
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		refresh = (TextView) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		zhoubao_layout = (LinearLayout) findViewById(R.id.zhoubao_layout);
		mingshi_layout = (LinearLayout) findViewById(R.id.mingshi_layout);
		ziliao_layout = (LinearLayout) findViewById(R.id.ziliao_layout);
		daka_layout = (LinearLayout) findViewById(R.id.daka_layout);
		mokao_layout = (LinearLayout) findViewById(R.id.mokao_layout);
		zhibo_layout = (LinearLayout) findViewById(R.id.zhibo_layout);
		chapter_layout = (LinearLayout) findViewById(R.id.chapter_layout);
		zhenti_layout = (LinearLayout) findViewById(R.id.zhenti_layout);
		jiaocai_layout = (LinearLayout) findViewById(R.id.jiaocai_layout);
		last3_layout = (LinearLayout) findViewById(R.id.last3_layout);
		gaopin_layout = (LinearLayout) findViewById(R.id.gaopin_layout);

		zhoubao_more = (TextView) findViewById(R.id.zhoubao_more);
		mingshi_more = (TextView) findViewById(R.id.mingshi_more);
		ziliao_more = (TextView) findViewById(R.id.ziliao_more);
		daka_more = (TextView) findViewById(R.id.daka_more);
		mokao_more = (TextView) findViewById(R.id.mokao_more);
		zhibo_more = (TextView) findViewById(R.id.zhibo_more);
		chapter_more = (TextView) findViewById(R.id.chapter_more);
		zhenti_more = (TextView) findViewById(R.id.zhenti_more);
		jiaocai_more = (TextView) findViewById(R.id.jiaocai_more);
		last3_more = (TextView) findViewById(R.id.last3_more);
		gaopin_more = (TextView) findViewById(R.id.gaopin_more);

		// The weekly-report block and its more link open the same screen; these and the other more
		// links are dispatched by onClick(View).
		zhoubao_layout.setOnClickListener(this);
		zhoubao_more.setOnClickListener(this);
		mingshi_more.setOnClickListener(this);
		ziliao_more.setOnClickListener(this);
		daka_more.setOnClickListener(this);
		mokao_more.setOnClickListener(this);
		zhibo_more.setOnClickListener(this);
		chapter_more.setOnClickListener(this);
		zhenti_more.setOnClickListener(this);
		jiaocai_more.setOnClickListener(this);
		last3_more.setOnClickListener(this);
		gaopin_more.setOnClickListener(this);

		line0 = findViewById(R.id.line0);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);


		tequan_recyclerView = (RecyclerView) findViewById(R.id.tequan_recyclerView);
		// Horizontal row with 14.4 dp spacing converted to pixels by Utils.dip2px.
		tequan_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		tequan_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationTeQuan(Utils.dip2px(this, 14.4f),0));
		mVipTeQuanAdapter = new VipTeQuanAdapter(this,tequanList,position);
		tequan_recyclerView.setItemAnimator(new DefaultItemAnimator());
		tequan_recyclerView.setAdapter(mVipTeQuanAdapter);
		mVipTeQuanAdapter.setOnItemClickListener(new VipTeQuanAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				// The callback parameter position is the tapped index and hides the field of the
				// same name. The price list is sent as Serializable; mPriceInfoList is an
				// ArrayList, so the cast holds, and it is empty if prices have not loaded yet.
				Intent intent = new Intent(MemberAreaActivity.this,MemberNewTQDetailActivity.class);
				intent.putExtra("position",position);
				intent.putExtra("priceList",(Serializable) mPriceInfoList);
				startActivity(intent);
			}
		});

		mingshi_recyclerView = (RecyclerView) findViewById(R.id.mingshi_recyclerView);
		mingshi_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		mingshi_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(this, 6.4f)));
		mVipMingShiAdapter = new VipMingShiAdapter(this,mingshiList);
		mingshi_recyclerView.setItemAnimator(new DefaultItemAnimator());
		mingshi_recyclerView.setAdapter(mVipMingShiAdapter);
		mVipMingShiAdapter.setOnItemClickListener(new VipMingShiAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				// Clearing the flag means returning from this screen does not reload the mokao
				// list in onResume.
				isClickMokao = false;
				VipAreaMingShiInfo info = mingshiList.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("ZONE_ID_KEY", info.Id);
				bundle.putString("ZONE_TITLE_KEY", info.CourseName);
				VipAreaDetailActivity.show(MemberAreaActivity.this, bundle);
			}
		});

		ziliao_recyclerView = (RecyclerView) findViewById(R.id.ziliao_recyclerView);
		ziliao_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		ziliao_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.4f)));
		mVipZiLiaoAdapter = new VipZiLiaoAdapter(ziliaoList);
		ziliao_recyclerView.setItemAnimator(new DefaultItemAnimator());
		ziliao_recyclerView.setAdapter(mVipZiLiaoAdapter);
		mVipZiLiaoAdapter.setOnItemClickListener(new VipZiLiaoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				isClickMokao = false;
				// Gate used by several rows: when VipUtils.getVipLevelByPrivilege returns a level
				// above 0 for privilege 12, the user's level must be at least that level and
				// remaining days not negative, or VipInfoDialog is shown; when no level is
				// configured the item opens directly. Example: required level 2 and user level 1
				// give the dialog; user level 4 with -3 days gives the dialog; user level 4 with
				// 10 days opens the item.
				if(VipUtils.getVipLevelByPrivilege(12) > 0){
					if(ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(12)){
						//到期
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this,12);
							dialog.show();
						}else{
							// info is final so the delayed Runnable below can update it. The
							// handout viewer gets Info as the PDF address and an empty handout
							// URL.
							final VipAreaZiLiaoInfo info = ziliaoList.get(position);
							Intent initHandout = new Intent(MemberAreaActivity.this, HandoutLookActivity.class);
							initHandout.putExtra("HandloutUrl", "");
							initHandout.putExtra("LecturePdfUrl", info.Info);
							initHandout.putExtra("Tittle", info.InfoName);
							startActivity(initHandout);
							// The server count is raised in the background, and one second later
							// the local ViewCount goes up by one and the row redraws, so the list
							// shows the new count without reloading; a VipZiLiaoEventBusMsg can
							// later overwrite it with a value sent from another screen.
							Utils.executeTask(new AddVipInfoViewCountRunnable(info.VipInfoId));
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									info.ViewCount = info.ViewCount+1;
									mVipZiLiaoAdapter.notifyDataSetChanged();
								}
							},1000);
						}
					}else{
						VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this,12);
						dialog.show();
					}
				}else{
					// Same path as the allowed branch above, taken when privilege 12 has no
					// configured level.
					final VipAreaZiLiaoInfo info = ziliaoList.get(position);
					Intent initHandout = new Intent(MemberAreaActivity.this, HandoutLookActivity.class);
					initHandout.putExtra("HandloutUrl", "");
					initHandout.putExtra("LecturePdfUrl", info.Info);
					initHandout.putExtra("Tittle", info.InfoName);
					startActivity(initHandout);
					Utils.executeTask(new AddVipInfoViewCountRunnable(info.VipInfoId));
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							info.ViewCount = info.ViewCount+1;
							mVipZiLiaoAdapter.notifyDataSetChanged();
						}
					},1000);
				}
			}
		});

		daka_recyclerView = (RecyclerView) findViewById(R.id.daka_recyclerView);
		daka_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
		daka_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa2(Utils.dip2px(this, 14.4f)));
		mVipDakaAdapter = new VipDakaAdapter(this,dakaList);
		daka_recyclerView.setItemAnimator(new DefaultItemAnimator());
		daka_recyclerView.setAdapter(mVipDakaAdapter);
		mVipDakaAdapter.setOnItemClickListener(new VipDakaAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				isClickMokao = false;
				// Same gate with privilege 8; the visibility of this section is decided in
				// mHandler with privilege 9.
				if(VipUtils.getVipLevelByPrivilege(8) > 0){
					if(ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(8)){
						//到期
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this,8);
							dialog.show();
						}else{
							VipAreaDaKaInfo info = dakaList.get(position);
							// Joined circles open through dakaDetailProgram, which picks between
							// two screens by ShowPrice; others open the join page through
							// dakaDetailProgram1.
							if (info.IsJoin) {
								dakaDetailProgram(info);
							}else{
								dakaDetailProgram1(info);
							}
						}
					}else{
						VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this,8);
						dialog.show();
					}
				}else{
					VipAreaDaKaInfo info = dakaList.get(position);
					if (info.IsJoin) {
						dakaDetailProgram(info);
					} else {
						dakaDetailProgram1(info);
					}
				}
			}
		});

		mokao_recyclerView = (RecyclerView) findViewById(R.id.mokao_recyclerView);
		mokao_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		mokao_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(this, 6.4f)));
		mVipMoKaoAdapter = new VipMoKaoAdapter(mokaoList);
		mokao_recyclerView.setItemAnimator(new DefaultItemAnimator());
		mokao_recyclerView.setAdapter(mVipMoKaoAdapter);
		mVipMoKaoAdapter.setOnItemClickListener(new VipMoKaoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				// Score below 0 means no result yet: the exam dialog opens behind the privilege 7
				// gate. Any score of 0 or more opens the analysis without a gate.
				VipAreaMoKaoInfo info = mokaoList.get(position);
				if(info.Score < 0){//没有成绩跳转考试
					if (VipUtils.getVipLevelByPrivilege(7) > 0) {
						if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(7)) {
							//到期
							if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
								VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this, 7);
								dialog.show();
							} else {
								// Set before the dialog so the return to this activity triggers
								// GetVipZoneList2Runnable in onResume and shows the new score.
								isClickMokao = true;
								new VipGoExamDialog(MemberAreaActivity.this)
										.setBeginDate(0L)
										.setEndDate(0L)
										.setExamFightId(info.Id)
										.setPaperId(info.PaperId)
										.show();
							}
						} else {
							VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this,7);
							dialog.show();
						}
					}else{
						isClickMokao = true;
						new VipGoExamDialog(MemberAreaActivity.this)
								.setBeginDate(0L)
								.setEndDate(0L)
								.setExamFightId(info.Id)
								.setPaperId(info.PaperId)
								.show();
					}
				}else{//已有成绩跳转进入解析
					isClickMokao = false;
					MobclickAgent.onEvent(MemberAreaActivity.this, "text_parsing");
					Bundle bundle = new Bundle();
					// Analysis bundle: exam type 37 with the mock's Id as ExamFightId; paper and
					// subject ids go as strings, and AnalysisAll is false.
					bundle.putInt("ExamType", 37);
					bundle.putInt("ExamFightId", info.Id);
					bundle.putString("PaperID", info.PaperId + "");
					bundle.putString("SubjectID", ExamApplication.getSubjectID() + "");
					bundle.putString("ParseMark", "PaperResult");
					bundle.putString("DisplayTitle", "模考大赛");
					bundle.putBoolean("IsExercise", true);
					bundle.putBoolean("AnalysisAll", false);
					IntentUtil.startDisplayAnalysisActivity(MemberAreaActivity.this, bundle);
				}
			}
		});

		zhibo_recyclerView = (RecyclerView) findViewById(R.id.zhibo_recyclerView);
		zhibo_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		zhibo_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(this, 6.4f)));
		mVipZhiBoAdapter = new VipZhiBoAdapter(this,zhiboList);
		zhibo_recyclerView.setItemAnimator(new DefaultItemAnimator());
		zhibo_recyclerView.setAdapter(mVipZhiBoAdapter);
		mVipZhiBoAdapter.setOnItemClickListener(new VipZhiBoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				isClickMokao = false;
				// Privilege 2 gate as for resources; a tourist is sent to login instead of the
				// player.
				if(VipUtils.getVipLevelByPrivilege(2) > 0){
					if(ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(2)){
						//到期
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this,2);
							dialog.show();
						}else{
							if (!ExamApplication.getAccountInfo().isTourist) {
								VipAreaZhiBoInfo info = zhiboList.get(position);
								// Asks the playback site for the recording; the ids stored next
								// are read when onVodObject answers.
								vodSite.getVodObject(getInitParams(info));
								mTeacherId = info.TeacherId + "";
								mCourseId = info.CourseId + "";
								mMasterID = info.HeadMasterId;
								defaultShowVedio  = false;
							}else{
								IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
							}
						}
					}else{
						VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this,2);
						dialog.show();
					}
				}else{
					if (!ExamApplication.getAccountInfo().isTourist) {
						VipAreaZhiBoInfo info = zhiboList.get(position);
						vodSite.getVodObject(getInitParams(info));
						mTeacherId = info.TeacherId + "";
						mCourseId = info.CourseId + "";
						mMasterID = info.HeadMasterId;
						defaultShowVedio  = false;
					}else{
						IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
					}
				}
			}
		});

		// The chapter section comes from a cached JSON string under "new_chapter_" plus the
		// subject id, not from the zone request; with nothing cached the section stays hidden.
		String result = MySharedPreferences.getMySharedPreferences(MemberAreaActivity.this).getValue("new_chapter_" + ExamApplication.getSubjectID(), "");
		chapter_recyclerView = (MyListView) findViewById(R.id.chapter_recyclerView);
		if (TextUtils.isEmpty(result)) {
			chapter_layout.setVisibility(View.GONE);
		}else {
			Map<String, Object> map;
			StandardReportParser standardReportParser = new StandardReportParser();
			map = standardReportParser.parserDownloadCapter(result,false);
			// parserDownloadCapter returns a map; its SpecialFirstList entry is cast unchecked to
			// the list type, and a null or empty entry hides the section.
			List<TreeElementInfo> list = (List<TreeElementInfo>) map.get("SpecialFirstList");
			if(list != null && list.size() > 0){
				// Keeps at most three entries with BuyState 0: j counts kept entries and the loop
				// stops once j passes 2. Example: states 1,0,0,1,0,0 keep the entries at indexes
				// 1, 2 and 4.
				int j = 0;
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getBuyState() == 0) {
						chapterList.add(list.get(i));
						j = j+1;
						if(j > 2) {
							break;
						}
					}
				}
			}
			if(chapterList != null && chapterList.size() > 0){
				// Shown only when privilege 19 has a configured level; the click itself uses
				// VipUtils.hasPrivilege(19) and calls Utils.destoryAllActivitiys2 or shows
				// VipInfoDialog1.
				if(VipUtils.getVipLevelByPrivilege(19) > 0){
					chapter_layout.setVisibility(View.VISIBLE);
					mVipChapterAdapter = new VipChapterAdapter(MemberAreaActivity.this, chapterList, new VipChapterAdapter.Listener() {
						@Override
						public void click() {
							isClickMokao = false;
							if (VipUtils.hasPrivilege(19)) {
								Utils.destoryAllActivitiys2();
							} else {
								VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,19);
								dialog.show();
							}
						}
					});
					chapter_recyclerView.setAdapter(mVipChapterAdapter);
				}else {
					chapter_layout.setVisibility(View.GONE);
				}
			}else{
				chapter_layout.setVisibility(View.GONE);
			}
		}

		zhenti_recyclerView = (RecyclerView) findViewById(R.id.zhenti_recyclerView);
		zhenti_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		zhenti_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.4f)));
		mVipZhenTiAdapter = new VipZhenTiAdapter(this,zhentiList);
		zhenti_recyclerView.setItemAnimator(new DefaultItemAnimator());
		zhenti_recyclerView.setAdapter(mVipZhenTiAdapter);
		mVipZhenTiAdapter.setOnItemClickListener(new VipZhenTiAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				isClickMokao = false;
				// Rows use the simpler hasPrivilege check with VipInfoDialog1; every row opens the
				// same past-exam screen for the account's subject, not the tapped paper.
				if (VipUtils.hasPrivilege(1)) {
					Bundle zhenti_bundle = new Bundle();
					zhenti_bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
					zhenti_bundle.putString("DisplayTitle", "真题模考");
					IntentUtil.startPastExamAxtivity(MemberAreaActivity.this, zhenti_bundle);
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,1);
					dialog.show();
				}
			}
		});

		jiaocai_recyclerView = (RecyclerView) findViewById(R.id.jiaocai_recyclerView);
		jiaocai_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		jiaocai_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.4f)));
		mVipJiaocaiAdapter = new VipJiaocaiAdapter(this,jiaocaiList);
		jiaocai_recyclerView.setItemAnimator(new DefaultItemAnimator());
		jiaocai_recyclerView.setAdapter(mVipJiaocaiAdapter);
		mVipJiaocaiAdapter.setOnItemClickListener(new VipJiaocaiAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				isClickMokao = false;
				if (VipUtils.hasPrivilege(20)) {
					Bundle jiaocai_bundle = new Bundle();
					jiaocai_bundle.putInt("NoticeId", -1);
					jiaocai_bundle.putInt("SourceType", 100);
					jiaocai_bundle.putString("DisplayTitle", "教材章节练习");
					// A statistic is queued before the screen opens, with the same arguments as
					// the jiaocai more link in onClick.
					Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 10, -1, 2, 100));
					IntentUtil.startAsyncBookAcitvity(MemberAreaActivity.this, jiaocai_bundle);
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,20);
					dialog.show();
				}
			}
		});

		last3_recyclerView = (RecyclerView) findViewById(R.id.last3_recyclerView);
		// Vertical list with no item decoration, unlike the horizontal rows.
		last3_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
		mVipJingpinAdapter = new VipJingpinAdapter(this,jingpinList);
		last3_recyclerView.setItemAnimator(new DefaultItemAnimator());
		last3_recyclerView.setAdapter(mVipJingpinAdapter);
		mVipJingpinAdapter.setOnItemClickListener(new VipJingpinAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				isClickMokao = false;
				if (VipUtils.hasPrivilege(21)) {
					Bundle last3_bundle = new Bundle();
					last3_bundle.putInt("NoticeId", -1);
					last3_bundle.putInt("SourceType", 100);
					Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 45, -1, 2, 100));
					IntentUtil.startLastNPaperActivity(MemberAreaActivity.this, last3_bundle);
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,21);
					dialog.show();
				}
			}
		});

		gaopin_recyclerView = (RecyclerView) findViewById(R.id.gaopin_recyclerView);
		gaopin_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		gaopin_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.4f)));
		mVipGaopinAdapter = new VipGaopinAdapter(this,gaopinList);
		gaopin_recyclerView.setItemAnimator(new DefaultItemAnimator());
		gaopin_recyclerView.setAdapter(mVipGaopinAdapter);
		mVipGaopinAdapter.setOnItemClickListener(new VipGaopinAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v) {
				isClickMokao = false;
				if (VipUtils.hasPrivilege(22)) {
					Bundle gaopin_bundle = new Bundle();
					gaopin_bundle.putInt("NoticeId", -1);
					gaopin_bundle.putInt("SourceType", 1);
					Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 8, -1, 2, 1));
					IntentUtil.startHighFrequencyActivity(MemberAreaActivity.this, gaopin_bundle);
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,22);
					dialog.show();
				}
			}
		});

		// The weekly-report block is always visible; mHandler uses its visibility as the last
		// fallback when hiding divider lines.
		zhoubao_layout.setVisibility(View.VISIBLE);

		vip_bottom_layout = (RelativeLayout)findViewById(R.id.vip_bottom_layout);
		vip_button_big = (TextView) findViewById(R.id.vip_button_big);
		vip_bottom_info = (TextView) findViewById(R.id.vip_bottom_info);
		vip_button = (TextView) findViewById(R.id.vip_button);
		bottom_view = (View) findViewById(R.id.bottom_view);

		// Both bottom buttons wait for prices in the same way as the card button.
		vip_button_big.setEnabled(false);
		vip_button.setEnabled(false);

		js_layout = (LinearLayout) findViewById(R.id.js_layout);
		js_btn = (ImageView) findViewById(R.id.js_btn);
		js_btn_close = (ImageView) findViewById(R.id.js_btn_close);
		//后台配置
		if (VipUtils.HasSubjectConfig()) {
			// The strip appears only when VipUtils reports a subject configuration. Closing it
			// stores today's yyyy-MM-dd string under a key that starts with the subject parent id;
			// if the stored value equals today's string the strip stays hidden, and on a later day
			// the strings differ so it shows again.
			String isShownJsbtn = MySharedPreferences.getMySharedPreferences(MemberAreaActivity.this).getValue(ExamApplication.subjectParentId + "isClose_memberarea_js_btn", "");
			final String today = sdf.format(new Date());
			if (isShownJsbtn.equals(today)) {
				js_layout.setVisibility(View.GONE);
				isCloseJs = true;
			}else {
				isCloseJs = false;
				js_layout.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(MemberAreaActivity.this, R.anim.animtion_js_vip_btn);
				js_layout.setAnimation(animation);
				js_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent jsIntent = new Intent(MemberAreaActivity.this, JSVipActivity.class);
						startActivity(jsIntent);
					}
				});
				js_btn_close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// isCloseJs true also stops the scroll listener from bringing the strip
						// back.
						isCloseJs = true;
						js_layout.clearAnimation();
						js_layout.setVisibility(View.GONE);
						MySharedPreferences.getMySharedPreferences(MemberAreaActivity.this).setValue(ExamApplication.subjectParentId + "isClose_memberarea_js_btn", today);
					}
				});
			}
		}else {
			isCloseJs = true;
			js_layout.setVisibility(View.GONE);
		}

		tongguan_layout = (LinearLayout) findViewById(R.id.tongguan_layout);
		tongguan_btn = (RelativeLayout) findViewById(R.id.tongguan_btn);
		tongguan_btn.setOnClickListener(this);
		tg_tv = (TextView) findViewById(R.id.tg_tv);
		// Wording depends on VersionConfig.getSubjectParent(): one id gets the 1000 text, eight
		// listed ids the 200 text, and all others keep this 500 text.
		tg_tv.setText("精选必做500题，高效提分");
		if (VersionConfig.getSubjectParent() == 804) {
			tg_tv.setText("精选必做1000题，高效提分");
		} else if (VersionConfig.getSubjectParent() == 8
				|| VersionConfig.getSubjectParent() == 532
				|| VersionConfig.getSubjectParent() == 58
				|| VersionConfig.getSubjectParent() == 435
				|| VersionConfig.getSubjectParent() == 443
				|| VersionConfig.getSubjectParent() == 795
				|| VersionConfig.getSubjectParent() == 515
				|| VersionConfig.getSubjectParent() == 649){
			tg_tv.setText("精选必做200题，高效提分");
		}
		// The tongguan block needs both a configured level for privilege 23 and
		// ExamApplication.hasTongGuanBtn.
		if (VipUtils.getVipLevelByPrivilege(23) > 0) {
			if (ExamApplication.hasTongGuanBtn){
				tongguan_layout.setVisibility(View.VISIBLE);
			}else {
				tongguan_layout.setVisibility(View.GONE);
			}
		}else {
			tongguan_layout.setVisibility(View.GONE);
		}

		// initData paints the card from cached data first; the four requests then run in parallel
		// and each reports to its own Handler, so sections appear in whatever order replies
		// arrive.
		initData();
		mMyDialog.show();
		Utils.executeTask(new GetVipZoneListRunnable());
		Utils.executeTask(new GetAllExamsRunnable());
		Utils.executeTask(new GetBigVipPriceInfo());
		Utils.executeTask(new ExamSprintRunnable());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the mokao list is reloaded. The flag is not cleared here, so every later resume
		// reloads it again until another click resets it.
		if(isClickMokao){
			Utils.executeTask(new GetVipZoneList2Runnable());
		}
	}

	@Override
	public void onClick(View v) {
		// Any click handled here clears the mokao reload flag; the mokao_more case sets it again.
		isClickMokao = false;
		switch (v.getId()) {
			case R.id.tequan_shouqi_layout:
				// Toggles the privilege row and swaps the label and arrow between the expanded and
				// collapsed looks.
				if(isTequanOpen){
					tequan_shouqi.setText("展开");
					tequan_shouqi_arrow.setImageResource(R.drawable.icon_arrow_down);
					tequan_recyclerView.setVisibility(View.GONE);
					isTequanOpen = false;
				}else{
					tequan_shouqi.setText("收起");
					tequan_shouqi_arrow.setImageResource(R.drawable.icon_arrow_up);
					tequan_recyclerView.setVisibility(View.VISIBLE);
					isTequanOpen = true;
				}
				break;
			case R.id.zhoubao_layout:
				startActivity(new Intent(MemberAreaActivity.this,ZhoubaoActivity1.class));
				break;
			case R.id.zhoubao_more:
				startActivity(new Intent(MemberAreaActivity.this,ZhoubaoActivity1.class));
				break;
			case R.id.chapter_more:
				// Mirrors the chapter adapter's click.
				if (VipUtils.hasPrivilege(19)) {
					Utils.destoryAllActivitiys2();
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,19);
					dialog.show();
				}
				break;
			case R.id.zhenti_more:
				if (VipUtils.hasPrivilege(1)) {
					Bundle zhenti_bundle = new Bundle();
					zhenti_bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
					zhenti_bundle.putString("DisplayTitle", "真题模考");
					IntentUtil.startPastExamAxtivity(MemberAreaActivity.this, zhenti_bundle);
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,1);
					dialog.show();
				}
				break;
			case R.id.tongguan_btn:
			if (VipUtils.hasPrivilege(23)) {
				Intent tgIntent = new Intent(MemberAreaActivity.this, TG2DetailActivity.class);
				startActivity(tgIntent);
			}else {
				VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,23);
				dialog.show();
			}
			break;
			case R.id.jiaocai_more:
				if (VipUtils.hasPrivilege(20)) {
					Bundle jiaocai_bundle = new Bundle();
					jiaocai_bundle.putInt("NoticeId", -1);
					jiaocai_bundle.putInt("SourceType", 100);
					jiaocai_bundle.putString("DisplayTitle", "教材章节练习");
					Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 10, -1, 2, 100));
					IntentUtil.startAsyncBookAcitvity(MemberAreaActivity.this, jiaocai_bundle);
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,20);
					dialog.show();
				}
				break;
			case R.id.last3_more:
				if (VipUtils.hasPrivilege(21)) {
					Bundle last3_bundle = new Bundle();
					last3_bundle.putInt("NoticeId", -1);
					last3_bundle.putInt("SourceType", 100);
					Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 45, -1, 2, 100));
					IntentUtil.startLastNPaperActivity(MemberAreaActivity.this, last3_bundle);
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,21);
					dialog.show();
				}
				break;
			case R.id.gaopin_more:
				if (VipUtils.hasPrivilege(22)) {
					Bundle gaopin_bundle = new Bundle();
					gaopin_bundle.putInt("NoticeId", -1);
					gaopin_bundle.putInt("SourceType", 1);
					Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 8, -1, 2, 1));
					IntentUtil.startHighFrequencyActivity(MemberAreaActivity.this, gaopin_bundle);
				} else {
					VipInfoDialog1 dialog = new VipInfoDialog1(MemberAreaActivity.this,22);
					dialog.show();
				}
				break;
			case R.id.daka_more:
				// The daka more link opens the daka home without any privilege check.
				dakaMiniProgram();
				break;
			case R.id.zhibo_more:
				startActivity(new Intent(MemberAreaActivity.this,PlaybackActivity.class));
				break;
			case R.id.mokao_more:
				isClickMokao = true;
				MKHistoryActivity.show(this,-1);
				break;
			case R.id.mingshi_more:
				VIPAreaActivity.show(MemberAreaActivity.this);
				break;
			case R.id.ziliao_more:
				startActivity(new Intent(MemberAreaActivity.this,VipAreaZiLiaoActivity.class));
				break;
			case R.id.question_btn:
				// With privilege 17 the loading dialog shows while HeadMasterRunnable fetches the
				// teacher for type 37; HeadMasterHandler then shows the contact dialog or a toast.
				if (VipUtils.hasPrivilege(17)) {
					mMyDialog.setTextTip("加载中");
					mMyDialog.show();
					Utils.executeTask(new HeadMasterRunnable(37));
				} else {
					VipInfoDialog dialog = new VipInfoDialog(MemberAreaActivity.this,17);
					dialog.show();
				}
				break;
			case R.id.refresh:
				// Retry from the empty state; mHandler dismisses the loading dialog when the
				// request finishes.
				mMyDialog.show();
				Utils.executeTask(new GetVipZoneListRunnable());
				break;
			default:
				break;
		}
	}

	private void callback(final int source){
		// Shows a loading dialog for 1500 ms, then opens the chat app and dismisses it; new
		// Handler() binds to the calling thread's looper, so this must be called from the main
		// thread.
		mMyLoadingDialog = new MyLoadingDialog(MemberAreaActivity.this,R.style.dialog1,false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		},1500);
	}

	private void openWeixin(int source) {

		WeChatStatisticsUtils.getInstence().execute(this, source, 2);

		// Registers with Keys.APP_ID and compares getWXAppSupportAPI with a fixed minimum; below
		// it, a toast asks the user to check that the app is installed.
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		startWXTime = System.currentTimeMillis();
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported){
			MyToast.show(MemberAreaActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
		}else {
			MobclickAgent.onEvent(MemberAreaActivity.this,"V4_open_wexin");
			// Counts the contact for the master id from the last HeadMasterRunnable reply, or from
			// the default HeadMasterInfo if none arrived, then launches the app's launcher
			// activity by explicit component in a new task.
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}
	}

	//进入打卡首页
	public void dakaMiniProgram() {
		MobclickAgent.onEvent(this,"daka_app_myhuiyuan");
		Intent intent = new Intent(this,DaKaActivity.class);
		startActivity(intent);
	}

	//进入打卡详情页
	public void dakaDetailProgram(VipAreaDaKaInfo info) {
		// ShowPrice picks the VIP variant of the circle screen; both variants receive the circle
		// id, ShowPrice and the check-in state.
		if(info.ShowPrice){
			Intent intent = new Intent(this,DaKaYingVipActivity.class);
			intent.putExtra("CircleID",info.Id);
			intent.putExtra("ShowPrice",info.ShowPrice);
			intent.putExtra("isCheckIn",info.IsCheckin);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,DaKaYingActivity.class);
			intent.putExtra("CircleID",info.Id);
			intent.putExtra("ShowPrice",info.ShowPrice);
			intent.putExtra("isCheckIn",info.IsCheckin);
			startActivity(intent);
		}
	}

	public void dakaDetailProgram1(VipAreaDaKaInfo info) {
		// Circles the user has not joined open the detail page, which gets no check-in state.
		Intent intent = new Intent(this,DaKaDetailActivity.class);
		intent.putExtra("CircleID",info.Id);
		intent.putExtra("ShowPrice",info.ShowPrice);
		startActivity(intent);
	}

	public boolean confirmReplayVideoVip() {
		// True only when a privilege snapshot exists and its privilege list contains the
		// LivePlayback value.
		boolean isValid=false;
		if(ExamApplication.VipPrivilege == null){
			return isValid;
		}else {
			if (ExamApplication.VipPrivilege.getPris().contains(VipPrivilegeRes.VipPrivilege.LivePlayback.value()) ){
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more) {
	}

	@Override
	public void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {
	}

	@Override
	public void onVodErr(int errCode) {
	}

	@Override
	public void onVodObject(final String vodid) {
		// The site's callback is switched to the main thread before the activity starts. The
		// player gets the ids stored by the last replay tap, empty lecture URLs and both the live
		// and playback flags set.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MemberAreaActivity.this, PlayerSingleVodActivity.class);
				intent.putExtra("play_param", vodid);
				intent.putExtra("Sectionid", "");
				intent.putExtra("TeacherId", mTeacherId);
				intent.putExtra("LectureUrl", "");
				intent.putExtra("LecturePdfUrl", "");
				intent.putExtra("DefaultShowVedio", defaultShowVedio);
				intent.putExtra("masterId", mMasterID);
				intent.putExtra("islive", true);
				intent.putExtra("courseId", mCourseId);
				intent.putExtra("isPlayBack", true);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onVodDetail(VodObject vodObject) {

	}

	/**
	 * Builds the playback parameters from the row's domain, vod id and password. The display name
	 * is the nickname, or the user name when the nickname is empty; if Utils.isPhone1 accepts it,
	 * characters 4 to 7 are masked, e.g. 12345678901 becomes 123****8901, and a string shorter
	 * than 11 characters throws inside the try so the name stays unmasked. The user id is the
	 * registered mobile parsed as a long; a non-numeric value leaves it unset.
	 */
	protected InitParam getInitParams(VipAreaZhiBoInfo info) {
		InitParam initParam = new InitParam();
		initParam.setDomain(info.domain);
		initParam.setLiveId(info.vodid);
		initParam.setVodPwd(info.Passwrod);
		String nickName = ExamApplication.getAccountInfo().nickName;
		if ("".equals(nickName)) {
			nickName = ExamApplication.getAccountInfo().userName;
		}
		boolean mobile = Utils.isPhone1(nickName);
		if (mobile) {
			try {
				nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		initParam.setNickName(nickName);
		try {
			initParam.setUserId(Long.parseLong(ExamApplication.getRegMobile()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		initParam.setServiceType(ServiceType.ST_CASTLINE);
		return initParam;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(VipZiLiaoEventBusMsg event) {
		// Only type 1 updates counts: the first resource whose VipInfoId matches gets the message
		// value as its ViewCount, the adapter redraws, and the search stops.
		if (event.getType() == 1) {
			for (int i = 0; i < ziliaoList.size(); i++) {
				if(ziliaoList.get(i).VipInfoId == event.getId()){
					ziliaoList.get(i).ViewCount = event.getMessage();
					mVipZiLiaoAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus and drops pending card-count messages.
		EventBus.getDefault().unregister(this);

		if (mVipCardCountHandler != null){
			mVipCardCountHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Preselection follows the same rules as the card button in initView; a purchase reported
	 * through success() reloads via refresh().
	 */
	private void toBuyDialog() {
		int currentPosition = 0;
		if (ExamApplication.VipPrivilege.getUserVipLevel() > 0) {
			currentPosition =  ExamApplication.VipPrivilege.getUserVipLevel();
		} else {
			if (ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId() > 0) {
				currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
				if (ExamApplication.VipPrivilege.getUserVipLevel() > ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()) {
					currentPosition = ExamApplication.VipPrivilege.getUserVipLevel();
				}
			}else {
				currentPosition = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
			}
		}
		new MemberNewBuyDialog(MemberAreaActivity.this, currentPosition, 0, 18, elseMoney,mPriceInfoList,new MemberNewBuyDialog.Listener() {
			@Override
			public void success() {
				refresh();
			}
		}).show(getSupportFragmentManager(), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 1638 and RESULT_OK reloads this screen and posts
		// MemberEventBusMsg(1, 1) for other subscribers; this class's own subscriber acts only on
		// types 2 and 20, so the post does not call refresh a second time.
		if (resultCode == RESULT_OK && requestCode == 1638) {
			refresh();
			EventBus.getDefault().post(new MemberEventBusMsg(1, 1));
		}
	}

	private void refresh() {
		// Balance and VIP status reload in the background while NetWorkUtils fetches a new
		// privilege snapshot.
		Utils.executeTask(new GetAllExamsRunnable());
		Utils.executeTask(new UserVipStatusRunnable());
		NetWorkUtils.getInstance().context(this)
				.callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
					@Override
					public void success(VipPrivilegeRes data) {
						// On success the snapshot replaces the global one and tequanList and
						// position are recomputed with the same rules as onCreate; on failure
						// ExamApplication.VipPrivilege is set to null.
						ExamApplication.VipPrivilege = data;
						mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
						tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size()-1).getPris();
						if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
							position = -1;
						}else if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
								if(ExamApplication.VipPrivilege.getRemainDays()>0){
									for (int i = 0; i < mVipNewInfoLists.size(); i++) {
										if(mVipNewInfoLists.get(i).getLevelId()==1){
											position = mVipNewInfoLists.get(i).getPris().size();
										}
									}
								}else{
									position = -1;
								}
						}else if(ExamApplication.VipPrivilege.getUserVipLevel()==2){
								if(ExamApplication.VipPrivilege.getRemainDays()>0){
									for (int i = 0; i < mVipNewInfoLists.size(); i++) {
										if(mVipNewInfoLists.get(i).getLevelId()==2){
											position = mVipNewInfoLists.get(i).getPris().size();
									    }
				                    }
								}else{
									position = -1;
								}
						}else if(ExamApplication.VipPrivilege.getUserVipLevel()==4){
								if(ExamApplication.VipPrivilege.getRemainDays()>0){
									for (int i = 0; i < mVipNewInfoLists.size(); i++) {
										if(mVipNewInfoLists.get(i).getLevelId()==4){
											position = mVipNewInfoLists.get(i).getPris().size();
									    }
				                    }
								}else{
									position = -1;
								}
						}else if(ExamApplication.VipPrivilege.getUserVipLevel()==8){
							position = -1;
						}
						// Pushes the new list and position to the existing adapter, then repaints
						// the card and bottom bar.
						mVipTeQuanAdapter.setTeQuanList(tequanList,position);
						initData();
					}
					@Override
					public void failed(String failedReason) {
						ExamApplication.VipPrivilege = null;
					}}).getHasVipPrivilege();
	}

	private void initData(){
		String examTime = "";
		// getExpireTime is parsed as yyyy-MM-dd'T'HH:mm:ss and shown as yyyy.MM.dd; on a parse
		// failure examTime stays empty and the label shows only the suffix.
		String time = ExamApplication.VipPrivilege.getExpireTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
		try {
			Date date = sdf.parse(time);
			examTime = sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The show count uses the same text for every tier; only its color changes below.
		open_num.setText(ExamApplication.VipPrivilege.getShowCount() + "");
		// Each known level (0, 1, 2, 4, 8) sets title, colors, button look, expiry label and card
		// background; any other level leaves the views as they were. Negative remaining days show
		// the expired label and an expired badge. Level 1 shows the head frame only while active;
		// levels 2, 4 and 8 show it in both cases.
		switch (ExamApplication.VipPrivilege.getUserVipLevel()) {
			case 0:
				area_member_new_title.setText(ExamApplication.subjectParentName + "会员");
				area_member_new_title.setTextColor(Color.parseColor("#7B451F"));
				open_num.setTextColor(Color.parseColor("#7B451F"));
				open_info.setTextColor(Color.parseColor("#7B451F"));
				area_member_new_open_btn.setText("立即开通");
				area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg);
				area_member_new_open_btn.setTextColor(Color.parseColor("#FF7E00"));
				guoqi_img.setImageResource(R.drawable.guoqi_member1);
				guoqi_text.setText("暂未开通");
				guoqi_text.setTextColor(Color.parseColor("#7B451F"));
				guoqi_text.setAlpha(1f);
				card_layout.setBackgroundResource(R.drawable.area_member_new_unopen_bg);
				head_bg_icon.setVisibility(View.GONE);
				break;
			case 1:
				head_bg_icon.setVisibility(View.GONE);
				area_member_new_title.setText(ExamApplication.subjectParentName + "轻享会员");
				area_member_new_title.setTextColor(Color.parseColor("#7B451F"));
				open_num.setTextColor(Color.parseColor("#7B451F"));
				open_info.setTextColor(Color.parseColor("#7B451F"));
				area_member_new_open_btn.setText("立即续费");
				area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg);
				area_member_new_open_btn.setTextColor(Color.parseColor("#FF6F2A"));
				guoqi_text.setTextColor(Color.parseColor("#7B451F"));
				guoqi_text.setAlpha(1f);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					guoqi_img.setImageResource(R.drawable.guoqi_member1);
					guoqi_text.setText("已过期");
				}else {
					guoqi_img.setImageResource(R.drawable.icon_zhuanqu_qingxiang);
					guoqi_text.setText(examTime + "到期");
					head_bg_icon.setImageResource(R.drawable.member_head_icon_bg_qingxiang);
					head_bg_icon.setVisibility(View.VISIBLE);
				}
				card_layout.setBackgroundResource(R.drawable.area_member_new_open1_bg);
				break;
			case 2:
				head_bg_icon.setVisibility(View.GONE);
				area_member_new_title.setText(ExamApplication.subjectParentName + "功勋会员");
				area_member_new_title.setTextColor(Color.parseColor("#83140C"));
				open_num.setTextColor(Color.parseColor("#83140C"));
				open_info.setTextColor(Color.parseColor("#83140C"));
				area_member_new_open_btn.setText("立即续费");
				area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg);
				area_member_new_open_btn.setTextColor(Color.parseColor("#FB5343"));
				guoqi_text.setTextColor(Color.parseColor("#83140C"));
				guoqi_text.setAlpha(1f);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					guoqi_img.setImageResource(R.drawable.guoqi_member2);
					guoqi_text.setText("已过期");
				}else {
					guoqi_img.setImageResource(R.drawable.icon_zhuanqu_gongxun);
					guoqi_text.setText(examTime + "到期");
				}
				card_layout.setBackgroundResource(R.drawable.area_member_new_open2_bg);
				head_bg_icon.setImageResource(R.drawable.member_head_icon_bg_gongxun);
				head_bg_icon.setVisibility(View.VISIBLE);
				break;
			case 4:
				head_bg_icon.setVisibility(View.GONE);
				area_member_new_title.setText(ExamApplication.subjectParentName + "超级会员");
				area_member_new_title.setTextColor(Color.parseColor("#FFDB84"));
				open_num.setTextColor(Color.parseColor("#FFDB84"));
				open_info.setTextColor(Color.parseColor("#FFDB84"));
				area_member_new_open_btn.setText("立即续费");
				area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg3);
				area_member_new_open_btn.setTextColor(Color.parseColor("#333333"));
				guoqi_text.setTextColor(Color.parseColor("#FFDB84"));
				guoqi_text.setAlpha(0.5f);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					guoqi_img.setImageResource(R.drawable.guoqi_member3);
					guoqi_text.setText("已过期");
				}else {
					guoqi_img.setImageResource(R.drawable.icon_zhuanqu_chaoji);
					guoqi_text.setText(examTime + "到期");
				}
				card_layout.setBackgroundResource(R.drawable.area_member_new_open3_bg);
				head_bg_icon.setImageResource(R.drawable.member_head_icon_bg_chaoji);
				head_bg_icon.setVisibility(View.VISIBLE);
				break;
			case 8:
				head_bg_icon.setVisibility(View.GONE);
				area_member_new_title.setText(ExamApplication.subjectParentName + "万能会员");
				area_member_new_title.setTextColor(Color.parseColor("#FFEDDA"));
				open_num.setTextColor(Color.parseColor("#FFEDDA"));
				open_info.setTextColor(Color.parseColor("#FFEDDA"));
				area_member_new_open_btn.setText("立即续费");
				area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg4);
				area_member_new_open_btn.setTextColor(Color.parseColor("#312929"));
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					guoqi_img.setImageResource(R.drawable.guoqi_member4);
					guoqi_text.setText("已过期");
					guoqi_text.setTextColor(Color.parseColor("#CCCCCC"));
					guoqi_text.setAlpha(1f);
				}else {
					guoqi_img.setImageResource(R.drawable.icon_zhuanqu_wanneng);
					guoqi_text.setText(examTime + "到期");
					guoqi_text.setTextColor(Color.parseColor("#E8AC8C"));
					guoqi_text.setAlpha(0.6f);
				}
				card_layout.setBackgroundResource(R.drawable.area_member_new_open4_bg);
				head_bg_icon.setImageResource(R.drawable.member_head_icon_bg_wanneng);
				head_bg_icon.setVisibility(View.VISIBLE);
				break;
		}
		// Bottom bar: members see it only when ExamApplication.vipUserStatus reports negative days
		// to expiry, with a renew button styled per tier; non-members always see the open button
		// and info text. vipUserStatus must be non-null when the level is above 0.
		if(ExamApplication.VipPrivilege.getUserVipLevel() > 0){
			if(ExamApplication.vipUserStatus.getDaysToExpire()<0){
				bottom_view.setVisibility(View.VISIBLE);
				vip_bottom_layout.setVisibility(View.VISIBLE);
				vip_button_big.setVisibility(View.VISIBLE);
				switch (ExamApplication.VipPrivilege.getUserVipLevel()) {
					case 1:
						vip_button_big.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg1);
						vip_button_big.setTextColor(Color.parseColor("#FFFFFF"));
						break;
					case 2:
						vip_button_big.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg2);
						vip_button_big.setTextColor(Color.parseColor("#FFFFFF"));
						break;
					case 4:
						vip_button_big.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg3);
						vip_button_big.setTextColor(Color.parseColor("#333333"));
						break;
					case 8:
						vip_button_big.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg4);
						vip_button_big.setTextColor(Color.parseColor("#333333"));
						break;
				}
				vip_button_big.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Debounce: the first tap sets timeFlag and schedules its reset after 1000
						// ms; taps in between do nothing. Tourists go to login; others get the buy
						// dialog and two order records with types 1 and 2.
						if (!timeFlag) {
							timeFlag = true;
							new Handler().postDelayed(new Runnable() {
								public void run() {
									timeFlag = false;
								}
							}, 1000);
							if (ExamApplication.getAccountInfo().isTourist) {
								IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
							} else {
								toBuyDialog();
								//会员续费
								Utils.executeTask(new SaveVipOrderDataRunnable(mSource, 1));
								Utils.executeTask(new SaveVipOrderDataRunnable(mSource, 2));
							}
						}
					}
				});
				vip_button.setVisibility(View.GONE);
				vip_bottom_info.setVisibility(View.GONE);
			}else{
				vip_bottom_layout.setVisibility(View.GONE);
				bottom_view.setVisibility(View.GONE);
			}
		}else{
			bottom_view.setVisibility(View.VISIBLE);
			vip_bottom_layout.setVisibility(View.VISIBLE);
			vip_button.setVisibility(View.VISIBLE);
			vip_bottom_info.setVisibility(View.VISIBLE);
			vip_button_big.setVisibility(View.GONE);
			vip_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!timeFlag) {
						timeFlag = true;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								timeFlag = false;
							}
						}, 1000);
						if (ExamApplication.getAccountInfo().isTourist) {
							IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
						} else {
							toBuyDialog();
							//会员开通
							Utils.executeTask(new SaveVipOrderDataRunnable(mSource, 1));
							Utils.executeTask(new SaveVipOrderDataRunnable(mSource, 2));
						}
					}
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event) {
		// Type 2 reloads the screen; type 20 also refreshes the card-count badge. Other types are
		// ignored.
		if (event.getType() == 2) {
			refresh();
		}else if (event.getType() == 20) {
			refresh();
			Utils.executeTask(new GetKaBaoListRunnable());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(DaKaEventBusMsg event) {
		// Type 3 with message 1 closes this screen.
		if(event.getType() == 3) {
			if(event.getMessgae() == 1) {
				this.finish();
			}
		}
	}

	/**
	 * Requests a coupon offer for the given level and runs only from back(). Parsed fields go into
	 * the shared coupon fields, and what-code 1 (coupon) or 2 (no coupon, bad status or error)
	 * goes to mAcceptUserVipCouponHandler.
	 */
	private class AcceptUserVipCoupon implements Runnable {
		String vipLevel;
		public AcceptUserVipCoupon(String vipLevel) {
			this.vipLevel = vipLevel;
		}

		@Override
		public void run() {
			try {
				// The URL template takes a fixed "2" and the requested level.
				String url = getString(R.string.Url_AcceptUserVipCoupon, "2", vipLevel);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					JSONObject jsb = jsonObject.optJSONObject("Data");
					if (jsb != null) {
						// isHasVipCoupon is set on the worker thread before the message is sent,
						// so a later back() sees it.
						isHasVipCoupon = true;
						VipCouponUserRecordId = jsb.optInt("VipCouponUserRecordId");
						UserId = jsb.optInt("UserId");
						CouponVipLevel = jsb.optInt("CouponVipLevel");
						UserVipExpireDays = jsb.optInt("UserVipExpireDays");
						CouponType = jsb.optInt("CouponType");
						CouponTypeName = jsb.optString("CouponTypeName");
						CouponTitle = jsb.optString("CouponTitle");
						CouponPrice = jsb.optInt("CouponPrice");
						MinPayPrice = jsb.optInt("MinPayPrice");
						GetTime = jsb.optString("GetTime");
						ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");
						mAcceptUserVipCouponHandler.sendEmptyMessage(1);
					}else {
						mAcceptUserVipCouponHandler.sendEmptyMessage(2);
					}
				}else {
					mAcceptUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAcceptUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Fetches a coupon the user already holds when the screen opens; same fields and what-codes as
	 * AcceptUserVipCoupon, reported to mGetUserVipCouponHandler.
	 */
	private class GetUserVipCoupon implements Runnable {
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
						VipCouponUserRecordId = jsb.optInt("VipCouponUserRecordId");
						UserId = jsb.optInt("UserId");
						CouponVipLevel = jsb.optInt("CouponVipLevel");
						UserVipExpireDays = jsb.optInt("UserVipExpireDays");
						CouponType = jsb.optInt("CouponType");
						CouponTypeName = jsb.optString("CouponTypeName");
						CouponTitle = jsb.optString("CouponTitle");
						CouponPrice = jsb.optInt("CouponPrice");
						MinPayPrice = jsb.optInt("MinPayPrice");
						GetTime = jsb.optString("GetTime");
						ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");
						mGetUserVipCouponHandler.sendEmptyMessage(1);
					}else {
						mGetUserVipCouponHandler.sendEmptyMessage(2);
					}
				}else {
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Picks the tier the coupon button opens in MemberNewBuyDialog; each dialog receives 3 in its
	 * second argument and refreshes on success.
	 */
	private void setVipHyqLayout() {
		// Type 2: with user level below 4, the target is 4 when CouponVipLevel is at most 4, else
		// 8. With level 4 or above and not expired it is 8; when expired it again follows
		// CouponVipLevel. Example: user level 2 with a level-4 coupon opens tier 4; an active
		// level-4 user opens tier 8.
		if (CouponType == 2) {
			yhq_layout.setVisibility(View.VISIBLE);
			yhq_layout_line.setVisibility(View.VISIBLE);
			yhq_price.setText(CouponPrice + "");
			yhq_info2.setText("会员通用升级券");
			yhq_info.setText("(" + ExpireBeginTimeTitle + "-" + ExpireEndTimeTitle + ")");
			if (ExamApplication.VipPrivilege.getUserVipLevel() < 4) {
				if (CouponVipLevel <= 4) {
					yhq_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							new MemberNewBuyDialog(MemberAreaActivity.this, 4, 3,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
								@Override
								public void success() {
									refresh();
								}
							}).show(getSupportFragmentManager(),null);
						}
					});
				}else {
					yhq_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							new MemberNewBuyDialog(MemberAreaActivity.this, 8, 3,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
								@Override
								public void success() {
									refresh();
								}
								}).show(getSupportFragmentManager(),null);
							}
					});
				}
			}else {
				if (ExamApplication.VipPrivilege.getRemainDays() >= 0) {
					yhq_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							new MemberNewBuyDialog(MemberAreaActivity.this, 8, 3,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
								@Override
								public void success() {
									refresh();
								}
							}).show(getSupportFragmentManager(),null);
						}
					});
				}else {
					if (CouponVipLevel <= 4) {
						yhq_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								new MemberNewBuyDialog(MemberAreaActivity.this, 4, 3,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
									@Override
									public void success() {
										refresh();
									}
								}).show(getSupportFragmentManager(),null);
							}
						});
					}else {
						yhq_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								new MemberNewBuyDialog(MemberAreaActivity.this, 8, 3,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
									@Override
									public void success() {
										refresh();
									}
								}).show(getSupportFragmentManager(),null);
							}
						});
					}
				}
			}
		}else if (CouponType == 4) {
			// Type 4: the dialog opens at the user's level when it is at least CouponVipLevel,
			// otherwise at CouponVipLevel. Example: user level 1 with a level-2 coupon opens tier
			// 2.
			yhq_layout.setVisibility(View.VISIBLE);
			yhq_layout_line.setVisibility(View.VISIBLE);
			yhq_price.setText(CouponPrice + "");
			yhq_info2.setText("会员通用续费券");
			yhq_info.setText("(" + ExpireBeginTimeTitle + "-" + ExpireEndTimeTitle + ")");
			if (ExamApplication.VipPrivilege.getUserVipLevel() >= CouponVipLevel) {
				yhq_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						new MemberNewBuyDialog(MemberAreaActivity.this, ExamApplication.VipPrivilege.getUserVipLevel(),3,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
							@Override
							public void success() {
								refresh();
							}
						}).show(getSupportFragmentManager(),null);
					}
				});
			}else {
				yhq_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						new MemberNewBuyDialog(MemberAreaActivity.this, CouponVipLevel,3,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
							@Override
							public void success() {
								refresh();
							}
						}).show(getSupportFragmentManager(),null);
					}
				});
			}
		}else {
			// Any other coupon type hides the strip.
			yhq_layout.setVisibility(View.GONE);
			yhq_layout_line.setVisibility(View.GONE);
		}
	}

	private Handler mGetUserVipCouponHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					setVipHyqLayout();
					break;
				case 2:
					// No coupon held, so back() may request one.
					isHasVipCoupon = false;
					yhq_layout.setVisibility(View.GONE);
					yhq_layout_line.setVisibility(View.GONE);
					break;
			}
		};
	};

	/**
	 * True once either coupon request returned a coupon; back() then finishes without asking for
	 * another.
	 */
	private boolean isHasVipCoupon = false;
	private Handler mAcceptUserVipCouponHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					int s;
					// s is 5 for a level-4 coupon and 6 otherwise and goes unchanged to
					// VipShengJiDialog. The dialog's back() opens the buy dialog at the coupon's
					// level, and the strip is then repainted with the new coupon.
					if (CouponVipLevel == 4) {
						s = 5;
					}else {
						s = 6;
					}
					new VipShengJiDialog(MemberAreaActivity.this, MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, s, new VipShengJiDialog.Listener() {
						@Override
						public void back() {
							new MemberNewBuyDialog(MemberAreaActivity.this, CouponVipLevel, 3,50,elseMoney,mPriceInfoList, new MemberNewBuyDialog.Listener() {
								@Override
								public void success() {
									refresh();
								}
							}).show(getSupportFragmentManager(),null);
						}
					}).show();
					setVipHyqLayout();
					break;
				case 2:
					// No coupon could be offered, so the pending back press completes.
					finish();
					break;
			}
		};
	};
	/**
	 * Set before the accept request starts, so a second back press during or after it finishes
	 * directly.
	 */
	private boolean isAcceptUserVipCoupon = false;

	/**
	 * Both system back and the title bar back go through back().
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onBackTopPressed() {
		back();
	}

	/**
	 * Decides whether back closes at once or first asks for a coupon. With no coupon held or
	 * requested and remaining days not negative: level 4 requests a level-8 offer and a level
	 * below 4 (including 0) a level-4 offer; level 8 or an expired user finishes. Example: level 2
	 * with 10 days left requests "4"; if an offer arrives the dialog shows and the screen stays,
	 * and the next back finishes because isAcceptUserVipCoupon is true.
	 */
	private void back() {
		if (!isHasVipCoupon && !isAcceptUserVipCoupon) {
			if (ExamApplication.VipPrivilege.getRemainDays() >= 0) {
				if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
					isAcceptUserVipCoupon = true;
					Utils.executeTask(new AcceptUserVipCoupon("8"));
				}else if (ExamApplication.VipPrivilege.getUserVipLevel() < 4) {
					isAcceptUserVipCoupon = true;
					Utils.executeTask(new AcceptUserVipCoupon("4"));
				}else {
					back2();
				}
			}else {
				back2();
			}
		}else {
			back2();
		}
	}

	private void back2() {
		finish();
	}

	/**
	 * Loads the teacher for the given type; success requires a masterName that is neither empty
	 * nor the text "null".
	 */
	class HeadMasterRunnable implements Runnable{
		int masterId;
		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType), masterId+"");
			Log.v("HeadMaster", "url = "+url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = "+content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				// Parsing the content again as JSON makes a reply that is not a JSON object throw,
				// which sends what-code 2.
				new JSONObject(content);
				if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName)) {
					HeadMasterHandler.sendEmptyMessage(1);
				}else {
					HeadMasterHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				HeadMasterHandler.sendEmptyMessage(2);
			}
		}
	}

	private Handler HeadMasterHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// The teacher can answer after the user has left; a destroyed activity can no
					// longer show a dialog.
					if (isDestroyed()) break;
					if (mMyDialog != null) {
						mMyDialog.dismiss();
					}
					MemberZiXun3Dialog memberZiXun3Dialog = new MemberZiXun3Dialog(MemberAreaActivity.this, mHeadMasterInfo.weChat,mHeadMasterInfo.masterName);
					memberZiXun3Dialog.show();
					break;
				case 2:
					if (mMyDialog != null) {
						mMyDialog.dismiss();
					}
					ToastUtils.showToast(MemberAreaActivity.this, "暂未配置老师", 1000);
					break;
			}
		};
	};

	/**
	 * Starts as an empty HeadMasterInfo and is replaced by each HeadMasterRunnable reply on its
	 * worker thread; the runnable checks the new value for null before reporting success.
	 */
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();

	/**
	 * Result of GetVipZoneListRunnable. Code 1 shows the content and shows each section only when
	 * its list is non-empty and its privilege has a configured level (10, 12, 9, 7, 2, 1, 20, 22,
	 * and 17 for the teacher block), notifying the adapter; code 2 shows the empty state.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mMyDialog.dismiss();
					empty_layout.setVisibility(View.GONE);
					scroll_view.setVisibility(View.VISIBLE);
					//明师
					if(mingshiList != null && mingshiList.size() > 0 && VipUtils.getVipLevelByPrivilege(10) > 0){
						mingshi_layout.setVisibility(View.VISIBLE);
						mVipMingShiAdapter.notifyDataSetChanged();
					}else{
						mingshi_layout.setVisibility(View.GONE);
					}
					//资料
					if(ziliaoList != null && ziliaoList.size() > 0 && VipUtils.getVipLevelByPrivilege(12) > 0){
						ziliao_layout.setVisibility(View.VISIBLE);
						mVipZiLiaoAdapter.notifyDataSetChanged();
					}else{
						ziliao_layout.setVisibility(View.GONE);
					}
					//打卡
					if(dakaList != null && dakaList.size() > 0 && VipUtils.getVipLevelByPrivilege(9) > 0){
						daka_layout.setVisibility(View.VISIBLE);
						mVipDakaAdapter.notifyDataSetChanged();
					}else{
						daka_layout.setVisibility(View.GONE);
					}
					//模考
					if(mokaoList != null && mokaoList.size() > 0 && VipUtils.getVipLevelByPrivilege(7) > 0){
						mokao_layout.setVisibility(View.VISIBLE);
						mVipMoKaoAdapter.notifyDataSetChanged();
					}else{
						mokao_layout.setVisibility(View.GONE);
					}
					//直播
					if(zhiboList != null && zhiboList.size() > 0 && VipUtils.getVipLevelByPrivilege(2) > 0){
						zhibo_layout.setVisibility(View.VISIBLE);
						mVipZhiBoAdapter.notifyDataSetChanged();
					}else{
						zhibo_layout.setVisibility(View.GONE);
						// With the replay section hidden, the divider of the lowest visible
						// section above it is hidden, checked from mokao upward to the weekly
						// report. Example: replay and mokao hidden but daka shown hides line3.
						// isShown also needs visible ancestors, which holds here because
						// scroll_view was just made visible.
						if (mokao_layout.isShown()) {
							line4.setVisibility(View.GONE);
						} else if (daka_layout.isShown()) {
							line3.setVisibility(View.GONE);
						} else if (ziliao_layout.isShown()) {
							line2.setVisibility(View.GONE);
						} else if (mingshi_layout.isShown()) {
							line1.setVisibility(View.GONE);
						} else if (zhoubao_layout.isShown()) {
							line0.setVisibility(View.GONE);
						}
					}
					//全部考试(真题)
					if(zhentiList != null && zhentiList.size() > 0 && VipUtils.getVipLevelByPrivilege(1) > 0){
						zhenti_layout.setVisibility(View.VISIBLE);
						mVipZhenTiAdapter.notifyDataSetChanged();
					}else{
						zhenti_layout.setVisibility(View.GONE);
					}
					//教材
					if(jiaocaiList != null && jiaocaiList.size() > 0 && VipUtils.getVipLevelByPrivilege(20) > 0){
						jiaocai_layout.setVisibility(View.VISIBLE);
						mVipJiaocaiAdapter.notifyDataSetChanged();
					}else{
						jiaocai_layout.setVisibility(View.GONE);
					}
					//高频
					if(gaopinList != null && gaopinList.size() > 0 && VipUtils.getVipLevelByPrivilege(22) > 0){
						gaopin_layout.setVisibility(View.VISIBLE);
						mVipGaopinAdapter.notifyDataSetChanged();
					}else{
						gaopin_layout.setVisibility(View.GONE);
					}
					if(HasDayi && VipUtils.getVipLevelByPrivilege(17) > 0){
						dayi_layout.setVisibility(View.VISIBLE);
					}else{
						dayi_layout.setVisibility(View.GONE);
					}
					break;
				case 2:
					mMyDialog.dismiss();
					scroll_view.setVisibility(View.GONE);
					empty_layout.setVisibility(View.VISIBLE);
					break;
			}
		};
	};

	/**
	 * Result of GetVipZoneList2Runnable: mokaoList is cleared and refilled in place, so the list
	 * object given to mVipMoKaoAdapter at construction stays the same. Only code 1 is handled, and
	 * visibility here depends only on the list being non-empty.
	 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mokaoList.clear();
					mokaoList.addAll((ArrayList<VipAreaMoKaoInfo>) msg.obj);
					if(mokaoList != null && mokaoList.size() > 0){
						mokao_layout.setVisibility(View.VISIBLE);
						mVipMoKaoAdapter.notifyDataSetChanged();
					}else{
						mokao_layout.setVisibility(View.GONE);
					}
					break;
			}
		};
	};

	/**
	 * Result of GetBigVipPriceInfo: code 1, sent after each tier is added, enables the three buy
	 * buttons; code 2 only hides the loading dialog.
	 */
	Handler mPriceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mMyDialog.dismiss();
					vip_button_big.setEnabled(true);
					vip_button.setEnabled(true);
					area_member_new_open_btn.setEnabled(true);
					break;
				case 2:
					mMyDialog.dismiss();
					break;
			}
		};
	};

	/**
	 * Loads every zone section with one request. The SeriesCourse, VipInfo, Circle, MockMakeUp and
	 * LiveCourse arrays are read without null checks, so a reply missing one throws and ends as
	 * what-code 2; ZhenTi, Chapter and HighFrequency are optional.
	 */
	private class GetVipZoneListRunnable implements Runnable{

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_GetVipZoneList);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// Only status S == 1 fills the lists; any other status sends what-code 2.
				if(jsonObject.optInt("S") == 1){
					//明师
					JSONArray SeriesCourseArray = jsonObject.optJSONArray("SeriesCourse");
					for (int i = 0; i < SeriesCourseArray.length(); i++) {
						VipAreaMingShiInfo info = new VipAreaMingShiInfo();
						JSONObject jsb = SeriesCourseArray.getJSONObject(i);
						info.Id = jsb.optInt("Id");
						info.TeacherPic = jsb.optString("TeacherPic");
						info.CourseName = jsb.optString("CourseName");
						info.CourseLength = jsb.optInt("CourseLength");
						mingshiList.add(info);
					}
					//资料
					JSONArray VipInfoArray = jsonObject.optJSONArray("VipInfo");
					for (int j = 0; j < VipInfoArray.length(); j++) {
						VipAreaZiLiaoInfo info = new VipAreaZiLiaoInfo();
						JSONObject jsb = VipInfoArray.getJSONObject(j);
						info.VipInfoId = jsb.optInt("Id");
						info.InfoName = jsb.optString("InfoName");
						info.ViewCount = jsb.optInt("ViewCount");
						info.Info = jsb.optString("Info");
						ziliaoList.add(info);
					}
					//打卡
					JSONArray CircleArray = jsonObject.optJSONArray("Circle");
					// Only the first three circles are read (k up to 2), and of those only entries
					// with CheckInCircleType 0 and SubjectType 2 are kept, so the list holds zero
					// to three rows. Example: circles whose first three have types (0,2), (1,2),
					// (0,2) keep two.
					for (int k = 0; k < CircleArray.length(); k++) {
						if(k<=2){
							VipAreaDaKaInfo info = new VipAreaDaKaInfo();
							JSONObject jsb = CircleArray.getJSONObject(k);
							info.Id = jsb.optInt("Id");
							info.PicUrl = jsb.optString("PicUrl");
							info.CircleTitle = jsb.optString("CircleTitle");
							info.IsBuy = jsb.optBoolean("IsBuy");
							info.IsCheckin = jsb.optBoolean("IsCheckin");
							info.State = jsb.optInt("State");
							info.IsJoin = jsb.optBoolean("IsJoin");
							info.Price = jsb.optDouble("Price");
							info.PriceType = jsb.optInt("PriceType");
							info.ShowPrice = jsb.optBoolean("ShowPrice");
							info.CheckInCircleType = jsb.optInt("CheckInCircleType");
							info.SubjectType = jsb.optInt("SubjectType");
							if(info.CheckInCircleType == 0 && info.SubjectType == 2){
								dakaList.add(info);
							}
						}
					}
					//模考
					JSONArray MockMakeUpArray = jsonObject.optJSONArray("MockMakeUp");
					for (int l = 0; l < MockMakeUpArray.length(); l++) {
						VipAreaMoKaoInfo info = new VipAreaMoKaoInfo();
						JSONObject jsb = MockMakeUpArray.getJSONObject(l);
						info.Id = jsb.optInt("Id");
						info.WebcastCourseId = jsb.optInt("WebcastCourseId");
						info.MockName = jsb.optString("MockName");
						// Score is read as a double and truncated, e.g. 87.5 becomes 87; a missing
						// Score gives NaN, which casts to 0 and counts as an existing result in
						// the click handler.
						double s = jsb.optDouble("Score");
						info.Score = (int)s;
						info.PaperId = jsb.optInt("PaperId");
						mokaoList.add(info);
					}
					//直播
					JSONArray LiveCourseArray = jsonObject.optJSONArray("LiveCourse");
					for (int m = 0; m < LiveCourseArray.length(); m++) {
						VipAreaZhiBoInfo info = new VipAreaZhiBoInfo();
						JSONObject jsb = LiveCourseArray.getJSONObject(m);
						info.LiveName = jsb.optString("LiveName");
						info.TeacherName = jsb.optString("TeacherName");
						info.TeacherPic = jsb.optString("TeacherPic");
						info.ViewCount = jsb.optInt("ViewCount");
						info.TeacherId = jsb.optInt("TeacherId");
						info.CourseId = jsb.optInt("CourseId");
						info.domain = jsb.optString("Domain");
						info.HeadMasterId = jsb.optInt("HeadMasterId");
						info.Passwrod = jsb.optString("Password");
						info.vodid = jsb.optString("VodId");
						zhiboList.add(info);
					}
					//全部考试(真题)
					JSONArray ZhentiArray = jsonObject.optJSONArray("ZhenTi");
					if(ZhentiArray != null){
						for (int n = 0; n < ZhentiArray.length(); n++) {
							VipAreaZhentiInfo info = new VipAreaZhentiInfo();
							JSONObject jsb = ZhentiArray.getJSONObject(n);
							info.PaperId = jsb.optLong("PaperId");
							info.PaperName = jsb.optString("PaperName");
							info.SubjectId = jsb.optInt("SubjectId");
							info.Score = jsb.optDouble("Score");
							info.DifficultyFactor = jsb.optDouble("DifficultyFactor");
							info.ExamUserCount = jsb.optInt("ExamUserCount");
							zhentiList.add(info);
						}
					}
					//教材
					JSONArray JiaocaiArray = jsonObject.optJSONArray("Chapter");
					if(JiaocaiArray != null){
						for (int p = 0; p < JiaocaiArray.length(); p++) {
							VipAreajiaocaiInfo info = new VipAreajiaocaiInfo();
							JSONObject jsb = JiaocaiArray.getJSONObject(p);
							info.ExamSiteId = jsb.optInt("ExamSiteId");
							info.SubjectId = jsb.optInt("SubjectId");
							info.ExamParentId = jsb.optInt("ExamParentId");
							info.ExamSiteName = jsb.optString("ExamSiteName");
							info.ExamFrequency = jsb.optInt("ExamFrequency");
							info.TotalQuestions = jsb.optInt("TotalQuestions");
							info.UserTotalQuestions = jsb.optInt("UserTotalQuestions");
							info.SiteLevel = jsb.optInt("SiteLevel");
							info.UserRightCount = jsb.optInt("UserRightCount");
							info.RealCount = jsb.optInt("RealCount");
							info.StarCount = jsb.optInt("StarCount");
							info.BuyState = jsb.optInt("BuyState");
							info.IsFree = jsb.optInt("IsFree");
							info.ChapterPrice = jsb.optDouble("ChapterPrice");
							info.ExpireDate = jsb.optString("ExpireDate");
							jiaocaiList.add(info);
						}
					}
					//高频
					JSONArray GaopinArray = jsonObject.optJSONArray("HighFrequency");
					if(GaopinArray != null) {
						for (int q = 0; q < GaopinArray.length(); q++) {
							VipAreaGaopinInfo info = new VipAreaGaopinInfo();
							JSONObject jsb = GaopinArray.getJSONObject(q);
							info.Name = jsb.optString("Name");
							info.Total = jsb.optInt("Total");
							info.Current = jsb.optInt("Current");
							gaopinList.add(info);
						}
					}
					//会员专属答疑
					if (jsonObject.has("VipExclusive") && jsonObject.optJSONObject("VipExclusive") != null) {
						// The teacher block's flag follows the presence of a non-null VipExclusive
						// object; its Title and Button texts are stored.
						HasDayi = true;
						JSONObject dayiObj = jsonObject.optJSONObject("VipExclusive");
						dayi_Title = dayiObj.optString("Title");
						dayi_Button = dayiObj.optString("Button");
					}else {
						HasDayi = false;
					}
					// All lists are filled before this message is sent, so mHandler sees complete
					// data.
					mHandler.sendEmptyMessage(1);
				}else{
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	private class GetVipZoneList2Runnable implements Runnable{

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_GetVipZoneList);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if(jsonObject.optInt("S") == 1){
					// Only the mock list is refreshed; the rows are gathered here and mokaoList is
					// replaced on the main thread by mHandler1.
					ArrayList<VipAreaMoKaoInfo> list = new ArrayList<>();
					//模考
					JSONArray MockMakeUpArray = jsonObject.optJSONArray("MockMakeUp");
					for (int l = 0; l < MockMakeUpArray.length(); l++) {
						VipAreaMoKaoInfo info = new VipAreaMoKaoInfo();
						JSONObject jsb = MockMakeUpArray.getJSONObject(l);
						info.Id = jsb.optInt("Id");
						info.WebcastCourseId = jsb.optInt("WebcastCourseId");
						info.MockName = jsb.optString("MockName");
						double s = jsb.optDouble("Score");
						info.Score = (int)s;
						info.PaperId = jsb.optInt("PaperId");
						list.add(info);
					}
					// The fresh list travels in msg.obj; a bad status or error sends what-code 2,
					// which mHandler1 does not handle.
					mHandler1.obtainMessage(1, list).sendToTarget();
				}else{
					mHandler1.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler1.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Tells the server one resource was viewed; the reply is read and discarded, and errors are
	 * only printed.
	 */
	private class AddVipInfoViewCountRunnable implements Runnable{

		int id;
		AddVipInfoViewCountRunnable(int id){
			this.id = id;
		}

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_AddVipInfoViewCount, id + "");
				HttpDownload download = new HttpDownload(url);
				download.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class GetKaBaoListRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String url = getString(R.string.url_GetVipCard);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// Count becomes the badge number on the card-pack title button; a bad status or
				// error hides the badge.
				if (jsonObject.optInt("S") == 1) {
					mVipCardCount = jsonObject.optInt("Count");
					mVipCardCountHandler.sendEmptyMessage(1);
				}else {
					mVipCardCountHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mVipCardCountHandler.sendEmptyMessage(2);
			}
		}
	}

	private int mVipCardCount = 0;
	Handler mVipCardCountHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Shows the count only when it is above 0.
					if (mVipCardCount > 0) {
						getKaobaoDolt().setVisibility(View.VISIBLE);
						getKaobaoDolt().setText(mVipCardCount + "");
					}else {
						getKaobaoDolt().setVisibility(View.GONE);
					}
					break;
				case 2:
					getKaobaoDolt().setVisibility(View.GONE);
					break;
			}
		};
	};

	/**
	 * what-codes for mJingpinHandler.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;

	/**
	 * Loads the papers for the last3 section. Only MsgCode 1 counts; the first three papers (i up
	 * to 2) become ExamSprintInfo rows and later ones are skipped.
	 */
	class ExamSprintRunnable implements Runnable {

		@Override
		public void run() {
			String url = getExamSprintURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content;
				content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int code = jsonObject.optInt("MsgCode");
				if(code == 1){
					JSONArray jsonArray = jsonObject.optJSONArray("Papers");
					for (int i = 0; i < jsonArray.length(); i++) {
						if(i <= 2){
							ExamSprintInfo examSprintInfo = new ExamSprintInfo();
							JSONObject jsonObjectPaers = jsonArray.getJSONObject(i);
							examSprintInfo.setAreaId(jsonObjectPaers.optInt("AreaId"));
							examSprintInfo.setAverage(jsonObjectPaers.optInt("Average"));
							examSprintInfo.setDifficultyFactor(jsonObjectPaers.optString("DifficultyFactor"));
							examSprintInfo.setExamDuration(jsonObjectPaers.optString("ExamDuration"));
							examSprintInfo.setExamUserCount(jsonObjectPaers.optInt("ExamUserCount"));
							examSprintInfo.setFinishCount(jsonObjectPaers.optInt("FinishCount"));
							examSprintInfo.setIsGenerate(jsonObjectPaers.optInt("IsGenerate"));
							examSprintInfo.setIsRecommend(jsonObjectPaers.optInt("IsRecommend"));
							examSprintInfo.setPaperId(jsonObjectPaers.optInt("PaperId"));
							examSprintInfo.setPrice(jsonObjectPaers.optInt("Price"));
							examSprintInfo.setQuestionsCount(jsonObjectPaers.optInt("QuestionsCount"));
							examSprintInfo.setScore(jsonObjectPaers.optString("Score"));
							examSprintInfo.setSubjectId(jsonObjectPaers.optInt("SubjectId"));
							examSprintInfo.setUnFinishCount(jsonObjectPaers.optInt("UnFinishCount"));
							examSprintInfo.setPaperName(jsonObjectPaers.optString("PaperName"));
							examSprintInfo.setOrderState(jsonObjectPaers.optInt("OrderState"));
							examSprintInfo.setExamPaperType(jsonObjectPaers.optInt("ExamPaperType"));
							examSprintInfo.setBeginTime(jsonObjectPaers.optString("ShowDateFormat"));
							examSprintInfo.setEndTime(jsonObjectPaers.optString("ExpireDateFormat"));
							jingpinList.add(examSprintInfo);
						}
					}
					Message msg = new Message();
					msg.what = Sucess;
					mJingpinHandler.sendEmptyMessage(Sucess);
				}else{
					mJingpinHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mJingpinHandler.sendEmptyMessage(Failed);
			}
		}

		private String getExamSprintURL() {
			String url = String.format(
					getString(R.string.url_exam_lastNPaper));
			return url;
		}
	}

	private Handler mJingpinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Sucess:
					mMyDialog.dismiss();

					// Success also closes the loading dialog; the section needs a non-empty list
					// and a configured level for privilege 21.
					if (jingpinList != null && jingpinList.size() > 0 && VipUtils.getVipLevelByPrivilege(21) > 0) {
						last3_layout.setVisibility(View.VISIBLE);
						mVipJingpinAdapter.notifyDataSetChanged();
					} else {
						last3_layout.setVisibility(View.GONE);
					}
					break;
				case Failed:
					last3_layout.setVisibility(View.GONE);
					break;
			}
		}
	};

	/**
	 * Reads the account balance; getJSONObject and getDouble throw on missing keys, which the
	 * catch absorbs, leaving elseMoney unchanged.
	 */
	class GetAllExamsRunnable implements Runnable{
		public GetAllExamsRunnable(){}

		private String getExerciseCountURL() {
			String url = String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
			return url;
		}

		@Override
		public void run()
		{
			String url = getExerciseCountURL();
			try
			{
				HttpDownload httpDownload = new HttpDownload(url);
				String content;
				content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				JSONObject UserInfoObject = jsonObject.getJSONObject("UserInfo");
				elseMoney = UserInfoObject.getDouble("UserMoney");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds plan rows in mPriceInfos; the first row starts selected and P_Handler may move the
	 * selection. The per-day price is formatted with two decimals, e.g. 0.5 shows as 0.50. An
	 * empty Data array sends P_FAILED.
	 */
	class GetVipPriceInfoRunnable implements Runnable{
		@Override
		public void run() {
			String url = getString(R.string.url_Sys_GetVipPriceInfo);
			try {
				DecimalFormat dft = new DecimalFormat("0.00");
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int code = jsonObject.optInt("MsgCode");
				if(code == 1){
					JSONArray Data = jsonObject.optJSONArray("Data");
					for(int i=0;i<Data.length();i++){
						ListInfo priInfo = new ListInfo();
						JSONObject jsb = Data.getJSONObject(i);
						priInfo.Id = jsb.optInt("Id");
						priInfo.SubjectParentId = jsb.optInt("SubjectParentId");
						priInfo.SubjectLevel = jsb.optInt("SubjectLevel");
						priInfo.PriceType = jsb.optInt("PriceType");
						priInfo.price = jsb.optDouble("Price");
						priInfo.isShowCU = jsb.optBoolean("IsPromotion");
						priInfo.PromotionStartTime = jsb.optString("PromotionStartTime");
						priInfo.PromotionEndTime = jsb.optString("PromotionEndTime");
						priInfo.zhekouPrice = jsb.optDouble("PromotionPrice");
						priInfo.State = jsb.optBoolean("State");
						priInfo.month = jsb.optString("PriceTypeString");
						priInfo.IsRecommend = jsb.optBoolean("IsRecommend");
						double PricePerDay = jsb.optDouble("PricePerDay");
						priInfo.monthinfo = "每天只需" + dft.format(PricePerDay) +"元";
						if (i == 0) {
							priInfo.isSelect = true;
						}
						mPriceInfos.add(priInfo);
					}
					if (mPriceInfos.size() != 0) {
						P_Handler.sendEmptyMessage(P_SUCESS);
					}else {
						P_Handler.sendEmptyMessage(P_FAILED);
					}
				}else{
					P_Handler.sendEmptyMessage(P_FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				P_Handler.sendEmptyMessage(P_FAILED);
			}
		}
	}

	Handler P_Handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case P_SUCESS:
					int i;
					for (i = 0; i < mPriceInfos.size(); i++) {
						if (mPriceInfos.get(i).isShowCU) {
							break;
						}
					}
					// Moves the selection from the first row to the first row that is promoted or
					// recommended. Example: rows A, B (recommended), C (promoted) end with only B
					// selected; with no such row A stays selected.
					for (i = 0; i < mPriceInfos.size(); i++) {
						if(mPriceInfos.get(i).isShowCU || mPriceInfos.get(i).IsRecommend){
							mPriceInfos.get(0).isSelect = false;
							mPriceInfos.get(i).isSelect = true;
							break;
						}
					}
					break;
			}
		}
	};

	/**
	 * Records an order event with the given source and type; the reply is discarded.
	 */
	class SaveVipOrderDataRunnable implements Runnable {

		private int Source;
		private int Type;

		SaveVipOrderDataRunnable(int Source,int Type){
			this.Source = Source;
			this.Type = Type;
		}

		@Override
		public void run() {
			String url = getString(R.string.url_Sys_SaveVipOrderData,Source+"",Type+"");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				httpDownload.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the user's VIP status into ExamApplication.vipUserStatus, with ExpireDate turned into
	 * a timestamp and back to yyyy-MM-dd. Any exception sends what-code 2 and leaves the previous
	 * status in place.
	 */
	class UserVipStatusRunnable implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_Sys_UserVipStatus);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int MsgCode = jsonObject.optInt("MsgCode");
				if(MsgCode == 1){
					int Triable = jsonObject.optInt("Triable");
					int IsValid = jsonObject.optInt("IsValid");
					int VipType = jsonObject.optInt("VipType");
					long ExpireDate1 = Long.parseLong(Utils.date2TimeStamp(jsonObject.optString("ExpireDate"),"yyyy-MM-dd'T'HH:mm:ss"));
					String ExpireDate = Utils.timeStamp2Date(ExpireDate1,"yyyy-MM-dd");
					int DaysToExpire = jsonObject.optInt("DaysToExpire");
					VipUserStatus data = new VipUserStatus();
					data.setTriable(Triable);
					data.setVipType(VipType);
					data.setIsValid(IsValid);
					data.setDaysToExpire(DaysToExpire);
					data.setExpireDate(ExpireDate);
					ExamApplication.vipUserStatus = data;
					vipHandler.sendEmptyMessage(1);
				}else{
					vipHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				vipHandler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * Only hides the bottom bar, when the status is valid and has 0 or more days to expiry; it
	 * never shows it.
	 */
	private Handler vipHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if(ExamApplication.vipUserStatus != null){
						if(ExamApplication.vipUserStatus.getIsValid()==1){
							if(ExamApplication.vipUserStatus.getDaysToExpire() >= 0){
								vip_bottom_layout.setVisibility(View.GONE);
								bottom_view.setVisibility(View.GONE);
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * Loads the tier prices into mPriceInfoList, each tier with its Price array as VipPri rows.
	 * What-code 1 is sent after each tier is added, so the buy buttons enable as soon as one tier
	 * exists. An empty Data array sends nothing; a missing Data array or bad MsgCode sends 2, and
	 * a tier without a Price array throws after earlier tiers were kept.
	 */
	class GetBigVipPriceInfo implements Runnable{

		@Override
		public void run() {
			String url = getString(R.string.url_GetBigVipPriceInfo);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				int MsgCode = jsb.optInt("MsgCode");
				if(MsgCode == 1) {
					JSONArray jsonArray = jsb.optJSONArray("Data");
					if(jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							VipPriceInfo vipPriceInfo = new VipPriceInfo();
							JSONObject j = jsonArray.getJSONObject(i);
							vipPriceInfo.VipLevel = j.optInt("VipLevel");
							vipPriceInfo.LevelName = j.optString("LevelName");
							vipPriceInfo.IsRecommend = j.optBoolean("IsRecommend");
							vipPriceInfo.Tag = j.optString("Tag");
							vipPriceInfo.ActiveBeginTime = j.optString("ActiveBeginTime");
							vipPriceInfo.ActiveEndTime = j.optString("ActiveEndTime");
							vipPriceInfo.CountdownSecond = j.optLong("CountdownSecond");
							vipPriceInfo.DiscountAmount = j.optDouble("DiscountAmount");
							vipPriceInfo.IsShowActive = j.optBoolean("IsShowActive");
							vipPriceInfo.Prices = new ArrayList<>();
							JSONArray jarray = j.optJSONArray("Price");
							for (int m = 0; m < jarray.length(); m++) {
								VipPri info = new VipPri();
								JSONObject jsonObject = jarray.getJSONObject(m);
								info.Id = jsonObject.optInt("Id");
								info.SubjectParentId = jsonObject.optInt("SubjectParentId");
								info.SubjectLevel = jsonObject.optInt("SubjectLevel");
								info.PriceType = jsonObject.optInt("PriceType");
								info.Price = jsonObject.optDouble("Price");
								info.IsPromotion = jsonObject.optBoolean("IsPromotion");
								info.IsRecommend = jsonObject.optBoolean("IsRecommend");
								info.PromotionStartTime = jsonObject.optString("PromotionStartTime");
								info.PromotionEndTime = jsonObject.optString("PromotionEndTime");
								info.PromotionPrice = jsonObject.optDouble("PromotionPrice");
								info.State = jsonObject.optBoolean("State");
								info.PriceTypeString = jsonObject.optString("PriceTypeString");
								info.PricePerDay = jsonObject.optDouble("PricePerDay");
								info.VipLevel = jsonObject.optInt("VipLevel");
								info.ShowNote = jsonObject.optString("ShowNote");
								info.SaveAmount = jsonObject.optDouble("SaveAmount");
								info.VipLength = jsonObject.optInt("VipLength");
								vipPriceInfo.Prices.add(info);
							}
							mPriceInfoList.add(vipPriceInfo);
							mPriceHandler.sendEmptyMessage(1);
						}
					}else {
						mPriceHandler.sendEmptyMessage(2);
					}
				}else{
					mPriceHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mPriceHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	}

}
