/*
 * Runs a course-booking campaign screen that fetches the user's invite progress for one course,
 * draws the screen for the returned state and counts down to the course start. onResume runs
 * GetZhuliDataRunnable on a background task. That task writes the status fields, mLiveInfo,
 * mActiveInfo, allLiveVodInfo and the user lists straight into the activity, then posts SUCCESS or
 * FAILED to mHandler, which renders on the main thread. The SUCCESS path calls getRemainTime
 * before showCountDownTime and restarts a fading name ticker that loops through delayed messages
 * on the same handler. Clicks lead to payment, a rule dialog, a share dialog, a local lesson
 * reminder, or a WeChat mini-program invite that follows a server call through mHandler1.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.ZhuLiShareDialog;
import com.solvito.newer.tiku.tools.SubscribeActiveDialog;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.SubscribeActiveInfo;
import com.solvito.tiku.live.SubscribeLiveInfo;
import com.solvito.tiku.live.ZhuliUserInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.SubscribeTeacherInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.AutoScrollTextView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick method serves all six views registered in initView, dispatching on the view id.
 */
public class SubscribeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Stays -1 when the launching intent has no "CourseId" extra. It is used in both request URLs
     * or bodies, the reminder preference key, the share dialog and the mini-program path.
     */
    private int CourseId = -1;
    private int mUserStatus;
    /**
     * Written by the background fetch from "ZhuliStatus". Values 0 to 3 each pick a layout in the
     * SUCCESS case, a countdown row in onTick and the middle button's action in onClick. Any other
     * value matches none of these branches.
     */
    private int mZhuliStatus;
    /**
     * Only 1 takes the active branches; any other value shows active_over_layout, and onTick then
     * updates nothing.
     */
    private int mActivityStatus;
    /**
     * Milliseconds from now until the course starts, set by getRemainTime. It is a boxed Long and
     * stays null until the first SUCCESS message.
     */
    private Long mRemainTime1;
    private IWXAPI mIWXApi;
    /**
     * Backing list read directly by TeacherAdapter; each SUCCESS replaces its contents with a
     * single teacher entry.
     */
    private List<SubscribeTeacherInfo> mList;
    private TeacherAdapter mTeacherAdapter;
    private ListView mListView;
    /**
     * At most one timer runs at a time: showCountDownTime cancels the previous one before creating
     * another, and onDestroy cancels the last.
     */
    private CountDownTimer mCountDownTimer;
    private Animation mInviteAnimation;
    private MyDialog mMyDialog;
    /**
     * Loaded from the "Subscribe_isFirstShow" preference in initView, and set true (and persisted)
     * once the hint has been shown for its full delay.
     */
    private boolean isFirstShow = false;

    private ImageView mTopBackground;
    private ColorTextView mCourseTitle;
    private ColorTextView mLiveStartTime;
    private ColorTextView mBookingNum;
    private ColorTextView mFirstShow;
    private ImageView mCourseInfo;

    private LinearLayout mZhuliLayout;
    private RelativeLayout mZhuliMiddleBtn;
    private LinearLayout invite_info_layout;
    private ColorTextView mMiddleBuy;
    private ColorTextView mInviteInfo;
    private ColorTextView invite_info4;
    private LinearLayout middle_time_layout;
    private ColorTextView middle_run_time_day;
    private ColorTextView middle_run_time_day2;
    private ColorTextView middle_run_time_hour;
    private ColorTextView middle_run_time_min;
    private ColorTextView middle_run_time_sec;
    private LinearLayout mBottomLayout;
    private ColorTextView bottom_run_time_day;
    private ColorTextView bottom_run_time_day2;
    private ColorTextView bottom_run_time_hour;
    private ColorTextView bottom_run_time_min;
    private ColorTextView bottom_run_time_sec;
    private ColorTextView mBottomSubscribe;
    private ColorTextView bottom_buy_money;
    private RelativeLayout mBtnBuy;
    private RelativeLayout mBtnInvite;
    private RelativeLayout active_top_runtime;
    private ImageView middle_weixin_logo;
    private TextView middle_wenzi_zhuli;
    private RelativeLayout active_over_layout;

    private ColorTextView top_run_time_day;
    private ColorTextView top_run_time_day2;
    private ColorTextView top_run_time_hour;
    private ColorTextView top_run_time_min;
    private ColorTextView top_run_time_sec;
    private ColorTextView mHuoDong;
    private ColorTextView mMakePic;

    private ColorTextView scroll_view;

    private ImageView mInviteHead1, mInviteHead2, mInviteHead3, mInviteHead4, mInviteHead5;
    private ColorTextView mInviteName1, mInviteName2, mInviteName3, mInviteName4, mInviteName5;

    private LinearLayout invite_layout1, invite_layout2, invite_layout3, invite_layout4, invite_layout5;

    private AutoScrollTextView mAutoScrollTextView;
    /**
     * Names rotated by both the scrolling text and the fading scroll_view ticker, which share
     * msgIndex to step through it.
     */
    private ArrayList<String> mDisplayUsers;
    /**
     * Start date label built in getRemainTime from the pattern yyyy.MM.dd followed by PlayTime.
     */
    private String mCourseTime1;

    //渐现视图初始化

    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private AllLiveVodInfo allLiveVodInfo;
    private ArrayList<ZhuliUserInfo> mZhuliUsers;
    private SubscribeLiveInfo mLiveInfo;
    /**
     * Filled by the background fetch; the SUCCESS case and the share and invite code read its
     * rule, images, title and ZhuliCount.
     */
    private SubscribeActiveInfo mActiveInfo;

    /**
     * mHandler switches on these five codes, so their values must stay distinct; mHandler1 uses
     * its own codes declared at the end of the class.
     */
    public static final int FAILED = 34;
    public static final int SUCCESS = 17;
    private static final int SUCCESS_MESSAGE = 6;
    private static final int SUCCESS_MESSAGE1 = 7;
    private static final int SUCCESS_MESSAGE2 = 8;

    /**
     * Next position in mDisplayUsers. Each ticker step reads it, then increments it, and it wraps
     * to 0 once it reaches the list size. The wrap also covers a reload that delivers a shorter
     * list.
     */
    private int msgIndex = 0;
    /**
     * Set in onDestroy and checked first in mHandler, so results that arrive after destruction are
     * ignored.
     */
    private boolean mDestroyed = false;

    /**
     * Created without a Looper argument while the activity is constructed, so it handles messages
     * on the main thread. That is where the worker's results and the ticker steps are turned into
     * view changes.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fetch runs on another thread and can still post after onDestroy has cleared the
            // queue. This check drops such messages before any view is touched.
            if (mDestroyed) {
                return;
            }
            // Every message dismisses the loading dialog shown in onCreate, so the first reply of
            // any kind, success or failure, removes it.
            mMyDialog.dismiss();
            switch (msg.what) {
                case SUCCESS_MESSAGE:
                    // With an empty list nothing is shown and nothing is rescheduled here. The
                    // next SUCCESS_MESSAGE is only posted by the scroll listener set in initView.
                    if (mDisplayUsers.size() > 0) {
                        if (msgIndex >= mDisplayUsers.size()) {
                            msgIndex = 0;
                        }

                        String str = mDisplayUsers.get(msgIndex);
                        mAutoScrollTextView.setText(str + "刚刚送了一份人情");
                        mAutoScrollTextView.init(getWindowManager(), -1);
                        mAutoScrollTextView.setVisibility(View.VISIBLE);
                        mAutoScrollTextView.startScroll();
                        msgIndex++;
                    }

                    break;
                case SUCCESS:
                    // Must run before the lines below. It fills mCourseTime1, which is shown next,
                    // and mRemainTime1, which showCountDownTime unboxes at the end of this case.
                    getRemainTime();

                    ExamApplication.imageLoader.displayImage(mActiveInfo.BackgroundImg, mTopBackground, Utils
                            .optionAd);
                    // Rebuilt on each SUCCESS so the rule text matches the latest fetch. Until
                    // this point mSubscribeActiveDialog is null, and the activity button does
                    // nothing.
                    mSubscribeActiveDialog = new SubscribeActiveDialog(SubscribeActivity.this);
                    mSubscribeActiveDialog.setRule(mActiveInfo.Rule);
                    mCourseTitle.setText(mLiveInfo.CourseTitle);
                    mLiveStartTime.setText(mCourseTime1);
                    mBookingNum.setText("已有" + mLiveInfo.BookingNum + "人预约");

                    ExamApplication.imageLoader.displayImage(mActiveInfo.CourseDetailImg, mCourseInfo, Utils
                            .optionAd1);

                    // The teacher list always holds exactly one row, built from the live info
                    // fields of the latest fetch.
                    SubscribeTeacherInfo info = new SubscribeTeacherInfo(mLiveInfo.TeacherName,
                            mLiveInfo.TeacherUrl, mLiveInfo.TeacherIntro);
                    mList.clear();
                    mList.add(info);
                    mTeacherAdapter.notifyDataSetChanged();

                    if (mActivityStatus == 1) {
                        // Two fixed decimals, for example a price of 12.5 becomes "12.50" and 0
                        // becomes "0.00".
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        String price = df.format(mLiveInfo.CoursePrice);


                        if (mZhuliStatus == 0) {
                            mZhuliLayout.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            bottom_buy_money.setText("￥" + price);

                            // Stops any scale animation left from an earlier reload before loading
                            // and starting a fresh one on the same view.
                            mBottomSubscribe.clearAnimation();
                            mInviteAnimation = AnimationUtils.loadAnimation(SubscribeActivity.this,
                                    R.anim.invite_wx_scale);
                            mBottomSubscribe.startAnimation(mInviteAnimation);

                            // Remaining invites are ZhuliCount minus the helpers already received,
                            // for example 5 required with 2 received gives 3.
                            mBottomSubscribe.setText("邀请" + (mActiveInfo.ZhuliCount - mZhuliUsers.size()) + "位好友，免费听课");
                            // Copies the list's current layout params and gives it an 80dp bottom
                            // margin while the bottom bar is visible. The other states set the
                            // margin back to 0, so a status change on reload restores it.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) mListView
                                    .getLayoutParams());
                            lp.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 80));
                            mListView.setLayoutParams(lp);


                            // The hint appears only until it has once stayed up for its full 10000
                            // ms. After that, the runnable hides it, sets isFirstShow and stores
                            // the preference so later openings skip it.
                            if (!isFirstShow) {
                                mFirstShow.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFirstShow.setVisibility(View.GONE);
                                        isFirstShow = true;
                                        MySharedPreferences.getMySharedPreferences(SubscribeActivity.this).setbooleanValue
                                                ("Subscribe_isFirstShow", true);
                                    }
                                }, 10000l);
                            } else {
                                mFirstShow.setVisibility(View.GONE);
                            }

                            // Clears any pending ticker steps before restarting. Without this,
                            // each onResume reload would start another fade loop running in
                            // parallel on the same view.
                            mHandler.removeMessages(SUCCESS_MESSAGE1);
                            mHandler.removeMessages(SUCCESS_MESSAGE2);
                            mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE1, 5000);
                        } else if (mZhuliStatus == 1) {
                            mBottomLayout.setVisibility(View.GONE);
                            mZhuliLayout.setVisibility(View.VISIBLE);
                            middle_time_layout.setVisibility(View.VISIBLE);
                            mZhuliMiddleBtn.clearAnimation();
                            mInviteAnimation = AnimationUtils.loadAnimation(SubscribeActivity.this,
                                    R.anim.invite_wx_scale);
                            mZhuliMiddleBtn.startAnimation(mInviteAnimation);
                            middle_wenzi_zhuli.setText("邀请好友送人情");
                            middle_weixin_logo.setVisibility(View.VISIBLE);
                            mMiddleBuy.setVisibility(View.VISIBLE);
                            mMiddleBuy.setText("不差钱，￥" + price + "直接购买");
                            invite_info_layout.setVisibility(View.VISIBLE);
                            invite_info4.setVisibility(View.GONE);
                            // Shows how many helpers have joined so far, as a plain number.
                            mInviteInfo.setText(mZhuliUsers.size() + "");

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) mListView
                                    .getLayoutParams());
                            lp.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 0));
                            mListView.setLayoutParams(lp);
                            //邀请人数
                            setHeadImage();
                            mHandler.removeMessages(SUCCESS_MESSAGE1);
                            mHandler.removeMessages(SUCCESS_MESSAGE2);
                            mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE1, 5000);
                        } else if (mZhuliStatus == 2) {
                            mBottomLayout.setVisibility(View.GONE);
                            mZhuliLayout.setVisibility(View.VISIBLE);
                            middle_time_layout.setVisibility(View.GONE);
                            mZhuliMiddleBtn.clearAnimation();
                            middle_weixin_logo.setVisibility(View.GONE);
                            middle_wenzi_zhuli.setText("开启上课提醒");
                            // 显示最上面的倒计时
                            active_top_runtime.setVisibility(View.VISIBLE);
                            mHuoDong.setVisibility(View.GONE);
                            scroll_view.setVisibility(View.GONE);
                            mMiddleBuy.setVisibility(View.GONE);

                            invite_info_layout.setVisibility(View.GONE);
                            invite_info4.setVisibility(View.VISIBLE);
                            invite_info4.setText("恭喜你，人情已集满");

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) mListView
                                    .getLayoutParams());
                            lp.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 0));
                            mListView.setLayoutParams(lp);
                            //邀请人数
                            setHeadImage();
                            // The reminder flag is stored per course by onClick. Reading it back
                            // here keeps the button disabled and relabelled after a reload or a
                            // new visit.
                            boolean isOpen = MySharedPreferences.getMySharedPreferences(SubscribeActivity.this)
                                    .getbooleanValue("openNotice"+ CourseId, false);
                            if (isOpen){
                                mZhuliMiddleBtn.setBackgroundResource(R.drawable.subscribe_invite_btn_bg1);
                                mZhuliMiddleBtn.setClickable(false);
                                middle_wenzi_zhuli.setText("已开启上课提醒");
                            }
                        } else if (mZhuliStatus == 3) {
                            mBottomLayout.setVisibility(View.GONE);
                            mZhuliLayout.setVisibility(View.VISIBLE);
                            middle_time_layout.setVisibility(View.GONE);
                            mZhuliMiddleBtn.clearAnimation();
                            middle_weixin_logo.setVisibility(View.GONE);
                            middle_wenzi_zhuli.setText("开启上课提醒");
                            mMiddleBuy.setVisibility(View.GONE);

                            active_top_runtime.setVisibility(View.VISIBLE);
                            mHuoDong.setVisibility(View.GONE);
                            scroll_view.setVisibility(View.GONE);

                            invite_info_layout.setVisibility(View.GONE);
                            invite_info4.setVisibility(View.VISIBLE);
                            invite_info4.setText("恭喜你，购买成功");
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) mListView
                                    .getLayoutParams());
                            lp.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 0));
                            mListView.setLayoutParams(lp);
                            //邀请人数
                            setHeadImage();
                            boolean isOpen = MySharedPreferences.getMySharedPreferences(SubscribeActivity.this)
                                    .getbooleanValue("openNotice"+ CourseId, false);
                            if (isOpen){
                                mZhuliMiddleBtn.setBackgroundResource(R.drawable.subscribe_invite_btn_bg1);
                                mZhuliMiddleBtn.setClickable(false);
                                middle_wenzi_zhuli.setText("已开启上课提醒");
                            }
                        }

                    } else {
                        mBottomLayout.setVisibility(View.GONE);
                        mZhuliLayout.setVisibility(View.GONE);
                        active_over_layout.setVisibility(View.VISIBLE);
                        mHuoDong.setVisibility(View.GONE);
                        scroll_view.setVisibility(View.GONE);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) mListView
                                .getLayoutParams());
                        lp.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 0));
                        mListView.setLayoutParams(lp);
                    }

                    // Runs for every state, including the ended one; in that case onTick leaves
                    // all rows untouched.
                    showCountDownTime();
                    break;
                case FAILED:
                    MyToast.show(SubscribeActivity.this, "获取助力信息失败", 1000);
                    break;
                // One ticker step: the next name fades in over 1000 ms, and 3000 ms later
                // SUCCESS_MESSAGE2 fades it out over 1000 ms. Then 2500 ms after that this case
                // runs again, so each name takes 5500 ms. An empty list ends the loop.
                case SUCCESS_MESSAGE1:
                    if (mDisplayUsers.size() > 0) {
                        if (msgIndex >= mDisplayUsers.size()) {
                            msgIndex = 0;
                        }

                        String str = mDisplayUsers.get(msgIndex);
                        scroll_view.setText(str + "刚刚送了一份人情");
                        scroll_view.setVisibility(View.VISIBLE);
                        setShowAnimation(scroll_view, 1000);
                        new Random();
                        msgIndex++;
                        mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE2, 3000);
                    }

                    break;
                // Fades out the current name and schedules the next fade-in, closing the loop
                // started in SUCCESS_MESSAGE1.
                case SUCCESS_MESSAGE2:
                    setHideAnimation(scroll_view, 1000);
                    new Random();
                    mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE1, 2500);
                    break;
            }
        }
    };

    /**
     * Receives the result of InitZhuliRunnable on the main thread. On success it sends the WeChat
     * invite; on failure it shows a toast.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case success:
                    // The share image is loaded asynchronously and only onLoadingComplete sends
                    // the invite. A failed or cancelled load sends nothing and shows no message.
                    ExamApplication.imageLoader.loadImage(mActiveInfo.ShareImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            inviteWxFriend(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    break;
                case failed:
                    MyToast.show(SubscribeActivity.this, "开启助力失败", 1000);
                    break;
            }
        }
    };

    /**
     * The info objects and both user lists are created before initView and before onResume starts
     * the fetch. This way the handler and the worker never meet null fields. The loading dialog
     * shown here stays up until the first mHandler message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_subscribe);
        setHeadLine(8);
        setTitle("考试助手");
        //初始化本界面的自定义标题
        //判断版本，创建IWXAPI
        String APP_ID = VersionConfig.getShareIds()[2];
        mIWXApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        mMyDialog = new MyDialog(this, R.style.dialog);// 创建自定义样式dialog
        mMyDialog.setTextTip("加载中");
        allLiveVodInfo = new AllLiveVodInfo();
        mLiveInfo = new SubscribeLiveInfo();
        mActiveInfo = new SubscribeActiveInfo();
        mZhuliUsers = new ArrayList<>();
        mDisplayUsers = new ArrayList<>();

        initView();
        mMyDialog.show();
    }

    /**
     * Each return to the foreground reruns the fetch on a background task and re-renders the whole
     * state from the new response.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.executeTask(new GetZhuliDataRunnable());
    }

    /**
     * Reads the course id and first-show flag, binds every view, registers click listeners and
     * attaches the teacher adapter. It must finish before any handler message arrives.
     */
    private void initView() {
        // CourseId is only overwritten when the extra is present, so a missing extra keeps the
        // field's -1 default.
        if (getIntent().hasExtra("CourseId")) {
            CourseId = getIntent().getIntExtra("CourseId", -1);
        }

        isFirstShow = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("Subscribe_isFirstShow", false);

        scroll_view = (ColorTextView) findViewById(R.id.scroll_view);
        // 最上面状态的显示的倒计时时间
        active_top_runtime = (RelativeLayout) findViewById(R.id.active_top_runtime);
        top_run_time_day = (ColorTextView) findViewById(R.id.top_run_time_day);
        top_run_time_day2 = (ColorTextView) findViewById(R.id.top_run_time_day2);
        top_run_time_hour = (ColorTextView) findViewById(R.id.top_run_time_hour);
        top_run_time_min = (ColorTextView) findViewById(R.id.top_run_time_min);
        top_run_time_sec = (ColorTextView) findViewById(R.id.top_run_time_sec);
        active_over_layout = (RelativeLayout) findViewById(R.id.active_over_layout);

        mTopBackground = (ImageView) findViewById(R.id.top_background);
        mAutoScrollTextView = (AutoScrollTextView) findViewById(R.id.auto_scroll_textView);

        // When the scrolling text asks for the next item, SUCCESS_MESSAGE is posted after a random
        // 1 to 10 s delay. For example, nextInt returning 0 gives 1000 ms and returning 9 gives
        // 10000 ms.
        mAutoScrollTextView.setListener(new AutoScrollTextView.Listener() {

            @Override
            public void next() {
                Random r = new Random();
                mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE, (r.nextInt(10) + 1) * 1000);
            }
        });
        mHuoDong = (ColorTextView) findViewById(R.id.huodong);
        mMakePic = (ColorTextView) findViewById(R.id.make_pic);
        mCourseTitle = (ColorTextView) findViewById(R.id.course_title);
        mLiveStartTime = (ColorTextView) findViewById(R.id.live_start_time);
        mBookingNum = (ColorTextView) findViewById(R.id.booking_num);
        mCourseInfo = (ImageView) findViewById(R.id.course_info);

        mZhuliLayout = (LinearLayout) findViewById(R.id.zhuli_lyaout);
        mZhuliMiddleBtn = (RelativeLayout) findViewById(R.id.zhuli_middle_btn);
        middle_wenzi_zhuli = (TextView) findViewById(R.id.middle_wenzi_zhuli);
        mMiddleBuy = (ColorTextView) findViewById(R.id.middle_buy);

        invite_info_layout = (LinearLayout) findViewById(R.id.invite_info_layout);
        mInviteInfo = (ColorTextView) findViewById(R.id.invite_info2);
        invite_info4 = (ColorTextView) findViewById(R.id.invite_info4);

        //通过邀请好友集满人情
        mInviteHead1 = (ImageView) findViewById(R.id.invite_head1);
        mInviteHead2 = (ImageView) findViewById(R.id.invite_head2);
        mInviteHead3 = (ImageView) findViewById(R.id.invite_head3);
        mInviteHead4 = (ImageView) findViewById(R.id.invite_head4);
        mInviteHead5 = (ImageView) findViewById(R.id.invite_head5);
        mInviteName1 = (ColorTextView) findViewById(R.id.invite_name1);
        mInviteName2 = (ColorTextView) findViewById(R.id.invite_name2);
        mInviteName3 = (ColorTextView) findViewById(R.id.invite_name3);
        mInviteName4 = (ColorTextView) findViewById(R.id.invite_name4);
        mInviteName5 = (ColorTextView) findViewById(R.id.invite_name5);
        middle_weixin_logo = (ImageView) findViewById(R.id.middle_weixin_logo);

        invite_layout1 = (LinearLayout) findViewById(R.id.invite_layout1);
        invite_layout2 = (LinearLayout) findViewById(R.id.invite_layout2);
        invite_layout3 = (LinearLayout) findViewById(R.id.invite_layout3);
        invite_layout4 = (LinearLayout) findViewById(R.id.invite_layout4);
        invite_layout5 = (LinearLayout) findViewById(R.id.invite_layout5);

        middle_time_layout = (LinearLayout) findViewById(R.id.middle_time_layout);
        middle_run_time_day = (ColorTextView) findViewById(R.id.middle_run_time_day);
        middle_run_time_day2 = (ColorTextView) findViewById(R.id.middle_run_time_day2);
        middle_run_time_hour = (ColorTextView) findViewById(R.id.middle_run_time_hour);
        middle_run_time_min = (ColorTextView) findViewById(R.id.middle_run_time_min);
        middle_run_time_sec = (ColorTextView) findViewById(R.id.middle_run_time_sec);

        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottom_run_time_day = (ColorTextView) findViewById(R.id.bottom_run_time_day);
        bottom_run_time_day2 = (ColorTextView) findViewById(R.id.bottom_run_time_day2);
        bottom_run_time_hour = (ColorTextView) findViewById(R.id.bottom_run_time_hour);
        bottom_run_time_min = (ColorTextView) findViewById(R.id.bottom_run_time_min);
        bottom_run_time_sec = (ColorTextView) findViewById(R.id.bottom_run_time_sec);
        mBottomSubscribe = (ColorTextView) findViewById(R.id.bottom_subscribe);
        mBtnBuy = (RelativeLayout) findViewById(R.id.btn_buy);
        bottom_buy_money = (ColorTextView) findViewById(R.id.bottom_buy_money);
        mBtnInvite = (RelativeLayout) findViewById(R.id.btn_invite);

        // All six views route to onClick, which switches on their ids.
        mHuoDong.setOnClickListener(this);
        mMakePic.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mBtnInvite.setOnClickListener(this);
        mZhuliMiddleBtn.setOnClickListener(this);
        mMiddleBuy.setOnClickListener(this);

        // The list must exist before the adapter is set, because getCount reads mList directly.
        mList = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.list);
        mListView.setFocusable(false);
        mTeacherAdapter = new TeacherAdapter();
        mListView.setAdapter(mTeacherAdapter);

        mFirstShow = (ColorTextView) findViewById(R.id.first_show);
    }

    /**
     * Null until the first SUCCESS message builds it with the campaign rule.
     */
    private SubscribeActiveDialog mSubscribeActiveDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buy buttons open payment with allLiveVodInfo as filled by the latest fetch.
            // Before any fetch it is the empty object created in onCreate.
            case R.id.btn_buy:
            case R.id.middle_buy:
                SecureLivePayInfo1Activity.show(this, allLiveVodInfo);
                MobclickAgent.onEvent(this, "subscribe_live_buy");
                break;
            case R.id.huodong:

                // Guards clicks made before the first SUCCESS has created the dialog.
                if (mSubscribeActiveDialog != null) {
                    mSubscribeActiveDialog.show();
                }
                break;
            case R.id.make_pic:
                MobclickAgent.onEvent(this, "subscribe_live_share");
                ZhuLiShareDialog dialog = new ZhuLiShareDialog();
                // The share dialog gets only the course id here.
                dialog.show(getSupportFragmentManager(), CourseId);
                break;
            // The middle button's action depends on the state: status 1 invites friends, statuses
            // 2 and 3 turn on the reminder, and other values do nothing.
            case R.id.zhuli_middle_btn:
                if (mZhuliStatus == 1) {
                    MobclickAgent.onEvent(this, "subscribe_live_middle_invate");
                    ExamApplication.imageLoader.loadImage(mActiveInfo.ShareImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            inviteWxFriend(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else if (mZhuliStatus == 2 || mZhuliStatus == 3) {
                    MobclickAgent.onEvent(this, "subscribe_live_open_lesson_reminding");
                    showSucessToast();
                    mZhuliMiddleBtn.setBackgroundResource(R.drawable.subscribe_invite_btn_bg1);
                    mZhuliMiddleBtn.setClickable(false);
                    middle_wenzi_zhuli.setText("已开启上课提醒");
                    MySharedPreferences.getMySharedPreferences(this).setbooleanValue
                            ("openNotice"+ CourseId, true);
                }
                break;
            // The bottom invite first calls the server through InitZhuliRunnable; the WeChat
            // invite is sent from mHandler1 only after that call succeeds.
            case R.id.btn_invite:
                MobclickAgent.onEvent(this, "subscribe_live_bottom_invate");
                Utils.executeTask(new InitZhuliRunnable());
                break;
            default:
                break;
        }
    }

    /**
     * Splits a count of seconds into {days, hours, minutes, seconds}, whatever the local names
     * say. Example: 90061 gives 90061/3600/24 = 1 day, leaving 3661. That gives 1 hour, leaving
     * 61, then 1 minute and 1 second, so the result is {1, 1, 1, 1}.
     */
    public static int[] formatRestTime(long times) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        hour = (int) (times / 3600 / 24);
        times = times % 86400;
        minute = (int) (times / 3600);
        times = times % 3600;
        second = (int) (times / 60);
        times = times % 60;
        return new int[]{hour, minute, second, (int) times};
    }

    /**
     * Shows a long, centred custom toast built from toast_view1 with a check mark image and the
     * reminder success text.
     */
    private void showSucessToast() {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.toast_view1, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message_toast);
        tvMessage.setText("提醒开启成功");
        ImageView img = (ImageView) view.findViewById(R.id.img);
        img.setImageResource(R.drawable.new_icon_duihao);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shows a long custom toast from toast_view3 with the given text, placed 30 px from the
     * top-left corner.
     */
    private void showMsgToast(String msg) {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 30, 30);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.toast_view3, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message_toast);
        tvMessage.setText(msg);

        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Background task that registers the invite for this course with the server and reports only
     * success or failure to mHandler1.
     */
    class InitZhuliRunnable implements Runnable {


        private String getExerciseCountURL() {
            String url = getString(R.string.url_InitZhuli);
            return url;
        }

        public void run() {

            String url = getExerciseCountURL();
            try {
                // Each map carries one form parameter as a "key" entry and a "value" entry. Here
                // the only parameter is CourseId.
                List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("key", "CourseId");
                map1.put("value", CourseId + "");
                listPost.add(map1);

                String content = HttpUtil.post(url,
                        listPost);

                // optInt returns 0 when "S" is missing or not numeric, so such a reply counts as
                // failure just like any value other than 1.
                JSONObject jsonObject = new JSONObject(content);
                int result = jsonObject.optInt("S");
                if (result == 1) {
                    mHandler1.sendEmptyMessage(success);
                } else {
                    mHandler1.sendEmptyMessage(failed);
                }
            } catch (Exception e) {
                mHandler1.sendEmptyMessage(failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Background fetch that writes the activity's fields directly, then posts SUCCESS so rendering
     * happens on the main thread. It is started again on every onResume.
     */
    class GetZhuliDataRunnable implements Runnable {


        /**
         * The string resource is a format template filled with the current user id and CourseId,
         * in that order.
         */
        private String getExerciseCountURL() {
            String url = getString(R.string.url_GetZhuliData, ExamApplication.getAccountInfo().userId + "", CourseId +
                    "");
            return url;
        }

        public void run() {

            String url = getExerciseCountURL();
            try {
                HttpDownload hd = new HttpDownload(url);
                String content = hd.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int result = jsonObject.optInt("S");
                if (result == 1) {
                    // The three status fields are written before the nested objects are parsed. If
                    // parsing fails below, they keep these new values while FAILED is posted.
                    mZhuliStatus = jsonObject.optInt("ZhuliStatus");
                    mActivityStatus = jsonObject.optInt("ActivityStatus");
                    mUserStatus = jsonObject.optInt("UserStatus");

                    // optJSONObject returns null when "CourseData" is absent. The next call then
                    // throws, and the catch below posts FAILED.
                    JSONObject CourseData = jsonObject.optJSONObject("CourseData");
                    // allLiveVodInfo is what both buy buttons hand to the payment screen. Package
                    // type, package flag and buy state are fixed to 0 for this course.
                    allLiveVodInfo.setWebcastCourseId(CourseData.optInt("CourseID") + "");
                    allLiveVodInfo.setCourseName(CourseData.optString("CourseTitle"));
                    allLiveVodInfo.setTeachers(CourseData.optString("TeacherName"));
                    allLiveVodInfo.setTeacherId(CourseData.optInt("TeacherId"));
                    allLiveVodInfo.setCoursePrice(CourseData.optDouble("CoursePrice") + "");
                    // The price is stored twice: as the double's string and as optInt's integer
                    // part, so 99.5 becomes "99.5" and 99.
                    allLiveVodInfo.setCollectionLowestPrice(CourseData.optInt("CoursePrice"));
                    allLiveVodInfo.setBeginCourseDateStr(CourseData.optString("StartTime"));
                    allLiveVodInfo.setEndCourseDateStr(CourseData.optString("EndTime"));
                    allLiveVodInfo.playTime = CourseData.optString("PlayTime");
                    allLiveVodInfo.isTaoCan = 0;
                    allLiveVodInfo.PackageType = 0;
                    allLiveVodInfo.setBuyState(0);
                    allLiveVodInfo.supportBaidu = -1;


                    mLiveInfo.CourseID = CourseData.optInt("CourseID");
                    mLiveInfo.CourseTitle = CourseData.optString("CourseTitle");
                    mLiveInfo.ShortTitle = CourseData.optString("ShortTitle");
                    mLiveInfo.StartTime = CourseData.optString("StartTime");
                    mLiveInfo.EndTime = CourseData.optString("EndTime");
                    mLiveInfo.CourseUrl = CourseData.optString("CourseUrl");
                    mLiveInfo.JoinPassword = CourseData.optString("JoinPassword");
                    mLiveInfo.RoomNumber = CourseData.optString("RoomNumber");
                    mLiveInfo.CourseIntro = CourseData.optString("CourseIntro");
                    mLiveInfo.LimitNum = CourseData.optInt("LimitNum");
                    mLiveInfo.SubjectId = CourseData.optInt("SubjectId");
                    mLiveInfo.SubjectName = CourseData.optString("SubjectName");
                    mLiveInfo.SubjectParentId = CourseData.optInt("SubjectParentId");
                    mLiveInfo.TeacherId = CourseData.optInt("TeacherId");
                    mLiveInfo.TeacherName = CourseData.optString("TeacherName");

                    mLiveInfo.TeacherUrl = CourseData.optString("TeacherUrl");
                    mLiveInfo.TeacherIntro = CourseData.optString("TeacherIntro");
                    mLiveInfo.domain = CourseData.optString("domain");
                    // Start time in seconds, read as a long; getRemainTime multiplies it by 1000
                    // for the countdown and the date label.
                    mLiveInfo.dataStartTime = CourseData.optLong("dataStartTime");
                    mLiveInfo.dataEndTime = CourseData.optInt("dataEndTime");
                    mLiveInfo.PlayTime = CourseData.optString("PlayTime");
                    mLiveInfo.PlayState = CourseData.optInt("PlayState");
                    mLiveInfo.BookingNum = CourseData.optInt("BookingNum");
                    mLiveInfo.month = CourseData.optInt("month");
                    mLiveInfo.day = CourseData.optInt("day");
                    mLiveInfo.LimitBookingNum = CourseData.optInt("LimitBookingNum");
                    mLiveInfo.RemainBookingNum = CourseData.optInt("RemainBookingNum");
                    mLiveInfo.IsShowBookingNum = CourseData.optInt("IsShowBookingNum");
                    mLiveInfo.IsBookingJoinRoom = CourseData.optInt("IsBookingJoinRoom");
                    mLiveInfo.IsBooking = CourseData.optInt("IsBooking");
                    mLiveInfo.WebcastId = CourseData.optString("WebcastId");
                    mLiveInfo.CoursePrice = CourseData.optDouble("CoursePrice");

                    // Same null handling as CourseData. ZhuliCount from here drives the head slots
                    // in setHeadImage and the bottom invite text.
                    JSONObject ActivityData = jsonObject.optJSONObject("ActivityData");
                    mActiveInfo.Id = ActivityData.optInt("Id");
                    mActiveInfo.Title = ActivityData.optString("Title");
                    mActiveInfo.Rule = ActivityData.optString("Rule");
                    mActiveInfo.CourseId = ActivityData.optInt("CourseId");
                    mActiveInfo.SubjectParentId = ActivityData.optInt("SubjectParentId");
                    mActiveInfo.ZhuliCount = ActivityData.optInt("ZhuliCount");
                    mActiveInfo.TemplateImg = ActivityData.optString("TemplateImg");
                    mActiveInfo.ShareImage = ActivityData.optString("ShareImage");
                    mActiveInfo.BackgroundImg = ActivityData.optString("BackgroundImg");
                    mActiveInfo.CourseDetailImg = ActivityData.optString("CourseDetailImg");
                    mActiveInfo.CourseDetailTxt = ActivityData.optString("CourseDetailTxt");
                    mActiveInfo.CreateTime = ActivityData.optString("CreateTime");

                    // New lists are built and then swapped in whole, so a reload replaces the old
                    // entries instead of appending to them.
                    ArrayList<ZhuliUserInfo> zhuliUsers = new ArrayList<>();
                    // optJSONArray returns null when the array is absent, and getJSONObject throws
                    // for a non-object element. Both land in the catch below.
                    JSONArray ZhuliUsers = jsonObject.optJSONArray("ZhuliUsers");
                    for (int i = 0; i < ZhuliUsers.length(); i++) {
                        JSONObject user = ZhuliUsers.getJSONObject(i);
                        ZhuliUserInfo info = new ZhuliUserInfo();
                        info.AvatarUrl = user.optString("AvatarUrl");
                        info.NickName = user.optString("NickName");
                        info.UserId = user.optInt("UserId");
                        zhuliUsers.add(info);
                    }

                    ArrayList<String> displayUsers = new ArrayList<>();
                    JSONArray DisplayUsers = jsonObject.optJSONArray("DisplayUsers");
                    for (int i = 0; i < DisplayUsers.length(); i++) {
                        String userName = DisplayUsers.optString(i);
                        displayUsers.add(userName);
                    }
                    // The swap happens only after both arrays have parsed. A failure earlier
                    // leaves the previous lists in place for the handler and tickers.
                    mZhuliUsers = zhuliUsers;
                    mDisplayUsers = displayUsers;

                    // Posted last, after every field above has been written, so the SUCCESS case
                    // sees a complete set.
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }


    /**
     * Caches the child views of one teacher row so a recycled row is bound without calling
     * findViewById again.
     */
    class ViewHolder {

        public ImageView HeadUrl;
        public TextView TeacherName;
        public TextView TeacherTitle;
        public TextView StarValue;
        public TextView TeacherIntro;
        public RatingBar rating_course_teacher;
    }

    /**
     * Adapter over mList. The SUCCESS case fills mList with exactly one teacher and then calls
     * notifyDataSetChanged.
     */
    class TeacherAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its holder stored as the view's tag; recycled rows get
            // their holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SubscribeActivity.this)
                        .inflate(R.layout.adapter_subscribe_teacher_item, null);
                viewHolder = new ViewHolder();
                viewHolder.HeadUrl = (ImageView) convertView.findViewById(R.id.cover_user_photo);
                viewHolder.TeacherName = (TextView) convertView.findViewById(R.id.TeacherName);
                viewHolder.TeacherTitle = (TextView) convertView.findViewById(R.id.TeacherTitle);
                viewHolder.StarValue = (TextView) convertView.findViewById(R.id.StarValue);
                viewHolder.TeacherIntro = (TextView) convertView.findViewById(R.id.TeacherIntro);
                viewHolder.rating_course_teacher = (RatingBar) convertView.findViewById(R.id.rating_course_teacher);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call, so a recycled row shows nothing left over from
            // its earlier use.
            SubscribeTeacherInfo info = mList.get(position);
            ExamApplication.imageLoader.displayImage(info.getHeadUrl(), viewHolder.HeadUrl, Utils.optionshead);
            viewHolder.TeacherName.setText(info.getTeacherName());
            viewHolder.TeacherTitle.setText(info.getTeacherTitle());
            viewHolder.StarValue.setText(info.getStarValue());
            viewHolder.TeacherIntro.setText(info.getTeacherIntro());
            viewHolder.rating_course_teacher.setRating(info.getStarQuantity());

            return convertView;
        }
    }

    /**
     * Stops everything that could touch views after destruction: the flag checked by mHandler,
     * both handlers' queues and the countdown timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // A null token removes all pending messages and callbacks. This ends the fade loop and any
        // pending random scroll delay.
        mHandler.removeCallbacksAndMessages(null);
        mHandler1.removeCallbacksAndMessages(null);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * ZhuliCount values 1 to 4 hide the slots above that count; 5 or any other value leaves all
     * five visible. Helper counts 1 to 5 fill that many leading slots, while 0 or more than 5 fill
     * none. Example: ZhuliCount 3 with 2 helpers hides slots 4 and 5, fills slots 1 and 2 and
     * leaves slot 3 as the layout defines it.
     */
    private void setHeadImage() {
        //初始化助力人个数
        if (mActiveInfo.ZhuliCount == 1) {
            invite_layout2.setVisibility(View.GONE);
            invite_layout3.setVisibility(View.GONE);
            invite_layout4.setVisibility(View.GONE);
            invite_layout5.setVisibility(View.GONE);
        } else if (mActiveInfo.ZhuliCount == 2) {
            invite_layout3.setVisibility(View.GONE);
            invite_layout4.setVisibility(View.GONE);
            invite_layout5.setVisibility(View.GONE);
        } else if (mActiveInfo.ZhuliCount == 3) {
            invite_layout4.setVisibility(View.GONE);
            invite_layout5.setVisibility(View.GONE);
        } else if (mActiveInfo.ZhuliCount == 4) {
            invite_layout5.setVisibility(View.GONE);
        }

        if (mZhuliUsers.size() == 1) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            mInviteName1.setText(mZhuliUsers.get(0).NickName);
        } else if (mZhuliUsers.size() == 2) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(1).AvatarUrl, mInviteHead2, Utils.optionshead);
            mInviteName1.setText(mZhuliUsers.get(0).NickName);
            mInviteName2.setText(mZhuliUsers.get(1).NickName);
        } else if (mZhuliUsers.size() == 3) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(1).AvatarUrl, mInviteHead2, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(2).AvatarUrl, mInviteHead3, Utils.optionshead);

            mInviteName1.setText(mZhuliUsers.get(0).NickName);
            mInviteName2.setText(mZhuliUsers.get(1).NickName);
            mInviteName3.setText(mZhuliUsers.get(2).NickName);
        } else if (mZhuliUsers.size() == 4) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(1).AvatarUrl, mInviteHead2, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(2).AvatarUrl, mInviteHead3, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(3).AvatarUrl, mInviteHead4, Utils.optionshead);

            mInviteName1.setText(mZhuliUsers.get(0).NickName);
            mInviteName2.setText(mZhuliUsers.get(1).NickName);
            mInviteName3.setText(mZhuliUsers.get(2).NickName);
            mInviteName4.setText(mZhuliUsers.get(3).NickName);
        } else if (mZhuliUsers.size() == 5) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(1).AvatarUrl, mInviteHead2, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(2).AvatarUrl, mInviteHead3, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(3).AvatarUrl, mInviteHead4, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(4).AvatarUrl, mInviteHead5, Utils.optionshead);

            mInviteName1.setText(mZhuliUsers.get(0).NickName);
            mInviteName2.setText(mZhuliUsers.get(1).NickName);
            mInviteName3.setText(mZhuliUsers.get(2).NickName);
            mInviteName4.setText(mZhuliUsers.get(3).NickName);
            mInviteName5.setText(mZhuliUsers.get(4).NickName);
        }
    }

    /**
     * Replaces any running timer with one that counts mRemainTime1 down in 1000 ms ticks. If the
     * start time has already passed, the value is zero or negative, and CountDownTimer.start calls
     * onFinish straight away.
     */
    private void showCountDownTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Unboxes mRemainTime1, so getRemainTime must have run first, as the SUCCESS case ensures.
        mCountDownTimer = new CountDownTimer(mRemainTime1, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("millisUntilFinished", "millisUntilFinished = " +millisUntilFinished);
                // millisUntilFinished is in milliseconds and is converted to whole seconds before it is split into
                // days, hours, minutes and seconds.
                int[] remainTime = formatRestTime(millisUntilFinished / 1000);

                // The row to update is chosen by the same status pair the SUCCESS case used, so
                // the updated row is the one currently visible.
                if (mActivityStatus == 1) {
                    if (mZhuliStatus == 0) {

                        // The day cells are hidden when fewer than one day remains. Hours, minutes
                        // and seconds are zero-padded to two digits. Example: 3725 s gives {0, 1,
                        // 2, 5}, shown as 01:02:05 with no day cell.
                        if (remainTime[0] == 0) {
                            bottom_run_time_day.setVisibility(View.GONE);
                            bottom_run_time_day2.setVisibility(View.GONE);
                        } else {
                            bottom_run_time_day.setVisibility(View.VISIBLE);
                            bottom_run_time_day2.setVisibility(View.VISIBLE);
                            bottom_run_time_day.setText(remainTime[0] + "");
                        }

                        if (remainTime[1] < 10) {
                            bottom_run_time_hour.setText("0" + remainTime[1]);
                        } else {
                            bottom_run_time_hour.setText(remainTime[1] + "");
                        }

                        if (remainTime[2] < 10) {
                            bottom_run_time_min.setText("0" + remainTime[2]);
                        } else {
                            bottom_run_time_min.setText(remainTime[2] + "");
                        }

                        if (remainTime[3] < 10) {
                            bottom_run_time_sec.setText("0" + remainTime[3]);
                        } else {
                            bottom_run_time_sec.setText(remainTime[3] + "");
                        }
                    } else if (mZhuliStatus == 1) {
                        if (remainTime[0] == 0) {
                            middle_run_time_day.setVisibility(View.GONE);
                            middle_run_time_day2.setVisibility(View.GONE);
                        } else {
                            middle_run_time_day.setVisibility(View.VISIBLE);
                            middle_run_time_day2.setVisibility(View.VISIBLE);
                            middle_run_time_day.setText(remainTime[0] + "");
                        }

                        if (remainTime[1] < 10) {
                            middle_run_time_hour.setText("0" + remainTime[1]);
                        } else {
                            middle_run_time_hour.setText(remainTime[1] + "");
                        }

                        if (remainTime[2] < 10) {
                            middle_run_time_min.setText("0" + remainTime[2]);
                        } else {
                            middle_run_time_min.setText(remainTime[2] + "");
                        }

                        if (remainTime[3] < 10) {
                            middle_run_time_sec.setText("0" + remainTime[3]);
                        } else {
                            middle_run_time_sec.setText(remainTime[3] + "");
                        }
                    } else if (mZhuliStatus == 2) {
                        // Statuses 2 and 3 both drive the top countdown row shown by their SUCCESS
                        // branches.
                        if (remainTime[0] == 0) {
                            top_run_time_day.setVisibility(View.GONE);
                            top_run_time_day2.setVisibility(View.GONE);
                        } else {
                            top_run_time_day.setVisibility(View.VISIBLE);
                            top_run_time_day2.setVisibility(View.VISIBLE);
                            top_run_time_day.setText(remainTime[0] + "");
                        }

                        if (remainTime[1] < 10) {
                            top_run_time_hour.setText("0" + remainTime[1]);
                        } else {
                            top_run_time_hour.setText(remainTime[1] + "");
                        }

                        if (remainTime[2] < 10) {
                            top_run_time_min.setText("0" + remainTime[2]);
                        } else {
                            top_run_time_min.setText(remainTime[2] + "");
                        }

                        if (remainTime[3] < 10) {
                            top_run_time_sec.setText("0" + remainTime[3]);
                        } else {
                            top_run_time_sec.setText(remainTime[3] + "");
                        }
                    } else if (mZhuliStatus == 3) {
                        if (remainTime[0] == 0) {
                            top_run_time_day.setVisibility(View.GONE);
                            top_run_time_day2.setVisibility(View.GONE);
                        } else {
                            top_run_time_day.setVisibility(View.VISIBLE);
                            top_run_time_day2.setVisibility(View.VISIBLE);
                            top_run_time_day.setText(remainTime[0] + "");
                        }

                        if (remainTime[1] < 10) {
                            top_run_time_hour.setText("0" + remainTime[1]);
                        } else {
                            top_run_time_hour.setText(remainTime[1] + "");
                        }

                        if (remainTime[2] < 10) {
                            top_run_time_min.setText("0" + remainTime[2]);
                        } else {
                            top_run_time_min.setText(remainTime[2] + "");
                        }

                        if (remainTime[3] < 10) {
                            top_run_time_sec.setText("0" + remainTime[3]);
                        } else {
                            top_run_time_sec.setText(remainTime[3] + "");
                        }
                    }

                }

            }

            @Override
            public void onFinish() {
                if (mZhuliStatus == 0) {
                    mBottomLayout.setVisibility(View.GONE);
                } else if (mZhuliStatus == 1) {
                    mZhuliLayout.setVisibility(View.GONE);
                } else if (mZhuliStatus == 2) {
                    active_top_runtime.setVisibility(View.GONE);
                }

                active_over_layout.setVisibility(View.GONE);
            }
        };
        mCountDownTimer.start();
    }

    private void getRemainTime() {
        // Start time in seconds times 1000 minus the current time in milliseconds. Example: a
        // start one hour ahead gives 3,600,000.
        mRemainTime1 = mLiveInfo.dataStartTime * 1000 - System.currentTimeMillis();
        // The date is formatted in the device's default time zone and joined with the server's
        // PlayTime text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        mCourseTime1 = df.format(mLiveInfo.dataStartTime * 1000) + " " + mLiveInfo.PlayTime;
    }

    /**
     * Sends a WeChat mini-program card to a chat. It uses the campaign title, the share bitmap as
     * a thumbnail, and a page path carrying the course, user and subject context.
     */
    private void inviteWxFriend(Bitmap mCoverBitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

        miniProgramObj.webpageUrl = "http://www.exam-portal.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = VersionConfig.getWxMinAppId();     // 小程序原始id
        // Defaults for subjects matching neither branch below; those send 0 and "0". Each branch
        // fills one of the two area values.
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {//事业类型
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        // The path carries the course id, user id, a share flag and the subject fields, all
        // appended as they are. For example, course 12 and user 34 start it with
        // ?courseId=12&UserId=34&IsShare=1.
        String path = "/packageVideo/pages/livePlayGroup/livePlayGroup?courseId=" +
                CourseId;
        path+="&UserId=" + ExamApplication.getAccountInfo().userId;
        path+="&IsShare=1";
        path+="&SubjectParentId="+ExamApplication.subjectParentId;
        path+="&SubjectLevel="+ExamApplication.getSubjectExamLevel();
        path+= "&SubjectId="+ExamApplication.getSubjectID();
        path+= "&SubjectParentName="+ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;
        miniProgramObj.path = path; ;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mActiveInfo.Title;                    // 小程序消息title
        // Thumbnail bytes come from the share image loaded just before this method was called.
        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 发送到会话
        mIWXApi.sendReq(req);
    }

    /**
     * Fades the view from opaque to transparent over the given milliseconds. A null view or a
     * negative duration returns without animating.
     */
    public void setHideAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        // Cancels the previous fade-out before the field is replaced, so only the latest hide
        // animation is tracked.
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }

        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        // UI相关的动画，必须要设置动画结束之后的状态，
        // 不然动画虽然是完成了，但是View的属性还是动画开始之前的属性，动画一旦完成，
        // 动画就会消失，整个View就会立即回到动画开始之前的状态,
        // 所以必须要在动画执行完后，呈现的状态保持原样
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    /**
     * Mirror of setHideAnimation, fading from transparent to opaque. Fill-after keeps the view
     * fully visible once the animation ends.
     */
    public void setShowAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    /**
     * Message codes used only by mHandler1; they only need to differ from each other.
     */
    public static final int failed = 2;
    public static final int success = 1;
}
