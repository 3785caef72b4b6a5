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

// Chapter video player screen.
public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    private static final int Super_Success = 1;
    private static final int Super_Failed = 2;

    /**
     * These blank finals have no initializer, so every constructor must assign each one exactly
     * once or the class will not compile.
     */
    private final int Success;
    private final int Failed;
    
    /**
     * Same rule as above: this must be set in every constructor.
     */
    private final int INIT_NUM;
    
    /**
     * Same rule as above: this must be set in every constructor.
     */
    private final int INTI_HEIGHT_NUM;
    
    /**
     * Each swipe step moves brightness by 15 on the 0 to 255 scale, so 17 steps cover the full
     * range (17 × 15 = 255).
     */
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
    /**
     * Upper bound of the system brightness scale; a stepped value above 255 must be clamped to
     * this.
     */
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
	 * A java.util.Timer starts its background thread as soon as it is built, so this one runs from
	 * the moment the activity is instantiated. It must be cancelled or it keeps that thread alive.
	 */
	private Timer timer = new Timer();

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
    
    private boolean BscreenBig = false;
    
    private int currentTag=0;
    
    private ArrayList<Fragment> list=null;
    
    Handler mSuperHandler;
    
    private CCVod1Fragment mCCVod1Fragment;
    
    private int mPlayPostion;
    
    private MyLoadingDialog mMyLoadingDialog, mMyLoadingDialog1;
    
    private ProgressBar mProgressBar1,mProgressBar2,mProgressBar3,mProgressWaiting;
    
    private DownloadInfo mCurrentDownnloadInfo;
    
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

	private boolean isAdShow_ad2;

	private boolean isFirstShiTing;

	private Handler mHandler2;

	private boolean isClickBuy;

	private boolean isHasVipCoupon;

	private Handler mGetUserVipCouponHandler;
	
	private boolean isAcceptUserVipCoupon;

	private Handler mAcceptUserVipCouponHandler;

	private String HeadMasterSubjectParentName;
    
    private VipToastMewView mVipToastView;
    
    private Bitmap bm;
    
    private boolean isOnCreate;

	Handler handler;
	CurrentLocation location;

	HashMap<String,Object> hashMap;

    private String mMiJuanVideoId,currentUrl;
    private Context mContext;
    private boolean isForwardScroll,isVolumeScroll,isBrightnessScroll;
	/**
	 * Kept protected rather than private so subclasses in the same hierarchy can read the chapter
	 * tree.
	 */
	protected List<TreeElementInfo> treeElementList0;
	private TU_StudyDialog tu_studyDialog;
	TimerTask task1;
	Timer timer1;
	private DataHelper dataHelper;
	private ImageView im_xiaoneng_zhixun,mAddWeiXinIconBtn,mXiaonengIconBtn;
	private ChapterAuditionDialog mChapterAuditionDialog;
	private ChapterAuditionDialog2 mChapterAuditionDialog2;
	private ChapterAuditionNoVipDialog mChapterAuditionNoVipDialog;
	private ChapterAuditionNoVipDialog2 mChapterAuditionNoVipDialog2;
	private LinearLayout jy_xk_layout,WifiPlayerBtn;
	/**
	 * Shared by the prepared and buffering callbacks this activity implements, so it must exist
	 * before those listeners are attached.
	 */
	private DWIjkMediaPlayer player;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private Handler playerHandler;
	private SeekBar skbProgress;
	private View include_root,outside_view,xuanke_outside_view,xuanke_outside_view2;
	/**
	 * This starts true, so the player treats the surface as present until a SurfaceHolder.Callback
	 * reports otherwise.
	 */
	private boolean hasSurface=true;
	private String mcomplemPlayId="";
	private boolean  isAutoBrightness=false;
	/**
	 * Public so other components can reach this activity's audio manager for volume changes.
	 */
	public AudioManager mAudiomanage;
	private TextView mSpeedText,mSpeedText2;
	private TextView WifiPlaySize;
	private HeadMasterInfo mHeadMasterInfo=null;
	private AddWeiXinDialog mAddWeiXinDialog=null;
	private String curentHeadoutId;
	private TextView liji_buy,dandu_buy;
	private View mVipZoneTeacher;
	/**
	 * The isFirst flags start true so the first broadcast and the first onStart can be told apart
	 * from later ones. The visibility flags start false, with both panels hidden.
	 */
	private boolean isFirstBroadCast=true,isFirstOnStart=true,isWebViewVisible=false,isXuanKeVisible=false;
	private TextView mianfei_study;
	private GestureDetector mGestureDetector;
	private boolean isChapterVod=false;
	private int mleft,mright,mtop,mbottom;
	private boolean mIsTonguan=false,mIsOneyuan=false;
	/**
	 * Stays 0 until the player reports a duration, so anything that divides by it must check for
	 * zero first.
	 */
	private int mDuration=0;
	/**
	 * Playback rate multiplier; 1 is normal speed.
	 */
	private int mSpeed=1;
	private TextView tv_double_play;
	private int mScollRate;
	private boolean mIsScoll;
	GestureDetector.SimpleOnGestureListener onGestureListener;
	private int mDistanceX;
	/**
	 * Touch coordinates kept between move events so each gesture step can be measured as a
	 * difference from the previous point.
	 */
	private int oldX,oldY,newX,newY;
	private boolean mPraisePay;
	private long mPariseTime;
	
	Handler TimerHandler;
	
	private WebView mWebView ;

	private String vipTeacherDesc;

	private String vipTeacherName;

	private long startWXTime;

	private AdView adview;

	public boolean isAdShow;

	private boolean isShow;

	private ChapterInnerTreeAdapterFull mTreeViewAdapter;

	private boolean isShowAuditonDialog;

	private ColorTextView btn_jy_tv;

	private ColorTextView btn_xk_tv;

	private int drmServerPort;

	private ColorTextView footerView;

	private FrameLayout guide;

	private boolean isPrepared;

	private int lastX;

	private int lastY;

	private PermissionsChecker mChecker;

	private List<TreeElementInfo> mList;

	private Timer mTimer;

	private ViewPager mViewPager;

	private XuanKeReceiver mXuanKeReceiver;

	private TimerTask timerTask;

	private boolean mIsVipZone = false;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity. Posted
	 * callbacks therefore run on that thread and can touch views.
	 */
	private Handler mQipaoHandler = new Handler();

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

	private boolean isDisplay;

	private View.OnTouchListener touchListener;

	private HeadMasterInfo mHeadMasterInfo1;
}
