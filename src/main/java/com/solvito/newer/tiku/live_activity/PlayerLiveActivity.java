/*
 * Runs one live or replayed class: it logs into a room through RtComp and the RtSdk/RtSimpleImpl
 * pair, shows the teacher's video and document in a main view and a draggable small view, and adds
 * chat, polls, roll call, lottery and hand raising. Control starts in onCreate and initInitParam,
 * moves to onInited, which joins, and then to onRoomJoin, which builds the chat, teacher and
 * control fragments once. A separate socket carries gifts, follower counts, kicks and muting.
 * Gifts go into two queues that the background GiftRunnable drains into two effect slots through
 * mHandler2. Shared flags such as isFull, bIsVedio, isDisplay and bShuaTi, plus the delayed
 * messages 101–106 on mHandler, decide what is on screen in portrait and in landscape. A
 * one-second timer counts live seconds, and that count is reported when the activity is destroyed.
 */
package com.solvito.newer.tiku.live_activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveTeacherFragment;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.GiftPanelView;
import com.solvito.tiku.view.GiftPanelViewTran;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.rtlib.ChatResource;
import com.umeng.analytics.MobclickAgent;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.PlayerLiveMoKaoDialog;
import com.solvito.newer.tiku.test_activity.PlayerLiveMoKaoDialogFull;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.live.MyUserInfo;
import com.solvito.tiku.live.VoiceDialog;
import com.solvito.tiku.live.vod.AddWeixinPushActivity;
import com.solvito.tiku.live.vod.AddWeixinPushActivityFull;
import com.solvito.tiku.live.vod.GenseePushActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveCourseDetailDialogFull;
import com.solvito.tiku.live.vod.LiveCourseExercise2DetailDialog;
import com.solvito.tiku.live.vod.LiveCourseExercise2DetailDialogFull;
import com.solvito.tiku.live.vod.LiveCourseExerciseDetailDialog;
import com.solvito.tiku.live.vod.LiveMultPurchasesDialog;
import com.solvito.tiku.live.vod.LiveMultPurchasesDialogFull;
import com.solvito.tiku.live.vod.RealCouponReceiveDialog;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.AlwaysMarqueeTextView;
import com.solvito.tiku.view.GiftEffectView;
import com.solvito.tiku.view.MoveLayout;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;
import com.gensee.room.RtSdk;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.inputmethod.InputMethodManager;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.RechargeActivity;
import com.solvito.newer.tiku.tools.DialogLiveBack;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.live.LiveContrFragment;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.SuperDistributeParse;
import java.util.Locale;
import master.flame.danmaku.controller.IDanmakuView;
import android.content.res.Resources;
import android.view.Gravity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.live.VoteAnswerWindow;
import com.solvito.tiku.live.VoteAnswerWindowFull;
import com.solvito.tiku.live.VoteWindow;
import com.solvito.tiku.live.VoteWindowFull;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.socket.SocketDataManager;
import com.solvito.tiku.socket.SocketManager;
import com.solvito.tiku.socketInfo.CommentInfo;
import com.solvito.tiku.socketInfo.CommentType;
import com.gensee.vote.VoteGroup;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.TimerTask;
import android.Manifest;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import com.solvito.tiku.info.ExpressInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.util.SoftKeyboardStateHelper;
import com.gensee.card.Card;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.PopupWindow;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.socketInfo.FocusTeacherInfo;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.socketInfo.TeacherGiftInfo;
import com.solvito.tiku.util.SensitivewordFilter;
import java.io.InputStream;
import java.util.LinkedList;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import android.content.ClipboardManager;
import android.content.ComponentName;
import com.solvito.alipay.Keys;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.HeadMasterInfo2;
import com.solvito.tiku.socketInfo.ResposeInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyLoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.TextUtils;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.AddWeiXinChapterDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import android.graphics.drawable.AnimationDrawable;
import android.text.method.ScrollingMovementMethod;
import com.solvito.newer.tiku.test_activity.MailAddressActivity;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.json.GiftPanelParse;
import java.util.Arrays;

/**
 * Each callback set is routed to the methods below: RtComp.Callback to onInited and onErr,
 * IVoteCallBack to the poll windows, View.OnClickListener to the shared onClick switch for
 * toolbar, tab and gift buttons, View.OnLayoutChangeListener to keyboard detection on the bottom
 * bar, and SocketListener to the gift, follow and kick socket. Many fields are declared further
 * down, next to the code that uses them.
 */
public class PlayerLiveActivity extends BaseFragmentActivity implements RtComp.Callback, IVoteCallBack, View.OnClickListener, View.OnLayoutChangeListener,SocketListener {

	/**
	 * Follow widgets: the tip icon, the 关注/已关注 label, the follower count and the clickable
	 * container. The container's background switches between two theme attributes as mNoticeState
	 * changes.
	 */
	private ImageView im_guanzhu_tip;
	private TextView tv_guanzhu_tip;
	private TextView tv_guanzhu;
	private ColorLinearLayout lin_guanzhu;

	
	
	/**
	 * Draggable floating button set up by initDragBtn. A short tap opens XNConfig's activity once
	 * storage permissions are granted; a drag only moves it.
	 */
	private ImageView im_xiaoneng_zhixun;

	/**
	 * mGiftPanelView is the portrait gift picker and mGiftPanelViewTran the landscape one. Both
	 * get the same gift list from GiftPanelInfoRunnable and are refreshed together by
	 * refreshYuanbaoNumber.
	 */
	private GiftPanelView mGiftPanelView;
	private GiftPanelViewTran mGiftPanelViewTran;

	/**
	 * Share button in the portrait title bar; onCreate hides it for replays. The next field,
	 * mTimer, is the one-second tick timer from createTimer; AddLearnDuantion cancels it when the
	 * activity is destroyed.
	 */
	private CheckedTextView mCheckedRight;
	private Timer mTimer;

	private LiveTeacherFragment mLiveTeacherFragment;
	private LotteryDialog mLotteryDialog;
	private SignDialog mSignDialog;
	private HandupDialog mHandDialog;
	private PermissionsChecker mChecker; // 权限检测器
	private ChatFragment mChatFragment;

	/**
	 * Course data passed in the "liveinfo" extra. onCreate reads it before anything else because
	 * almost every init step dereferences it. mNoticeUserNum is the follower count shown in
	 * tv_guanzhu; mNoticeState is 0 while not following and non-zero while following.
	 */
	private LivePlayInfo mLivePlayInfo;
	private int mNoticeUserNum;
	private int mNoticeState;
	
	/**
	 * Quick-reply bar with two preset buttons. It shows only while the keyboard is open and
	 * private chat is off, as combined by RefrshReKou and onLayoutChange.
	 */
	private RelativeLayout re_kou;
	private TextView kou1;
	private TextView kou2;
	
	/**
	 * Banner view filled by showAd, top2 and top3. Its close listener in onCreate clears isShow.
	 */
	private AdView adview;

	/**
	 * Service type copied into InitParam for the room login in initInitParam.
	 */
	private ServiceType serviceType = ServiceType.ST_CASTLINE;
	/**
	 * True when the course should open with video in the main window and the document in the small
	 * one. It is read once from LivePlayInfo and applied only on the first successful join.
	 */
	private boolean isVideoFront = true;
	/**
	 * Set from the optional "vip" extra; when true, initData also loads the consult contact for
	 * AddWeiXinDialog2.
	 */
	public boolean IsVip = false;
	/**
	 * Entry source from the "EnterType" extra, -1 when absent. Values 1 and 2 send the enter-room
	 * report, and only 1 puts PushId into its JSON.
	 */
	int EnterType = -1;
	/**
	 * Keyboard-open and private-chat flags. RefrshReKou and onLayoutChange combine them to decide
	 * whether re_kou is visible.
	 */
	private boolean BkeyBoardShow = false;
	private boolean BisPrivate = false;
	/**
	 * JSON body built by createJson in onCreate and posted by ToLiveRoomRunnable.
	 */
	String JsonString;
	private boolean isShow;


	/**
	 * Order matters here. The window flags and requestWindowFeature must run before super.onCreate
	 * and setContentLayout install the content. The "liveinfo" extra must be read before
	 * initPopButtomChat and initWidget use it. initWidget must run before mCheckedRight is
	 * touched. Joining the room only starts in initInitParam and ends asynchronously in onInited
	 * and then simpleImpl's onRoomJoin, so the fragments and chat do not exist when onCreate
	 * returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TouristManager.mLiveNum++;
		// Keeps the screen awake for the whole class.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
		setTag(3);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_liveplayer_layout);
		mChecker = new PermissionsChecker(this);
		mLivePlayInfo = (LivePlayInfo) getIntent().getSerializableExtra("liveinfo");
		if (getIntent().hasExtra("vip")) {
			IsVip = getIntent().getBooleanExtra("vip", false);
		}
		// The teacher id goes into ExamApplication because the follow runnables build their URLs
		// from ExamApplication.TeacherId, not from mLivePlayInfo.
		Log.v("TeacherId","teacherId :: " + mLivePlayInfo.getTeacherId());
		ExamApplication.TeacherId = mLivePlayInfo.getTeacherId();
		isVideoFront = mLivePlayInfo.isDefauleShowVideo(); // 课程默认显示（视频/ppt）
		// Must run before initWidget: it assigns im_gift_state_buttom, which the portrait
		// gift-effect toggle in initWidget also updates.
		initPopButtomChat();
		hideTitleView();
		// Sign-in, hand-raise and lottery dialogs are built up front, so SDK callbacks only have
		// to call show on the UI thread.
		mSignDialog = new SignDialog(this);
		mHandDialog = new HandupDialog(this);
		mLotteryDialog = new LotteryDialog(this);
		
		initWidget();
		// Replays record course type 70 with the section id; live classes record 80 with the
		// numeric course id. Both globals feed the follow URLs and the duration report in
		// AddLearnDuantion.
		if (mLivePlayInfo.isVodLive()) {
			mCheckedRight.setVisibility(View.GONE);
			ExamApplication.CourseType = 70;
			ExamApplication.couserID = mLivePlayInfo.getSectionId();
		} else {
			ExamApplication.CourseType = 80;
			mCheckedRight.setVisibility(View.VISIBLE);
			ExamApplication.couserID = mLivePlayInfo.getCourseID() + "";
		}

		// Chat resources are set globally before any chat fragment exists; the fragments are
		// created later, in initData.
		ChatResource.initChatResource(this);// 设置全局资源类
		// Shows the control bars once at start and sets isDisplay true, so the first tap on the
		// video hides them.
		setLayoutVisibility(View.VISIBLE, true);
		
		// Starts the SDK login. Success arrives in onInited, which joins the room; failure arrives
		// in onErr, which only shows a toast.
		initInitParam();
		ExamApplication.UserInPlay = true;
		GenseeConfig.thirdCertificationAuth = false;
		
		adview = (AdView) findViewById(R.id.adview);
		// Closing the banner clears only isShow; isAdShow keeps its value.
		adview.setOnClose(new AdView.Listener1() {
			
			@Override
			public void onClose() {
				isShow = false;
			}
		});
		
		//接入小能直训
		im_xiaoneng_zhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
		initXNzhixun();
		
		initDragBtn();
		initSocket();
		addKeyBoardListener();
		initDanmaku();
		initGiftPanelView();
		initGuanZhu();
		// mIsRunning must be true before GiftRunnable starts, because its loop ends as soon as the
		// flag is false. onDestroy clears it.
		mIsRunning = true;
		new Thread(new GiftRunnable()).start();
		MobclickAgent.onEvent(this, "PlayerLiveActivtiy_inTo");
		ReportMeta.getInstence().execute(this, 4, 1, 0);
		Utils.executeTask(new StatisticRunnable(this, 0, -1, 7, 21));
		initKou();
		// EnterType is assigned before createJson, which reads the field to decide whether to
		// include PushId. A JSONException skips the report and leaves JsonString null.
		EnterType = getIntent().getIntExtra("EnterType", -1);
		try {
			// 从指定入口进入时上报进入直播间
			if (EnterType == 1 || EnterType == 2) {
				JsonString = createJson(mLivePlayInfo);
				Utils.executeTask(new ToLiveRoomRunnable());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The timer keeps ticking until AddLearnDuantion cancels it in onDestroy.
		mTimer = createTimer();
	}

	/**
	 * Called with the current private-chat state. Private chat always hides re_kou. Leaving
	 * private chat shows re_kou again only while BkeyBoardShow is true; otherwise the bar keeps
	 * whatever visibility it had.
	 */
	public void RefrshReKou(boolean isPrivate) {
		BisPrivate =  isPrivate ;
		if(isPrivate){
			   re_kou.setVisibility(View.GONE);
			}else{
				if(BkeyBoardShow){
					re_kou.setVisibility(View.VISIBLE);
				}
		    }
	}

	/**
	 * Both preset buttons go through the login gate and then pass their index, 1 or 2, to
	 * ChatFragment.onKouType. The fragment is null until the first room join creates it, so taps
	 * before that do nothing.
	 */
	private void initKou() {
		re_kou = (RelativeLayout) findViewById(R.id.re_kou);
        kou1 = (TextView) findViewById(R.id.kou1);
        kou2 = (TextView) findViewById(R.id.kou2);
        
        kou1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true, "课堂互动请登录/注册。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						if(mChatFragment != null){
							mChatFragment.onKouType(1);
						}
					}
				}, -1);
			}
		});
        
        kou2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true, "课堂互动请登录/注册。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						if(mChatFragment != null){
							mChatFragment.onKouType(2);
						}
					}
				}, -1);
			}
		});
	}
	
	/**
	 * Builds the room login from LivePlayInfo and the signed-in account. The SDK account and
	 * password stay empty strings. Domain and number are both required; if either is empty, only a
	 * toast is shown and no join is attempted.
	 */
	public void initInitParam() {
		String account = "";
		String pwd = "";
		String domain = mLivePlayInfo.getDomain();
		String number = mLivePlayInfo.getNumber();

		String nickName = ExamApplication.getAccountInfo().nickName;
		// An empty nickname falls back to the account's user name.
		if ("".equals(nickName)) {
			nickName = ExamApplication.getAccountInfo().userName;
		}
		boolean mobile = Utils.isPhone1(nickName);
		// A nickname that looks like a phone number is masked to its first three and last four
		// characters; for example "12345678901" becomes "123****8901". If the string is shorter
		// than eleven characters, substring throws and the catch keeps the name unmasked.
		if(mobile){
			try{
				nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		String joinPwd = mLivePlayInfo.getJoinpwd();

		if (!"".equals(domain) && !"".equals(number)) {
			InitParam p = new InitParam();
			p.setDomain(domain);
			p.setNumber(number);
			p.setLoginAccount(account);
			p.setLoginPwd(pwd);
			p.setNickName(nickName);
			p.setJoinPwd(joinPwd);

			try {
				String pUserId;
				// The user id is the registered mobile when one exists, otherwise the numeric
				// account id. It is passed through Utils.getRealPrefixId with the VIP level and
				// parsed as a long; a non-numeric result is caught and leaves the user id unset.
				if (ExamApplication.getRegMobile().equals("")) {
					pUserId = ExamApplication.getAccountInfo().userId + "";
				} else {
					pUserId = ExamApplication.getRegMobile();
				}
				int VipLevel = ExamApplication.getAccountInfo().VipLevel;
				p.setUserId(Long.parseLong(Utils.getRealPrefixId(pUserId, VipLevel)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			p.setServiceType(serviceType);

			// RtComp reports back to this activity through onInited or onErr. Attendee-only mode
			// is set before initWithGensee starts the request.
			RtComp mRtComp = new RtComp(getApplicationContext(), this);

			mRtComp.setbAttendeeOnly(true);

			mRtComp.initWithGensee(p);
		} else {
			toastMsg("域名和编号都不能为空");
		}
	}

	/**
	 * Starts NoticeStateRunnable to load the follow state, then wires the follow toggle behind the
	 * login gate. The toggle updates label, icon, background and count at once and only then sends
	 * the HTTP request, so the screen never waits for the server. socketFocusTeacher later
	 * overwrites the count with the server's value.
	 */
	private void initGuanZhu() {
		im_guanzhu_tip = (ImageView) findViewById(R.id.im_guanzhu_tip);
		tv_guanzhu_tip = (TextView) findViewById(R.id.tv_guanzhu_tip);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		lin_guanzhu = (ColorLinearLayout) findViewById(R.id.lin_guanzhu);
		Utils.executeTask(new NoticeStateRunnable());
		lin_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true, "登录/注册即可关注老师。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// 切换关注状态
						if (mNoticeState == 0) {
							mNoticeState = 1;
							tv_guanzhu_tip.setText("已关注");
							im_guanzhu_tip.setVisibility(View.GONE);
							lin_guanzhu.setBackgroundResource(R.attr.new_wenzi_qian);
							// Local count change, for example 99 becomes 100.
							// NoticeTeacherRunnable then sends this number over the socket after
							// its HTTP call.
							mNoticeUserNum++;
							tv_guanzhu.setText(mNoticeUserNum + "人");
							Utils.executeTask(new NoticeTeacherRunnable());
							// The teacher fragment exists only after initData, so before the room
							// join only the header changes.
							if (mLiveTeacherFragment != null) {
								mLiveTeacherFragment.setNotifyOpen();
							}
						} else {
							mNoticeState = 0;
							tv_guanzhu_tip.setText("关注");
							im_guanzhu_tip.setVisibility(View.VISIBLE);
							lin_guanzhu.setBackgroundResource(R.attr.new_wenzi_cheng);
							mNoticeUserNum--;
							tv_guanzhu.setText(mNoticeUserNum + "人");
							Utils.executeTask(new UnNoticeTeacherRunnable());
							if (mLiveTeacherFragment != null) {
								mLiveTeacherFragment.setNotifyClose();
							}
						}
					}
				}, -1);
			}
		});
	}

	/**
	 * Both gift panels attach to the same fr_content container. The gift list is loaded once in
	 * the background and pushed to both panels by GiftPanelInfoRunnable.
	 */
	private void initGiftPanelView() {
		mGiftPanelView = (GiftPanelView) findViewById(R.id.gift_panel);
		mGiftPanelViewTran = (GiftPanelViewTran) findViewById(R.id.gift_panel_tran);
		mGiftPanelView.init((ViewGroup) findViewById(R.id.fr_content));
		mGiftPanelViewTran.init((ViewGroup) findViewById(R.id.fr_content));
		Utils.executeTask(new GiftPanelInfoRunnable());
	}

  
	/**
	 * Full-screen dialog shown while a hand is raised; outside taps do not close it. The dismiss
	 * listener lowers the hand whenever the dialog closes, so the back key, the text_sign button
	 * and programmatic dismissal all end with roomHanddown.
	 */
	class HandupDialog extends Dialog {
		Activity content;

		public HandupDialog(Activity context) {
			super(context, R.style.MyDialogStyleBottom1);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setContentView(R.layout.view_hand_dialog);
			setCanceledOnTouchOutside(false);
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					rtSdk.roomHanddown(false, null);
				}
			});
			content = context;
			findViewById(R.id.text_sign).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rtSdk.roomHanddown(false, null);
					dismiss();
				}
			});
		}
	}

	/**
	 * Runs on the task executor. Reports an unfollow, state "0", with user id, teacher id and
	 * course type, then sends the current mNoticeUserNum over the socket so other viewers see the
	 * new count. Any exception, including one from the HTTP call, skips the socket send and is
	 * only printed.
	 */
	class UnNoticeTeacherRunnable implements Runnable {
		@Override
		public void run() {
			String strUnNoticeTeacher = String.format(getString(R.string.url_TeacherNotice_UnNoticeTeacher), ExamApplication.getAccountInfo().userId + "", ExamApplication.TeacherId,
					"0", ExamApplication.CourseType + "");
			try {
				HttpDownload httpDownload = new HttpDownload(strUnNoticeTeacher);
				String httpContent = httpDownload.getContent();
				Log.v("NoticeState", "UnNoticeTeacherRunnable--httpContent = " + httpContent);
				// 发送关注信息
				mSocketDataManager.SendData(mSocketDataManager.createFocusTeacherInfo(mNoticeUserNum));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as UnNoticeTeacherRunnable, but reports state "1" for following.
	 */
	class NoticeTeacherRunnable implements Runnable {
		@Override
		public void run() {
			String strNoticeTeacher = String.format(getString(R.string.url_TeacherNotice_NoticeTeacher),  ExamApplication.getAccountInfo().userId + "", ExamApplication.TeacherId,
					"1", ExamApplication.CourseType + "");
			try {
				HttpDownload httpDownload = new HttpDownload(strNoticeTeacher);
				String httpContent = httpDownload.getContent();
				Log.v("NoticeState", "NoticeTeacherRunnable -- httpContent = " + httpContent);
				// 发送关注信息
				mSocketDataManager.SendData(mSocketDataManager.createFocusTeacherInfo(mNoticeUserNum));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards the selected gift position to the matching panel.
	 */
	public void setGiftPanelPostion(int postion) {
		mGiftPanelView.setPostion(postion);
	}
	public void setGiftPanelTranPostion(int postion) {
		mGiftPanelViewTran.setPostion(postion);
	}

		/**
		 * Refreshes the currency balance on both panels. It is called on resume, when the portrait
		 * panel opens and when the landscape gift button opens the landscape panel.
		 */
		private void refreshYuanbaoNumber() {
			mGiftPanelView.refrshYuanbao();
			mGiftPanelViewTran.refrshYuanbao();
		}
	
	//-----------------------------------------------发送直播间消息-------------------------------------//
	class ToLiveRoomRunnable implements Runnable {
		/**
		 * Posts JsonString as UTF-8 to url_tolive_room once, at start. Only a MsgCode of 1 is
		 * logged; other replies and exceptions change nothing.
		 */
		@Override
		public void run() {
			String url = getToLiveRoomRunnable();
			try {
				String jsonForScore = HttpUtil.postGetString(url, JsonString, "UTF-8");
				JSONObject json = new JSONObject(jsonForScore);
				if (json.optInt("MsgCode") == 1) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Log.v("ToLiveRoom", "Success");
						}
					});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * 获取URL
		 */
		private String getToLiveRoomRunnable() {
			String url = getString(R.string.url_tolive_room);
			
			return url;
		}
	}

    /**
     * Main document view. The small copies are smallDocView and smallVideoView, and simpleImpl is
     * rebound to whichever pair is in front.
     */
    private GSDocViewGx docView;

     /**
      * Marquee line for plain teacher broadcasts; message 103 hides it 20 s after the latest one.
      */
     private AlwaysMarqueeTextView mTvMessage;

    private ImageView mIvBigSmall;

    private ImageView mIvPptVedio;

    /**
     * The two gift-effect slots that showGiftEffect fills through mHandler2.
     */
    private GiftEffectView mGiftView1, mGiftView2;

    private View mRlTitle;

    /**
     * Set by onAudioMicAvailable. onClickRoomHandup refuses to raise a hand while it is false.
     */
    protected boolean audioAvailable;

    private ColorButton mExpressionButton;

    private ChatEditText mChatEditText;

    public GridView mGridView;

    private ColorButton mBtnShuaTi;

    private ColorButton mBtnZhiNeng;

    private ColorButton mBtnJieXi;

    private ColorTextView mTvLineShuaTi;

    private ColorTextView mTvLineZhiNeng;

    private ColorTextView mTvLineJieXi;

    private ColorTextView mSendmsgButton;

    public TextView mHandUp;

    /**
     * True when video is in the main window and the document in the small one. showSmallVedio and
     * both swap buttons read it.
     */
    private boolean bIsVedio = false;

    /**
     * Epoch seconds of the first live state seen; saveTime reports the current time minus this
     * value.
     */
    public long beginTime = 0;

    private Handler mQipaoHandler = new Handler();

    private ColorImageView gift_pay;

    private ColorImageView gift_send;

    private LinearLayout gifteffect;

    private ImageView im_gift_state_buttom;

    /**
     * True while the control bars are shown; onTouchControlBarListener and the main document's
     * single tap flip it.
     */
    private boolean isDisplay;

    private LinearLayout lin_teacher_total_wanpiao;

    private LinearLayout lin_teacher_total_wanpiao_full;

    private ImageView mAddWeiXinIconBtn;

    private Button mBtnLingZiLiao;

    public Button mBtnPrivate;

    private CheckedTextView mCheckedLeft;

    private ImageView mGiftState;

    private ImageView mIvHand;

    private ImageView mIvLiveBg;

    private List<String> mListUsers;

    private MyDialog mMyDialog;

    private TextView mQipao;

    public RelativeLayout mRlPrivate;

    private ViewPager mViewPager;

    private ImageView mXiaonengIconBtn;

    private LinearLayout mZiLiaoLayout;

    private TextView mZiLiaoText;

    private RtSimpleImpl simpleImpl;

    private TextView tv_teacher_wanpiao;

    private TextView tv_teacher_wanpiao_full;

    private TextView tv_teacher_wanpiao_tip;

    private TextView tv_teacher_wanpiao_tip_full;

    private VoiceDialog vioDialog;

    /**
     * Selected pager tab: 0 chat, 1 teacher, 2 control. It is stored under "Live_Index" so the
     * next class opens on the same tab.
     */
    private int bShuaTi = 0;

    /**
     * Set when the user closes the small window. showSmallVedio then does nothing until the next
     * main/small swap clears the flag.
     */
    private boolean isClose = false;

    /**
     * Set before a broadcast command opens another screen, so onPause keeps the speaker open while
     * that screen covers the class.
     */
    private boolean mControlAudio = false;

    /**
     * True in landscape full screen. Only full() changes it, and most layout, dialog and command
     * choices branch on it.
     */
    private boolean isFull = false;

    private boolean isShowGift;

    boolean flag;

    private HeadMasterInfo mHeadMasterInfo;

    private AddWeiXinDialog mAddWeiXinDialog;

    private AddWeiXinDialogFull mAddWeiXinDialogFull;

    private Runnable mZiliaoRunnable;

    /**
     * 1 while the class is live, otherwise 0. TimerHandler adds it to mDuration once a second, so
     * only live seconds are counted.
     */
    private int mSpeed;

    /**
     * Binds every view in the layout, sizes the player to 16:9 and creates simpleImpl, the
     * RtSimpleImpl subclass whose callbacks drive the whole room session. It runs before the join,
     * so the SDK views are bound here with defaults and rebound later by onRoomJoin and
     * onClickPPtVedio.
     */
    public void initWidget() {
        mBtnLingZiLiao = (Button) findViewById(R.id.ling_qu_ziliao);
        mBtnLingZiLiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 在点击时，加一个判断用户是否开启他的权限
                final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                // A missing storage permission starts PermissionsActivity with request code 0
                // instead of opening the material screen. With the permission granted, the overlay
                // closes and its pending runnable is removed.
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(PlayerLiveActivity.this, 0, PERMISSIONS);
                } else {  // 用户有权限，进行操作

                    XNConfig.StartXNActivity(PlayerLiveActivity.this);
                    mZiLiaoLayout.setVisibility(View.GONE);
                    mHandler.removeCallbacks(mZiliaoRunnable);

                }
            }
        });
        mZiLiaoLayout = (LinearLayout) findViewById(R.id.ziliao_layout);
        mZiLiaoText = (TextView) findViewById(R.id.ziliao_text);

        // Makes the material overlay fill the space under the 16:9 player. Example: a width of
        // 1080 gives a 607 px player, so on a 1920 px screen with a 63 px status bar the overlay
        // gets 1920 − 607 − 63 = 1250 px.
        int right1 = UiUtil.getScreenWidth();
        int top1 = right1 * 9 / 16;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mZiLiaoLayout.getLayoutParams();
        params.height = UiUtil.getScreenHeight() - top1 - Utils.getStatusBarHeight(this);
        mZiLiaoLayout.setLayoutParams(params);

        // The empty listener consumes taps on the overlay so they do not reach the views behind
        // it.
        mZiLiaoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mMyDialog = new MyDialog(this, R.style.dialog);
        mGiftState = (ImageView) findViewById(R.id.im_gift_state);
        // Toggles gift effects behind the login gate and mirrors the icon on the landscape button.
        // While effects are off, socketGitfCallback drops incoming gifts.
        mGiftState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true, "为更好的学习体验，请登录/注册。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {

                        if (isShowGift) {
                            Toast.makeText(PlayerLiveActivity.this, "礼物特效已关闭！", Toast.LENGTH_LONG).show();
                            isShowGift = false;
                            im_gift_state_buttom.setImageResource(R.drawable.live_gift_pasue_buttom);
                            mGiftState.setImageResource(R.drawable.selector_live_gift_pause);
                        } else {
                            Toast.makeText(PlayerLiveActivity.this, "礼物特效已开启！", Toast.LENGTH_LONG).show();
                            im_gift_state_buttom.setImageResource(R.drawable.live_gift_start_buttom);
                            isShowGift = true;
                            mGiftState.setImageResource(R.drawable.selector_live_gift_start);
                        }

                    }
                }, -1);
            }
        });
        gifteffect = (LinearLayout) findViewById(R.id.gifteffect);
        // Places the gift-effect strip 30 dp below the 16:9 player; onConfigurationChanged moves
        // it for landscape.
        gifteffect.setY(UiUtil.getScreenWidth() * 9 / 16 + Utils.dip2px(this, 30));
        mGiftView1 = (GiftEffectView) findViewById(R.id.gift_effect1);
        mGiftView2 = (GiftEffectView) findViewById(R.id.gift_effect2);
        lyTop2 = (LinearLayout) findViewById(R.id.top2_ly);


        mIvLiveBg = (ImageView) findViewById(R.id.iv_live_bg);
        mIvLiveBg.setImageResource(R.drawable.live_bg);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mIvBigSmall = (ImageView) findViewById(R.id.iv_big_small); //点击 切换屏幕超过哪个在上面的切换按钮
        mIvPptVedio = (ImageView) findViewById(R.id.iv_ppt_vedio);
        mBtnPrivate = (Button) findViewById(R.id.btn_private);
        mRlPrivate = (RelativeLayout) findViewById(R.id.rl_private);

        mBtnShuaTi = (ColorButton) findViewById(R.id.btn_shuati);
        mBtnZhiNeng = (ColorButton) findViewById(R.id.btn_zhineng);
        mBtnJieXi = (ColorButton) findViewById(R.id.btn_jiexi);
        mTvLineShuaTi = (ColorTextView) findViewById(R.id.line_shuati);
        mTvLineZhiNeng = (ColorTextView) findViewById(R.id.line_zhineng);
        mTvLineJieXi = (ColorTextView) findViewById(R.id.line_jiexi);

        // Ids are stored as strings so contains and remove compare by value. The list size is the
        // number shown in the chat tab label.
        mListUsers = new ArrayList<>();
        mTvMessage = (AlwaysMarqueeTextView) findViewById(R.id.tv_message);

        mRlTitle = findViewById(R.id.include);
        mIvHand = (ImageView) findViewById(R.id.iv_handup);
        mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left1);
        mCheckedRight = (CheckedTextView) findViewById(R.id.checked_right);
        mSendmsgButton = (ColorTextView) findViewById(R.id.chat_sendmsg);
        gift_pay = (ColorImageView) findViewById(R.id.gift_pay);
        gift_send = (ColorImageView) findViewById(R.id.gift_send);
        gift_pay.setOnClickListener(this);
        gift_send.setOnClickListener(this);
        mExpressionButton = (ColorButton) findViewById(R.id.chat_expression);
        mGridView = (GridView) findViewById(R.id.chat_grid_view);
        mChatEditText = (ChatEditText) findViewById(R.id.chat_edittext);
        mQipao = (TextView) findViewById(R.id.qipao);

        tv_teacher_wanpiao_tip = (TextView) findViewById(R.id.tv_teacher_wanpiao_tip);
        tv_teacher_wanpiao = (TextView) findViewById(R.id.tv_teacher_wanpiao);
        lin_teacher_total_wanpiao = (LinearLayout) findViewById(R.id.lin_teacher_total_wanpiao);
        tv_teacher_wanpiao_tip_full = (TextView) findViewById(R.id.tv_teacher_wanpiao_tip_full);
        tv_teacher_wanpiao_full = (TextView) findViewById(R.id.tv_teacher_wanpiao_full);
        lin_teacher_total_wanpiao_full = (LinearLayout) findViewById(R.id.lin_teacher_total_wanpiao_full);

        mHandUp = (TextView) findViewById(R.id.qa_switch);

        // 在PlayerLiveActivity中初始化并添加声音对话框
        vioDialog = new VoiceDialog(this, R.style.dialog);
        // Closing the voice dialog closes the microphone whenever the SDK exists.
        vioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rtSdk != null) {
                    rtSdk.audioCloseMic(null);
                }
            }
        });

        videoView = (GSVideoView) findViewById(R.id.videoCasting);// 视频的直播窗口
        smallLayout = (MoveLayout) findViewById(R.id.small_layout);
        smallLayout.setListener(new MoveLayout.Listener() {
            @Override
            public void showCloseBtn() {// 显示小画面的关闭按钮
                smallClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void hiddenCloseBtn() {
                smallClose.setVisibility(View.GONE);
            }
        });

        // The small window starts 40 dp below the player area. MoveLayout lets the user drag it
        // and shows or hides the close button through this listener.
        int right = UiUtil.getScreenWidth();
        int top = right * 9 / 16;
        smallLayout.setY(Utils.dip2px(this, 40) + top);
        smallVideoView = (GSVideoView) findViewById(R.id.small_vedio);
        // Z-order-on-top lets the small surfaces draw above the main video surface. The small
        // document ignores touches, so drags reach MoveLayout.
        smallVideoView.setZOrderOnTop(true);
        smallDocView = (GSDocViewGx) findViewById(R.id.small_docView);
        smallDocView.setZOrderOnTop(true);
        smallDocView.showFillView();
        smallDocView.setTouchforbidden(true);

        smallClose = (ImageView) findViewById(R.id.small_close);
        smallClose.bringToFront();
        smallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClose keeps the small window hidden through later showSmallVedio calls until
                // the next swap clears it.
                isClose = true;
                hideSmallVideo();
            }
        });
        docView = (GSDocViewGx) findViewById(R.id.docView);// PPT的直播窗口
        docView.showFillView();
        docView.setBackgroundColor(Color.parseColor("#18c4c2"));
        smallDocView.setBackgroundColor(Color.parseColor("#18c4c2"));
        // Every handler returns false, so taps on the small document are never consumed.
        smallDocView.setOnDocViewClickedListener(new OnDocViewEventListener() {

            @Override
            public boolean onSingleClicked(IGSDocView view) {
                return false;
            }

            @Override
            public boolean onEndHDirection(IGSDocView view, int x, int y) {
                return false;
            }

            @Override
            public boolean onDoubleClicked(IGSDocView docView) {
                return false;
            }
        });

        docView.setOnDocViewClickedListener(new OnDocViewEventListener() {
            @Override
            public boolean onSingleClicked(IGSDocView view) {
                // A tap toggles the bars. When showing them, any pending hide (101) is replaced by
                // one five seconds out, so repeated taps restart the timer.
                if (isDisplay) {
                    setLayoutVisibility(View.GONE, false);
                    mHandler.removeMessages(101);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                    mHandler.removeMessages(101);
                    mHandler.sendEmptyMessageDelayed(101, 5000L);
                }
                return true;
            }

            @Override
            public boolean onEndHDirection(IGSDocView view, int x, int y) {
                return false;
            }

            @Override
            public boolean onDoubleClicked(IGSDocView docView) {
                // Double tap: show mode 1 switches to the adapt view, any other mode switches to
                // the fill view.
                int docfillMode = docView.getShowMode();
                if (docfillMode != 1) {
                    docView.showFillView();
                } else {
                    docView.showAdaptView();
                }
                return true;
            }
        });

        // These buttons all go through this activity's onClick switch; the video view uses
        // touchListener1, which toggles the bars.
        mBtnJieXi.setOnClickListener(this);
        mBtnShuaTi.setOnClickListener(this);
        mBtnZhiNeng.setOnClickListener(this);
        mIvPptVedio.setOnClickListener(this);
        mIvBigSmall.setOnClickListener(this);
        mCheckedLeft.setOnClickListener(this);
        mCheckedRight.setOnClickListener(this);
        videoView.setOnClickListener(touchListener1);

        // The player container's height is width × 9 / 16; for example 720 wide gives 405 high.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
        layoutParams.width = UiUtil.getScreenWidth();
        layoutParams.height = layoutParams.width * 9 / 16;
        findViewById(R.id.rl_vedio_ppt).setLayoutParams(layoutParams);

        // 小能直播增加 客服
        mXiaonengIconBtn = (ImageView) findViewById(R.id.xiaoneng_icon_btn);
        mAddWeiXinIconBtn = (ImageView) findViewById(R.id.add_weixin_icon_btn);
        // Shows the bubble three seconds after start. videoFullScreen removes the pending post if
        // landscape comes first.
        mQipaoHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mQipao.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(PlayerLiveActivity.this, com.solvito.wantiku.R.anim.qipao);
                mQipao.setAnimation(animation);

            }
        }, 3000);
        // Shows the loading dialog, then HeadMasterRunnable in non-push mode loads the class
        // contact. It shows either the chapter dialog or the QR dialog and closes the loader in
        // every outcome.
        mAddWeiXinIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                Utils.executeTask(new HeadMasterRunnable(false, "" + mLivePlayInfo.masterId));
            }
        });

        if (IsVip) {
        }

        // SDK callbacks arrive off the main thread, so every UI change in this subclass is posted
        // with runOnUiThread.
        simpleImpl = new RtSimpleImpl() {
            public void onChatMode(final int nChatMode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Chat mode 0 disables sending; any other value enables it.
                        if (nChatMode == 0) {
                            mChatFragment.chatEnable(false);
                        } else
                            mChatFragment.chatEnable(true);
                    }
                });

            }

            ;

            // The stored flag is checked each time the user tries to raise a hand.
            public void onAudioMicAvailable(boolean available) {
                audioAvailable = available;
            }

            // Mic closed dismisses the voice dialog; mic opened shows a toast and the dialog. The
            // two callbacks are the only places that drive the dialog from the room side.
            @Override
            public void onAudioMicClosed() {
                // 停止语音动画
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vioDialog != null && vioDialog.isShowing()) {
                            vioDialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onAudioMicOpened() {
                // 开始语音动画
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(PlayerLiveActivity.this, "转接成功，发言开始", Toast.LENGTH_SHORT);
                        vioDialog.show();
                    }
                });

            }

            @Override
            public void onRoomRollcallAck(long userId) {
                super.onRoomRollcallAck(userId);
            }

            // Roll call: the sign dialog closes itself after timeout seconds through message 106;
            // for example, timeout 30 posts it at 30000 ms. The earlier 106 is removed first so a
            // new roll call does not leave an older, shorter timer behind.
            @Override
            public void onRoomRollcall(int timeout) {
                super.onRoomRollcall(timeout);
                if (mHandler.hasMessages(106)) {
                    mHandler.removeMessages(106);
                }
                mHandler.sendEmptyMessageDelayed(106, timeout * 1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSignDialog.show();
                    }
                });
            }

            // Lottery type 1 cancels any pending auto-close (105), shows the dialog and starts the
            // animation. Type 2 lists the winners only if the list is non-empty and the dialog is
            // still open, then closes it after 30 s. Type 3 closes it at once.
            @Override
            public void onLottery(byte type, final String sUserlist) {
                super.onLottery(type, sUserlist);
                switch (type) {
                    case 1:// 开始抽奖
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLotteryDialog == null) {
                                    mLotteryDialog = new LotteryDialog(PlayerLiveActivity.this);
                                }
                                mHandler.removeMessages(105);
                                mLotteryDialog.show();
                                mLotteryDialog.begin();
                            }
                        });

                        break;
                    case 2:// 获奖者
                        if (sUserlist != null && sUserlist.length() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLotteryDialog != null && mLotteryDialog.isShowing()) {
                                        mLotteryDialog.end(sUserlist);
                                        mHandler.sendEmptyMessageDelayed(105, 30 * 1000);
                                    }
                                }
                            });
                        }
                        break;
                    case 3:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLotteryDialog != null) {
                                    mLotteryDialog.dismiss();
                                }
                            }
                        });
                        break;


                }

            }

            // Only refreshes the chat tab label; the count itself comes from mListUsers, which
            // join and leave maintain.
            @Override
            public void onRoomUserUpdate(UserInfo userInfo) {
                super.onRoomUserUpdate(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnShuaTi.setText("聊天 (" + mListUsers.size() + ")");
                    }
                });

            }

            // Text containing "#&&#" is handled as a command; anything else is shown in the
            // marquee line.
            @Override
            public void onRoomBroadcastMsg(final String msg) {
                super.onRoomBroadcastMsg(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msg.contains("#&&#")) {
                            // Commands tagged for iOS or the web are ignored. An "ANDROID#&&#"
                            // prefix is stripped, and untagged commands are handled as they are.
                            // For example, "ANDROID#&&#购买VIP课#&&#123#&&#2" becomes
                            // "购买VIP课#&&#123#&&#2".
                            if (msg.startsWith("IOS#&&#") || msg.startsWith("WEB#&&#")) {
                                // IOS/WEB 端的消息不处理
                            } else {
                                String msg1 = msg;
                                if (msg1.startsWith("ANDROID#&&#")) { // 如果是安卓的，截取内容
                                    msg1 = msg.replace("ANDROID#&&#", "");
                                }
                                // message is the command with any Android prefix removed; every
                                // screen opened below receives it.
                                final String message = msg1;
                                // finishDialog looks at the command first; a true result means it
                                // was handled there and nothing below runs.
                                boolean isFinish = ExamApplication.finishDialog(message, isFull);
                                if (!isFinish) {
                                    // Fields after the keyword are positional. For example,
                                    // "购买VIP课#&&#123#&&#2#&&#456" gives course id 123, TeacherType
                                    // 2 and TeacherId 456, while a three-field command sets only
                                    // TeacherType. Each launched screen uses its own request code
                                    // so onActivityResult knows which command finished.
                                    final String[] split = msg1.split("#&&#");
                                    if (split[0].equals("购买VIP课")) { // 购买VIP课
                                        // Already on the UI thread; the extra post only delays the
                                        // launch to the next message.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mControlAudio = true;
                                                Intent intent = new Intent();
                                                // VIP courses, bulk purchase, WeChat groups and
                                                // 购买阅后即焚 open a landscape variant when isFull, and
                                                // 加微信 and 模考报名 have landscape forms too. The other
                                                // commands act only in portrait and are ignored
                                                // while isFull.
                                                if (isFull) {
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseDetailDialogFull.class);
                                                } else {
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseDetailDialog.class);
                                                }
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("vip_course_id", split[1]);
                                                if (split.length == 3) {
                                                    intent.putExtra("TeacherType", split[2]);
                                                } else if (split.length == 4) {
                                                    intent.putExtra("TeacherType", split[2]);
                                                    intent.putExtra("TeacherId", split[3]);
                                                }
                                                intent.putExtra("type", 0);
                                                intent.putExtra("flag", 1);
                                                intent.putExtra("message", message);
                                                intent.putExtras(bundle);
                                                // With RESULT_OK, request code 273 makes
                                                // onActivityResult fetch shipping info for the
                                                // bought course instead of showing the generic
                                                // dialog.
                                                startActivityForResult(intent, 273);
                                            }
                                        });

                                    } else if (split[0].equals("批量购买VIP课")) { // 批量购买VIP课
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mControlAudio = true;
                                                Intent intent = new Intent();
                                                if (isFull) {
                                                    intent.setClass(PlayerLiveActivity.this, LiveMultPurchasesDialogFull.class);
                                                } else {
                                                    intent.setClass(PlayerLiveActivity.this, LiveMultPurchasesDialog.class);
                                                }
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("webcastCourseIds", split[1]);
                                                if (split.length == 3) {
                                                    intent.putExtra("TeacherType", split[2]);
                                                } else if (split.length == 4) {
                                                    intent.putExtra("TeacherType", split[2]);
                                                    intent.putExtra("TeacherId", split[3]);
                                                }
                                                intent.putExtra("type", 0);
                                                intent.putExtra("flag", 1);
                                                intent.putExtra("message", message);
                                                intent.putExtras(bundle);
                                                startActivityForResult(intent, 293);
                                            }
                                        });

                                    } else if (split[0].equals("购买直播课")) { // 购买直播课
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseDetailDialog.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("vip_course_id", split[1]);
                                                    if (split.length == 3) {
                                                        intent.putExtra("TeacherType", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("TeacherType", split[2]);
                                                        intent.putExtra("TeacherId", split[3]);
                                                    }
                                                    intent.putExtra("type", 1);
                                                    intent.putExtra("flag", 1);
                                                    intent.putExtra("message", message);
                                                    intent.putExtras(bundle);
                                                    startActivityForResult(intent, 274);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("微信公众号")) { // 微信公众号
                                        Log.v("GenseePushActivity", "微信公众号");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, GenseePushActivity.class);
                                                    intent.putExtra("TitleName", "微信公众号");
                                                    intent.putExtra("flagType", 1);
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 275);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("加入QQ群")) { // 加入QQ群
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, GenseePushActivity.class);
                                                    intent.putExtra("TitleName", "加入QQ群");
                                                    intent.putExtra("flagType", 2);
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 276);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("微信群")) { // 微信群
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mControlAudio = true;
                                                Intent intent = new Intent();
                                                if (isFull) {
                                                    intent.setClass(PlayerLiveActivity.this, AddWeixinPushActivityFull.class);
                                                } else {
                                                    intent.setClass(PlayerLiveActivity.this, AddWeixinPushActivity.class);
                                                }
                                                intent.putExtra("TitleName", "微信群");
                                                intent.putExtra("message", message);
                                                if (split.length > 1) {
                                                    intent.putExtra("WeChatGroupId", split[1]);
                                                }
                                                startActivityForResult(intent, 294);
                                            }
                                        });

                                    } else if (split[0].equals("下载App")) { // 下载App
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, GenseePushActivity.class);
                                                    intent.putExtra("TitleName", "下载App");
                                                    intent.putExtra("flagType", 3);
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 277);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("购买讲义")) { // 购买讲义
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExerciseDetailDialog.class);
                                                    intent.putExtra("type", 1);
                                                    intent.putExtra("TitleName", "购买讲义");
                                                    // Exercise-type commands: two fields give SubjectId
                                                    // with ExerciseId "-11", three give both ids, four
                                                    // add TeacherType and five add TeacherId. For
                                                    // example, "购买讲义#&&#7#&&#42" gives SubjectId 7 and
                                                    // ExerciseId 42. A command with only the keyword
                                                    // sets no ids.
                                                    if (split.length == 0) {
                                                        intent.putExtra("SubjectId", "-11");
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 2) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 3) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                    } else if (split.length == 5) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                        intent.putExtra("TeacherId", split[4]);
                                                    }
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 278);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("购买章节课")) { // 购买章节课
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExerciseDetailDialog.class);
                                                    intent.putExtra("type", 2);
                                                    intent.putExtra("TitleName", "购买章节课");
                                                    if (split.length == 0) {
                                                        intent.putExtra("SubjectId", "-11");
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 2) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 3) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                    } else if (split.length == 5) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                        intent.putExtra("TeacherId", split[4]);
                                                    }
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 279);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("购买高频考点")) { // 购买高频考点
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExerciseDetailDialog.class);
                                                    intent.putExtra("type", 3);
                                                    intent.putExtra("TitleName", "购买高频考点");
                                                    if (split.length == 0) {
                                                        intent.putExtra("SubjectId", "-11");
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 2) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 3) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                    } else if (split.length == 5) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                        intent.putExtra("TeacherId", split[4]);
                                                    }
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 280);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("购买高频错题")) { // 购买高频错题
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExerciseDetailDialog.class);
                                                    intent.putExtra("type", 4);
                                                    intent.putExtra("TitleName", "购买高频错题");
                                                    if (split.length == 0) {
                                                        intent.putExtra("SubjectId", "-11");
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 2) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 3) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                    } else if (split.length == 5) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                        intent.putExtra("TeacherId", split[4]);
                                                    }
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 281);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("购买教材同步")) { // 购买教材同步
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExerciseDetailDialog.class);
                                                    intent.putExtra("type", 5);
                                                    intent.putExtra("TitleName", "购买教材同步");
                                                    if (split.length == 0) {
                                                        intent.putExtra("SubjectId", "-11");
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 2) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 3) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                    } else if (split.length == 5) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                        intent.putExtra("TeacherId", split[4]);
                                                    }
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 288);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("购买阅后即焚")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mControlAudio = true;
                                                Intent intent = new Intent();
                                                if (isFull) {
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExercise2DetailDialogFull.class);
                                                } else {
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExercise2DetailDialog.class);
                                                }
                                                intent.putExtra("type", 0);
                                                intent.putExtra("TitleName", "购买阅后即焚");
                                                if (split.length == 0) {
                                                    intent.putExtra("SubjectId", "-11");
                                                    intent.putExtra("ExerciseId", "-11");
                                                } else if (split.length == 2) {
                                                    intent.putExtra("SubjectId", split[1]);
                                                    intent.putExtra("ExerciseId", "-11");
                                                } else if (split.length == 3) {
                                                    intent.putExtra("SubjectId", split[1]);
                                                    intent.putExtra("ExerciseId", split[2]);
                                                } else if (split.length == 4) {
                                                    intent.putExtra("SubjectId", split[1]);
                                                    intent.putExtra("ExerciseId", split[2]);
                                                    intent.putExtra("TeacherType", split[3]);
                                                } else if (split.length == 5) {
                                                    intent.putExtra("SubjectId", split[1]);
                                                    intent.putExtra("ExerciseId", split[2]);
                                                    intent.putExtra("TeacherType", split[3]);
                                                    intent.putExtra("TeacherId", split[4]);
                                                }
                                                intent.putExtra("message", message);
                                                startActivityForResult(intent, 289);
                                            }
                                        });

                                    } else if (split[0].equals("购买全真模考 ")) { // 购买全真模考
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExercise2DetailDialog.class);
                                                    intent.putExtra("type", 1);
                                                    intent.putExtra("TitleName", "购买全真模考 ");
                                                    if (split.length == 0) {
                                                        intent.putExtra("SubjectId", "-11");
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 2) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 3) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                    } else if (split.length == 5) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                        intent.putExtra("TeacherId", split[4]);
                                                    }
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 290);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("购买提分密卷")) { // 购买提分密卷
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExercise2DetailDialog.class);
                                                    intent.putExtra("type", 2);
                                                    intent.putExtra("TitleName", "购买提分密卷");
                                                    if (split.length == 0) {
                                                        intent.putExtra("SubjectId", "-11");
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 2) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 3) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                    } else if (split.length == 5) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                        intent.putExtra("TeacherId", split[4]);
                                                    }
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 291);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("购买精品3套卷")) { // 购买精品3套卷
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFull) {
                                                    mControlAudio = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseExercise2DetailDialog.class);
                                                    intent.putExtra("type", 3);
                                                    intent.putExtra("TitleName", "购买精品3套卷");
                                                    if (split.length == 0) {
                                                        intent.putExtra("SubjectId", "-11");
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 2) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", "-11");
                                                    } else if (split.length == 3) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                    } else if (split.length == 4) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                    } else if (split.length == 5) {
                                                        intent.putExtra("SubjectId", split[1]);
                                                        intent.putExtra("ExerciseId", split[2]);
                                                        intent.putExtra("TeacherType", split[3]);
                                                        intent.putExtra("TeacherId", split[4]);
                                                    }
                                                    intent.putExtra("message", message);
                                                    startActivityForResult(intent, 292);
                                                }
                                            }
                                        });

                                    } else if (split[0].equals("领取资料")) { // 领取资料
                                        // Material offer, portrait only. With no count field the
                                        // text says 30; otherwise it uses the second field. The
                                        // overlay appears and mZiliaoRunnable is posted 15 s
                                        // later.
                                        if (!isFull) {
                                            if (split.length == 0) {

                                            } else if (split.length == 1) {
                                                mZiLiaoText.setText("免费赠送30份资料");
                                                mBtnLingZiLiao.setText("领取资料");
                                                mBtnLingZiLiao.setBackgroundResource(R.drawable.new_btn_orange_buy_nor);
                                                mBtnLingZiLiao.setEnabled(true);
                                            } else {
                                                mZiLiaoText.setText("免费赠送" + split[1] + "份资料");
                                                mBtnLingZiLiao.setText("领取资料");
                                                mBtnLingZiLiao.setBackgroundResource(R.drawable.new_btn_orange_buy_nor);
                                                mBtnLingZiLiao.setEnabled(true);
                                            }
                                            mZiLiaoLayout.setVisibility(View.VISIBLE);
                                            mHandler.postDelayed(mZiliaoRunnable, 15 * 1000);
                                        }

                                    } else if (split[0].equals("加微信")) { // 加微信
                                        // Add-contact command. With only the keyword, the prebuilt
                                        // dialog opens if a contact with a non-zero masterId was
                                        // loaded. With a master id, that contact is fetched in
                                        // push mode and a fresh dialog is shown.
                                        if (isFull) {
                                            if (split.length == 0) {

                                            } else if (split.length == 1) {
                                                // 已有班主任信息时直接显示弹框
                                                if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
                                                    mAddWeiXinDialogFull.show();
                                                }

                                            } else if (split.length == 2) {
                                                // 调用请求加微信
                                                Utils.executeTask(new HeadMasterRunnableFull(true, split[1]));

                                            }
                                        } else {
                                            if (split.length == 0) {

                                            } else if (split.length == 1) {
                                                // 已有班主任信息时直接显示弹框
                                                if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
                                                    mAddWeiXinDialog.show();
                                                }
                                            } else if (split.length == 2) {
                                                // 调用请求加微信
                                                Utils.executeTask(new HeadMasterRunnable(true, split[1]));

                                            }
                                        }
                                    } else if (split[0].equals("模考报名")) {
                                        // Exam sign-up needs the ExamFightID as its second field.
                                        // The screen is started without a result, so no success
                                        // dialog follows.
                                        mControlAudio = true;
                                        if (split.length == 0) {

                                        } else if (split.length == 1) {

                                        } else {
                                            if (isFull) {
                                                Intent intentMk = new Intent();
                                                intentMk.setClass(PlayerLiveActivity.this, PlayerLiveMoKaoDialogFull.class);
                                                intentMk.putExtra("ExamFightID", split[1]);
                                                intentMk.putExtra("message", message);
                                                startActivity(intentMk);
                                            } else {
                                                Intent intentMk = new Intent();
                                                intentMk.setClass(PlayerLiveActivity.this, PlayerLiveMoKaoDialog.class);
                                                intentMk.putExtra("ExamFightID", split[1]);
                                                intentMk.putExtra("message", message);
                                                startActivity(intentMk);
                                            }
                                        }

                                    } else if (split[0].equals("领取优惠券")) {
                                        // Coupon command, portrait only; the second field is the
                                        // coupon code and the screen is started without a result.
                                        if (!isFull) {
                                            mControlAudio = true;
                                            if (split.length == 0) {

                                            } else if (split.length == 1) {

                                            } else {
                                                Intent intentMk = new Intent();
                                                intentMk.setClass(PlayerLiveActivity.this, RealCouponReceiveDialog.class);
                                                intentMk.putExtra("message", message);
                                                intentMk.putExtra("couponCode", split[1]);
                                                startActivity(intentMk);
                                            }

                                        }


                                    }
                                }
                            }
                        } else {
                            // Any pending hide is removed, so each new plain message stays for the
                            // full 20 s.
                            if (mHandler.hasMessages(103)) {
                                mHandler.removeMessages(103);
                            }
                            mTvMessage.setVisibility(View.VISIBLE);
                            mTvMessage.setText(msg);
                            mHandler.sendEmptyMessageDelayed(103, 20 * 1000);
                        }

                    }
                });

            }

            ;

            // Hosts, presenters and panelists are also copied into hostUsers with id and name.
            // Every user id is added to mListUsers once, and the count label is refreshed.
            public void onRoomUserJoin(final UserInfo userInfo) {
                super.onRoomUserJoin(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfo.IsHost() || userInfo.IsPresentor() || userInfo.IsPanelist()) {//如果是主持人用户或者主讲、嘉宾，保存在临时集合当中。
                            MyUserInfo userInfo1 = new MyUserInfo();
                            userInfo1.setId(userInfo.getId());
                            userInfo1.setName(userInfo.getName());

                            if (!hostUsers.contains(userInfo1))
                                hostUsers.add(userInfo1);
                        }
                        if (!mListUsers.contains("" + userInfo.getId())) {
                            mListUsers.add("" + userInfo.getId());
                        }
                        mBtnShuaTi.setText("聊天 (" + mListUsers.size() + ")");
                    }
                });

            }

            @Override
            public void onRoomUserLeave(final UserInfo userInfo) {
                super.onRoomUserLeave(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfo.IsHost() || userInfo.IsPresentor() || userInfo.IsPanelist()) {//如果是主持人用户或者主讲、嘉宾，则从集合当中删除。
                            hostUsers.remove(userInfo);
                        }
                        // Removes by id string, the same form that join stored.
                        mListUsers.remove("" + userInfo.getId());
                        mBtnShuaTi.setText("聊天 (" + mListUsers.size() + ")");
                    }
                });

            }

            ;

            // The SDK asks for a context through this method; the activity's base context is
            // returned.
            public Context onGetContext() {
                return getBaseContext();
            }

            ;

            @Override
            protected void onVideoStart() {

            }

            @Override
            protected void onVideoEnd() {

            }

            // After leaving the room, the SDK object is released; the release result is not used.
            public void onRoomLeave(int reason) {
                super.onRoomLeave(reason);
                rtSdk.release(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean succ, int id, String desc) {

                    }
                });
            }

            ;

            // self is set before the post, so the UI runnable and later code such as onBackPressed
            // and LotteryDialog.end see it. Result 0 builds the fragments only on the first join,
            // and later joins skip that. Any other result picks a text and calls onBackPressed.
            @Override
            public void onRoomJoin(final int result, UserInfo user, boolean selfJoin) {
                super.onRoomJoin(result, user, selfJoin);
                self = user;


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDesc = null;
                        switch (result) {
                            case 0:
                                resultDesc = null;
                                toast("您已加入成功");
                                if (firstIn) {// 第一次进入
                                    firstIn = false;
                                    if (self != null) {
                                        initData(self);
                                    }
                                    // Binds the SDK to the chosen pair, video main with the
                                    // document small or the reverse, and makes only those two
                                    // views visible.
                                    if (isVideoFront) {
                                        bIsVedio = true;
                                        mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);
                                        simpleImpl.setVideoView(videoView);
                                        simpleImpl.setGSDocViewGx(smallDocView);
                                        // 前台 显示
                                        videoView.setVisibility(View.VISIBLE);
                                        docView.setVisibility(View.GONE);
                                        smallVideoView.setVisibility(View.GONE);
                                        smallDocView.setVisibility(View.VISIBLE);
                                    } else {
                                        mIvPptVedio.setBackgroundResource(R.drawable.selector_live_vedio);
                                        bIsVedio = false;
                                        simpleImpl.setVideoView(smallVideoView);
                                        simpleImpl.setGSDocViewGx(docView);
                                        videoView.setVisibility(View.GONE);
                                        docView.setVisibility(View.VISIBLE);
                                        smallVideoView.setVisibility(View.VISIBLE);
                                        smallDocView.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 1:
                                resultDesc = "加入失败，重试或联系管理员";
                                break;

                            case 2:
                                resultDesc = "直播间已被锁定";
                                break;
                            case 3:
                                resultDesc = "老师已经加入，请以其他身份加入";
                                break;
                            case 4:
                                resultDesc = "人数已满，联系管理员";
                                break;
                            case 5:
                                resultDesc = "编码不匹配";
                                break;
                            case 6:
                                resultDesc = "已经超过直播结束时间";
                                break;
                            default:
                                resultDesc = "其他结果码：" + result + "联系管理员";
                                break;
                        }
                        if (null != resultDesc) {
                            onBackPressed();
                        }
                    }
                });
            }

            @Override
            public void onRoomPublish(final com.gensee.routine.State s) {
                super.onRoomPublish(s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // States 0 (not started), 3 (paused) and 2 (stopped) stop the second count
                        // and show a background image. State 1 (live) counts seconds, hides the
                        // background after 2 s (102) and the bars after 5 s (101).
                        if (s.getValue() == 0) {//未开播
                            toast("直播未开始");

                            mSpeed = 0;
                            mIvLiveBg.setVisibility(View.VISIBLE);
                        } else if (s.getValue() == 3) {//暂停
                            toast("直播暂停");

                            mSpeed = 0;
                            mIvLiveBg.setVisibility(View.VISIBLE);
                            mIvLiveBg.setImageResource(R.drawable.live_bg_pause);
                        } else if (s.getValue() == 1) { //开启状态
                            toast("直播进行中");
                            mSpeed = 1;
                            // If the SDK or the joined user is missing when the class goes live,
                            // the activity finishes.
                            if (rtSdk == null || self == null)
                                finish();
                            else {
                                mHandler.sendEmptyMessageDelayed(102, 2000);
                                mHandler.sendEmptyMessageDelayed(101, 5000L);
                                // 获取开播的时间
                                if (beginTime < 1) {
                                    beginTime = System.currentTimeMillis() / 1000;
                                }
                            }

                        } else if (s.getValue() == 2) {//直播停止
                            toast("直播停止");

                            mSpeed = 0;
                            mIvLiveBg.setVisibility(View.VISIBLE);
                            mIvLiveBg.setImageResource(R.drawable.live_bg_stop);
                        }
                    }
                });
            }

            @Override
            public void onJoin(boolean result) {

            }

            @Override
            protected void onRelease(final int reason) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        // Release reasons: 0 left, 1 kicked, 2 time over, 3 room closed, anything
                        // else abnormal. Each is shown as a toast before the activity closes.
                        String msg = null;
                        switch (reason) {
                            case 0:
                                msg = "您已经成功退出";
                                break;
                            case 1:
                                msg = "您已被踢出";
                                break;
                            case 2:

                                msg = "时间已过";
                                break;
                            case 3:
                                msg = "直播间已经被关闭";
                                break;
                            default:
                                msg = "非正常退出";
                                break;
                        }

                        toast(msg);

                        // isDestroyed() 从 API 17 起才有
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                                ? !isFinishing() : !isDestroyed()) {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        };
        // The default binding matches isVideoFront true; onRoomJoin rebinds on the first join when
        // the course opens with the document.
        rtSdk = simpleImpl.getRtSdk();
        simpleImpl.setVideoView(videoView);
        simpleImpl.setGSDocViewGx(smallDocView);

        // Poll callbacks come to this activity's onVote methods.
        rtSdk.setVoteCallback(this);
        // Reads the saved tab off the main thread, then posts message 0 to mShowColorHandler so
        // showColor runs on the UI thread with that index.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bShuaTi = (int) MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getIntValue("Live_Index", 0);

                mShowColorHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Delayed UI jobs: 101 hides the control bars, 102 the "not live" background, 103 the teacher
     * message line; 105 closes the lottery dialog and 106 the roll-call dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    setLayoutVisibility(View.GONE, false);
                    break;
                case 102:
                    mIvLiveBg.setVisibility(View.GONE);
                    break;
                case 103:
                    mTvMessage.setVisibility(View.GONE);
                    break;
                case 105:
                    if (mLotteryDialog != null) {
                        mLotteryDialog.dismiss();
                    }
                    break;
                case 106:
                    if (mSignDialog != null) {
                        mSignDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives message 0 from the preference thread in initWidget and applies the saved tab
     * through showColor.
     */
    Handler mShowColorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showColor();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tap on the video toggles the bars through onTouchControlBarListener.
     */
    private View.OnClickListener touchListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onTouchControlBarListener();
        }
    };

    private GSVideoView videoView;

    private GSVideoView smallVideoView;

    private GSDocViewGx smallDocView;

    private RtSdk rtSdk;// rt核心类

    private LinearLayout lyTop2;

    /**
     * True until the first successful join, so initData runs only once.
     */
    public boolean firstIn = true;//是否是第一次进入

    /**
     * Hosts, presenters and panelists seen in this room, filled by onRoomUserJoin.
     */
    public List<MyUserInfo> hostUsers = new ArrayList<>();

    /**
     * The joined user from onRoomJoin. While it is null, back leaves without the confirmation
     * dialog.
     */
    private UserInfo self;

    private MoveLayout smallLayout;

    private ImageView smallClose;

	private ChatEditText Et_Barrage_content;

	/**
	 * Course-notice flag from NoticeStateRunnable, passed to the teacher fragment in initData. It
	 * is still 0 if that request has not returned yet.
	 */
	private int mCourseNoticeState;

	private IDanmakuView mDanmakuView;

	private LiveContrFragment mLiveContrFragment;

	private boolean isSoftShow = false;

	/**
	 * Set by initData; showColor shows the bottom bar only after this.
	 */
	private boolean initUserComplete = false;

	/**
	 * Fetches the ad configuration for a source id (initData passes 5) and parses it into hashMap
	 * under "top1", "top2" and "top3". Success sends message 1 so mSuperHandler schedules the
	 * banner. Any failure sends 2, which that handler's switch leaves to its default branch.
	 */
	public class SuperDistributeRunnable implements Runnable {
		int source;
		Context mContext;

		public SuperDistributeRunnable(Context context, int source) {
			mContext = context;
			this.source = source;
		}

		@Override
		public void run() {

			String url = mContext.getApplicationContext().getString(
					R.string.url_SuperDistributeConfig, source + "");
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				hashMap = SuperDistributeParse.parse(content);
				mSuperHandler.sendEmptyMessage(1);

			} catch (Exception e) {
				mSuperHandler.sendEmptyMessage(2);
			}

		}

	}

	/**
	 * Pages come from list in the order initData adds them: 0 chat, 1 teacher, 2 control.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			return list.get(position);
		}

		public int getCount() {
			return list.size();
		}

	}

	private ArrayList<Fragment> list;

	/**
	 * Runs once, on the UI thread, on the first successful join. It reveals the bottom bar and
	 * pager, hides the caching indicator, builds the three fragments, restores the saved tab and
	 * starts the contact and ad requests.
	 */
	private void initData(UserInfo user) {
		initUserComplete = true;
		findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_caching).setVisibility(View.GONE);
		findViewById(R.id.pb_caching).setVisibility(View.GONE);
		list = new ArrayList<Fragment>();

		// ChatFragment takes over the bottom-bar widgets owned by this activity and sends chat
		// through rtSdk.
		mChatFragment = new ChatFragment(rtSdk);
		mChatFragment.initWidget(mHandUp, mChatEditText, mSendmsgButton,
				mExpressionButton, mGridView,
				findViewById(R.id.rl_private));

		mLiveContrFragment = new LiveContrFragment();
		mLiveTeacherFragment = new LiveTeacherFragment(mLivePlayInfo);
		mLiveTeacherFragment.setSwitchButton(mCourseNoticeState);

		list.add(mChatFragment);
		list.add(mLiveTeacherFragment);
		list.add(mLiveContrFragment);

		mIvHand.setVisibility(View.VISIBLE);
		mIvHand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true,
						"课堂互动请登录/注册。", new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								onClickRoomHandup();
							}
						}, -1);
			}
		});

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 3 keeps all three fragments alive while switching.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Page changes keep bShuaTi in sync, recolour the tabs (which also stores the index)
			// and close the portrait gift panel.
			@Override
			public void onPageSelected(int position) {
				bShuaTi = position;
				showColor();
				mGiftPanelView.setVisibility(View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
		// Restores the saved tab; selecting the page that is already current does not fire
		// onPageSelected.
		mViewPager.setCurrentItem(bShuaTi);

		// VIP users also load the consult contact for AddWeiXinDialog2. Everyone loads the class
		// contact that controls the add-contact icon, and the ads for source 5.
		if (IsVip)
			Utils.executeTask(new HeadMasterRunnable2("" + mLivePlayInfo.masterId));
		Utils.executeTask(new HeadMasterRunnableFull(false, "" + mLivePlayInfo.masterId));
		Utils.executeTask(new SuperDistributeRunnable(this, 5));

	}

	// 举手dialog

	private void onClickRoomHandup() {
		// Raising a hand needs a usable microphone; otherwise only a toast appears. The hand
		// dialog lowers the hand again when it closes.
		if (!audioAvailable) {
			MyToast.show(this, "您的音频设备不可用", Toast.LENGTH_SHORT);
		} else {
			rtSdk.roomHandup("", null);
			mHandDialog.show();
		}

	}

	/**
	 * Time at which openWeixin launched WeChat, or 0.
	 */
	private long startWXTime;

	@Override
	protected void onResume() {
		super.onResume();

		// Coming back more than 10 s after launching WeChat counts as added. For example, 12 s
		// away stores true under "5ad_isAddWeixin" plus the subject so showAd stops; 5 s away only
		// resets the timestamp.
		if (startWXTime != 0) {
			if (System.currentTimeMillis() - startWXTime > 10000) {
				startWXTime = 0;
				new Thread(new Runnable() {
					@Override
					public void run() {
						MySharedPreferences.getMySharedPreferences(
								ExamApplication.getInstance()).setbooleanValue(
								"5ad_isAddWeixin" + ExamApplication.subjectParentId,
								true);
					}
				}).start();
			} else {
				startWXTime = 0;
			}
		}
		// The speaker is reopened on every resume because onPause may have closed it.
		if (rtSdk != null) {
			rtSdk.audioOpenSpeaker(null);
		}

		// ll_bottoms reports its layout changes to onLayoutChange, which detects the keyboard.
		findViewById(R.id.ll_bottoms).addOnLayoutChangeListener(this);
		if (mDanmakuView != null && mDanmakuView.isPrepared()
				&& mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}

		refreshYuanbaoNumber();

		// Lets the teacher fragment refresh after returning from another screen.
		if (mLiveTeacherFragment != null)
			mLiveTeacherFragment.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The speaker stays open when a command screen was launched (mControlAudio), so the class
		// keeps playing underneath it.
		if ((rtSdk != null) && !mControlAudio) {
			rtSdk.audioCloseSpeaker(null);
			mControlAudio = false;
		}

		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	@Override
	public void onClick(View v) {
		// Shared click handler for the portrait toolbar, the tabs and the gift buttons registered
		// in initWidget.
		switch (v.getId()) {
		case R.id.checked_left1:
			onBackPressed();
			break;
		case R.id.checked_right:
			onCheckedRight();
			break;
		case R.id.iv_ppt_vedio:
			onClickPPtVedio();
			break;
		case R.id.iv_big_small: {
			// Toggles between sensor portrait and sensor landscape. Any requested orientation
			// other than the two portrait values, including unspecified, requests portrait. The
			// container is resized before the request, and onConfigurationChanged then switches to
			// full or normal screen.
			int currentOrientation = getRequestedOrientation();
			if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
					&& currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				ViewGroup.LayoutParams linearParams = findViewById(R.id.rl_vedio_ppt)
						.getLayoutParams();
				linearParams.width = UiUtil.getScreenHeight();
				linearParams.height = UiUtil.getScreenHeight() * 9 / 16;
				findViewById(R.id.rl_vedio_ppt).setLayoutParams(linearParams);
			} else {
				currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				ViewGroup.LayoutParams linearParams = findViewById(R.id.rl_vedio_ppt)
						.getLayoutParams();
				linearParams.width = UiUtil.getScreenHeight();
				linearParams.height = UiUtil.getScreenWidth();
				findViewById(R.id.rl_vedio_ppt).setLayoutParams(linearParams);
			}
			setRequestedOrientation(currentOrientation);
			break;
		}
		case R.id.btn_shuati:
			// A tab switches only when it is not already selected; onPageSelected then updates
			// bShuaTi.
			if (bShuaTi != 0) {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.btn_zhineng:
			if (bShuaTi != 1) {
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.btn_jiexi:
			if (bShuaTi != 2) {
				mViewPager.setCurrentItem(2);
			}
			break;
		case R.id.gift_pay:
			TouristManager.onClick(this, 2, 9, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					onClickGfiftPay();
				}
			}, 2);
			break;
		case R.id.gift_send:
			TouristManager.onClick(this, 2, 9, true,
					"登录/注册后即可给老师发送礼物。", new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							onClickGftSend();
						}
					}, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the small window and the keyboard so nothing covers the panel, closes the emoji grid
	 * and refreshes the balance.
	 */
	private void onClickGftSend() {
		hideSmallVideo();
		hideSoftWindow();
		mGiftPanelView.setVisibility(View.VISIBLE);
		if (mChatFragment != null) {
			mChatFragment.hintChatExpression();
		}
		refreshYuanbaoNumber();
	}

	/**
	 * Opens recharge; the balance is refreshed on return by onResume.
	 */
	private void onClickGfiftPay() {
		startActivity(new Intent(this, RechargeActivity.class));
	}

	/**
	 * Builds share texts for a live class or a replay, then shares. The mini-program callback
	 * captures the screen at 40% size and formats the course query; %d takes masterId boxed as
	 * Integer and the end time boxed as Long, and Locale.CHINA fixes the number format.
	 */
	private void onCheckedRight() {
		String ShareTitle;
		String ShareContent;
		if (!mLivePlayInfo.isVodLive()) {
			ShareTitle = "我在学习" + mLivePlayInfo.getTeacherName() + "老师《"
					+ mLivePlayInfo.getShortSlogan()
					+ "》直播课，你也来吧！超级赞！";
			ShareContent = mLivePlayInfo.getTeacherName()
					+ "老师免费直播，快来一起听课吧！";
		} else {
			ShareTitle = "我在学习《" + mLivePlayInfo.getShortSlogan()
					+ "》VIP课，你也来吧！超级赞！";
			ShareContent = "我在学习" + getString(R.string.app_in_name)
					+ "VIP课，名师直播授课，效果超赞，快来一起听课吧！";
		}
		final String miniTitle = ShareTitle;
		new ShareUtils(this, ShareTitle, BitmapFactory.decodeResource(getResources(), R.drawable.share_img),
				mLivePlayInfo.getLiveUrl(), ShareContent, false).shareWithMini(new ShareUtils.MiniCallback() {
			@Override
			public void onClick() {
				Bitmap btm = Utils.small(Utils.captureScreen(PlayerLiveActivity.this), 0.4);
				String path_prefix = "/packageVideo/pages/videoPlay/videoPlay";
				String urlParams = "&password=%s&HeadMasterId=%d&coursetitle=%s&dataendtime=%d&zshdid=%s&domain=%s";
				urlParams = String.format(Locale.CHINA, urlParams, mLivePlayInfo.getPassword(),
						Integer.valueOf(mLivePlayInfo.masterId),
						mLivePlayInfo.getCourseTitle(),
						Long.valueOf(mLivePlayInfo.getDataEndTime()),
						mLivePlayInfo.getWebcastid(),
						mLivePlayInfo.getDomain());
				CommonUtils.shareMiniProgram(PlayerLiveActivity.this, path_prefix, urlParams, miniTitle, btm);
			}
		});
	}

	// 在主画面显示视频或文档，另一个放入小窗口
	private void onClickPPtVedio() {
		// Swaps main and small content and rebinds simpleImpl to match. isClose is cleared so the
		// small window comes back.
		isClose = false;
		if (bIsVedio) {
			mIvPptVedio.setBackgroundResource(R.drawable.selector_live_vedio);
			bIsVedio = false;
			smallLayout.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			docView.setVisibility(View.VISIBLE);
			simpleImpl.setGSDocViewGx(docView);
			simpleImpl.setVideoView(smallVideoView);
			smallVideoView.setVisibility(View.VISIBLE);
			smallDocView.setVisibility(View.GONE);
		} else {
			bIsVedio = true;
			mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);
			smallLayout.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			docView.setVisibility(View.GONE);
			simpleImpl.setVideoView(videoView);
			simpleImpl.setGSDocViewGx(smallDocView);
			smallVideoView.setVisibility(View.GONE);
			smallDocView.setVisibility(View.VISIBLE);
		}
	}

	// 踢出dialog
	protected void dialog() {
        // Kick-out alert; confirming finishes the activity, and outside taps do not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你已经被踢出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

	/**
	 * 使用自定义dialog
	 */
	public void dialogLeave() {
		// Leave confirmation that shows course and contact info. Confirm reports the watched time,
		// leaves the room, then finishes with a slide-right animation. saveTime runs first because
		// its thread reads beginTime and mLivePlayInfo.
		new DialogLiveBack(this, "" + mLivePlayInfo.getCourseID(), mHeadMasterInfo, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();

				saveTime();

				leaveCast();
				finish();
				// 像右平移退出的动画
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			}

			@Override
			public void onOutCancel() {
				super.onOutCancel();
			}
		});
	}

	/**
	 * Back closes the top-most layer first: the material overlay, the landscape gift panel,
	 * landscape itself, the emoji grid, the portrait gift panel, and only then the class. For
	 * example, in landscape with the gift panel open, three presses close the panel, return to
	 * portrait, then show the leave dialog.
	 */
	@Override
	public void onBackPressed() {

		if (mZiLiaoLayout.getVisibility() == View.VISIBLE) {
			mZiLiaoLayout.setVisibility(View.GONE);
			mHandler.removeCallbacks(mZiliaoRunnable);
			return;
		}
		int currentOrientation = getRequestedOrientation();

		if (mGiftPanelViewTran.getVisibility() == View.VISIBLE) {
			mGiftPanelViewTran.setVisibility(View.GONE);
		} else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {

			currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

			ViewGroup.LayoutParams linearParams = findViewById(R.id.rl_vedio_ppt)
					.getLayoutParams();
			// Uses the shorter screen side, so the portrait width is right whichever side UiUtil
			// reports as the height.
			linearParams.width = Math.min(UiUtil.getScreenHeight(),
					UiUtil.getScreenWidth());
			linearParams.height = Math.min(UiUtil.getScreenHeight(),
					UiUtil.getScreenWidth()) * 9 / 16;
			findViewById(R.id.rl_vedio_ppt).setLayoutParams(linearParams);

			setRequestedOrientation(currentOrientation);

		} else if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
			mGridView.setVisibility(View.GONE);
			setXiaoNengWexinVisible();
			hideSoftWindow();
		} else if (mGiftPanelView.getVisibility() == View.VISIBLE) {
			mGiftPanelView.setVisibility(View.GONE);
		} else {
			// Joined users get the confirmation dialog; before a join the activity leaves the room
			// and closes at once.
			if (self != null) {
				dialogLeave();
			} else {
				leaveCast();
				finish();
				// 像右平移退出的动画
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			}
		}
	}

	/**
	 * Null messages are ignored. The toast is posted so worker threads can call this.
	 */
	private void toastMsg(final String msg) {
		if (msg != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(PlayerLiveActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Runs on rotation. Landscape moves the gift strip to 50 px above the bottom, goes full
		// screen and shows danmaku. Portrait puts the strip back under the player, leaves full
		// screen and hides danmaku.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			gifteffect.setY(UiUtil.getScreenHeight()
					- gifteffect.getMeasuredHeight() - 50);

			videoFullScreen();
			mDanmakuView.show();

		} else {

			gifteffect.setY(UiUtil.getScreenWidth() * 9 / 16
					+ Utils.dip2px(this, 30.0F));

			videoNormalScreen();
			mDanmakuView.hide();
		}

	}

	/**
	 * The only place isFull changes. FLAG_FULLSCREEN is set or cleared through the window
	 * attributes, and FLAG_LAYOUT_NO_LIMITS through addFlags or clearFlags.
	 */
	private void full(boolean enable) {
		isFull = enable;
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		}
	}

	/**
	 * Hides the keyboard for the landscape danmaku editor and clears isSoftShow.
	 */
	public void hideFullSoftWindow() {
		isSoftShow = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(Et_Barrage_content.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard for the portrait chat edit text.
	 */
	public void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
	}

	/**
	 * Removes portrait-only UI, then sets isFull before refreshControlBar so the landscape branch
	 * runs. The bars hide again after 2 s.
	 */
	private void videoFullScreen() {
		if (mQipaoHandler != null)
			mQipaoHandler.removeCallbacksAndMessages(null);
		mQipao.setVisibility(View.GONE);

		lyTop2.setVisibility(View.GONE);
		if (mAddWeiXinIconBtn != null)
			mAddWeiXinIconBtn.setVisibility(View.GONE);
		if (mZiLiaoLayout != null) {
			mZiLiaoLayout.setVisibility(View.GONE);
			mHandler.removeCallbacks(mZiliaoRunnable);
		}
		if (re_kou != null)
			re_kou.setVisibility(View.INVISIBLE);

		findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
		mGiftPanelView.setVisibility(View.GONE);
		full(true);
		refreshControlBar(View.VISIBLE);

		mHandler.sendEmptyMessageDelayed(101, 2000);
	}

    /**
     * Socket singletons set by initSocket; onDestroy and sokcetReConnet log out through them
     * before closing.
     */
    private SocketDataManager mSocketDataManager;

    private SocketManager mScoManager;

    /**
     * Loop flag for GiftRunnable; onDestroy sets it false.
     */
    private Boolean mIsRunning;

    /**
     * One-shot timer for the first banner; task1 only sends message 3 to mSuperHandler, so the
     * banner is built on the UI thread.
     */
    Timer timer1 = new Timer();

    TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            mSuperHandler.sendEmptyMessage(3);
        }
    };

    Timer timer2;

    TimerTask task2;

    Timer timer3;

    TimerTask task3;

    /**
     * Message 1 schedules task1 AfterBegin minutes out; for example, 10 gives 600000 ms. Message 3
     * shows the banner and is skipped in landscape.
     */
    Handler mSuperHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if (hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0 && timer1 != null) {
                    timer1.schedule(task1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin * 60 * 1000);// 初始分钟转换毫秒
                }
                break;
            case 3:
                if (!isFull)
                    showAd();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Poll windows, one pair for each orientation, created on first use by onVotePublish and
     * onVotePublishResult.
     */
    private VoteWindow voteDialog;

    private VoteAnswerWindow voteAnswerDialog;

    private VoteWindowFull voteDialogFull;

    private VoteAnswerWindowFull voteAnswerDialogFull;

    /**
     * Parameter string from onInited, used for the join.
     */
    private String rtParam;

    /**
     * Runs when the activity is destroyed. It cancels the tick timer, takes 5 s off any count
     * above 5 (125 becomes 120, 4 stays 4) and reports the result with the course id. The count
     * returns to 0 whether or not the request succeeds.
     */
    private class AddLearnDuantion implements Runnable {
        @Override
        public void run() {
            try {
                mTimer.cancel();
                if (mDuration > 5) {
                    mDuration = mDuration - 5;
                }
                String url = getString(R.string.url_zhibo_AddLearnDuantion,
                        ExamApplication.couserID + "", mDuration + "", 0 + "");
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                // Parsing only checks that the reply is JSON; a non-JSON reply goes to the catch.
                new JSONObject(content);
                mDuration = 0;
            } catch (Exception e) {
                mDuration = 0;
            }
        }

    }

    /**
     * Restores the portrait UI; the bottom bar comes back only on the chat tab. full(false) runs
     * before refreshControlBar so the portrait branch is used.
     */
    private void videoNormalScreen() {
        if (IsVip) {
        }
        mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
        lyTop2.setVisibility(View.VISIBLE);
        mGiftPanelViewTran.setVisibility(View.GONE);
        if (bShuaTi == 0) {
            findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
        }
        full(false);
        refreshControlBar(View.VISIBLE);
    }

    /**
     * Records isDisplay, applies it, and hides the keyboard and emoji panel on every call. In
     * portrait, the contact icon is shown again after a delay.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        this.isDisplay = isDisplay;
        refreshControlBar(visibility);
        hideSoftWindow();
        if (mChatFragment != null)
            mChatFragment.hintChatExpression();
        if (!isFull)
            setXiaoNengWexinVisible();
    }

    /**
     * Portrait: the title follows visibility, the size button uses INVISIBLE so the layout does
     * not shift, and the landscape popup is dismissed. Landscape: a tap while the gift panel is
     * open only closes the panel and marks the bars hidden. Otherwise the popup holds the bars,
     * and the small window is hidden while the popup shows.
     */
    private void refreshControlBar(int visibility) {
        if (!isFull) {
            mRlTitle.setVisibility(visibility);
            lin_teacher_total_wanpiao.setVisibility(View.VISIBLE);
            lin_teacher_total_wanpiao_full.setVisibility(View.GONE);
            if (visibility == View.GONE) {
                mIvBigSmall.setVisibility(View.INVISIBLE);
            } else {
                mIvBigSmall.setVisibility(visibility);
            }
            mIvPptVedio.setVisibility(View.VISIBLE);
            Log.v("refreshControlBar", "refreshControlBar");
            if (visibility == View.VISIBLE && mGiftPanelView != null) {
                mGiftPanelView.setVisibility(View.GONE);
            }
            dissPopButtomChat();
        } else {
            //设备大视频
            if (visibility == View.VISIBLE && mGiftPanelViewTran != null && mGiftPanelViewTran.getVisibility() == View.VISIBLE) {
                mGiftPanelViewTran.setVisibility(View.GONE);
                isDisplay = false;
            } else {
                if (visibility == View.GONE) {
                    dissPopButtomChat();
                    if (mGiftPanelViewTran.getVisibility() == View.GONE) {
                        showSmallVedio();
                    }
                } else {
                    showPopButtomChat();
                    hideSmallVideo();
                }
                mIvBigSmall.setVisibility(View.INVISIBLE);
                mIvPptVedio.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);
                lin_teacher_total_wanpiao.setVisibility(View.GONE);
                lin_teacher_total_wanpiao_full.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Tap on the player: cancels the pending auto-hide, closes the material overlay and toggles
     * the bars. Showing them schedules a hide 5 s later.
     */
    private void onTouchControlBarListener() {
        // 先移除连续5恢复操作栏的消息
        mHandler.removeMessages(101);

        if (mZiLiaoLayout != null) {
            mZiLiaoLayout.setVisibility(View.GONE);
            mHandler.removeCallbacks(mZiliaoRunnable);
        }
        if (isDisplay) {
            setLayoutVisibility(View.GONE, false);
        } else {
            setLayoutVisibility(View.VISIBLE, true);
            // 点击显示操作栏，定时5秒恢复为不显示
            mHandler.sendEmptyMessageDelayed(101, 5000);
        }
    }

    /**
     * Stores tab 0 off the main thread and hands the bottom-bar widgets to ChatFragment again.
     */
    protected void selectShuaTi() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setIntValue("Live_Index",
                        0);
            }
        }).start();
        bShuaTi = 0;
        // 0为刷题 1为智能互动 2为解析规划
        if (mChatFragment != null) {
            mChatFragment.initWidget(mHandUp, mChatEditText, mSendmsgButton, mExpressionButton, mGridView,
                    findViewById(R.id.rl_private));
        }
    }

    /**
     * Tab 1 also hides the private-chat bar.
     */
    protected void selectZhiNeng() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setIntValue("Live_Index",
                        1);
            }
        }).start();
        bShuaTi = 1;
        findViewById(R.id.rl_private).setVisibility(View.GONE);
        // 0为刷题 1为智能互动 2为解析
    }

    protected void selectJieXi() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setIntValue("Live_Index",
                        2);
            }
        }).start();
        bShuaTi = 2;
    }

    /**
     * Highlights the selected tab and stores it. The bottom input bar shows only on tab 0 and only
     * after initData; tabs 1 and 2 hide it.
     */
    public void showColor() {
        if (bShuaTi == 0) {
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJieXi.setTextColorResource(R.attr.new_wenzi_shen);

            mTvLineShuaTi.setBackResource(R.attr.new_wenzi_cheng);
            mTvLineZhiNeng.setBackResource(R.attr.new_fenge_line);
            mTvLineJieXi.setBackResource(R.attr.new_fenge_line);
            selectShuaTi();
            if (initUserComplete)
                findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
        } else if (bShuaTi == 1) {
            mTvLineShuaTi.setBackResource(R.attr.new_fenge_line);
            mTvLineJieXi.setBackResource(R.attr.new_fenge_line);
            mTvLineZhiNeng.setBackResource(R.attr.new_wenzi_cheng);

            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnJieXi.setTextColorResource(R.attr.new_wenzi_shen);
            selectZhiNeng();
            findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
        } else if (bShuaTi == 2) {
            mTvLineJieXi.setBackResource(R.attr.new_wenzi_cheng);
            mBtnJieXi.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvLineShuaTi.setBackResource(R.attr.new_fenge_line);
            mTvLineZhiNeng.setBackResource(R.attr.new_fenge_line);
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_shen);
            selectJieXi();
            findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the status-bar height through the internal dimen class; any failure returns 0. It is
     * used to place the landscape popup below the status bar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            // 获取status_bar_height资源的ID
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Init succeeded: the parameter string is kept, and the join starts with an empty first
     * argument.
     */
    @Override
    public void onInited(String param) {
        rtParam = param;
        simpleImpl.joinWithParam("", rtParam);
    }

    /**
     * Maps init error codes to toasts; unknown codes show the raw number.
     */
    @Override
    public void onErr(int code) {
        String str = "";
        switch (code) {
            case 0:
                str = "直播间不存在";
                break;
            case 4:
                str = "口令错误";
                break;
            case -107:
                str = "initParam 不正确";
                break;
            case -106:
                str = "请选择正确服务类型（webcast meeting training）";
                break;
            case -101:
                str = "连接超时，请重试";
                break;
            case -100:
                str = "domain不正确";
                break;
            case -104:
                str = "请检查网络";
                break;
            default:
                str = "初始化错误，错误码：" + code + ",请查对";
        }

        toast(str);
    }

    /**
     * 离会通知
     */
    private void leaveCast() {
        // Clears public chat, then leaves the room. Each step has its own try, so a failure in one
        // does not skip the other.
        try {
            PublicChatManager manager = PublicChatManager.getIns();
            if (manager != null)
                manager.clearAll();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            simpleImpl.leave(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the duration and stops the gift loop, then leaves the room and logs out of the
     * socket before closing it. Finally it releases danmaku and cancels handlers and timers so
     * nothing runs against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.executeTask(new AddLearnDuantion());
        mIsRunning = false;
        ExamApplication.UserInPlay = false;
        leaveCast();
        mSocketDataManager.SendData(SocketDataManager.getSocketDataInstance().creatLoginComent(CommentType.loginOut,
                mLivePlayInfo.isVodLive(), mLivePlayInfo.getCourseID()));
        // 关闭socket
        mScoManager.closeScoket();
        SocketDataManager.getSocketDataInstance().SendData(new CommentInfo());
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (mQipaoHandler != null) {
            mQipaoHandler.removeCallbacksAndMessages(null);
        }
        if (mSuperHandler != null) {
            mSuperHandler.removeCallbacksAndMessages(null);
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        if (task1 != null)
            task1.cancel();
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null)
            task2.cancel();
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        if (task3 != null)
            task3.cancel();
    }

    /**
     * Posts CourseID and the seconds since beginTime on a new thread; for example, a start of 1000
     * and a current time of 1600 gives 600.
     */
    public void saveTime() {
        new Thread() {
            @Override
            public void run() {

                try {
                    List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> param1 = new HashMap<String, String>();
                    HashMap<String, String> param2 = new HashMap<String, String>();
                    param1.put("key", "CourseID");
                    param1.put("value", mLivePlayInfo.getCourseID() + "");
                    param2.put("key", "learnDurationLen");
                    param2.put("value", (System.currentTimeMillis() / 1000 - beginTime) + "");
                    params.add(param1);
                    params.add(param2);
                    HttpUtil.post(getResources().getString(R.string.url_zhibo_save), params);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();

    }

    /**
     * Posts the toast to the UI thread, so SDK callbacks can call this directly.
     */
    private void toast(final String info) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MyToast.show(getApplicationContext(), info, Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Same exit steps as dialogLeave, behind a simpler yes/no confirmation.
     */
    public void CancelDialog() {
        new DialogUtils(PlayerLiveActivity.this, 2, "亲，真的要离开么？", new String[]{"取消",
                "确认"}, false, new OnDialogListener() {

            @Override
            public void onLeftButton() {
                super.onLeftButton();

            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                saveTime();
                leaveCast();
                finish();
                overridePendingTransition(R.anim.animation,
                        R.anim.animation_right_out);
            }
        });
    }

    /**
     * 添加投票回调
     */
    @Override
    public void onVoteAdd(VoteGroup voteGroup) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    /**
     * 投票结束回调
     */
    @Override
    public void onVoteDeadline(VoteGroup voteGroup) {
        // When a poll ends, closes the poll window for the current orientation if it is showing.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isFull) {
                    if (voteDialogFull != null && voteDialogFull.isShowing()) {
                        voteDialogFull.dismiss();
                    }
                } else {
                    if (voteDialog != null && voteDialog.isShowing()) {
                        voteDialog.dismiss();
                    }

                }

            }
        });
    }

    /**
     * 删除投票回调
     */
    @Override
    public void onVoteDel(VoteGroup voteGroup) {

    }

    /**
     * 投票确认回调
     */
    @Override
    public void onVoteJoinConfirm(boolean ok) {

    }

    @Override
    public void onVotePostUrl(String url, long id) {

    }

    /**
     * 投票发布
     */
    @Override
    public void onVotePublish(final VoteGroup voteGroup) {
        // Creates the poll window for the current orientation on first use: a right-side panel
        // with wrap width and full height in landscape, a full-width bottom sheet in portrait. A
        // window already showing is closed first, and so is any answer window. The window is then
        // filled from voteGroup and shown, and init errors are printed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFull) {
                    if (voteDialogFull == null) {
                        voteDialogFull = new VoteWindowFull(PlayerLiveActivity.this, R.style.MyDialogStyleRight);
                        android.view.Window win = voteDialogFull.getWindow();
                        win.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.gravity = Gravity.RIGHT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        win.setAttributes(lp);
                        win.setWindowAnimations(R.style.AnimRight);
                    } else {
                        if (voteDialogFull != null && voteDialogFull.isShowing()) {
                            voteDialogFull.dismiss();
                        }
                    }
                    if (voteAnswerDialogFull != null && voteAnswerDialogFull.isShowing()) {
                        voteAnswerDialogFull.dismiss();
                    }
                    try {

                        voteDialogFull.init(rtSdk, voteGroup);
                        voteDialogFull.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (voteDialog == null) {
                        voteDialog = new VoteWindow(PlayerLiveActivity.this, R.style.MyDialogStyleBottom);
                        android.view.Window win = voteDialog.getWindow();
                        win.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                        win.setAttributes(lp);
                        win.setWindowAnimations(R.style.AnimBottom);
                    } else {
                        if (voteDialog != null && voteDialog.isShowing()) {
                            voteDialog.dismiss();
                        }
                    }

                    if (voteAnswerDialog != null && voteAnswerDialog.isShowing()) {
                        voteAnswerDialog.dismiss();
                    }

                    try {
                        voteDialog.init(rtSdk, voteGroup);
                        voteDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * The address dialog is kept so that request 546 can refresh it.
     */
    private BuySuccessAdressDialog mBuySuccessDialog;

    /**
     * Label appended to "恭喜您成功" by BuySuccessDialog; onActivityResult sets it.
     */
    public String mBuySuccess = "";

    /**
     * Shows poll results the same way as onVotePublish, with answer windows, and closes the
     * question window first.
     */
    @Override
    public void onVotePublishResult(final VoteGroup voteGroup)
    {
        
        runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                if(isFull)
                {
                    if (voteAnswerDialogFull == null)
                    {
                        voteAnswerDialogFull = new VoteAnswerWindowFull(
                                PlayerLiveActivity.this,
                                R.style.MyDialogStyleRight);
                        Window window = voteAnswerDialogFull.getWindow();
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        android.view.WindowManager.LayoutParams lp = window
                                .getAttributes();
                        lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = android.view.WindowManager.LayoutParams.FILL_PARENT;
                        lp.gravity = Gravity.RIGHT;
                        window.setAttributes(lp);
                        window.setWindowAnimations(R.style.AnimRight);
                        
                    }
                    else if (voteAnswerDialogFull != null
                            && voteAnswerDialogFull.isShowing())
                    {
                        voteAnswerDialogFull.dismiss();
                    }
                    
                    if (voteDialogFull != null && voteDialogFull.isShowing())
                    {
                        voteDialogFull.dismiss();
                    }



                    
                    try
                    {
                        voteAnswerDialogFull.init(rtSdk, voteGroup);
                        voteAnswerDialogFull.show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    
                    if (voteAnswerDialog == null)
                    {
                        voteAnswerDialog = new VoteAnswerWindow(
                                PlayerLiveActivity.this,
                                R.style.MyDialogStyleBottom);
                        Window window = voteAnswerDialog.getWindow();
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        android.view.WindowManager.LayoutParams lp = window
                                .getAttributes();
                        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
                        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        window.setWindowAnimations(R.style.AnimBottom);
                        
                    }
                    else if (voteAnswerDialog != null
                            && voteAnswerDialog.isShowing())
                    {
                        voteAnswerDialog.dismiss();
                    }
                    
                    if (voteDialog != null && voteDialog.isShowing())
                    {
                        voteDialog.dismiss();
                    }


                    
                    try
                    {
                        voteAnswerDialog.init(rtSdk, voteGroup);
                        voteAnswerDialog.show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                
            }
        });
        
    }

    @Override
    public void onVoteSubmit(VoteGroup voteGroup)
    {
        
    }

    //问卷调查开始回调(答题器形式)
    @Override
    public void onVieToAnswerFirstStart(int countdown, int type)
    {
        
    }

    @Override
    public void onVieToAnswerFirstEnd()
    {
        
    }

    @Override
    public void onVieToAnswerFirstSubmit(long curetQuestionId, String studentAnswer)
    {

    }

    @Override
    public void onCardEnd()
    {

    }

    @Override
    public void onCardPublish(Card card)
    {

    }

    @Override
    public void onCardResultPublish(int resultType, int total, int[] options, int[] counts)
    {

    }

    @Override
    public void onCardSubmit(long userId, int[] answers)
    {

    }

    /**
     * NeedExpress 0 or a null info shows the plain success dialog with "继续听课". A value of 1 shows
     * it with the address button. Any other value, for example 2, shows the address dialog filled
     * from the reply.
     */
    public void reFreshExpressInfoDilog(ExpressInfo expressInfo)
    {
    	if (expressInfo != null && expressInfo.NeedExpress != 0)
	    {
	    	if (expressInfo.NeedExpress == 1)
	    	{
	    		BuySuccess1Dialog BuySuccess1Dialog = new BuySuccess1Dialog(this, R.style.dialog,false);
		    	BuySuccess1Dialog.show();
	    	}
	    	else
	    	{
			
			mBuySuccessDialog = new BuySuccessAdressDialog(this, R.style.dialog,expressInfo);
			mBuySuccessDialog.show();
	    	}
	    }
	    else
	    {
	    	BuySuccess1Dialog BuySuccess1Dialog = new BuySuccess1Dialog(this, R.style.dialog,true);
	    	BuySuccess1Dialog.show();
	    }
    }

    /**
     * Success dialogs open only for RESULT_OK; the keyboard is hidden for every result. 273 and
     * 293 copy the bought course from ExamApplication, fetch shipping info (0 single, 1 bulk) and
     * user info, then return because the shipping flow shows its own dialog. 546 refreshes the
     * address dialog. Every other code sets its label and shows BuySuccessDialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        hideSoftWindow();
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case 273:
                mBuySuccess = "\u8d2d\u4e70VIP\u8bfe";
                courseId = ExamApplication.VIP_CourserId;
                courseName = ExamApplication.VIP_CourserName;
                Utils.executeTask(new ExpressInfoRunnable(0));
                Utils.executeTask(new GetUserInfoRunnable());
                return;
            case 274:
                mBuySuccess = "\u8d2d\u4e70\u76f4\u64ad\u8bfe";
                break;
            case 275:
                mBuySuccess = "\u5173\u6ce8\u5fae\u4fe1\u516c\u4f17\u53f7";
                break;
            case 276:
                mBuySuccess = "\u52a0\u5165QQ\u7fa4";
                break;
            case 277:
                mBuySuccess = "\u4e0b\u8f7dApp";
                break;
            case 278:
                mBuySuccess = "\u8d2d\u4e70\u8bb2\u4e49";
                break;
            case 279:
                mBuySuccess = "\u8d2d\u4e70\u7ae0\u8282\u8bfe";
                break;
            case 280:
                mBuySuccess = "\u8d2d\u4e70\u9ad8\u9891\u8003\u70b9";
                break;
            case 281:
                mBuySuccess = "\u8d2d\u4e70\u9ad8\u9891\u9519\u9898";
                break;
            case 288:
                mBuySuccess = "\u8d2d\u4e70\u6559\u6750\u540c\u6b65";
                break;
            case 289:
                mBuySuccess = "\u8d2d\u4e70\u9605\u540e\u5373\u711a";
                break;
            case 290:
                mBuySuccess = "\u8d2d\u4e70\u5168\u771f\u6a21\u8003";
                break;
            case 291:
                mBuySuccess = "\u8d2d\u4e70\u63d0\u5206\u5bc6\u5377";
                break;
            case 292:
                mBuySuccess = "\u8d2d\u4e70\u7cbe\u54c13\u5957\u5377";
                break;
            case 293:
                mBuySuccess = "\u8d2d\u4e70\u8bfe\u7a0b";
                courseId = ExamApplication.VIP_CourserId;
                courseName = ExamApplication.VIP_CourserName;
                Utils.executeTask(new ExpressInfoRunnable(1));
                Utils.executeTask(new GetUserInfoRunnable());
                return;
            case 546:
                if (mBuySuccessDialog != null)
                {
                    mBuySuccessDialog.refreshDialogMsg();
                }
                return;
            default:
                mBuySuccess = "\u8d2d\u4e70\u8bfe\u7a0b";
                break;
            }
            BuySuccessDialog buySuccessDialog = new BuySuccessDialog(this, R.style.dialog);
            buySuccessDialog.show();
        }
    }

    ///////////////////////////悬浮按钮/////////////////////
    private int lastX;

    private int lastY;

    private int newX;

    private int newY;

    private int mleft;

    private int mright;

    private int mbottom;

    private int mtop;

    private int oldX;

    private int oldY;

    private DisplayMetrics dm;

    private int screenWidth = 0;

    private int screenHeight = 0;

    /**
     * Returned from onTouch: true after a drag, so the gesture counts as consumed.
     */
    private boolean falg=false;

    /**
     * Drag limits: the full width, and the height minus 50 px.
     */
    private void initXNzhixun(){
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;// 去掉状态栏

    }

    /**
     * 小能悬浮按钮
     */
    private void initDragBtn() {

        // Loads the button image and makes the button draggable. A drag moves it by the touch
        // delta, clamped inside the screen. Release snaps it to the nearer side edge, and a
        // release within 10 px of the down point counts as a tap.
        ExamApplication.imageLoader.displayImage(
                ExamApplication.ImgUrlXiaoNeng,
                im_xiaoneng_zhixun, Utils.optionXiaoNeng);

        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int pawX = (int) event.getRawX();
                        int pawY = (int) event.getRawY();
                        // No movement since the last event: nothing moves, and the touch is not
                        // marked as a drag.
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
                        // Clamping keeps the size; for example, left −15 with width 120 becomes
                        // left 0, right 120.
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
                        falg=true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snaps by the right edge: on a 1080 px screen, a right edge of 700 (more
                        // than 540) goes to the right side and 400 goes to the left.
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
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng",  "dx = "+(newX - oldX)+" ,dy = "+(newY - oldY));
                        // A tap checks storage permissions, then logs two events and opens
                        // XNConfig's activity.
                        if ((Math.abs(newX-oldX) < 10) && (Math.abs(newY-oldY) < 10)){//防止滑动与点击冲突问题
                            Log.v("MoveXiaoNeng", "start :: success");
                            String[] PERMISSIONS = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };

                            if (mChecker.lacksPermissions(PERMISSIONS)) {
                                PermissionsActivity.startActivityForResult(PlayerLiveActivity.this, 0, PERMISSIONS);
                            }else {
                                MobclickAgent.onEvent(PlayerLiveActivity.this, "CCPlay_chapter_zhixun");
                                MobclickAgent.onEvent(PlayerLiveActivity.this, "xiaoneng_zhixun");
                                XNConfig.StartXNActivity(PlayerLiveActivity.this);
                            }
                        }
                        break;
                }
                return falg;
            }
        });

    }

    /**
     * Reloads account info after a VIP purchase and passes the reply to UserInfoParser; errors are
     * printed.
     */
    class GetUserInfoRunnable implements Runnable{

        private String getExerciseCountURL()
        {
            String url = String.format(//String.format是将传来的参数值填充到原字符串中对应的位置(占位符)输出
                    PlayerLiveActivity.this.getString(R.string.url_getuserinfo),
                    ExamApplication.getAccountInfo().userId + "");
            return url;
        }
        
        @Override
        public void run(){
            String url = getExerciseCountURL();
            try
            {
                HttpDownload download = new HttpDownload(url);
                Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
                UserInfoParser.parser(download.getContent());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }

	   /**
	    * Course id and name of the purchase, set in onActivityResult and used for the shipping
	    * URLs and success texts.
	    */
	   public String courseId;

	    public String courseName;

	/**
	 * Registers a keyboard listener that only logs; the real keyboard handling is in
	 * onLayoutChange.
	 */
	private void addKeyBoardListener(){
		SoftKeyboardStateHelper softKeyboardStateHelper = 
				new SoftKeyboardStateHelper(findViewById(R.id.fr_content));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				Log.e("lz", "onSoftKeyboardOpened");
			}

			@Override
			public void onSoftKeyboardClosed() {
				Log.e("lz", "onSoftKeyboardClosed");
			}
		});
	}

	public void setXiaoNengWexinGone(){

	}

	/**
	 * Shows the contact icon again after 500 ms if the screen is still in portrait by then.
	 */
	public void setXiaoNengWexinVisible(){
		
		mHandler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				if(isFull == false)
				{
					mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
				}
			}
		}, 500);
	}

	/**
	 * Detects the keyboard by the bottom bar's bottom edge moving more than a third of the screen
	 * height; on a 1920 px screen the threshold is 640. A bottom moving from 1800 to 1000 means
	 * opened, and the reverse means closed. Zero values, as on the first layout, are ignored.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		Log.v("onLayoutChange", "onLayoutChange");
		if (oldBottom != 0&&bottom != 0 &&oldBottom - bottom > UiUtil.getScreenHeight()/3) 
        {
			mGridView.setVisibility(View.GONE);
			hideSmallVideo();
			BkeyBoardShow =true;
			if(BisPrivate == false){
				re_kou.setVisibility(View.VISIBLE);
			}
			
			//若键盘弹出，隐藏聊天表情
			if (mChatFragment != null)
			{
				// The bottom bar is hidden around hintChatExpression and shown again.
				findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
				mChatFragment.hintChatExpression();
				findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
			}

			if ( mAddWeiXinIconBtn !=  null )
			{
				mAddWeiXinIconBtn.setVisibility(View.INVISIBLE);
			}
			
			if (mZiLiaoLayout != null)
			{
				mZiLiaoLayout.setVisibility(View.INVISIBLE);
				mHandler.removeCallbacks(mZiliaoRunnable);
			}
			
			Log.v("keyBoard", "visible");
			// Moves focus to the chat edit text so typing lands there.
			mChatEditText.setFocusable(true);
			mChatEditText.setFocusableInTouchMode(true);
			mChatEditText.requestFocus();
        } 
        else if (oldBottom != 0&&bottom != 0 &&bottom - oldBottom > UiUtil.getScreenHeight()/3) 
        {
				// Keyboard closed: the small window returns, quick replies hide, and the contact
				// icon comes back after 500 ms.
				showSmallVedio();

				Log.v("keyBoard", "hint");
				BkeyBoardShow =false;
				re_kou.setVisibility(View.INVISIBLE);

				mHandler.postDelayed(new Runnable()
		   		{
					
					@Override
					public void run()
					{
						if( mAddWeiXinIconBtn !=  null ){
							mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
						}
					}
				}, 500);
        }
	}

	//小视频移出
	private void hideSmallVideo(){
		// INVISIBLE keeps layout positions, so the dragged small window comes back where it was.
		smallVideoView.setVisibility(View.INVISIBLE);
		smallDocView.setVisibility(View.INVISIBLE);
		smallLayout.setVisibility(View.INVISIBLE);
	}

	//小视频移入
	private void showSmallVedio(){
		// Shows the small window unless the user closed it. The view shown is the one not in the
		// main window: the document while video is in front, otherwise the video.
		if(!isClose){
			if(smallDocView != null && smallVideoView != null && smallLayout != null && !isClose){
			if(bIsVedio)
				smallDocView.setVisibility(View.VISIBLE);
			else
				smallVideoView.setVisibility(View.VISIBLE);
			smallLayout.setVisibility(View.VISIBLE);	
			}
		}
	}

	/**
	 * Danmaku visibility, toggled by the landscape button.
	 */
	private boolean isShowDanmu;

	/**
	 * Landscape overlay holding the full-screen controls and the danmaku editor.
	 */
	private PopupWindow editPopWindow;

	/**
	 * Danmaku configuration built in initDanmaku; addDanmaku also uses it to create items.
	 */
	private DanmakuContext mContext;

	private BaseDanmakuParser mParser;

	private BaseCacheStuffer.Proxy mCacheStufferAdapter;

	/**
	 * Gifts received from the socket, waiting for GiftRunnable.
	 */
	private LinkedList<GiftInfo> mLinkedListALl = new LinkedList<GiftInfo>();

	/**
	 * Builds the landscape overlay once, full-size and focusable so its edit text can take input;
	 * refreshControlBar shows and hides it. Most of its buttons hide the bars afterwards by
	 * posting message 101.
	 */
	private void initPopButtomChat() {
		//主体布局
		View popupWindow_edit = View.inflate(this,
				R.layout.new_pop_chat_buttom, null);
		editPopWindow = new PopupWindow(popupWindow_edit,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 给pop指定一个背景
		editPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		editPopWindow.setOutsideTouchable(false);

		editPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		editPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//弹幕发送栏目
		Et_Barrage_content = (ChatEditText) popupWindow_edit
				.findViewById(R.id.Et_Barrage_content);
		final ImageView im_Barrage_state_buttom = (ImageView) popupWindow_edit.findViewById(R.id.im_Barrage_state_buttom);
		im_gift_state_buttom = (ImageView) popupWindow_edit.findViewById(R.id.im_gift_state_buttom);
		ImageView iv_big_gift = (ImageView) popupWindow_edit.findViewById(R.id.iv_big_gift);
		//全屏悬浮按钮
		popupWindow_edit.findViewById(R.id.big_include);
		CheckedTextView big_checked_left1 = (CheckedTextView) popupWindow_edit.findViewById(R.id.big_checked_left1);
		CheckedTextView big_checked_right = (CheckedTextView) popupWindow_edit
				.findViewById(R.id.big_checked_right);
		final CheckedTextView big_iv_ppt_vedio = (CheckedTextView) popupWindow_edit
				.findViewById(R.id.big_iv_ppt_vedio);
		CheckedTextView big_iv_handup = (CheckedTextView) popupWindow_edit
				.findViewById(R.id.big_iv_handup);
		View big_include_pop = popupWindow_edit.findViewById(R.id.big_include_pop);
		// Sharing is hidden for replays, as in portrait.
		if(mLivePlayInfo.isVodLive()){
			big_checked_right.setVisibility(View.GONE);
		}else{
			big_checked_right.setVisibility(View.VISIBLE);
		}
		big_include_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTouchControlBarListener();
			}
		});
		// Raises a hand like the portrait icon, then hides the landscape bars at once.
		big_iv_handup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this,
						2, 9,
						true, "课堂互动请登录/注册。", new ClickListener() {
							@Override
							public void onClick() {
								onClickRoomHandup();
								mHandler.sendEmptyMessageDelayed(101, 0);
							}
						}, -1);
			}
		});
		big_iv_ppt_vedio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label shows what the next tap leads back to: with video in front it becomes
				// "视频", because the document is about to take the main window.
				if (bIsVedio) {
					big_iv_ppt_vedio.setText("视频");
				} else {
					big_iv_ppt_vedio.setText("PPT");
				}
				onClickPPtVedio();
				mHandler.sendEmptyMessageDelayed(101, 0);
			}
		});
		// Shares, then hides the bars after 2 s.
		big_checked_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckedRight();
				mHandler.sendEmptyMessageDelayed(101, 2000);
			}
		});
		// Goes through the normal back chain, which in landscape returns to portrait first.
		big_checked_left1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//大礼物
		iv_big_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this,
						2, 9,
						true, "登录/注册后即可给老师发送礼物。", new ClickListener() {
							@Override
							public void onClick() {
								Log.v("PopButtomChat", "iv_big_gift");
								// The gift panel is shown before the immediate hide (101), so
								// refreshControlBar keeps the small window hidden.
								hideFullSoftWindow();
								isSoftShow = false;
								mGiftPanelViewTran.setVisibility(View.VISIBLE);
								refreshYuanbaoNumber();
								mHandler.sendEmptyMessageDelayed(101, 0);
							}
						}, -1);
			}
		});

		// Mirrors the portrait gift-effect toggle and keeps both icons in sync.
		im_gift_state_buttom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this,
						2, 9,
						true, "为更好的学习体验，请登录/注册。", new ClickListener() {
							@Override
							public void onClick() {
								if (isShowGift) {
									Toast.makeText(PlayerLiveActivity.this,
											"礼物特效已关闭！", Toast.LENGTH_LONG)
											.show();
									isShowGift = false;
									im_gift_state_buttom
											.setImageResource(R.drawable.live_gift_pasue_buttom);
									mGiftState
											.setImageResource(R.drawable.selector_live_gift_pause);
								} else {
									Toast.makeText(PlayerLiveActivity.this,
											"礼物特效已开启！", Toast.LENGTH_LONG).show();
									isShowGift = true;
									im_gift_state_buttom
											.setImageResource(R.drawable.live_gift_start_buttom);
									mGiftState
											.setImageResource(R.drawable.selector_live_gift_start);
								}
								mHandler.sendEmptyMessageDelayed(101, 2000);
							}
						}, -1);
			}
		});

		// Shows or hides the danmaku view.
		im_Barrage_state_buttom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this,
						2, 9,
						true, "为更好的学习体验，请登录/注册。", new ClickListener() {
							@Override
							public void onClick() {
								if (isShowDanmu) {
									Toast.makeText(PlayerLiveActivity.this,
											"弹幕已关闭！", Toast.LENGTH_LONG).show();
									isShowDanmu = false;
									im_Barrage_state_buttom
											.setImageResource(R.drawable.barrage_state_pause);
									mDanmakuView.hide();
								} else {
									Toast.makeText(PlayerLiveActivity.this,
											"弹幕已开启！", Toast.LENGTH_LONG).show();
									isShowDanmu = true;
									im_Barrage_state_buttom
											.setImageResource(R.drawable.barrage_state_start);
									mDanmakuView.show();
								}
								mHandler.sendEmptyMessageDelayed(101, 2000);
							}
						}, -1);
			}
		});

		Et_Barrage_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("Barrage_conten", "OnClickListener");
				isSoftShow = true;
			}
		});
		
		//发送视图
		popupWindow_edit.findViewById(R.id.im_Barrage_send_buttom).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TouristManager.onClick(PlayerLiveActivity.this,
								2, 9,
								true, "课堂互动请登录/注册。", new ClickListener() {
									@Override
									public void onClick() {
										// Empty text only shows a toast. Otherwise sensitive words
										// are replaced with "*", the text is sent as danmaku chat,
										// the field is cleared and the bars hide after 1 s.
										String str = Et_Barrage_content.getText().toString().trim();
										if (str.equals("")) {
											Toast.makeText(PlayerLiveActivity.this, "请输入弹幕内容！", 1000).show();
										} else {
											hideFullSoftWindow();
											str = SensitivewordFilter.getInstance().replaceSensitiveWord(str, SensitivewordFilter.MATCH_TYPE_MAX, "*");
											mChatFragment.sendDanmuChat(str.toString());
											Et_Barrage_content.setText("");
											mHandler.sendEmptyMessageDelayed(101, 1000);
										}
									}
								}, -1);
					}
				});
	}

	/**
	 * Anchored at the top and offset by the status-bar height.
	 */
	private void showPopButtomChat() {
		editPopWindow.showAtLocation(findViewById(R.id.fr_content),Gravity.TOP, 0, getStatusBarHeight());
	}

	/**
	 * Hides the landscape keyboard before dismissing the overlay.
	 */
	private void dissPopButtomChat() {
		hideFullSoftWindow();
		editPopWindow.dismiss();
	}

	/**
	 * A null stream gives a parser with no items; otherwise the stream goes through the TAG_BILI
	 * loader. A load error is printed, and the parser still gets whatever data source the loader
	 * holds.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {

		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}

		ILoader loader = DanmakuLoaderFactory
				.create(DanmakuLoaderFactory.TAG_BILI);

		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new BiliDanmukuParser();
		IDataSource<?> dataSource = loader.getDataSource();
		parser.load(dataSource);
		return parser;

	}

	/**
	 * Danmaku setup: right-to-left items on up to 5 lines with overlap allowed, stroke style, and
	 * 1.2 speed and text scale. The view starts once prepared, taps toggle the bars, and it stays
	 * hidden until landscape.
	 */
	private void initDanmaku() {
		// 弹幕配置信息
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		// 滚动弹幕最大显示5行
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);

		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		// 是否可以重叠（位置重叠）
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

		// 设置弹幕最大行数和重叠
		mContext = DanmakuContext.create();
		mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3.0f)//
				.setDuplicateMergingEnabled(false)//
				// 设置是否启用合并重复弹幕
				.setScrollSpeedFactor(1.2f)// 弹幕运动速度(数值越大、速度越慢)
				.setScaleTextSize(1.2f)//
				.setCacheStuffer(new SpannedCacheStuffer(),
						mCacheStufferAdapter)// 设置缓存绘制填充器
				.setMaximumLines(maxLinesPair)// 设置最大显示行数
				.preventOverlapping(overlappingEnablePair);// 设置防弹幕重叠
		if (mDanmakuView != null) {
			mParser = createParser(this.getResources().openRawResource(
					R.raw.comments));
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void prepared() {
					mDanmakuView.start();
				}

				@Override
				public void updateTimer(DanmakuTimer timer) {

				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {

				}

				@Override
				public void drawingFinished() {

				}
			});
			mDanmakuView
					.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

						@Override
						public void onDanmakuClick(IDanmakus danmakus) {
							Log.d("DFM", "onDanmakuClick danmakus size:"
									+ danmakus.size());
						}

						@Override
						public void onDanmakuClick(BaseDanmaku latest) {
							Log.d("DFM", "onDanmakuClick text:" + latest.text);
						}
					});
			mDanmakuView.prepare(mParser, mContext);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
			((View) mDanmakuView).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onTouchControlBarListener();
				}
			});
		}
		mDanmakuView.hide();

	}

	/**
	 * Adds one scrolling item 1.2 s ahead of the view clock. Text size is 20 × (density − 0.6);
	 * for example, density 3 gives 48. Own items get a white border and others a transparent one.
	 */
	public void addDanmaku(boolean islive, String strDanma, boolean isMine) {
		BaseDanmaku danmaku = mContext.mDanmakuFactory
				.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku == null || mDanmakuView == null) {
			return;
		}
		// 去掉【】及其中的内容
		if (strDanma.contains("美好明天APP") && strDanma.contains("【")) {
			int pindex = strDanma.indexOf('【');
			int findex = strDanma.indexOf('】');
			String firstStr = strDanma.substring(0, pindex);
			String secondStr = strDanma.substring(findex + 1);
			if (secondStr == null) {
				secondStr = "";
			}
			strDanma = firstStr + secondStr;
		}
		Log.v("Danmaku", "strDanma :: " + strDanma);
		danmaku.forceBuildCacheInSameThread = true;
		danmaku.text = strDanma;
		danmaku.padding = 5;
		danmaku.priority = 1;
		danmaku.isLive = islive;
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		danmaku.textSize = 20 * (mParser.getDisplayer().getDensity() - 0.6f);

		if (isMine) {
			danmaku.textColor = Color.WHITE;
		} else {
			danmaku.textColor = Color.WHITE;
			danmaku.textShadowColor = Color.BLACK;
		}
		danmaku.textShadowColor = 0;
		if (isMine) {
			danmaku.borderColor = Color.WHITE;// 设置描边颜色
		} else {
			danmaku.borderColor = Color.TRANSPARENT;// 设置描边颜色
		}

		mDanmakuView.addDanmaku(danmaku);
	}

	/**
	 * Like addDanmaku, but the text comes from Utils.createSpannable and the shadow and underline
	 * are transparent.
	 */
	public void addDanmaKuShowTextAndImage(boolean islive, String DanmuText) {
		BaseDanmaku danmaku = mContext.mDanmakuFactory
				.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		Drawable drawable = getResources().getDrawable(R.drawable.brow_xh);

		drawable.setBounds(0, 0, 40, 40);

		SpannableStringBuilder builder = (SpannableStringBuilder) Utils.createSpannable(DanmuText);

		danmaku.text = builder;
		danmaku.padding = 5;
		danmaku.priority = 1;
		danmaku.isLive = islive;
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;

		danmaku.textSize = 20 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.WHITE;
		danmaku.textShadowColor = Color.TRANSPARENT;
		danmaku.underlineColor = Color.TRANSPARENT;
		mDanmakuView.addDanmaku(danmaku);
	}

	/**
	 * The socket managers are singletons. Old data is cleared before starting, and a successful
	 * connect calls soketCreatSuccessCallBack, which logs in.
	 */
	private void initSocket() {
		mScoManager = SocketManager.getScoketMangerInstance();
		mScoManager.regiestSocketListener(this);
		mSocketDataManager = SocketDataManager.getSocketDataInstance();
		mSocketDataManager.clearSocetData();
		mScoManager.startSocket();
	}

	/**
	 * Reconnect: logs out, closes, sends an empty CommentInfo, then starts again, which logs in
	 * anew.
	 */
	@Override
	public void sokcetReConnet() {
		mSocketDataManager.SendData(SocketDataManager.getSocketDataInstance()
				.creatLoginComent(CommentType.loginOut,
						mLivePlayInfo.isVodLive(), mLivePlayInfo.getCourseID()));
		mScoManager.closeScoket();
		SocketDataManager.getSocketDataInstance().SendData(new CommentInfo());
		initSocket();
	}

	/**
	 * Logs into the socket room with the replay flag and course id.
	 */
	@Override
	public void soketCreatSuccessCallBack() {
		mSocketDataManager.SendData(SocketDataManager.getSocketDataInstance()
				.creatLoginComent(CommentType.login,
						mLivePlayInfo.isVodLive(), mLivePlayInfo.getCourseID()));
	}

	/**
	 * Gifts are dropped while effects are off; otherwise each goes to chat and to the effect
	 * queue.
	 */
	@Override
	public void socketGitfCallback(GiftInfo giftInfo) {
		Log.v("SocketCallback", "type :: " + giftInfo);
		if (giftInfo != null && isShowGift) {
			setchatView(giftInfo);
			mLinkedListALl.add(giftInfo);
		}
	}

	/**
	 * Adds a chat line only for a combo's first gift and for every tenth: count 1 has a blank
	 * combo field, 20 shows "20连击", and 5 adds nothing. Fields are joined with "#": user, gift,
	 * image, combo.
	 */
	public void setchatView(GiftInfo giftInfo) {

		if (giftInfo.GiftNum == 1) {

			String mUserName = giftInfo.UserName;
			String mGiftName = giftInfo.GiftName;
			String mGiftImg = giftInfo.GiftImg;
			String mGiftLianJi = " ";

			String richText = mUserName + "#" + mGiftName + "#" + mGiftImg
					+ "#" + mGiftLianJi;
			mChatFragment.sendLianjiChat(richText, mUserName);

		} else if (giftInfo.GiftNum > 1 && giftInfo.GiftNum % 10 == 0) {

			String mUserName = giftInfo.UserName;
			String mGiftName = giftInfo.GiftName;
			String mGiftImg = giftInfo.GiftImg;
			String mGiftLianJi = giftInfo.GiftNum + "连击";

			String richText = mUserName + "#" + mGiftName + "#" + mGiftImg
					+ "#" + mGiftLianJi;
			mChatFragment.sendLianjiChat(richText, mUserName);

		}

	}

	/**
	 * Updates the portrait and landscape labels together.
	 */
	@Override
	public void socketTeacherGift(final TeacherGiftInfo teacherGiftInfo) {
		Log.v("Socket", teacherGiftInfo.toString());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_teacher_wanpiao_tip.setText(teacherGiftInfo.Label + ": ") ;
				tv_teacher_wanpiao.setText(teacherGiftInfo.Count);
				tv_teacher_wanpiao_tip_full.setText(teacherGiftInfo.Label + ": ") ;
				tv_teacher_wanpiao_full.setText(teacherGiftInfo.Count);
			}
		});
	}

	/**
	 * The server's count replaces the local one, including changes the follow toggle made ahead of
	 * the server.
	 */
	@Override
	public void socketFocusTeacher(final FocusTeacherInfo teacherGiftInfo) {
		Log.e("SocketCallback", "teacherGiftInfo = " + teacherGiftInfo.toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 mNoticeUserNum = teacherGiftInfo.Count;
						 tv_guanzhu.setText(teacherGiftInfo.Count + "人");
					}
				});
	}

    /**
     * Manager flag from the socket; it is static so other classes can read it.
     */
    public static int IsManager = 0;

    /**
     * Ad config from SuperDistributeRunnable: lists of Ad2Info under "top1", "top2" and "top3".
     */
    HashMap<String, Object> hashMap;

    private HeadMasterInfo headMasterInfoCach;

    /**
     * Gifts currently in the two effect slots and whether each slot is busy; mLinkedList holds
     * gifts waiting because both slots are busy.
     */
    private GiftInfo mGiftInfo1;

    private GiftInfo mGiftInfo2;

    private boolean isGift1Visible;

    private boolean isGift2Visible;

    private LinkedList<GiftInfo> mLinkedList = new LinkedList<GiftInfo>();

    private MyLoadingDialog mMyLoadingDialog;

    /**
     * 203 and 204 report the result of a kick request; 202 does nothing.
     */
    @Override
    public void socketRespose(ResposeInfo resposeInfo) {
        Log.v("SocketCallback", resposeInfo.toString());
        if (resposeInfo.StatusCode == 202) {

        } else if (resposeInfo.StatusCode == 203) {
            Log.v("SocketCallback", "203");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(PlayerLiveActivity.this, "踢出成功", 1000).show();
                }
            });


        } else if (resposeInfo.StatusCode == 204) {
            Log.v("SocketCallback", "204");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(PlayerLiveActivity.this, "踢出失败", 1000).show();
                }
            });
        }
    }

    /**
     * Account kick: closes all activities, logs out and opens the login entry.
     */
    @Override
    public void socketKickOut() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MyToast.show(PlayerLiveActivity.this, "你已经被踢出，请重新登录~", Toast.LENGTH_LONG);
                Utils.destoryAllActivitiys();
                ExamApplication.setLogined(false);
                IntentUtil.startLoginPreActivity(PlayerLiveActivity.this, 2);
            }
        });
    }

    /**
     * Stores the manager flag sent by the socket.
     */
    @Override
    public void socketIsManger(int isManagerCach) {
        IsManager = isManagerCach;
    }

    /**
     * Room kick: a toast, then this activity finishes.
     */
    @Override
    public void socketKickOutLiveRoom() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MyToast.show(PlayerLiveActivity.this, "你已经被管理员踢出直播间~", Toast.LENGTH_LONG);
                PlayerLiveActivity.this.finish();
            }
        });
    }

    /**
     * Mute: disables chat sending.
     */
    @Override
    public void socketGag() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mChatFragment.chatEnable(false);
                Log.v("socketGag", "禁言");
            }
        });
    }

    /**
     * Which slot the next priority gift replaces; starts at 0.
     */
    private int position;

    /**
     * GiftRunnable runs off the main thread, so it hands slot updates to this handler.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mGiftView1.showGift(mGiftInfo1);
            } else if (msg.what == 2) {
                mGiftView2.showGift(mGiftInfo2);
            }
        }
    };

    /**
     * Places a gift. A gift with the same user and gift id as a slot continues in that slot; other
     * gifts take a free slot, slot 1 first. When both slots are busy, priority gifts alternate:
     * position 0 replaces slot 2 and sets 1, then slot 1 and sets 2, then slot 2 and sets 1.
     */
    @SuppressLint("NewApi")
    private void showGiftEffect(GiftInfo info) throws InterruptedException {
        if (mGiftInfo1 != null &&
                mGiftInfo1.UserId == info.UserId && mGiftInfo1.GiftId == info.GiftId) {
            isGift1Visible = true;
            mGiftInfo1 = info;
            mHandler2.sendEmptyMessage(1);
        } else if (mGiftInfo2 != null &&
                mGiftInfo2.UserId == info.UserId && mGiftInfo2.GiftId == info.GiftId) {
            if (isGift2Visible) {
                isGift2Visible = true;
                mGiftInfo2 = info;
                mHandler2.sendEmptyMessage(2);
            } else {
                if (!isGift1Visible) {
                    isGift1Visible = true;
                    mGiftInfo1 = info;
                    mHandler2.sendEmptyMessage(1);
                } else {
                    isGift2Visible = true;
                    mGiftInfo2 = info;
                    mHandler2.sendEmptyMessage(2);
                }
            }
        } else {
            if (!isGift1Visible) {
                mGiftInfo1 = info;
                isGift1Visible = true;
                mHandler2.sendEmptyMessage(1);
            } else if (!isGift2Visible) {
                mGiftInfo2 = info;
                isGift2Visible = true;
                mHandler2.sendEmptyMessage(2);
            } else {
                // Both slots busy: a priority gift replaces the older slot, others wait in the queue
                if (info.preflag) {
                    if (position == 1) {
                        position = 2;
                        mGiftInfo1 = info;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mGiftView1.hiddenRightNow();
                                isGift1Visible = true;
                                mHandler2.sendEmptyMessage(1);
                            }
                        });

                    } else {
                        position = 1;
                        mGiftInfo2 = info;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                isGift2Visible = true;
                                mGiftView2.hiddenRightNow();
                                mHandler2.sendEmptyMessage(2);
                            }
                        });

                    }
                } else {
                    mLinkedList.add(info);
                }

            }
        }
    }

    /**
     * Closes the portrait gift panel and brings back the small window.
     */
    public void onTouchClick() {

        if (mGiftPanelView != null) {
            showSmallVedio();

            mGiftPanelView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the contact's WeChat field to the clipboard, counts the event and shows a WeChat or a
     * QQ dialog depending on QQOrWeChat (0 is WeChat). The right button checks that the app is
     * available and opens its launcher screen in a new task; the WeChat check compares the
     * supported API level with a fixed constant.
     */
    private void showWeiXinDialog(HeadMasterInfo headMasterInfo) {
        this.headMasterInfoCach = headMasterInfo;
        MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(headMasterInfoCach.masterId, 1));
        ClipboardManager cm = (ClipboardManager)this.getSystemService(this.CLIPBOARD_SERVICE);
        cm.setText(headMasterInfoCach.weChat);
        if(headMasterInfoCach.QQOrWeChat ==0) {
            DialogUtils dialogUtils = new DialogUtils(this, 2,
                    "已经成功复制“"+headMasterInfoCach.masterName+"“的微信号啦！快去打开微信，加个好友吧！"+headMasterInfoCach.masterName+"有问必答~",
                    "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {


                @Override
                public void onRightButton() {

                    WeChatStatisticsUtils.getInstence().execute(PlayerLiveActivity.this, 9, 3);
                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                    api.registerApp(Keys.APP_ID);
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (!isPaySupported) {
                        MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                    } else {
                        MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_open_wexin");
                        Utils.executeTask(new MasterIdCountRunnable(headMasterInfoCach.masterId, 2));
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                        intent.setAction(Intent.ACTION_MAIN);

                        intent.addCategory(Intent.CATEGORY_LAUNCHER);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setComponent(cmp);
                        startActivity(intent);
                    }
                }
            }


            );
            dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
            dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);

        }else{

            DialogUtils dialogUtils = new DialogUtils(this, 2,
                    "已经成功复制“"+headMasterInfoCach.masterName+"“的QQ群啦！快去打开QQ，加入QQ群吧！"+headMasterInfoCach.masterName+"有问必答~",
                    "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {


                @Override
                public void onRightButton() {

                    if(!Utils.isQQClientAvailable(PlayerLiveActivity.this)) {
                        MyToast.show(PlayerLiveActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                    }else {

                        ComponentName componet = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        Intent intent = new Intent();
                        intent.setComponent(componet);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PlayerLiveActivity.this.startActivity(intent);

                    }

                }
            }


            );
            dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
            dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);

        }
    }

    /**
     * Same as the WeChat branch of showWeiXinDialog, for the VIP contact and without the count
     * request.
     */
    private void showWeiXinDialog2(HeadMasterInfo2 headMasterInfo) {
        MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_add_weixin");
        ClipboardManager cm = (ClipboardManager)this.getSystemService(this.CLIPBOARD_SERVICE);
        cm.setText(headMasterInfo.weChat);
        DialogUtils dialogUtils = new DialogUtils(this, 2,
                "已经成功复制“"+headMasterInfo.masterName+"“的微信号啦！快去打开微信，加个好友吧！"+headMasterInfo.masterName+"有问必答~",
                "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {


            @Override
            public void onRightButton() {

                IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api.registerApp(Keys.APP_ID);
                boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                if (!isPaySupported) {
                    MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                } else {
                    MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_open_wexin");
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                    intent.setAction(Intent.ACTION_MAIN);

                    intent.addCategory(Intent.CATEGORY_LAUNCHER);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setComponent(cmp);
                    startActivity(intent);
                }
            }
        }


        );
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    /**
     * Message 0 (once a second from createTimer) adds mSpeed to mDuration: 1 while the class is
     * live, 0 otherwise, so only live time is reported by AddLearnDuantion.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mDuration += mSpeed;
            }
        }
    };

    // Ticks TimerHandler once a second
    private Timer createTimer() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    /**
     * PushId is sent only for EnterType 1; the timestamps are epoch milliseconds.
     */
    private String createJson(LivePlayInfo livePlayInfo) throws JSONException {
        JSONObject jsonObj2 = new JSONObject();

        if (EnterType == 1) {
            jsonObj2.put("PushId", livePlayInfo.PushId);
        } else {
            jsonObj2.put("PushId", "");
        }

        jsonObj2.put("LiveId", livePlayInfo.getCourseID());
        jsonObj2.put("EnterType", EnterType);
        jsonObj2.put("UserId", ExamApplication.getAccountInfo().userId);
        jsonObj2.put("LiveName", livePlayInfo.getSubjectName());
        jsonObj2.put("PushStamp", System.currentTimeMillis());
        jsonObj2.put("LiveStartTimeStamp", livePlayInfo.getDataStartTime());
        jsonObj2.put("LiveEndTimeStamp", livePlayInfo.getDataEndTime());
        return jsonObj2.toString();
    }

    /**
     * Shows a loader for 1.5 s, then opens WeChat and hides the loader.
     */
    private void callback(final int data) {
        mMyLoadingDialog = new MyLoadingDialog(PlayerLiveActivity.this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                openWeixin(data);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);

    }

    /**
     * Records statistics (20 also sends a meta report), stores startWXTime for onResume, then
     * opens WeChat when supported.
     */
    @SuppressLint("NewApi")
    private void openWeixin(int data) {
        WeChatStatisticsUtils.getInstence().execute(this, data, 2);
        if (data == 20) {
            ReportMeta.getInstence().execute(this, 4, 4, 1);
        }
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        startWXTime = System.currentTimeMillis();
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_open_wexin");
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

    public boolean isAdShow;

    /**
     * Daily-limited banner from top1. It is skipped when the contact was added, when the banner
     * was closed or clicked today, or when top1 is empty. On the same day it shows while the count
     * is below 3 and increments the count; on a new day it shows, resets the count to 1 and stores
     * the date.
     */
    @SuppressLint("SimpleDateFormat")
    public void showAd() {
        MobclickAgent.onEvent(PlayerLiveActivity.this, "block_data_total_pv");
        boolean isAddWX = MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getbooleanValue("5ad_isAddWeixin" + ExamApplication.subjectParentId, false);
        boolean isCloseOrClick = false;
        String date = MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getValue("5ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(d);
        if (date.equals(currentDate)) {
            isCloseOrClick = true;
        }
        String date1 = MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getValue("5ad_showdate" + ExamApplication.subjectParentId, "");
        int showTimes = MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getIntValue("5ad_show_count" + ExamApplication.subjectParentId, 0);

        if (!isAddWX && !isCloseOrClick && hashMap.containsKey("top1") && ((ArrayList) hashMap.get("top1")).size() > 0) {
            if (date1.equals(currentDate)) {
                if (showTimes < 3) {
                    MobclickAgent.onEvent(PlayerLiveActivity.this, "block_live_source_pv");
                    ReportMeta.getInstence().execute(PlayerLiveActivity.this, 4, 2, 1);
                    isShow = true;
                    isAdShow = true;
                    adview.setAd(5, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0),
                            ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).AfterBegin, new AdView.Listener() {

                                @Override
                                public void addWeixin() {
                                    mMyDialog.setTextTip("加载中");
                                    mMyDialog.show();
                                    Utils.executeTask(new HeadMasterRunnable1(23));
                                }

                            });
                    MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).setIntValue("5ad_show_count" + ExamApplication.subjectParentId, showTimes + 1);
                }
            } else {
                MobclickAgent.onEvent(PlayerLiveActivity.this, "block_live_source_pv");
                ReportMeta.getInstence().execute(PlayerLiveActivity.this, 4, 2, 1);
                isShow = true;
                isAdShow = true;
                adview.setAd(5, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0),
                        ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).AfterBegin, new AdView.Listener() {

                            @Override
                            public void addWeixin() {
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRunnable1(23));
                            }

                        });
                MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).setIntValue("5ad_show_count" + ExamApplication.subjectParentId, 1);
                MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).setValue("5ad_showdate" + ExamApplication.subjectParentId, currentDate);
            }
        }

    }

    /**
     * VIP users with remaining days get top3 when top2's first item is type 4, and everyone else
     * gets top2; without top2, top3 is used.
     */
    private void showAd2() {
        if (hashMap.containsKey("top2") && ((ArrayList) hashMap.get("top2")).size() > 0) {
            if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 4) {
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() > 0) {
                    top3();
                } else {
                    top2();
                }

            } else {
                top2();
            }
        } else {

            top3();
        }
    }

    /**
     * Full-size image from getBitmap, kept so the UI step can recycle it after sharing.
     */
    private Bitmap bm;

    /**
     * Downloads an image and scales it to 150x150. Any failure is printed and null is returned.
     * The content length is used as the buffer size, or the default size when the server sends
     * no length (-1).
     */
    private Bitmap getBitmap(String url) {
        Bitmap bmp = null;
        try {
            URL imgUrl = new URL(url);
            URLConnection conn = imgUrl.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            int length = httpConn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bmp = Bitmap.createScaledBitmap(bm, 150, 150,
                    true);

            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

	private AddWeiXinDialog2 mAddWeiXinDialog2;

	/**
	 * Downloads the card image off the main thread, then shares on the UI thread and recycles the
	 * full-size copy.
	 */
	class ShareQCimage implements Runnable {

		String QCStrurl;

		public ShareQCimage(String url) {
			this.QCStrurl = url;

		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(QCStrurl);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraImageToChat(bitmap, bm);
					if (bm != null) {
						bm.recycle();
						bm = null;
					}
				}
			});

		}

	}

	/**
	 * top2 shows unless it was closed today; type 11 also needs hasTongGuanBtn. Closed today falls
	 * through to top3.
	 */
	private void top2() {
		boolean isCloseOrClick = false;
		String date = MySharedPreferences
				.getMySharedPreferences(PlayerLiveActivity.this).getValue(
						"5ad_isClose_or_click_top2"
								+ ExamApplication.subjectParentId, "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(d); // 当期日期
		if (date.equals(currentDate)) {
			isCloseOrClick = true;
		}
		if (!isCloseOrClick) {
			if ((((ArrayList<Ad2Info>) hashMap.get("top2")).get(0)).ConfigType != 11
					|| ExamApplication.hasTongGuanBtn) {
				isShow = true;
				isAdShow = true;
				MobclickAgent.onEvent(this, "block_live_pay_pv");
				Utils.executeTask(new StatisticRunnable(this,
						StatisticRunnable.setData(((ArrayList<Ad2Info>) hashMap
								.get("top2")).get(0).ConfigType), -1, 1, 21));
				adview.setAd(5,
						((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType,
						((ArrayList<Ad2Info>) hashMap.get("top2")).get(0),
						((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).AheadEnd,
						null);
			}
		} else {
			top3();
		}
	}

	/**
	 * Chooses between the last type-2 item (study) and the last type-3 item (daka). With both
	 * present and neither closed today, "5pre_show" alternates them: any value other than 1 shows
	 * study and stores 1, and 1 shows daka and stores 2. If exactly one was closed today the other
	 * shows; if only one exists, it shows unless closed.
	 */
	private void top3() {
		if (hashMap.containsKey("top3")
				&& ((ArrayList) hashMap.get("top3")).size() > 0) {

			ArrayList<Ad2Info> infos = (ArrayList<Ad2Info>) hashMap.get("top3");
			Ad2Info study = null;
			Ad2Info daka = null;
			for (int i = 0; i < infos.size(); i++) {
				Ad2Info ad = infos.get(i);
				if (ad.ConfigType == 2) {
					study = ad;
				}
				if (ad.ConfigType == 3) {
					daka = ad;
				}
			}
			boolean isCloseOrClick = false;
			String date = MySharedPreferences.getMySharedPreferences(
					PlayerLiveActivity.this).getValue(
					"5ad_isClose_or_click_top3_study"
							+ ExamApplication.subjectParentId, "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d); // 当期日期
			if (date.equals(currentDate)) {
				isCloseOrClick = true;
			}
			boolean isCloseOrClick1 = false;
			String date1 = MySharedPreferences.getMySharedPreferences(
					PlayerLiveActivity.this).getValue(
					"5ad_isClose_or_click_top3_daka"
							+ ExamApplication.subjectParentId, "");
			if (date1.equals(currentDate)) {
				isCloseOrClick1 = true;
			}
			int preShow = MySharedPreferences.getMySharedPreferences(
					PlayerLiveActivity.this).getIntValue(
					"5pre_show" + ExamApplication.subjectParentId,
					0);
			if (study != null && daka != null) {
				if (!isCloseOrClick && !isCloseOrClick1) {
					if (preShow != 1) {
						MobclickAgent.onEvent(this, "block_live_plan_pv");
						ReportMeta.getInstence().execute(this, 4, 2, 2);
						isAdShow = true;
						isShow = true;
						adview.setAd(5, study.ConfigType, study,
								((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
						MySharedPreferences.getMySharedPreferences(
								PlayerLiveActivity.this).setIntValue(
								"5pre_show"
										+ ExamApplication.subjectParentId, 1);
					} else {
						MobclickAgent.onEvent(this, "block_live_daka_pv");
						ReportMeta.getInstence().execute(this, 4, 2, 3);
						isAdShow = true;
						isShow = true;
						adview.setAd(5, daka.ConfigType, daka,
								((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
						MySharedPreferences.getMySharedPreferences(
								PlayerLiveActivity.this).setIntValue(
								"5pre_show"
										+ ExamApplication.subjectParentId, 2);
					}
				} else if (!isCloseOrClick || !isCloseOrClick1) {
					if (!isCloseOrClick) {
						MobclickAgent.onEvent(this, "block_live_plan_pv");
						ReportMeta.getInstence().execute(this, 4, 2, 2);
						isAdShow = true;
						isShow = true;
						adview.setAd(5, study.ConfigType, study,
								((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
					}
					if (!isCloseOrClick1) {
						MobclickAgent.onEvent(this, "block_live_daka_pv");
						ReportMeta.getInstence().execute(this, 4, 2, 3);
						isAdShow = true;
						isShow = true;
						adview.setAd(5, daka.ConfigType, daka,
								((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
					}
				}
			} else {
				if (study != null && !isCloseOrClick) {
					MobclickAgent.onEvent(this, "block_live_plan_pv");
					ReportMeta.getInstence().execute(this, 4, 2, 2);
					isAdShow = true;
					isShow = true;
					adview.setAd(5, study.ConfigType, study,
							((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}
				if (daka != null && !isCloseOrClick1) {
					MobclickAgent.onEvent(this, "block_live_daka_pv");
					ReportMeta.getInstence().execute(this, 4, 2, 3);
					isAdShow = true;
					isShow = true;
					adview.setAd(5, daka.ConfigType, daka,
							((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}
			}
		}
	}

	/**
	 * Live seconds counted by TimerHandler and reported by AddLearnDuantion.
	 */
	private int mDuration;

	/**
	 * Contact dialog for the VIP consult account. The WeChat row hides when the id is empty or the
	 * text "null". The card button shares the business-card image after the WeChat check, and the
	 * add button opens showWeiXinDialog2.
	 */
	class AddWeiXinDialog2 extends Dialog {
		Activity mContent = null;

		ImageView head;//二维码
		ColorTextView addweixin;//加微信按钮
		ColorTextView mingpian;//分享名片
		ImageView close;
		TextView weixinhao;
		TextView teacherName;//老师名称
		ImageView wenxin_img;

		public AddWeiXinDialog2(Activity context, final HeadMasterInfo2 headMasterInfo) {
			super(context, R.style.AddWeiXinDialog);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.dialog_add_weixin2);
			setCanceledOnTouchOutside(true);
			mContent = context;

			close = (ImageView) findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			head = (ImageView) findViewById(R.id.head);
			wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
			weixinhao = (TextView) findViewById(R.id.weixinhao);

			teacherName = (TextView) findViewById(R.id.teacher_name);
			teacherName.setText(headMasterInfo.masterName);//获取老师的名称
			addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);
			ExamApplication.imageLoader
					.displayImage(headMasterInfo.qrCode, head, Utils.optSDcardCach);//获取二维码
			if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
				weixinhao.setVisibility(View.GONE);
				wenxin_img.setVisibility(View.GONE);
			} else {
				wenxin_img.setVisibility(View.VISIBLE);
				weixinhao.setVisibility(View.VISIBLE);
				weixinhao.setText(headMasterInfo.weChat);//获取微信号
			}

			mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
			mingpian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismiss();
					if (headMasterInfo == null) {
						MyToast.show(PlayerLiveActivity.this, "数据出错", Toast.LENGTH_LONG);
						return;
					}
					MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_share_mingpian");
					IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
					api.registerApp(Keys.APP_ID);
					boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
					if (!isPaySupported) {
						MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);

					} else {
						mMyDialog.setTextTip("正在分享图片");
						mMyDialog.show();
						Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));
					}
				}

			});
			addweixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					showWeiXinDialog2(headMasterInfo);
				}

			});

		}

	}

	/**
	 * Loads the consult contact. With MsgCode "1" and a Data object, the info is filled in and the
	 * dialog is built, but not shown, on the UI thread.
	 */
	class HeadMasterRunnable2 implements Runnable {
		String masterId;

		public HeadMasterRunnable2(String masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = getString(R.string.url_GetCourseConsultConfigWeChat);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);

				JSONObject jsonObject = new JSONObject(content);
				if ("1".equals(jsonObject.optString("MsgCode"))) {
					if (jsonObject.has("Data")) {
						mHeadMasterInfo2 = new HeadMasterInfo2();
						JSONObject object = jsonObject.getJSONObject("Data");
						mHeadMasterInfo2.subjectId = object.optInt("SubjectId");
						mHeadMasterInfo2.masterName = object
								.optString("WeChatName");
						mHeadMasterInfo2.weChat = object.optString("WeChatNum");
						mHeadMasterInfo2.qrCode = object.optString("QRCode");
						mHeadMasterInfo2.businessCard = object
								.optString("BusinessCard");
					}
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mHeadMasterInfo2 != null) {
							mAddWeiXinDialog2 = new AddWeiXinDialog2(
									PlayerLiveActivity.this, mHeadMasterInfo2);

						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private HeadMasterInfo mHeadMasterInfo1;

	/**
	 * Message 1 closes the loader, records stats, copies the WeChat id and shows the report dialog
	 * with top1's texts; its add button opens WeChat through callback(20). Message 2 shows the QR
	 * dialog. Both skip their dialogs while the activity is finishing.
	 */
	private Handler mHandler4 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(PlayerLiveActivity.this, 20, 1);
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(mHeadMasterInfo1.weChat);
				if (!PlayerLiveActivity.this.isFinishing()) {
					new AddWeiXinReportDialog(PlayerLiveActivity.this, mHeadMasterInfo1,
							((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle,
							((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton, 20, new AddWeiXinReportDialog.Listener() {

						@Override
						public void onAddWeiXin() {
							callback(20);
						}
					});
				}
				break;
			case 2:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				if (!PlayerLiveActivity.this.isFinishing()) {
					new HeadMasterQrCodeDialog(PlayerLiveActivity.this).show();
				}
				break;
			}
		}
	};

	private HeadMasterInfo2 mHeadMasterInfo2;

	/**
	 * Loads a contact by id for the banner. A non-empty name other than "null" sends message 1;
	 * anything else, including failures and non-JSON replies, sends 2.
	 */
	class HeadMasterRunnable1 implements Runnable {
		int masterId;

		public HeadMasterRunnable1(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetHeadMaster),
					masterId + "");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);

				mHeadMasterInfo1 = HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);
				if (mHeadMasterInfo1 != null) {
					if (!"null".equals(mHeadMasterInfo1.masterName)
							&& !TextUtils.isEmpty(mHeadMasterInfo1.masterName)) {
						mHandler4.sendEmptyMessage(1);
					} else {
						mHandler4.sendEmptyMessage(2);
					}
				} else {
					mHandler4.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler4.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Non-push: stores mHeadMasterInfo and, on the UI thread, either shows the icon and builds
	 * both dialogs (the landscape one as a right-side panel) or hides the icon. Push: shows a new
	 * landscape dialog at once and leaves mHeadMasterInfo unchanged.
	 */
	class HeadMasterRunnableFull implements Runnable {
	    boolean bPushRunnable;
		String masterId;

		public HeadMasterRunnableFull(boolean bPushrunnable,String masterId) {
		    bPushRunnable = bPushrunnable;
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster),
					masterId + "");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
	            if (!bPushRunnable){
	            mHeadMasterInfo = HeadMasterParser.parse(content);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
							if (mChatFragment != null) {
								mChatFragment.showTongZhi(mHeadMasterInfo);
							}
							//设置微信图标可见
							mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
							
							mAddWeiXinDialog = new AddWeiXinDialog(PlayerLiveActivity.this, mHeadMasterInfo);
							mAddWeiXinDialogFull = new AddWeiXinDialogFull(PlayerLiveActivity.this, mHeadMasterInfo);
							Window window = mAddWeiXinDialogFull.getWindow();// 得到对话框的窗口
							window.getDecorView().setPadding(0, 0, 0, 0);
							android.view.WindowManager.LayoutParams lp = window.getAttributes();
							lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
							lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
							lp.gravity = Gravity.RIGHT;
							window.setAttributes(lp);
							window.setWindowAnimations(R.style.AnimRight);
						} else {
							mAddWeiXinIconBtn.setVisibility(View.GONE);
							if (mChatFragment != null) {
								mChatFragment.hidenTongzhi(mHeadMasterInfo);
							}
						}
					}
				});
	            }
	            else{
	            	final HeadMasterInfo headMasterInfo = HeadMasterParser.parse(content);
					   runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AddWeiXinDialogFull autoDialog = new AddWeiXinDialogFull(PlayerLiveActivity.this, headMasterInfo);
							Window window = autoDialog.getWindow();// 得到对话框的窗口
							window.getDecorView().setPadding(0, 0, 0, 0);
							android.view.WindowManager.LayoutParams lp = window.getAttributes();
							lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
							lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
							lp.gravity = Gravity.RIGHT;
							window.setAttributes(lp);
							window.setWindowAnimations(R.style.AnimRight);
							autoDialog.show();
						}
					});
	            	
	            	
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Portrait contact dialog. In WeChat mode (0) the WeChat and QQ rows show when their values
     * are present; in the other mode the first row shows the WeChat field with a QQ icon and the
     * QQ row hides. The card button shares through WeChat or QQ after checking the app, and the
     * add button records stats and opens showWeiXinDialog.
     */
    class AddWeiXinDialog extends Dialog{
        Activity mContent;
        ImageView close;
        CircleImageView head;
        ImageView wenxin_img;
        ImageView qq_img;
        TextView teacherName;
        TextView weixinhao;
        TextView qqhao;
        ColorTextView addweixin;
        ColorTextView mingpian;

        public AddWeiXinDialog(final Activity context, final HeadMasterInfo headMasterInfo) {
            super(context, R.style.AddWeiXinDialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.dialog_add_weixin);
            this.setCanceledOnTouchOutside(true);
            this.mContent = context;

            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AddWeiXinDialog.this.dismiss();
                }
            });

            head = (CircleImageView) findViewById(R.id.head);
            wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
            qq_img = (ImageView) findViewById(R.id.qqhao_img);
            teacherName = (TextView) findViewById(R.id.teacher_name);
            teacherName.setText(headMasterInfo.masterName);
            weixinhao = (TextView) findViewById(R.id.weixinhao);
            qqhao = (TextView) findViewById(R.id.qqhao);
            addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);


            if (headMasterInfo.QQOrWeChat == 0) {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.wexin_tip);
                if(TextUtils.isEmpty(headMasterInfo.weChat)||"null".equals(headMasterInfo.weChat)){
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                }else{
                    weixinhao.setVisibility(View.VISIBLE);
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setImageResource(R.drawable.qq_tip);
                if(TextUtils.isEmpty(headMasterInfo.qq)||"null".equals(headMasterInfo.qq)){
                    qq_img.setVisibility(View.GONE);
                    qqhao.setVisibility(View.GONE);
                }else{
                    qq_img.setVisibility(View.VISIBLE);
                    qqhao.setVisibility(View.VISIBLE);
                    qqhao.setText(headMasterInfo.qq);
                }
                addweixin.setText("加微信");
            } else {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.vip_detail_qq);
                if(TextUtils.isEmpty(headMasterInfo.weChat)||"null".equals(headMasterInfo.weChat)){
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                }else{
                    weixinhao.setVisibility(View.VISIBLE);
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setVisibility(View.GONE);
                qqhao.setVisibility(View.GONE);
                addweixin.setText("加QQ群");
            }

            mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);

            mingpian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog.this.dismiss();
                    if (headMasterInfo == null) {
                        MyToast.show(PlayerLiveActivity.this, "数据出错", Toast.LENGTH_LONG);
                    } else {
                        if (headMasterInfo.QQOrWeChat == 0) { //微信
                            /*查看名片*/
                            MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_share_mingpian");
                            IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                            api.registerApp(Keys.APP_ID);
                            boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                            if(!isPaySupported){
                                MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                                return;
                            }
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));

                        } else {
                            if (!Utils.isQQClientAvailable(PlayerLiveActivity.this)) { //qq
                                MyToast.show(PlayerLiveActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                                return;
                            }
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQQimage(headMasterInfo.businessCard, headMasterInfo.masterName));
                        }
                    }


                }
            });

            addweixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog.this.dismiss();
                    WeChatStatisticsUtils.getInstence().execute(PlayerLiveActivity.this, 9, 2);
                    showWeiXinDialog(headMasterInfo);
                }
            });
        }
    }

    /**
     * Landscape twin of AddWeiXinDialog with its own style and layout; its add button skips the
     * stats call.
     */
    class AddWeiXinDialogFull extends Dialog{
        Activity mContent;
        ImageView close;
        CircleImageView head;
        ImageView wenxin_img;
        ImageView qq_img;
        TextView teacherName;
        TextView weixinhao;
        TextView qqhao;
        ColorTextView addweixin;
        ColorTextView mingpian;

        public AddWeiXinDialogFull(final Activity context, final HeadMasterInfo headMasterInfo) {
            super(context, R.style.AddWeiXinDialogFull);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.dialog_add_weixin_full);
            this.setCanceledOnTouchOutside(true);
            this.mContent = context;

            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AddWeiXinDialogFull.this.dismiss();
                }
            });

            head = (CircleImageView) findViewById(R.id.head);
            ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head,Utils.optSDcardCach);
            wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
            qq_img = (ImageView) findViewById(R.id.qqhao_img);
            teacherName = (TextView) findViewById(R.id.teacher_name);
            teacherName.setText(headMasterInfo.masterName);
            weixinhao = (TextView) findViewById(R.id.weixinhao);
            qqhao = (TextView) findViewById(R.id.qqhao);
            addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);

            if(headMasterInfo.QQOrWeChat == 0) { //微信
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.wexin_tip);
                if(TextUtils.isEmpty(headMasterInfo.weChat)||"null".equals(headMasterInfo.weChat)){
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                }else{
                    weixinhao.setVisibility(View.VISIBLE);
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setImageResource(R.drawable.qq_tip);
                if(TextUtils.isEmpty(headMasterInfo.qq)||"null".equals(headMasterInfo.qq)){
                    qq_img.setVisibility(View.GONE);
                    qqhao.setVisibility(View.GONE);
                }else{
                    qq_img.setVisibility(View.VISIBLE);
                    qqhao.setVisibility(View.VISIBLE);
                    qqhao.setText(headMasterInfo.qq);
                }
                addweixin.setText("加微信");
            }
            else {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.vip_detail_qq);
                if(TextUtils.isEmpty(headMasterInfo.weChat)||"null".equals(headMasterInfo.weChat)){
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                }else{
                    weixinhao.setVisibility(View.VISIBLE);
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setVisibility(View.GONE);
                qqhao.setVisibility(View.GONE);
                addweixin.setText("加QQ群");
            }

            mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
            mingpian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialogFull.this.dismiss();
                    if (headMasterInfo == null) {
                        MyToast.show(PlayerLiveActivity.this, "数据出错", Toast.LENGTH_LONG);
                    } else {

                        if (headMasterInfo.QQOrWeChat == 0) { //微信
                            /*查看名片*/
                            MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_share_mingpian");
                            IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                            api.registerApp(Keys.APP_ID);
                            boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                            if(!isPaySupported){
                                MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                                return;
                            }
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));

                        } else { //qq
                            if (!Utils.isQQClientAvailable(PlayerLiveActivity.this)) {
                                MyToast.show(PlayerLiveActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                                return;
                            }
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQQimage(headMasterInfo.businessCard, headMasterInfo.masterName));
                        }
                    }


                }
            });

            addweixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddWeiXinDialogFull.this.dismiss();
                    showWeiXinDialog(headMasterInfo);
                }
            });
        }
    }

    /**
     * Loads the class contact with master type "13". Non-push: stores mHeadMasterInfo, closes the
     * loader, then either copies the WeChat id and shows the chapter dialog, whose add button
     * opens WeChat through callback(9), or shows the QR dialog. Push: shows a new AddWeiXinDialog.
     * Any failure closes the loader and shows the QR dialog.
     */
    class HeadMasterRunnable implements Runnable {
        boolean bPushRunnable;
        String masterId;

        public HeadMasterRunnable(boolean bPushRunnable, String masterId) {
            this.bPushRunnable = bPushRunnable;
            this.masterId = masterId;
        }

        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "13");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                if (!bPushRunnable) {
                    mHeadMasterInfo = HeadMasterParser.parse(content);
                    runOnUiThread(new Runnable() {

                        public void run() {
                            if (mMyDialog != null)
                                mMyDialog.dismiss();
                            if (null != mHeadMasterInfo && mHeadMasterInfo.masterId != 0) {

                                if (mChatFragment != null) {
                                    mChatFragment.showTongZhi(mHeadMasterInfo);
                                }

                                WeChatStatisticsUtils.getInstence().execute(PlayerLiveActivity.this, 9, 1);

                                //写入剪切板
                                Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(mHeadMasterInfo.weChat);
                                new AddWeiXinChapterDialog(PlayerLiveActivity.this, mHeadMasterInfo, 9, new AddWeiXinChapterDialog.Listener() {
                                    @Override
                                    public void onAddWeiXin() {
                                        callback(9);
                                    }
                                });
                            }else {

                                if (mChatFragment != null) {
                                    mChatFragment.hidenTongzhi(mHeadMasterInfo);
                                }

                                new HeadMasterQrCodeDialog(PlayerLiveActivity.this).show();
                            }
                        }
                    });
                } else {
                    final HeadMasterInfo headMasterInfo = HeadMasterParser.parse(content);
                    runOnUiThread(new Runnable() {

                        public void run() {
                            AddWeiXinDialog addWeiXinDialog = new AddWeiXinDialog(PlayerLiveActivity.this, headMasterInfo);
                            addWeiXinDialog.show();
                        }
                    });
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (mMyDialog != null)
                            mMyDialog.dismiss();

                        if (mChatFragment != null) {
                            mChatFragment.hidenTongzhi(mHeadMasterInfo);
                        }

                        new HeadMasterQrCodeDialog(PlayerLiveActivity.this).show();
                    }
                });

            }

        }
    }

    /**
     * Shares the card to QQ by its URL; the download only fills bm, which is recycled afterwards.
     */
    class ShareQQimage implements Runnable {
        String QCStrurl;
        String teacherName;

        public ShareQQimage(String QCStrurl, String teacherName) {
            this.QCStrurl = QCStrurl;
            this.teacherName = teacherName;
        }

        public void run() {
            getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {
                public void run() {
                    mMyDialog.dismiss();
                    ShareUtils.SheraToQQ(PlayerLiveActivity.this, "加QQ群", teacherName + "QQ群", QCStrurl, QCStrurl);
                    if (bm != null) {
                        bm.recycle();
                        bm = null;
                    }
                }
            });
        }
    }

    /*购买成功提示*/
    class BuySuccessDialog extends Dialog implements android.view.View.OnClickListener   {

        /**
         * Generic success dialog; both buttons only close it.
         */
        TextView tv_buy_msg ;

        public BuySuccessDialog(Context context,int theme) {
            super(context,theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_success);
            setCanceledOnTouchOutside(false);

            findViewById(R.id.im_close).setOnClickListener(this);
            findViewById(R.id.btn_go_live).setOnClickListener(this);

            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            tv_buy_msg.setText("恭喜您成功"+mBuySuccess);

            TextView tv_go_live = (TextView) findViewById(R.id.btn_go_live);
            tv_go_live.setText("继续听课");

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_close:
                    dismiss();
                    break;

                case R.id.btn_go_live:

                    dismiss();

                    break;
            }
        }

    }

    /**
     * Effect loop, running about every 100 ms until mIsRunning is false. When the wait queue holds
     * exactly two gifts, or the last one taken matched the next, it takes from that queue as a
     * priority gift; flag keeps a combo draining, so two waiting gifts with the same user and gift
     * id go out one after the other. Otherwise it takes a new socket gift, then a waiting one, and
     * either way that gift leaves this branch with preflag false.
     */
    class GiftRunnable implements Runnable{

        @Override
        public void run() {
            while (mIsRunning){
                try {
                    GiftInfo giftInfo = null;
                    if(mLinkedList.size() == 2 || flag ){
                        giftInfo = mLinkedList.poll();
                        flag = false;
                        giftInfo.preflag = true;
                        GiftInfo temp_info = mLinkedList.peek();
                        if(temp_info != null){
                            if(( giftInfo.UserId == temp_info.UserId ) && (giftInfo.GiftId == temp_info.GiftId)  ){
                                flag = true;
                            }
                        }
                    }else {
                        giftInfo = mLinkedListALl.poll();
                        if(giftInfo == null){
                            giftInfo = mLinkedList.poll();
                            if(giftInfo == null){
                                Thread.sleep(100);
                                continue;
                            }
                            giftInfo.preflag = true;
                        }
                        giftInfo.preflag = false;
                    }
                    Log.e("giftInfo", "giftInfo : " + giftInfo.toString());
                    showGiftEffect(giftInfo);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ExpressInfo mExpressInfo = null;

    interface HANDlER {
        int USERINCREASE = 1;
        int USERDECREASE = 2;
        int USERUPDATE = 3;
        int SUCCESSJOIN = 4;
        int SUCCESSLEAVE = 5;
        int CACHING = 6;
        int CACHING_END = 7;
        int RECONNECTING = 8;
    }

    /**
     * 获取购买课程的快递信息
     */
    class ExpressInfoRunnable implements Runnable {

        /**
         * flag 0 uses the single-course URL and 1 the bulk one. S == 1 fills mExpressInfo and
         * shows the matching dialog on the UI thread; other replies and errors pass null to
         * reFreshExpressInfoDilog.
         */
        int flag = 0;

        public ExpressInfoRunnable(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            String url = "";
            if (flag == 0) {//获取实体物品地址
                url = String.format(getString(R.string.url_GetWebCastExpressInfo), courseId + "");
            } else {//批量购买实体物品地址
                url = String.format(getString(R.string.url_GetExpressInfoForBulkBuy), courseId + "");
            }
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);

                if (jsonObject.optInt("S") == 1) {
                    //返回状态为1
                    mExpressInfo = new ExpressInfo();
                    mExpressInfo.NeedExpress = jsonObject.optInt("NeedExpress");
                    JSONObject jSONexpressInfo = jsonObject.optJSONObject("ExpressInfo");
                    mExpressInfo.AddressDetail = jSONexpressInfo.optString("AddressDetail");
                    mExpressInfo.ReceiveUserName = jSONexpressInfo.optString("ReceiveUserName");
                    mExpressInfo.ReceiveUserTel = jSONexpressInfo.optString("ReceiveUserTel");
                    mExpressInfo.OrderNo = jSONexpressInfo.optString("OrderNo");

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            reFreshExpressInfoDilog(mExpressInfo);
                        }
                    });


                } else {//状态不为1
                    reFreshExpressInfoDilog(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        reFreshExpressInfoDilog(null);
                    }
                });

            }

        }

    }

    /**
     * 填写的地址保存在服务器的保存
     */
    class AddExpressRunnable implements Runnable {

        /**
         * Posts the account's saved address and phone, plus the order number when one is known.
         * The reply is read, and any failure is ignored.
         */
        @Override
        public void run() {
            String url = getAddExpressURL();
            try {
                List<HashMap<String, String>> listPost = new ArrayList<>();
                HashMap<String, String> map1 = new HashMap<>();
                HashMap<String, String> map2 = new HashMap<>();
                HashMap<String, String> map3 = new HashMap<>();
                HashMap<String, String> map4 = new HashMap<>();
                HashMap<String, String> map5 = new HashMap<>();
                HashMap<String, String> map6 = new HashMap<>();

                map1.put("key", "ReceiveUserTel");
                map1.put("value", ExamApplication.getAccountInfo().ReceiveUserTel);
                map2.put("key", "ReceiveUserName");
                map2.put("value", ExamApplication.getAccountInfo().ReceiveUserName);

                map3.put("key", "ProviceId");
                map3.put("value", ExamApplication.getAccountInfo().ProviceId + "");
                map4.put("key", "CityId");
                map4.put("value", ExamApplication.getAccountInfo().CityId + "");
                map5.put("key", "AddressDetail");
                map5.put("value", ExamApplication.getAccountInfo().AddressDetail);
                if (mExpressInfo != null) {
                    map6.put("key", "OrderNo");
                    map6.put("value", mExpressInfo.OrderNo);
                }
                listPost.add(map1);
                listPost.add(map2);
                listPost.add(map3);
                listPost.add(map4);
                listPost.add(map5);
                listPost.add(map6);
                String result = HttpUtil.post(url, listPost);
                JSONObject jobj = new JSONObject(result);
                jobj.getInt("S");
                jobj.getString("Msg");


            } catch (Exception e) {
            }
        }


        /**
         * 保存用户邮寄地址的接口地址
         *
         * @return
         */
        private String getAddExpressURL() {
            String url = String.format(getString(R.string.url_save_mail_address));
            return url;
        }

    }

    /**
     * 显示购买成功的界面，并且有根据填写的地址进行跳转
     */
    class BuySuccess1Dialog extends Dialog implements View.OnClickListener {

        /**
         * Success dialog: with isGoStudy true the button only closes it; with false it opens the
         * address form with the order number.
         */
        TextView btn_go_live;
        TextView tv_buy_msg;
        boolean isGoStudy = false;

        public BuySuccess1Dialog(Context context, int theme, boolean isGoStudy) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_success);
            setCanceledOnTouchOutside(false);
            btn_go_live = (TextView) findViewById(R.id.btn_go_live);
            findViewById(R.id.im_close).setOnClickListener(this);
            btn_go_live.setOnClickListener(this);
            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            this.isGoStudy = isGoStudy;
            tv_buy_msg.setText("恭喜你成功购买" + "\"" + courseName + "\"");

            if (isGoStudy) {
                btn_go_live.setText("继续听课");
            } else {
                btn_go_live.setText("填写邮寄地址");
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.im_close:
                    dismiss();
                    break;

                case R.id.btn_go_live:
                    if (!isGoStudy) {//跳转的填写的界面
                        Intent mailAddress = new Intent(PlayerLiveActivity.this, MailAddressActivity.class);
                        mailAddress.putExtra("OrderNo", mExpressInfo.OrderNo);
                        startActivity(mailAddress);
                    }
                    dismiss();
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * 显示购买成功的界面，并且显示购买物品快递的信息
     */
    class BuySuccessAdressDialog extends Dialog implements View.OnClickListener {

        /**
         * Success dialog that shows the shipping address. The address row opens the form with
         * request 546, after which refreshDialogMsg copies the non-empty account fields. The main
         * button saves the address in the background and closes the dialog.
         */
        TextView btn_go_live;
        TextView tv_buy_msg;
        TextView tv_dialog_address;
        TextView tv_dialog_phone;
        TextView tv_dialog_per;
        RelativeLayout re_go_address;

        public BuySuccessAdressDialog(Context context, int theme, ExpressInfo expressInfo) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_mail);
            setCanceledOnTouchOutside(false);
            btn_go_live = (TextView) findViewById(R.id.btn_go_live);
            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            tv_dialog_per = (TextView) findViewById(R.id.tv_dialog_per);
            tv_dialog_address = (TextView) findViewById(R.id.tv_dialog_address);
            tv_dialog_phone = (TextView) findViewById(R.id.tv_dialog_phone);
            re_go_address = (RelativeLayout) findViewById(R.id.re_go_address);
            btn_go_live.setOnClickListener(this);
            re_go_address.setOnClickListener(this);
            tv_buy_msg.setText("恭喜你成功购买" + "\"" + courseName + "\"");
            tv_dialog_per.setText(expressInfo.ReceiveUserName);
            tv_dialog_address.setText(expressInfo.AddressDetail);
            tv_dialog_phone.setText(expressInfo.ReceiveUserTel);
        }


        public void refreshDialogMsg() {

            if (!"".equals(ExamApplication.getAccountInfo().AddressDetail)) {
                tv_dialog_address.setText(ExamApplication.getAccountInfo().AddressDetail);
            }
            if (!"".equals(ExamApplication.getAccountInfo().ReceiveUserName)) {
                tv_dialog_per.setText(ExamApplication.getAccountInfo().ReceiveUserName);
            }

            if (!"".equals(ExamApplication.getAccountInfo().ReceiveUserTel)) {
                tv_dialog_phone.setText(ExamApplication.getAccountInfo().ReceiveUserTel);
            }
        }


        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.re_go_address://跳转的地址的修改界面
                    Intent mailAddress = new Intent(PlayerLiveActivity.this, MailAddressActivity.class);
                    startActivityForResult(mailAddress, 546);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    break;

                case R.id.btn_go_live:
                    Utils.executeTask(new AddExpressRunnable());
                    Toast.makeText(PlayerLiveActivity.this, "邮寄地址保存成功", Toast.LENGTH_LONG).show();
                    dismiss();
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Loads the gift list and pushes it to both panels on the UI thread.
     */
    class GiftPanelInfoRunnable implements Runnable {
        @Override
        public void run() {
            String strGiftPanelInfo = getString(R.string.url_LiveCourseGift);
            try {
                HttpDownload httpDownload = new HttpDownload(strGiftPanelInfo);
                final List<GiftPanelInfo> giftPanelInfos = GiftPanelParse.parser(httpDownload.getContent());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGiftPanelView.notifyRefresh(giftPanelInfos);
                        mGiftPanelViewTran.notifyRefresh(giftPanelInfos);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the follow state, course notice state and count; with MsgCode 1 the header is updated
     * on the UI thread.
     */
    class NoticeStateRunnable implements Runnable {
        @Override
        public void run() {
            String strNoticeState = String.format(getString(R.string.url_TeacherNotice_NoticeState), ExamApplication.getAccountInfo().userId + "", ExamApplication.TeacherId, ExamApplication.CourseType + "");
            Log.v("NoticeState", "strNoticeState = " + strNoticeState);
            try {
                HttpDownload httpDownload = new HttpDownload(strNoticeState);
                String httpContent = httpDownload.getContent();
                Log.v("NoticeState :: ", "httpContent = " + httpContent);
                JSONObject jsonObject = new JSONObject(httpContent);
                if (jsonObject.optInt("MsgCode") == 1) {
                    mNoticeState = jsonObject.optInt("NoticeState");
                    mCourseNoticeState = jsonObject.optInt("CourseNoticeState");
                    mNoticeUserNum = jsonObject.optInt("NoticeUserNum");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_guanzhu.setText(mNoticeUserNum + "人");
                            if (mNoticeState == 0) {
                                tv_guanzhu_tip.setText("关注");
                                im_guanzhu_tip.setVisibility(View.VISIBLE);
                                lin_guanzhu.setBackgroundResource(R.attr.new_wenzi_cheng);
                            } else {
                                tv_guanzhu_tip.setText("已关注");
                                im_guanzhu_tip.setVisibility(View.GONE);
                                lin_guanzhu.setBackgroundResource(R.attr.new_wenzi_qian);
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Roll-call dialog. Any dismissal cancels the auto-close (106), and the sign button
     * acknowledges the roll call.
     */
    class SignDialog extends Dialog {
        Activity content;

        public SignDialog(Activity context) {
            super(context, R.style.MyDialogStyleBottom1);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.view_sign_dialog);
            setCanceledOnTouchOutside(false);
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHandler.removeMessages(106);
                }
            });
            content = context;
            findViewById(R.id.text_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeMessages(106);
                    MyToast.show(content, "签到成功", Toast.LENGTH_SHORT);
                    rtSdk.roomRollcallAck(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean ok, int code, String info) {
                        }
                    });
                    dismiss();
                }
            });
        }
    }

    /**
     * Lottery dialog. begin shows the running animation; end stops it, lists the winners and, once
     * self is known, says whether self's name is among the "\r\n"-separated names.
     */
    class LotteryDialog extends Dialog {
        ImageView ivLottery;
        private AnimationDrawable animDrawable;
        TextView mTving;
        ImageView mImClose;
        TextView mTvTag;
        TextView mTvTag1;
        TextView mTvTag2;
        Button mBtnCancel;
        Activity content;

        public LotteryDialog(Activity context) {
            super(context, R.style.MyDialogStyleBottom1);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.view_lottery_dialog);
            setCanceledOnTouchOutside(false);
            ivLottery = (ImageView) findViewById(R.id.iv_vote);
            animDrawable = (AnimationDrawable) ivLottery.getBackground();
            mTving = (TextView) findViewById(R.id.tving);
            mTvTag = (TextView) findViewById(R.id.tv_tag);
            mTvTag1 = (TextView) findViewById(R.id.tv_tag1);
            mTvTag2 = (TextView) findViewById(R.id.tv_list);
            mTvTag.getPaint().setFakeBoldText(true);
            mTvTag1.getPaint().setFakeBoldText(true);
            mBtnCancel = (Button) findViewById(R.id.btn_close);
            mImClose = (ImageView) findViewById(R.id.im_close);
            mTvTag2.setMovementMethod(new ScrollingMovementMethod());
            mImClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            content = context;
        }

        public void begin() {
            ivLottery.setVisibility(View.VISIBLE);
            mTving.setVisibility(View.VISIBLE);
            mImClose.setVisibility(View.GONE);
            mTvTag.setVisibility(View.GONE);
            mTvTag1.setVisibility(View.GONE);
            mTvTag2.setVisibility(View.GONE);
            animDrawable.start();
        }

        public void end(String winners) {
            animDrawable.stop();
            ivLottery.setVisibility(View.GONE);
            mTving.setVisibility(View.GONE);
            mImClose.setVisibility(View.VISIBLE);
            mTvTag.setVisibility(View.VISIBLE);
            mTvTag1.setVisibility(View.VISIBLE);
            mTvTag2.setVisibility(View.VISIBLE);
            mTvTag2.setText(winners);
            // Exact name match: for example, "n1\r\nn2" matches only a user named n1 or n2.
            List<String> asList = Arrays.asList(winners.split("\r\n"));
            if (self != null) {
                if (asList.contains(self.getName())) {
                    mTvTag1.setText("恭喜您，中奖了！");
                    mTvTag1.setTextColor(Color.parseColor("#da5744"));
                } else {
                    mTvTag1.setText("很遗憾，您没有中奖");
                    mTvTag1.setTextColor(Color.parseColor("#666666"));
                }
            }
        }
    }
}
