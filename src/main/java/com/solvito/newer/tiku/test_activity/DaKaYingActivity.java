/*
 * Shows one check-in circle: its header, the current theme, a paged feed of members' check-in
 * logs, and buttons to practise, share or open settings. Each server call is a Runnable run by
 * Utils.executeTask. It parses a JSON reply, treats S == 1 as success, stores what it read in
 * fields of this activity, and posts a code to its own Handler, which then updates the views on
 * the main thread. The circle header, the theme and the first log page load in parallel, so they
 * may finish in any order. Later log pages load on scroll-to-bottom; a check-in reported over
 * EventBus flips the buttons and may request a sign card.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaLogAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaFirstAddDialog;
import com.solvito.newer.tiku.dialog.DaKaNorAddDialog;
import com.solvito.newer.tiku.dialog.DaKaYaoQingDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.ScrollBottomScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaCheckInLogInfo;
import com.solvito.tiku.info.DaKaCheckInLogUserInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaKaYingActivity extends BaseFragmentActivity implements View.OnClickListener   {

    /**
     * Message codes shared by all four handlers. SUCESS3 is sent only by AddSignCard when num is
     * not 3, and mAddSignCardHandler has no case for it.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCESS3 = 3;

    /**
     * The adapter holds this same list. It only grows, through addAll in mLogHandler on the main
     * thread; nothing in this class removes rows.
     */
    private ArrayList<DaKaCheckInLogInfo> mDakaLogList = new ArrayList<>();
    private DaKaLogAdapter mDaKaLogAdapter;

    /**
     * Read once, when the adapter is built in initView.
     */
    private boolean mShowPrice;
    /**
     * Taken from the "CircleID" extra, -1 if absent. It goes into every request URL and into every
     * screen this one opens.
     */
    private int mCircleID = -1;
    /**
     * Stays -1 until GetCheckInTheme reads "Id". Screens opened before then get -1, and
     * onEventMain compares it with the finished theme in a check-in event.
     */
    private int mThemeId = -1;
    private String mSubTitle = "";
    private MyDialog mMyDialog;
    private IWXAPI mIWXApi;
    /**
     * Seeded from the "isCheckIn" extra and set true by onEventMain. The submit and practice
     * buttons choose between the report and the paper by this flag.
     */
    private boolean mIsCheckIn;
    private ScrollBottomScrollView mScrollView;
    private TextView xiaoti_num;
    private TextView lianxi_btn;
    private TextView yaoqing_qipao;
    // 打卡中心数据
    private String CircleName;
    /**
     * These fields, with CircleName above, are written on a worker thread by
     * GetCheckInCircleDetail and read on the main thread by mHandler after SUCESS. CircleName and
     * CircleUserCount are also read by the rank click, so that click gets null and 0 before the
     * reply arrives.
     */
    private int CircleUserCount;
    private int TodayCheckInCount;
    private String CoverPicture;
    /**
     * headIcon1 to headIcon3 hold the pictures of the first three entries of "Users". Each parse
     * resets them to null, so a shorter list leaves the rest null.
     */
    private String headIcon1;
    private String headIcon2;
    private String headIcon3;
    private int CircleId;
    private String CirclePicture;
    private boolean IsJoin;
    private boolean IsCheckIn;//false未打卡，true已打卡
    private String Introduction;
    private boolean IsRecommend;
    private boolean HasWechatGroup;
    private int HeadMasterId;
    private boolean ShowShareRewardIcon;
    private int ShareRewardId;
    private int QualityType;
    // 主题数据
    private String Cover;
    /**
     * Theme fields, with Cover above, are written by GetCheckInTheme and read by mThemeHandler.
     * While IsLast is true, the submit and practice clicks return at once.
     */
    private String ThemeTitle;
    private int TotalQuestionNum;
    private boolean IsLast;
    /**
     * Taken from the "IsFirstTime" extra. 1 requests a first-time sign card, 2 shows
     * DaKaNorAddDialog after one second, and the -1 default does neither.
     */
    private int IsFirstTime=-1;



    /**
     * Reads the extras before initView, because initView's requests and its IsFirstTime branch use
     * them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("学习打卡营");
        setContentLayout(R.layout.new_activity_daka_ying);
        // Registers for onEventMain. onDestroy unregisters it, so the two calls must stay paired.
        EventBus.getDefault().register(this);

        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
        mIsCheckIn = getIntent().getBooleanExtra("isCheckIn", false);
        IsFirstTime = getIntent().getIntExtra("IsFirstTime", -1);
        String APP_ID = VersionConfig.getShareIds()[2];//微信APP_ID
        mIWXApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        initView();
    }

    private RelativeLayout daka_tu;
    private View daka_tu1;
    private TextView bottom;
    private TextView day_title;
    private ImageView lianxi_bg;

    private TextView mSubmit;//未打卡"打卡",已打卡"已打卡",更新中"耐心等待哦～"

    private TextView title;
    private TextView total_num;
    private TextView today_num;
    private CircleImageView head_icon_1;
    private CircleImageView head_icon_2;
    private CircleImageView head_icon_3;

    /**
     * Set by onEventMain when a check-in also requests a sign card. onResume shows the reward
     * toast once and clears the flag, so an event that arrives while another screen is on top
     * still shows its toast on return.
     */
    boolean isDaka = false;

    private TextView daka_info;
    /**
     * Tracks whether daka_info is showing. onEventMain uses it to request the check-in sign card
     * at most once per visible hint.
     */
    private boolean isDakaInfoVisible = false;

    /**
     * Shows the pending reward toast for 1000 ms, then resets isDaka so the toast never repeats.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isDaka){
            isDaka = false;
            ToastUtils.showToast(this,"今日连续打卡，奖励你1张打卡券",1000);
        }
    }

    /**
     * Binds the views, wires the clicks, shows the loading dialog and starts the requests. Only
     * mHandler dismisses the dialog, so the circle-detail reply alone ends the loading state,
     * whether it succeeds or fails.
     */
    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);

        bottom = (TextView) findViewById(R.id.bottom);

        mScrollView = (ScrollBottomScrollView) findViewById(R.id.scroll_view);
        // Scrolling to the bottom either tells the user that no more content exists or loads the
        // next page of the log.
        mScrollView.onScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void scrollToBottom() {
                // isLastPage is set by GetCheckInLog when a page comes back empty. From then on,
                // scrolling only shows "无更多内容" for one second.
                if (isLastPage) {
                    bottom.setText("无更多内容");
                    bottom.setVisibility(View.VISIBLE);
                    // A fresh Handler on the main looper hides the hint after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottom.setVisibility(View.GONE);
                        }
                    }, 1000);

                } else if (!isLoadingLog) {
                    bottom.setText("加载中...");
                    bottom.setVisibility(View.VISIBLE);
                    // Each scroll to the bottom starts a new request unless one is still running.
                    isLoadingLog = true;
                    Utils.executeTask(new GetCheckInLog());
                }
            }
        });

        // Passes the circle's name and user count to the rank screen. Both are empty until the
        // circle detail has loaded.
        rank_layout = (RelativeLayout) findViewById(R.id.rank_layout);
        rank_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DaKaYingActivity.this,DaKaRankActivity.class);
                intent.putExtra("CircleID",mCircleID);
                intent.putExtra("CircleName",CircleName);
                intent.putExtra("CircleUserCount",CircleUserCount);
                startActivity(intent);
            }
        });

        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        total_num = (TextView) findViewById(R.id.total_num);
        today_num = (TextView) findViewById(R.id.today_num);

        yaoqing_L = (LinearLayout) findViewById(R.id.yaoqing_L);
        shoucang_layout = (LinearLayout) findViewById(R.id.shoucang_layout);
        shezhi_layout = (LinearLayout) findViewById(R.id.shezhi_layout);
        daka_more = (LinearLayout) findViewById(R.id.daka_more);
        daka_tu1 = findViewById(R.id.daka_tu1);
        daka_tu = (RelativeLayout) findViewById(R.id.daka_tu);
        lianxi_bg = (ImageView) findViewById(R.id.lianxi_bg);
        day_title = (TextView) findViewById(R.id.day_title);
        xiaoti_num = (TextView) findViewById(R.id.xiaoti_num);
        lianxi_btn = (TextView) findViewById(R.id.lianxi_btn);
        yaoqing_qipao = (TextView) findViewById(R.id.yaoqing_qipao);
        // Loops the bubble animation over the invite entry.
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.qipao_daka);
        yaoqing_qipao.startAnimation(myAnim);

        yaoqing_L.setOnClickListener(this);
        shoucang_layout.setOnClickListener(this);
        shezhi_layout.setOnClickListener(this);
        daka_more.setOnClickListener(this);
        lianxi_btn.setOnClickListener(this);

        // MyListView sits inside the ScrollBottomScrollView, so the scroll view's bottom event
        // drives the paging, not the list itself.
        mDakaLogListView = (MyListView) findViewById(R.id.daka_log_list);
        // The adapter holds the same list that mLogHandler appends to, so notifyDataSetChanged
        // shows the new rows without passing them again.
        mDaKaLogAdapter = new DaKaLogAdapter(this, mDakaLogList, mShowPrice, new DaKaLogAdapter.Listener() {
            @Override
            public void click(int postion) {
            }
        });
        mDakaLogListView.setAdapter(mDaKaLogAdapter);

        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        // Stays disabled until a successful theme reply sets the button's text and state in
        // mThemeHandler.
        mSubmit.setEnabled(false);

        daka_info = (TextView) findViewById(R.id.daka_info);


        mMyDialog.setTextTip("加载中");
        mMyDialog.show();


        // IsFirstTime 1 asks the server for a sign card with num 3. Its reply reaches
        // mAddSignCardHandler as SUCESS, which shows DaKaFirstAddDialog.
        if (IsFirstTime == 1) {
            Utils.executeTask(new AddSignCard(3));
        } else if (IsFirstTime == 2) {
            // The runnable is posted on mHandler, so onDestroy's removeCallbacksAndMessages
            // cancels it if the screen closes within the 1000 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DaKaNorAddDialog(DaKaYingActivity.this).show();
                }
            }, 1000);
        }

        head_icon_1 = (CircleImageView) findViewById(R.id.head_icon_1);
        head_icon_2 = (CircleImageView) findViewById(R.id.head_icon_2);
        head_icon_3 = (CircleImageView) findViewById(R.id.head_icon_3);

        // These three requests run in parallel. Their handlers touch separate views, so any order
        // of completion gives the same screen.
        Utils.executeTask(new GetCheckInCircleDetail());
        Utils.executeTask(new GetCheckInTheme());
        // The flag is set before the first page is requested. A scroll to the bottom during the
        // initial load then cannot start a second request for page 1.
        isLoadingLog = true;
        Utils.executeTask(new GetCheckInLog());
    }

    ImageView icon;
    private MyListView mDakaLogListView; //打卡日志

    /**
     * Handles the five views registered with this listener and opens the matching screen or
     * dialog.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.shoucang_layout:
                //收藏
                Intent shoucnagIntent = new Intent(this, DaKaShouCangActivity.class);
                shoucnagIntent.putExtra("CircleID", mCircleID);
                shoucnagIntent.putExtra("themeId", mThemeId);
                startActivity(shoucnagIntent);
                break;

            // The bottom submit button and the theme card's practice button do the same thing.
            case R.id.submit:
            case R.id.lianxi_btn:
                // When the theme is the last one, both buttons do nothing; mThemeHandler also
                // shows the waiting text in that case.
                if (IsLast){
                    return;
                }
                // Already checked in for this theme, so the report screen opens instead of the
                // paper.
                if (mIsCheckIn) {
                    //已经打过本次卡了
                    intent = new Intent(this, DaKaReportActivity.class);
                    intent.putExtra("themeId", mThemeId);
                    intent.putExtra("CircleID", mCircleID);
                    startActivity(intent);
                } else {
                    //这里其实是做题了
                    intent = new Intent(this, DaKaPaperActivity.class);
                    intent.putExtra("themeId", mThemeId);
                    intent.putExtra("CircleID", mCircleID);

                    // VipUtils.hasPrivilege(8) decides the extras: with it, useCard is 100 and
                    // isShowHeadToast is 2; without it, useCard is 2.
                    if (VipUtils.hasPrivilege(8)) {
                        intent.putExtra("isShowHeadToast", 2);
                        intent.putExtra("useCard", 100);
                    } else {
                        intent.putExtra("useCard", 2);
                    }
                    startActivity(intent);
                }

                break;
            case R.id.daka_more:
                Intent allCardIntent = new Intent(this, DaKaAllCardActivity.class);
                allCardIntent.putExtra("CircleID", mCircleID);
                allCardIntent.putExtra("themeId", mThemeId);
                startActivity(allCardIntent);
                break;
            // The dialog's submit scales daka_share_img_icon by 0.4 through Utils.small1 and
            // passes it to inviteWxFriend as the thumbnail.
            case R.id.yaoqing_L:
                //立即邀请你的朋友
                new DaKaYaoQingDialog(this, new DaKaYaoQingDialog.Listener() {
                    @Override
                    public void submit() {
                        Bitmap btm = Utils.small1(((BitmapDrawable) getResources()
                                .getDrawable(R.drawable.daka_share_img_icon)).getBitmap(), 0.4);
                        inviteWxFriend(btm);
                    }
                }).show();
                break;
            case R.id.shezhi_layout:
                //打卡营设置
                Intent settingIntent = new Intent(this, DakaSettingActivity.class);
                settingIntent.putExtra("CircleID", mCircleID);
                settingIntent.putExtra("IsCheckIn", mIsCheckIn);
                // Request code 1638 is matched in onActivityResult, where a RESULT_OK answer from
                // the settings screen closes this one.
                startActivityForResult(settingIntent,1638);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the circle-detail reply. SUCESS dismisses the dialog and fills the header; FAILED
     * only dismisses the dialog, leaving the header empty.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    // The corner radius is 4.8 dp converted to pixels for this device.
                    requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaYingActivity.this, 4.8f)));
                    // Glide is bound to the application context, so this load follows the
                    // application's lifecycle rather than the activity's.
                    Glide.with(ExamApplication.getInstance()).load(CoverPicture).apply(requestOptions).into(icon);
                    title.setText(CircleName);
                    total_num.setText(CircleUserCount + "");
                    today_num.setText(TodayCheckInCount + "");

                    // Uses the URLs gathered by GetCheckInCircleDetail; each slot loads its own
                    // headIcon field.
                    ExamApplication.imageLoader.displayImage(headIcon1, head_icon_1, Utils.optionshead1);
                    ExamApplication.imageLoader.displayImage(headIcon2, head_icon_2, Utils.optionshead1);
                    ExamApplication.imageLoader.displayImage(headIcon3, head_icon_3, Utils.optionshead1);

                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Handles each log page reply. SUCESS appends the rows and advances the page; FAILED clears
     * the loading flag and hides the list.
     */
    Handler mLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // Clearing the flag first lets the next scroll to the bottom start another
                    // request.
                    isLoadingLog = false;
                    // msg.obj is the newLogs list that GetCheckInLog built for this page.
                    mDakaLogList.addAll((ArrayList<DaKaCheckInLogInfo>) msg.obj);
                    mDakaLogListView.setVisibility(View.VISIBLE);
                    mDaKaLogAdapter.notifyDataSetChanged();
                    // The page number advances only on success, so a failed page is requested
                    // again with the same number. For example, page 1 loads and pageCount becomes
                    // 2; if page 2 fails, the next scroll asks for page 2 again. An empty page
                    // also counts as success, which both advances the count and sets isLastPage.
                    pageCount++;
                    // The hint shows only when a scroll started this load, so the initial load
                    // does not flash "加载完成".
                    if (bottom.isShown()) {
                        bottom.setText("加载完成");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottom.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                    break;
                case FAILED:
                    isLoadingLog = false;
                    // A failure hides the whole list, including rows from pages that had already
                    // loaded.
                    mDakaLogListView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Runs on a worker thread. It fetches one page of check-in logs for mCircleID, page pageCount,
     * with "0" as the second URL argument, and posts the parsed rows to mLogHandler.
     */
    class GetCheckInLog implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInLog, "" + mCircleID, "0", "" + pageCount);
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                if (jsb.optInt("S") == 1) {
                    // If the reply has no "CheckInLog" array, this is null, the loop below throws,
                    // and the catch reports FAILED.
                    JSONArray jsonArray = jsb.optJSONArray("CheckInLog");
                    ArrayList<DaKaCheckInLogInfo> newLogs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        DaKaCheckInLogInfo info = new DaKaCheckInLogInfo();
                        info.Id = j.optInt("Id");
                        info.UserId = j.optInt("UserId");
                        info.User = new DaKaCheckInLogUserInfo();
                        // Each log must carry a "User" object. Without one, the calls below throw
                        // and the whole page is reported as FAILED.
                        JSONObject usrJsb = j.optJSONObject("User");
                        info.User.UserId = usrJsb.optInt("UserId");
                        info.User.UserName = usrJsb.optString("UserName");
                        info.User.UserPicture = usrJsb.optString("UserPicture");
                        info.User.ContiniousDay = usrJsb.optInt("ContiniousDay");
                        info.User.MinnappPicture = usrJsb.optString("MinnappPicture");
                        info.CheckInTime = j.optString("CheckInTime");
                        info.LogPictures = j.optString("LogPictures");
                        info.LikeCount = j.optInt("LikeCount");
                        info.SubjectName = j.optString("SubjectName");
                        info.Message = j.optString("Message");
                        // Message holds nested JSON only when it mentions PracticeSeconds. For
                        // example, {"PracticeSeconds":120,"TotalQuestionNum":10,"RightRate":0.8}
                        // fills those three fields; any other text leaves them at their defaults.
                        if (!TextUtils.isEmpty(info.Message) && info.Message.contains("PracticeSeconds")) {
                            JSONObject mesJson = new JSONObject(info.Message);
                            info.PracticeSeconds = mesJson.optInt("PracticeSeconds");
                            info.TotalQuestionNum = mesJson.optInt("TotalQuestionNum");
                            info.RightRate = mesJson.optDouble("RightRate");
                        }
                        info.PictureCount = j.optInt("PictureCount");
                        info.ThemeId = j.optInt("ThemeId");
                        info.IsLike = j.optBoolean("IsLike");
                        info.SignDateStatus = j.optString("SignDateStatus");
                        info.SignType = j.optInt("SignType");
                        newLogs.add(info);
                    }
                    // An empty page marks the end of the log. The flag is written here on the
                    // worker thread and read by the scroll listener on the main thread.
                    if (jsonArray.length() == 0) {
                        isLastPage = true;
                    }

                    // The list travels as the message object, so only the main thread touches
                    // mDakaLogList.
                    mLogHandler.obtainMessage(SUCESS, newLogs).sendToTarget();
                } else {
                    mLogHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any network or parse error ends up as FAILED, which hides the list.
                mLogHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Runs on a worker thread. It loads the circle's details into this activity's fields, then
     * posts SUCESS or FAILED to mHandler.
     */
    class GetCheckInCircleDetail implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInCircleDetail, "" + mCircleID);
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                if (jsb.optInt("S") == 1) {
                    CircleId = jsb.optInt("CircleId");
                    CircleName = jsb.optString("CircleName");
                    CirclePicture = jsb.optString("CirclePicture");
                    CoverPicture = jsb.optString("CoverPicture");
                    CircleUserCount = jsb.optInt("CircleUserCount");
                    TodayCheckInCount = jsb.optInt("TodayCheckInCount");
                    IsJoin = jsb.optBoolean("IsJoin");
                    IsCheckIn = jsb.optBoolean("IsCheckIn");
                    Introduction = jsb.optString("Introduction");
                    IsRecommend = jsb.optBoolean("IsRecommend");
                    HasWechatGroup = jsb.optBoolean("HasWechatGroup");
                    HeadMasterId = jsb.optInt("HeadMasterId");
                    JSONArray jsonArray = jsb.optJSONArray("Users");

                    // Cleared before each parse, so icons from an earlier reply cannot remain.
                    headIcon1 = null;
                    headIcon2 = null;
                    headIcon3 = null;
                    // Only indexes 0 to 2 are copied. With two users, headIcon3 stays null; with
                    // ten, the last seven are skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        if (i == 0) {
                            headIcon1 = j.optString("UserPicture");
                        }
                        if (i == 1) {
                            headIcon2 = j.optString("UserPicture");
                        }

                        if (i == 2) {
                            headIcon3 = j.optString("UserPicture");
                        }
                    }

                    ShowShareRewardIcon = jsb.optBoolean("ShowShareRewardIcon");
                    ShareRewardId = jsb.optInt("ShareRewardId");
                    QualityType = jsb.optInt("QualityType");

                    // Posting the message only after every field is written lets mHandler read
                    // complete values.
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Handles the theme reply. Only SUCESS has a case, so on FAILED the submit button keeps its
     * disabled state from initView.
     */
    Handler mThemeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaYingActivity.this, 6.7f)));
                    Glide.with(ExamApplication.getInstance()).load(Cover).apply(requestOptions).into(lianxi_bg);
                    day_title.setText(ThemeTitle);
                    xiaoti_num.setText(TotalQuestionNum + "道");

                    // The last theme swaps the practice card daka_tu for daka_tu1 and locks the
                    // submit button with the waiting text.
                    if (IsLast) {
                        mSubmit.setText("打卡营更新中，耐心等待哦～");
                        mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                        mSubmit.setEnabled(false);
                        daka_tu.setVisibility(View.GONE);
                        daka_tu1.setVisibility(View.VISIBLE);
                    } else {
                        daka_tu.setVisibility(View.VISIBLE);
                        daka_tu1.setVisibility(View.GONE);
                        // Already checked in: the buttons read "已打卡" and "查看报告" and stay enabled,
                        // so a tap opens the report.
                        if (mIsCheckIn) {
                            //已经打过本次卡了
                            mSubmit.setText("已打卡");
                            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                            mSubmit.setEnabled(true);
                            lianxi_btn.setText("查看报告");
                        } else {
                            //这里其实是做题了 按钮的显示处理
                            mSubmit.setText("打卡");
                            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg1);
                            lianxi_btn.setText("开始练习");
                            mSubmit.setEnabled(true);

                            // 有连续打卡天数且今天还没有记录打卡时显示提示
                            if (ExamApplication.mContinuesDays > 0) {
                                // The stored value is a yyyy-MM-dd string written by onEventMain
                                // after a check-in. It defaults to "" when nothing is stored yet,
                                // so a first visit shows the hint.
                                String date = MySharedPreferences.getMySharedPreferences(DaKaYingActivity.this)
                                        .getValue("daka_first_check_in", "");//打卡的时间
                                Date d = new Date();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String currentDate = sdf.format(d);
                                // The stored day differs from today, so the hint shows; a check-in
                                // recorded today hides it.
                                if (!date.equals(currentDate)) {
                                    isDakaInfoVisible = true;
                                    daka_info.setVisibility(View.VISIBLE);
                                } else {
                                    isDakaInfoVisible = false;
                                    daka_info.setVisibility(View.GONE);
                                }
                            } else {
                                isDakaInfoVisible = false;
                                daka_info.setVisibility(View.GONE);
                            }
                        }
                        break;
                    }
            }
        }
    };


    /**
     * Both flags are written by worker runnables or main-thread handlers and read by the scroll
     * listener; together they decide whether a scroll loads another page.
     */
    private boolean isLastPage = false;
    private boolean isLoadingLog = false;


    /**
     * Runs on a worker thread. It loads the circle's current theme and posts to mThemeHandler,
     * which then sets the state of the submit and practice buttons.
     */
    class GetCheckInTheme implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInTheme, "" + mCircleID);
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                if (jsb.optInt("S") == 1) {
                    // This sets the theme id that the click handlers, the share path and
                    // onEventMain use.
                    mThemeId = jsb.optInt("Id");
                    mSubTitle = jsb.optString("SubTitle");
                    ThemeTitle = jsb.optString("ThemeTitle");
                    Cover = jsb.optString("Cover");
                    TotalQuestionNum = jsb.optInt("TotalQuestionNum");
                    IsLast = jsb.optBoolean("IsLast");

                    mThemeHandler.sendEmptyMessage(SUCESS);
                } else {
                    mThemeHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mThemeHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Pages start at 1. mLogHandler adds one after each successful reply.
     */
    private int pageCount = 1;

    private LinearLayout yaoqing_L;
    private LinearLayout shoucang_layout;
    private LinearLayout shezhi_layout;
    private LinearLayout daka_more;
    private RelativeLayout rank_layout;

    /**
     * Unregisters from EventBus and drops queued messages and delayed runnables from the four
     * handlers, so late replies do not update views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mThemeHandler != null) {
            mThemeHandler.removeCallbacksAndMessages(null);
        }

        if (mLogHandler != null) {
            mLogHandler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mAddSignCardHandler != null) {
            mAddSignCardHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg event) {
        // Type 1 reports a finished paper, and type 3 closes this screen.
        switch (event.getType()) {
            case 1:// 做完卷子通知
                if (event.getMessgae() == 1) {
                    // 个人通知行为
                } else if (event.getMessgae() == 2) {// 打卡成功
                    // Only a success for the theme shown here changes the buttons; events for
                    // other themes are ignored.
                    if (mThemeId == event.getMessage2()) {
                        mIsCheckIn = true;
                        IsCheckIn = true;
                        mSubmit.setText("已打卡");
                        mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                        lianxi_btn.setText("查看报告");

                        //记录今天已打卡
                        Date d = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String currentDate = sdf.format(d);
                        // Stores today as yyyy-MM-dd. mThemeHandler compares it to hide the hint
                        // on later visits the same day.
                        MySharedPreferences.getMySharedPreferences(DaKaYingActivity.this)
                                .setValue("daka_first_check_in", currentDate);

                        // The sign card is requested only while the hint is showing. Clearing the
                        // flag first means a repeated event cannot request a second card. The
                        // request uses num 1, so its reply is SUCESS3 and shows no dialog.
                        if (isDakaInfoVisible) {
                            isDakaInfoVisible = false;
                            daka_info.setVisibility(View.GONE);
                            Utils.executeTask(new AddSignCard(1));
                            isDaka = true;
                        }
                    }
                }
                break;
            // Type 3 closes this screen.
            case 3:
                finish();
                break;
        }
    }


    //发送动态给好友
    private void inviteWxFriend(Bitmap mCoverBitmap) {
        // Shares an invite to a WeChat chat as a mini-program card. The card's path carries the
        // user, circle, theme and subject values from ExamApplication, and its thumbnail is the
        // bitmap passed in.
        MobclickAgent.onEvent(this, "daka_app_share");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.exam-app.example";
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";

        // Only the two listed subjectParentId values change the area fields. For any other parent,
        // UserAreaId stays 0 and InstitutionAreaId stays "0".
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        // The query string is built by plain concatenation, with each value appended as it is.
        String path = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";

        path = path + "&from=" + ExamApplication.getAccountInfo().userId;
        path = path + "&CircleId=" + mCircleID;
        path = path + "&themeId=" + mThemeId;
        path = path + "&ThemeTitle=" + ThemeTitle;
        path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
        path = path + "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path = path + "&SubjectId=" + ExamApplication.getSubjectID();
        path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
        path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();
        path = path + "&UserAreaId=" + UserAreaId;
        path = path + "&InstitutionAreaId=" + shiyedanwei;

        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        int day_n;
        // The title always shows at least one day. A daka_Number of 0 or less becomes 1, while 5
        // shows 5.
        if (ExamApplication.daka_Number > 0) {
            day_n = ExamApplication.daka_Number;
        } else {
            day_n = 1;
        }
        msg.title = ExamApplication.subjectParentName + "我已坚持打卡"+day_n+"天，随时随地学习刷题";
        // The thumbnail is the scaled bitmap from the invite dialog, converted to bytes by
        // ShareUtils.
        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false);

        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        // WXSceneSession sends the card to a single chat.
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;

        mIWXApi.sendReq(wxReq);
    }



    /**
     * Only a RESULT_OK answer to request 1638 from the settings screen is acted on; it closes this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1638:
                    finish();
                    break;
            }
        }
    }

    /**
     * Handles sign-card replies. Only SUCESS has a case, and only AddSignCard(3) sends it.
     */
    Handler mAddSignCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    DaKaFirstAddDialog daKaFirstAddDialog = new DaKaFirstAddDialog(DaKaYingActivity.this);
                    // The grant can answer after the user has left; a destroyed activity can no
                    // longer show a dialog, but the grant's date is still kept.
                    if (!isDestroyed()) daKaFirstAddDialog.show();
                    // Stores today as yyyy-MM-dd under "daka_IsFirstTime" after a successful
                    // first-time grant. This happens even when the dialog could not be shown.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String today = sdf.format(new Date());
                    MySharedPreferences.getMySharedPreferences(DaKaYingActivity.this)
                            .setValue("daka_IsFirstTime", today);
                    break;
            }
        }
    };

    /**
     * Runs on a worker thread. It asks the server to add a sign card, with num as the URL
     * argument, and saves the returned count in ExamApplication.mSignNum.
     */
    class AddSignCard implements Runnable {
        int num = 0;

        AddSignCard(int num) {
            this.num = num;
        }

        @Override
        public void run() {
            String url = getString(R.string.url_AddSignCard, "" + num);
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                if (jsb.optInt("S") == 1) {

                    ExamApplication.mSignNum = jsb.optInt("SignCardCount");
                    // num 3 comes from the first-time branch in initView and leads to the dialog.
                    // num 1 comes from onEventMain and is posted as SUCESS3, which the handler
                    // leaves without action.
                    if (num == 3) {
                        mAddSignCardHandler.sendEmptyMessage(SUCESS);
                    }else {
                        mAddSignCardHandler.sendEmptyMessage(SUCESS3);
                    }
                } else {
                    mAddSignCardHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAddSignCardHandler.sendEmptyMessage(FAILED);
            }
        }
    }
}
