/*
 * Plays one course video for the zone whose id arrives in the launch extras, and surrounds it with
 * swipe gestures, a draggable consultation button, a handout WebView panel and network-change
 * handling. onCreate wires the views and a one-second timer, then initData fetches the course
 * asynchronously; its callback fills the title and saved position, and NetWorkOnStart either
 * builds the DRM player right away or waits behind a mobile-data confirmation button. A player is
 * always built by initPlayInfo followed by playMonitor and playExceptionListener, and onPrepared
 * starts it and seeks to the position kept in InfoManager. The lifecycle methods share hasSurface,
 * isPrepared and mcomplemPlayId to save progress on pause and to resume or rebuild playback on
 * start.
 */
package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipZoneDetailInfo;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TU_StudyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.db.VedioTime;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 尖心班详情界面
 */
public class VipZonePlayerActivity extends BaseFragmentActivity implements
        View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener,
        SurfaceHolder.Callback {

    /**
     * Top of the 0 to 255 system screen brightness scale; the next constant is a step on that same
     * scale.
     */
    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
    /**
     * Extras key for the zone id; a Bundle passed to show() needs an int under it, and onCreate
     * treats a missing value, read as -1, as nothing to load.
     */
    public static final String ZONE_ID = "ZONE_ID";
    private int zoneId;
    /**
     * Current player instance. initPlayInfo replaces it, playDRMVideo may replace it again for
     * offline files, and surfaceDestroyed and onDestroy release it, so check for null and test
     * isPrepared before calling into it.
     */
    private DWIjkMediaPlayer player;// ccplayer
    private RelativeLayout mRlVideo;
    private ImageView mImPlayNext, mImPlay, mImPlaySize;
    private SeekBar skbProgress;
    private RelativeLayout playerBottomLayout;
    private VipZonePlayerActivity activity;
    private View mRlTitle;
    private CheckedTextView mCheckedTitle;
    private ProgressBar mProgressWaiting;
    private TextView playDuration, videoDuration;
    private CheckedTextView mCheckedLeft;
    private ImageView mImPlayStart;
    private TextView mEmptyDip;
    private LinearLayout mNetWorkErro;
    private ColorButton mBtnXuanke, mBtnJiangyi, mBtnLianxi, mBtnPingjia;
    private ColorTextView mTvXuankeButtom, mTvJiangyiButtom, mTvLianxiButton, mTvPingjiaButtom;
    /**
     * When true, the play button re-prepares a player that is not playing before toggling it; only
     * onClick reads this flag.
     */
    private boolean isLocalPlay = false;

    private DataHelper dataHelper;
    protected List<TreeElementInfo> treeElementList0;
    // Wifi播放
    private LinearLayout WifiPlayerBtn;
    private TextView WifiPlaySize;

    private RelativeLayout empty;
    /**
     * Created with the activity and scheduled in onCreate; onDestroy cancels it and sets it to
     * null, so it cannot be rescheduled afterwards.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private TextView tv_double_play;
    /**
     * Full-screen flag, written only by screenToBig and screenToSmall; the back key and the
     * title-bar back button branch on it.
     */
    private boolean BscreenBig = false;// 屏幕全屏
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Set in onPrepared and cleared whenever a player is created, stopped by the tourist limit or
     * released; it gates the progress ticks, touch gestures, play/pause and progress saving.
     */
    private boolean isPrepared;
    private MyDialog mMyDialog;
    /**
     * Index of the highlighted tab read by setMode, using the same 0 to 3 mapping as doChange.
     */
    private int currentTag = 0;
    /**
     * onPause sets this to false while a player exists, and surfaceDestroyed sets it back to true
     * after releasing the player. onStop pauses and onStart restarts the same player only while it
     * is still false.
     */
    private boolean hasSurface = true;
    /**
     * Holds the course URL once playback has run to the end (see playMonitor), so that onPause
     * does not overwrite the reset position of 0; every path that starts playback clears it.
     */
    private String mcomplemPlayId = "";
    private boolean isAutoBrightness = false;
    /**
     * Launch mode read from the "isTongguan" extra; when set, the handout and course buttons are
     * hidden, the player opens full screen, and back keys close the activity instead of leaving
     * full screen.
     */
    private boolean mIsTonguan;
    /**
     * Open state of the handout panel; onKeyDown closes the panel on back while this is true.
     */
    private boolean isWebViewVisible = false;
    /**
     * Open state of the course panels; while true the back key is consumed and does nothing, and
     * only a tap on an outside view closes the panel.
     */
    private boolean isXuanKeVisible = false;
    private final int Success = 273;
    private final int Failed = 546;
    CurrentLocation location = null;

    // 咨询
    private ImageView im_xiaoneng_zhixun;

    private ColorTextView footerView;
    private HeadMasterInfo mHeadMasterInfo = null;
    private ImageView mAddWeiXinIconBtn;

    /**
     * Launches this screen with the caller's extras, which must include ZONE_ID; the optional
     * "isTongguan" boolean switches on full-screen mode.
     */
    public static void show(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, VipZonePlayerActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Set to 1 when playback is prepared or started and to 0 on pause or error.
     */
    private int mSpeed;// 播放器播放状态 0为暂停，1为播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the value is already in place when the base class's
        // onCreate runs.
        setTag(6);
        super.onCreate(savedInstanceState);

        // A missing ZONE_ID gives -1, and then none of the setup below runs: no views are bound,
        // no timer is scheduled and no receivers are registered.
        zoneId = getIntent().getExtras().getInt(ZONE_ID, -1);
        if (zoneId != -1) {
            activity = this;

            // 真实点击视频播放数
            int watchVideoFrequency = MySharedPreferences.getMySharedPreferences(this).getIntValue("mWatchVideoFrequency", 0);
            // Counts opened videos in preferences but stops at 2: stored values 0 and 1 are
            // incremented, and 2 or more are left as they are.
            if (watchVideoFrequency < 2)
                MySharedPreferences.getMySharedPreferences(this).setIntValue("mWatchVideoFrequency", ++watchVideoFrequency);
            mChecker = new PermissionsChecker(activity);

            // Static counter shared across instances, raised once per opened video.
            TouristManager.mVideoNum++;
            mContext = this;

            dataHelper = new DataHelper(mContext);

            // 保持屏幕常亮
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentLayout(R.layout.activity_vip_zone_player);
            hideTitleView();
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            mRlVideo = (RelativeLayout) findViewById(R.id.rl);
            ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
            int screenheight = getWindowManager().getDefaultDisplay().getHeight();
            // The portrait video height is width squared over height; a 1080x1920 display gives
            // 1080*1080/1920 = 607 px, the same formula screenToSmall uses.
            lp.height = (int) ((float) (screenWidth * screenWidth) / screenheight);
            mRlVideo.setLayoutParams(lp);
            // Port of the local DRM server held by the application; initPlayInfo and playDRMVideo
            // pass it to every new player.
            drmServerPort = ExamApplication.drmServerPort;
            surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
            surfaceHolder = surfaceView.getHolder();
            // Registers for surface callbacks, so surfaceCreated can attach an existing player and
            // surfaceDestroyed can release it.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Touches on the video go through touchListener, which forwards them to the gesture
            // detector only once the player is prepared.
            surfaceView.setOnTouchListener(touchListener);
            surfaceView.setLongClickable(true);
            // Order matters here: initView attaches listeners to fields that findViewById fills,
            // and initPlayHander creates timerTask, which the timer.schedule call below needs to
            // be non-null.
            findViewById();
            initView();
            initPlayHander();
            mIsTonguan = getIntent().getBooleanExtra("isTongguan", false);
            if (mIsTonguan) {
                btn_jy_tv.setVisibility(View.GONE);
                btn_xk_tv.setVisibility(View.GONE);
                mImPlaySize.setVisibility(View.INVISIBLE);
                // In this mode the player goes full screen at once, before the course data has
                // arrived.
                screenToBig();
            }
            // Starts the asynchronous course fetch and creates mWebView synchronously; playback
            // begins only from the fetch callback.
            initData();

            // No delay and a 1000 ms period; the task posts to playerHandler only while
            // isPrepared, so ticks before preparation do nothing.
            timer.schedule(timerTask, 0, 1000);
            isOnCreate = true;
            initXNzhixun();// 咨询
            initDragBtn();
            mAudiomanage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取最大音频
            // The volume bar uses ten units per volume step; for example, max 15 gives a bar max
            // of 150, and a current volume of 7 shows as 70. addSystemVolume and minusSystemVolume
            // keep the same scale.
            mProgressBar1.setMax(maxVolume * 10);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
            mProgressBar1.setProgress(currentVolume * 10);
            // 注册网络变化广播
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mReceiver = new MyReceiver();
            // Only broadcasts from senders holding the custom permission are delivered; onDestroy
            // unregisters this receiver.
            registerReceiver(mReceiver, mFilter, "com.solvito.custom.permission", null);
            // Must come after initData, which creates mWebView through initViewWebView.
            webViewClientListener();
        }
    }

    /**
     * 展开或收起树形列表中指定位置的节点
     *
     * @param treeElementList   树形列表
     * @param clickItemPosition 点击的位置
     */
    public void notifyExapanded(List<TreeElementInfo> treeElementList, int clickItemPosition) {
        // Positions past the end of the list and nodes without children are ignored, and the list
        // is left unchanged.
        if (treeElementList.size() > clickItemPosition && treeElementList.get(clickItemPosition).isHasChild()) {
            if (treeElementList.get(clickItemPosition).isExpanded()) {
                treeElementList.get(clickItemPosition).setExpanded(false);
                TreeElementInfo element = treeElementList.get(clickItemPosition);
                ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
                // Collapsing collects the contiguous run of deeper-level rows that follow the
                // node, which are all of its visible descendants at any depth, and stops at the
                // first row at the same or a shallower level.
                int i = clickItemPosition + 1;
                while (i < treeElementList.size() && element.getLevel() < treeElementList.get(i).getLevel()) {
                    temp.add(treeElementList.get(i));
                    i++;
                }
                // removeAll drops every list element equal to one collected in temp.
                treeElementList.removeAll(temp);
                // Rows after the clicked one shift up, so their stored positions are renumbered to
                // match their new indexes.
                for (int j = clickItemPosition + 1; j < treeElementList.size(); j++) {
                    treeElementList.get(j).setPosition(j);
                }
            } else {
                // Expanding inserts only the direct children, each set to level+1 and collapsed,
                // right after the node. For example, a level-0 node at index 3 with two children
                // puts them at indexes 4 and 5 with level 1.
                TreeElementInfo obj = treeElementList.get(clickItemPosition);
                ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
                // A node flagged as having children but holding a null child list is left
                // collapsed; the renumbering below still runs.
                if (tempList != null) {
                    obj.setExpanded(true);
                    int level = obj.getLevel();
                    level++;
                    for (int i = 0; i < tempList.size(); i++) {
                        TreeElementInfo element = tempList.get(i);
                        element.setLevel(level);
                        element.setExpanded(false);
                        treeElementList.add(clickItemPosition + 1 + i, element);
                    }
                }
                for (int k = clickItemPosition + 1; k < treeElementList.size(); k++) {
                    treeElementList.get(k).setPosition(k);
                }
            }
        }
    }

    private WebView mWebView;

    private void initViewWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        // Renders with a software layer instead of hardware acceleration.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 隐藏缩放指示面板
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Fully transparent background, so the panel behind the page shows through.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setNeedInitialFocus(false);
        // The wide viewport together with overview mode makes a page fit the view's width when it
        // first loads.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setFocusable(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setSaveEnabled(true);
        // On devices where Utils.SpecialType returns true, text is drawn at 36 percent of its
        // normal size.
        if (Utils.SpecialType()) {
            mWebView.getSettings().setTextZoom(36);
        }
    }

    private String currentUrl = "";
    private String curentHeadoutId = "0";

    private void webViewClientListener() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            @SuppressLint("NewApi")
            public void onDownloadStart(String urlStr, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https download links are handed to an external app through
                // ACTION_VIEW; links with other schemes, and null links, are dropped.
                if (urlStr != null && (urlStr.startsWith("http://") || urlStr.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                    startActivity(intent);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // Loads every link the user follows inside this same WebView and returns true, so no
            // other app is asked to open it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * 注册选课广播
     */
    private XuanKeReceiver mXuanKeReceiver;

    /**
     * Called from onResume and unregistered in onPause, so this receiver is registered only while
     * the activity is in front. Broadcasts with the action "XuanKeReceiver" from senders holding
     * the permission reach XuanKeReceiver.
     */
    private void registerXuankeReceiver() {
        mXuanKeReceiver = new XuanKeReceiver();
        registerReceiver(mXuanKeReceiver, new IntentFilter("XuanKeReceiver"), "com.solvito.custom.permission", null);// 添加动作，即广播的唯一标示
    }

    private void playExceptionListener() {
        // On any playback error, the state is marked as stopped and the tap-to-retry network panel
        // is shown (its click runs onPlayStart). The view changes go through runOnUiThread so they
        // apply on the main thread, whichever thread reports the error.
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                mSpeed = 0;
                Log.v("DownloadChapterService", "what :: " + what);
                activity.runOnUiThread(new Runnable() {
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
     * 播放DRM视频
     */
    private void initPlayInfo() {
        // Shows the spinner and builds a fresh player; onPrepared later hides the spinner and sets
        // isPrepared.
        mProgressWaiting.setVisibility(View.VISIBLE);
        isPrepared = false;
        player = new DWIjkMediaPlayer();// ccplayer实例
        // If attaching the display fails here, surfaceCreated repeats the same calls once the
        // surface exists.
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        // reset comes before the DRM port and the source are set; playDRMVideo then sets the
        // source and starts preparation.
        player.reset();
        player.setDRMServerPort(drmServerPort);
        playDRMVideo();
    }

    /**
     * 播放 DRM 视频，本地文件存在时离线播放
     */
    private void playDRMVideo() {
        try {
            // The local file path is derived from the course URL, so a finished download is found
            // without any separate lookup.
            String path = MediaUtil.getVadioFile(mCourse.getCourseUrl()).getAbsolutePath();
            File file = new File(path);
            // With no local copy, the video is streamed from the course URL. isOnCreate is cleared
            // first, so a later offline play in this activity rebuilds the player.
            if (!file.exists()) {
                isOnCreate = false;
                player.setVideoPlayInfo(mCourse.getCourseUrl(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", "", VipZonePlayerActivity.this);
            } else {
                Log.v("DRMServerPort", "path = " + path);
               /* 检测权限 */
                String[] PERMISSIONS = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,};

                // If read access to storage is missing, the permission screen is started instead
                // of setting the offline path.
                PermissionsChecker checker = new PermissionsChecker(activity);
                if (checker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(activity, 0, PERMISSIONS);
                } else {
                    try {
                        Log.v("progress", "isOnCreate == " + isOnCreate);
                        // Unless this is the first play after onCreate, the current player is
                        // released and a new one is configured the same way initPlayInfo does it,
                        // so the offline path is set on a fresh instance.
                        if (!isOnCreate) {
                            if (player != null)
                                player.release();
                            isPrepared = false;
                            player = new DWIjkMediaPlayer();
                            player.reset();
                            player.setDRMServerPort(drmServerPort);
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDisplay(surfaceHolder);
                            player.setOnBufferingUpdateListener(VipZonePlayerActivity.this);
                            player.setOnPreparedListener(VipZonePlayerActivity.this);
                            isOnCreate = false;
                        }
                        player.setOfflineVideoPath(path, VipZonePlayerActivity.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Preparation is asynchronous and ends in onPrepared. The catches only log, which
            // leaves the spinner visible.
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            Log.e("player error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("player error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("player error", "illegal", e);
        }
    }

    private Handler playerHandler;

    // 视频播放中的handler的交互
    private void initPlayHander() {
        // The Handler is created on the main thread, so handleMessage runs there and may touch
        // views. Each message refreshes the elapsed-time label and the seek bar from the player.
        playerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (player != null && isPrepared) {
                    long position = player.getCurrentPosition();
                    long duration = player.getDuration();
                    if (duration > 0) {
                        // Scales the position to the bar's range. With a bar max of 100, a
                        // position of 30 000 ms and a duration of 120 000 ms give 25.
                        long pos = skbProgress.getMax() * position / duration;
                        playDuration.setText(ParamsUtil.millsecondsToStr((int) player.getCurrentPosition()));
                        skbProgress.setProgress((int) pos);
                        // 游客： 15 秒 Dailog
                        if (ExamApplication.getAccountInfo().isTourist) {
                            if (player.getCurrentPosition() / 1000 > 15) {
                                player.stop();
                                player.reset();
                                mProgressWaiting.setVisibility(View.VISIBLE);
                                isPrepared = false;
                                if (tu_studyDialog == null)
                                    tu_studyDialog = new TU_StudyDialog(activity, 3, 2, 6, 1, new TU_StudyDialog.Listener() {
                                        @Override
                                        public void finish1() {
                                            finish();
                                        }
                                    });
                            }
                        }
                    }
                }
            }
        };

        // Runs on the Timer's background thread, so it only checks isPrepared and hands the view
        // work to playerHandler.
        timerTask = new TimerTask() {
            public void run() {
                if (isPrepared)
                    playerHandler.sendEmptyMessage(0);
            }
        };
    }

    private VipZoneDetailInfo.Course mCourse;

    /**
     * 网络播放初始化
     */
    private void initData() {
        /**
         * 异步任务获取数据
         */
        NetWorkUtils.getInstance().getVipZoneDetailInfo(new NetWorkUtils.HttpObserverImpl<VipZoneDetailInfo>() {
            @Override
            public void onNext(@NonNull VipZoneDetailInfo vipZoneDetailInfo) {
                super.onNext(vipZoneDetailInfo);
                mCourse = vipZoneDetailInfo.getCourse();

                initMember();
                NetWorkOnStart();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }, zoneId);
        /**
         * 初始化WebView
         */
        initViewWebView();
    }

    private TextView mSpeedText2;

    /**
     * Formats the course size with one decimal, reading the raw value as kilobytes. For example,
     * 2048 gives "2.0M", 800 gives "800.0K", and exactly 1024 gives "1024.0K" because 1.0 is not
     * greater than 1. If no course is loaded yet, it returns "0M".
     */
    private String getVedioSize() {
        String vedioSize = "0M";
        if (mCourse != null) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            float size = mCourse.getCourseVideoSize();
            float mSize = size / 1024;
            if (mSize > 1) {
                vedioSize = decimalFormat.format(mSize) + "M";
            } else {
                vedioSize = decimalFormat.format(size) + "K";
            }
        }
        return vedioSize;
    }

    private void initMember() {
        WifiPlaySize.setText(getVedioSize());
        // A saved position from the local table, stored as a millisecond string, goes into
        // InfoManager so that onPrepared seeks there; the stored length must parse as an int.
        if (dataHelper.getVedioTime(mCourse.getCourseUrl()) != null) {
            InfoManager.getInstance().setPlayCurrentTime(
                    Integer.parseInt(dataHelper.getVedioTime(mCourse.getCourseUrl()).getLen()));
        }
        // The course title is rendered as HTML, so markup in it is styled rather than shown as
        // text.
        mCheckedTitle.setText(Html.fromHtml(mCourse.getCourseTitle()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown", "onKeyDown");
                if (mIsTonguan) {
                    finish();
                    ret = true;
                } else if (isXuanKeVisible) {
                    ret = true;
                } else if (isWebViewVisible) {
                    webView_layout.setVisibility(View.GONE);
                    isWebViewVisible = false;
                    ret = true;
                } else if (!BscreenBig) {
                    finish();
                } else {

                    screenToSmall();
                    ret = true;
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Forces portrait and sizes the video box from the shorter and longer screen sides, so the
     * result is the same even if the display still reports landscape sizes: 1920x1080 and
     * 1080x1920 both give a width of 1080 and a height of 607.
     */
    private void screenToSmall() {
        jy_xk_layout.setVisibility(View.GONE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        int screenheight = getWindowManager().getDefaultDisplay().getHeight();
        int minou = Math.min(screenWidth, screenheight);
        int maxou = Math.max(screenWidth, screenheight);
        lp.height = (int) ((float) (minou * minou) / maxou);
        lp.width = minou;
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        // The floating buttons come back only when their own conditions hold: the consultation
        // button needs the application flag, and the WeChat button needs a head-master record with
        // a non-zero id.
        if (mXiaonengIconBtn != null && ExamApplication.RapeXiaoNeng)
            mXiaonengIconBtn.setVisibility(View.VISIBLE);
        if (mAddWeiXinIconBtn != null && mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0)
            mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
        BscreenBig = false;
    }

    /**
     * Forces landscape and fills the screen, with the longer side as the width: 1080x1920 gives a
     * 1920x1080 box. Here minou holds the larger side and maxou the smaller one.
     */
    private void screenToBig() {
        jy_xk_layout.setVisibility(View.VISIBLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        int screenheight = getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int minou = Math.max(screenWidth, screenheight);
        int maxou = Math.min(screenWidth, screenheight);
        lp.height = maxou;
        lp.width = minou;
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if (mXiaonengIconBtn != null)
            mXiaonengIconBtn.setVisibility(View.GONE);
        if (mAddWeiXinIconBtn != null)
            mAddWeiXinIconBtn.setVisibility(View.GONE);
        BscreenBig = true;
        // On mobile data without Wi-Fi, a toast shows the video's size as getVedioSize formats it.
        if (!Utils.isWifiConnect(activity)) {
            if (Utils.isDataConnect(activity)) {
                MyToast.show(VipZonePlayerActivity.this, "正使用流量播放, 本视频约" + getVedioSize(), 1000);
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // 设置进度条缓存的位置
        skbProgress.setSecondaryProgress(percent);
    }

    private ColorRelativeLayout webView_layout;
    private ColorRelativeLayout xuanke_layout;
    private ColorRelativeLayout xuanke_layout2;
    private View outside_view;
    private View xuanke_outside_view;
    private View xuanke_outside_view2;
    private ColorTextView btn_jy_tv, btn_xk_tv;
    private LinearLayout jy_xk_layout;
    private ImageView mXiaonengIconBtn;

    /**
     * Looks up every view once; initView and the other methods use these fields and do not look
     * the views up again.
     */
    private void findViewById() {
        tv_double_play = (TextView) findViewById(R.id.tv_double_play);
        tv_double_play.setOnClickListener(this);

        empty = (RelativeLayout) findViewById(R.id.empty);
        // Footer view built in code rather than in the layout; tapping it opens OnLineTimeActivity
        // with type 0 and a slide-in animation.
        footerView = new ColorTextView(activity);
        footerView.setPadding(20, 20, 20, 20);
        footerView.setColorResource(R.attr.new_wenzi_zhong);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackResource(R.attr.new_fenge_line);
        footerView.setClickable(true);
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(activity, OnLineTimeActivity.class);
                mIntent.putExtra("type", 0);
                startActivity(mIntent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });

        outside_view = findViewById(R.id.outside_view);

        xuanke_outside_view = findViewById(R.id.xuanke_outside_view);
        xuanke_outside_view2 = findViewById(R.id.xuanke_outside_view2);
        webView_layout = (ColorRelativeLayout) findViewById(R.id.webView_layout);
        xuanke_layout = (ColorRelativeLayout) findViewById(R.id.xuanke_layout);
        xuanke_layout2 = (ColorRelativeLayout) findViewById(R.id.xuanke_layout2);
        jy_xk_layout = (LinearLayout) findViewById(R.id.jy_xk_layout);
        btn_jy_tv = (ColorTextView) findViewById(R.id.btn_jy_tv);
        btn_xk_tv = (ColorTextView) findViewById(R.id.btn_xk_tv);

        mImPlayNext = (ImageView) findViewById(R.id.im_playNext);//下一集
        mImPlay = (ImageView) findViewById(R.id.ImagePlay); //播放暂停
        mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);//全屏
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);//进度条
        playDuration = (TextView) findViewById(R.id.playDuration);//播放时间
        videoDuration = (TextView) findViewById(R.id.videoDuration);//视频时长
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);//底部播放布局
        mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left1);//返回按钮
        mCheckedTitle = (CheckedTextView) findViewById(R.id.title_bar);//标题
        mEmptyDip = (TextView) findViewById(R.id.empty_dip);
        mNetWorkErro = (LinearLayout) findViewById(R.id.net_work_erro);
        mImPlayStart = (ImageView) findViewById(R.id.im_play_start);//默认播放按钮
        mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);//小菊花
        mRlTitle = findViewById(R.id.include);//视频playView 标题头


        mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
        mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
        mBtnLianxi = (ColorButton) findViewById(R.id.btn_lianxi);
        mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);
        mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
        mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
        mTvLianxiButton = (ColorTextView) findViewById(R.id.tv_lianxi);
        mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);
        im_xiaoneng_zhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);

        // The gesture detector is fed by touchListener and reports taps and scrolls to
        // onGestureListener.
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
        // The consultation screen opens only once both storage permissions are granted; otherwise
        // the permission screen is started.
        mXiaonengIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               /* 检测权限 */
                String[] PERMISSIONS = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,};

                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(activity, 0, PERMISSIONS);
                } else
                    XNConfig.StartXNActivity(activity);
            }
        });
        // Whether the button shows depends on the application-wide flag; screenToSmall checks the
        // same flag.
        if (ExamApplication.RapeXiaoNeng)
            mXiaonengIconBtn.setVisibility(View.VISIBLE);
        else mXiaonengIconBtn.setVisibility(View.GONE);

        WifiPlayerBtn = (LinearLayout) findViewById(R.id.wifi_play_btn);
        WifiPlaySize = (TextView) findViewById(R.id.wifi_play_size);

    }

    /**
     * Makes this activity the click handler for each listed view, so their ids are all handled in
     * onClick's switch. Both time labels start at zero until onPrepared and the ticks fill them
     * in.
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
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);// 进度条监听
        playDuration.setText(ParamsUtil.millsecondsToStr(0));// 播放时间
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));// 视频时长
        // Dialog that showPraiseDialog dismisses before it opens its own dialog.
        mMyDialog = new MyDialog(VipZonePlayerActivity.this,
                R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_playNext:
                // Without a connection, a toast is shown and nothing else happens; otherwise
                // palyNext runs.
                if (!Utils.isNetConnected(activity)) {
                    Toast.makeText(activity, "请检查你的网络连接~", Toast.LENGTH_SHORT)
                            .show();
                    break;
                } else {
                    palyNext();
                }
                break;
            case R.id.ImagePlay: // 播放暂停
                // Play/pause does nothing until the player is prepared.
                if (isPrepared) {
                    // For local playback, a player that is not playing is prepared again before
                    // the toggle below.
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
                        // Clearing the completed marker lets onPause save progress again after a
                        // replay.
                        mcomplemPlayId = "";
                        player.start();
                        // Starting playback by hand also hides the mobile-data confirmation
                        // button.
                        WifiPlayerBtn.setVisibility(View.GONE);
                        mImPlay.setImageResource(R.drawable.selector_btn_play);
                    }
                }
                break;
            case R.id.btn_jy_tv:
                // Opens the handout panel, with the empty placeholder shown while no handout URL
                // is set.
                webView_layout.setVisibility(View.VISIBLE);
                if (mWebView != null && !TextUtils.isEmpty(currentUrl))
                    empty.setVisibility(View.GONE);
                else empty.setVisibility(View.VISIBLE);
                isWebViewVisible = true;
                break;
            case R.id.btn_xk_tv:// 选课
                // While the course panel is open, onKeyDown swallows the back key; one of the
                // outside views closes the panel.
                xuanke_layout.setVisibility(View.VISIBLE);
                isXuanKeVisible = true;
                break;
            case R.id.checked_left1:
                // From the small screen the activity closes; from full screen it closes only in
                // full-screen-only mode, and otherwise it shrinks.
                if (!BscreenBig) {
                    finish();
                } else {
                    if (mIsTonguan)
                        finish();
                    else
                        screenToSmall();
                }
                break;
            case R.id.playScreenSizeBtn:
                MobclickAgent.onEvent(mContext, "V2_CCPalyerFullScreen");
                if (!BscreenBig) {
                    screenToBig();
                } else {
                    screenToSmall();
                }
                break;
            case R.id.tv_double_play://倍速播放
                if (player != null) {
                    // Cycles the rate 1.0, 1.25, 1.5, 1.75, 2.0 and back to 1.0, and the label
                    // shows the new rate; any rate not in this list is left as it is.
                    float s = player.getSpeed(0);
                    if (s == 1.0F) {
                        tv_double_play.setText("1.25x");
                        player.setSpeed(1.25f);
                    } else if (s == 1.25F) {
                        tv_double_play.setText("1.5x");
                        player.setSpeed(1.5f);
                    } else if (s == 1.5F) {
                        tv_double_play.setText("1.75x");
                        player.setSpeed(1.75f);
                    } else if (s == 1.75F) {
                        tv_double_play.setText("2.0x");
                        player.setSpeed(2);
                    } else if (s == 2.0F) {
                        tv_double_play.setText("1.0x");
                        player.setSpeed(1);
                    }
                }
                break;
            // The start button clears the error panel and resumes a prepared player.
            case R.id.im_play_start:
                onPlayStart();
                break;
            // Taps outside a panel close it and clear the matching flag that onKeyDown checks.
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
        }
    }

    /**
     * Index used with palyNext; XuanKeReceiver sets it to one below the chosen item, and
     * onPlayStart decrements it.
     */
    private int mPlayPostion;

    private void onPlayStart() {
        Log.v("DownloadChapterService", " onPlayStart--isPrepared :: " + isPrepared);
        // The index steps back by one, then a prepared player resumes and the completed marker is
        // cleared so progress is saved again.
        mPlayPostion--;
        mNetWorkErro.setVisibility(View.GONE);
        if (isPrepared) {
            mcomplemPlayId = "";
            player.start();
        }
    }

    /**
     * 播放下一集，当前为空实现
     */
    public void palyNext() {
    }

    private void playMonitor() {
        // 播放完成后的响应
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                try {
                    if (!isPrepared) {
                        Log.v("isPrepared", "isPrepared");
                    } else {
                        if (player.getCurrentPosition() > 0 && isPrepared) {
                            mcomplemPlayId = mCourse.getCourseUrl();
                            if (dataHelper.getVedioTime(mCourse.getCourseUrl()) == null) {
                                dataHelper.insertVedioTime(new VedioTime(
                                        mCourse.getCourseUrl(), "0"));// 地址和时长
                            } else {
                                dataHelper.updateVedioTime(new VedioTime(
                                        mCourse.getCourseUrl(), "0"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Thickens one tab underline to 4 px and leaves the others at 2 px: b 0 is Jiangyi, 1 is
     * Lianxi, 2 is Xuanke and 3 is Pingjia. Other values only run setMode. The colors come from
     * currentTag, not b, through the same mapping.
     */
    private void doChange(int b) {
        setMode();
        if (b == 0) {
            ViewGroup.LayoutParams p1 = mTvXuankeButtom.getLayoutParams();
            p1.height = 2;
            mTvXuankeButtom.setLayoutParams(p1);
            ViewGroup.LayoutParams p2 = mTvJiangyiButtom.getLayoutParams();
            p2.height = 4;
            mTvJiangyiButtom.setLayoutParams(p2);
            ViewGroup.LayoutParams p3 = mTvPingjiaButtom.getLayoutParams();
            p3.height = 2;
            mTvPingjiaButtom.setLayoutParams(p3);
            ViewGroup.LayoutParams p4 = mTvLianxiButton.getLayoutParams();
            p4.height = 2;
            mTvLianxiButton.setLayoutParams(p4);
        } else if (b == 1) {
            ViewGroup.LayoutParams p1 = mTvLianxiButton.getLayoutParams();
            p1.height = 4;
            mTvLianxiButton.setLayoutParams(p1);
            ViewGroup.LayoutParams p2 = mTvXuankeButtom.getLayoutParams();
            p2.height = 2;
            mTvXuankeButtom.setLayoutParams(p2);
            ViewGroup.LayoutParams p3 = mTvJiangyiButtom.getLayoutParams();
            p3.height = 2;
            mTvJiangyiButtom.setLayoutParams(p3);
            ViewGroup.LayoutParams p4 = mTvPingjiaButtom.getLayoutParams();
            p4.height = 2;
            mTvPingjiaButtom.setLayoutParams(p4);
        } else if (b == 2) {
            ViewGroup.LayoutParams p1 = mTvXuankeButtom.getLayoutParams();
            p1.height = 4;
            mTvXuankeButtom.setLayoutParams(p1);
            ViewGroup.LayoutParams p2 = mTvJiangyiButtom.getLayoutParams();
            p2.height = 2;
            mTvJiangyiButtom.setLayoutParams(p2);
            ViewGroup.LayoutParams p3 = mTvPingjiaButtom.getLayoutParams();
            p3.height = 2;
            mTvPingjiaButtom.setLayoutParams(p3);
            ViewGroup.LayoutParams p4 = mTvLianxiButton.getLayoutParams();
            p4.height = 2;
            mTvLianxiButton.setLayoutParams(p4);
        } else if (b == 3) {
            ViewGroup.LayoutParams p1 = mTvXuankeButtom.getLayoutParams();
            p1.height = 2;
            mTvXuankeButtom.setLayoutParams(p1);
            ViewGroup.LayoutParams p2 = mTvJiangyiButtom.getLayoutParams();
            p2.height = 2;
            mTvJiangyiButtom.setLayoutParams(p2);
            ViewGroup.LayoutParams p3 = mTvPingjiaButtom.getLayoutParams();
            p3.height = 4;
            mTvPingjiaButtom.setLayoutParams(p3);
            ViewGroup.LayoutParams p4 = mTvLianxiButton.getLayoutParams();
            p4.height = 2;
            mTvLianxiButton.setLayoutParams(p4);
        }
    }

    /**
     * For the tab chosen by currentTag, sets the cheng text color and underline; the other three
     * get the shen text and the fenge_line underline. Values outside 0 to 3 change nothing.
     */
    private void setMode() {
        if (currentTag == 0) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
            mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
            mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 1) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
            mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
            mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
            mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
            mBtnLianxi.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvLianxiButton.setBackResource(R.attr.new_wenzi_cheng);
        } else if (currentTag == 2) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
            mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
            mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 3) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
            mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
            mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reattaches a player that already exists to the new surface and sets its listeners again;
        // if there is no player yet, initPlayInfo does this later.
        if (player != null) {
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

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the player when the surface goes away and sets hasSurface to true, which tells
        // onStart to build a new player rather than restart this one.
        hasSurface = true;
        Log.v("surfaceCreated", "surfaceDestroyed :: surfaceDestroyed");
        if (player != null) {
            player.stop();
            player.release();
            isPrepared = false;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Marks the player ready, hides the spinner and controls, and starts playback; if the
        // saved state is 2 (paused when the user left), it pauses right away.
        mSpeed = 1;
        player.getDefinitions();// 获取码率信息
        player.getDefinitionCode();// 获取默认的码率
        isPrepared = true;
        mProgressWaiting.setVisibility(View.GONE);
        setLayoutVisibility(View.GONE, false);
        mcomplemPlayId = "";// 播放
        player.start();
        if (InfoManager.getInstance().getPlayState() == 2)
            player.pause();
        videoDuration.setText(ParamsUtil
                .millsecondsToStr((int) player.getDuration()));
        // Seeks to InfoManager's saved time only when it is less than the duration, so a saved
        // time at or past the end is ignored and playback starts from 0.
        if (InfoManager.getInstance().getPlayCurrentTime() < player
                .getDuration()) {
            player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
        }
        player.getDefinitionCode();// 获取默认的码率
        // Draws the first progress update at once instead of waiting for the next timer tick.
        playerHandler.sendEmptyMessage(0);
    }

    // -----------------------------------------------------播放器的 进度条
    // 滑动监听--begin------------------------------------------------//
    // 播放器的进度条 滑动监听
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Target position in milliseconds, computed in onProgressChanged and used when the drag
        // ends.
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // 无网络且本地文件不存在时，提示检查网络
                Log.v("progress", "onStopTrackingTouch == " + progress);
                if (player == null)
                    return;
                // Offline, a seek is allowed only when the downloaded file exists; otherwise a
                // toast asks the user to check the connection.
                if (!Utils.isNetConnected(activity)) {
                    String path = MediaUtil.getVadioFile(mCourse.getCourseUrl())
                            .getAbsolutePath();
                    File file = new File(path);
                    if (file.exists()) {
                        player.seekTo(progress);
                    } else {
                        Toast.makeText(activity, "请检查你的网络连接~",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    player.seekTo(progress);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progressMax,
                                      boolean fromUser) {
            if (player == null)
                return;
            // Converts the bar value into milliseconds: 25 on a bar of 100 with a duration of 120
            // 000 ms gives 30 000. The multiplication is done in long because getDuration returns
            // a long.
            progress = (int) (progressMax * player.getDuration() / skbProgress
                    .getMax());
            Log.v("progress", "onProgressChanged == " + progress);
        }
    };

    private boolean isDisplay = false;

    // 隐藏底部播放控制行，头部标题行
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        // Ignored until the player reports a positive duration, so the controls stay as they are
        // before the media loads; isDisplay records the requested state for onSingleTapUp.
        if (player != null && player.getDuration() > 0) {
            this.isDisplay = isDisplay;
            playerBottomLayout.setVisibility(visibility);
            mRlTitle.setVisibility(visibility);
        }
    }

    // -----------播放器的 进度条 滑动监听--end-------------------------------------------//

    private void UnlockDialogseResult() {
        // Runs only when an unlock payment was flagged: it clears the flag and closes both
        // dialogs. If less than 10 000 ms have passed since the unlock time, a new UnlockDialog2
        // is shown; otherwise the first dialog's success action runs.
        if (ExamApplication.unlockDialog1 != null && ExamApplication.mUnlockPay) {
            ExamApplication.mUnlockPay = false;
            ExamApplication.unlockDialog1.dismiss();
            if (ExamApplication.unlockDialog2 != null)
                ExamApplication.unlockDialog2.dismiss();
            if (System.currentTimeMillis() - ExamApplication.mUnlockTime < 10000) {
                ExamApplication.unlockDialog2 = new UnlockDialog2(activity);
                ExamApplication.unlockDialog2.show();
            } else ExamApplication.unlockDialog1.unLockSucess();
        }
    }

    @Override
    protected void onResume() {
        Log.v("surfaceCreated", "onResume :: ");
        super.onResume();
        UnlockDialogseResult();

        // 查看是否显示了引导
        boolean isShowGuide = MySharedPreferences.getMySharedPreferences(this)
                .getbooleanValue("CCPlayChapterActivity_isShowGuide",
                        true);
        if (isShowGuide) {
            guide = (FrameLayout) findViewById(R.id.guide);
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    guide.setVisibility(View.GONE);
                    MySharedPreferences.getMySharedPreferences(activity)
                            .setbooleanValue(
                                    "CCPlayChapterActivity_isShowGuide",
                                    false);
                }
            });
            guide.setVisibility(View.VISIBLE);
        }
        // Paired with unregistering in onPause.
        registerXuankeReceiver();
    }

    private TextView mSpeedText;
    private ImageView mSpeedIcon;
    private ProgressBar mProgressBar3;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private RelativeLayout mSpeedLayout;


    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " + player);
        super.onStop();
        // Pauses only while hasSurface is still false, which means the surface has not been
        // destroyed since onPause.
        if (!hasSurface && player != null) {
            if (player.isPlaying())
                player.pause();
        }
    }


    private FrameLayout guide;
    private boolean isOnCreate;

    private void NetWorkOnStart() {
        // A local file, or a Wi-Fi connection, starts playback at once. On mobile data, a
        // confirmation button is shown whose click resumes or builds the player and shows the size
        // toast. With no connection at all, the player is built anyway.
        String path = MediaUtil.getVadioFile(mCourse.getCourseUrl()).getAbsolutePath();
        File file = new File(path);
        if (!file.exists()) {
            if (!Utils.isWifiConnect(activity)) {
                if (Utils.isDataConnect(activity)) {
                    WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WifiPlayerBtn.setVisibility(View.GONE);
                            if (player != null && isPrepared)
                                player.start();
                            else {
                                initPlayInfo();
                                playMonitor();
                                playExceptionListener();
                            }
                            MyToast.show(VipZonePlayerActivity.this, "正使用流量播放, 本视频约" + getVedioSize(), 1000);
                        }
                    });
                    WifiPlayerBtn.setVisibility(View.VISIBLE);
                } else {
                    WifiPlayerBtn.setVisibility(View.GONE);
                    initPlayInfo();
                    playMonitor();
                    playExceptionListener();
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

    private boolean isFirstOnStart = true;

    @Override
    protected void onStart() {
        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();
        // The first onStart is skipped because playback is started by the network callback in
        // initData. Later onStarts resume the existing player or, once the course is loaded and no
        // mobile-data confirmation is pending, build a new one.
        if (isFirstOnStart) {
            isFirstOnStart = false;
        } else {
            // If the surface survived since onPause, the same player resumes. If surfaceDestroyed
            // released it, hasSurface is true again, and a new player is built once the course is
            // loaded and no mobile-data confirmation is showing.
            if (!hasSurface && player != null) {
                mcomplemPlayId = "";
                player.start();
            } else if (mCourse != null && WifiPlayerBtn.getVisibility() != View.VISIBLE) {
                initPlayInfo();
                playMonitor();
                playExceptionListener();
            }
        }
    }

    @Override
    protected void onPause() {
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onPause :: ");
        try {
            if (player != null) {
                hasSurface = false;
                // Saves the position in milliseconds for this course URL unless playback already
                // finished, in which case playMonitor's stored 0 is kept.
                if (player.getCurrentPosition() > 0 && isPrepared) {
                    if (!mcomplemPlayId.equals(mCourse.getCourseUrl())) {
                        if (dataHelper.getVedioTime(mCourse.getCourseUrl()) == null) {
                            dataHelper.insertVedioTime(new VedioTime(
                                    mCourse.getCourseUrl(), player.getCurrentPosition() + ""));// 地址和时长
                        } else {
                            dataHelper.updateVedioTime(new VedioTime(
                                    mCourse.getCourseUrl(), player.getCurrentPosition() + ""));
                        }
                    }
                }
                // InfoManager keeps the position and state (1 playing, 2 paused) for onPrepared to
                // restore after the player is rebuilt.
                InfoManager.getInstance().setPlayCurrentTime((int)player.getCurrentPosition());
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

        // Undoes the registration made in onResume; the network receiver stays registered until
        // onDestroy.
        if (mXuanKeReceiver != null)
            unregisterReceiver(mXuanKeReceiver);
    }

    @Override
    protected void onDestroy() {
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onDestroy :: ");
        // Resetting the shared state means the next screen's player starts at 0 with state 0,
        // which onPrepared does not pause.
        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);
        // The task is cancelled before the timer, and both are set to null, so nothing posts to
        // playerHandler after this point.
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
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Posts a learning-history record as a list of maps, each holding "key" and "value" entries,
     * with HistoryType fixed at 1. The HTTP call runs inside run() and blocks whichever thread
     * executes it; failures are only logged.
     */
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
            HistoryTypeMap.put("value", 1 + "");// 课程记录

            maPlist.add(ChapterCourseSiteIdMap);
            maPlist.add(ChapterCourseIdMap);
            maPlist.add(LearnDurationLenMap);
            maPlist.add(HistoryTypeMap);

            Log.v("SavePlayProgress", "ChapterCourseSiteId :: " + ChapterCourseSiteId + ",ChapterCourseId:: " + ChapterCourseId + ",LearnDurationLen:: " + LearnDurationLen);
            try {
                String result = HttpUtil.post(
                        getString(R.string.url_chapterCourse_saveUserCourseHistory),
                        maPlist);
                Log.v("SavePlayProgress", "result::" + result);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("SavePlayProgress", "Exception ::" + e.toString());
            }
        }

    }

    /**
     * 广播接收类
     *
     */
    private class XuanKeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no position, it reads the download list from the extras, sets the index to -1
            // and calls palyNext. With a position, it sets the index to one below the chosen item
            // first.
            int position = intent.getIntExtra("position", -1);
            if (position == -1) {
                Log.v("DownloadChapterService", "XuanKeReceiver");
                List<DownloadInfo> downloadInfoListCache = intent.getParcelableArrayListExtra("CCDownloadInfoList");
                Log.v("DownloadChapterService", "downloadInfoListCache:: " + downloadInfoListCache.size());
                mPlayPostion = -1;
                palyNext();
            } else {
                mPlayPostion = position - 1;
                palyNext();
            }
        }

    }

    private PermissionsChecker mChecker;
    private Context mContext;
    private DisplayMetrics dm;// 屏幕参数
    private int screenWidth = 0;// 手机屏幕宽度
    private int screenHeight = 0;// 手机屏幕高度
    /**
     * Set to true once the consultation button has been dragged; the button's touch listener
     * returns it, so drag events are consumed.
     */
    private boolean falg = false; // 是否移动
    private int lastX, lastY, oldX, oldY, newX, newY; // 记录移动的最后的位置
    private int mleft, mtop, mright, mbottom; // 按钮拖动的位置大小
    private final int INIT_NUM = 0;
    /**
     * Pixels taken off the screen height when the drag is clamped, so the button stays above the
     * bottom edge.
     */
    private final int INTI_HEIGHT_NUM = 50;
    private TU_StudyDialog tu_studyDialog;//游客
    private RelativeLayout mBrightnessLayout;
    private RelativeLayout mVolumeLayout;
    /**
     * Milliseconds of seek per pixel of horizontal swipe: a swipe of 100 px moves the position by
     * 3 000 ms.
     */
    private int mScollRate = 30;
    private boolean mIsScoll = false;
    private boolean isVolumeScroll = false;
    private boolean isBrightnessScroll = false;
    private boolean isForwardScroll = false;//快进、快退
    private GestureDetector mGestureDetector;
    private ImageView mVolumeIcon;
    private int drmServerPort;
    private int maxVolume;
    private int currentVolume;
    public AudioManager mAudiomanage;
    /**
     * Sum of the horizontal scroll deltas for the current swipe; onDown and the end of a swipe
     * reset it to 0.
     */
    private int mDistanceX = 0;

    private void initXNzhixun() {// 咨询
        // Stores the screen bounds used to clamp the draggable button; the height is reduced by
        // INTI_HEIGHT_NUM.
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
    }

    private void initDragBtn() {
        ExamApplication.imageLoader.displayImage(ExamApplication.ImgUrlXiaoNeng,
                im_xiaoneng_zhixun, Utils.optionXiaoNeng);
        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int ea = event.getAction();
                switch (ea) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used, so the movement does not depend on the
                        // button's own position while it moves.
                        lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 位置未变化时不算移动
                        if ((int) event.getRawX() == lastX && (int) event.getRawY() == lastY) {
                            falg = false;
                            break;
                        }
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        // Clamps the moved bounds to the screen, keeping the size: if left would
                        // be -20, it becomes 0 and right becomes the width.
                        if (left < INIT_NUM) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < INIT_NUM) {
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

                        lastX = (int) event.getRawX();// 重新设置开始坐标
                        lastY = (int) event.getRawY();
                        v.layout(left, top, right, bottom);
                        falg = true;
                        break;
                    case MotionEvent.ACTION_UP:// 触摸结束

                        // When the button was dragged, it snaps to the nearest side: if its right
                        // edge is past half the screen it goes to the right edge, otherwise to the
                        // left edge, at the last top.
                        if (mright != 0 || mleft != 0) {

                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = INIT_NUM;
                                mright = mleft + v.getWidth();
                            }
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }

                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - oldY));
                        // Total movement under 10 px on both axes counts as a tap, which opens the
                        // consultation screen once the storage permissions are granted.
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {
                            Log.v("MoveXiaoNeng", "start :: success");
               /* 检测权限 */
                            String[] PERMISSIONS = {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,};

                            if (mChecker.lacksPermissions(PERMISSIONS)) {
                                PermissionsActivity.startActivityForResult(activity, 0, PERMISSIONS);
                            } else {
                                MobclickAgent.onEvent(activity, "CCPlay_chapter_zhixun");
                                MobclickAgent.onEvent(activity, "xiaoneng_zhixun");
                                XNConfig.StartXNActivity(activity);
                            }
                        }
                        break;
                }
                return falg;
            }

        });
    }

    /**
     * 设置 滑动组件
     **/
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {


        // A single tap toggles the playback controls and the title bar through
        // setLayoutVisibility.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isDisplay) {
                setLayoutVisibility(View.GONE, false);
            } else {
                setLayoutVisibility(View.VISIBLE, true);
            }

            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once a mode is chosen, later scroll events act on it. Vertical movement changes the
            // volume, with a finger moving down (negative distanceY) lowering it and moving up
            // raising it.
            if (isVolumeScroll) {
                if (distanceY < 0) {
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            } else if (isBrightnessScroll) {
                // 亮度滑动不做处理
            } else if (isForwardScroll) {
                // distanceX is the previous x minus the current x, so dragging right gives a
                // negative value, which is shown as fast-forward.
                mDistanceX = mDistanceX + (int) distanceX;
                if (distanceX < 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                } else if (distanceX > 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                }
                // The preview clamps current minus x to the range 0 to duration. A drag right of
                // 100 px gives mDistanceX -100, x -3000, so the preview shows 3 s ahead.
                int x = mDistanceX * mScollRate;
                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) player.getDuration()));
                if ((player.getCurrentPosition() - x) > player.getDuration()) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
                    mProgressBar3.setProgress(100);
                } else if ((player.getCurrentPosition() - x) < 0) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText("" + ParamsUtil.millsecondsToStr((int) (player.getCurrentPosition() - x)));
                    mProgressBar3.setProgress((int) ((player.getCurrentPosition() - x) * 100.0 / player.getDuration()));
                }
            } else if (Math.abs(distanceX) > Math.abs(distanceY)) {
                isVolumeScroll = false;
                isBrightnessScroll = false;
                isForwardScroll = true;
            } else if (e1 != null) {
                if (e1.getX() < UiUtil.getScreenWidth() / 2) {
                    isVolumeScroll = true;
                    isBrightnessScroll = false;
                    isForwardScroll = false;
                } else {
                    isVolumeScroll = false;
                    isBrightnessScroll = true;
                    isForwardScroll = false;
                }
            }
            // Tells touchListener that the coming ACTION_UP ends a scroll and should apply or hide
            // the overlay instead of going to the detector.
            mIsScoll = true;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch clears the scroll mode and the accumulated distance.
            mIsScoll = false;
            isForwardScroll = false;
            isVolumeScroll = false;
            isBrightnessScroll = false;
            mDistanceX = 0;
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


    };
    /**
     * 设置播放平台滑动监听
     **/
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;

            // Before preparation, every touch is ignored and reported as not handled.
            if (isPrepared) {
                if (android.view.MotionEvent.ACTION_UP == event.getAction()) {
                    if (mIsScoll) {
                        mIsScoll = false;
                        if (isBrightnessScroll) {
                            isBrightnessScroll = false;
                            mBrightnessLayout.setVisibility(View.GONE);
                        } else if (isVolumeScroll) {
                            isVolumeScroll = false;
                            mVolumeLayout.setVisibility(View.GONE);
                        } else if (isForwardScroll) {
                            isForwardScroll = false;
                            // Applies the swipe seek with the same clamping as the preview: a
                            // result past the duration seeks to the end, and a negative one seeks
                            // to 0.
                            int x = (int) (mDistanceX * mScollRate);
                            if ((player.getCurrentPosition() - x) > player.getDuration()) {
                                player.seekTo(player.getDuration());
                            } else if ((player.getCurrentPosition() - x) < 0) {
                                player.seekTo(0);
                            } else {
                                player.seekTo(player.getCurrentPosition() - x);
                            }

                            mSpeedLayout.setVisibility(View.GONE);
                        }
                        mDistanceX = 0;
                    } else {
                        // An ACTION_UP that was not part of a scroll goes to the detector, which
                        // is how single taps reach onSingleTapUp.
                        ret = mGestureDetector.onTouchEvent(event);
                    }
                } else {
                    ret = mGestureDetector.onTouchEvent(event);
                }
            }
            return ret;
        }
    };

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller whenever back goes through onBackPressed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    // 上下滑动显示音量
    private void addSystemVolume(int y) {
        // Adds a tenth of the pixel delta in volume steps. With current 5, max 15 and y 25: 5 +
        // 2.5 < 15, so the volume is set to 7. Once the step would reach the max, the volume is
        // set to the max.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
        if (currentVolume < maxVolume && (currentVolume + y * 0.1) < maxVolume) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + Math.abs((int) (y * 0.1)), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume >= 1)
                mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mProgressBar1.setProgress(maxVolume * 10);
        }
    }

    private void minusSystemVolume(int y) {
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
        // Removes a tenth of the delta in volume steps. With the negative y that onScroll passes,
        // y -25 takes volume 7 down to 5. The mute icon appears once the volume reaches 0.
        if (currentVolume * 10 > y) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - Math.abs((int) (y * 0.1)), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume < 1)
                mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            mProgressBar1.setProgress(0);
            mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first connectivity broadcast after registration is skipped; later changes run
            // getAPNType.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isFirstBroadCast)
                    isFirstBroadCast = false;
                else getAPNType(activity);
            }
        }

        private int getAPNType(Context context) {
            int netType = 0;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                int nType = networkInfo.getType();
                // On mobile data with no local copy, playback pauses and the confirmation button
                // is shown; its click resumes or builds the player and shows the size toast.
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    String path = MediaUtil.getVadioFile(
                            mCourse.getCourseUrl()).getAbsolutePath();
                    File file = new File(path);
                    if (!file.exists()) {
                        //当前网络是流量，则...
                        WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WifiPlayerBtn.setVisibility(View.GONE);
                                if (player != null && isPrepared)
                                    player.start();
                                else {
                                    initPlayInfo();
                                    playMonitor();
                                    playExceptionListener();
                                }
                                MyToast.show(VipZonePlayerActivity.this, "正使用流量播放, 本视频约" + getVedioSize(), 1000);
                            }
                        });
                        WifiPlayerBtn.setVisibility(View.VISIBLE);
                        try {
                            if (player != null && player.isPlaying()) {
                                player.pause();
                            }
                        } catch (Exception e) {
                            if (player != null)
                                try {
                                    player.pause();
                                } catch (Exception e1) {
                                }
                        }
                    }
                    // Returns 2 for mobile, 1 for Wi-Fi, and 0 for no network or any other type.
                    netType = 2;
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    //当前网络是WiFi，则...
                    netType = 1;
                }
            }
            return netType;
        }
    }

    /**
     * Skips the first broadcast after the network receiver is registered in onCreate.
     */
    private boolean isFirstBroadCast = true;
    private MyReceiver mReceiver;

    private boolean mPraisePay = false;
    private long mPariseTime = 0;

    public void showPraiseDialog() {
        MobclickAgent.onEvent(activity, "V3_thumb_piarse");
        // Closes mMyDialog before building the rating dialog; the left button opens
        // SuggestionActivity and the right one opens the store page.
        mMyDialog.dismiss();
        DialogUtils dialogUtils = new DialogUtils(activity,
                2,
                "老师讲课很辛苦，给个好评吧。",
                new String[]{"吐个槽", "必须好评"},
                true, new OnDialogListener() {
            @Override
            public void onLeftButton() {// 吐个槽

                MobclickAgent.onEvent(activity, "V3_Home_mBtnFeed");
                Intent intent = new Intent(activity, SuggestionActivity.class);
                intent.putExtra("Suggestion", 1);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }

            @Override
            public void onRightButton() {// 好评
                MobclickAgent.onEvent(activity, "V3_Home_praise");
                // Records that the praise path was taken and when, before leaving for the store.
                mPraisePay = true;
                mPariseTime = System.currentTimeMillis();
                startPraiseActivity();
            }
        });
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    private void startPraiseActivity() {
        // A market: URI built from this app's package name, opened with ACTION_VIEW in a new task.
        String url = "market://details?id=" + getPackageName();
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

}
