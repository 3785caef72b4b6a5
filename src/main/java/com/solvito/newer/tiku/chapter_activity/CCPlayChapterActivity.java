package com.solvito.newer.tiku.chapter_activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapterFull;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.chapter_fragment.JiangyiFragment;
import com.solvito.newer.tiku.chapter_fragment.LianxiFragment;
import com.solvito.newer.tiku.chapter_fragment.PingjiaFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog2;
import com.solvito.newer.tiku.tools.TU_StudyDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.live.vod.CCVod1Fragment;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.VipToastMewView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.wantiku.R;
import java.io.File;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import java.io.IOException;
import org.greenrobot.eventbus.EventBus;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapter;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import java.text.DecimalFormat;
import android.content.pm.ActivityInfo;
import android.text.Html;
import android.view.KeyEvent;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.view.MyToast;
import android.Manifest;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.solvito.tiku.util.XNConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.ComponentName;
import android.text.TextUtils;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.OfflinePlayerInfo;
import com.solvito.tiku.db.VedioTime;
import org.json.JSONObject;
import android.content.res.Configuration;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoChapterDialog;
import com.solvito.tiku.json.HeadMasterParser;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.net.NetworkInfo;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import com.solvito.newer.tiku.tools.AddWeiXinChapterDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.ShareUtils;

// Chapter video player screen.
public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    /**
     * Codes SuperDistributeRunnable uses for the ad config: 1 after hashMap is parsed, 2 on any
     * exception. mSuperHandler switches on the same literal values and has no case for 2.
     */
    private static final int Super_Success = 1;
    private static final int Super_Failed = 2;

	/**
	 * 0x111 is 273 and 0x222 is 546, the codes StandardReportRunnable sends to handler. Only
	 * Success has a case there, so a failed chapter-tree fetch leaves the list as it was.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
    
	private final int INIT_NUM = 0;
    
	private final int INTI_HEIGHT_NUM = 50;
    
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
    
    private int screenWidth,screenHeight;
    
    private DisplayMetrics dm;

    private ListView mMyListView, mXuanke2ListView;

    private VodAdapter mOnLineLiveAdapter;

    private ColorTextView mTvXuankeButtom, mTvLianxiButton, mTvJiangyiButtom, mTvPingjiaButtom;

    private MyDialog mMyDialog;

    private TextView videoDuration,playDuration;
    
    private ImageView mVolumeIcon,mSpeedIcon,mImPlay,mImPlaySize,mImPlayStart,mImPlayNext;
    
    private boolean isLocalPlay=false;

	private CheckedTextView mCheckedTitle,mCheckedLeft;
	
	private RelativeLayout empty, mBrightnessLayout ,mSpeedLayout , mVolumeLayout;
	
	private ColorRelativeLayout webView_layout,xuanke_layout, xuanke_layout2;

	/**
	 * Runs timerTask once per second from onCreate; cancelled and set to null in onDestroy.
	 */
	private Timer timer = new Timer();

	/**
	 * Return value of the drag listener on im_xiaoneng_zhixun: true after an ACTION_MOVE that
	 * changed the position, false after one that did not. ACTION_DOWN and ACTION_UP keep whatever
	 * the last move set.
	 */
	private boolean falg =false;

	private String imageTeacherPortrait;

	private TextView mTeacherGroupName, mVipTeacherName,
			mVipTeacherDesc;

	private ImageView mImageTeacherPortrait;

	private TextView mEmptyDip;
    
	private int currentVolume;
    private int maxVolume;

    private View mRlTitle;

    private RelativeLayout mRlVideo, playerBottomLayout;

    private ColorButton mBtnXuanke, mBtnLianxi, mBtnJiangyi, mBtnPingjia;
    
    private LinearLayout mNetWorkErro;
    
    private ChapterInnerVedioFragment mXuankeFragment;
    
    private LianxiFragment mLianxiFragment;
    
    private JiangyiFragment mJiangyiFragment;
    
    private PingjiaFragment mPingjiaFragment;
    
    /**
     * True while screenToBig's landscape layout is active. It decides what the back key and the
     * title's back arrow do, and mSuperHandler skips both ads while it is set.
     */
    private boolean BscreenBig = false;
    
    /**
     * Selected tab and pager page: 0 Jiangyi, 1 Lianxi, 2 the Xuanke or CCVod1 page, 3 Pingjia.
     * setMode reads this field, so it must be set before doChange runs.
     */
    private int currentTag=0;
    
    /**
     * Pages served by MyPagerAdapter; filled once in initData.
     */
    private ArrayList<Fragment> list=null;
    
	/**
	 * Main-thread side of the ad flow. Message 1 arrives after hashMap is parsed and arms timer1
	 * to run task1 after top1's AfterBegin minutes; task1 then sends 3 for showAd. Message 4 comes
	 * from playerHandler near the end of the video and leads to showAd2. Both are skipped while
	 * fullscreen.
	 */
	Handler mSuperHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (hashMap.containsKey("top1")) {
					if (((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0) {
						if (timer1 != null) {
							int min = ((ArrayList<Ad2Info>) hashMap
									.get("top1")).get(0).AfterBegin;// 初始分钟
							// AfterBegin is in minutes: 2 gives 2 * 60 * 1000 = 120000 ms, counted
							// from when the config arrived, not from when playback started.
							int another = min * 60 * 1000;// 转换毫秒

							// task1 is one TimerTask, and a TimerTask can be scheduled only once;
							// a second schedule of the same task throws IllegalStateException.
							timer1.schedule(task1, another);
						}
					}

				}
				break;
			case 3:
				if (!BscreenBig)
					showAd();
				break;
			case 4:
				if (!BscreenBig)
					showAd2();
				break;
			default:
				break;
			}

		}

	};
    
    private CCVod1Fragment mCCVod1Fragment;
    
    /**
     * Index into mDownloadInfoList of the current item. Callers set it to the target index minus
     * one and then call getNextDownlaodInfo or palyNext, which increment it before reading.
     */
    private int mPlayPostion;
    
    private MyLoadingDialog mMyLoadingDialog, mMyLoadingDialog1;
    
    private ProgressBar mProgressBar1,mProgressBar2,mProgressBar3,mProgressWaiting;
    
    private DownloadInfo mCurrentDownnloadInfo;
    
    /**
     * Replaced by the intent's list in initMember; XuanKeReceiver later clears and refills this
     * list in place.
     */
    private ArrayList<DownloadInfo> mDownloadInfoList=new ArrayList<DownloadInfo>();
    
    private TextView mQipao;
    
    private MyReceiver mReceiver;
    
    private String GetTime;

	private int UserId;

	private int VipCouponUserRecordId;

	private int ExpireCountdownSecond;

	private String CouponTypeName;

	private String CouponTitle;

	private String ExpireEndTimeTitle;

	private String ExpireBeginTimeTitle;

	private int CouponType;

	private int CouponVipLevel;

	private int CouponPrice;

	private int MinPayPrice;

	private int UserVipExpireDays;

	/**
	 * Set once the end-of-video ad message has gone out, so playerHandler, which runs every
	 * second, sends message 4 only once per activity.
	 */
	private boolean isAdShow_ad2;

	/**
	 * In trial mode onPrepared skips the resume seek while this is true and then clears it, so the
	 * first preparation starts at 0; the trial-end dialogs' reSee sets it true again before
	 * rewinding.
	 */
	private boolean isFirstShiTing = true;

	/**
	 * Handles HeadMasterRunnable1's result on the main thread. Case 1 copies the fetched WeChat id
	 * to the clipboard and shows AddWeiXinReportDialog with top1's toast texts, whose add action
	 * goes through callback(19); case 2, used for every failure, shows the QR-code dialog.
	 */
	private Handler mHandler2 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(CCPlayChapterActivity.this, 19, 1);
				
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				
				
				// mHeadMasterInfo1 was replaced on the worker thread just before message 1 was
				// sent, so it holds the record just fetched.
				cm.setText(mHeadMasterInfo1.weChat);
				if(!CCPlayChapterActivity.this.isFinishing())
				{
					// This path starts from the top1 ad's addWeixin callback, so top1 had an entry
					// when that ad was set up.
					new AddWeiXinReportDialog(CCPlayChapterActivity.this, mHeadMasterInfo1, 
							((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle,
							((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton,19,new AddWeiXinReportDialog.Listener() {
						
						@Override
						public void onAddWeiXin() {
							
							callback(19);
						}
					});
				}
			
				break;
			case 2:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				if (!CCPlayChapterActivity.this.isFinishing()) {
					new HeadMasterQrCodeDialog(CCPlayChapterActivity.this).show();
				}

				break;
			}

		};
	};

	/**
	 * Set by the MemberEventBusMsg of type 103; once true, back() finishes without trying coupons
	 * or the guide dialog.
	 */
	private boolean isClickBuy;

	/**
	 * Set by GetUserVipCoupon or AcceptUserVipCoupon when the server answers S == 1 with a Data
	 * object; back() uses it to choose between back2 and requesting a coupon.
	 */
	private boolean isHasVipCoupon;

	/**
	 * Receives 1 or 2 from GetUserVipCoupon and does nothing with them; the coupon fields and
	 * isHasVipCoupon that the worker sets are what back() later reads.
	 */
	private Handler mGetUserVipCouponHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Set before AcceptUserVipCoupon starts, so a later back press, during or after the request,
	 * finishes instead of asking again.
	 */
	private boolean isAcceptUserVipCoupon;

	/**
	 * Case 1 shows VipShengJiDialog with the coupon prices and dates just parsed; its back
	 * callback opens MemberActivityNew at the level that grants privilege 19. Case 2, sent for no
	 * coupon or any error, continues to back2.
	 */
	private Handler mAcceptUserVipCouponHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new VipShengJiDialog(CCPlayChapterActivity.this, MinPayPrice,
						CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, 4,
						new VipShengJiDialog.Listener() {

							@Override
							public void back() {
								Intent intent = new Intent(CCPlayChapterActivity.this, MemberActivityNew.class);
								intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
								intent.putExtra("current4_price_p_flag", 3);
								intent.putExtra("source", 38);
								startActivity(intent);
							}
						}).show();
				break;
			case 2:
				back2();
				break;
			default:
				break;
			}
		}
	};

	private String HeadMasterSubjectParentName;
    
    private VipToastMewView mVipToastView;
    
    private Bitmap bm;
    
    /**
     * True from onCreate until playDRMVideo sets up an online video. While it is true,
     * playDRMVideo plays a local file on the player that initPlayInfo or palyNext just built
     * instead of building another.
     */
    private boolean isOnCreate;

	/**
	 * Receives the chapter tree from StandardReportRunnable as message Success carrying a List of
	 * TreeElementInfo. It copies the rows into treeElementList0 and mList, reopens the nodes saved
	 * in the Xuanke fragment's location, and scrolls mMyListView to the current chapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Success:

				// msg.obj is the list StandardReportParser built; the copy in mList is what the
				// adapter renders.
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;

				treeElementList0 = new ArrayList<>();
				for (int i = 0; i < SpecialFirstList.size(); i++) {
					treeElementList0.add(SpecialFirstList.get(i));
				}

				if (mList != null) {
					mList.clear();
				} else {
					mList = new ArrayList<>();
				}

				mList.addAll(SpecialFirstList);
				// initData normally created the adapter already, so usually only setList runs; a
				// new adapter is built only if the field is null.
				if (mTreeViewAdapter == null) {
					mTreeViewAdapter = new ChapterInnerTreeAdapterFull(
							CCPlayChapterActivity.this, mList, true);
				}

				mTreeViewAdapter.setList(mList, true);

				// A null location from the fragment skips both the reopening and the scroll; only
				// notifyDataSetChanged runs.
				location = mXuankeFragment.location;
				if (location != null) {
					// 有章节位置记录跳转到上次位置

					if (!location.index.equals("")) {
						// index holds one or two comma-separated positions. For "2,1" the loop
						// expands row 2, then row 1 + (2 + 1) = 4: the second number is a child
						// index under the first node, shifted past that node and the rows before
						// it.
						String[] split = location.index.split(",");

						for (int i = 0; i < split.length; i++) {
							int j = 0;

							int pos = Integer.parseInt(split[i]);
							if (i == 1) {
								j = Integer.parseInt(split[0]) + 1;
							}
							notifyExapanded(mList, pos + j);

						}
					}

					// Selects the row whose ExamSiteId equals ExamApplication.examidchapter; with
					// several matches the last one wins, as the loop does not stop early.
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i).getExamSiteId() == ExamApplication.examidchapter) {
							mMyListView.setSelection(i);
						}
					}

				}
				mTreeViewAdapter.notifyDataSetChanged();
				break;

			}
		}
	};
	CurrentLocation location;

	/**
	 * Ad config from SuperDistributeParse, keyed "top1", "top2" and "top3", each holding an
	 * ArrayList<Ad2Info>; null until SuperDistributeRunnable finishes without an exception.
	 */
	HashMap<String,Object> hashMap;

    private String mMiJuanVideoId;
	// 数据对象
	private String currentUrl="";
    private Context mContext;
    private boolean isForwardScroll,isVolumeScroll,isBrightnessScroll;
	protected List<TreeElementInfo> treeElementList0;
	private TU_StudyDialog tu_studyDialog;
	/**
	 * Run once by timer1 after top1's AfterBegin delay; it posts 3 so showAd runs on the main
	 * thread.
	 */
	TimerTask task1 = new TimerTask() {
		@Override
		public void run() {
			mSuperHandler.sendEmptyMessage(3);
		}
	};
	Timer timer1 = new Timer();
	private DataHelper dataHelper;
	private ImageView im_xiaoneng_zhixun,mAddWeiXinIconBtn,mXiaonengIconBtn;
	private ChapterAuditionDialog mChapterAuditionDialog;
	private ChapterAuditionDialog2 mChapterAuditionDialog2;
	private ChapterAuditionNoVipDialog mChapterAuditionNoVipDialog;
	private ChapterAuditionNoVipDialog2 mChapterAuditionNoVipDialog2;
	private LinearLayout jy_xk_layout,WifiPlayerBtn;
	/**
	 * Current player. initPlayInfo, playDRMVideo and palyNext replace it, surfaceDestroyed and
	 * onDestroy release it, and onDestroy sets it to null.
	 */
	private DWIjkMediaPlayer player;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private Handler playerHandler;
	private SeekBar skbProgress;
	private View include_root,outside_view,xuanke_outside_view,xuanke_outside_view2;
	/**
	 * Set false by onPause when a player exists and true by surfaceDestroyed. onStop pauses only
	 * while it is false, and onStart resumes the same player while it is false but builds a new
	 * one after the surface was destroyed.
	 */
	private boolean hasSurface=true;
	/**
	 * VideoId of the item whose playback just completed. onPause and palyNext skip the local
	 * position save for it so the 0 stored by the completion listener stays; starting playback
	 * clears it.
	 */
	private String mcomplemPlayId="";
	private boolean  isAutoBrightness=false;
	public AudioManager mAudiomanage;
	private TextView mSpeedText,mSpeedText2;
	private TextView WifiPlaySize;
	private HeadMasterInfo mHeadMasterInfo=null;
	private AddWeiXinDialog mAddWeiXinDialog=null;
	private String curentHeadoutId="0";
	private TextView liji_buy,dandu_buy;
	private View mVipZoneTeacher;
	/**
	 * isFirstBroadCast skips the first connectivity broadcast, delivered at registration with the
	 * current state; isFirstOnStart skips onStart during creation, where NetWorkOnStart has
	 * already started playback; the two visibility flags record the open overlay for back
	 * handling.
	 */
	private boolean isFirstBroadCast=true,isFirstOnStart=true,isWebViewVisible=false,isXuanKeVisible=false;
	private TextView mianfei_study;
	private GestureDetector mGestureDetector;
	/**
	 * From the isVipChapter extra. It selects CCVod1Fragment, xuanke_layout2 and VodAdapter in
	 * place of the Xuanke fragment and its overlay.
	 */
	private boolean isChapterVod=false;
	/**
	 * Last clamped edges of the dragged button from ACTION_MOVE, used to snap it on ACTION_UP; all
	 * zero before the first move.
	 */
	private int mleft,mright,mtop,mbottom;
	private boolean mIsTonguan=false,mIsOneyuan=false;
	/**
	 * Watched seconds of the current item, raised by mSpeed on each tick of the timer from
	 * createTimer. AddLearnDuantion takes the value and resets it to 0.
	 */
	private int mDuration=0;
	/**
	 * 1 while playing, 0 while paused or after an error, so paused time adds nothing to mDuration.
	 */
	private int mSpeed=1;
	private TextView tv_double_play;
	/**
	 * Milliseconds of seek per pixel of horizontal drag.
	 */
	private int mScollRate = 30;
	/**
	 * True once onScroll has run in the current gesture; touchListener finishes a drag on
	 * ACTION_UP only when it is set.
	 */
	private boolean mIsScoll;
	/**
	 * 手势监听类：滑动改变音量和播放进度
	 */
	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			mIsScoll = false;//初始化手动操作识别
			isForwardScroll = false;//初始化是否为前后拖动
			isVolumeScroll = false;//初始化是否为改变音量
			isBrightnessScroll = false;//初始化是否为改变亮度
			mDistanceX = 0;//初始化前后拖动进度
			return super.onDown(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Taps toggle the controls; setLayoutVisibility changes nothing until the player
			// reports a positive duration, so early taps have no effect.
			if(isDisplay)
			{
				setLayoutVisibility(View.GONE, false);
			}
			else
			{
				setLayoutVisibility(View.VISIBLE, true);
			}

			return super.onSingleTapUp(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		/**
		 * distanceX为负数时,代表手指向右移动 distanceY为负数时,代表手指向下移动
		 * 
		 * return boolean 事件是否被消耗掉,为true代表被消耗掉.
		 * 
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// onDown clears all three modes and only the last branch below sets one, so a mode
			// holds for the rest of the gesture; the event that picks the mode changes nothing
			// itself.
			if (isVolumeScroll) {// 改成音量

				if (distanceY < 0) {// 往下

					minusSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				} else {
					addSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			} else if (isBrightnessScroll) {
				// 亮度模式下不做处理
			} else if (isForwardScroll) {// 改成前后拖动

				// mDistanceX sums the per-event distances, so a drag to the right gives a negative
				// total. With mScollRate 30, a total of -100 px gives duration -3000, a preview
				// 3000 ms past the current position; the seek itself waits for ACTION_UP in
				// touchListener.
				mDistanceX += (int) distanceX;
				if (distanceX < 0) {// 往右边//快进
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
				} else if (distanceX > 0) {//快退
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
				}
				int duration=mDistanceX*mScollRate;
				mSpeedText2.setText("/"+ParamsUtil.millsecondsToStr((int)player.getDuration()));
				// The preview is clamped to 0..duration, and mProgressBar3 shows the target as a
				// percentage: a target of 45000 in a 180000 ms video gives 25.
				if(player.getCurrentPosition()-duration>player.getDuration())
				{
					mSpeedText.setText(ParamsUtil.millsecondsToStr((int)player.getDuration()));
					mProgressBar3.setProgress(100);
				}
				else if(player.getCurrentPosition()-duration<0)
				{
					mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
					mProgressBar3.setProgress(0);
				}
				else{
					mSpeedText.setText(""+ParamsUtil.millsecondsToStr((int)(player.getCurrentPosition()-duration)));
					mProgressBar3.setProgress((int)((player.getCurrentPosition()-duration)*100.0/player.getDuration()));
				}
			} else {

				// Horizontal wins only when strictly larger than vertical. Otherwise the start
				// point decides: left of half the screen width picks volume, right of it
				// brightness. With e1 null no mode is chosen and the next event tries again.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					isForwardScroll = true;
					isVolumeScroll = false;
					isBrightnessScroll = false;
				} else {
					if (e1 != null) {
						if (e1.getX() < UiUtil.getScreenWidth() / 2) {// 声音


							isForwardScroll = false;
							isVolumeScroll = true;
							isBrightnessScroll = false;
						} else {// 亮度
							isForwardScroll = false;
							isVolumeScroll = false;
							isBrightnessScroll = true;
						}
					}
				}
			}
			mIsScoll = true;
			return false;
		}
	};
	private int mDistanceX;
	private int oldX,oldY,newX,newY;
	private boolean mPraisePay;
	private long mPariseTime;
	
	/**
	 * Adds mSpeed to mDuration on each message from the per-video tick, so a second of playback
	 * counts 1 and a paused second 0; the playback speed setting does not change the count.
	 */
	Handler TimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mDuration += mSpeed;
				break;
			}
		};
	};
	
	private WebView mWebView ;

	private String vipTeacherDesc;

	private String vipTeacherName;

	/**
	 * Millis at which openWeixin left the app; 0 means no trip is pending for onResume.
	 */
	private long startWXTime;

	private AdView adview;

	/**
	 * isShow is true once an ad has been set on adview and false after AdView's close; isAdShow
	 * tracks whether it is slid in, which scrollView flips.
	 */
	public boolean isAdShow;

	private boolean isShow;

	private ChapterInnerTreeAdapterFull mTreeViewAdapter;

	/**
	 * Lets the trial limit pause and show its dialog once; the dialogs' reSee sets it true again.
	 */
	private boolean isShowAuditonDialog = true;

	private ColorTextView btn_jy_tv;

	private ColorTextView btn_xk_tv;

	private int drmServerPort;

	private ColorTextView footerView;

	private FrameLayout guide;

	/**
	 * True between onPrepared and the next reset or release. The one-second tick, touch gestures,
	 * the play button and the position saves all check it.
	 */
	private boolean isPrepared;

	private int lastX;

	private int lastY;

	private PermissionsChecker mChecker;

	private List<TreeElementInfo> mList;

	/**
	 * Per-video tick timer from createTimer, replaced in onPrepared; AddLearnDuantion cancels the
	 * one it captured.
	 */
	private Timer mTimer;

	private ViewPager mViewPager;

	private XuanKeReceiver mXuanKeReceiver;

	private TimerTask timerTask;

	private boolean mIsVipZone = false;

	private Handler mQipaoHandler = new Handler();

	/**
	 * 滑动到该播放进度
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Target position in milliseconds, updated on every change, including the ones
		// playerHandler makes each second; onStopTrackingTouch seeks to the last value.
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try
			{
				Log.v("progress", "onStopTrackingTouch == " + progress);
				if(!Utils.isNetConnected(CCPlayChapterActivity.this))
				{
					// With no network, seeking happens only when the item's downloaded video
					// exists; otherwise a toast asks to check the connection.
					String path = MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();
					File file=new File(path);
	                if(file.exists())
	                {
	                	player.seekTo(progress);
	                	
	                }
	                else
	                {
	                    Toast.makeText(CCPlayChapterActivity.this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
	                	
	                }
					
				}
				else
				{
					
					player.seekTo(progress);
				}
				
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (player != null) {
				// Maps the bar value to milliseconds as progress * duration / max, computed in
				// long because getDuration is a long: with max 100 and duration 120000, value 50
				// gives 60000.
				this.progress = (int) (progress * player.getDuration()
						/ skbProgress.getMax());
				Log.v("progress", "onProgressChanged == " + this.progress);
			}

		}
	};

	/**
	 * Whether the controls are shown; written only through setLayoutVisibility.
	 */
	private boolean isDisplay;

	/**
	 * 播放器中 触摸屏幕的监听
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Gestures are ignored until the player is prepared, since the preview and the seek
			// need getDuration and getCurrentPosition.
			if (isPrepared) {
				// On release after a drag, the overlay is hidden, and for a
				// horizontal drag the clamped seek from the preview is applied.
				if (MotionEvent.ACTION_UP == event.getAction() && mIsScoll) {// 滑动后抬起//还原
					mIsScoll = false;// 滑动结束
					if (isBrightnessScroll) {
						isBrightnessScroll = false;
						mBrightnessLayout.setVisibility(View.GONE);
					} else if (isVolumeScroll) {
						isVolumeScroll = false;
						mVolumeLayout.setVisibility(View.GONE);
					} else if (isForwardScroll) {
						isForwardScroll = false;
						// Same clamp as the preview in onScroll, but from the position at release,
						// so playback that moved during the drag shifts the target by that amount.
						int duration=mDistanceX*mScollRate;
						if(player.getCurrentPosition()-duration>player.getDuration())
						{
							player.seekTo(player.getDuration());
						}
						else if(player.getCurrentPosition()-duration<0)
						{
							player.seekTo(0);
						}
						else
						{
							player.seekTo(player.getCurrentPosition()-duration);
						}
						mSpeedLayout.setVisibility(View.GONE);
					}
					mDistanceX = 0;
					return false;// 这里return掉 ,不让gesturedetector处理//主动来处理
				}
				return mGestureDetector.onTouchEvent(event);
			}
			return false;
		}
	};

	/**
	 * Replaced by HeadMasterRunnable1 on a worker thread; starts as an empty HeadMasterInfo.
	 */
	private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();

	// 获取超级分发配置
	public class SuperDistributeRunnable implements Runnable {
		Context mContext;
		int source;

		public SuperDistributeRunnable(Context context, int source) {
			mContext = context;
			this.source = source;
		}

		@Override
		public void run() {
			// source fills the config URL and onCreate passes 4. hashMap is assigned on the worker
			// thread and read on the main thread after message 1; after an exception it keeps its
			// earlier value.
			String url = mContext.getApplicationContext().getString(
					R.string.url_SuperDistributeConfig, "" + source);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				hashMap = SuperDistributeParse.parse(str);
				mSuperHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				mSuperHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Call order matters. findViewById and initView bind the views that initPlayHander, initMember
	 * and initData use; initPlayHander creates timerTask before timer.schedule; initMember sets
	 * mCurrentDownnloadInfo before initData builds the pages and before NetWorkOnStart and
	 * loadingWebView read it. If initData finds no item it calls finish, but onCreate still runs
	 * to its end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(6);
		super.onCreate(savedInstanceState);

		mMiJuanVideoId = getIntent().getStringExtra("miJuanVideoId");// 获取米卷videoId
		mIsVipZone = getIntent().getBooleanExtra("IsVipZone", false);

		EventBus.getDefault().register(this);

		mChecker = new PermissionsChecker(this);

		// 记录视频次数
		TouristManager.mVideoNum++;

		mContext = this;
		dataHelper = new DataHelper(mContext);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentLayout(R.layout.new_activity_play_chapter);

		hideTitleView();
		int width = getWindowManager().getDefaultDisplay().getWidth();

		mRlVideo = (RelativeLayout) findViewById(R.id.rl);
		ViewGroup.LayoutParams ll = mRlVideo.getLayoutParams();
		// Sizes the video box to the screen's aspect ratio turned sideways, height = width * width
		// / screenHeight. On a 1080 x 1920 portrait screen 1080 * 1080 / 1920 gives 607, a 1080 x
		// 607 box.
		int width1 = width * width;
		int height1 = getWindowManager().getDefaultDisplay().getHeight();
		ll.height = (int) ((float) width1 / height1);
		mRlVideo.setLayoutParams(ll);

		drmServerPort = ExamApplication.drmServerPort;// 获取访问端口 去Application中拿

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		surfaceHolder = surfaceView.getHolder();
		// 为SurfecView添加状态监听
		surfaceHolder.addCallback(this);
		// 为了可以播放视频或者使用Camera预览，我们需要指定其Buffer类型
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		surfaceView.setOnTouchListener(touchListener);

		surfaceView.setLongClickable(true);

		ReportMeta.getInstence().execute(this, 5, 1, 0); // 上报本地视频个数

		Utils.executeTask(new StatisticRunnable(this, 0, -1, 7, 20)); // 查看视频功能的使用次数

		findViewById();

		initView();

		initPlayHander();

		mIsTonguan = getIntent().getBooleanExtra("isTongguan", false);// 是否通关提高班

		// With the isTongguan extra the Jiangyi and Xuanke buttons and the size toggle are hidden
		// and the video opens fullscreen; back then finishes directly instead of returning to the
		// small layout.
		if (mIsTonguan) {
			btn_jy_tv.setVisibility(View.GONE);
			btn_xk_tv.setVisibility(View.GONE);
			mImPlaySize.setVisibility(View.INVISIBLE);

			screenToBig();
		}

		mIsOneyuan = getIntent().getBooleanExtra("isOneYuan", false); // 是否从1元冲刺赛进入的

		if (mIsOneyuan) {
			btn_jy_tv.setVisibility(View.GONE);
			btn_xk_tv.setVisibility(View.GONE);
			include_root.setVisibility(View.GONE);// 精选习题页面不显示

		}
		initMember();
		initData();

		// timerTask comes from initPlayHander above; it fires every second but posts to
		// playerHandler only while isPrepared is true.
		timer.schedule(timerTask, 0, 1000);
		isOnCreate = true;
		initXNzhixun();

		initDragBtn();

		mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
		// The volume bar uses ten units per level, matching the * 10 in minusSystemVolume and
		// addSystemVolume: with a maximum of 15 the bar runs 0..150.
		mProgressBar1.setMax(maxVolume * 10);
		currentVolume = mAudiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
		mProgressBar1.setProgress(currentVolume * 10);

		Utils.executeTask(new SuperDistributeRunnable(this, 4));

		// 网络状态改变
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		mReceiver = new MyReceiver();
		// Unregistered in onDestroy, so it listens for the whole life of the activity.
		registerReceiver(mReceiver, mFilter, "com.solvito.custom.permission",
				null);

		// Starts playback or shows the mobile-data prompt; it reads mCurrentDownnloadInfo, which
		// initMember set.
		NetWorkOnStart();

		initViewWebView();
		webViewClientListener();
		loadingWebView(); // 加载webview视图

		Utils.executeTask(new StandardReportRunnable(ExamApplication
				.getSubjectID(), ExamApplication.getAccountInfo().userId)); // 上报

		// 查看视频统计
		int watchVideoFrequency = MySharedPreferences.getMySharedPreferences(
				CCPlayChapterActivity.this).getIntValue("mWatchVideoFrequency",
				0);

		// The stored count goes up to 2 and is then left unchanged.
		if (watchVideoFrequency < 2) {
			MySharedPreferences.getMySharedPreferences(
					CCPlayChapterActivity.this).setIntValue(
					"mWatchVideoFrequency", watchVideoFrequency + 1);
		}

		initVipDialog();
		
		// Fills isHasVipCoupon and the coupon fields that back() and the upgrade dialog read.
		Utils.executeTask(new GetUserVipCoupon()); // 用于获取 VIP领取优惠券弹框

	}

	/**
	 * Toggles one node of the flattened tree the adapter shows row by row. Collapsing removes the
	 * run of following rows deeper than the node; expanding inserts its child list right after it
	 * at level + 1, each child collapsed. Positions after the node are renumbered in both cases.
	 * An index past the end or a node without children changes nothing. Example: [A0 open, a1, a2,
	 * B0] collapsing row 0 gives [A0, B0] with B at position 1.
	 */
	public void notifyExapanded(List<TreeElementInfo> treeElementList,
			int position) {

		if (treeElementList.size() > position
				&& treeElementList.get(position).isHasChild())// 判断是否有子节点
		{

			if (treeElementList.get(position).isExpanded())// 判断是否已扩展
			{// 已扩展

				treeElementList.get(position).setExpanded(false);

				TreeElementInfo element = treeElementList.get(position);

				// 移除其后层级更深的元素
				int i = position + 1;
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				// The run ends at the first row whose level is not deeper, which is the next
				// sibling or a sibling of an ancestor.
				for (; (i < treeElementList.size() &&

				element.getLevel() < treeElementList.get(i).getLevel()); i++) {

				temp.add(treeElementList.get(i));
				
				}
				// Rows are collected first and removed afterwards, so the scan's index is not
				// shifted by removals.
				treeElementList.removeAll(temp);

				
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}

			}

			else {// 被合拢

				TreeElementInfo obj = treeElementList.get(position);
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
				
				// A node flagged isHasChild with a null child list stays collapsed, but the
				// renumbering below still runs.
				if (tempList != null) {// 检查指定位置是否有子分类
					// 打开父节点
					obj.setExpanded(true);

					// 得到父节点的Level值
					int level = obj.getLevel();

					for (int i = 0; i < tempList.size(); i++) {

						
						
						TreeElementInfo element = tempList.get(i);// 得到子类
						
						element.setLevel(level + 1);// 设置子类的层级
						element.setExpanded(false);// 设置子类的状态

						treeElementList.add(position + i + 1, element);
						// 将子类插入到当前指定的位置上
					}

				}

				// 更新该元素后方的position数值
				for (int i = position + 1; i < treeElementList.size(); i++) {

					treeElementList.get(i).setPosition(i);

				}

			}

		}
		
	}

	/**
	 * Configures the handout WebView once at creation; loadingWebView later points it at each
	 * item's handout URL.
	 */
	private void initViewWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		mWebView.setBackgroundColor(Color.parseColor("#00000000")); // 透明色background

		mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS 是
		mWebView.getSettings().setSupportZoom(true); // 可缩放 是
		mWebView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件 是
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); // 设置默认的页面缩放密度,是一个枚举值(远)

		mWebView.getSettings().setNeedInitialFocus(false); // 设置页面是否在 WebView 载入的时候获得焦点 否

		mWebView.getSettings().setPluginState(
				WebSettings.PluginState.ON); // 启用插件
		mWebView.getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用网页缓存

		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 单列排布

		mWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小 是
		mWebView.getSettings().setLoadWithOverviewMode(true); // 最适合的窗口显示web页面视 是

		mWebView.getSettings().setSavePassword(true); // 密码保存 是
		mWebView.getSettings().setSaveFormData(true); // 保存表单数据 是
		mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.requestFocus();

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setFocusable(false);

		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mWebView.setFocusableInTouchMode(true);

		mWebView.setScrollbarFadingEnabled(true);

		mWebView.setSaveEnabled(true);

		if (Utils.SpecialType()) {
			// Devices for which Utils.SpecialType returns true get text zoom 36 percent instead of
			// the default 100.
			mWebView.getSettings().setTextZoom(36); // 特殊机型缩小字体
		}

	}

	/**
	 * Loads the current item's handout. currentUrl is updated even when the URL is the literal
	 * text "null", which loads nothing and leaves empty as it was; btn_jy_tv checks only that
	 * currentUrl is non-empty.
	 */
	private void loadingWebView() {
		if (mCurrentDownnloadInfo != null) {
			currentUrl  = mCurrentDownnloadInfo.getHandoutURL();

			if (mWebView != null && !"null".equals(currentUrl)) {

				mWebView.loadUrl(currentUrl);
				empty.setVisibility(View.GONE);
			}
		}
	}

	private void webViewClientListener() {
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			@SuppressLint("NewApi")
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Only http and https downloads are handed to ACTION_VIEW; other schemes are
				// dropped.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each link in this WebView and returns true, keeping navigation inside the
				// handout panel.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

	}

	/**
	 * Request 273 is the purchase screen opened by the buy buttons and trial dialogs. On RESULT_OK
	 * the Xuanke list reloads, trial mode ends, the trial-end dialogs and buy buttons go away, and
	 * the chapter tree is fetched again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {

		case 273:

			if (resultCode == RESULT_OK && (mXuankeFragment != null)) {
				mXuankeFragment.refreshLoad(); // 购买成功后刷新

				ExamApplication.IsShiTing = false;

				if (mChapterAuditionNoVipDialog2 != null) {
					mChapterAuditionNoVipDialog2.dismiss();
				}
				if (mChapterAuditionDialog2 != null) {
					mChapterAuditionDialog2.dismiss();
				}

				if (mianfei_study != null) {
					mianfei_study.setVisibility(View.GONE);
				}

				if (dandu_buy != null) {
					dandu_buy.setVisibility(View.GONE);
				}

				if (liji_buy != null) {
					liji_buy.setVisibility(View.GONE);
				}

				Utils.executeTask(new StandardReportRunnable(ExamApplication
						.getSubjectID(), ExamApplication.getAccountInfo().userId)); // 上报
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Called from each onResume and undone in onPause, so the receiver only listens while the
	 * screen is in the foreground; VodAdapter rows and CCVod1Fragment's playNext1 send this
	 * action.
	 */
	private void registerXuankeReceiver() {
		mXuanKeReceiver = new XuanKeReceiver();
		registerReceiver(mXuanKeReceiver, new IntentFilter("XuanKeReceiver"),
				"com.solvito.custom.permission", null);
	}

	// 视频播放错误监听
	private void playExceptionListener() {

		// An error sets mSpeed to 0 so watched time stops counting, and shows mNetWorkErro, whose
		// tap calls onPlayStart. The view change is posted with runOnUiThread.
		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				mSpeed = 0;
				Log.v("DownloadChapterService", "what :: " + what);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mNetWorkErro.setVisibility(View.VISIBLE);
						mProgressWaiting.setVisibility(View.GONE);
					}
				});
				return false;
			}
		});
	}

	/**
	 * Replaces the player with a new one bound to surfaceHolder and this activity's buffering and
	 * prepared listeners, then hands off to playDRMVideo. The old player is released before the
	 * new one binds the surface. Completion and error listeners are not set here, so every caller
	 * follows it with playMonitor and playExceptionListener.
	 */
	private void initPlayInfo() {
		if (player != null) {
			player.release();
		}
		mProgressWaiting.setVisibility(View.VISIBLE);
		isPrepared = false;
		player = new DWIjkMediaPlayer();
		
		player.reset();
		try {
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}

		player.setOnBufferingUpdateListener(this); 
		player.setOnPreparedListener(this);

		player.setDRMServerPort(drmServerPort);

		if (mCurrentDownnloadInfo == null) { 
			Log.v("DownloadChapterService", "initPlayInfo null");
		} else {

			playDRMVideo();

		}

	}

	/**
	 * Chooses the source for mCurrentDownnloadInfo. With no downloaded video it sets online play
	 * info by videoId; with one it needs READ_EXTERNAL_STORAGE and plays the local path.
	 * prepareAsync follows in both cases and onPrepared takes over; IllegalArgument, Security and
	 * IllegalState exceptions are only logged, leaving the spinner showing.
	 */
	private void playDRMVideo() {

		try {
			String path = MediaUtil.getVadioFile(
					mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();

			File file = new File(path);

			// isOnCreate is cleared here, so later local plays build their own player below.
			if (!file.exists()) {
				isOnCreate = false;
				player.setVideoPlayInfo(mCurrentDownnloadInfo.getVideoId(),
						 "YOUR_CC_USER_ID", "YOUR_CC_API_KEY",
						 "",
						this);
			} else {
				Log.v("DRMServerPort", "path = " + path);
				String[] PERMISSIONS = {
						"android.permission.READ_EXTERNAL_STORAGE"};
				PermissionsChecker checker = new PermissionsChecker(this);
				// Without the permission PermissionsActivity is started with request 0, which
				// onActivityResult has no case for.
				if (checker.lacksPermissions(PERMISSIONS)) {
					PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
				}else {
					try {
						Log.v("progress","isOnCreate == " + isOnCreate);
						// When false, the player built by initPlayInfo or palyNext is released and
						// replaced by one configured the same way.
						if (!isOnCreate) {
							if (player != null) {
								player.release();
							}
							isPrepared = false;
							player = new DWIjkMediaPlayer();
							player.reset();
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.setDisplay(surfaceHolder);
							player.setOnBufferingUpdateListener(this); 
							player.setOnPreparedListener(this);
							isOnCreate = false;
						}

						player.setOfflineVideoPath(path, this);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			}

			// Preparation is asynchronous; onPrepared starts playback when it completes.
			player.prepareAsync();

		} catch (IllegalArgumentException e) {
			Log.e("player error", e.getMessage());
		} catch (SecurityException e) {
			Log.e("player error", e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("player error", "illegal", e);
		}

	}

    /**
     * Serves the fragments in list by index: one page with the isOneYuan extra, four otherwise.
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
     * Builds playerHandler and timerTask. timerTask runs on the Timer thread each second and posts
     * only while isPrepared; playerHandler then runs on the main thread, updates the seek bar and
     * time, enforces the trial limit and the tourist limit, and sends the end-of-video ad message.
     * It has to run before onCreate schedules timerTask.
     */
    private void initPlayHander() {
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (player == null) {
                    return;
                }
                if (isPrepared) {
                    {
                        long position = player.getCurrentPosition();
                        long duration = player.getDuration();

                        if (duration > 0) {
                            // Seek bar value as max * position / duration in long: with max 100,
                            // position 30000 and duration 120000 that gives 25. setProgress comes
                            // after the trial check, and onProgressChanged converts it back to
                            // milliseconds.
                            long pos = skbProgress.getMax() * position / duration;
                            playDuration.setText(ParamsUtil.millsecondsToStr((int) player
                                    .getCurrentPosition()));// 显示视频播放时间
                            // In trial mode playback pauses once the position in whole seconds
                            // reaches TrialLimitLength, so a limit of 300 stops at 300000 ms.
                            // Members with a subject config get ChapterAuditionDialog2, others
                            // ChapterAuditionNoVipDialog2; both reSee actions rewind to 0 and
                            // rearm the check.
                            if (ExamApplication.IsShiTing) {
                                if (ExamApplication.VipPrivilege != null
                                        && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                                    // 会员
                                    if (isShowAuditonDialog
                                            && player.getCurrentPosition() / 1000 >= ExamApplication.mChapterShiTingInfo.TrialLimitLength) {
                                        isShowAuditonDialog = false;

                                        player.pause();

                                        if (mChapterAuditionDialog != null) {
                                            mChapterAuditionDialog.dismiss();
                                        }

                                        // The buttons revealed when the opening trial dialog
                                        // closed are hidden while the end dialog is up and shown
                                        // again on reSee.
                                        mianfei_study.setVisibility(View.GONE);
                                        dandu_buy.setVisibility(View.GONE);

                                        mChapterAuditionDialog2 = new ChapterAuditionDialog2(
                                                CCPlayChapterActivity.this,
                                                new ChapterAuditionDialog2.Listener() {

                                                    @Override
                                                    public void reSee() {
                                                        isShowAuditonDialog = true;
                                                        isFirstShiTing = true;
                                                        player.seekTo(0);
                                                        player.start();

                                                        mianfei_study.setVisibility(View.VISIBLE);
                                                        dandu_buy.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void goToBuy() {

                                                        // The purchase screen opens through
                                                        // TouristManager.onClick with request 273, handled
                                                        // in onActivityResult; the three goRefresh flags are
                                                        // set on ExamApplication as it opens.
                                                        TouristManager.onClick(mContext,
                                                                1,
                                                                6,
                                                                new TouristManager.ClickListener() {

                                                                    @Override
                                                                    public void onClick() {
                                                                        Intent intent = new Intent(
                                                                                mContext,
                                                                                SecurePayInfo2Activity.class);
                                                                        intent.putExtra(
                                                                                "ExamSiteId",
                                                                                mCurrentDownnloadInfo
                                                                                        .getExamSiteId());
                                                                        intent.putExtra(
                                                                                "chapterType",
                                                                                true);
                                                                        intent.putExtra("Channel",
                                                                                50);
                                                                        intent.putExtra("NoticeId",
                                                                                -1);
                                                                        intent.putExtra(
                                                                                "SourceType", 1);
                                                                        Utils.executeTask(new StatisticRunnable(
                                                                                mContext, 50, -1, 3,
                                                                                1));
                                                                        startActivityForResult(
                                                                                intent,
                                                                                273);
                                                                        overridePendingTransition(
                                                                                R.anim.animation_right_in,
                                                                                R.anim.animation);

                                                                        ExamApplication.goRefreshVedio = true;
                                                                        ExamApplication.goRefreshHandout = true;
                                                                        ExamApplication.goRefreshSyncExercise = true;

                                                                    }
                                                                });

                                                    }

                                                    @Override
                                                    public void close() {
                                                        finish();
                                                    }

                                                });

                                        mChapterAuditionDialog2.show();
                                    }
                                } else {
                                    // 非会员
                                    if (isShowAuditonDialog
                                            && player.getCurrentPosition() / 1000 >= ExamApplication.mChapterShiTingInfo.TrialLimitLength) {
                                        isShowAuditonDialog = false;

                                        player.pause();

                                        if (mChapterAuditionNoVipDialog != null) {
                                            mChapterAuditionNoVipDialog.dismiss();
                                        }

                                        liji_buy.setVisibility(View.GONE);

                                        mChapterAuditionNoVipDialog2 = new ChapterAuditionNoVipDialog2(
                                                CCPlayChapterActivity.this,
                                                new ChapterAuditionNoVipDialog2.Listener() {

                                                    @Override
                                                    public void reSee() {
                                                        isShowAuditonDialog = true;
                                                        isFirstShiTing = true;
                                                        player.seekTo(0);
                                                        player.start();

                                                        liji_buy.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void goToBuy() {

                                                        TouristManager.onClick(mContext,
                                                                1,
                                                                6,
                                                                new TouristManager.ClickListener() {

                                                                    @Override
                                                                    public void onClick() {
                                                                        Intent intent = new Intent(
                                                                                mContext,
                                                                                SecurePayInfo2Activity.class);
                                                                        intent.putExtra(
                                                                                "ExamSiteId",
                                                                                mCurrentDownnloadInfo
                                                                                        .getExamSiteId());
                                                                        intent.putExtra(
                                                                                "chapterType",
                                                                                true);
                                                                        intent.putExtra("Channel",
                                                                                50);
                                                                        intent.putExtra("NoticeId",
                                                                                -1);
                                                                        intent.putExtra(
                                                                                "SourceType", 1);
                                                                        Utils.executeTask(new StatisticRunnable(
                                                                                mContext, 50, -1, 3,
                                                                                1));
                                                                        startActivityForResult(
                                                                                intent,
                                                                                273);
                                                                        overridePendingTransition(
                                                                                R.anim.animation_right_in,
                                                                                R.anim.animation);

                                                                        ExamApplication.goRefreshVedio = true;
                                                                        ExamApplication.goRefreshHandout = true;
                                                                        ExamApplication.goRefreshSyncExercise = true;

                                                                    }
                                                                });

                                                    }

                                                    @Override
                                                    public void close() {
                                                        finish();
                                                    }

                                                });

                                        mChapterAuditionNoVipDialog2.show();
                                    }
                                }
                            }
                            skbProgress.setProgress((int) pos);
                            // Tourist accounts stop once whole seconds exceed 15, that is at 16000
                            // ms: the player is stopped and reset and isPrepared cleared, which
                            // also stops these ticks. TU_StudyDialog is built only once, and its
                            // finish1 closes the screen.
                            if (ExamApplication.getAccountInfo().isTourist
                                    && player.getCurrentPosition() / 1000 > 15) {
                                player.stop();
                                player.reset();
                                mProgressWaiting.setVisibility(View.VISIBLE);
                                isPrepared = false;

                                if (tu_studyDialog == null) {
                                    tu_studyDialog = new TU_StudyDialog(CCPlayChapterActivity.this,
                                            3,
                                            2,
                                            6,
                                            1,
                                            new TU_StudyDialog.Listener() {

                                                @Override
                                                public void finish1() {
                                                    finish();
                                                }
                                            });
                                }
                            }

                            if (hashMap != null) {
                                if (hashMap.containsKey("top2")) {
                                    if (((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0) {
                                        // AheadEnd is minutes before the end: with 2 the message
                                        // goes out once the remaining time is at most 120000 ms,
                                        // and isAdShow_ad2 keeps it to one send.
                                        int a = ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).AheadEnd;
                                        if (player.getDuration() - player.getCurrentPosition() <= a * 60 * 1000) {
                                            if (!isAdShow_ad2) {
                                                mSuperHandler.sendEmptyMessage(4);
                                                isAdShow_ad2 = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPrepared) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * 刷新vip专区的老师布局
     */
    private void refreshVipZoneLayout() {
        // Shows the teacher card only with the IsVipZone extra, filling it from four further
        // extras; otherwise hides it.
        if (mIsVipZone) {
            vipTeacherName = getIntent().getStringExtra("vipTeacherName");
            vipTeacherDesc = getIntent().getStringExtra("vipTeacherDesc");
            imageTeacherPortrait = getIntent().getStringExtra("imageTeacherPortrait");
            HeadMasterSubjectParentName = getIntent().getStringExtra("HeadMasterSubjectParentName");
            mVipZoneTeacher.setVisibility(View.VISIBLE);
            mVipTeacherName = (TextView) findViewById(R.id.text_teacher_name);
            mVipTeacherDesc = (TextView) findViewById(R.id.text_vip_teacher_desc);
            mTeacherGroupName = (TextView) findViewById(R.id.text_teacher_group_name);
            mImageTeacherPortrait = (ImageView) findViewById(R.id.teacher_portrait);
            mVipTeacherName.setText(vipTeacherName);
            mVipTeacherDesc.setText(vipTeacherDesc);
            mTeacherGroupName.setText(HeadMasterSubjectParentName);
            ExamApplication.imageLoader.displayImage(imageTeacherPortrait,
                    mImageTeacherPortrait, Utils.optionNewHead);
        } else {
            mVipZoneTeacher.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pager pages and the chapter tree adapter. Page order is Jiangyi, Lianxi, then
     * CCVod1 or Xuanke by the isVipChapter extra, then Pingjia; the isOneYuan extra leaves only
     * Jiangyi. Without a current item it shows a toast and finishes, and the pager gets no
     * adapter.
     */
    private void initData() {
        refreshVipZoneLayout();
        list = new ArrayList<Fragment>();
        mXuankeFragment = new ChapterInnerVedioFragment();
        mCCVod1Fragment = new CCVod1Fragment();
        mCCVod1Fragment.setLists(mDownloadInfoList);
        mJiangyiFragment = new JiangyiFragment();
        mLianxiFragment = new LianxiFragment();
        mPingjiaFragment = new PingjiaFragment();

        list.add(mJiangyiFragment);
        if (!mIsOneyuan) {
            list.add(mLianxiFragment); // page 1, as the tabs' tags (1 lianxi, 2 xuanke) and doChange take it
            isChapterVod = getIntent().getBooleanExtra("isVipChapter", false);
            if (isChapterVod) {
                list.add(mCCVod1Fragment);
                // playNext1 broadcasts the same "XuanKeReceiver" intent as a VodAdapter row tap,
                // so both reach XuanKeReceiver.
                mCCVod1Fragment.setListener(new CCVod1Fragment.Listener() {
                    @Override
                    public void playNext1(int position) {
                        Intent intent = new Intent();
                        intent.setAction("XuanKeReceiver");
                        intent.putExtra("position", position);
                        sendBroadcast(intent);
                    }
                });
            } else {
                list.add(mXuankeFragment);
            }

            list.add(mPingjiaFragment);
        }
        if (mCurrentDownnloadInfo == null) {
            Toast.makeText(this, "章节视频无法播放", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mJiangyiFragment.initURl(mCurrentDownnloadInfo);
            mPingjiaFragment.initChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
            mLianxiFragment.initdate(mCurrentDownnloadInfo);

            mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            // A limit of 4 with at most four pages keeps every page alive while switching tabs.
            mViewPager.setOffscreenPageLimit(4);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // With the isOneYuan page count of 1 only position 0 can be selected.
                    if (position == 0) {
                        currentTag = 0;
                        doChange(currentTag);
                    } else if (position == 1) {
                        currentTag = 1;
                        doChange(currentTag);
                    } else if (position == 2) {
                        currentTag = 2;
                        doChange(currentTag);
                    } else if (position == 3) {
                        currentTag = 3;
                        doChange(currentTag);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // VodAdapter lists mDownloadInfoList in xuanke_layout2 for the isVipChapter mode.
            if (isChapterVod) {
                mOnLineLiveAdapter = new VodAdapter();
                mXuanke2ListView.setAdapter(mOnLineLiveAdapter);
            }

            // mList starts empty; handler fills it when StandardReportRunnable returns.
            mList = new ArrayList<TreeElementInfo>();
            mTreeViewAdapter = new ChapterInnerTreeAdapterFull(this, mList, true);
            // The tree adapter's refresh callback redraws the list and sets ExamApplication's
            // video and handout refresh flags.
            mTreeViewAdapter.setListener(new ChapterInnerTreeAdapter.Listener() {
                @Override
                public void refresh() {
                    if (mTreeViewAdapter != null) {
                        mTreeViewAdapter.notifyDataSetChanged();
                    }
                    ExamApplication.goRefreshVedio = true;
                    ExamApplication.goRefreshHandout = true;
                }
            });
            mMyListView.setAdapter(mTreeViewAdapter);

        }
    }

    /**
     * Formats ChapterSize with one decimal: values whose size / 1024 is above 1 get M, others are
     * shown unchanged with K. 2048 gives "2.0M", 512 gives "512.0K", and 1024 gives "1024.0K".
     * With no current item it returns "0M".
     */
    private String getVedioSize() {

        String vedioSize = "0M";
        if (mCurrentDownnloadInfo != null) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            float size = mCurrentDownnloadInfo.getChapterSize();
            float mSize = size / 1024f;
            if (mSize > 1) {
                vedioSize = decimalFormat.format(mSize) + "M";
            } else {
                vedioSize = decimalFormat.format(size) + "K";
            }
        }

        return vedioSize;
    }

    /**
     * Reads the list and the start index from the intent and sets mCurrentDownnloadInfo through
     * getNextDownlaodInfo. The "position" extra is the index to play: 3 sets mPlayPostion to 2,
     * which getNextDownlaodInfo raises to 3; -1 starts from the first playable item. With no
     * playable item it returns early and leaves the title and next button as they were.
     */
    private void initMember()
    {
        // getParcelableArrayListExtra gives null when the extra is absent; getNextDownlaodInfo
        // then returns null.
        mDownloadInfoList = getIntent().getParcelableArrayListExtra("CCDownloadInfoList");
        int postion = getIntent().getIntExtra("position",-1);
        if(postion==-1){
            mPlayPostion = -1;
            mCurrentDownnloadInfo = getNextDownlaodInfo();
        }else{
            mPlayPostion = postion-1;
            mCurrentDownnloadInfo = getNextDownlaodInfo();
        }
        if(mCurrentDownnloadInfo == null){
            Log.v("DownloadChapterService", "initMember null");
            return;
        }
        WifiPlaySize.setText(getVedioSize());
        // A locally saved time for this videoId, in milliseconds, is put in InfoManager for
        // onPrepared to seek to.
        if(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId())!=null){
            InfoManager.getInstance().setPlayCurrentTime(Integer.parseInt(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()).getLen()));
        }
           
        // The next button is disabled when no index follows the current one; items after it with
        // an empty videoId still count here.
        if(mPlayPostion+1 >= mDownloadInfoList.size()){
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  poston+1 null");
            mImPlayNext.setImageResource(R.drawable.chapter_play_next_disable);
            mImPlayNext.setEnabled(false);
        }else{
            mImPlayNext.setImageResource(R.drawable.chapter_play_next);
            mImPlayNext.setEnabled(true);
        }
        Log.v("DownloadChapterService", "videoId = " + mCurrentDownnloadInfo.getVideoId() + ",handoutId = " + mCurrentDownnloadInfo.getHandoutId() + ",handoutURL = " + mCurrentDownnloadInfo.getHandoutURL()
                + ", chapterId = " + mCurrentDownnloadInfo.getChapterCourseId()+",mDownloadInfoList.size() = "+mDownloadInfoList.size());
        
        // Names are rendered through Html.fromHtml, so markup in them is interpreted.
        mCheckedTitle.setText(Html.fromHtml(mCurrentDownnloadInfo.getName()));
    }

    /**
     * Raises mPlayPostion and returns that item, skipping items with an empty videoId by
     * recursion. Returns null when the list is null or the end is passed, with mPlayPostion raised
     * anyway. Example: [v0, "", v2] from mPlayPostion 0 ends at 2 and returns v2.
     */
    private DownloadInfo getNextDownlaodInfo(){
        DownloadInfo mCurrnetDownlaodInfo = null;
        Log.v("DownloadChapterService", "getNextDownlaodInfo() --  mPlayPostion::" + mPlayPostion+",mDownloadInfoList.size = "+(mDownloadInfoList == null ? 0 : mDownloadInfoList.size()));
        mPlayPostion++;
        if(mDownloadInfoList == null){
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  null");
        }else{
            if(mPlayPostion>=mDownloadInfoList.size()){
                Log.v("DownloadChapterService", "CurrentDownlaodInfo --  next is null -- finish");
            }else{
                mCurrnetDownlaodInfo = mDownloadInfoList.get(mPlayPostion);
                if(mCurrnetDownlaodInfo.getVideoId().equals("")){
                    Log.v("DownloadChapterService", "当前无视频继续回调--");
                    mCurrnetDownlaodInfo = getNextDownlaodInfo();
                }else{
                    Log.v("DownloadChapterService", "-----***-----");
                }
            }
            
        }
        return mCurrnetDownlaodInfo;
    }

    /**
     * Back is consumed and resolved in this order: the isTongguan mode finishes; an open course
     * overlay closes; an open handout overlay closes; in the small layout privilege 19 finishes at
     * once and others go through back(); fullscreen returns to the small layout. Other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown","onKeyDown");
                if(mIsTonguan){
                    finish();
                }else{
                    if (isXuanKeVisible)
                    {
                        if(isChapterVod)
                        {
                            xuanke_layout2.setVisibility(View.GONE);
                            isXuanKeVisible = false;
                        }
                        else
                        {
                            xuanke_layout.setVisibility(View.GONE);
                            isXuanKeVisible = false;
                        }
                    }
                    else if (isWebViewVisible)
                    {
                        webView_layout.setVisibility(View.GONE);
                        isWebViewVisible = false;
                    }
                    else if (!BscreenBig)
                    {
                        if(VipUtils.hasPrivilege(19)){
                            finish();
                            return false;
                        }else{
                            back();
                        }
                       
                    }
                    else
                    {
                        screenToSmall();
                    }
                }    
                return true;
            default:
                break;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to portrait and sizes the video box as narrow * narrow / wide, using min and max so
     * the result does not depend on which side the display reports first: 1920 x 1080 gives 1080 x
     * 607.
     */
    private void screenToSmall()
    {
        jy_xk_layout.setVisibility(View.GONE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 获得控件的LayoutParams对象
        int width = (int) getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        // 给控件重新设置高宽
        int height = (int) getWindowManager().getDefaultDisplay().getHeight();
        int smallWidth = Math.min(height, width);
        int maxWidth = Math.max(height, width);
        lp.height = (int) ((float) (smallWidth * smallWidth) / (float) maxWidth);
        lp.width = smallWidth;
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if(mXiaonengIconBtn != null&&ExamApplication.RapeXiaoNeng)
        {
            mXiaonengIconBtn.setVisibility(View.GONE);
        }
        if(mAddWeiXinIconBtn != null)
        {
            mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
        }
        BscreenBig = false;
    }

    /**
     * Switches to landscape and fills the long by short side, hiding the floating buttons, the
     * bubble and the ad view. Pending qipao posts are removed first so the bubble does not appear
     * over the fullscreen video. On mobile data without Wi-Fi it shows the estimated size.
     */
    private void screenToBig()
    {
        if(mQipaoHandler != null){
            mQipaoHandler.removeCallbacksAndMessages(null);
        }
        mQipao.setVisibility(View.GONE);
        if(mIsVipZone){
            // In the IsVipZone mode the Jiangyi and Xuanke buttons keep their space but stay
            // hidden.
            jy_xk_layout.setVisibility(View.INVISIBLE);
        }else{
            jy_xk_layout.setVisibility(View.VISIBLE);
        }
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 获得控件的LayoutParams对象
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        // 给控件重新设置高宽
        int height = (int) getWindowManager().getDefaultDisplay().getHeight();
        int width = (int) getWindowManager().getDefaultDisplay().getWidth();
        int maxWidth = Math.max(height, width);
        int minWidth = Math.min(height, width);
        //屏幕高
        lp.height = minWidth;
        //屏幕宽
        lp.width = maxWidth;
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if(mXiaonengIconBtn != null)
        {
            mXiaonengIconBtn.setVisibility(View.GONE);
        }
        if(mAddWeiXinIconBtn != null)
        {
            mAddWeiXinIconBtn.setVisibility(View.GONE);
        }
        BscreenBig = true;
        if (!Utils.isWifiConnect(this) && Utils.isDataConnect(this))
        {
            MyToast.show(this, "正使用流量播放, 本视频约" + getVedioSize() + "M", 1000);
        }
        adview.setVisibility(View.GONE);
    }

    /**
     * The buffering percent goes straight into the secondary progress, so it matches the bar scale
     * when its max is 100.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        skbProgress.setSecondaryProgress(percent);
    }

	/**
	 * Binds the views and wires most of the non-player listeners, after showing the VIP toasts.
	 * Each toast is shown once per day per subjectParentId: the stored yyyy-MM-dd date is compared
	 * with today and then overwritten, and the toast slides out after 4000 ms. This runs before
	 * initView, initMember and the rest of onCreate, which use the fields set here.
	 */
	private void findViewById() {
		mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
		//是否是免费试听VIP类型专享
		if (getIntent().hasExtra("isVIPLock")) {
			// With the isVIPLock extra the toast needs privilege 4 and toast type 2 in
			// VipPrivilege's list; without the extra it needs privilege 19.
			if (VipUtils.hasPrivilege(4)
					&& ExamApplication.VipPrivilege != null
					&&    	    	    	ExamApplication.VipPrivilege.getToasts() != null   	    		           && 
					ExamApplication.VipPrivilege.getToasts().contains(2)) {
				String date = MySharedPreferences.getMySharedPreferences(this)
						.getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video_unlock", "");
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(d);
				if (!date.equals(currentDate)) { // 一天一次
					mVipToastView.setInfo(
							"尊贵的"
									+ VipUtils
									.getPrivilegeName(ExamApplication.VipPrivilege
											.getUserVipLevel()) + "，正在享受免解锁特权", 2,
							1, 1, 1);// type=2
					mVipToastView.in();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mVipToastView.off();
						}
					}, 4000);
					MySharedPreferences.getMySharedPreferences(this).setValue(
							ExamApplication.subjectParentId + "is_vip_toast_cc_video_unlock", currentDate);
				}
			}
		} else {
			if (VipUtils.hasPrivilege(19)) {
				String date = MySharedPreferences.getMySharedPreferences(this)
						.getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video1", "");
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(d);
				if (!date.equals(currentDate)) { // 一天一次
					mVipToastView.setInfo(
							"尊贵的"
									+ VipUtils
									.getPrivilegeName(ExamApplication.VipPrivilege
											.getUserVipLevel()) + "，付费章节已向您全面开放", 2,
							1, 1, 1);// type=2
					mVipToastView.in();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mVipToastView.off();
						}
					}, 4000);
					MySharedPreferences.getMySharedPreferences(this).setValue(
							ExamApplication.subjectParentId + "is_vip_toast_cc_video1", currentDate);
				}
			}
		}
		// 专属教室
		if (mIsVipZone && ExamApplication.vipUserStatus != null
				&& ExamApplication.vipUserStatus.getIsValid() == 1) { //VIP会员有效
			String date = MySharedPreferences.getMySharedPreferences(this)
					.getValue(ExamApplication.subjectParentId + "is_vip_toast_area", "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d);
			if (!date.equals(currentDate)) { // 一天一次
				mVipToastView.setInfo("您是" + ExamApplication.VipPrivilege.getVipType()
						+ "会员，正在享受专属视频特权", 1, 1, 1, 1);
				mVipToastView.in();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mVipToastView.off();
					}
				}, 4000);
				MySharedPreferences.getMySharedPreferences(this).setValue(
						ExamApplication.subjectParentId + "is_vip_toast_area", currentDate);
			}
		}
		adview= (AdView) findViewById(R.id.adview);
		adview.setOnClose(new AdView.Listener1() {
			@Override
			public void onClose() {
				isShow=false;
			}
		});
		tv_double_play= (TextView) findViewById(R.id.tv_double_play);
		tv_double_play.setOnClickListener(this);
		empty = (RelativeLayout) findViewById(R.id.empty);
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.capacity_report_exam_content_list);
		mMyListView = pullToRefreshListView.getRefreshableView();
		mMyListView.setFocusable(false);
		mXuanke2ListView = (ListView) findViewById(R.id.capacity_report_exam_content_list2);
		footerView = new ColorTextView(this);
		footerView.setPadding(20, 20, 20, 20);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_fenge_line		);
		footerView.setClickable(true);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CCPlayChapterActivity.this, OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
		});

		outside_view = this.findViewById(R.id.outside_view);
		xuanke_outside_view = this.findViewById(R.id.xuanke_outside_view);
		xuanke_outside_view2=this.findViewById(R.id.xuanke_outside_view2);
		webView_layout = (ColorRelativeLayout) findViewById(R.id.webView_layout);
		xuanke_layout = (ColorRelativeLayout) findViewById(R.id.xuanke_layout);
		xuanke_layout2= (ColorRelativeLayout) findViewById(R.id.xuanke_layout2);
		mVipZoneTeacher = findViewById(R.id.ll_vip_zone_teacher); // 导师
		jy_xk_layout = (LinearLayout) findViewById(R.id.jy_xk_layout);
		btn_jy_tv = (ColorTextView) findViewById(R.id.btn_jy_tv);
		btn_xk_tv = (ColorTextView) findViewById(R.id.btn_xk_tv);
		mImPlayNext = (ImageView) findViewById(R.id.im_playNext);
		mImPlay = (ImageView) findViewById(R.id.ImagePlay);
		mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left1);
		mCheckedTitle = (CheckedTextView) findViewById(R.id.title_bar);
		mEmptyDip = (TextView) findViewById(R.id.empty_dip);
		mNetWorkErro = (LinearLayout) findViewById(R.id.net_work_erro);
		mImPlayStart = (ImageView) findViewById(R.id.im_play_start);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);
		mRlTitle = findViewById(R.id.include);
		include_root = findViewById(R.id.include_viewpager);
		mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
		mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
		mBtnLianxi = (ColorButton) findViewById(R.id.btn_lianxi);
		mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);
		mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
		mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
		mTvLianxiButton = (ColorTextView) findViewById(R.id.tv_lianxi);
		mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		im_xiaoneng_zhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);


		mViewPager.getLayoutParams();

		mGestureDetector = new GestureDetector(this, onGestureListener);

		mSpeedLayout = (RelativeLayout) findViewById(R.id.speed_layout);
		mSpeedIcon = (ImageView) findViewById(R.id.speed_icon);
		mSpeedText = (TextView) findViewById(R.id.speed_text);
		mSpeedText2 = (TextView) findViewById(R.id.speed_text2);
		mProgressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		mProgressBar3 = (ProgressBar) findViewById(R.id.progressBar3);

		mBrightnessLayout = (RelativeLayout) findViewById(R.id.brightness_layout);
		mVolumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);
		mVolumeIcon = (ImageView) findViewById(R.id.volume_icon);
		mXiaonengIconBtn = (ImageView) findViewById(R.id.xiaoneng_icon_btn);
		// Needs both storage permissions before starting XNConfig's activity; otherwise asks for
		// them with request 0.
		mXiaonengIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] PERMISSIONS = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE };
				if (mChecker.lacksPermissions(PERMISSIONS)) { // 没有权限
					/**
					 * 请求权限
					 * 1. 上下文
					 * 2. 请求码
					 * 3. 权限组
					 */
					PermissionsActivity.startActivityForResult(CCPlayChapterActivity.this, 0, PERMISSIONS);
				}
				else {
					XNConfig.StartXNActivity(CCPlayChapterActivity.this);
				}
			}
		});
		mAddWeiXinIconBtn = (ImageView) findViewById(R.id.add_weixin_icon_btn);
		mQipao = (TextView) findViewById(R.id.qipao);
		// Shows the loading dialog and fetches the head master on a worker; HeadMasterRunnable
		// dismisses the dialog on each outcome.
		mAddWeiXinIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new HeadMasterRunnable());
			}
		});

		// The bubble appears 3000 ms after creation with its animation; screenToBig removes this
		// post if it has not run yet.
		mQipaoHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mQipao.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(CCPlayChapterActivity.this, R.anim.qipao);
				mQipao.setAnimation(animation);
			}
		}, 3000);
		//微信二维码、微信分享或 小能
		if (ExamApplication.RapeXiaoNeng){
			mXiaonengIconBtn.setVisibility(View.GONE);
		}else{
			mXiaonengIconBtn.setVisibility(View.GONE);
		}
		//播放界面的流量提示
		WifiPlayerBtn = (LinearLayout) findViewById(R.id.wifi_play_btn);
		WifiPlaySize = (TextView) findViewById(R.id.wifi_play_size);
		mVipTeacherName = (TextView) findViewById(R.id.text_teacher_name);
		mVipTeacherDesc = (TextView) findViewById(R.id.text_vip_teacher_desc);
		mImageTeacherPortrait = (ImageView) findViewById(R.id.teacher_portrait);
		mianfei_study = (TextView) findViewById(R.id.mianfei_study);
		dandu_buy = (TextView) findViewById(R.id.dandu_buy);
		liji_buy = (TextView) findViewById(R.id.liji_buy);
		// Opens MemberActivityNew at the VIP level that grants privilege 19, with source 61.
		mianfei_study.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "trying_vip_click");
				Intent intent = new Intent(mContext, MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
				intent.putExtra("source", 61);
				mContext.startActivity(intent);
			}
		});
		// dandu_buy and liji_buy open the same purchase screen with request 273 for the current
		// ExamSiteId and differ only in the analytics event.
		dandu_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(mContext, "trying_vip_click");
						Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
						intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
						intent.putExtra("chapterType", true);
						intent.putExtra("Channel", 50);
						intent.putExtra("NoticeId", -1);//是公告ID
						intent.putExtra("SourceType", 1);//默认是 1
						Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
						startActivityForResult(intent, 273);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				});
			}
		});
		liji_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(mContext, "trying_buy_click");
						Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
						intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
						intent.putExtra("chapterType", true);
						intent.putExtra("Channel", 50);
						intent.putExtra("NoticeId", -1);//是公告ID
						intent.putExtra("SourceType", 1);//默认是 1
						Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
						startActivityForResult(intent, 273);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				});
			}
		});
	}

	/**
	 * Downloads an image, keeps the full decode in the field bm for the caller to recycle, and
	 * returns a 150 x 150 scaled copy. The buffer is sized to the content length when the server
	 * sends one, else 8192 bytes. Any exception is printed and null returned. It does network I/O,
	 * so ShareQQimage and ShareQCimage call it on a worker.
	 */
	private Bitmap getBitmap(String url){
		URL picUrl = null;
		Bitmap thumbBmp=null;
		try {
			picUrl = new URL(url);
			// 获得连接
			URLConnection conn = picUrl.openConnection();
			HttpURLConnection http = (HttpURLConnection)conn;
			int length = http.getContentLength();
			// 连接设置获得数据流
			conn.connect();
			// 输入流
			InputStream is = conn.getInputStream();
			// 内容长度未知时使用默认缓冲区大小
			BufferedInputStream bis = new BufferedInputStream(is, length > 0 ? length : 8192);
			bm = BitmapFactory.decodeStream(bis);
			thumbBmp = Bitmap.createScaledBitmap(bm, 150, 150, true);
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbBmp;
	}

	/**
	 * Counts the click, copies mHeadMasterInfo.weChat to the clipboard and shows a two-button
	 * dialog whose right button opens WeChat or QQ by QQOrWeChat: 0 for WeChat, any other value
	 * for QQ. Both apps are launched through explicit launcher components.
	 */
	private void showWeiXinDialog() {
		MobclickAgent.onEvent(this, "V4_add_weixin");// 统计V4_add_weixin按钮点击的次数
		Utils.executeTask(new MasterIdCountRunnable(
				mHeadMasterInfo.masterId, 1));
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(mHeadMasterInfo.weChat);

		if (mHeadMasterInfo.QQOrWeChat == 0) {
			DialogUtils dialogUtils = new DialogUtils(this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！"
							+ "快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName
							+ "有问必答~", "好棒啊", new String[] { "加过了", "打开微信" },
					true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							WeChatStatisticsUtils.getInstence().execute(
									mContext, 6, 3);
							IWXAPI api = WXAPIFactory.createWXAPI(
									ExamApplication.getInstance(),
									Keys.APP_ID);

							api.registerApp(Keys.APP_ID);
							// WeChat is opened only when the installed API level reaches this
							// threshold; otherwise a toast asks to check the install.
							boolean isPaySupported = api
									.getWXAppSupportAPI() >= 570425345;
							if (!isPaySupported) {
								MyToast.show(CCPlayChapterActivity.this,
										"检查是否安装微信", Toast.LENGTH_LONG);
							} else {
								MobclickAgent
										.onEvent(CCPlayChapterActivity.this, "V4_open_wexin");// 统计点击打开微信按钮的次数
								Utils.executeTask(new MasterIdCountRunnable(
										mHeadMasterInfo.masterId, 2));
								Intent intent = new Intent();
								ComponentName cmp = new ComponentName(
										"com.tencent.mm",
										"com.tencent.mm.ui.LauncherUI");
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								intent.setComponent(cmp);
								startActivity(intent);
							}
						}
					});

			dialogUtils
					.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils
					.setNegativeTextColor(R.attr.new_wenzi_qian);
		} else {
			DialogUtils dialogUtils = new DialogUtils(this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！"
							+ "快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName
							+ "有问必答~", "好棒啊", new String[] { "加过了", "打开QQ" }, true,
					new OnDialogListener() {
						@Override
						public void onRightButton() {
							if (!Utils.isQQClientAvailable(CCPlayChapterActivity.this)) {
								MyToast.show(CCPlayChapterActivity.this,
										"检查是否安装QQ", Toast.LENGTH_LONG);
							} else {
								ComponentName componet = new ComponentName(
										"com.tencent.mobileqq",
										"com.tencent.mobileqq.activity.SplashActivity");
								Intent intent = new Intent();
								intent.setComponent(componet);
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					});

			dialogUtils
					.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils
					.setNegativeTextColor(R.attr.new_wenzi_qian);
		}
	}

	/**
	 * Routes the clickable views to onClick, attaches the seek listener and creates mMyDialog,
	 * which the head-master, unlock and share flows show later.
	 */
	private void initView() {
		outside_view.setOnClickListener(this);

		xuanke_outside_view.setOnClickListener(this);
		xuanke_outside_view2.setOnClickListener(this);
		btn_jy_tv.setOnClickListener(this);
		btn_xk_tv.setOnClickListener(this);
		mImPlay.setOnClickListener(this);
		mImPlayNext.setOnClickListener(this);
		mImPlaySize.setOnClickListener(this);
		mCheckedLeft.setOnClickListener(this);
		mBtnXuanke.setOnClickListener(this);
		mBtnJiangyi.setOnClickListener(this);
		mBtnLianxi.setOnClickListener(this);
		mBtnPingjia.setOnClickListener(this);
		mImPlayStart.setOnClickListener(this);
		mNetWorkErro.setOnClickListener(this);

		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));

		mMyDialog = new MyDialog(this, R.style.dialog);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImagePlay:
			// Play toggles only once prepared, and mSpeed follows the state so watched time stops
			// while paused. Starting also clears mcomplemPlayId, so a later pause saves the
			// position again, and hides the mobile-data prompt.
			if (isPrepared) {
				if (isLocalPlay && !player.isPlaying()) {
					mSpeed = 1;
					try {
						player.prepareAsync();
					} catch (IllegalArgumentException e) {
						Log.e("player error", e.getMessage());
					} catch (SecurityException e) {
						Log.e("player error", e.getMessage());
					} catch (IllegalStateException e) {
						Log.e("player error", "" + e);
					}
				}
				if (player.isPlaying()) {
					mSpeed = 0;
					player.pause();
					mImPlay.setImageResource(R.drawable.selector_btn_pause);

				} else {
					mSpeed = 1;
					mProgressWaiting.setVisibility(View.GONE);
					mcomplemPlayId = "";
					player.start();
					WifiPlayerBtn.setVisibility(View.GONE);
					mImPlay.setImageResource(R.drawable.selector_btn_play);

				}
			}
			break;
		case R.id.playScreenSizeBtn:// 是否全屏
			MobclickAgent.onEvent(mContext, "V2_CCPalyerFullScreen");// 统计全屏播放按钮的点击次数
			if (!BscreenBig) {
				screenToBig();
			} else {
				screenToSmall();
			}
			break;
		// The title's back arrow: in the small layout privilege 19 finishes and others go through
		// back(); in fullscreen the isTongguan mode finishes and others return to the small
		// layout.
		case R.id.checked_left1:
			if (!BscreenBig) {
				if (!BscreenBig) {
					if (VipUtils.hasPrivilege(19)) {
						finish();
					} else {
						back();
					}
				}
			} else {
				if (mIsTonguan) {
					finish();
				} else {
					screenToSmall();
				}
			}

			break;
		case R.id.btn_jy_tv:
			webView_layout.setVisibility(View.VISIBLE);
			// The empty view shows while no handout URL has been set.
			if (mWebView != null && !TextUtils.isEmpty(currentUrl)) {
				empty.setVisibility(View.GONE);
			} else {
				empty.setVisibility(View.VISIBLE);
			}
			isWebViewVisible = true;
			break;

		case R.id.btn_xk_tv:
			if (isChapterVod) {
				xuanke_layout2.setVisibility(View.VISIBLE);
				isXuanKeVisible = true;
			} else {
				xuanke_layout.setVisibility(View.VISIBLE);
				isXuanKeVisible = true;
			}
			break;

		case R.id.im_playNext:
			// The next button needs a connection even when the next item is downloaded.
			if (!Utils.isNetConnected(this)) {
				Toast.makeText(this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
				return;
			}
			palyNext();
			break;

		case R.id.tv_double_play:
			if (player != null) {
				// Cycles 1.0, 1.25, 1.5, 1.75, 2.0 and back to 1.0. The exact float comparisons
				// hold because only these values are set here; any other current speed leaves the
				// button unchanged.
				float s = player.getSpeed(0.0f);
				if (s == 1.0f) {
					tv_double_play.setText("1.25x");
					player.setSpeed(1.25f);
				} else if (s == 1.25f) {
					tv_double_play.setText("1.5x");
					player.setSpeed(1.5f);
				} else if (s == 1.5f) {
					tv_double_play.setText("1.75x");
					player.setSpeed(1.75f);
				} else if (s == 1.75f) {
					tv_double_play.setText("2.0x");
					player.setSpeed(2.0f);
				} else if (s == 2.0f) {
					tv_double_play.setText("1.0x");
					player.setSpeed(1.0f);
				}
			}
			break;
		// 暂停状态下，继续播放
		case R.id.im_play_start:
			onPlayStart();
			break;
		case R.id.outside_view:
			webView_layout.setVisibility(View.GONE);
			isWebViewVisible = false;
			break;

		case R.id.xuanke_outside_view:
			xuanke_layout.setVisibility(View.GONE);
			isXuanKeVisible = false;
			break;

		case R.id.xuanke_outside_view2:
			xuanke_layout2.setVisibility(View.GONE);
			isXuanKeVisible = false;
			break;

		case R.id.btn_xuanke:
			// Each tab button acts only when a different tab is chosen; currentTag is set before
			// doChange because setMode reads the field, not the argument.
			if (currentTag != 2) {
				currentTag = 2;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_jiangyi:
			if (currentTag != 0) {
				currentTag = 0;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_pingjia:
			if (currentTag != 3) {
				currentTag = 3;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_lianxi:
			if (currentTag != 1) {
				currentTag = 1;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 暂停状态下，继续播放
	 */
	private void onPlayStart() {
		Log.v("DownloadChapterService", " onPlayStart--isPrepared :: "
				+ isPrepared);
		// When the player is not prepared, the position is stepped back by one and the call goes
		// on to palyNext, the same routine the next button uses, with the lowered position.
		mNetWorkErro.setVisibility(View.GONE);
		if (isPrepared) {
			mcomplemPlayId = "";
			player.start();
		} else {
			mPlayPostion--;
			palyNext();
		}
	}

	/**
	 * Reports the watched duration of the current chapter course to the server.
	 */
	private class AddLearnDuantion implements Runnable {
		// The timer, item and duration are taken on the thread that builds the task, before the
		// current item and timer are replaced.
		private final Timer timer = mTimer;
		private final DownloadInfo info = mCurrentDownnloadInfo;
		private int duration = mDuration;

		{
			mDuration = 0;
		}

		/**
		 * Runs off the UI thread through Utils.executeTask. It stops the taken timer first, then
		 * sends the taken duration. mDuration is reset to 0 when the task is built, so a failed
		 * report is dropped and never resent.
		 */
		@Override
		public void run() {
			try {
				timer.cancel();
				// Five seconds come off any count above 5: 125 ticks report 120, and counts of 5
				// or less are sent unchanged.
				if (duration > 5) {
					duration = duration - 5;
				}
				// The URL carries the captured item's ChapterCourseId and the adjusted seconds.
				String url = getString(R.string.url_chapter_AddLearnDuantion, "" + info.getChapterCourseId(), "" + duration);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				// only checks that the response is valid JSON
				new JSONObject(content);
				duration = 0;
			} catch (Exception e) {
				duration = 0;
			}
		}
	}

	/**
	 * Moves to the item after mPlayPostion; callers set mPlayPostion to the target minus one
	 * beforehand. Watched time is reported first, then the index advances. A locked item shows the
	 * unlock flow from HeadMasterRun instead of playing, with mPlayPostion already on it.
	 * Otherwise the previous item's position is saved, shared play state reset, the player
	 * rebuilt, and the title, Lianxi, Jiangyi, handout and Pingjia reloaded for the new item.
	 */
	public void palyNext()
	{

		// mTimer is null before the first onPrepared, so nothing is reported until a video has
		// prepared once.
		if (mTimer!=null)
			Utils.executeTask(new AddLearnDuantion());
		DownloadInfo previousInfo = mCurrentDownnloadInfo;
		mCurrentDownnloadInfo = getNextDownlaodInfo();
		// Locked videos are only gated when ExamApplication.IsLock is 0. A null next item skips
		// this and reaches the null check in the else branch.
		if (ExamApplication.IsLock==0&&mCurrentDownnloadInfo != null&&mCurrentDownnloadInfo.getIsLockVideo()==1)
		{
			mMyDialog.setTextTip("加载中");
			mMyDialog.show();
			Utils.executeTask(new HeadMasterRun(this, new HeadMasterRun.Listener() {
				@Override
				public void success() {
					if (mMyDialog!=null)
						mMyDialog.dismiss();
					// The unlock dialog is kept in ExamApplication.unlockDialog1 so
					// UnlockDialogseResult can close it on the return from WeChat; its add action
					// waits 1.5 s through callback(5).
					ExamApplication.unlockDialog1=new UnlockDialog1(CCPlayChapterActivity.this, new UnlockDialog1.Listener1() {
						@Override
						public void onAddWeiXin() {
							callback(5);
						}
					});
					ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
						@Override
						public void refresh() {
						}
					});
				}
				@Override
				public void failed() {
					if (mMyDialog!=null)
						mMyDialog.dismiss();
				 	if (!isFinishing())
						new HeadMasterQrCodeDialog(CCPlayChapterActivity.this).show();
				}
			}));
		}
		else
		{
			WifiPlayerBtn.setVisibility(View.GONE);
			WifiPlaySize.setText(getVedioSize());
			// Null here means the list end was passed or the list is empty; only the toast shows,
			// and the current player is left as it was.
			if (mCurrentDownnloadInfo == null) {
				Toast.makeText(this, "章节视频无法播放", Toast.LENGTH_SHORT).show();
			} else {
				if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) != null) {
					InfoManager.getInstance().setPlayCurrentTime(Integer.parseInt(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()).getLen()));
				}
				// The new SiteId goes into ExamApplication.examidchapter before the Xuanke
				// fragment is told to refresh.
				ExamApplication.examidchapter = mCurrentDownnloadInfo.getSiteId();
				if (null != mXuankeFragment)
					mXuankeFragment.notifyDataChanged();

				if (mPlayPostion + 1 >= mDownloadInfoList.size()) {

					Log.v("DownloadChapterService", "CurrentDownlaodInfo --  poston+1 null");
					mImPlayNext.setImageResource(R.drawable.chapter_play_next_disable);
					mImPlayNext.setEnabled(false);
				} else {
					mImPlayNext.setImageResource(R.drawable.chapter_play_next);
					mImPlayNext.setEnabled(true);
				}

				if (mCurrentDownnloadInfo == null) {
					Log.v("palyNext", "palyNext --  erro");
				} else {
					// A player is made here when none exists, so the position read and release
					// below have one to work on.
					if (player == null) {
						player = new DWIjkMediaPlayer();
						player.reset();
						isPrepared = false;
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setDisplay(surfaceHolder);
						player.setOnBufferingUpdateListener(this);
						player.setOnPreparedListener(this);
					}
					Log.v("SavePlayProgress", "isPrepared :: " + isPrepared + " player.getCurrentPosition() :: " + player.getCurrentPosition());
					// Progress is saved only for a prepared player that has moved past 0. At this
					// point mCurrentDownnloadInfo already points at the next item, so the position
					// is stored under the previous item's ids.
					if (previousInfo != null && player.getCurrentPosition() > 0 && isPrepared) {
						if (!mcomplemPlayId.equals(previousInfo.getVideoId())) {
							if (dataHelper.getVedioTime(previousInfo.getVideoId()) == null) {
								dataHelper.insertVedioTime(new VedioTime(previousInfo.getVideoId(), player.getCurrentPosition() + ""));
							} else {
								dataHelper.updateVedioTime(new VedioTime(previousInfo.getVideoId(), player.getCurrentPosition() + ""));
							}
						}
						// Offline, the position in seconds is stored with DataOfflinePlayer;
						// online it is posted at once by SavePlayProgress.
						if (!Utils.isNetConnected(this)) {
							OfflinePlayerInfo offlinePlayerInfo = new OfflinePlayerInfo();
							offlinePlayerInfo.setChapterCourseId(previousInfo.getChapterCourseId());
							offlinePlayerInfo.setCurrentPosition((int) (player.getCurrentPosition() / 1000));
							offlinePlayerInfo.setSiteId(previousInfo.getSiteId());
							offlinePlayerInfo.setSubjectId(ExamApplication.getSubjectID());
							offlinePlayerInfo.setUserId(ExamApplication.getAccountInfo().userId);
							DataOfflinePlayer.insertofflineData(offlinePlayerInfo);
						} else {
							Utils.executeTask(new SavePlayProgress(previousInfo.getSiteId() + "", previousInfo.getChapterCourseId() + "", player.getCurrentPosition() / 1000 + ""));
						}
					}
					// Clears the shared play state, and the time unless one was restored a few
					// lines above for the new video.
					InfoManager.getInstance().setPlayState(0);
					if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
						InfoManager.getInstance().setPlayCurrentTime(0);
					}
					// The player is rebuilt here in every case, even one made just above, so
					// playDRMVideo starts from a new unprepared instance; the spinner stays until
					// onPrepared.
					if (player!=null) {
						player.release();
						isPrepared=false;
						player=new DWIjkMediaPlayer();
						player.reset();
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setDisplay(surfaceHolder);
						player.setOnBufferingUpdateListener(this);
						player.setOnPreparedListener(this);
						mProgressWaiting.setVisibility(View.VISIBLE);
					}
					mCheckedTitle.setText(Html.fromHtml(mCurrentDownnloadInfo.getName()));



					playDRMVideo();

					mImPlay.setImageResource(R.drawable.selector_btn_play);
					mLianxiFragment.refresh(mCurrentDownnloadInfo);
					mJiangyiFragment.loadWebUrl(mCurrentDownnloadInfo);
					loadingWebView();
					mPingjiaFragment.loadData(mCurrentDownnloadInfo.getChapterCourseId());
				}
			}

		}
	}

	/**
	 * Sets the completion listener. At the end of a prepared video it stores 0 as the saved time
	 * and sets mcomplemPlayId so onPause and palyNext keep that 0, reports the last position, then
	 * plays the next item or, on the last one, leaves fullscreen. A completion before preparation
	 * is only logged.
	 */
	private void playMonitor() {

		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				try {
					if (!isPrepared) {//判断是否是初始状态
						Log.v("isPrepared", "isPrepared");
					} else {
						// The save is skipped when the position is 0, but the advance below still
						// runs.
						if (player.getCurrentPosition() > 0 && isPrepared) {
							mcomplemPlayId = mCurrentDownnloadInfo.getVideoId();
							if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
								dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), "0"));
							} else {
								dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), "0"));
							}
							if (!Utils.isNetConnected(CCPlayChapterActivity.this)) {

								OfflinePlayerInfo offlinePlayerInfo = new OfflinePlayerInfo();

								offlinePlayerInfo.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());

								offlinePlayerInfo.setCurrentPosition((int) (player.getCurrentPosition() / 1000));

								offlinePlayerInfo.setSiteId(mCurrentDownnloadInfo.getSiteId());

								offlinePlayerInfo.setSubjectId(ExamApplication.getSubjectID());

								offlinePlayerInfo.setUserId(ExamApplication.getAccountInfo().userId);

								DataOfflinePlayer.insertofflineData(offlinePlayerInfo);
							} else {
								Utils.executeTask(new SavePlayProgress("" + mCurrentDownnloadInfo.getSiteId(), mCurrentDownnloadInfo.getChapterCourseId() + "", player.getCurrentPosition() / 1000 + ""));
							}
						}
						// On the last item the player stays at its end; the next button was
						// already disabled by the same size test.
						if (mPlayPostion + 1 >= mDownloadInfoList.size()) {

							Log.v("DownloadChapterService", "playMonitor --  poston+1 null");
							if (BscreenBig) {
								screenToSmall();
							}

						} else {

							palyNext();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Highlights tab b: setMode recolors by currentTag, then the selected underline gets height 4
	 * px and the other three 2 px. A b outside 0..3 only runs setMode.
	 */
	private void doChange(int b) {
		setMode();
		if (b == 0) {
			ViewGroup.LayoutParams LayoutParams1 = mTvXuankeButtom.getLayoutParams();
			LayoutParams1.height = 2;
			mTvXuankeButtom.setLayoutParams(LayoutParams1);
			ViewGroup.LayoutParams LayoutParams2 = mTvJiangyiButtom.getLayoutParams();
			LayoutParams2.height = 4;
			mTvJiangyiButtom.setLayoutParams(LayoutParams2);
			ViewGroup.LayoutParams LayoutParams4 = mTvPingjiaButtom.getLayoutParams();
			LayoutParams4.height = 2;
			mTvPingjiaButtom.setLayoutParams(LayoutParams4);
			ViewGroup.LayoutParams LayoutParams3 =mTvLianxiButton.getLayoutParams();
			LayoutParams3.height = 2;
			mTvLianxiButton.setLayoutParams(LayoutParams3);
		} else if (b == 1) {
			ViewGroup.LayoutParams LayoutParams3 = mTvLianxiButton.getLayoutParams();
			LayoutParams3.height = 4;
			mTvLianxiButton.setLayoutParams(LayoutParams3);
			ViewGroup.LayoutParams LayoutParams1 = mTvXuankeButtom.getLayoutParams();
			LayoutParams1.height = 2;
			mTvXuankeButtom.setLayoutParams(LayoutParams1);
			ViewGroup.LayoutParams LayoutParams2 = mTvJiangyiButtom.getLayoutParams();
			LayoutParams2.height = 2;
			mTvJiangyiButtom.setLayoutParams(LayoutParams2);
			ViewGroup.LayoutParams LayoutParams4 = mTvPingjiaButtom.getLayoutParams();
			LayoutParams4.height = 2;
			mTvPingjiaButtom.setLayoutParams(LayoutParams4);



		} else if (b == 2) {

			ViewGroup.LayoutParams LayoutParams1 = mTvXuankeButtom.getLayoutParams();
			LayoutParams1.height = 4;
			mTvXuankeButtom.setLayoutParams(LayoutParams1);
			ViewGroup.LayoutParams LayoutParams2 = mTvJiangyiButtom.getLayoutParams();
			LayoutParams2.height = 2;
			mTvJiangyiButtom.setLayoutParams(LayoutParams2);
			ViewGroup.LayoutParams LayoutParams4 = mTvPingjiaButtom.getLayoutParams();
			LayoutParams4.height = 2;
			mTvPingjiaButtom.setLayoutParams(LayoutParams4);
			ViewGroup.LayoutParams LayoutParams3 =mTvLianxiButton.getLayoutParams();
			LayoutParams3.height = 2;
			mTvLianxiButton.setLayoutParams(LayoutParams3);
		} else if (b == 3) {
			ViewGroup.LayoutParams LayoutParams1 = mTvXuankeButtom.getLayoutParams();
			LayoutParams1.height = 2;
			mTvXuankeButtom.setLayoutParams(LayoutParams1);
			ViewGroup.LayoutParams LayoutParams2 = mTvJiangyiButtom.getLayoutParams();
			LayoutParams2.height = 2;
			mTvJiangyiButtom.setLayoutParams(LayoutParams2);
			ViewGroup.LayoutParams LayoutParams4 = mTvPingjiaButtom.getLayoutParams();
			LayoutParams4.height = 4;
			mTvPingjiaButtom.setLayoutParams(LayoutParams4);
			ViewGroup.LayoutParams LayoutParams3 =mTvLianxiButton.getLayoutParams();
			LayoutParams3.height = 2;
			mTvLianxiButton.setLayoutParams(LayoutParams3);
		}
	}

	/**
	 * Colors the selected tab's text and underline with new_wenzi_cheng, the other texts with
	 * new_wenzi_shen and their underlines with new_fenge_line.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);//选课班
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);//讲义
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);//评价
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);//选课班
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);//讲义
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);//评价
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvLianxiButton.setBackResource(R.attr.new_wenzi_cheng);

		} else if (currentTag == 2) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);//选课班
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);//讲义
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);//评价
			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);

		} else if (currentTag == 3) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);//选课班
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);//讲义
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);//评价
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);

		}
	}

	/**
	 * Rebinds an existing player to the holder and reattaches the buffering and prepared
	 * listeners; exceptions from the stream type or setDisplay are printed and ignored.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(player != null) {
			try {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDisplay(surfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	/**
	 * Stops and releases the player and clears isPrepared, so ticks and gestures stop; hasSurface
	 * true then makes onStart build a new player instead of resuming this one.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = true;
		Log.v("surfaceCreated", "surfaceDestroyed :: surfaceDestroyed");
		if (player != null) {
			player.stop();
			player.release();
			isPrepared = false;
		}
	}

    /**
     * Starts playback once the source is ready. A new mTimer from createTimer replaces any earlier
     * one, so watched-time ticks restart for this item. The saved InfoManager time is sought to
     * when it is below the duration, except on the first trial preparation. The last playerHandler
     * message updates the bar without waiting for the next tick.
     */
    @Override
    public void onPrepared(IMediaPlayer onPrepared) {
        mSpeed = 1;

        //----------------定义一个timer-------------------------
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = createTimer();

        player.getDefinitions();
        player.getDefinitionCode();

        isPrepared = true;
        mProgressWaiting.setVisibility(View.GONE);
        setLayoutVisibility(View.GONE, false);
        mcomplemPlayId = "";
        player.start();

        // State 2 is written by onPause when the player was paused, so a rebuilt player stays
        // paused after the return.
        if (InfoManager.getInstance().getPlayState() == 2) {
            player.pause();
        }
        videoDuration.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));


        //试听课程 首次播放 不拖动
        if (ExamApplication.IsShiTing) {
            if (isFirstShiTing) {
                isFirstShiTing = false;
            } else {
                // The saved time is in milliseconds: 130000 in a 120000 ms video is ignored and
                // playback starts at 0.
                if (InfoManager.getInstance().getPlayCurrentTime() < player.getDuration()) {
                    player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
                }
            }
        } else {

            if (InfoManager.getInstance().getPlayCurrentTime() < player.getDuration()) {
                player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
            }
        }
        player.getDefinitionCode();

        playerHandler.sendEmptyMessage(0);
    }

    /**
     * Shows or hides the bottom bar, title and size button together and records isDisplay for the
     * tap toggle; nothing changes until the player reports a positive duration.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (player != null && player.getDuration() > 0) {
            this.isDisplay = isDisplay;
            playerBottomLayout.setVisibility(visibility);
            mRlTitle.setVisibility(visibility);
            mImPlaySize.setVisibility(visibility);
        }
    }

    /**
     * Runs on resume after openWeixin set mUnlockPay, which is cleared first so this runs once per
     * trip. A return within 10000 ms of leaving replaces any earlier UnlockDialog2 with a new one;
     * a later return calls unLockSucess on unlockDialog1. Left at t, back at t + 6000 shows
     * UnlockDialog2; back at t + 15000 marks success.
     */
    private void UnlockDialogseResult() {
        if (ExamApplication.unlockDialog1 != null && ExamApplication.mUnlockPay) {
            ExamApplication.mUnlockPay = false;
            ExamApplication.unlockDialog1.dismiss();
            if (ExamApplication.unlockDialog2 != null) {
                ExamApplication.unlockDialog2.dismiss();
            }

            if (System.currentTimeMillis() - ExamApplication.mUnlockTime < 10000) {
                ExamApplication.unlockDialog2 = new UnlockDialog2(CCPlayChapterActivity.this);
                ExamApplication.unlockDialog2.show();
            } else {
                ExamApplication.unlockDialog1.unLockSucess();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.v("surfaceCreated", "onResume :: ");
        super.onResume();
        // A stay away longer than 10000 ms stores "4ad_isAddWeixin" plus subjectParentId as true;
        // startWXTime goes back to 0 in both branches.
        if (startWXTime != 0) {
            if (System.currentTimeMillis() - startWXTime > 10000) {
                startWXTime = 0;
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("4ad_isAddWeixin" + ExamApplication.subjectParentId, true);
            } else {
                startWXTime = 0;
            }
        }
        UnlockDialogseResult();

        // Paired with the unregister in onPause.
        registerXuankeReceiver();
    }

    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " + player);
        super.onStop();
        // Pauses only when onPause ran with a player and no surfaceDestroyed came after it.
        if (!hasSurface) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Decides how the first video starts. A downloaded video or Wi-Fi plays at once. On mobile
     * data without a download WifiPlayerBtn appears and playback waits for a tap, which resumes a
     * prepared player or builds one and shows the estimated size. With no connection at all the
     * player is still built and the error listener handles a failure.
     */
    private void NetWorkOnStart() {
        if (mCurrentDownnloadInfo != null) {
            File file = MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId());
            String absolutePath = file.getAbsolutePath();
            file = new File(absolutePath);
            if (!file.exists()) {
                boolean wifiConnect = Utils.isWifiConnect(this);
                if (!wifiConnect) {//手机网络  不播放，显示播放按钮
                    boolean mobileConnect = Utils.isDataConnect(this);
                    if (!mobileConnect) {
                        WifiPlayerBtn.setVisibility(View.GONE);
                        initPlayInfo();
                        playMonitor();
                        playExceptionListener();
                    } else {
                        WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WifiPlayerBtn.setVisibility(View.GONE);
                                if (player != null && isPrepared) {
                                    player.start();
                                } else {
                                    initPlayInfo();
                                    playMonitor();
                                    playExceptionListener();
                                }
                                MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约" + getVedioSize() + "M", 1000);
                            }
                        });
                        WifiPlayerBtn.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    WifiPlayerBtn.setVisibility(View.GONE);
                    initPlayInfo();
                    playMonitor();
                    playExceptionListener();
                }
            } else {
                initPlayInfo();
                playMonitor();
                playExceptionListener();
            }
        }
    }

    /**
     * The first call is skipped because onCreate has already started playback through
     * NetWorkOnStart. Later calls resume the same player if the surface survived (hasSurface
     * false); otherwise a new player is built and the mobile-data prompt hidden.
     */
    @Override
    protected void onStart() {

        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();
        if (isFirstOnStart) {
            isFirstOnStart = false;
        } else {
            if (!hasSurface && player != null) {
                mcomplemPlayId = "";

                player.start();
            } else {
                initPlayInfo();
                playMonitor();
                playExceptionListener();
                WifiPlayerBtn.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Saves the position in milliseconds locally unless this video just completed, sends it in
     * seconds to the server or the offline store, and records the time and play state (1 playing,
     * 2 paused) in InfoManager for onPrepared to use if the player is rebuilt. Exceptions are
     * printed so super.onPause and the unregister still run.
     */
    @Override
    protected void onPause() {
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onPause :: ");

        try {
            if (player != null) {
                hasSurface = false;
                //将当前观看进度保存到数据库
                if (player.getCurrentPosition() > 0 && isPrepared) {
                    if (!mcomplemPlayId.equals(mCurrentDownnloadInfo.getVideoId())) {
                        if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
                            dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), "" + player.getCurrentPosition()));
                        } else {
                            dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), "" + player.getCurrentPosition()));
                        }
                    }

                    boolean isNetConnected = Utils.isNetConnected(CCPlayChapterActivity.this);
                    if (!isNetConnected) {
                        OfflinePlayerInfo info = new OfflinePlayerInfo();
                        info.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
                        info.setCurrentPosition((int) (player.getCurrentPosition() / 1000));
                        info.setSiteId(mCurrentDownnloadInfo.getSiteId());
                        info.setSubjectId(ExamApplication.getSubjectID());
                        info.setUserId(ExamApplication.getAccountInfo().userId);
                        DataOfflinePlayer.insertofflineData(info);
                    } else {
                        Utils.executeTask(new SavePlayProgress(mCurrentDownnloadInfo.getSiteId() + "",
                                mCurrentDownnloadInfo.getChapterCourseId() + "",
                                player.getCurrentPosition() / 1000 + ""));
                    }
                }

                InfoManager.getInstance().setPlayCurrentTime((int) player.getCurrentPosition());
                if (player.isPlaying()) {
                    InfoManager.getInstance().setPlayState(1);
                } else {
                    InfoManager.getInstance().setPlayState(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
        if (mXuanKeReceiver != null) {
            unregisterReceiver(mXuanKeReceiver);
        }
    }

    /**
     * Reports the last watched time, clears InfoManager's state, the trial flag and the EventBus
     * registration, and stops the timers, receivers and player. Pending messages on every handler
     * are removed so none runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onDestroy :: ");
        ExamApplication.IsShiTing = false;

        Utils.executeTask(new AddLearnDuantion());

        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);


        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (dataHelper != null) {
            dataHelper.Close();
            dataHelper = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (playerHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
        }
        if (mQipaoHandler != null) {
            mQipaoHandler.removeCallbacksAndMessages(null);
        }
        if (mSuperHandler != null) {
            mSuperHandler.removeCallbacksAndMessages(null);
        }

        if (TimerHandler != null) {
            TimerHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mHandler2 != null) {
            mHandler2.removeCallbacksAndMessages(null);
        }


        if (task1 != null) {
            task1.cancel();
        }
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }


        if (mAcceptUserVipCouponHandler != null) {
            mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        if (mGetUserVipCouponHandler != null) {
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }


        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Caches the display size for the drag bounds, with 50 px taken off the height: 1920 becomes
     * 1870.
     */
    private void initXNzhixun() {
        dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
    }

    /**
     * Makes im_xiaoneng_zhixun draggable within screenWidth by screenHeight and snaps it to the
     * nearer side on release. A release within 10 px of the press on both axes counts as a tap and
     * opens XNConfig's activity after the storage permission check.
     */
    private void initDragBtn() {
        ExamApplication.imageLoader.displayImage(ExamApplication.ImgUrlXiaoNeng, im_xiaoneng_zhixun, Utils.optionXiaoNeng);
        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int ea = event.getAction();
                switch (ea) {
                    case MotionEvent.ACTION_DOWN://按下
                        //记录按下时候的坐标
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE: {//滑动
                        int pawX = (int) event.getRawX();
                        int pawY = (int) event.getRawY();
                        //位置未变化时不消费事件
                        if (pawX == lastX && pawY == lastY) {
                            falg = false;
                            break;
                        }
                        int dx = pawX - lastX;
                        int dy = pawY - lastY;

                        // Each edge is clamped to the screen and the opposite edge moved to keep
                        // the size: with screenWidth 1080 and width 150, a right edge of 1100
                        // becomes 1080 and the left 930.
                        int l = v.getLeft() + dx;
                        int b = v.getTop() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getBottom() + dy;


                        //下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (b < 0) {
                            b = 0;
                            t = b + v.getHeight();
                        }
                        if (t > screenHeight) {
                            t = screenHeight;
                            b = t - v.getHeight();
                        }
                        mleft = l;
                        mright = r;
                        mbottom = t;
                        mtop = b;

                        //l屏幕左侧
                        //r屏幕右侧

                        //t屏幕下侧
                        //b屏幕上侧
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.layout(l, b, r, t);
                        falg = true;
                        break;
                    }

                    case MotionEvent.ACTION_UP: {//抬起
                        if (mright != 0 || mleft != 0) {
                            // A right edge past half the screen snaps the button to the right
                            // side, so 700 on a 1080 screen gives left 930 and right 1080 for
                            // width 150; otherwise it snaps to left 0. This is skipped while mleft
                            // and mright are both 0, before any move.
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }
                            //松开后贴靠到屏幕左右边缘
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();//获取到移动前和移动后的坐标，判断是点击还是拖动
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - oldY));
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {//移动距离极小就算点击了
                            Log.v("MoveXiaoNeng", "start :: success");

                            String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"};
                            if (mChecker.lacksPermissions(PERMISSIONS)) {
                                PermissionsActivity.startActivityForResult(CCPlayChapterActivity.this, 0, PERMISSIONS);
                                break;
                            }
                            MobclickAgent.onEvent(CCPlayChapterActivity.this, "CCPlay_chapter_zhixun");
                            MobclickAgent.onEvent(CCPlayChapterActivity.this, "xiaoneng_zhixun");
                            XNConfig.StartXNActivity(CCPlayChapterActivity.this);
                        }
                        break;
                    }

                }
                return falg;
            }

        });
    }

    /**
     * Sets RESULT_OK before closing, so a caller that used startActivityForResult sees success
     * after a back press.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void addSystemBrighiness(int max, int scollerY) {

    }

    public void minusSystemBrighiness(int max, int scollerY) {

    }

    /**
     * 减少音量
     */
    private void minusSystemVolume(int scollerY) {
        // Called with the negative per-event distanceY; a tenth of it, truncated toward zero, is
        // the number of levels removed, so -25 px lowers by 2 and moves under 10 px change
        // nothing. The else branch sets the volume to 0.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);  //获取当前值
        if (currentVolume * 10 > scollerY) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - Math.abs((int) (scollerY * 0.1)), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume < 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            mProgressBar1.setProgress(0);
            mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
        }
    }

    /**
     * 增加音量
     */
    private void addSystemVolume(int scollerY) {
        // Called with the positive distanceY: 25 px adds 2 levels. If the level plus a tenth of
        // the distance would reach maxVolume it is set to maxVolume instead: at 14 of 15, 12 px
        // gives 15.2 and jumps to 15.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前值
        if (currentVolume < maxVolume && currentVolume + scollerY * 0.1 < maxVolume) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + Math.abs((int) (scollerY * 0.1)), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume >= 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mProgressBar1.setProgress(maxVolume * 10);
        }
    }

	/**
	 * Dismisses mMyDialog and asks for a rating: the left button opens SuggestionActivity with
	 * Suggestion 1, the right records mPraisePay and the time and opens the store page for this
	 * package.
	 */
	public void showPraiseDialog() {
		MobclickAgent.onEvent(this, "V3_thumb_piarse");
		mMyDialog.dismiss();
		DialogUtils mQuitDialog = new DialogUtils(this, 2, "老师讲课很辛苦，给个好评吧。", new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener() {

			@Override
			public void onLeftButton() {
				MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_Home_mBtnFeed");
				Intent intent = new Intent(CCPlayChapterActivity.this, SuggestionActivity.class);
				intent.putExtra("Suggestion", 1);
				startActivity(intent);
				CCPlayChapterActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}

			@Override
			public void onRightButton() {
				MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_Home_praise");
				mPraisePay = true;
				mPariseTime = System.currentTimeMillis();
				startPraiseActivity();
			}
		});
		mQuitDialog.setPostiveTextColor(R.attr.new_wenzi_cheng);
		mQuitDialog.setNegativeTextColor(R.attr.new_wenzi_qian);
	}

	private void startPraiseActivity() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// Ticks TimerHandler once per second
	private Timer createTimer() {
		Timer timer = new Timer();
		// The first tick fires at delay 0, so a video counts one second as soon as it is prepared,
		// then one per second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerHandler.sendEmptyMessage(0);
			}
		}, 0L, 1000L);
		return timer;
	}

	/**
	 * Shows a loading dialog for 1500 ms and then calls openWeixin with the given source; the
	 * unlock dialog passes 5 and the report dialog 19.
	 */
	private void callback(final int source) {
		mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1,false);
		mMyLoadingDialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}

	/**
	 * Records mUnlockTime, mUnlockPay and startWXTime before leaving; UnlockDialogseResult and
	 * onResume read them on the return. Source 19 also sends a ReportMeta event. The counted
	 * master id comes from ExamApplication.mHeadMasterInfo.
	 */
	private void openWeixin(int source) {
		ExamApplication.mUnlockTime = System.currentTimeMillis();
		ExamApplication.mUnlockPay = true;
		startWXTime = System.currentTimeMillis();
		if (source == 19) {
			ReportMeta.getInstence().execute(this, 5, 4, 1);
		}
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {

			MobclickAgent.onEvent(this, "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
			Intent intent = new Intent();
			ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}

	}

	/**
	 * Same 1500 ms delay as callback, but openWeixin1 sets no unlock markers and counts this
	 * activity's mHeadMasterInfo; the head-master dialog uses it with source 6.
	 */
	private void callback1(final int source) {
		mMyLoadingDialog1 = new MyLoadingDialog(this, R.style.dialog1,false);
		mMyLoadingDialog1.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin1(source);
				mMyLoadingDialog1.dismiss();
			}
		}, 1500);
	}

	private void openWeixin1(int source) {
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(this, "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
			Intent intent = new Intent();
			ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}
	}

	/**
	 * Shows the top1 ad unless "5ad_isAddWeixin" is set or it was closed or clicked today, with at
	 * most three shows per day. On a new day it shows and stores count 1 with today's date; on the
	 * same day it shows only while the count is below 3 and raises it, so count 2 shows and
	 * becomes 3 and the next call shows nothing. Its addWeixin fetches head master 24 through
	 * HeadMasterRunnable1.
	 */
	public void showAd() {


		MobclickAgent.onEvent(this, "block_report_pay_pv");
		boolean isAddWX = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("5ad_isAddWeixin"+ExamApplication.subjectParentId, false);
		boolean isCloseOrClick = false;
		String date = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click"+ExamApplication.subjectParentId, "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(d);
		if(date.equals(currentDate)){
			isCloseOrClick=true;
		}
		String date1 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_showdate"+ExamApplication.subjectParentId, "");
		int showtimes = MySharedPreferences.getMySharedPreferences(this).getIntValue("4ad_show_count"+ExamApplication.subjectParentId,0);
		// hashMap is set here: this runs from task1, which mSuperHandler schedules only after a
		// parse that did not throw.
		if(!isAddWX &&!isCloseOrClick  && hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0){
			if(date1.equals(currentDate)){
				if(showtimes<3){
					MobclickAgent.onEvent(this, "block_chapter_source_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 1);
					isShow =true;
					isAdShow = true;
					adview.setAd(4, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin,  new AdView.Listener() {
						@Override
						public void addWeixin() {
							mMyDialog.setTextTip("加载中");
							mMyDialog.show();
							Utils.executeTask(new HeadMasterRunnable1(24));
						}
					});
					MySharedPreferences.getMySharedPreferences(this).setIntValue("4ad_show_count"+ExamApplication.subjectParentId,showtimes+1);
				}
			}else{
				MobclickAgent.onEvent(this, "block_chapter_source_pv");
				ReportMeta.getInstence().execute(this, 5, 2, 1);
				isShow =true;
				isAdShow = true;
				adview.setAd(4, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin,  new AdView.Listener() {
					@Override
					public void addWeixin() {
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						Utils.executeTask(new HeadMasterRunnable1(24));
					}
				});
				MySharedPreferences.getMySharedPreferences(this).setIntValue("4ad_show_count"+ExamApplication.subjectParentId,1);
				MySharedPreferences.getMySharedPreferences(this).setValue("4ad_showdate"+ExamApplication.subjectParentId,currentDate);
			}

		}

	}

	/**
	 * Picks the end-of-video ad: with no top2 entry it uses top3; a top2 of ConfigType 4 goes to
	 * top3 for an active VIP (level above 0 with days left) and to top2 otherwise; any other top2
	 * goes to top2.
	 */
	private void showAd2() {
		if(hashMap.containsKey("top2") && ((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0){
			if(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType == 4){
				if(ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel()>0 && ExamApplication.VipPrivilege.getRemainDays()>0){
					top3();
				}else{
					top2();
				}
			}else{
				top2();
			}
		}else{
			top3();
		}



	}

	/**
	 * Shows the first top2 ad unless it was closed or clicked today, in which case top3 is tried.
	 * ConfigType 11 shows only when ExamApplication.hasTongGuanBtn is set; otherwise nothing is
	 * shown.
	 */
	private void top2() {
		boolean isCloseOrClick = false;
		String date = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top2"+ExamApplication.subjectParentId, "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(d);
		if(date.equals(currentDate)){
			isCloseOrClick=true;
		}
		if (!isCloseOrClick ) {
			if(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType != 11 || ExamApplication.hasTongGuanBtn){
				isShow =true;
				isAdShow = true;
				MobclickAgent.onEvent(this, "block_chapter_pay_pv");
				Utils.executeTask(new StatisticRunnable(this, StatisticRunnable.setData(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType), -1, 1, 20));
				adview.setAd(4, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0), ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).AheadEnd, null);
			}

		}else{
			top3();
		}



	}

	/**
	 * Chooses among top3 entries of ConfigType 2 and 3, keeping the last of each. The duration
	 * argument is always the first top3 entry's AheadEnd.
	 */
	private void top3() {
		if(hashMap.containsKey("top3") && ((ArrayList<Ad2Info>) hashMap.get("top3")).size() > 0){
			ArrayList<Ad2Info> list = (ArrayList<Ad2Info>)hashMap.get("top3");
			Ad2Info ad_study = null;
			Ad2Info ad_daka = null;
			for (int i = 0; i < list.size(); i++) {
				Ad2Info ad = list.get(i);
				if(ad.ConfigType==2){
					ad_study = ad;

				}
				if(ad.ConfigType==3){
					ad_daka = ad;
				}
			}
			boolean isCloseOrClick = false;
			String date = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top3_study"+ExamApplication.subjectParentId, "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d);
			if(date.equals(currentDate)){
				isCloseOrClick=true;
			}
			boolean isCloseOrClick1 = false;
			String date1 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId, "");
			if(date1.equals(currentDate)){
				isCloseOrClick1=true;
			}
			int isShow_ad = MySharedPreferences.getMySharedPreferences(this).getIntValue("4pre_show"+ExamApplication.subjectParentId,0);
			// With both types present and neither closed today, "4pre_show" alternates them: any
			// value but 1 shows type 2 and stores 1, value 1 shows type 3 and stores 2, so 0 gives
			// type 2, then 3, then 2. If one was closed today the other shows. With only one type
			// present, type 2 checks its closed date while type 3 shows whenever present.
			if(ad_study !=null&& ad_daka !=null){
				if (!isCloseOrClick && !isCloseOrClick1) {
					// Alternate between the study and daka ads
					if(isShow_ad !=1){
						MobclickAgent.onEvent(this, "block_chapter_plan_pv");
						ReportMeta.getInstence().execute(this, 5, 2, 2);
						isAdShow = true;
						isShow =true;
						adview.setAd(4, ad_study.ConfigType, ad_study, ((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
						MySharedPreferences.getMySharedPreferences(this).setIntValue("4pre_show"+ExamApplication.subjectParentId,1);
						
					}else{
						MobclickAgent.onEvent(this, "block_chapter_daka_pv");
						ReportMeta.getInstence().execute(this, 5, 2, 3);
						isAdShow = true;
						isShow =true;
						adview.setAd(4, ad_daka.ConfigType, ad_daka, ((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
						MySharedPreferences.getMySharedPreferences(this).setIntValue("4pre_show"+ExamApplication.subjectParentId,2);
					}
				}else if (!isCloseOrClick){
					MobclickAgent.onEvent(this, "block_chapter_plan_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 2);
					isAdShow = true;
					isShow =true;
					adview.setAd(4, ad_study.ConfigType, ad_study,((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}else if (!isCloseOrClick1){
					MobclickAgent.onEvent(this, "block_chapter_daka_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 3);
					isAdShow = true;
					isShow =true;
					adview.setAd(4, ad_daka.ConfigType, ad_daka,((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}

			}else{
				if (ad_study !=null &&!isCloseOrClick ) {
					MobclickAgent.onEvent(this, "block_chapter_plan_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 2);
					isAdShow = true;
					isShow =true;
					adview.setAd(4, ad_study.ConfigType, ad_study, ((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);

				}
				if ( ad_daka !=null) {
					MobclickAgent.onEvent(this, "block_chapter_daka_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 3);
					isAdShow = true;
					isShow =true;
					adview.setAd(4, ad_daka.ConfigType, ad_daka,((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}

			}
		}

	}

	/**
	 * Slides the ad out when the offset grows by more than 5 and back in when it shrinks by more
	 * than 5, once per direction through isAdShow; only while an ad is set and
	 * ExamApplication.AnimeStatus is true.
	 */
	public void scrollView( int t, int oldt){
		if(isShow && ExamApplication.AnimeStatus){

			if(t-oldt>5 && isAdShow){
				adview.off();
				isAdShow=false;
			}
			if(t-oldt<-5 && !isAdShow){
				adview.in();
				isAdShow = true;
			}
		}

	}

    /**
     * In trial mode shows the opening dialog at creation: members with a subject config get
     * ChapterAuditionDialog, whose close reveals mianfei_study and dandu_buy; others get
     * ChapterAuditionNoVipDialog, whose close reveals liji_buy. The dialogs are kept so the
     * trial-end check can dismiss them, and both buy actions open the purchase screen with request
     * 273.
     */
    private void initVipDialog() {
        if (ExamApplication.IsShiTing) {
            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                mChapterAuditionDialog = new ChapterAuditionDialog(this, new ChapterAuditionDialog.Listener() {
                    @Override
                    public void close() {
                        mianfei_study.setVisibility(View.VISIBLE);
                        dandu_buy.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void goToBuy() {
                        TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                    Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
                                    intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                    intent.putExtra("chapterType", true);
                                    intent.putExtra("Channel", 50);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", 1);
                                    Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
                                    startActivityForResult(intent, 273);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                            }
                        });
                    }
                });
                mChapterAuditionDialog.show();
            } else {
                mChapterAuditionNoVipDialog = new ChapterAuditionNoVipDialog(this, new ChapterAuditionNoVipDialog.Listener() {

                    @Override
                    public void close() {
                        liji_buy.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void goToBuy() {
                        TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                    Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
                                    intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                    intent.putExtra("chapterType", true);
                                    intent.putExtra("Channel", 50);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", 1);
                                    Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
                                    startActivityForResult(intent, 273);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                            }
                        });
                    }
                });
                mChapterAuditionNoVipDialog.show();
            }
        }
    }

    /**
     * Type 2 reloads the Xuanke list and, when privilege 19 is now held, ends trial mode and
     * removes the trial-end dialog and the buy buttons; type 103 sets isClickBuy. Other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg event) {
        int type = event.getType();
        if (type == 2) {
            mXuankeFragment.refreshLoad();
            if(VipUtils.hasPrivilege(19)) {
                ExamApplication.IsShiTing = false;
                if (mChapterAuditionDialog2 != null) {
                    mChapterAuditionDialog2.dismiss();
                }
                if (mianfei_study != null) {
                    mianfei_study.setVisibility(View.GONE);
                }
                if (dandu_buy != null) {
                    dandu_buy.setVisibility(View.GONE);
                }
                if (liji_buy != null) {
                    liji_buy.setVisibility(View.GONE);
                }
            }
        } else if (type == 103) {
            isClickBuy = true;
        }
    }

    /**
     * Decides how users without privilege 19 leave. After a buy click it finishes. With a coupon
     * already known it finishes once one was accepted, otherwise goes to back2. Without one, the
     * first press starts AcceptUserVipCoupon, whose result shows the upgrade dialog or calls
     * back2; later presses finish.
     */
    private void back() {
        if (isClickBuy) {
            finish();
        } else {
            if (isHasVipCoupon) {
                if (isAcceptUserVipCoupon) {
                    finish();
                } else {
                    back2();
                }
            } else {
                if (isAcceptUserVipCoupon) {
                    finish();
                } else {
                    isAcceptUserVipCoupon = true;
                    Utils.executeTask(new AcceptUserVipCoupon());
                }
            }
        }
    }

    /**
     * For subjects with a config shows MemberNewYinDaoChapterDialog unless the stored date under
     * the isHuiYuan_chapter_click key equals today, and finishes when it closes; otherwise
     * finishes at once.
     */
    private void back2() {
        if (VipUtils.HasSubjectConfig()) {
            boolean isClickFuwu = false;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String data = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId+"isHuiYuan_chapter_click"+ ExamApplication.getSubjectID(), "");
            String currentDate = sdf.format(new Date());
            if (!TextUtils.isEmpty(data) && currentDate.equals(data)) {
                isClickFuwu = true;
            }
            if (!isClickFuwu) {
                new MemberNewYinDaoChapterDialog(this, 19, new MemberNewYinDaoChapterDialog.Listener() {

                    @Override
                    public void close() {
                        CCPlayChapterActivity.this.finish();
                    }
                }).show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Requests a coupon with the arguments "2" and "4" and copies Data's fields into the activity
     * on this worker before messaging the handler. S == 1 with Data sends 1; anything else, a
     * parse error included, sends 2 so back2 still runs.
     */
    private class AcceptUserVipCoupon implements Runnable{

        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_AcceptUserVipCoupon, "2", "4");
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
     * Same parsing as AcceptUserVipCoupon against Url_GetUserVipCoupon; started in onCreate so
     * isHasVipCoupon is filled before a back press when the request finishes in time.
     */
    private class GetUserVipCoupon implements Runnable{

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
     * Fetches one head master by the id given (showAd passes 24) into mHeadMasterInfo1 and reports
     * to mHandler2.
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
                new JSONObject(content);


                if (mHeadMasterInfo1 != null) {

                    // A name that is empty or the text "null" sends 2, the same as a null result
                    // or an exception; only a real name sends 1.
                    if(!"null".equals(mHeadMasterInfo1.masterName)&&
                            !TextUtils.isEmpty(mHeadMasterInfo1.masterName)){
                        mHandler2.sendEmptyMessage(1);
                    }else {
                        mHandler2.sendEmptyMessage(2);
                    }

                } else {
                    mHandler2.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Lists mDownloadInfoList in xuanke_layout2. Tapping a row broadcasts its position as
     * "XuanKeReceiver", which plays it through palyNext; the evaluation area has its own click
     * listener with an empty body.
     */
    class VodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDownloadInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder1;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(CCPlayChapterActivity.this).inflate(R.layout.adapter_chapter_vod_live_item2, null);
                holder1 = new ViewHolder1();
                holder1.im_state = (ImageView) view.findViewById(R.id.im_state);
                holder1.Section = (TextView) view.findViewById(R.id.Section);
                holder1.Teacher = (TextView) view.findViewById(R.id.Teacher);
                holder1.rl_main = (RelativeLayout) view.findViewById(R.id.re_main);
                holder1.lin_evaluation_go = (LinearLayout) view.findViewById(R.id.lin_evaluation_go);
                holder1.line = (ColorTextView) view.findViewById(R.id.line);
                view.setTag(holder1);
            } else {
                holder1 = (ViewHolder1) view.getTag();
            }

            // the last item shows no divider line
            if (position >= mDownloadInfoList.size() -1) {
                holder1.line.setVisibility(View.GONE);
            } else {
                holder1.line.setVisibility(View.VISIBLE);
            }

            DownloadInfo tinfo = mDownloadInfoList.get(position);
            holder1.Section.setText(tinfo.getName());
            holder1.Teacher.setText(tinfo.TeacherName);
            holder1.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder1.rl_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("XuanKeReceiver");
                    intent.putExtra("position", position);
                    sendBroadcast(intent);
                }
            });

            return view;
        }
    }

    class ViewHolder1 {
        ImageView im_state;
        TextView Section;
        TextView Teacher;
        RelativeLayout rl_main;
        LinearLayout lin_evaluation_go;
        ColorTextView line;
    }

	/**
	 * Watches connectivity for the life of the activity and ignores the first broadcast delivered
	 * at registration. On a switch to mobile data with no downloaded video it shows WifiPlayerBtn
	 * and pauses; the button resumes a prepared player or builds a new one. getAPNType's result, 1
	 * Wi-Fi, 2 mobile, 0 other, is not used by onReceive.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.net.conn.CONNECTIVITY_CHANGE")) {
				if (isFirstBroadCast) {
					isFirstBroadCast = false;
				} else {
					getAPNType(CCPlayChapterActivity.this);
				}
			}
		}
		
		private int getAPNType(Context context) {
			int netType = 0;
			// 获取手机所有连接管理对象
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取NetworkInfo对象
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					netType = 1;
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					netType = 2;
					String path = MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();
					File file = new File(path);
					if(!file.exists()){
						WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WifiPlayerBtn.setVisibility(View.GONE);
								if(player != null && isPrepared){
									player.start();
								}else{
									initPlayInfo();
									playMonitor();
									playExceptionListener();
								}	
								MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约"+getVedioSize()+"M", 1000);
							}
						});
						WifiPlayerBtn.setVisibility(View.VISIBLE);
						// If isPlaying throws, pause is tried once more in the catch and a second
						// failure is ignored.
						try{
							if(player != null && player.isPlaying()){
								player.pause();
							}
						}catch(Exception e){
							if(player != null){
								try {
									player.pause();
								} catch (Exception e1) {
								}
							}
						}
						
					}
				}
			}
			return netType;
		}
	}

	// 从选课接收播放列表或播放位置
	private class XuanKeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Position -1 means a whole new list in CCDownloadInfoList: it replaces
			// mDownloadInfoList in place and plays from the first playable item. Any other value
			// plays that index: 4 sets mPlayPostion to 3 and palyNext raises it to 4.
			int flg = intent.getIntExtra("position", -1);
			if (flg == -1) {
				Log.v("DownloadChapterService", "XuanKeReceiver");
				List<DownloadInfo> downloadInfoListCache = intent
						.getParcelableArrayListExtra("CCDownloadInfoList");
				Log.v("DownloadChapterService",
						"downloadInfoListCache:: "
								+ downloadInfoListCache.size());
				mDownloadInfoList.clear();
				mDownloadInfoList.addAll(downloadInfoListCache);
				Log.v("DownloadChapterService",
						"mDownloadInfoList:: " + mDownloadInfoList.size());
				mPlayPostion = -1;
				palyNext();
			} else {
				mPlayPostion = flg - 1;
				palyNext();
			}
		}
	}

	/**
	 * 保存播放位置
	 * */
	class SavePlayProgress implements Runnable {
		String ChapterCourseSiteId;
		String ChapterCourseId;
		String LearnDurationLen;

		public SavePlayProgress(String ChapterCourseSiteId,
				String ChapterCourseId, String LearnDurationLen) {
			this.ChapterCourseSiteId = ChapterCourseSiteId;
			this.ChapterCourseId = ChapterCourseId;
			this.LearnDurationLen = LearnDurationLen;
		}

		@Override
		public void run() {
			// Builds the form as key/value maps for HttpUtil.post: ChapterCourseSiteId,
			// ChapterCourseId, LearnDurationLen in seconds and HistoryType fixed at 1. The
			// response is only logged and a failure is printed, with no resend.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> ChapterCourseSiteIdMap = new HashMap<String, String>();
			ChapterCourseSiteIdMap.put("key", "ChapterCourseSiteId");
			ChapterCourseSiteIdMap.put("value", ChapterCourseSiteId);
			HashMap<String, String> ChapterCourseIdMap = new HashMap<String, String>();
			ChapterCourseIdMap.put("key", "ChapterCourseId");
			ChapterCourseIdMap.put("value", ChapterCourseId);
			HashMap<String, String> LearnDurationLenMap = new HashMap<String, String>();
			LearnDurationLenMap.put("key", "LearnDurationLen");
			LearnDurationLenMap.put("value", LearnDurationLen);
			HashMap<String, String> HistoryTypeMap = new HashMap<String, String>();
			HistoryTypeMap.put("key", "HistoryType");
			HistoryTypeMap.put("value", "1");

			maPlist.add(ChapterCourseSiteIdMap);
			maPlist.add(ChapterCourseIdMap);
			maPlist.add(LearnDurationLenMap);
			maPlist.add(HistoryTypeMap);

			Log.v("SavePlayProgress", "ChapterCourseSiteId :: "
					+ ChapterCourseSiteId + ",ChapterCourseId:: "
					+ ChapterCourseId + ",LearnDurationLen:: "
					+ LearnDurationLen);

			String result;
			try {
				result = HttpUtil
						.post(getString(R.string.url_chapterCourse_saveUserCourseHistory),
								maPlist);
				Log.v("SavePlayProgress", "result::" + result);
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("SavePlayProgress", "Exception ::" + e.toString());
			}

		}
	}

	// 请求班主任信息
	class HeadMasterRunnable implements Runnable {
		@Override
		public void run() {
			// Fetches the head master of type 3 into mHeadMasterInfo and finishes on the UI
			// thread. A null result or an empty or "null" name shows the QR-code dialog; otherwise
			// it counts the request, copies weChat to the clipboard and shows
			// AddWeiXinChapterDialog, whose add action calls callback1(6). mMyDialog is dismissed
			// on each path, and dialogs are skipped while finishing.
			String url = String.format(
					getString(R.string.url_HeadMaster_masterType), "3");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);

				mHeadMasterInfo = HeadMasterParser.parse(content);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mHeadMasterInfo == null
								|| "null".equals(mHeadMasterInfo.masterName)
								|| TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							if (!isFinishing()) {
								HeadMasterQrCodeDialog dialog = new HeadMasterQrCodeDialog(
										CCPlayChapterActivity.this);
								dialog.show();
							}
						} else {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							WeChatStatisticsUtils.getInstence().execute(
									CCPlayChapterActivity.this,
									6,
									1);
							// 友盟统计
							MobclickAgent.onEvent(CCPlayChapterActivity.this,
									"V4_add_weixin");

							Utils.executeTask(new MasterIdCountRunnable(
									mHeadMasterInfo.masterId,
									1));

							ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							cm.setText(mHeadMasterInfo.weChat);
							if (!isFinishing()) {
								new AddWeiXinChapterDialog(
										CCPlayChapterActivity.this,
										mHeadMasterInfo,
										6,
										new AddWeiXinChapterDialog.Listener() {
											@Override
											public void onAddWeiXin() {
												callback1(6);
											}
										});
							}
						}
					}
				});
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						if (!isFinishing()) {
							HeadMasterQrCodeDialog dialog = new HeadMasterQrCodeDialog(
									CCPlayChapterActivity.this);
							dialog.show();
						}
					}
				});
			}
		}
	}

	// 分享QQ群名片
		class ShareQQimage implements Runnable {
			String QCStrurl;
			public ShareQQimage(String QCStrurl) {
				this.QCStrurl = QCStrurl;
			}

			@Override
			public void run() {
				// getBitmap runs only to fill bm; the share passes the URL, and bm is recycled
				// afterwards on the UI thread.
				getBitmap(QCStrurl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						ShareUtils.SheraToQQ(CCPlayChapterActivity.this,
								"加QQ群", mHeadMasterInfo.masterName + "QQ群",
								QCStrurl, QCStrurl);
						if (bm != null) {
							bm.recycle();
							bm = null;
						}
					}
				});
			}
		}

		class ShareQCimage implements Runnable {
			String QCStrurl;
			public ShareQCimage(String QCStrurl) {
				this.QCStrurl = QCStrurl;
			}

			@Override
			public void run() {
				// The scaled copy and the full bm both go to the share call; only bm is recycled
				// here.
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
		 * Contact dialog for a head master: avatar, name, and the WeChat and QQ rows, each hidden
		 * when its value is empty or "null". QQOrWeChat 0 gives the WeChat layout with a QQ row;
		 * other values give a QQ group layout without it. The avatar and the mode come from the
		 * activity's mHeadMasterInfo, the name and ids from the argument.
		 */
		class AddWeiXinDialog extends Dialog {

			Activity mContent;
			CircleImageView head;
			TextView teacherName; // 老师名称
			TextView weixinhao; // 微信号
			ImageView wenxin_img;
			ImageView qq_img;
			TextView qqhao; // QQ号
			ColorTextView addweixin; // 加微信
			ColorTextView mingpian; // 发名片
			ImageView close;

			public AddWeiXinDialog(final Activity context,
					HeadMasterInfo headMasterInfo) {
				super(context, R.style.AddWeiXinDialog);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				setContentView(R.layout.dialog_add_weixin);
				setCanceledOnTouchOutside(true);
				mContent = context;
				close = (ImageView) findViewById(R.id.close);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				head = (CircleImageView) findViewById(R.id.head);
				ExamApplication.imageLoader.displayImage(
						mHeadMasterInfo.avatar, head, Utils.optSDcardCach);
				teacherName = (TextView) findViewById(R.id.teacher_name);
				teacherName.setText(headMasterInfo.masterName);
				weixinhao = (TextView) findViewById(R.id.weixinhao);
				wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
				qq_img = (ImageView) findViewById(R.id.qqhao_img);
				qqhao = (TextView) findViewById(R.id.qqhao);

				addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);

				if (mHeadMasterInfo.QQOrWeChat == 0) {
					ExamApplication.imageLoader.displayImage(
							headMasterInfo.avatar, head, Utils.optSDcardCach);
					wenxin_img.setImageResource(R.drawable.wexin_tip);
					if (TextUtils.isEmpty(headMasterInfo.weChat)
							|| "null".equals(headMasterInfo.weChat)) {
						weixinhao.setVisibility(View.GONE);
						wenxin_img.setVisibility(View.GONE);
					} else {
						wenxin_img.setVisibility(View.VISIBLE);
						weixinhao.setVisibility(View.VISIBLE);
						weixinhao.setText(headMasterInfo.weChat);
					}

					qq_img.setImageResource(R.drawable.qq_tip);
					if (TextUtils.isEmpty(headMasterInfo.qq)
							|| "null".equals(headMasterInfo.qq)) {
						qq_img.setVisibility(View.GONE);
						qqhao.setVisibility(View.GONE);
					} else {
						qq_img.setVisibility(View.VISIBLE);
						qqhao.setVisibility(View.VISIBLE);
						qqhao.setText(headMasterInfo.qq);
					}

					addweixin.setText("加微信");
				} else {
					ExamApplication.imageLoader.displayImage(
							headMasterInfo.avatar, head, Utils.optSDcardCach);
					wenxin_img
							.setImageResource(R.drawable.vip_detail_qq);
					if (TextUtils.isEmpty(headMasterInfo.weChat)
							|| "null".equals(headMasterInfo.weChat)) {
						weixinhao.setVisibility(View.GONE);
						wenxin_img.setVisibility(View.GONE);
					} else {
						wenxin_img.setVisibility(View.VISIBLE);
						weixinhao.setVisibility(View.VISIBLE);
						weixinhao.setText(headMasterInfo.weChat);
					}
					qq_img.setVisibility(View.GONE);
					qqhao.setVisibility(View.GONE);

					addweixin.setText("加QQ群");
				}

				mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
				// 发名片
				mingpian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// Both share paths show mMyDialog, which the share Runnable dismisses on
						// the UI thread; the WeChat path needs the same API level check as
						// showWeiXinDialog and the QQ path an installed client.
						if (mHeadMasterInfo == null) {
							MyToast.show(CCPlayChapterActivity.this, "数据出错", Toast.LENGTH_LONG);
						} else if (mHeadMasterInfo.QQOrWeChat == 0) {
                            MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_share_mingpian");
							IWXAPI api = WXAPIFactory.createWXAPI(
									ExamApplication.getInstance(), Keys.APP_ID);
							api.registerApp(Keys.APP_ID);
							boolean isPaySupported = api
									.getWXAppSupportAPI() >= 570425345;
							if (isPaySupported) {
								mMyDialog.setTextTip("正在分享图片");
								mMyDialog.show();
								Utils.executeTask(new ShareQCimage(
										mHeadMasterInfo.businessCard));
								
							} else {
								MyToast.show(CCPlayChapterActivity.this,
										"检查是否安装微信", Toast.LENGTH_LONG);
							}
						} else {
							if (!Utils.isQQClientAvailable(CCPlayChapterActivity.this)) {
								MyToast.show(CCPlayChapterActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
								return;
							}
							mMyDialog.setTextTip("正在分享图片");
							mMyDialog.show();
							Utils.executeTask(new ShareQQimage(
									mHeadMasterInfo.businessCard));
						}
					}
				});

				// 加微信
				addweixin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes first, then showWeiXinDialog copies the id and offers
						// to open the app.
						dismiss();
						WeChatStatisticsUtils.getInstence().execute(mContext,
								6, 2);
						showWeiXinDialog();
					}
				});
			}
		}

	/**
	 * 章节专辑视频
	 * */
	class StandardReportRunnable implements Runnable {
		int SubjectId;
		int UserId;

		public StandardReportRunnable(int SubjectId, int UserId) {
			this.SubjectId = SubjectId;
			this.UserId = UserId;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// SubjectId and UserId are stored, but the URL is built from url_chapter_vedio with
			// "1" alone. Success sends 273, the handler's Success (0x111), with SpecialFirstList;
			// a null parse or any exception sends 546, Failed (0x222), which the handler has no
			// case for.
			String url = getStandardReportURL();
			HttpDownload downloader;
			try {
				downloader = new HttpDownload(url);
				StandardReportParser standardReportParser = new StandardReportParser();
				String str = downloader.getContent();
				HashMap<String, Object> hashMap = standardReportParser
						.parserDownloadCapter(str, false);

				if (hashMap == null) {
					handler.sendEmptyMessage(546);
				} else {
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
							.get("SpecialFirstList");

					long currentTime = System.currentTimeMillis();
					android.os.Message msg = new android.os.Message();
					msg.what = 273;
					msg.obj = SpecialFirstList;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				handler.sendEmptyMessage(546);
				e.printStackTrace();
			}
		}

		private String getStandardReportURL() {
			String url = String.format(
					getString(R.string.url_chapter_vedio), "1");
			return url;
		}

	}
}
