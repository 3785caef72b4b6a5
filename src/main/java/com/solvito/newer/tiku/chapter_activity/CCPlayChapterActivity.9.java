package com.solvito.newer.tiku.chapter_activity;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.OfflinePlayerInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.db.VedioTime;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    private boolean hasSurface = true;
    private Handler playerHandler;
    private RelativeLayout playerBottomLayout;
    private boolean isPrepared;
    private TextView videoDuration;
    Handler TimerHandler;

    Timer timer1;
    TimerTask task1;

    //----------------定义一个timer-------------------------
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private Timer mTimer;

    private DWIjkMediaPlayer player;

    //触摸事件是否被消费
    private boolean falg;


    private int newX, newY;
    private DisplayMetrics dm;
    private int screenWidth;
    private int screenHeight;

    private ImageView im_xiaoneng_zhixun;
    private PermissionsChecker mChecker;    //权限检查
    public AudioManager mAudiomanage;
    private int maxVolume, currentVolume;
    private ImageView mVolumeIcon;
    private ProgressBar mProgressBar1;
    private int lastX;
    private int lastY;
    private int oldX;
    private int oldY;
    private int mleft;
    private int mright;
    private int mbottom;
    private int mtop;
    private MyReceiver mReceiver;
    private View mRlTitle;

    private ImageView mImPlaySize;

    private LinearLayout WifiPlayerBtn;
    private ProgressBar mProgressWaiting;

    private String mcomplemPlayId = "";
    private DataHelper dataHelper;
    private boolean isDisplay;
    private DownloadInfo mCurrentDownnloadInfo;
    private long startWXTime;
    private int mSpeed = 1;

    private boolean isFirstOnStart = true;

    private Handler mQipaoHandler = new Handler();
    Handler handler;
    Handler mSuperHandler;
    private Handler mHandler2;
    private boolean isFirstShiTing;
    private Handler mGetUserVipCouponHandler;
    private Handler mAcceptUserVipCouponHandler;


    /**
     * Runs when the player has the stream ready. It restores the state saved in onPause: the
     * play/pause choice and the position. The 1x speed and the timer are also set fresh for each
     * prepared source.
     */
    @Override
    public void onPrepared(IMediaPlayer onPrepared) {
        mSpeed = 1;

        //----------------定义一个timer-------------------------
        mTimer = createTimer();

        player.getDefinitions();
        player.getDefinitionCode();

        isPrepared = true;
        mProgressWaiting.setVisibility(View.GONE);
        setLayoutVisibility(View.GONE, false);
        // Clearing this lets onPause save progress for the current video again. onPause skips the
        // save while this equals the current video id.
        mcomplemPlayId = "";
        player.start();

        // onPause stores 1 when the player was playing and 2 when it was not. Pausing right after
        // start keeps a video paused if it was paused before leaving.
        if (InfoManager.getInstance().getPlayState() == 2) {
            player.pause();
        }
        videoDuration.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));


        //试听课程 首次播放 不拖动
        if (ExamApplication.IsShiTing) {
            if (isFirstShiTing) {
                isFirstShiTing = false;
            } else {
                // The saved position is used only if it is before the end. A stale value from a
                // longer video would otherwise seek past the end.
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
     * This does nothing until the duration is known, which is above zero. Controls cannot be shown
     * or hidden before a source is prepared, and isDisplay keeps its old value.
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
     * Handles the return from the unlock payment flow. It acts only once per payment, because
     * mUnlockPay is cleared first. If the return comes within 10 seconds of mUnlockTime, a new
     * UnlockDialog2 is shown. Otherwise the first dialog reports success.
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
        // startWXTime is non-zero only while a jump to WeChat is pending. Staying away for more
        // than 10 seconds counts as adding the account, and the per-subject flag is stored. Either
        // way the timestamp is cleared so this runs once.
        if (startWXTime != 0) {
            if (System.currentTimeMillis() - startWXTime > 10000) {
                startWXTime = 0;
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("4ad_isAddWeixin" + ExamApplication.subjectParentId, true);
            } else {
                startWXTime = 0;
            }
        }
        UnlockDialogseResult();

        // Registered here and unregistered in onPause, so the receiver is only active while the
        // screen is in the foreground.
        registerXuankeReceiver();
    }

    private XuanKeReceiver mXuanKeReceiver;

    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " + player);
        super.onStop();
        // hasSurface is set to false in onPause. Once the screen has been paused, playback must
        // not go on in the background.
        if (!hasSurface) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    }


    /**
     * Decides whether to start playback without asking. A downloaded file always plays. With Wi-Fi
     * it plays at once. With mobile data it shows a button and waits for a tap. With no connection
     * at all it still tries to play, with the button hidden.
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
                                // The button tap may come after the player is already prepared. In
                                // that case it just resumes instead of building the source again.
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


    @Override
    protected void onStart() {

        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();
        // The first onStart is skipped. Only a return to the screen resumes or rebuilds playback.
        if (isFirstOnStart) {
            isFirstOnStart = false;
        } else {
            // After a pause with a live player, playback resumes in place. Otherwise the whole
            // source is set up again.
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


    @Override
    protected void onPause() {
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onPause :: ");

        try {
            if (player != null) {
                // Marks the screen as left, so onStop pauses the player and the next onStart
                // resumes it.
                hasSurface = false;
                //将当前观看进度保存到数据库
                if (player.getCurrentPosition() > 0 && isPrepared) {
                    if (!mcomplemPlayId.equals(mCurrentDownnloadInfo.getVideoId())) {
                        // There is one stored row per video id. A row is inserted the first time
                        // and updated afterwards.
                        if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
                            dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), "" + player.getCurrentPosition()));
                        } else {
                            dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), "" + player.getCurrentPosition()));
                        }
                    }

                    boolean isNetConnected = Utils.isNetConnected(CCPlayChapterActivity.this);
                    // Without a network, the position is queued locally in seconds, to be sent
                    // later. For example, 125000 ms is stored as 125. With a network it is sent
                    // right away in the same seconds unit.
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

                // The position is kept in milliseconds here, unlike the seconds sent above,
                // because onPrepared passes it straight to seekTo.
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

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onDestroy :: ");
        ExamApplication.IsShiTing = false;

        // The learning time is reported as the screen closes. The task stops the counting timer
        // first.
        Utils.executeTask(new AddLearnDuantion());

        // Reset so the next player screen does not restore this video's pause state or position.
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
        // The player is released after the progress work above. Handlers are cleared afterwards so
        // no queued message touches the released player.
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


    private void initXNzhixun() {
        dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The 50 px taken off keeps the drag button from being moved fully to the bottom edge.
        screenHeight = dm.heightPixels - 50;
    }


    private void initDragBtn() {
        ExamApplication.imageLoader.displayImage(ExamApplication.ImgUrlXiaoNeng, im_xiaoneng_zhixun, Utils.optionXiaoNeng);
        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drags the floating button inside the screen and snaps it to the nearer side edge
                // on release. A release close to the press point counts as a tap.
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

                        // Despite the names, b holds the new top and t the new bottom. v.layout
                        // takes them in the order left, top, right, bottom.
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
                        // If the button was never moved, mleft and mright are both 0 and there is
                        // no layout to snap.
                        if (mright != 0 || mleft != 0) {
                            // Whichever half holds the right edge decides the side. With a width
                            // of 1080, a right edge of 600 snaps to the right.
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
                        // Movement under 10 px on both axes from the press point counts as a tap
                        // and opens the consultation screen.
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {//移动距离极小就算点击了
                            Log.v("MoveXiaoNeng", "start :: success");

                            String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"};
                            // Without storage permission the permission screen is opened instead,
                            // and the tap does nothing more.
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
                // Returns the value from the last move, so a drag ends as consumed and does not
                // also fire a click.
                return falg;
            }

        });
    }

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
        // One volume step maps to 10 units of scroll and 10 units of progress. For example, volume
        // 8 with a scroll of 35 drops 3 steps to 5. A scroll of 80 or more goes straight to mute.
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
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前值
        // For example, volume 5 with a scroll of 20 and a max of 15 rises to 7. Any step that
        // would reach the max sets the max directly.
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

    private class AddLearnDuantion implements Runnable {

        @Override
        public void run() {
            try {
                mTimer.cancel();
                // 5 is taken off a duration above 5 before it is reported. The counter goes back
                // to 0 whether or not the request succeeds, so the same time is never sent twice.
                if (mDuration > 5) {
                    mDuration = mDuration - 5;
                }
                String url = getString(R.string.url_chapter_AddLearnDuantion,
                        "" + mCurrentDownnloadInfo.getChapterCourseId(),
                        "" + mDuration
                );
                HttpDownload download = new HttpDownload(url);
                String json = download.getContent();
                JSONObject obj = new JSONObject(json);
                mDuration = 0;
            } catch (Exception e) {
                mDuration = 0;
            }

        }
    }
}
