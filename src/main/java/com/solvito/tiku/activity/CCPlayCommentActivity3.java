/*
 * Plays one CC video, picked by the MainVideo intent extra, in a resizable SurfaceView through
 * DWIjkMediaPlayer, with tap, swipe and button controls. onStart builds and prepares the player,
 * onPrepared starts it and restores the position and paused state kept in InfoManager, and onPause
 * saves them again so a rebuilt player can continue. A one-second TimerTask posts to a main-thread
 * Handler that moves the seek bar. A GestureDetector turns horizontal swipes into seeks and
 * left-half vertical swipes into stream volume changes. The shared flags isPrepared and hasSurface
 * decide what each lifecycle and touch callback may do.
 */
package com.solvito.tiku.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayCommentActivity3 extends BaseActivity implements View.OnClickListener,
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private DWIjkMediaPlayer player;

	private ImageView mImPlay;// 播放按钮
	private ImageView mImPlaySize;// 全屏按钮
	private SeekBar skbProgress;// 播放条
	private TextView playDuration;// 当前播放位置
	private TextView videoDuration;// 视频长度
	private Timer timer = new Timer();
	private RelativeLayout playerBottomLayout;
	private Handler playerHandler;// 播放Handler
	private TimerTask timerTask;// 播放TimerTask
	private String MainVideo;// 播放视频Vid
	/**
	 * Read from ExamApplication in onCreate and handed to each player that initPlayInfo builds,
	 * before prepareAsync.
	 */
	private int drmServerPort;
	private Context mContext;
	private boolean BscreenBig = false;// 放大
	private ProgressBar mProgressWaiting;// 等待进度条
	/**
	 * Set only in onPrepared, and cleared when a player is built or its surface is destroyed; the
	 * timer, play button and touch gestures do nothing while it is false.
	 */
	private boolean isPrepared;// 是否初始化成功
	private RelativeLayout mRlVideo;
	private GestureDetector mGestureDetector; // 内容区域上的手势拦截
	private ProgressBar mProgressBar1;
	private ProgressBar mProgressBar2;
	private ProgressBar mProgressBar3;

	private RelativeLayout mSpeedLayout;
	private ImageView mSpeedIcon;
	private TextView mSpeedText;
	private TextView mSpeedText2;
	private RelativeLayout mBrightnessLayout;
	private RelativeLayout mVolumeLayout;
	private ImageView mVolumeIcon;
	private ImageView mClose;
	public AudioManager mAudiomanage;
	/**
	 * Stream volume in AudioManager steps; mProgressBar1 shows them times 10, so a maximum of 15
	 * gives a bar from 0 to 150.
	 */
	private int maxVolume, currentVolume;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_play_comment3);
		hideTitleView();
		setLinearContentBg(R.color.xn_black_half);
		mContext = this;
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();

		mRlVideo = (RelativeLayout) findViewById(R.id.rl);
		// 根据屏幕长宽引示视频窗口大小
		ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
		WindowManager window = getWindowManager();
		Display display = window.getDefaultDisplay();
		int height = display.getHeight();
		// Width squared over height scales the width by the short-to-long screen ratio: a 1080 by
		// 1920 portrait screen gives 1080*1080/1920 = 607 pixels.
		lp.height = (int) ((width * width) / (float) height);// 视频窗口高
		mRlVideo.setLayoutParams(lp);

		drmServerPort = ExamApplication.drmServerPort;
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		surfaceHolder = surfaceView.getHolder();
		// The callback lets surfaceCreated and surfaceDestroyed attach and release the player as
		// the surface comes and goes.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnTouchListener(touchListener);
		// Long-clickable makes the view's own touch handling claim the gesture even when
		// touchListener returns false, so the later MOVE and UP events still arrive.
		surfaceView.setLongClickable(true);
		MainVideo = getIntent().getStringExtra("MainVideo");
		findViewById();
		initView();
		// initPlayHander has to run before schedule, since it creates the timerTask being
		// scheduled; the task then fires at once and every 1000 ms.
		initPlayHander();
		timer.schedule(timerTask, 0, 1000);

		mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mProgressBar1.setMax(maxVolume* 10);
		currentVolume = mAudiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		mProgressBar1.setProgress(currentVolume * 10);
	}

	/**
	 * Called from onStart whenever no paused player can be resumed: shows the spinner, clears
	 * isPrepared and builds a new player, so nothing is usable until onPrepared.
	 */
	private void initPlayInfo() {
		mProgressWaiting.setVisibility(View.VISIBLE);
		isPrepared = false;
		player = new DWIjkMediaPlayer();
		player.reset();
		try {
			// If the surface does not exist yet, surfaceCreated sets the display again once it
			// does; failures here are only logged.
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.setOnPreparedListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setDRMServerPort(drmServerPort);

		playDRMVideo();
	}

	/**
	 * DRM方式播放视频
	 */
	private void playDRMVideo() {
		try {
			Log.e("ss", "mPaperXiaoTiInfo.getVid(): " + MainVideo);
			// With an empty or missing vid nothing is prepared, so onPrepared never fires, the
			// spinner stays up and every isPrepared check keeps the controls inert.
			if (!TextUtils.isEmpty(MainVideo)) {
				// 设置PlayInfo接口返回的视频信息
				player.setVideoPlayInfo(MainVideo, "YOUR_CC_USER_ID",
						"YOUR_CC_API_KEY", "", this);
				// 准备播放视频
				player.prepareAsync();
			}
			mImPlay.setImageResource(R.drawable.selector_btn_play);
		} catch (IllegalArgumentException e) {
			Log.e("player error", e.getMessage());
		} catch (SecurityException e) {
			Log.e("player error", e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("player error", "", e);
		}
	}

	private void initPlayHander() {
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Runs on the main thread, because the Handler is created there in onCreate; the
				// timer thread only posts the message.
				if (player != null && isPrepared) {
					long position = player.getCurrentPosition();// 获取当前播放位置
					long duration = player.getDuration();// 获取视频总长度
					if (duration > 0) {
						// Scales the position into the bar's range: with a max of 100, 30000 ms of
						// a 120000 ms video gives 25. Skipped while the duration is unknown, which
						// also avoids dividing by zero.
						long pos = skbProgress.getMax() * position / duration;// 跳转的位置
						playDuration.setText(ParamsUtil
								.millsecondsToStr((int) player
										.getCurrentPosition()));
						skbProgress.setProgress((int) pos);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Outside fullscreen Back closes the screen; in fullscreen it only returns to portrait and
		// the event is consumed.
		case KeyEvent.KEYCODE_BACK:
			Log.v("onKeyDown", "onKeyDown");
			if (!BscreenBig) {
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.fast_fade_out);
				return false;
			}
			screenToSmall();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void screenToSmall() {
		mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRlVideo
				.getLayoutParams();
		WindowManager window = getWindowManager();
		Display display = window.getDefaultDisplay();
		int height = display.getHeight();
		// Min and max give the same result whether or not the display already reports the portrait
		// size right after the orientation request; 1080 and 1920 give a 1080 by 607 window.
		float W = Math.min(height, width);// 视频宽
		float H = Math.max(height, width);
		float WH_Ratio = W / H;

		float VW = W;
		float VH = VW * WH_Ratio;// 视频高
		lp.height = (int) VH;
		lp.width = (int) VW;
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRlVideo.setLayoutParams(lp);
		BscreenBig = false;
	}

	private void screenToBig() {
		mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);
		// 设置横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
		WindowManager wm = getWindowManager();
		int h = wm.getDefaultDisplay().getHeight();
		int w = wm.getDefaultDisplay().getWidth();
		// The long side becomes the width and the short side the height, so a 1920 by 1080 screen
		// is filled whichever orientation the display still reports.
		int height = Math.max(w, h);
		int width = Math.min(w, h);
		lp.height = width;
		lp.width = height;
		mRlVideo.setLayoutParams(lp);
		BscreenBig = true;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// 更新视频缓冲显示
		skbProgress.setSecondaryProgress(percent);
	}

	private void findViewById() {
		mImPlay = (ImageView) findViewById(R.id.ImagePlay);
		mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playerBottomLayout = (RelativeLayout) findViewById
				(R.id.playerBottomLayout);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);
		// The detector is fed only by touchListener, so it sees events only while the player is
		// prepared.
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
		mClose = (ImageView) findViewById(R.id.close);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mImPlay.setOnClickListener(this);
		mImPlaySize.setOnClickListener(this);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));
		mMyDialog = new MyDialog(this, R.style.dialog);
		mClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
			break;
		case R.id.checked_left1:
			onBackTopPressed();
			break;
		case R.id.playScreenSizeBtn:
			if (BscreenBig) {
				screenToSmall();
			} else {
				screenToBig();
			}
			break;
		case R.id.ImagePlay:
			// Only a prepared player reacts; the tap then toggles between pause and start and
			// swaps the button image.
			if (isPrepared) {
				if (!player.isPlaying()) {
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
					player.pause();
					mImPlay.setImageResource(R.drawable.selector_btn_pause);
				} else {
					mProgressWaiting.setVisibility(View.GONE);
					player.start();
					mImPlay.setImageResource(R.drawable.selector_btn_play);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts true so the first onStart builds the player; onPause sets it false and
	 * surfaceDestroyed sets it back to true, so onStart resumes the old player only if the surface
	 * survived the pause.
	 */
	private boolean hasSurface = true;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// On the first launch player may still be null here; when it exists, the display is
		// attached again and the completion, buffering and prepared listeners are installed again.
		if (player != null) {
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(IMediaPlayer iMediaPlayer) {
					player.seekTo(0);
					mImPlay.setImageResource(R.drawable.selector_btn_pause);
				}
			});
			player.setOnBufferingUpdateListener(CCPlayCommentActivity3.this);
			player.setOnPreparedListener(CCPlayCommentActivity3.this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = true;
		// After release the player cannot be reused; hasSurface is true again, so the next onStart
		// goes through initPlayInfo and onPrepared restores the saved position.
		if (player != null) {
			player.stop();
			player.release();
			isPrepared = false;
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		isPrepared = true;
		mProgressWaiting.setVisibility(View.GONE);
		// Starting and then pausing when the saved state is 2, which onPause writes for a player
		// that was not playing, keeps a paused video paused after a rebuild.
		player.start();
		if (InfoManager.getInstance().getPlayState() == 2) {
			player.pause();
		}
		videoDuration.setText(ParamsUtil.millsecondsToStr((int) player
				.getDuration()));
		// The saved position is 0 on first open, because onDestroy resets it.
		player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
		// Refreshes the bar and time now instead of waiting up to a second for the next timer
		// tick.
		playerHandler.sendEmptyMessage(0);
	}

	private void setLayoutVisibility(int i, boolean isDisplay) {
		// Ignored until a duration is known, so isDisplay only changes together with the bar's
		// visibility.
		if (player != null && player.getDuration() > 0) {

			this.isDisplay = isDisplay;
			playerBottomLayout.setVisibility(i);
		}
	}

	@Override
	protected void onPause() {
		Log.v("surfaceCreated", "onPause");
		// Saves the position and whether the video was playing (1) or not (2) for onPrepared, and
		// clears hasSurface so onStart and onStop can tell whether the surface is lost.
		if (player != null) {
			hasSurface = false;
			InfoManager.getInstance().setPlayCurrentTime(
					(int) player.getCurrentPosition());
			if (player.isPlaying()) {
				InfoManager.getInstance().setPlayState(1);

			} else {
				InfoManager.getInstance().setPlayState(2);
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Reset so the next opening of this screen starts at 0 and plays.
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
	protected void onStart() {
		Log.v("surfaceCreated", "onStart :: ");
		super.onStart();
		// Resume path: the player still exists because the surface was not destroyed after
		// onPause.
		if (!hasSurface && player != null) {
			player.start();
		} else {// 第一次点进来 初始化一些东西
			initPlayInfo();
			playMonitor();
			playExceptionListener();
		}
	}

	@Override
	protected void onStop() {
		Log.v("surfaceCreated", "onStop :: " + player);
		super.onStop();
		// Only pauses a player that onStart can start again; after surfaceDestroyed hasSurface is
		// true and the player is already released.
		if (!hasSurface && player != null && player.isPlaying()) {
			player.pause();
		}
	}

	private void playMonitor() {
		// Rewinds to the start on completion; surfaceCreated installs the same handler, and
		// whichever runs last is the one in effect.
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				player.seekTo(0);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
			}
		});
	}

	private void playExceptionListener() {
		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				Log.v("DownloadChapterService", "what :: " + what);
				// The toast goes through runOnUiThread so it is shown from the main thread
				// whatever thread reports the error.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(getApplicationContext(), "播放出错", Toast.LENGTH_SHORT);
					}
				});
				return false;
			}
		});
	}

	private boolean isDisplay = false;
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (isPrepared) {
				// A lift after a scroll ends the gesture here, as GestureDetector has no
				// scroll-end callback; a lift without a scroll goes to the detector so single taps
				// still register.
				if (MotionEvent.ACTION_UP == event.getAction()) {// 滑动结束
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
							// mDistanceX sums distanceX, which is positive when the finger moves
							// left, so the target is the current time minus 30 ms per pixel: a 100
							// px drag to the right gives X = -3000 and seeks 3 s ahead, clamped to
							// 0 and the duration.
							int X = mDistanceX * mScollRate;
							if ((player.getCurrentPosition() - X) > player
									.getDuration()) {
								player.seekTo(player.getDuration());
							} else if ((player.getCurrentPosition() - X) < 0) {
								player.seekTo(0);
							} else {
								player.seekTo(player.getCurrentPosition() - X); // 设置当前快进退的播放时间
							}
							mSpeedLayout.setVisibility(View.GONE);
						}
						mDistanceX = 0;
					} else {
						// 非滑动状态，手动触发GestureDetector的onTouchEvent以接受到SingleTap事件
						return mGestureDetector.onTouchEvent(event);
					}
				} else {
					return mGestureDetector.onTouchEvent(event);
				}
			}
			return false;
		}
	};
	/**
	 * Milliseconds of seek per pixel of horizontal drag.
	 */
	private int mScollRate = 30;
	private boolean mIsScoll = false;
	private boolean isVolumeScroll = false;
	private boolean isBrightnessScroll = false;
	private boolean isForwardScroll = false;
	private int mDistanceX = 0;
	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!isDisplay) {
				setLayoutVisibility(View.VISIBLE, true);
			} else {
				setLayoutVisibility(View.GONE, false);
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// 长按
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {// e1 第一次的位置，e2 第二次的位置
			// The first scroll event of a gesture only picks the mode in the last branch; later
			// events apply it until onDown clears the flags.
			if (isVolumeScroll) {
				// distanceY is the previous y minus the new one, so a downward drag is negative
				// and lowers the volume.
				if (distanceY < 0) {// 减小音量
					minusSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				} else {
					addSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			} else if (isBrightnessScroll) {// 亮度调节未实现
			} else if (isForwardScroll) {
				mDistanceX = mDistanceX + (int) distanceX;
				if (distanceX < 0) {// 快进
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
				} else if (distanceX > 0) {// 快退
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
				}
				// Shows the target time and percent while dragging; the seek itself waits for
				// ACTION_UP in touchListener. For example 60000 ms now, X = -3000 and a 120000 ms
				// duration show 63000 ms and 52.
				int X = mDistanceX * mScollRate;
				mSpeedText2.setText("/"
						+ ParamsUtil.millsecondsToStr((int) player
								.getDuration()));
				if ((player.getCurrentPosition() - X) > player.getDuration()) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player
							.getDuration()));
					mProgressBar3.setProgress(100);
				} else if ((player.getCurrentPosition() - X) < 0) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
					mProgressBar3.setProgress(0);
				} else {
					mSpeedText.setText(""
							+ ParamsUtil.millsecondsToStr((int) player
									.getCurrentPosition() - X));
					mProgressBar3.setProgress((int) ((player
							.getCurrentPosition() - X) * 100 / player
							.getDuration()));
				}
			} else {
				// Mostly horizontal moves seek; vertical moves select volume on the left half of
				// the screen and brightness on the right, which no branch above acts on.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					isForwardScroll = true;
					isVolumeScroll = false;
					isBrightnessScroll = false;
				} else {
					if (e1.getX() < UiUtil.getScreenWidth() / 2) {
						isForwardScroll = false;
						isVolumeScroll = true;
						isBrightnessScroll = false;
					} else {
						isForwardScroll = false;
						isVolumeScroll = false;
						isBrightnessScroll = true;
					}
				}
			}
			mIsScoll = true;// 正在滚动，UP事件时判断
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new touch clears the mode and the summed distance, so every gesture picks its
			// mode afresh.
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

	private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
	private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
	private boolean isAutoBrightness = false;



	private void addSystemBrighiness(int currSettingBrighiness, int y) {
	}

	public void minusSystemBrighiness(int currSettingBrighiness, int y) {
	}
	/**
	 * Called with a negative y; the step is y/10 truncated, so -25 lowers the volume by 2 and
	 * moves under 10 px change nothing.
	 */
	private void minusSystemVolume(int y) {
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		if (currentVolume * 10 > y) {// 音量减小
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume - Math.abs((int) (y * 0.1)), 0);
			currentVolume = mAudiomanage
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume * 10);// 播放条设置刷新
			if (currentVolume < 1) {
				mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
			}
		} else {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					0, 0);
			mProgressBar1.setProgress(0 );// 播放条设置刷新
			mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
		}

	}

	/**
	 * Raises by y/10 truncated while the result stays below the maximum: at 10 of 15, y = 25 gives
	 * 12; at 14, y = 15 would reach 15.5, so the volume is set to the maximum.
	 */
	private void addSystemVolume(int y) {
		currentVolume = mAudiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		if(currentVolume < maxVolume && (currentVolume + y*0.1 < maxVolume)){
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + Math.abs((int) (y * 0.1)), 0);
			currentVolume = mAudiomanage
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume * 10);// 播放条设置刷新
			if (currentVolume >=1) {
				mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
			}
		} else {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					maxVolume, 0);
			mProgressBar1.setProgress(maxVolume * 10);// 播放条设置刷新
		}

	}

	// 设置进度条
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Target position in milliseconds, not bar units, applied when the drag ends.
		int progress;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 拖动结束，播放seekBar指定位置的视频
			player.seekTo((int) this.progress);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// 开始拖动视频进度条
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// 视频进度改变
			this.progress = (int) ((progress * player.getDuration()) / skbProgress
					.getMax());

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
	}
}
