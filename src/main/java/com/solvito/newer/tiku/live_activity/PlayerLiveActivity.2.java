package com.solvito.newer.tiku.live_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.PlayerLiveMoKaoDialog;
import com.solvito.newer.tiku.test_activity.PlayerLiveMoKaoDialogFull;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LivePlayInfo;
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
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.AlwaysMarqueeTextView;
import com.solvito.tiku.view.GiftEffectView;
import com.solvito.tiku.view.MoveLayout;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.net.RtComp;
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

/**
 * Live classroom screen built on the Gensee room SDK. It shows the main video or PPT surface with
 * a movable small window for the other one, chat and user counts, gifts, lottery and roll call,
 * and turns teacher broadcast commands into purchase, group-join and handout pop-ups.
 */
public class PlayerLiveActivity extends BaseFragmentActivity implements RtComp.Callback, IVoteCallBack, View.OnClickListener, View.OnLayoutChangeListener,SocketListener {
    private GSDocViewGx docView;
     private AlwaysMarqueeTextView mTvMessage;
    private ImageView mIvBigSmall;
    private ImageView mIvPptVedio;
    private GiftEffectView mGiftView1, mGiftView2;
    private View mRlTitle;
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
    private ChatFragment mChatFragment;
    private ColorTextView mSendmsgButton;
    public TextView mHandUp;
    private boolean bIsVedio = false;
    public long beginTime = 0;
    private Handler mQipaoHandler = new Handler();
    private ColorImageView gift_pay;
    private ColorImageView gift_send;
    private LinearLayout gifteffect;
    private ImageView im_gift_state_buttom;
    private boolean isDisplay;
    private LinearLayout lin_teacher_total_wanpiao;
    private LinearLayout lin_teacher_total_wanpiao_full;
    private ImageView mAddWeiXinIconBtn;
    private Button mBtnLingZiLiao;
    public Button mBtnPrivate;
    private CheckedTextView mCheckedLeft;
    private CheckedTextView mCheckedRight;
    private PermissionsChecker mChecker;
    private ImageView mGiftState;
    private ImageView mIvHand;
    private ImageView mIvLiveBg;
    private List<String> mListUsers;
    private LivePlayInfo mLivePlayInfo;
    private LotteryDialog mLotteryDialog;
    private MyDialog mMyDialog;
    private TextView mQipao;
    public RelativeLayout mRlPrivate;
    private SignDialog mSignDialog;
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
    private int bShuaTi = 0;
    private boolean isClose = false;
    private boolean mControlAudio = false;
    private boolean isFull = false;
    public boolean IsVip = false;
    private boolean isShowGift;
    boolean flag;
    private HeadMasterInfo mHeadMasterInfo;
    private AddWeiXinDialog mAddWeiXinDialog;
    private AddWeiXinDialogFull mAddWeiXinDialogFull;
    private Runnable mZiliaoRunnable;
    private int mSpeed;

    public void initWidget() {
        mBtnLingZiLiao = (Button) findViewById(R.id.ling_qu_ziliao);
        mBtnLingZiLiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 在点击时，加一个判断用户是否开启他的权限
                final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    // Request code 0 opens the permission screen. Only when both storage
                    // permissions are already granted is the handout screen opened and the panel
                    // dismissed.
                    PermissionsActivity.startActivityForResult(PlayerLiveActivity.this, 0, PERMISSIONS);
                } else {  // 用户有权限，进行操作

                    XNConfig.StartXNActivity(PlayerLiveActivity.this);
                    mZiLiaoLayout.setVisibility(View.GONE);
                    // Cancels the pending auto-hide of the handout panel, because the panel has
                    // just been hidden by hand.
                    mHandler.removeCallbacks(mZiliaoRunnable);

                }
            }
        });
        mZiLiaoLayout = (LinearLayout) findViewById(R.id.ziliao_layout);
        mZiLiaoText = (TextView) findViewById(R.id.ziliao_text);

        int right1 = UiUtil.getScreenWidth();
        // Height of the 16:9 video area derived from the screen width. For example, a width of
        // 1080 gives 1080 * 9 / 16 = 607 pixels.
        int top1 = (int) right1 * 9 / 16;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mZiLiaoLayout.getLayoutParams();
        // The handout panel fills whatever lies below the 16:9 video area, minus the status bar.
        // For example, a 1920 screen with a 607 video and a 72 status bar gives 1920 - 607 - 72 =
        // 1241.
        params.height = UiUtil.getScreenHeight() - top1 - Utils.getStatusBarHeight(this);
        mZiLiaoLayout.setLayoutParams(params);

        // This empty listener makes the panel consume taps, so touches on its blank area do not
        // fall through to the chat and buttons underneath.
        mZiLiaoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mMyDialog = new MyDialog(this, R.style.dialog);
        mGiftState = (ImageView) findViewById(R.id.im_gift_state);
        mGiftState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest users are routed through the login/register prompt first. The gift-effect
                // toggle runs only inside the callback.
                TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true, "为更好的学习体验，请登录/注册。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {

                        // isShowGift and both toggle icons must change together, or the top and
                        // bottom icons will show different states.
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
        // The gift animation strip starts 30dp below the bottom edge of the 16:9 video area, so
        // effects never cover the video.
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
        vioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the voice dialog in any way, including back or tapping outside, also
                // closes the microphone. The null check covers a dismiss before the SDK has been
                // created.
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

        int right = UiUtil.getScreenWidth();
        int top = (int) right * 9 / 16;
        // The movable small window starts 40dp below the 16:9 video area. This uses the same width
        // * 9 / 16 as the other layout math, so all three stay aligned if the ratio changes.
        smallLayout.setY(Utils.dip2px(this, 40) + top);
        smallVideoView = (GSVideoView) findViewById(R.id.small_vedio);
        // Both small surfaces are placed on top in Z order so they draw over the full-size video
        // surface. Without this, the SurfaceView-based main video can hide them.
        smallVideoView.setZOrderOnTop(true);
        smallDocView = (GSDocViewGx) findViewById(R.id.small_docView);
        smallDocView.setZOrderOnTop(true);
        smallDocView.showFillView();
        smallDocView.setTouchforbidden(true);

        smallClose = (ImageView) findViewById(R.id.small_close);
        // Brought to front so the close button stays tappable above the small surfaces that were
        // just put on top.
        smallClose.bringToFront();
        smallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the user closed the small window on purpose.
                isClose = true;
                hideSmallVideo();
            }
        });
        docView = (GSDocViewGx) findViewById(R.id.docView);// PPT的直播窗口
        docView.showFillView();
        docView.setBackgroundColor(Color.parseColor("#18c4c2"));
        smallDocView.setBackgroundColor(Color.parseColor("#18c4c2"));
        // The small document view consumes no gestures, and touch is also forbidden on it, so
        // single and double taps do nothing there.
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
                // A single tap on the main PPT toggles the control layout. Message 101 is always
                // removed first, so at most one is pending. When showing, it is re-posted so the
                // 5-second timer restarts from this tap.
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
                // Double tap switches between the two display modes. Mode 1 goes to adapt, and any
                // other mode goes back to fill.
                int docfillMode = docView.getShowMode();
                if (docfillMode != 1) {
                    docView.showFillView();
                } else {
                    docView.showAdaptView();
                }
                return true;
            }
        });

        mBtnJieXi.setOnClickListener(this);
        mBtnShuaTi.setOnClickListener(this);
        mBtnZhiNeng.setOnClickListener(this);
        mIvPptVedio.setOnClickListener(this);
        mIvBigSmall.setOnClickListener(this);
        mCheckedLeft.setOnClickListener(this);
        mCheckedRight.setOnClickListener(this);
        videoView.setOnClickListener(touchListener1);

        // The video/PPT container is forced to full screen width and a 16:9 height, the same ratio
        // used for the panels placed below it.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
        layoutParams.width = UiUtil.getScreenWidth();
        layoutParams.height = (int) layoutParams.width * 9 / 16;
        findViewById(R.id.rl_vedio_ppt).setLayoutParams(layoutParams);

        // 小能直播增加 客服
        mXiaonengIconBtn = (ImageView) findViewById(R.id.xiaoneng_icon_btn);
        mAddWeiXinIconBtn = (ImageView) findViewById(R.id.add_weixin_icon_btn);
        // The customer-service bubble appears 3 seconds after the screen opens, with its
        // animation.
        mQipaoHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mQipao.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(PlayerLiveActivity.this, com.solvito.wantiku.R.anim.qipao);
                mQipao.setAnimation(animation);

            }
        }, 3000);
        mAddWeiXinIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                // The head-master lookup runs off the UI thread with the room's masterId as a
                // string. The loading dialog is shown first, and the result is expected to close
                // it. mLivePlayInfo must already be set before this button can be tapped.
                Utils.executeTask(new HeadMasterRunnable(false, "" + mLivePlayInfo.masterId));
            }
        });

        if (IsVip) {
        }

        // Room callbacks. Every view change is wrapped in runOnUiThread so it runs on the main
        // thread whatever thread the SDK calls back on.
        simpleImpl = new RtSimpleImpl() {
            public void onChatMode(final int nChatMode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Chat mode 0 turns chat input off, and any other value turns it on.
                        if (nChatMode == 0) {
                            mChatFragment.chatEnable(false);
                        } else
                            mChatFragment.chatEnable(true);
                    }
                });

            }

            ;

            public void onAudioMicAvailable(boolean available) {
                // Only stores the flag; no view is touched, so no hop to the UI thread is needed.
                audioAvailable = available;
            }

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
                        MyToast.show(PlayerLiveActivity.this, "转接成功，发言开始", 0);
                        vioDialog.show();
                    }
                });

            }

            @Override
            public void onRoomRollcallAck(long userId) {
                super.onRoomRollcallAck(userId);
            }

            @Override
            public void onRoomRollcall(int timeout) {
                super.onRoomRollcall(timeout);
                // Any earlier roll-call deadline is cancelled before the new one is scheduled, so
                // only one is ever pending. timeout is in seconds; for example, 30 becomes 30000
                // ms.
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

            @Override
            public void onLottery(byte type, final String sUserlist) {
                super.onLottery(type, sUserlist);
                // Lottery type 1 starts the draw, 2 carries the winners, and 3 closes the dialog.
                // Other values are ignored.
                switch (type) {
                    case 1:// 开始抽奖
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The lottery dialog is created lazily and then reused for later
                                // draws.
                                if (mLotteryDialog == null) {
                                    mLotteryDialog = new LotteryDialog(PlayerLiveActivity.this);
                                }
                                // Clears the delayed message 105 left over from a previous draw,
                                // so it cannot act on the draw that starts now.
                                mHandler.removeMessages(105);
                                mLotteryDialog.show();
                                mLotteryDialog.begin();
                            }
                        });

                        break;
                    case 2:// 获奖者
                        // Winners are shown only if the list is non-empty and the dialog is still
                        // open. Message 105 is then scheduled for 30 seconds later.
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

            @Override
            public void onRoomUserUpdate(UserInfo userInfo) {
                super.onRoomUserUpdate(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A user update only refreshes the count label. The list itself changes
                        // only on join and leave.
                        mBtnShuaTi.setText("聊天 (" + mListUsers.size() + ")");
                    }
                });

            }

            @Override
            public void onRoomBroadcastMsg(final String msg) {
                super.onRoomBroadcastMsg(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Messages without the "#&&#" separator are plain text. They run in the
                        // marquee for 20 seconds, and any earlier hide timer (103) is replaced.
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
                                final String message = msg1;
                                // If the application reports that this message closed an open
                                // dialog, no new pop-up is started for it.
                                boolean isFinish = ExamApplication.finishDialog(message, isFull);
                                if (!isFinish) {
                                    // Fields are split on the separator. split[0] selects the
                                    // command and the rest are arguments. The example above gives
                                    // ["购买VIP课", "123", "2"]. String.split drops trailing empty
                                    // fields, so "X#&&#" yields length 1.
                                    final String[] split = msg1.split("#&&#");
                                    if (split[0].equals("购买VIP课")) { // 购买VIP课
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // mControlAudio is set before each pop-up is
                                                // launched. Every branch that opens a screen sets it
                                                // the same way.
                                                mControlAudio = true;
                                                Intent intent = new Intent();
                                                if (isFull) {
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseDetailDialogFull.class);
                                                } else {
                                                    intent.setClass(PlayerLiveActivity.this, LiveCourseDetailDialog.class);
                                                }
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("vip_course_id", split[1]);
                                                // Optional teacher fields depend on the field count:
                                                // 3 adds TeacherType, and 4 adds TeacherType and
                                                // TeacherId. Other counts send only the course id.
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
                                                // Each command kind has its own request code
                                                // (273–294), so results coming back can be told
                                                // apart. A new kind needs a code not used here.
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

                                                // This command and several others below are handled
                                                // only in portrait. In full screen they are dropped
                                                // without any pop-up.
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
                                                // The group id is optional. Without it, the screen
                                                // is opened with only the title and message.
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
                                                    // Field layout for exercise purchases: [kind,
                                                    // SubjectId, ExerciseId, TeacherType, TeacherId]. A
                                                    // missing ExerciseId is sent as "-11". With a count
                                                    // of 1, neither id is put in the intent.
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
                                                    // type tells the shared detail screen which product
                                                    // kind to show. Here it is 1–5 for
                                                    // LiveCourseExerciseDetailDialog and 0–3 for
                                                    // LiveCourseExercise2DetailDialog.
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
                                        // Portrait only. One field shows the default count of 30,
                                        // and a second field gives the count. The panel is then
                                        // shown and auto-hidden after 15 seconds by
                                        // mZiliaoRunnable.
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
                                            // Each new command posts another hide runnable. The
                                            // button handler removes them all when the user takes
                                            // the handout.
                                            mHandler.postDelayed(mZiliaoRunnable, 15 * 1000);
                                        }

                                    } else if (split[0].equals("加微信")) { // 加微信
                                        // One field re-shows the add-WeChat dialog, but only if
                                        // head-master info with a non-zero masterId was already
                                        // loaded. Two fields fetch the info for split[1] first.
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
                                        // mControlAudio is set even when the command has no exam
                                        // id and nothing is opened.
                                        mControlAudio = true;
                                        if (split.length == 0) {

                                        } else if (split.length == 1) {

                                        } else {
                                            // The exam id is taken from split[1]. This screen is
                                            // started without a request code, so no result comes
                                            // back here.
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
                                        // Portrait only. A coupon screen opens only when a coupon
                                        // code field is present.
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

            public void onRoomUserJoin(final UserInfo userInfo) {
                super.onRoomUserJoin(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hosts, presenters and panelists are also kept in hostUsers. Duplicates
                        // are filtered with contains, which depends on how MyUserInfo defines
                        // equality.
                        if (userInfo.IsHost() || userInfo.IsPresentor() || userInfo.IsPanelist()) {//如果是主持人用户或者主讲、嘉宾，保存在临时集合当中。
                            MyUserInfo userInfo1 = new MyUserInfo();
                            userInfo1.setId(userInfo.getId());
                            userInfo1.setName(userInfo.getName());

                            if (!hostUsers.contains(userInfo1))
                                hostUsers.add(userInfo1);
                        }
                        // Ids are stored as strings, so contains and remove work by value. This
                        // keeps the count from growing on repeated join events.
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
                        // Removing an id that is not in the list leaves it unchanged. The label is
                        // refreshed either way.
                        mListUsers.remove("" + userInfo.getId());
                        mBtnShuaTi.setText("聊天 (" + mListUsers.size() + ")");
                    }
                });

            }

            ;

            public Context onGetContext() {
                // The SDK is given the base context, not the activity itself.
                return getBaseContext();
            }

            ;

            @Override
            protected void onVideoStart() {

            }

            @Override
            protected void onVideoEnd() {

            }

            public void onRoomLeave(int reason) {
                super.onRoomLeave(reason);
                // Leaving the room always releases the SDK. The exit toast and finish happen in
                // onRelease.
                rtSdk.release(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean succ, int id, String desc) {

                    }
                });
            }

            ;

            @Override
            public void onRoomJoin(final int result, UserInfo user, boolean selfJoin) {
                super.onRoomJoin(result, user, selfJoin);
                // self is assigned on the callback thread before the UI post, so the runnable
                // below reads the joined user.
                self = user;


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDesc = null;
                        switch (result) {
                            case 0:
                                resultDesc = null;
                                toast("您已加入成功");
                                // Views are bound to the SDK only on the first successful join, so
                                // a rejoin does not swap the surfaces again. isVideoFront picks
                                // whether video or PPT gets the large surface. The other one goes
                                // to the small window, and the visibilities must match that
                                // choice.
                                if (firstIn) {// 第一次进入
                                    firstIn = false;
                                    if (self != null) {
                                        initData(self);
                                    }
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
                        // Every result other than 0 leaves the screen through onBackPressed.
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
                        // Publish state 0 means not started, 3 paused, 1 live and 2 stopped.
                        // mSpeed is 1 only while live.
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
                            // Going live without an SDK or a joined user closes the screen.
                            // Otherwise messages 102 and 101 are scheduled at 2 and 5 seconds.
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
                        String msg = null;
                        // Release reason 0 means a normal exit, 1 kicked out, 2 time over and 3
                        // room closed. Any other value is reported as an abnormal exit.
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
        // The SDK comes from the callback object just built. By default, video gets the large
        // surface and the document the small one, until the first join applies isVideoFront.
        rtSdk = simpleImpl.getRtSdk();
        simpleImpl.setVideoView(videoView);
        simpleImpl.setGSDocViewGx(smallDocView);

        rtSdk.setVoteCallback(this);
        // The saved tab index is read off the main thread. showColor then runs on the main thread
        // through mShowColorHandler, after bShuaTi has been set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bShuaTi = (int) MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getIntValue("Live_Index", 0);

                mShowColorHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Created as an activity field, so it is bound to the main looper and handleMessage runs on
     * the UI thread.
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
     * A tap on the large video shows or hides the control bar, like a single tap on the PPT view.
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
    /**
     * true puts video on the large surface at the first join, and false puts the PPT there.
     */
    private boolean isVideoFront = true;
    private RtSdk rtSdk;// rt核心类
    private LinearLayout lyTop2;
    /**
     * Cleared on the first successful join so view binding and initData run only once.
     */
    public boolean firstIn = true;//是否是第一次进入
    public List<MyUserInfo> hostUsers = new ArrayList<>();
    private UserInfo self;
    private MoveLayout smallLayout;
    private ImageView smallClose;

}
