package com.solvito.newer.tiku.chapter_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog2;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements
		View.OnClickListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback{

	private Timer timer = new Timer();
	private TimerTask timerTask;

	private RelativeLayout mRlVideo;
	private View include_root;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private DWIjkMediaPlayer player;
	private boolean isPrepared;
	private boolean isOnCreate;
	private ProgressBar mProgressWaiting;
	private DownloadInfo mCurrentDownnloadInfo;

	private Context mContext;
	private DataHelper dataHelper;
	private int drmServerPort;
	private PermissionsChecker mChecker;

	private int mSpeed = 1;
	private ImageView mImPlaySize;
	private LinearLayout mNetWorkErro;
	private ChapterInnerVedioFragment mXuankeFragment;
	private String mMiJuanVideoId;
	private boolean mIsVipZone = false;

	private int currentVolume;
	private int maxVolume;
	public AudioManager mAudiomanage;

	private ProgressBar mProgressBar1;
	private TextView dandu_buy;
	private TextView liji_buy;
	private TextView mianfei_study;

	private ColorTextView btn_xk_tv;
	private ColorTextView btn_jy_tv;

	private ChapterAuditionDialog2 mChapterAuditionDialog2;
	private ChapterAuditionNoVipDialog2 mChapterAuditionNoVipDialog2;

	private WebView mWebView;
	private String currentUrl;
	private RelativeLayout empty;
	private View.OnTouchListener touchListener;

	private boolean mIsTonguan;

	private boolean mIsOneyuan; // 是否从1元冲刺赛进入的

	// 监听广播
	private MyReceiver mReceiver;
	private XuanKeReceiver mXuanKeReceiver;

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
		int width1 = width * width;
		int height1 = getWindowManager().getDefaultDisplay().getHeight();
		// Width squared over display height keeps the video box at the display's aspect ratio
		// turned sideways. Example: 1080x1920 gives 1080*1080/1920 = 607 px. In landscape the box
		// comes out taller than the width. width*width stays inside int for real display widths.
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

		// timerTask is scheduled here, so it has to be assigned before this point
		// (initMember/initData are the only calls in between that could do it). Scheduling a null
		// task throws. The first run is immediate, then it repeats every second.
		timer.schedule(timerTask, 0, 1000);
		// The flag is set only after initData, and playDRMVideo reads it. While it is true, a
		// local file is played on the player built in initPlayInfo. Once it is false, a fresh
		// player is built first.
		isOnCreate = true;
		initXNzhixun();

		initDragBtn();

		mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
		// Both bars are scaled by ten so the volume bar moves in finer steps than the stream's own
		// integer levels. Example: max 15 gives a bar of 150, current 7 gives progress 70.
		mProgressBar1.setMax(maxVolume * 10);
		currentVolume = mAudiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
		mProgressBar1.setProgress(currentVolume * 10);

		Utils.executeTask(new SuperDistributeRunnable(this, 4));

		// 网络状态改变
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		mReceiver = new MyReceiver();
		registerReceiver(mReceiver, mFilter, "com.solvito.custom.permission",
				null);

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

		if (watchVideoFrequency < 2) {
			MySharedPreferences.getMySharedPreferences(
					CCPlayChapterActivity.this).setIntValue(
					"mWatchVideoFrequency", watchVideoFrequency + 1);
		}

		initVipDialog();
		
		Utils.executeTask(new GetUserVipCoupon()); // 用于获取 VIP领取优惠券弹框

	}

	/**
	 * Expands or collapses one node of a flattened tree list in place. Expanding inserts the
	 * node's children right after it. Collapsing removes the following run of deeper-level rows.
	 * Either way, positions after the node are renumbered so each row's stored position matches
	 * its index.
	 */
	public void notifyExapanded(List<TreeElementInfo> treeElementList,
			int position) {

		// Bounds check first, so an out-of-range position does nothing rather than throwing.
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
				// The deeper-level run stops at the first row whose level is not greater than the
				// node's. This removes all visible descendants, and none of the siblings or later
				// branches.
				for (; (i < treeElementList.size() &&

				element.getLevel() < treeElementList.get(i).getLevel()); i++) {

				temp.add(treeElementList.get(i));
				
				}
				// removeAll drops every element equal to one in temp. Rows are collected first and
				// removed afterwards, because removing during the scan would shift the indices
				// being read.
				treeElementList.removeAll(temp);

				
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}

			}

			else {// 被合拢

				TreeElementInfo obj = treeElementList.get(position);
				// The cast assumes getChildList returns an ArrayList. Any other List type throws
				// ClassCastException here.
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
				
				if (tempList != null) {// 检查指定位置是否有子分类
					// 打开父节点
					obj.setExpanded(true);

					// 得到父节点的Level值
					int level = obj.getLevel();

					for (int i = 0; i < tempList.size(); i++) {

						
						
						TreeElementInfo element = tempList.get(i);// 得到子类
						
						// Children take level parent+1 and start collapsed. This level is what a
						// later collapse compares against to find the rows it removes.
						element.setLevel(level + 1);// 设置子类的层级
						element.setExpanded(false);// 设置子类的状态

						// Each child goes at position+i+1, so children keep their list order
						// directly after the parent.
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

	private void initViewWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			mWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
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
			mWebView.getSettings().setTextZoom(36); // 特殊机型缩小字体
		}

	}

	private void loadingWebView() {
		if (mCurrentDownnloadInfo != null) {
			currentUrl  = mCurrentDownnloadInfo.getHandoutURL();

			// The handout URL is compared to the literal text "null", so a missing value stored as
			// that string is skipped. A real null reference still reaches loadUrl. The empty
			// placeholder is hidden only when a load is started.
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
				if (url != null && url.startsWith("http://")) {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation stays inside this WebView, and returning true stops the system
				// from also handling it.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {

		// 273 is the request code whose result, on RESULT_OK, is treated as a completed purchase.
		// Audition mode is cleared, the audition dialogs and buy/free-study buttons are hidden,
		// and a report is sent.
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

	private void registerXuankeReceiver() {
		mXuanKeReceiver = new XuanKeReceiver();
		registerReceiver(mXuanKeReceiver, new IntentFilter("XuanKeReceiver"),
				"com.solvito.custom.permission", null);
	}


	// 视频播放错误监听
	private void playExceptionListener() {

		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				// Speed is zeroed on any playback error. Returning false lets the player's own
				// error handling continue, which for media players normally means the completion
				// callback follows.
				mSpeed = 0;
				Log.v("DownloadChapterService", "what :: " + what);
				// onError may arrive off the main thread, so view changes are posted to the UI
				// thread.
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
	 * Any previous player is released before a new one is built, so only one native player holds
	 * the surface at a time. isPrepared is reset so prepare callbacks apply to the new instance.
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

		// The DRM port is read once in onCreate from the application and must be set before a
		// video source is given.
		player.setDRMServerPort(drmServerPort);

		if (mCurrentDownnloadInfo == null) { 
			Log.v("DownloadChapterService", "initPlayInfo null");
		} else {

			playDRMVideo();

		}

	}

	private void playDRMVideo() {

		try {
			String path = MediaUtil.getVadioFile(
					mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();

			File file = new File(path);

			// With no local file the video is streamed by its id. isOnCreate is cleared so a later
			// local play rebuilds the player.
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
				if (checker.lacksPermissions(PERMISSIONS)) {
					// Without read permission no source is set, yet prepareAsync below still runs
					// on the player.
					PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
				}else {
					try {
						Log.v("progress","isOnCreate == " + isOnCreate);
						// After the first play, the player is rebuilt before each local play. A
						// used player would reject a new data source with IllegalStateException.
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

						// IOException from setting the local path is only logged, and prepareAsync
						// is still called afterwards.
						player.setOfflineVideoPath(path, this);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			}

			// Preparation is asynchronous. Playback continues in onPrepared, and buffering
			// progress arrives through onBufferingUpdate.
			player.prepareAsync();

		} catch (IllegalArgumentException e) {
			Log.e("player error", e.getMessage());
		} catch (SecurityException e) {
			Log.e("player error", e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("player error", "illegal", e);
		}

	}

}
