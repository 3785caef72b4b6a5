/*
 * Plays one CC video through DWIjkMediaPlayer on a SurfaceView and, under it, pages through viewer
 * comments that come back as JSON from the server. Player setup happens in onStart. A one-second
 * Timer posts to playerHandler, which moves the seek bar. Swipes on the surface are sorted on
 * their first scroll event into seeking, volume or brightness, and a seek is applied when the
 * finger lifts. Comment pages are fetched by runnables passed to Utils.executeTask, which report
 * back by messages to mAskQuestionHandler; that handler makes every change to
 * mPlayCommentInfoList. The playback position and paused state are saved in the InfoManager
 * singleton on pause and applied again in onPrepared.
 */
package com.solvito.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.test_activity.CCParseActivity;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PlayCommentInfo;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;

/**
 * 类 名：CCPlayCommentActivity2
 * 功 能：CC视频播放与评价界面
 */
public class CCPlayCommentActivity2 extends BaseActivity implements OnClickListener,
        OnBufferingUpdateListener,
        OnPreparedListener, SurfaceHolder.Callback, OnScrollListener {
    private ImageView mImPlay;              // 播放按钮
    private ImageView mImPlaySize;          // 全屏按钮
    private SeekBar skbProgress;            // 进度条
    /**
     * Elapsed time text, rewritten by playerHandler on each timer tick once the video is prepared.
     */
    private TextView playDuration;
    private TextView videoDuration;         // 时间显示
    /**
     * Bottom control bar, shown or hidden by single taps through setLayoutVisibility.
     */
    private RelativeLayout playerBottomLayout;

    /**
     * Runs timerTask every second on its own thread; the task is scheduled in onCreate and
     * cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    private TextView mEmptyDip;
    private SubjectListView mListView;
    private ProgressBar mProgressWaiting;
    /**
     * True while the video fills the screen in landscape; screenToBig sets it, screenToSmall
     * clears it, and both the back key and the empty-list hint read it.
     */
    private boolean BscreenBig = false;

    private boolean isAutoBrightness = false;

    /**
     * Load-more row added as the list footer, made visible when a next page is requested and
     * hidden when that page arrives.
     */
    private View mFootView;
    private View mRlHead;
    private RelativeLayout mRlVideo;

    /**
     * Values 4 to 8 are also handled, in initView for the label and in onClick for the
     * destination; any other value hides the entry.
     */
    private int qudao = 0;    //0 不显示跳转入口   1章节课  2会员  3学习计划
    private RelativeLayout qudao_layout;
    private TextView qudao_text;
    private Context mContext;


    /**
     * The extras must be read before findViewById(), because the assess button's visibility there
     * depends on canEval. initPlayHander must run before timer.schedule, because it creates
     * timerTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTag(2);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentLayout(R.layout.activity_play_comment2);
        int width2 = getWindowManager().getDefaultDisplay().getWidth();
        mRlVideo = (RelativeLayout) findViewById(R.id.rl);
        ViewGroup.LayoutParams mLayoutParams = mRlVideo
                .getLayoutParams();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        // The video box height is width squared over height: on a 1080x1920 portrait display it is
        // 1080*1080/1920 = 607 px, about a 16:9 box.
        mLayoutParams.height = (int) (((float) width2 * (float) width2) / (float) (height));
        mRlVideo.setLayoutParams(mLayoutParams);

        drmServerPort = ExamApplication.drmServerPort;
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Touches reach touchListener first. Being long-clickable lets the view itself consume
        // ACTION_DOWN, so later move and up events keep arriving even when the gesture detector
        // returns false.
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setLongClickable(true);

        // Defaults to -1 when absent; it goes into the comment list URL and is passed on to the
        // evaluation screen.
        FloatingVideoConfigId = getIntent().getIntExtra("FloatingVideoConfigId", -1);
        MainVideo = getIntent().getStringExtra("MainVideo");
        // Upper bound on mPageIndext for load-more paging; with the default of 0, no further page
        // is ever requested.
        mPageTotalCount = getIntent().getIntExtra("TotalCount", 0);
        // Without canEval the page opens in full screen with no assess button, and screenToSmall
        // calls onBackTopPressed instead of shrinking the video.
        canEval = getIntent().getBooleanExtra("canEval", false);
        qudao = getIntent().getIntExtra("qudao", 0);

        findViewById();
        initView();
        initPlayHander();
        initData();

        // Starts at once with a one-second period; the task only posts a refresh while isPrepared
        // is true.
        timer.schedule(timerTask, 0, 1000);

        mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume bar uses ten units per system volume step, so a maximum of 15 steps gives a
        // bar range of 150.
        mProgressBar1.setMax(maxVolume * 10);
        currentVolume = mAudiomanage
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setProgress(currentVolume * 10);

        if (!canEval) {
            screenToBig();
        }

    }

    /**
     * 初始化播放信息
     */
    private void initPlayInfo() {
        // A fresh player is built each time onStart takes its setup branch. The spinner stays
        // visible until onPrepared, and clearing isPrepared makes touches, the timer and the play
        // button ignore the player until then.
        mProgressWaiting.setVisibility(View.VISIBLE);

        isPrepared = false;
        // 初始化播放器
        player = new DWIjkMediaPlayer();
        player.reset();

        // Failures while setting the display or stream type are only printed; the listeners and
        // the port are set either way.
        try {
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);

        // The port is copied from ExamApplication.drmServerPort once, in onCreate.
        player.setDRMServerPort(drmServerPort);

        // Called last, so the prepared and buffering listeners above are already registered when
        // preparation finishes.
        playDRMVideo();
    }

    private DWIjkMediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Set only in onPrepared; cleared when a new player is set up and when the surface is
     * destroyed.
     */
    private boolean isPrepared;// 视屏准备指示标志  
    private int drmServerPort;
    /**
     * Video id from the "MainVideo" extra; when it is empty nothing is prepared and the spinner
     * stays up.
     */
    private String MainVideo;
    private int FloatingVideoConfigId;
    private boolean canEval;    //是否是评价
    /**
     * Hands the video id and its account arguments to the player and starts asynchronous
     * preparation, which ends in onPrepared. The button image is set whether or not an id was
     * present, and the three caught exceptions are only logged.
     */
    private void playDRMVideo() {

        try {
            Log.e("ss", "mPaperXiaoTiInfo.getVid(): " + MainVideo);

            if (!TextUtils.isEmpty(MainVideo)) {
                player.setVideoPlayInfo(
                        MainVideo,
                        "YOUR_CC_USER_ID",
                        "YOUR_CC_API_KEY",
                        "",
                        this);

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

    /**
     * Updates the seek bar and elapsed text; it is created on the main thread in initPlayHander,
     * so its messages are handled there.
     */
    private Handler playerHandler;

    /**
     * Posts to playerHandler instead of touching views, because Timer runs the task on a
     * background thread.
     */
    private TimerTask timerTask;

    private void initPlayHander() {
        playerHandler = new Handler() {
            public void handleMessage(Message msg) {

                if (player != null && isPrepared) {
                    long position = player.getCurrentPosition(); // 获取当前播放的位置
                    long duration = player.getDuration();
                    // Maps the position into the bar range: with a bar max of 100, 30 000 ms into
                    // a 120 000 ms video gives 100*30000/120000 = 25. A duration of zero or less
                    // skips the update.
                    if (duration > 0) {
                        long pos = skbProgress.getMax() * position / duration;
                        playDuration.setText(ParamsUtil.millsecondsToStr((int) player
                                .getCurrentPosition()));
                        skbProgress.setProgress((int) pos);
                    }
                }
            }
        };

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Checked here as well as in the handler, so no message is posted before
                // preparation.
                if (isPrepared) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };


    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The list stays in its refreshing state until mAskQuestionHandler calls
        // onRefreshComplete, which it does on both success and failure.
        mListView.pullRefreshGoing();
        // Requests page mPageIndext, which is 0 on the first load and after a new evaluation.
        Utils.executeTask(new VideoParsingRunnable());
    }

    /**
     * 加载评价列表
     */
    class VideoParsingRunnable implements Runnable {
        /**
         * Fetches page mPageIndext with a page size of 10 and replaces the whole list through a
         * CurrentSuccess message.
         */
        @Override
        public void run() {
            // The URL template is filled with the config id, the page index and the page size,
            // each as a string.
            String url = getString(R.string.url_FloatingVideoEval, FloatingVideoConfigId + "", mPageIndext + "", "10");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String strMsg = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strMsg);
                // Only MsgCode 1 counts as success. Any other code, a missing "Data" array or a
                // missing required field ends in CurrentFailed.
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    List<PlayCommentInfo> playCommentInfoList = new ArrayList<PlayCommentInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PlayCommentInfo playCommentInfo = new PlayCommentInfo();
                        JSONObject jsonObjectComment = jsonArray.getJSONObject(i);
                        playCommentInfo.setCommentContent(jsonObjectComment.getString("Content"));
                        playCommentInfo.setCommentData(jsonObjectComment.getString("CreateDate"));
                        playCommentInfo.setUserheadURL(jsonObjectComment.getString("PicUrl"));
                        playCommentInfo.setUsername(jsonObjectComment.getString("UserName"));
                        // Stars and BCVideoCommentId are optional; when a key is absent its setter
                        // is not called.
                        if (jsonObjectComment.has("Stars"))
                            playCommentInfo.setStar(jsonObjectComment.getDouble("Stars"));
                        if (jsonObjectComment.has("BCVideoCommentId"))
                            playCommentInfo.setBCVideoCommentId(jsonObjectComment.getInt("BCVideoCommentId"));
                        playCommentInfoList.add(playCommentInfo);
                    }
                    // The parsed list travels as msg.obj, so the adapter's data is only changed on
                    // the handler's thread.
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
    }

    /**
     * Distinct message codes: the Current pair answers a first-page load, the Next pair answers a
     * load-more.
     */
    private final int CurrentSuccess = 17;
    private final int CurrentFailed = 34;
    private final int NextSuccess = 51;
    private final int NextFailed = 68;
    /**
     * Backing list of PlayCommentAdapter; created in initView and changed only inside
     * mAskQuestionHandler.
     */
    private List<PlayCommentInfo> mPlayCommentInfoList;
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity.
     */
    private Handler mAskQuestionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CurrentSuccess:
                    // A first-page result replaces every row instead of appending, so reloading
                    // after an evaluation does not duplicate comments.
                    mPlayCommentInfoList.clear();
                    mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);
                    mListView.onRefreshComplete();
                    mPlayCommentAdapter.notifyDataSetChanged();

                    // The empty hint stays hidden in full screen; screenToSmall shows it again if
                    // the list is still empty.
                    if (mPlayCommentInfoList.size() == 0 && !BscreenBig) {
                        mEmptyDip.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyDip.setVisibility(View.GONE);
                    }

                    break;
                // On failure the current rows stay; only the refreshing state ends and a toast is
                // shown.
                case CurrentFailed:
                    mListView.onRefreshComplete();
                    MyToast.show(CCPlayCommentActivity2.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                // Appends the next page below the existing rows and hides the footer.
                case NextSuccess:
                    mFootView.setVisibility(View.GONE);
                    mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);
                    mPlayCommentAdapter.notifyDataSetChanged();
                    break;
                // Undoes the increment from refreshLoadMoreList, so the same page is requested on
                // the next attempt.
                case NextFailed:
                    mPageIndext--;
                    MyToast.show(CCPlayCommentActivity2.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    /**
     * Zero-based page number sent to the server; raised before each load-more and reset to 0 on a
     * reload.
     */
    private int mPageIndext = 0;
    private int mPageTotalCount = 0;

    /**
     * Sends the same request and does the same parsing as VideoParsingRunnable, but appends the
     * result through NextSuccess. Any failure sends NextFailed, which rolls the page index back.
     */
    class LoadMoreRunnalbe implements Runnable {

        @Override
        public void run() {

            // refreshLoadMoreList has already incremented mPageIndext, so this asks for the
            // following page.
            String url = getString(R.string.url_FloatingVideoEval, FloatingVideoConfigId + "", mPageIndext + "", "10");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String strMsg = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strMsg);
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    List<PlayCommentInfo> playCommentInfoList = new ArrayList<PlayCommentInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PlayCommentInfo playCommentInfo = new PlayCommentInfo();
                        JSONObject jsonObjectComment = jsonArray.getJSONObject(i);
                        playCommentInfo.setCommentContent(jsonObjectComment.getString("Content"));
                        playCommentInfo.setCommentData(jsonObjectComment.getString("CreateDate"));
                        playCommentInfo.setUserheadURL(jsonObjectComment.getString("PicUrl"));
                        playCommentInfo.setUsername(jsonObjectComment.getString("UserName"));
                        if (jsonObjectComment.has("Stars"))
                            playCommentInfo.setStar(jsonObjectComment.getDouble("Stars"));
                        if (jsonObjectComment.has("BCVideoCommentId"))
                            playCommentInfo.setBCVideoCommentId(jsonObjectComment.getInt("BCVideoCommentId"));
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
    }

    /**
     * 播放进度条监听
     */
    OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
        // Last bar position converted to milliseconds; only onStopTrackingTouch uses it.
        int progress = 0;

        // Seeks once, when the finger leaves the bar, rather than on every move.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 设置当前播放的位置
            player.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Converts bar units to milliseconds: with a bar max of 100 and a 120 000 ms video,
        // progress 25 becomes 30 000. fromUser is not checked, so this also runs for the timer's
        // setProgress calls.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = (int) (progress * player.getDuration() / skbProgress
                    .getMax());

        }
    };

    /**
     * Whether the bottom control bar is currently shown; flipped by single taps.
     */
    private boolean isDisplay = false;

    public AudioManager mAudiomanage;

    /**
     * 控制面板监听
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        // Ignores every touch until the video is prepared. A finger lift that ends a classified
        // scroll applies that gesture here; every other event, including the lift that ends a tap,
        // goes to the gesture detector.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;

            if (isPrepared) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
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
                            // The seek target is the current position minus mDistanceX *
                            // mScollRate ms, clamped to 0..duration. A 100 px swipe to the right
                            // leaves mDistanceX at -100, so X = -3000 and playback jumps 3 s
                            // forward.
                            int X = mDistanceX * mScollRate;
                            if ((player.getCurrentPosition() - X) > player
                                    .getDuration()) {
                                player.seekTo(player.getDuration());
                            } else if ((player.getCurrentPosition() - X) < 0) {
                                player.seekTo(0);
                            } else {
                                player.seekTo((player.getCurrentPosition() - X));
                            }
                            mSpeedLayout.setVisibility(View.GONE);
                        }
                        // Cleared for the next gesture; onDown clears it too.
                        mDistanceX = 0;
                    } else {
                        ret = mGestureDetector.onTouchEvent(event);
                    }
                } else {
                    ret = mGestureDetector.onTouchEvent(event);
                }
            }
            // Stays false before preparation, so the long-clickable surface handles the event
            // itself.
            return ret;
        }
    };

    /**
     * 设置播放器Layout的显示状态
     */
    private void setLayoutVisibility(int visibility, boolean status) {
        // Until the player reports a positive duration, neither the bar nor isDisplay changes, so
        // taps during loading do nothing.
        if (player != null && player.getDuration() > 0) {
            isDisplay = status;

            playerBottomLayout.setVisibility(visibility);
        }
    }


    /**
     * Built in findViewById() around onGestureListener and fed events by touchListener.
     */
    private GestureDetector mGestureDetector;
    private RelativeLayout mVolumeLayout; //手势滑动音量布局
    private RelativeLayout mBrightnessLayout;    //手势滑动亮度布局
    /**
     * Overlay shown during a horizontal seek swipe, with a direction icon, the target time and a
     * percent bar.
     */
    private RelativeLayout mSpeedLayout;
    private ImageView mSpeedIcon;
    private TextView mSpeedText, mSpeedText2;
    /**
     * progressBar1 shows the volume at ten units per step; progressBar3 shows the seek target as a
     * percent of the duration.
     */
    private ProgressBar mProgressBar1, mProgressBar2, mProgressBar3;
    private ImageView mVolumeIcon;

    /**
     * The three mode flags below are mutually exclusive: onDown clears all of them, and the first
     * onScroll of a gesture sets one.
     */
    private boolean mIsScoll = false;    //是否已经在滑动
    private boolean isVolumeScroll = false;  //是否是音量滑动
    private boolean isBrightnessScroll = false;  //是否是亮度滑动
    private boolean isForwardScroll = false;   //是否是快进滑动

    private int maxVolume;
    private int currentVolume;
    /**
     * Milliseconds of seek per pixel of horizontal swipe.
     */
    private int mScollRate = 30; // 滑动快进或者退后的速率

    /**
     * Sum of the onScroll distanceX values since onDown; positive for leftward movement.
     */
    private int mDistanceX = 0;   //滑动的距离
    /**
     * onDown clears the mode flags, the first onScroll picks a mode, later onScroll calls apply
     * it, and single taps toggle the control bar.
     */
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // isDisplay starts false, so the first tap shows the bar.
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

            // distanceY is the previous Y minus the current Y, so dragging down gives a negative
            // value and lowers the volume, while dragging up raises it.
            if (isVolumeScroll) {  //音量手势调节
                if (distanceY < 0) {
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            } else if (isBrightnessScroll) { //亮度手势调节

            } else if (isForwardScroll) { //前进后退手势调节

                // Adds up the whole swipe. This branch only previews the target; the actual seek
                // happens on finger lift in touchListener.
                mDistanceX = mDistanceX + (int) distanceX;

                // A negative distanceX means the finger moved right, which is shown as forward.
                if (distanceX < 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                } else if (distanceX > 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                }


                int X = mDistanceX * mScollRate;

                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) player.getDuration()));


                // The preview uses the same clamping as the real seek. For example, a current
                // position of 10 000 ms with X = 15 000 would fall below zero, so 0 and 0 % are
                // shown.
                if ((player.getCurrentPosition() - X) > player
                        .getDuration()) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player
                            .getDuration()));

                    mProgressBar3.setProgress(100);
                } else if ((player.getCurrentPosition() - X) < 0) {  //快退
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText(""
                            + ParamsUtil.millsecondsToStr((int) player
                            .getCurrentPosition()
                            - X));
                    // Percent of the duration: a target of 30 000 ms in a 120 000 ms video gives
                    // 25.
                    mProgressBar3.setProgress((int) (((double) (player
                            .getCurrentPosition() - X) * 100) / (double) player
                            .getDuration()));
                }

            } else {
                // First scroll of a gesture: mostly horizontal movement seeks, and mostly vertical
                // movement means volume in the left half of the screen or brightness in the right
                // half. The chosen mode takes effect from the next onScroll onward.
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

            // Marks the gesture as a scroll, so touchListener applies it on lift instead of
            // treating the lift as a tap.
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

            // Every new touch starts unclassified, so a previous gesture's mode cannot carry over.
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
     * Looks up the views and builds the gesture detector. It must run before initView, which
     * attaches listeners to these views. The footer is added here, before the adapter is set.
     */
    private void findViewById() {
        // -----------------播放控制面板
        mImPlay = (ImageView) findViewById(R.id.ImagePlay);
        mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        playDuration = (TextView) findViewById(R.id.playDuration);
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        mEmptyDip = (TextView) findViewById(R.id.empty_dip);
        mListView = (SubjectListView) findViewById(R.id.detail_list);
        mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);

        mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        mListView.addFooterView(mFootView);

        // Visibility follows canEval here; later, screenToBig hides the button and screenToSmall
        // shows it again in evaluation mode.
        mBtnAssess = (RelativeLayout) findViewById(R.id.btn_assess);
        if (canEval) {
            mBtnAssess.setVisibility(View.VISIBLE);
        } else {
            mBtnAssess.setVisibility(View.GONE);
        }

        setTitle("特别推荐");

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
        qudao_layout = (RelativeLayout) findViewById(R.id.qudao_layout);
        qudao_text = (TextView) findViewById(R.id.qudao_text);
    }

    private FrameLayout guide;

    @Override
    protected void onResume() {
        super.onResume();

        // The stored flag defaults to true. Tapping the overlay hides it and writes false, so
        // later resumes skip it.
        boolean isShowGuide = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("CCPlayCommentActivity_isShowGuide", true);
        if (isShowGuide) {
            guide = (FrameLayout) findViewById(R.id.guide);
            guide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.setVisibility(View.GONE);
                    MySharedPreferences.getMySharedPreferences(CCPlayCommentActivity2.this).setbooleanValue("CCPlayCommentActivity_isShowGuide", false);
                }
            });
            guide.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Attaches listeners, creates the comment list and adapter, and sets the entry label for
     * qudao. It must run before initData, whose handler writes into mPlayCommentInfoList.
     */
    private void initView() {
        mImPlay.setOnClickListener(this);
        mImPlaySize.setOnClickListener(this);
        mBtnAssess.setOnClickListener(this);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        mMyDialog = new MyDialog(this, R.style.dialog);
        mPlayCommentInfoList = new ArrayList<PlayCommentInfo>();
        mPlayCommentAdapter = new PlayCommentAdapter();

        mListView.setAdapter(mPlayCommentAdapter);
        mListView.setOnScrollListener(this);

        qudao_layout.setOnClickListener(this);

        // Values 1 to 8 show the entry with their own label, and value 2 also logs an exposure
        // event; 0 and any other value hide it. onClick maps the same values to destinations.
        switch (qudao) {
            case 0:
                qudao_layout.setVisibility(View.GONE);
                break;

            case 1:
                qudao_text.setText("去听章节课");
                qudao_layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                qudao_text.setText("立即抢会员");
                qudao_layout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(mContext, "huiyuan_yingxiao_shipin_exposure");//视频曝光量
                break;
            case 3:
                qudao_text.setText("参加学习计划");
                qudao_layout.setVisibility(View.VISIBLE);
                break;

//            打卡营
            case 4:
                qudao_text.setText("加入打卡营");
                qudao_layout.setVisibility(View.VISIBLE);
                break;

//            模考大赛
            case 5:
                qudao_text.setText("参加模考大赛");
                qudao_layout.setVisibility(View.VISIBLE);
                break;

            case 6:
                qudao_text.setText("去听直播课");
                qudao_layout.setVisibility(View.VISIBLE);
                break;

            case 7:
                qudao_text.setText("去了解阅后即焚");
                qudao_layout.setVisibility(View.VISIBLE);
                break;

            case 8:
                qudao_text.setText("去听美好明天直播课");
                qudao_layout.setVisibility(View.VISIBLE);
                break;

            default:
                qudao_layout.setVisibility(View.GONE);
                break;
        }

    }


    private RelativeLayout mBtnAssess;
    private MyDialog mMyDialog;

    @Override
    public void onClick(View v) {
        // Dispatches by view id: play/pause, full-screen toggle, assess button, entry row and the
        // back control.
        switch (v.getId()) {

            // -----------------播放控制面板
            case R.id.ImagePlay:
                // Does nothing until onPrepared has set isPrepared; the icon then switches to
                // match the new state.
                if (isPrepared) {
                    if (!player.isPlaying()) {
                        // 播放初始化准备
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

                    // 点击播放/暂停按钮
                    if (player.isPlaying()) {
                        // 如果正在播放
                        player.pause();
                        mImPlay.setImageResource(R.drawable.selector_btn_pause);
                    } else {

                        mProgressWaiting.setVisibility(View.GONE);
                        // 如果没有播放
                        player.start();
                        mImPlay.setImageResource(R.drawable.selector_btn_play);

                    }
                }
                break;
            case R.id.playScreenSizeBtn:
                MobclickAgent.onEvent(mContext, "V2_CCPalyerFullScreen");
                // BscreenBig tells which layout is current, so each tap switches to the other one.
                if (!BscreenBig) {
                    // 如果是没有全屏,则全屏
                    screenToBig();
                } else {
                    // 否则恢复原屏播放
                    screenToSmall();
                }
                break;
            case R.id.btn_assess:
                // Opens the evaluation screen for this config id; a RESULT_OK reply with request
                // code 2457 reloads the first comment page in onActivityResult.
                Intent intentEval = new Intent(this, CCParseActivity.class);
                intentEval.putExtra("FloatingVideoConfigId", FloatingVideoConfigId);
                startActivityForResult(intentEval, 2457);
                break;
            //渠道入口跳转
            case R.id.qudao_layout:
                // Targets per qudao value: 1 sets ExamApplication.SelectTab to 0 and finishes this
                // screen, 6 only finishes it, and the other values open their own screens. Values
                // with no case do nothing.
                switch (qudao) {
                    case 1:
                        ExamApplication.SelectTab = 0;
                        finish();
                        break;

                    case 2:

                        Intent memberNewintent = new Intent(this, MemberActivityNew.class);
                        memberNewintent.putExtra("source", 36);
                        startActivity(memberNewintent);
                        MobclickAgent.onEvent(mContext, "huiyuan_yingxiao_shipin_click");//视频点击量
                        break;
                    case 3:
                        startActivityForResult(new Intent(CCPlayCommentActivity2.this, StudyPlanActivity.class), 1110);
                        break;

                    case 4:

                        dakaMiniProgram();

                        break;

//                    模考大赛
                    case 5:

                        Intent moKaoMatch = new Intent(this, MoKaoMatchActivity.class);
                        moKaoMatch.putExtra("SubjectID", ExamApplication.getSubjectID());
                        moKaoMatch.putExtra("DisplayTitle", "模考大赛");
                        // ExamFightID is read from PreUserManger's stored info, keyed by the
                        // current subject id as a string.
                        moKaoMatch.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").ExamFightID);

                        startActivity(moKaoMatch);

                        break;


//                    回到直播课页面
                    case 6:
                        finish();
                        break;

                    case 7:

                        Intent yuehou = new Intent(this, ExamSprintIntroActivity.class);

                        Bundle b = new Bundle();
                        b.putInt("NoticeId", -1);
                        b.putInt("SourceType", 100);
                        b.putString("DisplayTitle", "阅后即焚");
                        yuehou.putExtras(b);

                        Utils.executeTask(new StatisticRunnable(mContext, 20, -1, 2, 100));
                        startActivity(yuehou);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);

                        break;

                    case 8:
                        Intent mingtianIntent = new Intent(this, WebviewActivityTest.class);
                        mingtianIntent.putExtra("source", "w_a_mnab");
                        startActivity(mingtianIntent);
                        break;
                }
                break;

            case R.id.checked_left1:
                onBackTopPressed();
                break;

        }

    }

    /**
     * Opens DaKaActivity; used for qudao value 4.
     */
    public void dakaMiniProgram() {
        Intent dakaIntent = new Intent(this, DaKaActivity.class);
        startActivity(dakaIntent);
    }

    /**
     * In evaluation mode this returns to portrait, shows the title and assess button, and sizes
     * the video box as min by min*(min/max) of the display; on 1080x1920 that is 1080 by 607.
     * Outside evaluation mode it calls onBackTopPressed instead.
     */
    private void screenToSmall() {
        if (!canEval) {
            onBackTopPressed();
        } else {
            showTitleView();
            if (mPlayCommentInfoList == null || mPlayCommentInfoList.size() == 0) {
                mEmptyDip.setVisibility(View.VISIBLE);
            }
            mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ViewGroup.LayoutParams mLayoutParams = mRlVideo
                    .getLayoutParams();

            int height2 = getWindowManager().getDefaultDisplay().getHeight();
            int width2 = getWindowManager().getDefaultDisplay().getWidth();
            // Taking the min and max makes the result the same whichever orientation the display
            // reports at this moment.
            float w = Math.min(height2, width2);
            float h = Math.max(height2, width2);
            float wh_ratio = w / h;
            float vW = w;
            float vH = vW * wh_ratio;
            mLayoutParams.height = (int) vH;
            mLayoutParams.width = (int) vW;

            mRlVideo.setLayoutParams(mLayoutParams);

            mBtnAssess.setVisibility(View.VISIBLE);
            BscreenBig = false;
        }
    }

    /**
     * Switches to landscape and sizes the video box to the whole display with the longer side as
     * the width, 1920 by 1080 on a 1080x1920 display whatever orientation is reported. It also
     * hides the title, the empty hint and the assess button.
     */
    private void screenToBig() {
        hideTitleView();
        mEmptyDip.setVisibility(View.GONE);
        mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        android.view.ViewGroup.LayoutParams mLayoutParams = (android.view.ViewGroup.LayoutParams) mRlVideo
                .getLayoutParams();

        int height1 = getWindowManager().getDefaultDisplay().getHeight();
        int width1 = getWindowManager().getDefaultDisplay().getWidth();
        int width = Math.max(width1, height1);
        int height = Math.min(width1, height1);
        mLayoutParams.height = height;
        mLayoutParams.width = width;

        mRlVideo.setLayoutParams(mLayoutParams);
        mBtnAssess.setVisibility(View.GONE);
        BscreenBig = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the player already exists, binds it to the new surface and registers its listeners
        // again; otherwise initPlayInfo binds it when it is created.
        if (null != player) {
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 当视频播放完时执行
            player.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(
                        tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                    // On completion the player rewinds to the start and the button shows the pause
                    // image.
                    player.seekTo(0);
                    mImPlay.setImageResource(R.drawable.selector_btn_pause);
                }
            });
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * False only after an onPause that has not yet been followed by surface destruction. onPause
     * clears it, surfaceDestroyed sets it, and onStart builds a new player when it is true but
     * just restarts the old one when it is false.
     */
    private boolean hasSurface = true;

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A released player cannot be used again, so the flag is set to make the next onStart
        // build a new one.
        hasSurface = true;
        if (player != null) {
            player.stop();
            player.release();
            isPrepared = false;
        }
    }

    @Override
    public void onPrepared(
            tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        // Starts playback, then applies the state saved in onPause: a stored state of 2 means it
        // was paused, and the stored time, which onDestroy resets to 0, is sought to. One message
        // is posted at once so the bar does not wait for the next tick.
        isPrepared = true;
        mProgressWaiting.setVisibility(View.GONE);
        player.start();

        if (InfoManager.getInstance().getPlayState() == 2) {
            player.pause();
        }

        videoDuration.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
        player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
        playerHandler.sendEmptyMessage(0);
    }

    @Override
    public void onBufferingUpdate(tv.danmaku.ijk.media.player.IMediaPlayer mp, int percent) {
        // 显示缓冲进度
        skbProgress.setSecondaryProgress(percent);
    }

    @Override
    protected void onPause() {
        Log.v("surfaceCreated", "onPause");

        // Saves the position and whether the player was playing (1) or paused (2) in the
        // InfoManager singleton, for onPrepared to apply after a rebuild.
        if (player != null) {
            hasSurface = false;
            InfoManager.getInstance().setPlayCurrentTime((int) player.getCurrentPosition());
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
        // Resets the shared state and time, so the next opening of this screen plays from 0
        // without being paused.
        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);
        timerTask.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown", "onKeyDown");
                // In full screen, back only shrinks the video and consumes the key; otherwise the
                // activity finishes and false is returned. Other keys go to the base class.
                if (BscreenBig) {
                    screenToSmall();
                    return true;
                } else {
                    finish();
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);// 必须要调用基类方法

    }


    // 正在滚动时调用
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Number of rows up to and including the last visible one: first visible 5 plus 8 visible
        // gives 13.
        mLastItem = firstVisibleItem + visibleItemCount;
        mFirstItem = firstVisibleItem;
    }

    // 滚动状态改变时调用
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Load-more starts when scrolling stops with mLastItem equal to the comment count plus 2,
        // and only while mPageIndext is below the total from the intent. With 10 comments that
        // means mLastItem must be 12.
        if (mLastItem - 2 == mPlayCommentInfoList.size()) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

                if (mPageIndext < mPageTotalCount) {
                    refreshLoadMoreList();
                }

            }
        }
    }

    private int mFirstItem;
    private int mLastItem;

    /**
     * Caches the views of one list row; it is stored on the row with setTag, so recycled rows skip
     * the findViewById lookups.
     */
    class ViewHolder {
        CircleImageView imageHeader;
        TextView tvUserName;
        TextView tvCommentContent;
        TextView tvCommentData;
        ColorRatingBar rating;
        View bottom_line;

    }

    ;

    private PlayCommentAdapter mPlayCommentAdapter;

    /**
     * Reads mPlayCommentInfoList directly, so every change to that list must be followed by
     * notifyDataSetChanged, as mAskQuestionHandler does.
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
            ViewHolder viewHolder;
            // Inflates the row and fills the holder only for a new row; a recycled row reuses the
            // holder from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CCPlayCommentActivity2.this).inflate(R.layout.adapter_paly_comment_item1, null);
                viewHolder.imageHeader = (CircleImageView) convertView.findViewById(R.id.user_header);
                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
                viewHolder.tvCommentData = (TextView) convertView.findViewById(R.id.comment_data);
                viewHolder.rating = (ColorRatingBar) convertView.findViewById(R.id.rating);
                viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PlayCommentInfo playCommentInfo = mPlayCommentInfoList.get(position);
            viewHolder.tvUserName.setText(playCommentInfo.getUsername());
            viewHolder.tvCommentContent.setText(playCommentInfo.getCommentContent());
            // Server dates have the form yyyy-MM-dd'T'HH:mm:ss and are shown relative to now:
            // under a minute as 刚刚, under an hour in whole minutes, under a day in whole hours,
            // under two days as 1天前, and otherwise as the full date. A comment from 150 000 ms ago
            // prints 2分钟前.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf2.parse(playCommentInfo.getCommentData());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                long timeStamp = date.getTime();
                if (System.currentTimeMillis() - timeStamp < 1000 * 60) {
                    viewHolder.tvCommentData.setText("刚刚");
                } else if (System.currentTimeMillis() - timeStamp < 1000 * 60 * 60) {
                    viewHolder.tvCommentData.setText(((System.currentTimeMillis() - timeStamp) / 1000 / 60) + "分钟前");
                } else if (System.currentTimeMillis() - timeStamp < 1000 * 60 * 60 * 24) {
                    viewHolder.tvCommentData.setText(((System.currentTimeMillis() - timeStamp) / 1000 / 60 / 60) + "小时前");
                } else if (System.currentTimeMillis() - timeStamp < 1000 * 60 * 60 * 24 * 2) {
                    viewHolder.tvCommentData.setText("1天前");
                } else {
                    viewHolder.tvCommentData.setText(sdf.format(date));
                }
            }
            ExamApplication.imageLoader.displayImage(playCommentInfo.getUserheadURL(), viewHolder.imageHeader, Utils.optionshead);
            viewHolder.rating.setRating((float) playCommentInfo.getStar());

            // The last row hides its divider; since rows are recycled, the other branch has to
            // show it again.
            if (position == mPlayCommentInfoList.size() - 1) {
                viewHolder.bottom_line.setVisibility(View.GONE);
            } else {
                viewHolder.bottom_line.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Increments the page before the request; NextFailed decrements it again, so a failed page is
     * retried on the next scroll to the end.
     */
    private void refreshLoadMoreList() {
        mPageIndext++;
        mFootView.setVisibility(View.VISIBLE);
        Utils.executeTask(new LoadMoreRunnalbe());
    }


    @Override
    protected void onStart() {
        Log.v("surfaceCreated", "onStart :: ");

        super.onStart();
        // On the first start hasSurface is true, so the player is built and its completion and
        // error listeners are set. After an onPause that was not followed by surface destruction,
        // the existing player is simply started.
        if (!hasSurface && player != null) {
            player.start();// 开始播放
        } else {
            initPlayInfo();
            playMonitor();
            playExceptionListener();
        }

    }

    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " + player);

        super.onStop();
        // Pauses only a player whose surface survived; a player whose surface was destroyed has
        // already been released.
        if (!hasSurface && player != null && player.isPlaying()) {
            player.pause();
        }
    }


    /**
     * 视频播放完成监听
     */
    private void playMonitor() {
        // Same completion behaviour as in surfaceCreated: rewind to 0 and show the pause image.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                player.seekTo(0);
                mImPlay.setImageResource(R.drawable.selector_btn_pause);
            }
        });
    }

    /***
     * 处理视频播放异常
     */
    private void playExceptionListener() {
        // Errors are logged and reported by a toast posted to the UI thread; returning false marks
        // the error as not handled here.
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.v("DownloadChapterService", "what :: " + what);

                runOnUiThread(new Runnable() {
                    public void run() {
                        MyToast.show(getApplicationContext(), "播放出错", Toast.LENGTH_SHORT);
                    }
                });
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful evaluation reloads; the reload starts again at page 0 and replaces the
        // list.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            mPageIndext = 0;
            Utils.executeTask(new VideoParsingRunnable());
        }
    }

    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;

    private void addSystemBrighiness(int currSettingBrighiness, int y) {

    }

    public void minusSystemBrighiness(int currSettingBrighiness, int y) {

    }


    /**
     * Lowers the volume by a tenth of the pixel distance: y = -25 gives (int)(-2.5) = -2, so two
     * steps down, and moves under 10 px change nothing. The bar is set from the volume the system
     * reports back, and the icon switches to muted below 1.
     */
    private void minusSystemVolume(int y) {
        currentVolume = mAudiomanage
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        if ((currentVolume * 10) > y) {
            mAudiomanage.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    currentVolume
                            - Math.abs((int) (y * 0.1)),
                    0);
            currentVolume = mAudiomanage
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume < 1) {
                mVolumeIcon
                        .setImageResource(R.drawable.new_icon_no_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(
                    AudioManager.STREAM_MUSIC, 0, 0);
            mProgressBar1.setProgress(0);
            mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
        }

    }


    /**
     * Raises the volume by a tenth of the pixel distance, capped at maxVolume. At 5 of 15, y = 30
     * sets 8, while y = 120 would reach 17 and is set to 15 instead. The icon goes back to the
     * volume image once the level is at least 1.
     */
    private void addSystemVolume(int y) {
        currentVolume = mAudiomanage
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume < maxVolume) {
            if ((currentVolume + (y * 0.1)) < maxVolume) {
                mAudiomanage.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        currentVolume
                                + Math.abs((int) (y * 0.1)),
                        0);
                currentVolume = mAudiomanage
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                mProgressBar1.setProgress(currentVolume * 10);
                if (currentVolume >= 1) {
                    mVolumeIcon
                            .setImageResource(R.drawable.new_icon_volume);
                }
            } else {
                mAudiomanage.setStreamVolume(
                        AudioManager.STREAM_MUSIC, maxVolume, 0);
                mProgressBar1.setProgress(maxVolume * 10);
            }
        } else {
            mAudiomanage.setStreamVolume(
                    AudioManager.STREAM_MUSIC, maxVolume, 0);
            mProgressBar1.setProgress(maxVolume * 10);
        }
    }

}
