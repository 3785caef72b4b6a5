/*
 * Plays one recorded lesson through the Gensee VODPlayer. Video and slides sit in a large area and
 * a small movable window, and the user can swap them. Below is a pager of chat, handout and, for
 * non-live entries, comment pages. The player reports back through listener callbacks, which this
 * class forwards as messages to mHandler; that handler drives the seek bar, time labels and
 * play/pause icon and feeds the playing flag mSpeed. A one-second Timer adds mSpeed to mDuration,
 * and onDestroy reports the total through AddLearnDuantion. Touches on the video or bullet-comment
 * overlay go through onTouchListener and a GestureDetector to toggle the control bars, seek, or
 * change media volume. The playback position is saved per path or id under "VOD_RPOGRESS",
 * restored in onVideoStart and reset to 0 when playback ends.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.AddWeiXinVodDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.HeadMasterInfo2;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.VodChatFragment;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AlwaysMarqueeTextView;
import com.solvito.tiku.view.MoveLayout;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastView;
import com.solvito.wantiku.R;
import com.gensee.common.GenseeConfig;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.IGSDocView;
import com.gensee.rtlib.ChatResource;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import org.json.JSONObject;

/**
 * The activity is its own VODPlayer listener, because initPlayer passes `this` to play(). It also
 * listens to the seek bar and handles clicks for every control wired in initWidget, so one onClick
 * switch serves them all.
 */
public class PlayerSingleVodActivity extends BaseFragmentActivity implements View.OnClickListener,
        VODPlayer.OnVodPlayListener, SeekBar.OnSeekBarChangeListener{
    private static final int DURITME = 2000;
    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
    private static final String TAG = "PlayerDemoActivity";
    private GSVideoView videoView;
    private String vodIdOrLocalPath;
    private GSDocViewGx docView;// 文档视图
    private List<DocInfo> docInfos;
    private ImageView mXiaonengIconBtn;
    private Button mAddWeiXinIconBtn;

    private GSVideoView smallVideoView;
    private GSDocViewGx smallDocView;
    private MoveLayout smallLayout;
    private ImageView smallClose;

    private AlwaysMarqueeTextView mTvMessage;
    /**
     * Index of the selected pager page: 0 chat, 1 handout, 2 comments. onPageSelected sets it, and
     * showColor and the tab buttons read it.
     */
    private int bShuaTi;
    /**
     * True when the large area shows video and the small window shows the document. initPlayer
     * reads it from the "DefaultShowVedio" extra, initData lays out the views from it, and the
     * swap button flips it.
     */
    private boolean bIsVedio = false;
    private ColorButton mBtnShuaTi;
    private ColorButton mBtnZhiNeng;
    private ColorButton mBtnZiXue;
    private ColorTextView mTvLineShuaTi;
    private ColorTextView mTvLineZhiNeng;
    private ColorTextView mTvLineZiXue;
    private ColorTextView line2 ;
    private ViewPager mViewPager;
    private ArrayList<Fragment> list;
    private VodChatFragment mChatFragment;
    private CommentVodFragment mCommentFragment;
    private ImageView mChatOrNot;
    private ImageView mIvBigSmall;
    private ImageView mIvPptVedio;
    private HandoutLookFragment mDocFragment;
    /**
     * Set as a side effect of getVodIdOrLocalPath: true when the intent has no "TeacherId" extra.
     * initData then locks such sessions to landscape.
     */
    private boolean bLocal;
    private boolean islive ;
    private RelativeLayout pingjia_layout;
    private RelativeLayout mSpeedLayout;
    private ImageView mSpeedIcon;
    private TextView mSpeedText;
    private TextView mSpeedText2;
    private RelativeLayout mBrightnessLayout;
    private RelativeLayout mVolumeLayout;
    private ImageView mVolumeIcon;
    private ProgressBar mProgressBar2;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar3;
    public AudioManager mAudiomanage;
    protected boolean audioAvailable;
    /**
     * Counted in the stream's own volume steps. mProgressBar1 shows them ten times larger, so a
     * drag can move the bar more finely than whole steps.
     */
    private int maxVolume, currentVolume;
    private CheckedTextView mCheckedTitle;
    private CheckedTextView mCheckedLeft;
    private CheckedTextView mCheckedRight;
    private View mRlTitle;
    private View mRlSeek;

    private ImageView mIvLiveBg;

    public long beginTime = 0l;
    private ImageView mPauseScreenplay;
    /**
     * 0 while playing and 1 after the player reports a pause. The play button reads it to choose
     * between pause() and resume().
     */
    private int VIEDOPAUSEPALY = 0;
    /**
     * True while the user drags the seek bar, so MSG_ON_POSITION stops moving the thumb under the
     * finger. It is set in onStartTrackingTouch and cleared only when MSG_ON_SEEK arrives.
     */
    private boolean isTouch = false;
    /**
     * Full-size bitmap decoded by getBitmap. It is kept in a field so the UI-thread part of
     * ShareQCimage can pass it along with the thumbnail and then recycle it.
     */
    private Bitmap bm;
    public RelativeLayout mRlPrivate;
    public Button mBtnPrivate;
    private HeadMasterInfo mHeadMasterInfo = null;
    private MyDialog mMyDialog;
    /**
     * Head-teacher id from the "masterId" extra, or -1 when the extra is absent.
     * HeadMasterRunnable puts it into the request URL.
     */
    private int mMasterId;
    private FrameLayout guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(3);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕保持常亮
        // A window feature must be requested before any content is set, so this runs before
        // super.onCreate and setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.player_vod_layout);
        hideTitleView();
        // The extras are read before initWidget because initWidget uses isPlayBack for the VIP
        // banner and islive to hide the comment tab.
        if (getIntent().hasExtra("islive")) {
            islive = getIntent().getBooleanExtra("islive", false);
        }
        if (getIntent().hasExtra("isPlayBack")) {
            isPlayBack = getIntent().getBooleanExtra("isPlayBack", false);
        }
        ChatResource.initChatResource(this);
        initWidget();
        // The control bars start visible, which also sets isDisplay to true for the tap toggles.
        setLayoutVisibility(View.VISIBLE,true);
        // The order matters. initDanmaku assigns mDanmakuView; initPlayer sets bIsVedio and,
        // through getVodIdOrLocalPath, bLocal; initData then reads all three. Running initData
        // earlier would hit a null danmaku view or use default flags.
        initDanmaku();
        initPlayer();
        initData();
        initDoublePlaySpeed();
        mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar is scaled ten times the stream range. For example, max volume 15 and current 7
        // give a bar max of 150 and progress 70, the same scale addSystemVolume and
        // minusSystemVolume write.
        mProgressBar1.setMax(maxVolume * 10);
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setProgress(currentVolume * 10);
        // Starts the one-second tick that counts watch time. AddLearnDuantion cancels it.
        mTimer = createTimer();

    }

    /*
     * 分享名片图片
     */
    class ShareQCimage implements Runnable {

        /**
         * Address of the business-card image. The runnable is handed to Utils.executeTask from the
         * card button in AddWeiXinDialog2, which shows mMyDialog first so this run can dismiss it.
         */
        String QCStrurl;

        public ShareQCimage(String url) {
            this.QCStrurl = url;
        }

        @Override
        public void run() {
            // getBitmap blocks on the network, so it runs here off the UI thread. The result is
            // null if any step failed.
            final Bitmap bitmap = getBitmap(QCStrurl);

            PlayerSingleVodActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Closes the "sharing" dialog before sharing. After sharing, the full-size
                    // bitmap is recycled and the field cleared, so the next share decodes a fresh
                    // one.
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
     * Downloads the image at path, decodes it into the field bm, and returns a 150x150 thumbnail.
     * Any failure is printed and gives null: a bad URL, an I/O error, or a decode that yields
     * null, which makes createScaledBitmap throw.
     */
    private Bitmap getBitmap(String path) {

        Bitmap thumbBmp = null;

        try {
            URL url = new URL(path);

            URLConnection conn = url.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;
            // getContentLength is -1 when the server sends no length. Asking for it already opens
            // the connection, and a later connect() on an open URLConnection is ignored.
            int filesize = http.getContentLength();
            conn.connect();
            InputStream is;
            is = conn.getInputStream();

            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = filesize > 0 ? new BufferedInputStream(is, filesize)
                    : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);

            // Both sides are forced to 150 pixels with filtering, so a non-square image is
            // stretched.
            thumbBmp = Bitmap.createScaledBitmap(bm, 150, 150, true);

            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbBmp;
    }

    /**
     * Created on the UI thread as a field initializer, so handleMessage runs there. Player
     * callbacks and delayed UI tasks both come through here. Codes 101 to 103 are local codes
     * outside the MSG range.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj is the total duration in milliseconds; the seek bar works in the same unit.
                // For example, 5400000 gives max 5400000 and 5400 seconds, shown as "01:30:00".
                // Code 102 then removes the placeholder background.
                case MSG.MSG_ON_INIT:
                    mSpeed = 1;
                    isPrepared= true;
                    mPauseScreenplay.setClickable(true);
                    mPauseScreenplay.setImageResource(R.drawable.selector_btn_play);
                    // 已加载
                    max = (Integer) msg.obj;
                    mSeekBarPlayViedo.setMax(max);
                    int totalSeconds = max / 1000;
                    mAllTimeTextView.setText(getTime(totalSeconds));
                    mHandler.sendEmptyMessage(102);
                    break;
                // At the natural end the saved position is reset to 0, so reopening this lesson
                // starts from the beginning instead of near the end.
                case MSG.MSG_ON_STOP:
                    // 播放结束。
                    mSpeed = 0;
                    isPrepared= false;
                    getSharedPreferences("VOD_RPOGRESS", MODE_PRIVATE).edit().putInt(vodIdOrLocalPath, 0)
                            .commit();
                    Toast.makeText(getApplicationContext(), "播放结束", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // obj names which player action failed: 1 play, 2 pause, 3 resume, 4 stop, 5 seek.
                // Any other code clears the flags without a toast.
                case MSG.MSG_ON_ERROR:
                    mSpeed = 0;
                    isPrepared= false;
                    int errCode = (Integer) msg.obj;
                    switch (errCode) {
                        case 1:
                            // 播放失败
                            Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            // 暂停失败
                            Toast.makeText(getApplicationContext(), "暂停失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            // 恢复播放失败
                            Toast.makeText(getApplicationContext(), "恢复失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            // 停止播放失败
                            Toast.makeText(getApplicationContext(), "停止失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            // 进度改变失败
                            Toast.makeText(getApplicationContext(), "进度变化失败", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                // Setting mSpeed to 0 stops TimerHandler from counting seconds while paused.
                // MSG_ON_RESUME sets it back to 1.
                case MSG.MSG_ON_PAUSE:
                    mSpeed = 0;
                    VIEDOPAUSEPALY = 1;
                    mPauseScreenplay.setImageResource(R.drawable.selector_btn_pause);
                    break;
                case MSG.MSG_ON_RESUME:
                    mSpeed = 1;
                    VIEDOPAUSEPALY = 0;
                    mPauseScreenplay.setImageResource(R.drawable.selector_btn_play);
                    break;
                case MSG.MSG_ON_POSITION:
                    // 播放进度发生改变
                    if (isTouch)
                        return;
                    // The position is kept in anyPosition, because drag-to-seek in onTouchListener
                    // measures its offset from this value.
                    anyPosition = (Integer) msg.obj;
                    mSeekBarPlayViedo.setProgress(anyPosition);
                    int nowTimeSeconds = anyPosition / 1000;
                    mNowTimeTextview.setText(getTime(nowTimeSeconds));
                    break;
                case MSG.MSG_ON_VIDEOSIZE:
                    break;
                case MSG.MSG_ON_PAGE:
                    break;
                // Ends a seek started from the bar or a drag. It re-enables position updates and
                // shows the value delivered with onSeek as the current position.
                case MSG.MSG_ON_SEEK:
                    isTouch = false;
                    anyPosition = (Integer) msg.obj;
                    mSeekBarPlayViedo.setProgress(anyPosition);
                    int nowTimeSeconds2 = anyPosition / 1000;
                    mNowTimeTextview.setText(getTime(nowTimeSeconds2));
                    break;
                case MSG.MSG_ON_AUDIOLEVEL:
                    break;
                // Auto-hide for the control bars. A document tap schedules it 5 s later, and the
                // bullet-comment toggle 2 s later.
                case 101:
                    isDisplay = false;
                    setLayoutVisibility(View.GONE,isDisplay);
                    break;
                case 102:
                    mIvLiveBg.setVisibility(View.GONE);
                    break;
                case 103:
                    mTvMessage.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    public void initWidget() {
        mVipToastView = (VipToastView) findViewById(R.id.vip_toast_view);
        // Shown only for playback sessions where VipUtils.hasPrivilege(2) holds. The key stores
        // the last display date as yyyy-MM-dd per subjectParentId, so the banner appears at most
        // once per calendar day per subject.
        if (isPlayBack && VipUtils.hasPrivilege(2)){
            String date = MySharedPreferences.getMySharedPreferences(this)
                    .getValue(ExamApplication.subjectParentId+"is_vip_toast_back", "");
            Date d =new Date();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);
            if (!date.equals(currentDate)){
                mVipToastView.setInfo("尊贵的"+VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel())+"，您正在享受7日回放专属特权", 1, 1, 1, 1);
                mVipToastView.in();
                // The banner slides out again 4 seconds after it slid in.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId+"is_vip_toast_back", currentDate);
            }

        }

        mMyDialog = new MyDialog(this, R.style.dialog);


        GenseeConfig.thirdCertificationAuth = false;
        lyTop2 = (LinearLayout) findViewById(R.id.top2_ly);
        mIvLiveBg = (ImageView) findViewById(R.id.iv_live_bg);
        // Theme 0 uses the day artwork; any other theme value uses the night one.
        if (ExamApplication.currentTheme==0){
            mIvLiveBg.setImageResource(R.drawable.live_bg);
        }else{
            mIvLiveBg.setImageResource(R.drawable.live_bg_night);
        }
        mChatOrNot = (ImageView) findViewById(R.id.iv_chat_or_not);
        mIvPptVedio = (ImageView) findViewById(R.id.iv_ppt_vedio);
        mTvMessage = (AlwaysMarqueeTextView) findViewById(R.id.tv_message);
        mRlTitle = findViewById(R.id.include);
        mRlSeek = findViewById(R.id.playerBottomLayout);
        mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left1);
        mCheckedRight = (CheckedTextView) findViewById(R.id.checked_right);
        mIvBigSmall = (ImageView) findViewById(R.id.iv_big_small);
        mSeekBarPlayViedo = (SeekBar) findViewById(R.id.skbProgress);
        mPauseScreenplay = (ImageView) findViewById(R.id.ImagePlay);
        mNowTimeTextview = (TextView) findViewById(R.id.videoDuration);
        mAllTimeTextView = (TextView) findViewById(R.id.playDuration);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSeekBarPlayViedo.setOnSeekBarChangeListener(this);
        mPauseScreenplay.setOnClickListener(this);

        mBtnShuaTi = (ColorButton) findViewById(R.id.btn_shuati);
        mBtnZhiNeng = (ColorButton) findViewById(R.id.btn_zhineng);
        mBtnZiXue = (ColorButton) findViewById(R.id.btn_zixue);

        pingjia_layout = (RelativeLayout) findViewById(R.id.pingjia_layout);
        line2 = (ColorTextView) findViewById(R.id.line2);

        // Live sessions have no comment page (initData leaves it out of the pager), so its tab and
        // divider are hidden as well.
        if (islive){
            pingjia_layout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }else{
            pingjia_layout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
        mTvLineShuaTi = (ColorTextView) findViewById(R.id.line_shuati);
        mTvLineZhiNeng = (ColorTextView) findViewById(R.id.line_zhineng);
        mTvLineZiXue = (ColorTextView) findViewById(R.id.line_zixue);
        mCheckedTitle = (CheckedTextView) findViewById(R.id.title_bar);
        mCheckedTitle.setText("直播点播课");
        videoView = (GSVideoView) findViewById(R.id.videoCasting);
        // A long-clickable view consumes the touch stream in its own onTouchEvent. onTouchListener
        // therefore keeps getting MOVE and UP events even when the gesture detector returns false
        // for DOWN.
        videoView.setLongClickable(true);
        docView = (GSDocViewGx) findViewById(R.id.docView);
        docView.showFillView();
        if (ExamApplication.currentTheme == 0){
            docView.setBackgroundColor(Color.parseColor("#18c4c2"));
        }else{
            docView.setBackgroundColor(Color.parseColor("#1c7174"));
        }
        // A single tap on the slides toggles the bars. Any pending auto-hide is removed first, so
        // at most one 101 message is queued, and showing the bars starts a fresh 5 s countdown.
        docView.setOnDocViewClickedListener(new OnDocViewEventListener() {
            @Override
            public boolean onSingleClicked(IGSDocView igsDocView) {
                GenseeLog.d(TAG, "onSingleClicked ");
                if (isDisplay) {
                    isDisplay = false;
                    setLayoutVisibility(View.GONE,isDisplay);
                    mHandler.removeMessages(101);
                } else {
                    isDisplay = true;
                    setLayoutVisibility(View.VISIBLE,isDisplay);
                    mHandler.removeMessages(101);
                    mHandler.sendEmptyMessageDelayed(101, 5 * 1000);
                }
                return true;
            }

            @Override
            public boolean onEndHDirection(IGSDocView igsDocView, int from, int to) {
                return false;
            }

            @Override
            public boolean onDoubleClicked(IGSDocView docView) {
                GenseeLog.d(TAG, "onDoubleClicked ");
                Log.d(TAG, "onDoubleClicked");
                int shwoMode = docView.getShowMode();
                // 双击在两种显示模式间切换
                if (shwoMode != 1) {
                    docView.showFillView();
                } else {
                    docView.showAdaptView();
                }

                return true;
            }

        });
        tv_double_play = (TextView) findViewById(R.id.tv_double_play);
        tv_double_play.setOnClickListener(this);
        mChatOrNot.setOnClickListener(this);
        mIvPptVedio.setOnClickListener(this);
        mIvBigSmall.setOnClickListener(this);
        mCheckedLeft.setOnClickListener(this);
        mCheckedRight.setOnClickListener(this);
        mBtnShuaTi.setOnClickListener(this);
        mBtnZhiNeng.setOnClickListener(this);
        mBtnZiXue.setOnClickListener(this);
        videoView.setOnTouchListener(onTouchListener);

        // The player area is 16:9 on the shorter screen side, with integer division. A 1080x1920
        // screen gives width 1080 and height 1080*9/16 = 607.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
        layoutParams.width = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
        layoutParams.height = layoutParams.width * 9 / 16;
        findViewById(R.id.rl_vedio_ppt).setLayoutParams(layoutParams);
        showColor();

        // Used by onTouchListener for every event except the UP that ends a scroll gesture.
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
        // Shows a loading dialog and fetches contact info on a background task. Every path of
        // HeadMasterRunnable2 dismisses the dialog and shows either a contact dialog or a QR code
        // dialog.
        mXiaonengIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                Utils.executeTask(new HeadMasterRunnable2("" + mMasterId));
            }
        });

        mXiaonengIconBtn.setImageResource(R.drawable.add_wenxin_icon);

        mAddWeiXinIconBtn = (Button) findViewById(R.id.add_weixin_icon_btn);
        // Records two statistics events, then fetches the teacher selected by mMasterId through
        // HeadMasterRunnable, which dismisses the dialog in every outcome.
        mAddWeiXinIconBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeChatStatisticsUtils.getInstence().execute(8, 1);
                WeChatStatisticsUtils.getInstence().execute(PlayerSingleVodActivity.this, 8, 2);
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                Utils.executeTask(new HeadMasterRunnable());
            }
        });
        smallLayout = (MoveLayout) findViewById(R.id.small_layout);
        // MoveLayout reports when to show or hide the close button of the floating window.
        smallLayout.setListener(new MoveLayout.Listener() {
            @Override
            public void showCloseBtn() {
                smallClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void hiddenCloseBtn() {
                smallClose.setVisibility(View.GONE);
            }
        });

        int width = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
        int height = width * 9 / 16;

        // Places the floating window just below the 16:9 player area plus 40 dp. On a
        // 1080-pixel-wide portrait screen that is dip2px(40) + 607.
        smallLayout.setY(Utils.dip2px(this, 40) + height) ;

        smallVideoView = (GSVideoView) findViewById(R.id.small_vedio);
        // These surfaces are put on top of the Z order so the small video and slides draw above
        // the large player views rather than behind them.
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
                // Closing only hides the floating window. The next swap in onClick makes
                // smallLayout visible again.
                isClose = true;
                hideSmallVideo();
            }
        });

    }

    private void hideSmallVideo() {
        smallVideoView.setVisibility(View.INVISIBLE);
        smallDocView.setVisibility(View.INVISIBLE);
        smallLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Formats whole seconds as zero-padded HH:MM:SS. 3725 gives "01:02:05". Hours do not wrap, so
     * 360000 gives "100:00:00".
     */
    private String getTime(int time) {
        return String.format("%02d", time / 3600) + ":"
                + String.format("%02d", time % 3600 / 60) + ":"
                + String.format("%02d", time % 3600 % 60);
    }

    private void initDoublePlaySpeed() {
        // Cycle order for the speed button: index 0 is normal speed, index 4 is 2x. onTvDoublePlay
        // steps through these and wraps around.
        mDoublePlaySpeed.add(PlaySpeed.SPEED_NORMAL);
        mDoublePlaySpeed.add(PlaySpeed.SPEED_125);
        mDoublePlaySpeed.add(PlaySpeed.SPEED_150);
        mDoublePlaySpeed.add(PlaySpeed.SPEED_175);
        mDoublePlaySpeed.add(PlaySpeed.SPEED_200);
    }

    private void initData() {
        mMasterId = getIntent().getIntExtra("masterId", -1);
        list = new ArrayList<Fragment>();
        mChatFragment = new VodChatFragment();
        // The handout page gets the lecture and PDF URLs straight from the intent.
        mDocFragment = new HandoutLookFragment(getIntent().getStringExtra("LectureUrl"),getIntent().getStringExtra("LecturePdfUrl"));
        mCommentFragment = new CommentVodFragment();
        list.add(mChatFragment);
        list.add(mDocFragment);
        // Page order is fixed: 0 chat, 1 handout, then 2 comments only for non-live sessions. So
        // the pager has 2 or 3 pages, and the tab indexes in onClick and showColor rely on this
        // order.
        if (!islive)
        {
            list.add(mCommentFragment);
        }
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 keeps every page alive, so the chat fragment stays attached and can take
        // onChat refreshes while another tab is shown.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                bShuaTi = position;
                showColor();

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(0);
        // Sessions without a TeacherId open in sensor landscape, with the player area filling the
        // screen and bullet comments shown. Others stay portrait, with the big/small toggle
        // visible and bullet comments hidden.
        if (bLocal)  // 点播，隐藏大小屏切换
        {
            mChatOrNot.setVisibility(View.VISIBLE);
            mDanmakuView.show();


            mIvBigSmall.setVisibility(View.GONE);
            int o = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

            ViewGroup.LayoutParams layoutParams = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
            layoutParams.width = Math.max(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
            layoutParams.height = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
            findViewById(R.id.rl_vedio_ppt).setLayoutParams(layoutParams);
            setRequestedOrientation(o);
        } else {
            mIvBigSmall.setVisibility(View.VISIBLE);
            mChatOrNot.setVisibility(View.GONE);
            mDanmakuView.hide();
        }

        // Shows the views that match what initPlayer bound: the large video with small slides, or
        // the large slides with small video.
        if (bIsVedio) {
            mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);
            videoView.setVisibility(View.VISIBLE);
            docView.setVisibility(View.GONE);
            smallVideoView.setVisibility(View.GONE);
            smallDocView.setVisibility(View.VISIBLE);
        } else {
            mIvPptVedio.setBackgroundResource(R.drawable.selector_live_vedio);
            videoView.setVisibility(View.GONE);
            docView.setVisibility(View.VISIBLE);
            smallVideoView.setVisibility(View.VISIBLE);
            smallDocView.setVisibility(View.GONE);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Serves pages straight from the list built in initData, so the list order is the tab
            // order.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * 获取播放路径
     */
    private String getVodIdOrLocalPath() {

        // A non-empty local path wins over the vod id. The method returns null when both are
        // empty, and initPlayer then refuses to play.
        String vodId = getIntent().getStringExtra("play_param");
        String localpath = getIntent().getStringExtra("play_path");

        GenseeLog.d(TAG, "path = " + localpath + " vodId = " + vodId);
        String vodIdOrLocalPath = null;

        if (!StringUtil.isEmpty(localpath)) {
            vodIdOrLocalPath = localpath;
        } else if (!StringUtil.isEmpty(vodId)) {
            vodIdOrLocalPath = vodId;
        }

        // Side effect: bLocal is set here rather than in initData, which is why initPlayer must
        // run first.
        if (getIntent().hasExtra("TeacherId"))
            bLocal = false;
        else
            bLocal = true;

        return vodIdOrLocalPath;
    }

    private void initPlayer() {

        // Without the extra, slides take the large area and video goes into the small window.
        bIsVedio = getIntent().getBooleanExtra("DefaultShowVedio", false);
        // 设置Config.isNeedChatMsg=true，表示需要获取历史聊天
        GenseeConfig.isNeedChatMsg = true;

        vodIdOrLocalPath = getVodIdOrLocalPath();
        // With no path no player is created and mGSOLPlayer stays null. Later code that calls it
        // unguarded, such as the play button, relies on this not happening.
        if (null == vodIdOrLocalPath) {
            Toast.makeText(this, "路径不对", Toast.LENGTH_SHORT).show();
            return;
        }
        // Guarded so a second call does not create another player. The large and small views are
        // bound in the pair that matches bIsVedio, and the activity itself gets the callbacks.
        if (null == mGSOLPlayer) {
            mGSOLPlayer = new VODPlayer();
            if (bIsVedio) {
                mGSOLPlayer.setGSVideoView(videoView);
                mGSOLPlayer.setGSDocViewGx(smallDocView);
            } else {
                mGSOLPlayer.setGSVideoView(smallVideoView);
                mGSOLPlayer.setGSDocViewGx(docView);
            }
            mGSOLPlayer.play(vodIdOrLocalPath, this, "", false);
        }
    }

    private VipToastView mVipToastView;

    private Timer mTimer;
    private HeadMasterInfo2 mHeadMasterInfo2 = null;
    private AddWeiXinDialog2 mAddWeiXinDialog2 = null;

    /**
     * Seconds of actual playback. Each timer tick adds mSpeed, which is 1 only between init/resume
     * and pause/stop/error.
     */
    private int mDuration = 0;
    private int mSpeed = 0;

    // 每秒累加一次学习时长
    Handler TimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For example, 90 ticks while playing and 30 while paused give mDuration 90.
                    mDuration = mDuration + mSpeed;
                    break;
            }
        }
    };

    /**
     * Whether bullet comments are shown. The chat toggle in onClick flips it.
     */
    private boolean isShowDanmu = true;


    class HeadMasterRunnable implements java.lang.Runnable{
        @Override
        public void run() {
            // The request URL is built from mMasterId. A failed download or parse lands in the
            // catch, and the QR code dialog is shown instead.
            String url = String.format(getString(R.string.url_HeadMaster), "" + mMasterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                // Stored in a field because the orientation toggle in onClick later shows the
                // add-contact button only for info with a non-zero masterId.
                mHeadMasterInfo = HeadMasterParser.parse(content);

                PlayerSingleVodActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing result or masterId 0 counts as "no teacher", and the generic
                        // QR code dialog is shown instead of the contact dialog.
                        if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0){
                            if (mMyDialog != null){
                                mMyDialog.dismiss();
                            }
                            showWeiXinDialog(mHeadMasterInfo);
                        } else {
                            if (mMyDialog != null){
                                mMyDialog.dismiss();
                            }
                            new HeadMasterQrCodeDialog(PlayerSingleVodActivity.this).show();
                        }
                    }
                });
            } catch (Exception e) {
                PlayerSingleVodActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        if (mMyDialog != null){
                            mMyDialog.dismiss();
                        }
                        HeadMasterQrCodeDialog masterQrCodeDialog = new HeadMasterQrCodeDialog(PlayerSingleVodActivity.this);
                        masterQrCodeDialog.show();
                    }
                });
            }
        }
    }

    class HeadMasterRunnable2 implements java.lang.Runnable{

        String masterId;

        public HeadMasterRunnable2(String masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            // Fetches the contact for master type "13". Only MsgCode "1" fills mHeadMasterInfo2;
            // any other code leaves it unchanged, which is null on the first call.
            String url = getString(R.string.url_HeadMaster_masterType, "13");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                JSONObject jsonObject = new JSONObject(content);
                if ("1".equals(jsonObject.optString("MsgCode"))){
                    mHeadMasterInfo2 = new HeadMasterInfo2();
                    mHeadMasterInfo2.masterName = jsonObject.optString("masterName");
                    mHeadMasterInfo2.weChat = jsonObject.optString("weChat");
                    mHeadMasterInfo2.qrCode = jsonObject.optString("qrCode");
                    mHeadMasterInfo2.businessCard = jsonObject.optString("businessCard");
                    mHeadMasterInfo2.avatar = jsonObject.optString("avatar");
                }
                PlayerSingleVodActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty name or the literal string "null" counts as missing data and
                        // falls through to the QR code dialog.
                        if (mHeadMasterInfo2 != null && !TextUtils.isEmpty(mHeadMasterInfo2.masterName) && !"null".equals(mHeadMasterInfo2.masterName)){

                            if (mMyDialog != null){
                                mMyDialog.dismiss();
                            }

                            WeChatStatisticsUtils.getInstence().execute(8, 1);
                            // The contact id goes onto the clipboard before the dialog opens, so
                            // the user can paste it in the chat app.
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(mHeadMasterInfo2.weChat);

                            new AddWeiXinVodDialog(PlayerSingleVodActivity.this, mHeadMasterInfo2, 8, new AddWeiXinVodDialog.Listener() {

                                @Override
                                public void onAddWeiXin() {
                                    // The dialog's add action calls callback1 with source 8, the
                                    // same source used for the statistics events on this screen.
                                    callback1(8);
                                }
                            }
                            );
                        }
                        else
                        {
                            if (mMyDialog != null){
                                mMyDialog.dismiss();
                            }
                            HeadMasterQrCodeDialog masterQrCodeDialog = new HeadMasterQrCodeDialog(PlayerSingleVodActivity.this);
                            masterQrCodeDialog.show();

                        }
                    }
                });
            } catch (Exception e) {
                PlayerSingleVodActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        if (mMyDialog != null){
                            mMyDialog.dismiss();
                        }
                        HeadMasterQrCodeDialog masterQrCodeDialog = new HeadMasterQrCodeDialog(PlayerSingleVodActivity.this);
                        masterQrCodeDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Copies the contact to the clipboard and shows a dialog whose wording and right button depend
     * on QQOrWeChat: 0 means a WeChat id, anything else a QQ group. Counts are sent per masterId
     * with action 1 on show and 2 when WeChat is opened.
     */
    private void showWeiXinDialog(HeadMasterInfo headMasterInfo) {
        MobclickAgent.onEvent(this, "V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(headMasterInfo.masterId, 1));

        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(headMasterInfo.weChat);
        if (headMasterInfo.QQOrWeChat == 0) {
            DialogUtils dialogUtils =  new DialogUtils(this, 2, "已经成功复制“" + headMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + headMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {
                @Override
                public void onRightButton() {
                    WeChatStatisticsUtils.getInstence().execute(PlayerSingleVodActivity.this,8,3);
                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                    api.registerApp(Keys.APP_ID);
                    // The installed WeChat must report an API level at or above this fixed
                    // threshold. Below it the user is asked to check that the app is installed,
                    // and nothing is launched.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                    if (!isPaySupported) {
                        MyToast.show(PlayerSingleVodActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                    } else {
                        MobclickAgent.onEvent(PlayerSingleVodActivity.this, "V4_open_wexin");
                        Utils.executeTask(new MasterIdCountRunnable(headMasterInfo.masterId, 2));

                        Intent intent = new Intent();
                        // Launches the app's launcher activity by explicit component. NEW_TASK
                        // opens it in its own task.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    }
                }
            });
            dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
            dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
        } else {
            DialogUtils dialogUtils =new DialogUtils(this, 2, "已经成功复制“" + headMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + headMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {
                @Override
                public void onRightButton() {
                    // When the QQ client is not available only a toast is shown; otherwise its
                    // splash activity is started the same way.
                    if (!Utils.isQQClientAvailable(PlayerSingleVodActivity.this)) {
                        MyToast.show(PlayerSingleVodActivity.this,"检查是否安装QQ",Toast.LENGTH_LONG);
                    } else {
                        ComponentName componet = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        Intent i = new Intent();
                        i.setComponent(componet);
                        i.setAction(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }
            });
            dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
            dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
        }
    }

    /**
     * Reports watch time once, from a background task started in onDestroy. It runs in this order:
     * stop the timer, adjust the count, upload, reset.
     */
    private class AddLearnDuantion implements Runnable {

        public AddLearnDuantion() {
        }

        @Override
        public void run() {
            try {
                // Cancelling first keeps further ticks from changing mDuration while the upload is
                // built.
                mTimer.cancel();
                // Counts above 5 lose 5 seconds, so 125 becomes 120; 5 or less is sent unchanged.
                if (mDuration > 5) {
                    mDuration = mDuration - 5;
                }
                String courseId = getIntent().getStringExtra("courseId");

                // Nothing is sent without a courseId. mDuration returns to 0 in every case,
                // including when the request throws.
                if (!TextUtils.isEmpty(courseId)) {
                    // The URL carries the course id, the seconds as text, and the fixed value "1".
                    String url = getString(R.string.url_zhibo_AddLearnDuantion, courseId, mDuration + "", "1");
                    HttpDownload download = new HttpDownload(url);
                    download.getContent();
                }
                mDuration = 0;
            } catch (Exception e) {
                mDuration = 0;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes bullet comments only if they were prepared and paused, which matches what
        // onPause does.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 上报学习时长
        Utils.executeTask(new AddLearnDuantion());
        release();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    private boolean isClose = false;

    /**
     * Flips the control bars between shown and hidden, using the same rule as the single-tap
     * handlers.
     */
    private void onTouchControlBarListener() {
        if (isDisplay) {
            isDisplay = false;
            setLayoutVisibility(View.GONE,isDisplay);
        } else {
            isDisplay = true;
            setLayoutVisibility(View.VISIBLE,isDisplay);
        }
    }

    // 控制控件显示隐藏
    private boolean isDisplay;

    @Override
    public void onBackPressed() {
        int o = getRequestedOrientation();
        // && binds tighter than ||. Back returns to portrait for a non-local session in sensor
        // landscape, or for any session in fixed landscape. A local session in sensor landscape,
        // which initData locked, goes to the leave dialog instead.
        if (!bLocal && o == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            o = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            ViewGroup.LayoutParams layoutParams = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
            layoutParams.width = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
            layoutParams.height = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth()) * 9 / 16;
            findViewById(R.id.rl_vedio_ppt).setLayoutParams(layoutParams);
            setRequestedOrientation(o);
            if (mAddWeiXinIconBtn != null) {
                mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
            }
        } else {
            dialogLeave();
        }
    }

    /**
     * Stops, releases and drops the player. The null check makes the second call a no-op when the
     * leave dialog has released it and onDestroy calls again.
     */
    private void release() {
        // 停止播放并释放播放器
        stopPlay();
        if (null != mGSOLPlayer) {
            mGSOLPlayer.release();
            mGSOLPlayer = null;
        }
    }

    private void stopPlay() {
        if (null != mGSOLPlayer) {
            mGSOLPlayer.stop();
        }
    }

    private LinearLayout lyTop2;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reacts after a rotation. Landscape hides the lower panel, goes full screen and shows
        // bullet comments with their toggle; portrait undoes all of that.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoFullScreen();
            mDanmakuView.show();
            mChatOrNot.setVisibility(View.VISIBLE);
        } else {
            videoNormalScreen();
            mDanmakuView.hide();
            mChatOrNot.setVisibility(View.GONE);
        }
    }

    /**
     * 视频全屏模式
     */
    private void videoFullScreen() {
        lyTop2.setVisibility(View.GONE);
        full(true);
    }

    /**
     * 视频正常模式
     */
    private void videoNormalScreen() {
        lyTop2.setVisibility(View.VISIBLE);
        full(false);
    }

    /**
     * 设置全屏显示状态
     *
     * @param enable
     *            true为开启 false为关闭
     */
    private void full(boolean enable) {
        // FLAG_FULLSCREEN hides the status bar. FLAG_LAYOUT_NO_LIMITS lets the window extend past
        // the screen decorations. Both are added or cleared together.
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
     * Writes the field and both bars in one place, so the tap handlers can use the field to tell
     * whether the bars are shown.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        this.isDisplay = isDisplay;
        mRlTitle.setVisibility(visibility);
        mRlSeek.setVisibility(visibility);
    }

    public int getStatusBarHeight() {

        /**
         * 获取状态栏高度
         * */
        int statusBarHeight = 0;
        // 获取status_bar_height资源的ID
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            int x = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    private void toast(final String msg) {

        // Posts to the UI thread, so it can be called from the background download runnables.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MyToast.show(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }
        });
    }

    // 离开对话框
    public void CancelDialog() {
        new DialogUtils(this, 2, "亲，真的要离开么？",new String[] { "取消", "确认" }, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                try {
                    // Confirming the leave saves the seek bar position under the same key
                    // onVideoStart reads, then releases the player before finishing.
                    int progress = mSeekBarPlayViedo.getProgress();
                    getSharedPreferences("VOD_RPOGRESS", MODE_PRIVATE).edit()
                            .putInt(vodIdOrLocalPath, progress).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                release();
                finish();// 销毁当前activity
            }
        });
    }

    public void dialogLeave() {
        CancelDialog();
    }

    /**
     * Only the duration is forwarded. hasVideo and the document list are not used here; UI work is
     * left to mHandler.
     */
    @Override
    public void onInit(int result, boolean hasVideo, int duration, List<DocInfo> list) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_INIT, duration));
    }

    @Override
    public void onPlayStop() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_STOP, 0));
    }

    @Override
    public void onPosition(int pos) {
        GenseeLog.d(TAG, "onPosition pos = " + pos);
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_POSITION, pos));
    }

    @Override
    public void onVideoSize(int videoW, int videoH, int videoBitmap) {
        // Video size, page size and audio level are forwarded, but mHandler takes no action for
        // them.
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_VIDEOSIZE, 0));
    }

    @Override
    public void onPageSize(int pageW, int pageH, int pageBitmap) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_PAGE, pageW));
    }

    @Override
    public void onSeek(int result) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_SEEK, result));
    }

    @Override
    public void onAudioLevel(int level) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_AUDIOLEVEL, level));
    }

    @Override
    public void onError(int err) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_ERROR, err));
    }

    @Override
    public void onPlayPause() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_PAUSE, 0));
    }

    @Override
    public void onPlayResume() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_RESUME, 0));
    }

    @Override
    public void onCaching(final boolean bCaching) {
        // Switches the buffering spinner on the UI thread, since this callback touches a view
        // directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.cache_progress).setVisibility(bCaching ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * what codes for the player callbacks. They stay below 101, the first of the local delayed UI
     * codes in mHandler.
     */
    interface MSG {
        int MSG_ON_INIT = 1;
        int MSG_ON_STOP = 2;
        int MSG_ON_POSITION = 3;
        int MSG_ON_VIDEOSIZE = 4;
        int MSG_ON_PAGE = 5;
        int MSG_ON_SEEK = 6;
        int MSG_ON_AUDIOLEVEL = 7;
        int MSG_ON_ERROR = 8;
        int MSG_ON_PAUSE = 9;
        int MSG_ON_RESUME = 10;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
    // 当触碰时拖动
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag stays set after the finger lifts until MSG_ON_SEEK confirms the seek.
        isTouch = true;
    }
    // 用户放开停留秒
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != mGSOLPlayer) {
            // The bar's range is the duration in milliseconds, so progress is passed to seekTo
            // unchanged.
            int pos = seekBar.getProgress();
            GenseeLog.d(TAG, "onStopTrackingTouch pos = " + pos);
            mGSOLPlayer.seekTo(pos);
        }
    }
    // 视频播放准备工作完毕开始播放，跳到上次保存的位置
    @Override
    public void onVideoStart() {
        try {
            SharedPreferences share = getSharedPreferences("VOD_RPOGRESS",
                    Context.MODE_PRIVATE);
            // Jumps to the position saved when the user last confirmed leaving, or 0 when nothing
            // was saved or playback last reached its end.
            int anyPosition = share.getInt(vodIdOrLocalPath, 0);
            mGSOLPlayer.seekTo(anyPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChat(List<ChatMsg> chatMsgs) {
        Log.e("========", "=========");
        // Messages that arrive after the activity is destroyed are dropped. Otherwise each is
        // passed to the chat page in the order received.
        if (!isDestroyed()) {
            for (int i = 0; i < chatMsgs.size(); i++) {
                ChatMsg msg = chatMsgs.get(i);
                Log.e("========", "=========" + msg.getSender() + "说：" + msg.getRichText() + ", "
                        + msg.getSenderRole() + ", " + msg.getContent());
                if (mChatFragment != null) {
                    mChatFragment.refresh(msg);
                }
            }
        }
    }

    @Override
    public void onDocInfo(List<DocInfo> list) {
    }

    @Override
    public void onChatCensor(String type, String id) {
        // "msg" removes one message by id. "user" removes everything from that user, and a
        // non-numeric user id is ignored.
        if (type.equals("msg")) {
            PublicChatManager.getIns().removeByMsgId(id);
        } else if (type.equals("user")) {
            try {
                PublicChatManager.getIns().clearByUserId(Long.parseLong(id));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Last reported playback position in milliseconds. Drag-to-seek starts from it.
     */
    private int anyPosition = 0;
    /** totle duration */
    private int max = 0;
    private TextView mNowTimeTextview;
    private TextView mAllTimeTextView;
    private SeekBar mSeekBarPlayViedo;
    /**
     * Touch gestures are handled only while this is true. It starts true, is set again on init,
     * and goes false on stop or error.
     */
    private boolean isPrepared = true;
    private VODPlayer mGSOLPlayer;
    private GestureDetector mGestureDetector;
    public void showColor()
    {
        // Highlights the selected tab's text and underline and dims the others. Any other index
        // leaves the colours unchanged.
        if (bShuaTi==0){
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLineShuaTi.setBackResource(R.attr.new_wenzi_cheng);
            mTvLineZhiNeng.setBackResource(R.attr.new_fenge_line);
            mBtnZiXue.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLineZiXue.setBackResource(R.attr.new_fenge_line);
        }else if (bShuaTi==1){
            mTvLineShuaTi.setBackResource(R.attr.new_fenge_line);
            mTvLineZhiNeng.setBackResource(R.attr.new_wenzi_cheng);
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnZiXue.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLineZiXue.setBackResource(R.attr.new_fenge_line);
        }else if (bShuaTi==2){
            mTvLineShuaTi.setBackResource(R.attr.new_fenge_line);
            mTvLineZhiNeng.setBackResource(R.attr.new_fenge_line);
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZiXue.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvLineZiXue.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    /**
     * Seeks only when a player exists. Any exception from the player is printed instead of thrown.
     */
    public void seekTo(int timeStamp) {
        try {
            if (mGSOLPlayer != null) {
                mGSOLPlayer.seekTo(timeStamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checked_left1: // 返回
                onBackPressed();
                break;
            case R.id.iv_ppt_vedio: // 大窗ppt和视频
                // Swaps which area shows video and which shows slides, and rebinds the player's
                // views to match. The floating window is shown again even if the user had closed
                // it.
                if (bIsVedio) {
                    mIvPptVedio.setBackgroundResource(R.drawable.selector_live_vedio);
                    bIsVedio = false;

                    videoView.setVisibility(View.GONE);
                    docView.setVisibility(View.VISIBLE);

                    smallLayout.setVisibility(View.VISIBLE);
                    smallVideoView.setVisibility(View.VISIBLE);
                    smallDocView.setVisibility(View.GONE);
                    mGSOLPlayer.setGSVideoView(smallVideoView);
                    mGSOLPlayer.setGSDocViewGx(docView);
                } else {
                    bIsVedio = true;
                    mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);
                    videoView.setVisibility(View.VISIBLE);
                    docView.setVisibility(View.GONE);

                    smallLayout.setVisibility(View.VISIBLE);
                    smallVideoView.setVisibility(View.GONE);
                    smallDocView.setVisibility(View.VISIBLE);
                    mGSOLPlayer.setGSVideoView(videoView);
                    mGSOLPlayer.setGSDocViewGx(smallDocView);
                }
                break;
            case R.id.iv_big_small: // 设置横竖屏切换
                int o = getRequestedOrientation();
                // Any requested orientation other than the two portrait ones, including an
                // unspecified one, counts as landscape here. onConfigurationChanged then applies
                // the full-screen flags for the new orientation.
                if (o != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && o != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    o = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    ViewGroup.LayoutParams layoutParams = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
                    layoutParams.width = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
                    layoutParams.height = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth()) * 9 / 16;
                    findViewById(R.id.rl_vedio_ppt).setLayoutParams(layoutParams);
                    if (mXiaonengIconBtn != null) {
                        mXiaonengIconBtn.setVisibility(View.VISIBLE);
                    }
                    // The add-contact button returns only after HeadMasterRunnable has loaded info
                    // with a non-zero masterId.
                    if (mAddWeiXinIconBtn != null) {
                        if (mHeadMasterInfo != null){
                            if (mHeadMasterInfo.masterId != 0){
                                mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    o = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    ViewGroup.LayoutParams layoutParams = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
                    layoutParams.width = Math.max(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
                    layoutParams.height = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
                    findViewById(R.id.rl_vedio_ppt).setLayoutParams(layoutParams);
                    if (mXiaonengIconBtn != null) {
                        mXiaonengIconBtn.setVisibility(View.GONE);
                    }
                    if (mAddWeiXinIconBtn != null) {
                        mAddWeiXinIconBtn.setVisibility(View.GONE);
                    }
                }
                setRequestedOrientation(o);
                break;
            case R.id.btn_shuati:
                // Tab clicks only move the pager. onPageSelected then updates bShuaTi and the
                // colours.
                if (bShuaTi != 0){
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.btn_zhineng:
                if (bShuaTi != 1) {
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.iv_chat_or_not:
                // TouristManager decides whether the callback may run. The toggle flips bullet
                // comments and then hides the control bars after 10 * 200 = 2000 ms.
                TouristManager.onClick(this, 2, 9, true, "为更好的学习体验，请登录/注册。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        if (isShowDanmu) {
                            Toast.makeText(PlayerSingleVodActivity.this, "弹幕已关闭！", Toast.LENGTH_LONG).show();
                            isShowDanmu = false;
                            mChatOrNot.setImageResource(R.drawable.selector_vod_chat_not);
                            mDanmakuView.hide();
                        } else {
                            Toast.makeText(PlayerSingleVodActivity.this, "弹幕已开启！", Toast.LENGTH_LONG).show();
                            isShowDanmu = true;
                            mChatOrNot.setImageResource(R.drawable.selector_vod_chat_ok);
                            mDanmakuView.show();
                        }
                        mHandler.sendEmptyMessageDelayed(101, 10 * 200);
                    }
                },-1);
                break;
            case R.id.btn_zixue:
                if (bShuaTi != 2) {
                    mViewPager.setCurrentItem(2);
                }
                break;
            case R.id.tv_double_play: // 倍速播放
                onTvDoublePlay();
                break;
            case R.id.ImagePlay: // 播放|暂停
                // The icon is not changed here. It switches only when the player reports the pause
                // or resume back through mHandler.
                if (VIEDOPAUSEPALY == 0) {
                    mGSOLPlayer.pause();
                } else if (VIEDOPAUSEPALY == 1) {
                    mGSOLPlayer.resume();
                }
                break;
            default:
                break;
        }
    }

    private List<PlaySpeed> mDoublePlaySpeed = new ArrayList<>();
    private TextView tv_double_play;
    /**
     * Index into mDoublePlaySpeed of the current speed. It starts at 0, normal speed.
     */
    private int mDoublePlaySeed = 0;
    private void onTvDoublePlay() {

        // Steps to the next speed and wraps past the end. From index 4 (2.0x) it goes back to 0
        // (1.0x). The label updates even if the player rejects the change, whose result is only
        // logged.
        mDoublePlaySeed++;
        if (mDoublePlaySeed > mDoublePlaySpeed.size() - 1) {
            mDoublePlaySeed = 0;
        }
        // 设置播放倍速
        mGSOLPlayer.setSpeed(mDoublePlaySpeed.get(mDoublePlaySeed), new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {
                Log.v("setSpeed", "ret == " + ret + ",desc: " + desc);
            }

        });

        String str = "1.0x";

        if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_NORMAL)) {
            str = "1.0x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_125)) {
            str = "1.25x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_150)) {
            str = "1.50x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_175)) {
            str = "1.75x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_200)) {
            str = "2.0x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_250)) {
            str = "2.5x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_300)) {
            str = "3.0x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_350)) {
            str = "3.5x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_400)) {
            str = "4.0x";
        }
        tv_double_play.setText(str);

    }

    private BaseDanmakuParser mParser;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mContext;

    private void addSystemBrighiness(int currSettingBrighiness, int y) {

    }

    public void minusSystemBrighiness(int currSettingBrighiness, int y) {
    }

    /**
     * Called with a negative y (finger moving down). The volume falls by |y × 0.1| truncated to
     * whole steps: y = -25 gives 2, so 7 becomes 5 and the bar 50. Moves shorter than 10 pixels
     * change nothing.
     */
    private void minusSystemVolume(int y) {
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume * 10 > y){
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(currentVolume - Math.abs((int)(y * 0.1))), 0);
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
     * Called with a positive y. From 5 with y = 32, 5 + 3.2 is below a max of 15, so the volume
     * becomes 5 + 3 = 8. From 14 with y = 12, 15.2 reaches the max, so it is clamped to 15.
     */
    private void addSystemVolume(int y) {
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume < maxVolume) {
            if (currentVolume + y * 0.1 < maxVolume) {
                mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (currentVolume + Math.abs((int) (y * 0.1))), 0);
                currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                mProgressBar1.setProgress(currentVolume * 10);
                if (currentVolume >= 1) {
                    mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
                }
            } else {
                mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mProgressBar1.setProgress(maxVolume * 10);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mProgressBar1.setProgress(maxVolume * 10);
        }
    }


        public void addDanmaku(boolean islive,String strDanma,boolean isMine) {
            BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            // Does nothing if the factory returns no item or the view was released in onDestroy.
            if (danmaku == null || mDanmakuView == null) {
                return;
            }
            Log.v("Danmaku", "strDanma :: " + strDanma);
            danmaku.forceBuildCacheInSameThread = true;
            danmaku.text = strDanma;
            danmaku.padding = 5;
            danmaku.priority = 1;
            danmaku.isLive = islive;
            // The item appears 1200 ms after the view's current time. Text size is 20 × (density −
            // 0.6), so density 3.0 gives 48.
            danmaku.time = mDanmakuView.getCurrentTime() + 1200;
            danmaku.textSize = 20 * ((mParser.getDisplayer().getDensity() - 0.6f));
            if (isMine){
                danmaku.textColor = Color.WHITE;
            } else {
                danmaku.textColor = Color.WHITE;
                danmaku.textShadowColor = Color.BLACK;
            }

            // Applies to every item and replaces the black shadow set just above. A bordered item,
            // one of the user's own, is told apart by its white border instead.
            danmaku.textShadowColor = Color.TRANSPARENT; // 重要：如果有背景色，可能会使描边带有背景色
            if(isMine){
                danmaku.borderColor = Color.WHITE;
            }else{
                danmaku.borderColor = Color.TRANSPARENT;
            }
            mDanmakuView.addDanmaku(danmaku);

        }

        public void addDanmaKuShowTextAndImage(boolean islive,String DanmuText) {

        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

        Drawable drawable = getResources().getDrawable(R.drawable.brow_xh);
        drawable.setBounds(0, 0, 40, 40);

            // The text becomes a span built by Utils.createSpannable. Timing and sizing match
            // addDanmaku.
            SpannableStringBuilder spannable = (SpannableStringBuilder) Utils.createSpannable(DanmuText);

        danmaku.text = spannable;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        danmaku.textSize = 20 * ((mParser.getDisplayer().getDensity() - 0.6f));
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.TRANSPARENT;
        danmaku.underlineColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    private BaseDanmakuParser createParser(InputStream stream) {
        // A missing stream gives a parser with no items, so the view still prepares and can take
        // live additions.
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            // If the data is rejected, the error is printed and a parser is still built from
            // whatever data source the loader holds.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
    }

    /**************设置弹幕相关****************************/

    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // At most 5 rows of right-to-left comments. Scrolling and top-fixed comments are set not
        // to overlap.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

        mContext = DanmakuContext.create();

        mContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                 .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            // The initial comments come from a raw resource. The prepared callback starts drawing
            // as soon as parsing is done.
            mParser = createParser(this.getResources().openRawResource(R.raw.comments));
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    Log.d("DFM", "onDanmakuClick text:" + latest.text);
                }

                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.size());
                }
            });
            // The bullet-comment view shares onTouchListener so taps and drags over the overlay
            // control playback like taps and drags on the video.
            mDanmakuView.prepare(mParser, mContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
            ((View) mDanmakuView).setLongClickable(true);
            ((View) mDanmakuView).setOnTouchListener(onTouchListener);
        }
    }

    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku,
                               boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    // 触摸显示或隐藏布局
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored until isPrepared. The UP that ends a scroll gesture is handled
            // here instead of being passed to the detector, because the detector has no callback
            // for the end of a scroll.
            boolean flag = false;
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
                            // 播放器快进/快退
                            int seekOffset = mDistanceX * mScollRate;
                            if (anyPosition - seekOffset > max) {
                                mGSOLPlayer.seekTo(max);
                            } else if (anyPosition - seekOffset < 0) {
                                mGSOLPlayer.seekTo(0);
                            } else {
                                mGSOLPlayer.seekTo(anyPosition - seekOffset);
                            }
                            mSpeedLayout.setVisibility(View.GONE);
                        }
                        mDistanceX = 0;
                    } else {
                        flag = mGestureDetector.onTouchEvent(event);
                    }
                } else {
                    flag = mGestureDetector.onTouchEvent(event);
                }
            }
            return flag;
        }
    };

    /**
     * Milliseconds of seek per pixel of horizontal drag.
     */
    private int mScollRate = 30;
    /**
     * Set by onScroll. It tells ACTION_UP to end a volume, brightness or seek gesture instead of
     * passing the event on.
     */
    private boolean mIsScoll = false;

    private boolean isVolumeScroll = false;
    private boolean isBrightnessScroll = false;
    private boolean isForwardScroll = false;
    private int mDistanceX = 0;

    private boolean isAutoBrightness = false;
    private boolean isPlayBack = false;
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Flips the control bars on tap, without the auto-hide used by the document view.
            if (isDisplay) {
                isDisplay = false;
                setLayoutVisibility(View.GONE,isDisplay);
            } else {
                isDisplay = true;
                setLayoutVisibility(View.VISIBLE,isDisplay);
            }

            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            // The mode is chosen on the first onScroll and kept until onDown resets it. That first
            // call only picks the mode.
            if (isVolumeScroll) {
                // 调节音量
                if (distanceY < 0) {
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }

            } else if (isBrightnessScroll) {
                // 亮度调节未启用
            } else if (isForwardScroll) {
                // 进退
                mDistanceX += (int) distanceX;
                // onScroll's distanceX is the previous x minus the current x, so a negative value
                // means a move to the right and shows the fast-forward icon.
                if (distanceX < 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                } else if (distanceX > 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                }
                // Previews the target without seeking. For example, a target of 66000 out of
                // 132000 shows 50 on the bar.
                int seekOffset = mDistanceX * mScollRate;
                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr(max));
                if (anyPosition - seekOffset > max) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(max));
                    mProgressBar3.setProgress(100);
                } else if (anyPosition - seekOffset < 0) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr((anyPosition - seekOffset)) +"");
                    mProgressBar3
                            .setProgress((int) (((double) (anyPosition - seekOffset) * 100) / ((double) max)));
                }
            } else {
                // Mostly horizontal movement means seek. Otherwise the left half of the screen
                // adjusts volume and the right half selects brightness, which does nothing.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // 快进
                    isForwardScroll = true;
                    isVolumeScroll = false;
                    isBrightnessScroll = false;
                } else {
                    if (e1.getX() < UiUtil.getScreenWidth() / 2) {
                        // 调节音量
                        isForwardScroll = false;
                        isVolumeScroll = true;
                        isBrightnessScroll = false;
                    } else {
                        // 调节亮度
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
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch clears the previous gesture's mode and drag total.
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

    class AddWeiXinDialog2 extends Dialog {
        ImageView close;
        ImageView head;
        ImageView wenxin_img;
        TextView weixinhao;
        TextView teacherName;
        ColorTextView addweixin;
        ColorTextView mingpian;
        Activity mContent;

        /**
         * Full-screen contact card. The image from qrCode goes into the head view, and the contact
         * id row is hidden when the id is empty or the literal "null".
         */
        public AddWeiXinDialog2(Activity context, final HeadMasterInfo2 headMasterInfo) {
            super(context, R.style.AddWeiXinDialog);
            // A window feature must be requested before setContentView, so this comes first.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //此处首先设置window内容
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.dialog_add_weixin2);
            this.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

            this.mContent = context;

            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog2.this.dismiss();
                }
            });
            head = (ImageView) findViewById(R.id.head);
            wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
            weixinhao = (TextView) findViewById(R.id.weixinhao);
            teacherName = (TextView) findViewById(R.id.teacher_name);
            teacherName.setText(headMasterInfo.masterName);
            addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);
            ExamApplication.imageLoader.displayImage(headMasterInfo.qrCode, head, Utils.optSDcardCach);
            if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
                weixinhao.setVisibility(View.GONE);
                wenxin_img.setVisibility(View.GONE);
            } else {
                wenxin_img.setVisibility(View.VISIBLE);
                weixinhao.setVisibility(View.VISIBLE);
                weixinhao.setText(headMasterInfo.weChat);
            }
            mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
            // 名片
            mingpian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog2.this.dismiss();
                    if (headMasterInfo == null) {
                        MyToast.show(PlayerSingleVodActivity.this, "数据出错", Toast.LENGTH_LONG);
                    } else {
                        MobclickAgent.onEvent(PlayerSingleVodActivity.this, "V4_share_mingpian");
                        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                        api.registerApp(Keys.APP_ID);
                        // Sharing needs the same WeChat API level as opening the app. Otherwise a
                        // loading dialog is shown and ShareQCimage downloads the card and
                        // dismisses that dialog.
                        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                        if (!isPaySupported) {
                            MyToast.show(PlayerSingleVodActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                        } else {
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));
                        }

                    }
                }
            });
            // 添加微信
            addweixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The card closes before the copy-and-open dialog replaces it.
                    AddWeiXinDialog2.this.dismiss();
                    showWeiXinDialog2(headMasterInfo);
                    WeChatStatisticsUtils.getInstence().execute(PlayerSingleVodActivity.this, 8, 2);
                }
            });

        }

    }

    /**
     * Same flow as the WeChat branch of showWeiXinDialog, but without the per-master count
     * requests.
     */
    private void showWeiXinDialog2(HeadMasterInfo2 headMasterInfo) {
        MobclickAgent.onEvent(this, "V4_add_weixin");
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(headMasterInfo.weChat);
        DialogUtils dialogUtils = new DialogUtils(this, 2, "已经成功复制“" + headMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + headMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {
            @Override
            public void onRightButton() {
                WeChatStatisticsUtils.getInstence().execute(PlayerSingleVodActivity.this,8,3);
                IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api.registerApp(Keys.APP_ID);
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupported) {
                    MyToast.show(PlayerSingleVodActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                } else {
                    MobclickAgent.onEvent(PlayerSingleVodActivity.this, "V4_open_wexin");
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                }
            }
        });
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    private MyLoadingDialog mMyLoadingDialog1;
    private void callback1(int source) {
        // Shows a non-cancelable loading dialog for 1.5 s, then opens the app and dismisses the
        // dialog in the same posted task.
        mMyLoadingDialog1 = new MyLoadingDialog(this,R.style.dialog1,false);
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
        // Records the source with action 2 before checking whether WeChat can be opened.
        WeChatStatisticsUtils.getInstence().execute(PlayerSingleVodActivity.this, source,2);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(this, "V4_open_wexin");
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }

    // 每秒发送一次计时消息
    private Timer createTimer() {
        // The Timer thread fires at once and then every 1000 ms. It only posts message 0, so the
        // addition itself runs in TimerHandler's handleMessage.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

}
