/*
 * Shows one check-in camp, chosen by the "CircleID" intent extra. On a worker thread it loads
 * three things: the camp's details, its current theme and a paged log of members' check-ins. Each
 * task parses JSON into activity fields and then sends SUCESS or FAILED to its own Handler, which
 * updates the views on the main thread. Scrolling the outer ScrollView fades in the header and, at
 * the bottom, requests the next log page. The submit and practice buttons open either the report
 * or the paper screen, depending on mIsCheckIn. EventBus events mark today's theme as checked in,
 * and the invite button shares a WeChat mini-program message.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaLogAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaFirstAddDialog;
import com.solvito.newer.tiku.dialog.DaKaYaoQingDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialogGuoqi;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyScrollView;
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

/**
 * The activity is the click listener for back, invite, collection, settings, "view all" and both
 * practice buttons; onClick tells them apart by view ID.
 */
public class DaKaYingVipActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * This is the list the adapter displays. Only mLogHandler changes it, on the main thread, by
     * appending each page's rows in load order. It is never cleared, so pages accumulate.
     */
    private ArrayList<DaKaCheckInLogInfo> mDakaLogList = new ArrayList<>();
    private MyDialog mMyDialog;
    private MyScrollView scroll_view;//最外层ScrollView
    private FrameLayout back;//返回键
    private TextView title;
    private TextView bottom;
    private ScrollBottomScrollView mScrollView;
    private ImageView icon;//打卡营icon
    private TextView total_num;//累计参加人数
    private TextView today_num;//今日参加人数
    private LinearLayout shezhi_layout;
    private LinearLayout shoucang_layout;
    private LinearLayout yaoqing_L;//邀请icon
    private DaKaLogAdapter mDaKaLogAdapter; //打卡营动态
    private MyListView mDakaLogListView; //打卡营动态
    private LinearLayout daka_more;//查看全部打卡
    private TextView mSubmit;//立即打卡
    private IWXAPI mIWXApi;
    /**
     * These message codes are shared by all four Handlers. Only AddSignCard sends SUCESS3, for
     * grants whose number is not 3.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCESS3 = 3;
    /**
     * Stays -1 when the extra is missing. It is put into every request URL and passed to each
     * child screen.
     */
    private int mCircleID = -1;
    /**
     * Stays -1 until GetCheckInTheme succeeds. Until then the submit button is disabled and
     * onEventMain only matches events whose second message is -1.
     */
    private int mThemeId = -1;
    private boolean mShowPrice;
    /**
     * Starts from the "isCheckIn" extra and is set true by onEventMain. It decides whether the
     * practice buttons open the report or the paper screen.
     */
    private boolean mIsCheckIn;
    private String mSubTitle = "";
    private ImageView lianxi_bg;
    private TextView day_title;
    private TextView xiaoti_num;
    private RelativeLayout rank_layout;
    private TextView header_title;
    private int TotalQuestionNum = 0;
    /**
     * When true, initView asks for a sign card with AddSignCard(3), whose success shows the
     * first-grant dialog.
     */
    private boolean IsFirstTime = false;
    private ImageView headerbg;
    private RelativeLayout daka_tu;
    private View daka_tu1;
    private TextView daka_info;
    /**
     * True only while mThemeHandler is showing daka_info. onEventMain consumes it once to request
     * AddSignCard(1).
     */
    private boolean isDakaInfoVisible = false;
    private CircleImageView head_icon_1;
    private CircleImageView head_icon_2;
    private CircleImageView head_icon_3;
    /**
     * Set by onEventMain when a card is requested after check-in, then cleared in onResume so the
     * reward toast shows on one resume only.
     */
    private boolean isDaka = false;
    private TextView yaoqing_qipao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("刷刷学打卡营");
        setContentView(R.layout.new_activity_daka_ying_vip);
        //注册订阅者，把DaKaYingVipActivity注册成为一个订阅者
        EventBus.getDefault().register(this);
        StatusBarUtil.setTransparent(this);
        // The extras are read before initView because it uses them: mShowPrice goes to the
        // adapter, IsFirstTime triggers the grant, and mCircleID goes into the three request URLs.
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
        mIsCheckIn = getIntent().getBooleanExtra("isCheckIn", false);
        IsFirstTime = getIntent().getBooleanExtra("IsFirstTime", false);

        // 通过app_id和signature构建IWXAPI对象
        String APP_ID = VersionConfig.getShareIds()[2];
        // The WeChat API object is built before initView, so mIWXApi is already set when the
        // invite dialog's callback reaches inviteWxFriend.
        mIWXApi = WXAPIFactory.createWXAPI(DaKaYingVipActivity.this, APP_ID, true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the toast is shown, so returning to this screen again does
        // not repeat the message.
        if (isDaka) {
            isDaka = false;
            ToastUtils.showToast(this, "今日连续打卡，奖励你1张打卡券", 1000);
        }
    }

    /**
     * Counts scroll callbacks that arrive while the view sits at the bottom, and is reset to 0
     * when it leaves. Only the first one loads a page. For example, three callbacks at the bottom
     * give counts 1, 2, 3 and a single request.
     */
    private int calCount;

    /**
     * Binds the views and listeners, shows the loading dialog and starts the three downloads. Only
     * the circle-detail result dismisses that dialog.
     */
    private void initView() {
        mMyDialog = new MyDialog(DaKaYingVipActivity.this, R.style.dialog, true);
        bottom = (TextView) findViewById(R.id.bottom);
        scroll_view = findViewById(R.id.scroll_view);
        headerbg = findViewById(R.id.headerbg);
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        header_title = findViewById(R.id.header_title);
        rank_layout = findViewById(R.id.rank_layout);
        // CircleName and CircleUserCount are filled by GetCheckInCircleDetail. If the user taps
        // before it succeeds, the rank screen receives null and 0.
        rank_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DaKaYingVipActivity.this,DaKaRankActivity.class);
                intent.putExtra("CircleID",mCircleID);
                intent.putExtra("CircleName",CircleName);
                intent.putExtra("CircleUserCount",CircleUserCount);
                startActivity(intent);
            }
        });

        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fade distance is 162.73dp converted to pixels. On a density of 3 that is
                // about 488px.
                int panelHeight = Utils.dip2px(DaKaYingVipActivity.this, 162.73f);// 标题栏渐变的滚动距离

                if (scrollY <= 0) {//未滚动，透明状态
                    headerbg.setAlpha(0f);
                    header_title.setAlpha(0f);
                } else if (scrollY > 0 && scrollY <= panelHeight) {//滚动中，渐变状态
                    // Alpha grows linearly with scroll. With panelHeight 488, a scrollY of 244
                    // gives 0.5 for both the header background and its title.
                    float alptha = scrollY * 1.0f / panelHeight;
                    headerbg.setAlpha(alptha);
                    header_title.setAlpha(alptha);
                } else {//超过渐变距离
                    headerbg.setAlpha(1f);
                    header_title.setAlpha(1f);
                }

                // 滚动到底部时加载下一页
                View view = (View) scroll_view.getChildAt(0);
                // The bottom is detected by exact equality: viewport height plus scroll offset
                // must equal the height of the scroll view's only child.
                if (scroll_view.getHeight() + scroll_view.getScrollY() == view.getHeight()) {
                    calCount++;
                    if (calCount == 1) {
                        // isLastPage is set by GetCheckInLog once a page comes back empty. From
                        // then on the bottom only flashes "no more content" for 1000ms.
                        if (isLastPage) {
                            bottom.setText("无更多内容");
                            bottom.setVisibility(View.VISIBLE);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bottom.setVisibility(View.GONE);
                                }
                            }, 1000);
                        } else if (!isLoadingLog) {
                            // isLoadingLog is set before the task starts and is cleared by
                            // mLogHandler on either result, so one page is requested at a time.
                            bottom.setText("加载中...");
                            bottom.setVisibility(View.VISIBLE);
                            isLoadingLog = true;
                            Utils.executeTask(new GetCheckInLog());
                        }
                    }
                } else {
                    calCount = 0;
                }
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
        daka_tu1 = (View) findViewById(R.id.daka_tu1);
        daka_tu = (RelativeLayout) findViewById(R.id.daka_tu);
        lianxi_bg = (ImageView) findViewById(R.id.lianxi_bg);
        day_title = (TextView) findViewById(R.id.day_title);
        xiaoti_num = (TextView) findViewById(R.id.xiaoti_num);
        lianxi_btn = (TextView) findViewById(R.id.lianxi_btn);
        yaoqing_qipao = findViewById(R.id.yaoqing_qipao);

        // The invite bubble animation starts as soon as the view is bound.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.qipao_daka);
        yaoqing_qipao.startAnimation(animation);


        yaoqing_L.setOnClickListener(this);
        shoucang_layout.setOnClickListener(this);
        shezhi_layout.setOnClickListener(this);
        daka_more.setOnClickListener(this);
        lianxi_btn.setOnClickListener(this);


        mDakaLogListView = (MyListView) findViewById(R.id.daka_log_list);
        // The adapter is given the same list object that mLogHandler appends to, so
        // notifyDataSetChanged is enough to show new pages. Row clicks do nothing here.
        mDaKaLogAdapter = new DaKaLogAdapter(DaKaYingVipActivity.this, mDakaLogList, mShowPrice, new DaKaLogAdapter.Listener() {
            @Override
            public void click(int postion) {
            }
        });

        mDakaLogListView.setAdapter(mDaKaLogAdapter);

        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        // The button stays disabled until mThemeHandler succeeds with a theme that is not the last
        // one. If the theme request fails, the button stays disabled.
        mSubmit.setEnabled(false);


        daka_info = (TextView) findViewById(R.id.daka_info);

        head_icon_1 = (CircleImageView) findViewById(R.id.head_icon_1);
        head_icon_2 = (CircleImageView) findViewById(R.id.head_icon_2);
        head_icon_3 = (CircleImageView) findViewById(R.id.head_icon_3);

        // On success this grant shows DaKaFirstAddDialog and stores today's date under
        // "daka_IsFirstTime".
        if (IsFirstTime) {
            Utils.executeTask(new AddSignCard(3));
        }

        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetCheckInCircleDetail());
        Utils.executeTask(new GetCheckInTheme());
        // The flag is raised before the first page is requested, so an early scroll to the bottom
        // cannot request page 1 a second time.
        isLoadingLog = true;
        Utils.executeTask(new GetCheckInLog());
    }

    @Override
    public void onClick(View v) {
        // Each case starts another screen or a dialog. Only settings is started for a result,
        // which onActivityResult reads.
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.shoucang_layout: {//收藏题
                Intent shoucnagIntent = new Intent(DaKaYingVipActivity.this, DaKaShouCangActivity.class);
                shoucnagIntent.putExtra("CircleID", mCircleID);
                // mThemeId may still be -1 here if the theme has not loaded.
                shoucnagIntent.putExtra("themeId", mThemeId);
                startActivity(shoucnagIntent);
                break;
            }
            case R.id.submit:
            case R.id.lianxi_btn:
                // Both practice buttons pass through this privilege check with the value 8.
                // Without the privilege, VipInfoDialogGuoqi opens with the same value instead of a
                // practice screen.
                if (VipUtils.hasPrivilege(8)) {

                    // If today is already checked in, the report for mThemeId opens. Otherwise the
                    // paper screen opens with the fixed extras isShowHeadToast 3 and useCard 100.
                    if (mIsCheckIn) {

                        Intent intent1 = new Intent(DaKaYingVipActivity.this, DaKaReportActivity.class);
                        intent1.putExtra("themeId", mThemeId);

                        intent1.putExtra("CircleID", mCircleID);
                        startActivity(intent1);

                    } else {

                        Intent paperIntent = new Intent(DaKaYingVipActivity.this, DaKaPaperActivity.class);
                        paperIntent.putExtra("themeId", mThemeId);
                        paperIntent.putExtra("CircleID", mCircleID);
                        paperIntent.putExtra("isShowHeadToast", 3);
                        paperIntent.putExtra("useCard", 100);
                        startActivity(paperIntent);

                    }
                } else {
                    VipInfoDialogGuoqi dialog = new VipInfoDialogGuoqi(DaKaYingVipActivity.this, 8);
                    dialog.show();
                }
                break;
            case R.id.daka_more: {//查看全部打卡
                Intent allCardIntent = new Intent(DaKaYingVipActivity.this, DaKaAllCardActivity.class);
                allCardIntent.putExtra("CircleID", mCircleID);
                allCardIntent.putExtra("themeId", mThemeId);
                startActivity(allCardIntent);
                break;
            }
            case R.id.yaoqing_L: {//邀请
                DaKaYaoQingDialog yaoQingDialog = new DaKaYaoQingDialog(DaKaYingVipActivity.this, new DaKaYaoQingDialog.Listener() {
                    @Override
                    public void submit() {
                        // The share thumbnail is the bundled drawable scaled by Utils.small1 with
                        // factor 0.4, and is then handed to inviteWxFriend.
                        Bitmap btm = Utils.small1(((BitmapDrawable) getResources().getDrawable(R.drawable.daka_share_img_icon)).getBitmap(), 0.4);
                        inviteWxFriend(btm);

                    }
                });
                yaoQingDialog.show();
                break;
            }
            case R.id.shezhi_layout: {//设置
                Intent settingIntent = new Intent(DaKaYingVipActivity.this, DakaSettingActivity.class);
                settingIntent.putExtra("CircleID", mCircleID);
                settingIntent.putExtra("IsCheckIn", mIsCheckIn);
                // Request code 1638 is the one onActivityResult matches, so a RESULT_OK from
                // settings closes this screen too.
                startActivityForResult(settingIntent, 1638);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在你需要去反注册的地方，把DaKaYingVipActivity反注册
        EventBus.getDefault().unregister(this);

        // Pending messages are dropped so that worker threads finishing after destroy do not reach
        // views of a closed screen; the posts already queued still run, and a later send is still
        // handled, so mAddSignCardHandler shows its dialog only while the activity lives.
        if (mThemeHandler != null) mThemeHandler.removeCallbacksAndMessages(null);
        if (mLogHandler != null) mLogHandler.removeCallbacksAndMessages(null);
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mAddSignCardHandler != null) mAddSignCardHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 在主线程接收 DaKaEventBusMsg 事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg event) {
        // Type 1 with message 2 marks a check-in, type 3 closes the screen, and message 1 and
        // other types change nothing.
        int type = event.getType();
        if (type == 1) {

            if (event.getMessgae() == 1) {


            } else if (event.getMessgae() == 2) {


                // Only events for the theme currently shown count. Before the theme loads mThemeId
                // is -1, so ordinary theme IDs do not match.
                if (mThemeId == event.getMessage2()) {
                    mIsCheckIn = true;

                    // The detail field IsCheckIn is set alongside mIsCheckIn. Otherwise only
                    // GetCheckInCircleDetail writes it.
                    IsCheckIn = true;
                    mSubmit.setText("已打卡");
                    mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                    mSubmit.setTextColor(Color.parseColor("#FFFFFF"));
                    lianxi_btn.setText("查看报告");

                    //今日是否第一次打卡
                    Date d = new Date();
                    // The date is formatted as yyyy-MM-dd in the device's default time zone.
                    // mThemeHandler compares the stored value with the same format to decide
                    // whether daka_info is shown.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDate = sdf.format(d);

                    MySharedPreferences.getMySharedPreferences(this).setValue("daka_first_check_in", currentDate);


                    // A card is requested only if the daka_info prompt was visible. The flag is
                    // cleared first, so a second matching event does not request another card.
                    if (isDakaInfoVisible) {
                        isDakaInfoVisible = false;
                        daka_info.setVisibility(View.GONE);
                        Utils.executeTask(new AddSignCard(1));
                        isDaka = true;
                    }
                }


            }

        } else if (type == 3) {
            finish();
        }
    }

    private TextView lianxi_btn;

    private void inviteWxFriend(Bitmap mCoverBitmap) {
        MobclickAgent.onEvent(DaKaYingVipActivity.this, "daka_app_share");//统计app内分享点击量

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.practice-site.example";// 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
        int UserAreaId = 0;
        String shiyedanwei = "0";
        // The area fields depend on subjectParentId. With 432 the province ID is sent with
        // institution "0"; with 715 the area is 0 and the institution ID comes from
        // getShiYeDWAreID. Any other value keeps 0 and "0".
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        String path = "/packageClock/pages/clockThemeList/clockThemeList" +
                "?IsShare=1";//小程序路径

        path = path + "&CircleId=" + mCircleID;
        path = path + "&themeId=" + mThemeId;
        // The values are appended as they are. If the theme has not loaded, ThemeTitle is null and
        // string concatenation writes the text "null".
        path = path + "&ThemeTitle=" + ThemeTitle;
        path = path + "&from=" + ExamApplication.getAccountInfo().userId;


        path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
        path = path + "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();

        path = path + "&SubjectId=" + ExamApplication.getSubjectID();
        path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
        path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();

        path = path + "&UserAreaId=" + UserAreaId;
        path = path + "&InstitutionAreaId=" + shiyedanwei;


        miniProgramObj.path = path;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        // The day count falls back to 1 when daka_Number is 0 or negative. For example, 5 gives a
        // title saying five days of check-ins.
        int day_n;
        if (ExamApplication.daka_Number > 0)
            day_n = ExamApplication.daka_Number;
        else
            day_n = 1;


        msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + day_n + "天，随时随地学习刷题";//小程序消息title

        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false);// 小程序消息封面图片，小于128k


        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;// 目前支持会话
        // The request is handed to the WeChat SDK. Its return value is not checked here.
        mIWXApi.sendReq(wxReq);
    }


    /**
     * These fields are written by the worker tasks before they send SUCESS, and are read by the
     * Handlers on the main thread after that message.
     */
    private boolean IsJoin;
    private boolean IsCheckIn;
    private String CirclePicture;
    private int CircleId;
    private int ShareRewardId;
    private String Cover;
    private int CircleUserCount;
    private int TodayCheckInCount;
    private String Introduction;
    private boolean IsLast;
    private String CircleName;
    private String CoverPicture;
    private boolean ShowShareRewardIcon;
    private boolean HasWechatGroup;
    private boolean IsRecommend;
    private int QualityType;
    private String headIcon1;
    private String headIcon2;
    private String headIcon3;
    private int HeadMasterId;
    private String ThemeTitle;

    /**
     * The Handler is built during construction on the main thread, so it runs on the main looper
     * and can touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS://打卡营详情加载成功
                    // The loading dialog from initView is dismissed on both success and failure,
                    // so it closes whichever way the detail request ends.
                    mMyDialog.dismiss();

                    RequestOptions options = new RequestOptions().centerCrop();
                    // Glide applies this rounded-corner transform, with a 4.8dp radius converted
                    // to pixels, to the cover icon.
                    RequestOptions options1 = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaYingVipActivity.this, 4.8f)));

                    // Glide is started with the application context, so the load is not bound to
                    // this activity's lifecycle.
                    Glide.with(ExamApplication.getInstance())
                            .load(CoverPicture)
                            .apply(options1)
                            .into(icon);


                    title.setText(CircleName);
                    header_title.setText(CircleName);
                    total_num.setText(CircleUserCount + "");
                    today_num.setText(TodayCheckInCount + "");

                    // headIcon2 and headIcon3 stay null when Users has fewer than two or three
                    // entries.
                    ExamApplication.imageLoader.displayImage(headIcon1, head_icon_1, Utils.optionshead1);
                    ExamApplication.imageLoader.displayImage(headIcon2, head_icon_2, Utils.optionshead1);
                    ExamApplication.imageLoader.displayImage(headIcon3, head_icon_3, Utils.optionshead1);
                    break;
                case FAILED://打卡营详情加载失败
                    mMyDialog.dismiss();
                    break;
            }

        }
    };
    /**
     * The next page to request starts at 1 and rises after each successful page. The first load
     * asks for 1, and the next scroll to the bottom asks for 2.
     */
    private int pageCount = 1;
    private boolean isLastPage = false;
    private boolean isLoadingLog = false;
    Handler mLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    isLoadingLog = false;
                    // msg.obj is the newLogs list built by GetCheckInLog. It is appended here on
                    // the main thread, where the adapter reads it.
                    mDakaLogList.addAll((ArrayList<DaKaCheckInLogInfo>) msg.obj);
                    mDakaLogListView.setVisibility(View.VISIBLE);
                    mDaKaLogAdapter.notifyDataSetChanged();
                    // pageCount also rises after an empty page. By then isLastPage is already set,
                    // so no further request uses it.
                    pageCount++;
                    // The bottom label is showing only for loads started by scrolling, which set
                    // it to "loading". The first load from initView leaves it hidden.
                    if (bottom.isShown()) {
                        bottom.setText("加载完成");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottom.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                    break;
                case FAILED:
                    isLoadingLog = false;
                    // A failed page hides the whole list, including pages already loaded.
                    // isLoadingLog is cleared, so the next scroll to the bottom tries the same
                    // pageCount again.
                    mDakaLogListView.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * Only SUCESS is handled. A FAILED message leaves the theme views empty and the submit button
     * disabled.
     */
    Handler mThemeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // 获取  RequestOptions 实例
                    RequestOptions options = new RequestOptions().centerCrop();
                    // The theme cover uses a 6.7dp corner radius converted to pixels.
                    RequestOptions options1 = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaYingVipActivity.this, 6.7f)));
                    Glide.with(ExamApplication.getInstance())
                            .load(Cover)
                            .apply(options1)
                            .into(lianxi_bg);

                    day_title.setText(ThemeTitle);
                    xiaoti_num.setText(TotalQuestionNum + "道");
                    // IsLast disables submit with a waiting message and shows daka_tu1 instead of
                    // daka_tu. The practice button still works.
                    if (IsLast) {
                        mSubmit.setText("打卡营更新中，耐心等待哦～");
                        mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                        mSubmit.setEnabled(false);
                        daka_tu.setVisibility(View.GONE);
                        daka_tu1.setVisibility(View.VISIBLE);
                    } else {
                        daka_tu.setVisibility(View.VISIBLE);
                        daka_tu1.setVisibility(View.GONE);
                        if (mIsCheckIn) {
                            mSubmit.setText("已打卡");
                            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                            mSubmit.setTextColor(Color.parseColor("#FFFFFF"));
                            mSubmit.setEnabled(true);

                            lianxi_btn.setText("查看报告");


                        } else {

                            mSubmit.setText("打卡");
                            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg2);
                            mSubmit.setTextColor(Color.parseColor("#333333"));
                            mSubmit.setEnabled(true);
                            lianxi_btn.setText("开始练习");


                            // The reward prompt needs a positive mContinuesDays and no check-in
                            // stored for today. If yesterday's date is stored, it differs from
                            // today and the prompt shows. Once onEventMain stores today, the next
                            // theme load hides it.
                            if (ExamApplication.mContinuesDays > 0) {
                                String date = MySharedPreferences.getMySharedPreferences(DaKaYingVipActivity.this).getValue("daka_first_check_in", "");
                                Date d = new Date();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                String currentDate = sdf.format(d);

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
                    }

                    break;
            }
        }
    };

    /**
     * 打卡条件免费领取打卡卡
     */
    class AddSignCard implements Runnable {
        /**
         * num is put into the request URL. initView sends 3 and onEventMain sends 1. A successful
         * 3 yields SUCESS, and any other number yields SUCESS3.
         */
        int num = 0;

        AddSignCard(int num) {
            this.num = num;
        }

        /**
         * Runs on a worker thread through Utils.executeTask, so mSignNum is updated off the main
         * thread.
         */
        public void run() {
            String url = getString(R.string.url_AddSignCard, "" + num);
            try {

                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                // optInt gives 0 when "S" is missing, so a reply without it counts as a failure.
                if (jsb.optInt("S") == 1) {//领取成功

                    ExamApplication.mSignNum = jsb.optInt("SignCardCount");

                    if (num == 3) {

                        mAddSignCardHandler.sendEmptyMessage(SUCESS);

                    } else {

                        mAddSignCardHandler.sendEmptyMessage(SUCESS3);
                    }

                } else {//领取失败
                    mAddSignCardHandler.sendEmptyMessage(FAILED);

                }


            } catch (Exception e) {
                // Network, parse and null errors all end as FAILED, which the Handler ignores.
                e.printStackTrace();
                mAddSignCardHandler.sendEmptyMessage(FAILED);

            }
        }
    }

    /**
     * Shows the first-grant dialog only for SUCESS. SUCESS3 and FAILED cause no visible change.
     */
    Handler mAddSignCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS://领取打卡卡成功
                    // The grant can answer after the user has left; a destroyed activity can no
                    // longer show a dialog, but the grant's date is still kept.
                    if (!isDestroyed()) new DaKaFirstAddDialog(DaKaYingVipActivity.this).show();

                    //记录领取打卡卡的日期
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    String today = sdf.format(new Date());
                    // The grant date is kept under its own key, separate from the
                    // "daka_first_check_in" date written by onEventMain.
                    MySharedPreferences.getMySharedPreferences(DaKaYingVipActivity.this).setValue("daka_IsFirstTime", today);

                    break;
                case SUCESS3://打卡获取了券
                    break;
                case FAILED://领取打卡卡失败
                    break;
            }

        }
    };


    /**
     * Loads the current theme for mCircleID. It fills mThemeId and the theme fields before sending
     * SUCESS to mThemeHandler.
     */
    class GetCheckInTheme implements Runnable {

        public void run() {
            String url = getString(R.string.url_GetCheckInTheme, "" + mCircleID);
            try {

                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();

                JSONObject jsb = new JSONObject(str);
                if (jsb.optInt("S") == 1) {
                    // This ID is then used by the click targets, by the event match in onEventMain
                    // and by the share path.
                    mThemeId = jsb.optInt("Id");
                    mSubTitle = jsb.optString("SubTitle");
                    ThemeTitle = jsb.optString("ThemeTitle");
                    Cover = jsb.optString("Cover");
                    TotalQuestionNum = jsb.optInt("TotalQuestionNum");
                    // optBoolean gives false when "IsLast" is missing, which leaves the practice
                    // flow enabled.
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
     * 分页获取打卡动态
     */
    class GetCheckInLog implements Runnable {

        public void run() {
            // pageCount is read here on the worker thread and is raised only in mLogHandler after
            // a successful load; isLoadingLog keeps a second request from starting before then.
            String url = getString(R.string.url_GetCheckInLog, mCircleID + "", 0 + "", pageCount + "");
            try {

                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                if (jsb.optInt("S") == 1) {
                    // optJSONArray returns null when "CheckInLog" is missing. The length call then
                    // throws, which is caught below as FAILED.
                    JSONArray jsonArray = jsb.optJSONArray("CheckInLog");
                    ArrayList<DaKaCheckInLogInfo> newLogs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        DaKaCheckInLogInfo info = new DaKaCheckInLogInfo();
                        info.Id = j.optInt("Id");
                        info.UserId = j.optInt("UserId");

                        info.User = new DaKaCheckInLogUserInfo();
                        // optJSONObject gives null when "User" is missing, and the
                        // NullPointerException that follows is caught below and reported as
                        // FAILED, dropping the whole page.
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

                        // Message is parsed as JSON only when it contains the text
                        // "PracticeSeconds". Otherwise PracticeSeconds, TotalQuestionNum and
                        // RightRate keep their defaults.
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
                        // Rows are gathered here; mLogHandler appends them to the list the adapter
                        // holds on the main thread and tells the adapter.
                        newLogs.add(info);
                    }


                    // An empty page still sends SUCESS with an empty list, so mLogHandler clears
                    // isLoadingLog. Only this flag stops further paging.
                    if (jsonArray.length() == 0) {
                        isLastPage = true;
                    }

                    // obtainMessage puts the new rows in obj, so they move to the main thread with
                    // the message.
                    mLogHandler.obtainMessage(SUCESS, newLogs).sendToTarget();
                } else {
                    mLogHandler.sendEmptyMessage(FAILED);
                }


            } catch (Exception e) {
                e.printStackTrace();
                mLogHandler.sendEmptyMessage(FAILED);
            }
        }
    }


    /**
     * Loads the camp details for mCircleID into the detail fields and reports to mHandler, whose
     * handling also closes the loading dialog.
     */
    class GetCheckInCircleDetail implements Runnable {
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
                    // If "Users" is missing, the loop below throws on the null array and the
                    // request is reported as FAILED.
                    JSONArray jsonArray = jsb.optJSONArray("Users");
                    // The three avatars are reset before the loop, so only the first three entries
                    // fill them. With two users, headIcon3 stays null.
                    headIcon1 = null;
                    headIcon2 = null;
                    headIcon3 = null;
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

                    // SUCESS is sent only after every field has been assigned, so mHandler sees
                    // the complete set.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for request 1638 from settings closes this screen. Other codes and
        // results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1638://设置
                    finish();
                    break;
            }

        }

    }
}
