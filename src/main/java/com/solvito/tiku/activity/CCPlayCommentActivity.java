/*
 * Plays one question's explanation video in a SurfaceView and, below it, shows the question's star
 * rating, praise and dislike counts and a paged list of user comments. onCreate sizes the video
 * area, binds views, starts a one-second timer whose ticks refresh the seek bar through
 * playerHandler, and launches VideoParsingRunnable in the background; onStart then builds and
 * prepares the player. The network runnables parse JSON off the UI thread and post results to
 * mAskQuestionHandler, the only place the comment list is replaced or appended. onPause saves
 * position and play/pause state to InfoManager, and onPrepared restores them. Touch gestures on
 * the video toggle the control bar, seek on horizontal drags and change the music volume on
 * vertical drags in the left half.
 */
package com.solvito.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.CCParseActivity;
import com.solvito.newer.tiku.test_activity.XiaoLianWebviewActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.newer.tiku.tools.XiaoBaiDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PlayCommentInfo;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.tiku.view.VipToastView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click, buffering, prepared, surface and list-scroll listener, so
 * those callbacks all land in methods of this class and share its fields.
 */
public class CCPlayCommentActivity extends BaseActivity implements OnClickListener, OnBufferingUpdateListener,
		OnPreparedListener, SurfaceHolder.Callback, OnScrollListener {
	// 视频播放必须 vid userID and api_key
	private boolean isLocalPlay = false;
	private boolean isOnCreate;

	private DWMediaPlayer player;
	private RelativeLayout mRlVideo;
	private ImageView mImPlay;
	private ImageView mImPlaySize;
	private RelativeLayout playerBottomLayout;
	private TextView videoDuration;
	private TextView playDuration;
	/**
	 * Gates the progress timer, the play button and the video gestures; it is set true in
	 * onPrepared and cleared when a new player is built or the surface is destroyed.
	 */
	private boolean isPrepared;
	private SeekBar skbProgress;
	private Handler playerHandler;
	private TimerTask timerTask;
	/**
	 * Created with the activity and scheduled once in onCreate with timerTask at a period of 1000
	 * ms.
	 */
	private Timer timer = new Timer();

	private MyDialog mMyDialog;

	private Context mContext;

	/**
	 * True while the video fills the screen in landscape; the back key then shrinks the video
	 * instead of closing the activity.
	 */
	private boolean BscreenBig = false;

	private boolean isAutoBrightness = false;

	private boolean isFromShiTing = false;

	private List<PlayCommentInfo> mPlayCommentInfoList;
	private PlayCommentAdapter mPlayCommentAdapter;

	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private ColorTextView line_effect;
	private ColorLinearLayout ll_common_layout;

	private SubjectListView mListView;
	private ProgressBar mProgressWaiting;

	private View mFootView;

	private int mFirstItem;
	/**
	 * One past the last visible adapter position, header and footer rows included, as recorded by
	 * onScroll and checked in onScrollStateChanged.
	 */
	private int mLastItem;

	private RatingBar mRatingCommentResult;
	private ColorTextView mPraise;
	private ColorTextView mDifference;
	private RelativeLayout mBtnAssess;

	private TextView mPraiseAnimation;
	private TextView mDifferenceAnimation;

	private int mStarLevel;

	private int mPraiseNum;
	private int mBadNum;
	/**
	 * Vote state: 0 means no vote, 1 means praised and 2 means disliked. It comes from the server,
	 * and a local click sets it; any non-zero value blocks further votes.
	 */
	private int mIsApproval;

	private TextView mEmptyDip;

	private LinearLayout pingjia_layout;

	private FrameLayout guide;
	private LinearLayout mLinRating;

	private Animation mPanimation;
	private Animation mDanimation;

	private int mExamType;

	private View mRlHead;

	private VipToastView mVipToastView;

	/**
	 * Server flag that decides whether the banner header is added and whether each row shows its
	 * link to the comment's web page.
	 */
	private boolean ShowBc;

	/**
	 * what-codes for mAskQuestionHandler; the code only needs them to be distinct from one
	 * another.
	 */
	private final int CurrentSuccess = 17;
	private final int CurrentFailed = 34;

	private final int NextSuccess = 51;
	private final int NextFailed = 68;

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so handleMessage runs on the UI thread and may touch views and the adapter's list.
	 */
	private Handler mAskQuestionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CurrentSuccess:
				// A first-page result replaces the whole list, which is also how a reload after a
				// new rating clears earlier pages.
				mPlayCommentInfoList.clear();
				mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);

				mListView.onRefreshComplete();
				mPlayCommentAdapter.notifyDataSetChanged();

				if (ShowBc) {
					// addheaderView removes any earlier header first, so repeated refreshes still
					// leave exactly one banner.
					addheaderView();
				}

				if (mPlayCommentInfoList.size() == 0) {
					mEmptyDip.setVisibility(View.VISIBLE);
				} else {
					mEmptyDip.setVisibility(View.GONE);
				}

				RefreshUI();

				break;
			case CurrentFailed:
				mListView.onRefreshComplete();
				MyToast.show(CCPlayCommentActivity.this, "数据加载失败", Toast.LENGTH_LONG);
				break;

			case NextSuccess:
				mFootView.setVisibility(View.GONE);
				// A later page is appended to what is already shown.
				mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);

				mPlayCommentAdapter.notifyDataSetChanged();
				break;

			case NextFailed:
				mPageIndext--;
				MyToast.show(CCPlayCommentActivity.this, "数据加载失败", Toast.LENGTH_LONG);
				break;

			}
		};
	};
	/**
	 * 1-based page number sent in the request URL. It is incremented before each load-more and
	 * reset to 1 when a rating screen returns OK.
	 */
	private int mPageIndext = 1;
	/**
	 * Page count taken from the first page's Pager object; load-more stops once mPageIndext
	 * reaches it.
	 */
	private int mPageTotalCount = 0;

	private RelativeLayout mSpeedLayout;
	private ImageView mSpeedIcon;
	private TextView mSpeedText;
	private TextView mSpeedText2;
	private ProgressBar mProgressBar1;
	private ProgressBar mProgressBar2;
	public AudioManager mAudiomanage;
	/**
	 * Volumes are in stream steps; mProgressBar1 shows them scaled by 10, so a maximum of 15 steps
	 * gives a bar maximum of 150.
	 */
	private int maxVolume, currentVolume;
	private ProgressBar mProgressBar3;
	private RelativeLayout mBrightnessLayout;
	private RelativeLayout mVolumeLayout;
	private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
	private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
	private ImageView mVolumeIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentLayout(R.layout.activity_play_comment);
		int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mRlVideo = (RelativeLayout) findViewById(R.id.rl);
		ViewGroup.LayoutParams vp = mRlVideo.getLayoutParams();
		int mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Portrait height is width times width over height; on a 1080x1920 display that is
		// 1080*1080/1920 = 607.5, stored as 607.
		vp.height = (int) ((float) (mScreenWidth * mScreenWidth) / mScreenHeight);
		mRlVideo.setLayoutParams(vp);

		drmServerPort = ExamApplication.drmServerPort;
		if (getIntent().hasExtra("isFromShiTing")) {
			isFromShiTing = getIntent().getBooleanExtra("isFromShiTing", false);
		}

		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces are what old platform versions need for media playback into a
		// SurfaceView; newer versions set this type automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnTouchListener(touchListener);
		surfaceView.setLongClickable(true);

		// Two separate Animation objects, so the praise and dislike effects can run without
		// sharing animation state.
		mPanimation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
		mDanimation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
		// The order matters: initView sets listeners on views bound here, timer.schedule needs the
		// timerTask made by initPlayHander, and initData's request reads mPaperXiaoTiInfo, which
		// initView sets.
		findViewById();
		initView();
		initPlayHander();
		initData();
		// Starts at once and ticks every second; each tick only posts a message once the player is
		// prepared.
		timer.schedule(timerTask, 0, 1000);
		isOnCreate = true;

		// Assumes the intent carries extras; getExtras() would otherwise return null.
		mExamType = getIntent().getExtras().getInt("ExamType");
		
		mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
		// The ×10 scale matches the volume gestures, which change the volume by a tenth of the
		// scroll distance in pixels.
		mProgressBar1.setMax(maxVolume*10);
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
		mProgressBar1.setProgress(currentVolume*10);
	}

	private int drmServerPort;

	// 视频播放参数设置
	private void initPlayInfo() {
		// 初始化播放引擎
		mProgressWaiting.setVisibility(View.VISIBLE);
		// A fresh player is built on each call, so progress updates and play clicks stay disabled
		// until its onPrepared fires.
		isPrepared = false;
		player = new DWMediaPlayer();
		player.reset();
		player.setOnPreparedListener(this);
		player.setOnBufferingUpdateListener(this);
		playDRMVideo();
	}

	private void playDRMVideo() {
		try {
			if (!isLocalPlay) {
				isOnCreate = false;
				Log.e("ss", "mPaperXiaoTiInfo.getVid()" + mPaperXiaoTiInfo.getVid());
				player.setVideoPlayInfo(mPaperXiaoTiInfo.getVid(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY",
						"", this);
			}
			// Returns at once; onPrepared, registered in initPlayInfo, later starts playback and
			// hides the waiting spinner.
			player.prepareAsync();
			mImPlay.setImageResource(R.drawable.selector_btn_play);

		} catch (IllegalArgumentException e) {
			Log.e("player error", e.getMessage());
		} catch (SecurityException e) {
			Log.e("player error", e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("player error", "illegal", e);
		}
	}

	/**
	 * Both objects are built here: the Handler on the main thread, where it updates the seek bar,
	 * and the TimerTask, which runs on the Timer's thread and only posts an empty message to that
	 * Handler.
	 */
	private void initPlayHander() {
		playerHandler = new Handler() {

			public void handleMessage(Message msg) {
				if (player != null && isPrepared) {
					int position = player.getCurrentPosition();
					int duration = player.getDuration();
					if (duration > 0) {
						// Maps milliseconds onto the bar's scale; with a maximum of 100, position
						// 30000 and duration 120000 give 100*30000/120000 = 25.
						long pos = skbProgress.getMax() * position / duration;
						playDuration.setText(ParamsUtil.millsecondsToStr(player.getCurrentPosition()));
						skbProgress.setProgress((int) pos);
					}
				}
			}
		};
		timerTask = new TimerTask() {
			public void run() {
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	/**
	 * Puts the list into its refreshing state, which the handler ends with onRefreshComplete on
	 * either success or failure.
	 */
	private void initData() {
		mListView.pullRefreshGoing();
		Utils.executeTask(new VideoParsingRunnable());
	}

	/**
	 * Renders the aggregate rating, the two counts and the vote state from fields that are set by
	 * VideoParsingRunnable or by a local vote.
	 */
	protected void RefreshUI() {
		mRatingCommentResult.setRating(mStarLevel);
		mPraise.setText(mPraiseNum + "人赞过");
		mDifference.setText(mBadNum + "人不喜欢");
		
		Drawable praiseDrawable = null;
		Drawable differenceDrawable = null;
		// With no vote both use state selectors and the text colours are left as they were; after
		// a vote the chosen side gets the pressed icon and the highlight colour.
		if (mIsApproval == 0) {
			praiseDrawable = getResources().getDrawable(R.drawable.selector_btn_praise1);

			differenceDrawable = getResources().getDrawable(R.drawable.selector_btn_difference1);
			
		} else if (mIsApproval == 1) {
			praiseDrawable = getResources().getDrawable(R.drawable.praise_press1);
			
			differenceDrawable = getResources().getDrawable(R.drawable.difference_normal1);
			mPraise.setColorResource(R.attr.new_wenzi_cheng);
			mDifference.setColorResource(R.attr.new_wenzi_zhong);
		} else {
			praiseDrawable = getResources().getDrawable(R.drawable.praise_normal1);
			
			differenceDrawable = getResources().getDrawable(R.drawable.difference_press1);
			mPraise.setColorResource(R.attr.new_wenzi_zhong);
			mDifference.setColorResource(R.attr.new_wenzi_cheng);
		}

		mPraise.setText(mPraiseNum + "人赞过");
		mDifference.setText(mBadNum + "人不喜欢");
		mPraise.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable, null, null, null);
		mDifference.setCompoundDrawablesWithIntrinsicBounds(differenceDrawable, null, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			Log.v("onKeyDown", "onKeyDown");
			if (!BscreenBig) {
				finish();
				bool = false;
			} else {
				screenToSmall();
				bool = true;
			}
			break;
		default:
			bool = super.onKeyDown(keyCode, event);
			break;

		}
		return bool;
	}

	private void screenToSmall() {
		showTitleView();
		mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams vp = mRlVideo.getLayoutParams();

		int mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Min and max make the result the same whether the display still reports landscape or
		// portrait size during the rotation: for 1920x1080, the width is 1080 and the height is
		// 1080*0.5625 = 607.
		float min = Math.min(mScreenHeight, mScreenWidth);
		float max = Math.max(mScreenHeight, mScreenWidth);
		float ratio = min / max;
		float width = min;
		float height = width * ratio;
		vp.height = (int) height;
		vp.width = (int) width;
		mRlVideo.setLayoutParams(vp);
		// The assess button returns in portrait unless the screen was opened from the ShiTing
		// flow.
		if (isFromShiTing) {
			mBtnAssess.setVisibility(View.GONE);
		}else {
			mBtnAssess.setVisibility(View.VISIBLE);
		}
		BscreenBig = false;
	}

	private void screenToBig() {
		hideTitleView();
		mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		ViewGroup.LayoutParams vp = mRlVideo.getLayoutParams();
		int mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Fills the screen's long side by its short side, for example 1920x1080 from a 1080x1920
		// report.
		int max_width = Math.max(mScreenWidth, mScreenHeight);
		int min_width = Math.min(mScreenWidth, mScreenHeight);
		vp.height = min_width;
		vp.width = max_width;
		mRlVideo.setLayoutParams(vp);
		mBtnAssess.setVisibility(View.GONE);
		
		BscreenBig = true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percent (0–100) is written unchanged as secondary progress on the seek
		// bar's own scale.
		skbProgress.setSecondaryProgress(percent);
	}

	private void findViewById() {
		mVipToastView = (VipToastView) findViewById(R.id.vip_toast_view);

		// Shows the member toast at most once per calendar day per subject. It compares the stored
		// yyyy-MM-dd string with today, hides the toast after 4000 ms and then stores today's
		// date.
		if (VipUtils.hasPrivilege(1)) {
			String date = MySharedPreferences.getMySharedPreferences(this)
					.getValue(ExamApplication.subjectParentId + "is_vip_toast_video_analysis", "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d);
			if (!date.equals(currentDate)) {
				mVipToastView.setInfo(
						"尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，正在享受会员专属试题解析",
						1, 1, 1, 1);
				mVipToastView.in();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mVipToastView.off();
					}
				}, 4000);
				/**
				 * 保存 当前显示的那一天
				 */
				MySharedPreferences.getMySharedPreferences(this)
						.setValue(ExamApplication.subjectParentId + "is_vip_toast_video_analysis", currentDate);
			}
		}

		line_effect = (ColorTextView) findViewById(R.id.line_effect);
		ll_common_layout=(ColorLinearLayout) findViewById(R.id.ll_common_layout);
		mImPlay = (ImageView) findViewById(R.id.ImagePlay);
		mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);

		mEmptyDip = (TextView) findViewById(R.id.empty_dip);

		mListView = (SubjectListView) findViewById(R.id.detail_list);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);
		// The load-more footer is inflated once and added to the list; onScrollStateChanged counts
		// it among the list's positions.
		mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		mListView.addFooterView(mFootView);

		mBtnAssess = (RelativeLayout) findViewById(R.id.btn_assess);

		if (isFromShiTing) {
			mBtnAssess.setVisibility(View.GONE);
		} else {
			mBtnAssess.setVisibility(View.VISIBLE);
		}

		mRatingCommentResult = (RatingBar) findViewById(R.id.rating_comment_result);

		mPraise = (ColorTextView) findViewById(R.id.Praise);
		mDifference = (ColorTextView) findViewById(R.id.Difference);

		mPraiseAnimation = (TextView) findViewById(R.id.praise_animation);
		mDifferenceAnimation = (TextView) findViewById(R.id.difference_animation);

		mLinRating = (LinearLayout) findViewById(R.id.lin_rating);

		setTitle("视频解析");
		
		// Consumed by touchListener on the video surface; onGestureListener decides between tap,
		// seek and volume.
		mGestureDetector = new GestureDetector(this, onGestureListener);
		
		mSpeedLayout = (RelativeLayout)findViewById(R.id.speed_layout);
		mSpeedIcon = (ImageView)findViewById(R.id.speed_icon);
		mSpeedText = (TextView)findViewById(R.id.speed_text);
		mSpeedText2 = (TextView)findViewById(R.id.speed_text2);
		
		mProgressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
        mProgressBar2 = (ProgressBar)findViewById(R.id.progressBar2);
        
        mProgressBar3 = (ProgressBar)findViewById(R.id.progressBar3);
        
        mBrightnessLayout = (RelativeLayout)findViewById(R.id.brightness_layout);
        mVolumeLayout = (RelativeLayout)findViewById(R.id.volume_layout);
        mVolumeIcon = (ImageView)findViewById(R.id.volume_icon);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The guide overlay is shown on each resume until the user taps it once, which stores the
		// flag as false.
		boolean isShowGuide = MySharedPreferences.getMySharedPreferences(this).getbooleanValue(
				"CCPlayCommentActivity_isShowGuide", true);
		if (isShowGuide) {
			guide = (FrameLayout) findViewById(R.id.guide);
			guide.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					guide.setVisibility(View.GONE);
					MySharedPreferences.getMySharedPreferences(CCPlayCommentActivity.this)
							.setbooleanValue("CCPlayCommentActivity_isShowGuide", false);

				}
			});
			guide.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		mImPlay.setOnClickListener(this);
		mImPlaySize.setOnClickListener(this);

		mPraise.setOnClickListener(this);
		mDifference.setOnClickListener(this);
		mBtnAssess.setOnClickListener(this);
		mRatingCommentResult.setOnClickListener(this);
		mLinRating.setOnClickListener(this);
		
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));

		mMyDialog = new MyDialog(this, R.style.dialog);

		// Every request URL and the rating screen read this question record, so it must be set
		// before initData runs.
		mPaperXiaoTiInfo = (PaperXiaoTiInfo) getIntent().getExtras().get("PaperXiaoTiInfo");
		mPlayCommentInfoList = new ArrayList<PlayCommentInfo>();
		mPlayCommentAdapter = new PlayCommentAdapter();

		mListView.setAdapter(mPlayCommentAdapter);
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImagePlay:
			// Play/pause taps are ignored until the current player has been prepared.
			if (isPrepared) {
				if (isLocalPlay && !player.isPlaying()) {
					try {
						player.prepare();
					} catch (IllegalArgumentException e) {
						Log.e("player error", e.getMessage());
					} catch (SecurityException e) {
						Log.e("player error", e.getMessage());
					} catch (IllegalStateException e) {
						Log.e("player error", "" + e);
					} catch (IOException e) {
						Log.e("player error", "" + e);
					}
				}
				if (player.isPlaying()) {
					player.pause();
					mImPlay.setImageResource(R.drawable.selector_btn_pause);
				} else {
					mProgressWaiting.setVisibility(View.GONE);
					player.start();
					mImPlay.setImageResource(R.drawable.selector_btn_play);

				}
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

		case R.id.lin_rating:
		case R.id.rating_comment_result:

			// Both the rating bar and its row lead here. The listed exam types, and paper types 30
			// and 40, only get a toast; anything else opens CCParseActivity with request code
			// 2457, and onActivityResult reloads the page for that code.
			if (mExamType == 16) {
				MyToast.show(mContext, "阅后即焚试题暂不支持评论~", Toast.LENGTH_LONG);
			} else if (mExamType == 24
					|| mExamType == 27) {
				MyToast.show(this, "高频错题试题暂不支持评论~", Toast.LENGTH_LONG);
			} else if (mExamType == 25
					|| mExamType == 28) {
				MyToast.show(this, "高频考点试题暂不支持评论~", Toast.LENGTH_LONG);
			} else {
				if (mPaperXiaoTiInfo.getExamPaperType() == 30) {
					MyToast.show(this, "模考试题暂不支持评论~", Toast.LENGTH_LONG);
				} else if (mPaperXiaoTiInfo.getExamPaperType() == 40) {
					MyToast.show(mContext, "大数据班专用试题暂不支持评论~", Toast.LENGTH_LONG);
				}else if(mExamType == 211){
					MyToast.show(mContext, "打卡暂不支持评论~", Toast.LENGTH_LONG);
				}else {
					MobclickAgent.onEvent(mContext, "V2_CCPalyerEvaluationStar");
					Intent intent = new Intent(this, CCParseActivity.class);
					intent.putExtra("paperid", mPaperXiaoTiInfo.getPaperId() + "");
					intent.putExtra("realid", mPaperXiaoTiInfo.getRealQuestionId() + "");
					startActivityForResult(intent, 2457);
				}
			}
			break;

		case R.id.Praise:
			// The vote logic runs inside the callback passed to TouristManager.onClick, together
			// with the login prompt text.
			TouristManager.onClick(this, 1, 5, true, "登录/注册后即可参与评价互动", new ClickListener() {
				@Override
				public void onClick() {
					// One vote per user: any recorded vote only produces a toast that names the
					// earlier choice.
					if (mIsApproval != 0) {
						String strApproval;
						if (mIsApproval == 1) {
							strApproval = "只能评一次,您已经给过赞";
						} else {
							strApproval = "只能评一次,您已经给过差";
						}
						MyToast.show(CCPlayCommentActivity.this, strApproval, Toast.LENGTH_LONG);
					} else {
						MobclickAgent.onEvent(mContext, "V2_CCPalyerPraise");
						mPraiseAnimation.setVisibility(View.VISIBLE);
						mPraiseAnimation.startAnimation(mPanimation);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mPraiseAnimation.setVisibility(View.GONE);
							}
						}, 1 * 1000);
						// The vote state and count change locally before the request;
						// PraiseRunnable ignores the response, so the screen keeps the new count
						// whether or not the request succeeds.
						mIsApproval = 1;
						mPraiseNum++;
						RefreshUI();
						Utils.executeTask(new PraiseRunnable(1));
					}
				}
			}, -1);
			break;
		case R.id.Difference:
			TouristManager.onClick(this, 1, 5, true, "登录/注册后即可参与评价互动", new ClickListener() {
				@Override
				public void onClick() {
					if (mIsApproval != 0) {
						String strApproval;
						if (mIsApproval == 1) {
							strApproval = "只能评一次,您已经给过赞";
						} else {
							strApproval = "只能评一次,您已经给过差";
						}
						MyToast.show(CCPlayCommentActivity.this, strApproval, Toast.LENGTH_LONG);
					} else {
						MobclickAgent.onEvent(mContext, "V2_CCPalyerUnPraise");
						mDifferenceAnimation.setVisibility(View.VISIBLE);
						mDifferenceAnimation.startAnimation(mDanimation);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mDifferenceAnimation.setVisibility(View.GONE);
							}
						}, 1 * 1000);
						mIsApproval = 2;
						mBadNum++;
						RefreshUI();
						// For exam type 11 the dislike is shown locally but no request is sent.
						if (mExamType != 11) {
							Utils.executeTask(new PraiseRunnable(0));
						}
					}
				}
			}, -1);
			break;
		case R.id.btn_assess:
			// Type 37 is refused only from the assess button; the rating-bar path has no such
			// check.
			if (mExamType == 37) {
				MyToast.show(mContext, "模考大赛试题暂不支持评论~", Toast.LENGTH_LONG);
				return;
			}
			if (mExamType == 16) {
				MyToast.show(mContext, "阅后即焚试题暂不支持评论~", Toast.LENGTH_LONG);
			} else if(mExamType == 24
					|| mExamType == 27) {
				MyToast.show(this, "高频错题试题暂不支持评论~", Toast.LENGTH_LONG);
			} else if (mExamType == 25
					|| mExamType == 28) {
				MyToast.show(this, "高频考点试题暂不支持评论~", Toast.LENGTH_LONG);
			}else {
				if (mPaperXiaoTiInfo.getExamPaperType() == 30) {
					MyToast.show(this, "模考试题暂不支持评论~", Toast.LENGTH_LONG);
				} else if (mPaperXiaoTiInfo.getExamPaperType() == 40) {
					MyToast.show(mContext, "大数据班专用试题暂不支持评论~", Toast.LENGTH_LONG);
				}else if(mExamType == 211){
					MyToast.show(mContext, "打卡暂不支持评论~", Toast.LENGTH_LONG);
				}
				else {
					MobclickAgent.onEvent(mContext, "V2_CCPalyerEvaluation");

					Intent intent = new Intent(this, CCParseActivity.class);
					intent.putExtra("paperid", mPaperXiaoTiInfo.getPaperId() + "");
					intent.putExtra("realid", mPaperXiaoTiInfo.getRealQuestionId() + "");
					startActivityForResult(intent, 2457);
				}
			}
			break;
		case R.id.checked_left1:// 返回
			onBackTopPressed();
			break;
		}
	}

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface can appear after onStart has already built the player; it is bound here and
		// its listeners are registered again.
		if (player != null) {
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					player.seekTo(0);
					mImPlay.setImageResource(R.drawable.selector_btn_pause);
				}

			});
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops and releases the player and sets hasSurface true, so the next onStart builds and
		// prepares a new player rather than restarting the released one.
		hasSurface = true;
		if (player != null) {
			player.stop();
			player.release();
			isPrepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts, pauses again if onPause recorded state 2 (paused), and then seeks to
		// the saved time; after onDestroy's reset that is state 0 and time 0, so it plays from the
		// start.
		isPrepared = true;
		mProgressWaiting.setVisibility(View.GONE);
		player.start();
		if (InfoManager.getInstance().getPlayState() == 2) {
			player.pause();
		}
		videoDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
		player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
		// Updates the bar at once instead of waiting up to a second for the next timer tick.
		playerHandler.sendEmptyMessage(0);
	}

	// 拖动进度条时跳转播放位置
	private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
		// Holds the target time in milliseconds. It is computed on every change and applied only
		// when the drag ends: duration 120000 at p 25 of 100 gives 30000.
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			player.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
			progress = (int) (player.getDuration() * p / skbProgress.getMax());
		}
	};

	/**
	 * Whether the bottom control bar is currently shown; single taps flip it.
	 */
	private boolean isDisplay = false;

	private void setLayoutVisibility(int visibility, boolean isDisplay) {
		// Does nothing, flag included, until the player reports a duration above 0.
		if (player != null && player.getDuration() > 0) {
			this.isDisplay = isDisplay;

			playerBottomLayout.setVisibility(visibility);
		}
	}

	private void addheaderView() {

		// Removes the old banner so that reloads do not stack headers; the new header then takes
		// list position 0.
		if (mRlHead != null) {
			mListView.removeHeaderView(mRlHead);
		}
		
		mRlHead = (View) LayoutInflater.from(this).inflate(
				R.layout.xiaolian_head_view, null);
		
		ColorTextView pingjia_banner = (ColorTextView) mRlHead.findViewById(R.id.pingjia_banner);

		pingjia_banner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new XiaoBaiDialog(CCPlayCommentActivity.this);
			}
		});

		mListView.addHeaderView(mRlHead, null, true);
		
		mListView.setHeaderDividersEnabled(false); 
	}

	/**
	 * Reads mPlayCommentInfoList directly; the list changes only in mAskQuestionHandler on the UI
	 * thread, and each change is followed by notifyDataSetChanged.
	 */
	class PlayCommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPlayCommentInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlayCommentInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Rows are recycled; the holder kept in the tag saves repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CCPlayCommentActivity.this).inflate(
						R.layout.adapter_paly_comment_item, null);
				viewHolder.imageHeader = (CircleImageView) convertView.findViewById(R.id.user_header);
				viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
				viewHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
				viewHolder.tvCommentData = (TextView) convertView.findViewById(R.id.comment_data);
				viewHolder.rating = (ColorRatingBar) convertView.findViewById(R.id.rating);
				viewHolder.gotoxiaolian = (LinearLayout) convertView.findViewById(R.id.gotoxiaolian);
				viewHolder.bottom_line = (View) convertView.findViewById(R.id.bottom_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final PlayCommentInfo playCommentInfo = mPlayCommentInfoList.get(position);
			viewHolder.tvUserName.setText(playCommentInfo.getUsername());
			viewHolder.tvCommentContent.setText(playCommentInfo.getCommentContent());
			viewHolder.tvCommentData.setText(playCommentInfo.getCommentData());
			ExamApplication.imageLoader.displayImage(playCommentInfo.getUserheadURL(), viewHolder.imageHeader, Utils.optionshead);
			// Set again on each bind because a recycled row must open the comment it now shows.
			viewHolder.gotoxiaolian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CCPlayCommentActivity.this, XiaoLianWebviewActivity.class);
					intent.putExtra("BCVideoCommentId", playCommentInfo.getBCVideoCommentId());
					CCPlayCommentActivity.this.startActivity(intent);

				}
			});

			viewHolder.rating.setRating((float) playCommentInfo.getStar());

			// The link shows only when the server allows it and the comment carries an id above 0.
			if (ShowBc && playCommentInfo.getBCVideoCommentId() > 0) {
				viewHolder.gotoxiaolian.setVisibility(View.VISIBLE);
			} else {
				viewHolder.gotoxiaolian.setVisibility(View.GONE);
			}

			// The last comment hides its divider line.
			if (position == mPlayCommentInfoList.size() - 1) {
				viewHolder.bottom_line.setVisibility(View.GONE);
			} else {
				viewHolder.bottom_line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	class ViewHolder {
		CircleImageView imageHeader;
		TextView tvUserName;
		TextView tvCommentContent;
		TextView tvCommentData;
		ColorRatingBar rating;
		LinearLayout gotoxiaolian;
		View bottom_line;
	}

	class VideoParsingRunnable implements Runnable {
		@Override
		public void run() {
			String url = getStringURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strMsg = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strMsg);
				if (jsonObject.optInt("MsgCode") == 1) {
					jsonObject = jsonObject.getJSONObject("VideoParsing");
					mStarLevel = jsonObject.optInt("StarLevel");
					mPraiseNum = jsonObject.optInt("PraiseNum");
					mBadNum = jsonObject.optInt("BadNum");
					mIsApproval = jsonObject.optInt("IsApproval");
					ShowBc = jsonObject.optBoolean("ShowBc");
					JSONArray jsonArray = jsonObject.getJSONArray("VideoCommentList");
					List<PlayCommentInfo> playCommentInfoList = new ArrayList<PlayCommentInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						PlayCommentInfo playCommentInfo = new PlayCommentInfo();
						JSONObject jsonObjectComment = jsonArray.getJSONObject(i);
						// MsgContent, CreateDateFormat, PicUrl and NickName are required;
						// getString throws if one is missing, and the whole page then counts as
						// failed.
						playCommentInfo.setCommentContent(jsonObjectComment.getString("MsgContent"));
						playCommentInfo.setCommentData(jsonObjectComment.getString("CreateDateFormat"));
						playCommentInfo.setUserheadURL(jsonObjectComment.getString("PicUrl"));
						playCommentInfo.setUsername(jsonObjectComment.getString("NickName"));
						// StarLevel and BCVideoCommentId are optional per comment; when absent,
						// the setters are not called.
						if (jsonObjectComment.has("StarLevel")) {
							playCommentInfo.setStar(jsonObjectComment.getDouble("StarLevel"));
						}
						if (jsonObjectComment.has("BCVideoCommentId")) {
							playCommentInfo.setBCVideoCommentId(jsonObjectComment.getInt("BCVideoCommentId"));
						}

						playCommentInfoList.add(playCommentInfo);
					}
					// Pager is required; its PageCount bounds later load-more requests.
					JSONObject jsonPage = jsonObject.getJSONObject("Pager");
					mPageTotalCount = jsonPage.optInt("PageCount");
					Message msg = new Message();
					msg.what = CurrentSuccess;
					msg.obj = playCommentInfoList;
					mAskQuestionHandler.sendMessage(msg);
				} else {
					mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
			}
		}

		private String getStringURL() {
			String questionID = mPaperXiaoTiInfo.getRealQuestionId();
			// Fills the format resource with the user id, the current page and the question id,
			// then appends a fixed page size of 10.
			String url = String.format(getString(R.string.url_video_parsing), ExamApplication.getAccountInfo().userId + "",
					mPageIndext + "", questionID + "");
			url = url + "&PageSize=10" ;
			return url;
		}
	}

	/**
	 * Fetches page mPageIndext and appends it. On failure the page index is stepped back, so the
	 * next scroll to the end asks for the same page.
	 */
	class LoadMoreRunnalbe implements Runnable {
		@Override
		public void run() {
			String url = getStringURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strMsg = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strMsg);
				// Unlike the first-page request, this one leaves the counts, the vote state and
				// the page total untouched and only appends comments.
				if (jsonObject.optInt("MsgCode") == 1) {
					jsonObject = jsonObject.getJSONObject("VideoParsing");
					List<PlayCommentInfo> playCommentInfoList = new ArrayList<PlayCommentInfo>();
					JSONArray jsonArray = jsonObject.getJSONArray("VideoCommentList");
					for (int i = 0; i < jsonArray.length(); i++) {
						PlayCommentInfo playCommentInfo = new PlayCommentInfo();
						JSONObject jsonObjectComment = jsonArray.getJSONObject(i);
						playCommentInfo.setCommentContent(jsonObjectComment.getString("MsgContent"));
						playCommentInfo.setCommentData(jsonObjectComment.getString("CreateDateFormat"));
						playCommentInfo.setUserheadURL(jsonObjectComment.getString("PicUrl"));
						playCommentInfo.setUsername(jsonObjectComment.getString("NickName"));
						if (jsonObjectComment.has("StarLevel")) {
							playCommentInfo.setStar(jsonObjectComment.getDouble("StarLevel"));
						}
						if (jsonObjectComment.has("BCVideoCommentId")) {
							playCommentInfo.setBCVideoCommentId(jsonObjectComment.getInt("BCVideoCommentId"));
						}

						playCommentInfoList.add(playCommentInfo);
					}
					Message msg = new Message();
					msg.obj = playCommentInfoList;
					msg.what = NextSuccess;
					mAskQuestionHandler.sendMessage(msg);
				} else {
					mAskQuestionHandler.sendEmptyMessage(NextFailed);
				}
			} catch (Exception e) {
				mAskQuestionHandler.sendEmptyMessage(NextFailed);
				e.printStackTrace();
			}
		}

		private String getStringURL() {
			String questionID = mPaperXiaoTiInfo.getRealQuestionId();
			// Reads mPageIndext, which refreshLoadMoreList has already incremented, so the URL
			// asks for the next page.
			String url = String.format(getString(R.string.url_video_parsing), ExamApplication.getAccountInfo().userId + "",
					mPageIndext + "", questionID + "");
			url = url + "&PageSize=10";
			return url;
		}
	}

	class PraiseRunnable implements Runnable {
		/**
		 * 1 sends a praise and 0 a dislike into the comment URL.
		 */
		int praise;

		public PraiseRunnable(int praise) {
			this.praise = praise;
		}

		@Override
		public void run() {
			String url = getPraiseURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				// The response body is read and discarded; failures are only printed, so local
				// counts are never rolled back.
				httpDownload.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getPraiseURL() {
			String url = String.format(getString(R.string.url_parsing_comment), praise + "",
					ExamApplication.getAccountInfo().userId + "", mPaperXiaoTiInfo.getPaperId() + "",
					mPaperXiaoTiInfo.getRealQuestionId() + "");
			return url;
		}
	}

	@Override
	protected void onStop() {
		Log.v("surfaceCreated", "onStop :: " + player);

		super.onStop();
		// hasSurface is false only between onPause and surface destruction; in that case the
		// still-valid player is just paused.
		if (!hasSurface && player != null && player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	protected void onStart() {
		Log.v("surfaceCreated", "onStart :: ");

		super.onStart();
		// When the player was only paused it resumes as it is. On first start (hasSurface starts
		// true) or after surfaceDestroyed released it, a new player is built.
		if (!hasSurface && player != null) {
			player.start();
		} else {
			initPlayInfo();
			// These register listeners on the player that initPlayInfo has just created, so they
			// must come after it.
			playMonitor();
			playExceptionListener();
		}
	}

	@Override
	protected void onPause() {
		Log.v("surfaceCreated", "onPause");

		if (player != null) {
			hasSurface = false;
			// Saves position and state (1 playing, 2 paused) for onPrepared to restore if the
			// player has to be rebuilt.
			InfoManager.getInstance().setPlayCurrentTime(player.getCurrentPosition());
			if (player.isPlaying()) {
                InfoManager.getInstance().setPlayState(1);
			} else {
                InfoManager.getInstance().setPlayState(2);
			}
		}
		super.onPause();
	}

	private boolean hasSurface = true;

	@Override
	protected void onDestroy() {
		// Clears the shared play state so that the next opening of this screen starts from 0.
		InfoManager.getInstance().setPlayState(0);

		InfoManager.getInstance().setPlayCurrentTime(0);
		timerTask.cancel();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops at the end and pages remain: with 10 comments,
		// first visible 5 and 7 visible, mLastItem is 12 and 12-2 equals 10.
		if (mLastItem - 2 == mPlayCommentInfoList.size() && scrollState == SCROLL_STATE_IDLE && mPageIndext < mPageTotalCount) {
			refreshLoadMoreList();
		}
	}

	private void refreshLoadMoreList() {
		// Incremented before the task starts, because LoadMoreRunnalbe builds its URL from this
		// field.
		mPageIndext++;
		mFootView.setVisibility(View.VISIBLE);
		Utils.executeTask(new LoadMoreRunnalbe());
	}

	private void playExceptionListener() {
		player.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.v("DownloadChapterService", "what :: " + what);
				// The toast is posted to the UI thread because the error callback need not run on
				// it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(getApplicationContext(), "播放出错", Toast.LENGTH_SHORT);
					}
				});
				// Returning false tells MediaPlayer the error was not handled, so it goes on to
				// call the OnCompletionListener, which rewinds to 0.
				return false;
			}
		});
	}

	/**
	 * This completion listener and the one set in surfaceCreated behave the same; whichever was
	 * registered last is the one called.
	 */
	private void playMonitor() {
		player.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				player.seekTo(0);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2457 matches the request code used when opening CCParseActivity; an OK result reloads
		// page 1, which replaces the list and refreshes the counts.
		if (requestCode == 2457 && resultCode == RESULT_OK) {
			mPageIndext = 1;
			Utils.executeTask(new VideoParsingRunnable());
		}
	}

	/**
	 * Milliseconds of video per pixel of horizontal drag; a 100 px drag moves playback by 3000 ms.
	 */
	private int mScollRate = 30;

	private GestureDetector mGestureDetector;
	
	private boolean mIsScoll = false;
	
	private boolean isVolumeScroll = false;
	
	private boolean isBrightnessScroll = false;
	
	private boolean isForwardScroll = false;
	
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean ret = false;
			// Gestures work only once prepared. On ACTION_UP after a scroll the gesture is
			// finished here (overlay hidden, seek applied) rather than passed to the detector.
			if (isPrepared) {
                if (event.getAction() == MotionEvent.ACTION_UP) {   
               	 if(mIsScoll){
               		 mIsScoll = false;
               		 if(isBrightnessScroll){
               			isBrightnessScroll = false;
               			 mBrightnessLayout.setVisibility(View.GONE);
               		 }else if (isVolumeScroll) {
           				isVolumeScroll = false;
               			 mVolumeLayout.setVisibility(View.GONE);
						} else if(isForwardScroll){
               			isForwardScroll = false;
               			 // Dragging right gives a negative mDistanceX, so sk is negative and the
               			 // position moves forward: at 30000 ms, -100 px gives 33000 ms. The result
               			 // is clamped to between 0 and the duration.
               			 int sk = mDistanceX * mScollRate;
               			 if (player.getCurrentPosition() - sk > player.getDuration()) {
               				 player.seekTo(player.getDuration());
               			 }else if (player.getCurrentPosition() - sk < 0) {
               				 player.seekTo(0);
               			 } else {
               				 player.seekTo(player.getCurrentPosition() - sk);
               			 }
               			 mSpeedLayout.setVisibility(View.GONE);
               		 }
               		 // Clears the accumulated distance so the next gesture starts from zero.
               		 mDistanceX = 0;
               	 }else{
               		 ret = mGestureDetector.onTouchEvent(event);
               	 }
                }else { 
               	 ret = mGestureDetector.onTouchEvent(event); 
					}
				}
			return ret;
		}
	};
	
	
	private SimpleOnGestureListener onGestureListener = new SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap flips the control bar, subject to setLayoutVisibility's duration check.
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
			// The first scroll event of a touch only picks a mode; later events apply it. onDown
			// clears the mode for each new touch.
			if(isVolumeScroll){
				// distanceY is the previous y minus the current y, so it is negative when the
				// finger moves down, which lowers the volume.
				if(distanceY<0){
					minusSystemVolume((int)distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				}else{
					addSystemVolume((int)distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			}else if(isBrightnessScroll){
				// 亮度调节未实现
			}else
				if(isForwardScroll){
				// distanceX is likewise the previous x minus the current x; a negative value means
				// dragging right, which is why that case shows the fast-forward icon.
				mDistanceX+=(int)distanceX;
				if(distanceX<0){
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
				}else if (distanceX>0) {
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
				}
				// Only previews the target time and percentage; the seek itself happens on
				// ACTION_UP.
				int sk = mDistanceX * mScollRate;
				mSpeedText2.setText("/"+ParamsUtil.millsecondsToStr(player.getDuration()));
				if (player.getCurrentPosition() - sk > player.getDuration()) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
					mProgressBar3.setProgress(100);
				} else if (player.getCurrentPosition() - sk < 0) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
					mProgressBar3.setProgress(0);
				} else {
					mSpeedText.setText(""+ParamsUtil.millsecondsToStr(player.getCurrentPosition() - sk));
					// Percentage of the duration: 33000 of 120000 ms gives 27.5, shown as 27.
					mProgressBar3.setProgress((int) ((player.getCurrentPosition() - sk) * 100.00 / player.getDuration()));
				}
			}else{
				// A mostly horizontal drag seeks. A vertical drag starting left of half of
				// UiUtil.getScreenWidth() changes the volume, and one starting on the right
				// selects brightness.
				if(Math.abs(distanceX)>Math.abs(distanceY)){
					isForwardScroll = true;
					isVolumeScroll = false;
					isBrightnessScroll = false;
				}else{
					if(e1.getX()<UiUtil.getScreenWidth()/2){
						isForwardScroll = false;
						isVolumeScroll = true;
						isBrightnessScroll = false;
					}else{
						isForwardScroll = false;
						isVolumeScroll = false;
						isBrightnessScroll = true;
					}
				}
			}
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
            // A new touch clears the previous gesture's mode and distance.
            mIsScoll = false;
            isForwardScroll  = false;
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
	 * Horizontal scroll in pixels summed over the current drag, reset on down and on up.
	 */
	private int mDistanceX = 0;
	private void addSystemBrighiness(int currSettingBrighiness, int distance) {
	}

	public void minusSystemBrighiness(int currSettingBrighiness, int distance) {
		
	}

	/**
	 * Called with a negative distance. The step is the absolute value of the truncated tenth: -25
	 * px gives -2.5, truncated to -2, a step of 2, so volume 7 becomes 5. Moves of under 10 px
	 * change nothing.
	 */
	private void minusSystemVolume(int distance) {
		// 获取当前值
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); 
		if ((currentVolume*10 > distance)) {
			// 音量减
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - Math.abs((int)(distance*0.1)),
					0);
			currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume*10);
			// The icon switches to muted once the volume reaches 0.
			if(currentVolume<1)
			mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
		}else {
			// 音量设为0
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
					0);
			mProgressBar1.setProgress(0);
			mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
		}
	}

	private void addSystemVolume(int distance) {
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
		// Steps up only if the result stays under the maximum, otherwise sets the maximum. With
		// max 15: volume 5 and 23 px gives 7; volume 14 and 20 px (14+2=16) gives 15.
		if((currentVolume < maxVolume) && (currentVolume + (distance*0.1) < maxVolume)){
			// 音量加
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + Math.abs((int)(distance*0.1)),
					0);
			currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume*10);
			if(currentVolume>=1)
				mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
			}else {
				// 音量设为最大值
				mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
						0);
				mProgressBar1.setProgress(maxVolume*10);
			}
	}
}
