/*
 * Shows the signed-in user's study plan in one of three layouts chosen by PlanState: a join prompt
 * (0), today's per-subject tasks (1) or a final result summary (2). GetUserPlanRunnable and
 * GetUserCheckScoreInfoRunnable run on worker threads, write fields of the activity, and hand
 * results back to the UI thread through handlers or runOnUiThread. A successful plan load renders
 * the page and then chains SuperDistributeRunnable, GetPaperAdConfig and showAd, which picks one
 * promotion from the "top1", "top2" or "top3" tiers. Once-per-day dismissal dates for those tiers
 * are kept in shared preferences. A RESULT_OK return for request 273 or 546 reloads everything,
 * and after today's tasks are done the share dialog, calendar reminder and promotion are ordered
 * through the isShowAD and fromBack flags.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.FuWuDialog2;
import com.solvito.newer.tiku.tools.StudyPlanShareDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.info.SubjectDateInfo;
import com.solvito.tiku.info.SubjectPlan;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity state is split between worker-thread fetches and main-thread handlers. Fields written
 * by the runnables are read only after a message or a runOnUiThread post reaches the main looper.
 */
public class StudyPlanActivity extends BaseActivity {

    private static final int FAILED = 2;
    private static final int SUCCESS = 1;
    /**
     * These codes go to mSuperHandler, while SUCCESS and FAILED go to mHandler. Equal values such
     * as SUCCESS and Super_Success therefore never collide, because each handler only receives its
     * own senders' messages.
     */
    private static final int Super_Success = 1;
    private static final int Super_Failed = 2;
    private static final int Super_Success1 = 3;
    private static final int Super_Failed1 = 4;
    private static final int Super_Success2 = 5;
    private static final int Super_Failed2 = 6;
    private static final int Super_Success3 = 7;


    /**
     * Views bound by ButterKnife from their resource ids in new_activity_study_plan.
     */
    @InjectView(R.id.header_icon)
    ImageView mHeaderIcon;
    @InjectView(R.id.today_rank_img)
    ImageView today_rank_img;
    @InjectView(R.id.today_rank)
    TextView today_rank;
    @InjectView(R.id.total_people)
    TextView total_people;
    @InjectView(R.id.today_people)
    TextView today_people;
    @InjectView(R.id.study_day)
    TextView study_day;
    @InjectView(R.id.continuity_study_day)
    TextView continuity_study_day;
    /**
     * The service banner views are looked up by hand in initView rather than injected. They must
     * be assigned before initFuWuLayout and the scroll listener use them.
     */
    LinearLayout mFuwuLyaout;
    ImageView mfuwuClose;
    private ImageView fuwu_icon;
    @InjectView(R.id.result_name)
    TextView mResultName;
    @InjectView(R.id.StartDays)
    TextView mStartDays;
    @InjectView(R.id.StudyDays)
    TextView mStudyDays;
    @InjectView(R.id.TotalExerciseNum_RightRate)
    TextView mTotalExerciseNumRightRate;
    @InjectView(R.id.BadgePic)
    ImageView mBadgePic;
    @InjectView(R.id.result)
    TextView mResult;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.count_dowm1)
    TextView mCountDown1;
    @InjectView(R.id.count_dowm2)
    TextView mCountDown2;
    @InjectView(R.id.count_dowm3)
    TextView mCountDown3;
    @InjectView(R.id.adview)
    AdView adview;

    /**
     * Plan fields filled by GetUserPlanRunnable on a worker thread. mHandler reads them after
     * SUCCESS arrives. Keys missing from the response leave 0 or an empty string here.
     */
    private int PlanId;
    private String ProvinceName;
    private String BeginDate;
    private String EndDate;
    private String RemindTime;
    private int StudyDays;
    private int PlanState;
    private int TotalExerciseNum;
    private double RightRate;
    private int StartDays;
    private String FamousRemarkPic;
    private String BadgePic;
    private int BeginDateTimeStamp;
    private int EndDateTimeStamp;
    private int ExamLastDays;
    private int TotalDays;

    @InjectView(R.id.scroll_view)
    ScrollView mScrollView;
    @InjectView(R.id.scroll_view_result)
    ScrollView mScrollViewResult;
    @InjectView(R.id.study_start_layout)
    LinearLayout mStudyStartLayout;
    @InjectView(R.id.continuity_layout)
    LinearLayout continuity_layout;
    @InjectView(R.id.rank_layout)
    LinearLayout rank_layout;

    /**
     * The adapter and mSubjectDateInfos share one list object, so refilling that list and calling
     * notifyDataSetChanged is how rows are updated.
     */
    private RecyclerAdapter mAdapter;
    private List<SubjectPlan> mSubjectPlans;
    private List<SubjectDateInfo> mSubjectDateInfos;
    /**
     * Stays null until the rank request succeeds. showSharedialog checks for null before building
     * the dialog.
     */
    private StudyInfo mStudyInfo;

    private MyDialog mMyDialog;
    private boolean ishasTJ = false;
    /**
     * Passed to the settings screen. Stays true unless the SUCCESS handler finds a row with State
     * 1 while PlanState is 1.
     */
    boolean isDone = true;
    /**
     * The "scene" extra defaults to -1 when "form_ad" is present without it. The ReportMeta calls
     * reuse that value whenever isfromAd is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_study_plan);
        setTitle("学习计划");
        if (getIntent().hasExtra("form_ad")) {
            isfromAd = getIntent().getBooleanExtra("form_ad", false);
            scene = getIntent().getIntExtra("scene", -1);

        }
        // sdf must exist before addCalender2 runs from the SUCCESS handler. Creating it here,
        // before initView starts any fetch, keeps that order.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Utils.executeTask(new StatisticRunnable(StudyPlanActivity.this, 0, -1, 7, 22));
        initView();
    }

    /**
     * Set by mFuWuHandler from the follow-status request. While true, the scroll listener leaves
     * the service banner hidden.
     */
    private boolean isDingYue = false;

    private void initView() {
        mFuwuLyaout = (LinearLayout) findViewById(R.id.fuwu_lyaout);
        fuwu_icon = (ImageView) findViewById(R.id.fuwu_icon);
        mFuwuLyaout.setLongClickable(true);
        mfuwuClose = (ImageView) findViewById(R.id.fuwu_close);
        initFuWuLayout();
        mMyDialog = new MyDialog(StudyPlanActivity.this, R.style.dialog);
        // Scrolling the result view toggles the promotion and the service banner, but only after a
        // promotion was shown (isShow) and ExamApplication.AnimeStatus allows it. For example,
        // moving from scrollY 110 to 120 gives +10, which is over 5, so both slide out. Moving
        // back gives -10, so both slide in. Steps of 5 pixels or less change nothing.
        mScrollViewResult.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isShow && ExamApplication.AnimeStatus) {
                    if (scrollY - oldScrollY > 5) {
                        // isHasAd mirrors whether the AdView is currently in. Checking it first
                        // keeps off() and in() from being called twice in a row for the same
                        // state.
                        if (isHasAd) {
                            adview.off();
                            isHasAd = false;
                        }
                        if(!isDingYue&&!isClickFuwu){
                            // isFuWuOutAnimEnd is false while any banner animation runs. A fast
                            // scroll therefore cannot start an opposite animation before the
                            // current one ends.
                            if (mFuwuLyaout.isShown() && isFuWuOutAnimEnd) {
                                isFuWuOutAnimEnd = false;
                                Animation animation = AnimationUtils.loadAnimation(StudyPlanActivity.this, R.anim.ad_anim_out);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The banner is hidden only when the out animation ends,
                                        // so it stays drawn while it slides away.
                                        mFuwuLyaout.setVisibility(View.GONE);
                                        isFuWuOutAnimEnd = true;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                mFuwuLyaout.startAnimation(animation);
                            }
                        }
                    }

                    if (scrollY - oldScrollY < -5) {
                        if (!isHasAd) {
                            adview.in();
                            isHasAd = true;
                        }
                        if(!isDingYue&&!isClickFuwu){
                            if (!mFuwuLyaout.isShown() && isFuWuOutAnimEnd) {
                                isFuWuOutAnimEnd = false;
                                // The view has to be VISIBLE before the in animation starts, or
                                // nothing would be drawn during it.
                                mFuwuLyaout.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(StudyPlanActivity.this, R.anim.ad_anim_in);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isFuWuOutAnimEnd = true;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                mFuwuLyaout.startAnimation(animation);
                            }
                        }
                    }
                }
            }
        });
        // Closing the promotion clears isShow, so later scrolls no longer move the AdView or the
        // banner.
        adview.setOnClose(new AdView.Listener1() {
            @Override
            public void onClose() {
                isShow = false;
            }
        });

        mResultName.setText(ExamApplication.getAccountInfo().nickName);

        //初始化计划科目列表
        mSubjectPlans = new ArrayList<>();
        mSubjectDateInfos = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RecyclerAdapter(mSubjectDateInfos);
        mRecyclerView.setAdapter(mAdapter);
        String headerUrl = ExamApplication.getAccountInfo().picUrl;
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.new_mine_default_photo)
                .error(R.drawable.new_mine_default_photo);
        // If headerUrl is empty or fails to load, the default profile picture is shown instead.
        Glide.with(ExamApplication.getInstance()).load(headerUrl).apply(requestOptions).into(mHeaderIcon);

        // Both requests run independently with no order between them. Code that needs mStudyInfo,
        // such as showSharedialog, tolerates it still being null.
        Utils.executeTask(new GetUserPlanRunnable());
        Utils.executeTask(new GetUserCheckScoreInfoRunnable());
    }

    /**
     * Splits ExamLastDays into one to three digit views. For example, 7 shows "7" alone; 45 shows
     * "4" and "5"; 237 shows "2", "3" and "7". A value of 1000 or more puts its leading digits
     * together in the first view, so 1234 shows "12", "3" and "4". A negative value falls into the
     * first branch and is shown whole.
     */
    private void setCountDown() {
        if (ExamLastDays < 10) {
            mCountDown1.setText("" + ExamLastDays);
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.GONE);
            mCountDown3.setVisibility(View.GONE);
        } else if (ExamLastDays < 100) {
            int n1 = ExamLastDays / 10;
            int n2 = ExamLastDays % 10;
            mCountDown1.setText("" + n1);
            mCountDown2.setText("" + n2);
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.VISIBLE);
            mCountDown3.setVisibility(View.GONE);
        } else {
            int n1 = ExamLastDays / 100;
            int n = ExamLastDays % 100;
            int n2 = n / 10;
            int n3 = n % 10;
            mCountDown1.setText("" + n1);
            mCountDown2.setText("" + n2);
            mCountDown3.setText("" + n3);
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.VISIBLE);
            mCountDown3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the settings screen in edit mode (Type 1) for the current PlanId. It uses
     * startActivity, so returning from it does not trigger onActivityResult here.
     */
    @OnClick(R.id.btn_alter)
    void gotoSetting() {
        MobclickAgent.onEvent(this, "plan_modify_goals");
        Intent intent = new Intent(this, StudyPlanSettingActivity.class);
        intent.putExtra("isDone", isDone);
        intent.putExtra("Type", 1);
        intent.putExtra("planId", PlanId);
        startActivity(intent);
    }

    /**
     * Index 0 and index 1 are the two tabs of the rank screen that these three click targets open.
     */
    @OnClick(R.id.rank_layout)
    void gotoRank() {
        MobclickAgent.onEvent(this, "plan_endurance_list");
        Intent intent = new Intent(this, StudyPlanRankActivity.class);
        intent.putExtra("PlanId", PlanId);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    @OnClick(R.id.next)
    void startPlan() {
        // The navigation runs inside the listener passed to TouristManager.onClick, so whether it
        // happens is decided there. Request code 273 makes onActivityResult reload the plan on a
        // RESULT_OK return.
        TouristManager.onClick(StudyPlanActivity.this, 3, 0, new TouristManager.ClickListener() {
            @Override
            public void onClick() {
                MobclickAgent.onEvent(StudyPlanActivity.this, "join_plan_click");
                Intent intent = new Intent(StudyPlanActivity.this, StudyPlanSettingActivity.class);
                if (isfromAd) {
                    ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(scene), 6, 2);
                }
                intent.putExtra("Type", 0);
                startActivityForResult(intent, 273);
            }
        });
    }

    /**
     * Same flow as startPlan for a finished plan, without the TouristManager step or the analytics
     * event.
     */
    @OnClick(R.id.btn_restart)
    void restartPlan() {
        Intent intent = new Intent(this, StudyPlanSettingActivity.class);
        if (isfromAd) {
            ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(scene), 6, 2);
        }
        intent.putExtra("Type", 0);
        startActivityForResult(intent, 273);
    }

    @OnClick(R.id.continuity_layout)
    void goToRank2() {
        Intent intent = new Intent(this, StudyPlanRankActivity.class);
        intent.putExtra("PlanId", PlanId);
        intent.putExtra("index", 1);
        startActivity(intent);
    }

    /**
     * The target view is given by a numeric id rather than an R constant. The behaviour is
     * identical to goToRank2.
     */
    @OnClick(2131757534)
    void goToRank3() {
        Intent intent = new Intent(this, StudyPlanRankActivity.class);
        intent.putExtra("PlanId", PlanId);
        intent.putExtra("index", 1);
        startActivity(intent);
    }

    /**
     * Only RESULT_OK returns are acted on. Both request codes reload the plan and rank data and
     * post a PlanEventBusMsg for other subscribers. Request 546 also sets isBack, so the next
     * SUCCESS message can open the share dialog and set the calendar reminder when all of today's
     * rows are done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 273) {
                Utils.executeTask(new GetUserPlanRunnable());
                Utils.executeTask(new GetUserCheckScoreInfoRunnable());
                EventBus.getDefault().post(new PlanEventBusMsg(1, 1));
            } else if (requestCode == 546) {
                isBack = true;
                Utils.executeTask(new GetUserPlanRunnable());
                Utils.executeTask(new GetUserCheckScoreInfoRunnable());
                EventBus.getDefault().post(new PlanEventBusMsg(2, 1));
            }
        }

    }

    /**
     * Builds the same title string as addCalender2, so the delete refers to the event that method
     * adds for this subject.
     */
    private void removeCalendar() {

        CalendarReminderUtils.deleteCalendarEvent(this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "今日学习任务提醒");
    }

    /**
     * Runs only when the "ischecked"+PlanId preference is true and both the stored end date and
     * the remind time for this PlanId are non-empty. It removes the previous reminder and adds one
     * for tomorrow at the stored time, unless that moment is at or after the start of the end
     * date. For example, an end date three days away gets a reminder; an end date of tomorrow gets
     * none.
     */
    private void addCalender2() {
        boolean riliCheck = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue("ischecked" + PlanId, false);
        if (riliCheck) {
            String share_endDate = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue("endDate" + PlanId, "");
            String share_endTime = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue("RemindTime" + PlanId, "");
            if (!TextUtils.isEmpty(share_endDate) && !TextUtils.isEmpty(share_endTime)) {
                removeCalendar();
                String util = "";
                long reminderTime = 0;
                try {
                    Date endDate = sdf.parse(share_endDate);
                    long end = endDate.getTime();
                    // util holds the end date in this compact form. It is passed as the last
                    // argument of addCalendarEvent.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");


                    util = sdf2.format(end);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // 24 * 3600 * 1000 is 86,400,000 ms, one day ahead. Formatting with sdf keeps
                    // only the date, and the stored "HH:mm" time is appended to it.
                    String StrDate = sdf.format(new Date().getTime() + 24 * 3600 * 1000);
                    reminderTime = simpleDateFormat.parse(StrDate + " " + share_endTime).getTime();


                    // Returning here skips the add, but the old event has already been removed
                    // above.
                    if (reminderTime >= end) {
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                CalendarReminderUtils.addCalendarEvent(StudyPlanActivity.this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "今日学习任务提醒"
                        , "嗨，你制定的今日学习计划开始啦~现在打开示例app，离过考更近一步！", reminderTime, 0, util);
            }
        }
    }


    /**
     * The first back press after StudyDays reaches 3 stores the "isShowPriDialog"+PlanId flag and
     * returns RESULT_OK to the caller. For example, with StudyDays 3 and the flag unset, the flag
     * is stored and RESULT_OK is set. After the next load, isShowPriDialog reads true and back
     * only finishes.
     */
    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");

        if (StudyDays >= 3 && !isShowPriDialog) {
            MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("isShowPriDialog" + PlanId, true);
            setResult(RESULT_OK);
        }
        finish();
        // The transition is overridden after finish so the screen slides out to the right.
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * Mirrors onBackPressed for the back control in the title bar, including the one-time flag and
     * RESULT_OK.
     */
    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");

        if (StudyDays >= 3 && !isShowPriDialog) {
            MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("isShowPriDialog" + PlanId, true);
            setResult(RESULT_OK);
        }
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    private boolean isShowPriDialog = false;


    private boolean isHasAd = false;

    /**
     * Runs only when PlanState is 1 and isShowAD is armed, and it clears isShowAD so it runs once
     * until a share-dialog path re-arms it. A promotion is considered only when no row has State
     * 1; an empty list also counts as finished. If top1 is usable it wins; otherwise top2 is
     * tried, and otherwise top3.
     */
    private void showAd() {

        if (!(PlanState == 1 && isShowAD)) {
            return;
        }

        isShowAD = false;

        MobclickAgent.onEvent(StudyPlanActivity.this, "block_data_total_pv");
        boolean isFinish = true;
        for (int j = 0; j < mSubjectDateInfos.size(); j++) {
            if (mSubjectDateInfos.get(j).State == 1) {
                isFinish = false;
            }
        }

        int totalCount = 0;
        int rightCount = 0;
        double r = 0;
        // r is the percentage of right answers over all of today's rows. For example, 18 right out
        // of 24 gives 75.0. With no questions at all, r stays 0.
        for (int j = 0; j < mSubjectDateInfos.size(); j++) {
            SubjectDateInfo info = mSubjectDateInfos.get(j);
            totalCount += info.TotalNum;
            rightCount += info.RightNum;
        }
        if (totalCount != 0) {
            r = rightCount * 100.0 / totalCount;
        }
        // The stored value is a "yyyy-MM-dd" date. It matches only on the day the promotion was
        // closed or clicked, so the once-per-day block lifts by itself the next day.
        boolean isAddWX = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getbooleanValue("6ad_isAddWeixin" + ExamApplication.subjectParentId, false);
        String date = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getValue("6ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        boolean isCloseOrClick = false;
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(d);
        if (date.equals(currentDate)) {
            isCloseOrClick = true;
        }
        final boolean finalIsFinish = isFinish;
        final double finalR = r;
        final int finalTotalCount = totalCount;
        if (finalIsFinish) {
            // top1 needs three things: the user has not been marked as having added the contact,
            // it was not dismissed today, and its list is non-empty.
            if (!isAddWX && !isCloseOrClick && hashMap.containsKey("top1") && ((ArrayList) hashMap.get("top1")).size() > 0) {
                isShow = true;
                isHasAd = true;
                MobclickAgent.onEvent(StudyPlanActivity.this, "block_plan_source_pv");
                // The threshold comes from the paper ad config. Before that config loads, it is 0,
                // so r < 0 never holds and the second variant is used. For example, r 60 with
                // threshold 70 picks this branch and master id 18.
                if (finalR < mPaperAdConfig.QuestionShowPercentage) {
                    adview.setAd(6, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), finalR, new AdView.Listener() {
                        @Override
                        public void addWeixin() {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable(18));
                        }
                    }, false);
                    ReportMeta.getInstence().execute(StudyPlanActivity.this, 6, 2, 1);
                } else {
                    adview.setAd(6, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), finalR, new AdView.Listener() {
                        @Override
                        public void addWeixin() {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable(29));
                        }
                    }, true);
                    ReportMeta.getInstence().execute(StudyPlanActivity.this, 10, 2, 1);
                }
            } else if (hashMap.containsKey("top2") && ((ArrayList) hashMap.get("top2")).size() > 0) {
                // A top2 entry of ConfigType 4 is replaced by top3 for users whose VipPrivilege
                // reports a subject config. Every other top2 entry goes to top2.
                if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 4) {
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                        top3(finalTotalCount);
                    } else {
                        top2(finalTotalCount);
                    }
                } else {
                    top2(finalTotalCount);
                }
            } else {
                top3(finalTotalCount);
            }
        }
    }

    /**
     * Callers reach this only after checking that "top2" exists and is non-empty. If the entry was
     * dismissed today, the choice falls to top3 instead.
     */
    private void top2(int totalCount) {
        boolean isCloseOrClick;
        String date = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getValue("6ad_isClose_or_click_top2" + ExamApplication.subjectParentId, "");
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(d);
        isCloseOrClick = false;
        if (date.equals(currentDate)) {
            isCloseOrClick = true;
        }
        if (!isCloseOrClick) {
            // A ConfigType 11 entry is shown only when ExamApplication.hasTongGuanBtn is set.
            // Otherwise nothing is shown and top3 is not tried.
            if ((((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType != 11 || ExamApplication.hasTongGuanBtn)) {
                isShow = true;
                isHasAd = true;
                MobclickAgent.onEvent(StudyPlanActivity.this, "block_plan_pay_pv");
                Utils.executeTask(new StatisticRunnable(StudyPlanActivity.this, StatisticRunnable.setData(((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType), -1, 1, 22));

                adview.setAd(6, ((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType, (Ad2Info) ((ArrayList) hashMap.get("top2")).get(0), totalCount, null);
            }
        } else {
            top3(totalCount);
        }
    }

    /**
     * Checks for "top3" itself, because showAd and top2 call it without checking. Nothing is shown
     * when the tier is absent or was dismissed today under its own preference key.
     */
    private void top3(int totalCount) {
        boolean isCloseOrClick;
        if (hashMap.containsKey("top3") && ((ArrayList) hashMap.get("top3")).size() > 0) {
            String date = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getValue("6ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, "");
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);
            isCloseOrClick = false;
            if (date.equals(currentDate)) {
                isCloseOrClick = true;
            }
            if (!isCloseOrClick) {
                isShow = true;
                isHasAd = true;
                MobclickAgent.onEvent(StudyPlanActivity.this, "block_plan_daka_pv");
                ReportMeta.getInstence().execute(StudyPlanActivity.this, 6, 2, 3);
                adview.setAd(6, ((Ad2Info) ((ArrayList) hashMap.get("top3")).get(0)).ConfigType, (Ad2Info) ((ArrayList) hashMap.get("top3")).get(0), totalCount, null);
            }

        }
    }

    /**
     * Becomes true once any tier is shown and false when the AdView reports a close. It gates the
     * scroll listener.
     */
    private boolean isShow = false;

    private MyLoadingDialog mMyLoadingDialog;

    /**
     * Shows a loading dialog for 1500 ms before opening the external app, then dismisses it. The
     * sence value is kept for the statistics calls in openWeixin.
     */
    private void callback(int sence) {
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        final int finalSence = sence;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                openWeixin(finalSence);
                mMyLoadingDialog.dismiss();
            }

        }, 1500);
    }


    /**
     * Registers the WeChat API with Keys.APP_ID and compares the supported API level the installed
     * app reports with a fixed minimum. Below it, only a toast is shown; otherwise the app's
     * launcher activity is started in a new task.
     */
    private void openWeixin(int sence) {
        WeChatStatisticsUtils.getInstence().execute(StudyPlanActivity.this, sence, 2);
        ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(sence), 4, 1);
        boolean isPaySupported;
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        if (api.getWXAppSupportAPI() >= 0x22000001)
            isPaySupported = true;
        else
            isPaySupported = false;

        if (!isPaySupported) {
            MyToast.show(StudyPlanActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            // The launch time is stored in ExamApplication.studyTime so onResume can measure how
            // long the user stayed away.
            ExamApplication.studyTime = System.currentTimeMillis();
            MobclickAgent.onEvent(StudyPlanActivity.this, "V4_open_wexin");
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }

    }

    /**
     * Returning more than 10 seconds after opening the external app marks the contact as added for
     * this subject. showAd then skips top1. For example, coming back after 12000 ms stores the
     * flag, while after 4000 ms it only clears studyTime. The follow status is rechecked on every
     * resume.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (ExamApplication.studyTime != 0) {
            if (System.currentTimeMillis() - ExamApplication.studyTime > 10000) {
                ExamApplication.studyTime = 0;
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("6ad_isAddWeixin" + ExamApplication.subjectParentId, true);
            } else {
                ExamApplication.studyTime = 0;
            }
        }

        Utils.executeTask(new FuWuIsFollowRunnable());

    }

    /**
     * Replaced by SuperDistributeRunnable on a worker thread. Each key, such as "top1", maps to an
     * ArrayList whose first element is the Ad2Info used. It is null until the first successful
     * fetch.
     */
    HashMap<String, Object> hashMap;

    /**
     * A response with S equal to 1 stores the background and QR values and sends message 1. Any
     * other status, or an exception, sends 2.
     */
    class GetStudyPlanShare implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetStudyPlanShare);
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    BG = jsonObject.optString("BG");
                    QR = jsonObject.optString("QR");
                    StudyPlanShareHandler.sendEmptyMessage(1);
                } else {
                    StudyPlanShareHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                StudyPlanShareHandler.sendEmptyMessage(2);
            }
        }
    }

    private String BG;
    private String QR;


    /**
     * Message 1 shows the share button in the title bar. If fromBack was set by the SUCCESS
     * handler, it also opens the dialog once with the day count plus one. Clearing fromBack first
     * means a second response only rebinds the button.
     */
    Handler StudyPlanShareHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getbtn_right().setDrawRight(R.attr.new_share_icon);
                    getbtn_right().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(StudyPlanActivity.this, "plan_share");
                            showSharedialog(false);
                        }
                    });
                    getbtn_right().setVisibility(View.VISIBLE);
                    if (fromBack) {
                        fromBack = false;
                        showSharedialog(true);
                    }
                    break;
                // On failure, the pending auto-open is dropped, so fromBack cannot fire on a later
                // success.
                case 2:
                    fromBack = false;
                    getbtn_right().setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * isBack marks a return from request 546. isShowAD lets showAd run. fromBack asks the share
     * handler to open the dialog automatically. isFuWuOutAnimEnd is true when no banner animation
     * is running.
     */
    private boolean isBack = false;
    private boolean isShowAD = true;
    private boolean fromBack = false;
    private boolean isFuWuOutAnimEnd = true;

    /**
     * True once the banner's close button was tapped today, whether in this session or one saved
     * earlier. It keeps the banner hidden.
     */
    private boolean isClickFuwu = false;

    private void showSharedialog(boolean flag) {
        // When shown right after finishing today's tasks, the day count is TotalDays + 1, because
        // the server figure fetched earlier may not include today yet. Nothing is shown until
        // mStudyInfo is loaded by GetUserCheckScoreInfoRunnable.
        if (mStudyInfo == null) {
            // When showAd was held back for the share dialog (isShowAD false), it is re-armed and
            // run here, so the promotion is not lost when the dialog cannot be built.
            if (!isShowAD) {
                isShowAD = true;
                showAd();
            }
            return;
        }
        String day = "" + mStudyInfo.TotalDays;
        if (flag) {
            day = "" + (mStudyInfo.TotalDays + 1);
        }
        Dialog dialog = new StudyPlanShareDialog(this, BG, QR, day);

        // Snapshots the activity's decor view, blurs it with Utils.blur and uses it as the dialog
        // background. destroyDrawingCache before buildDrawingCache forces a fresh capture rather
        // than reusing an older cache.
        Window window = dialog.getWindow();
        Bitmap blurBg = null;
        if (window != null) {
            View activityView = StudyPlanActivity.this.getWindow().getDecorView();
            activityView.setDrawingCacheEnabled(true);
            activityView.destroyDrawingCache();
            activityView.buildDrawingCache();
            Bitmap bmp = activityView.getDrawingCache();
            blurBg = Utils.blur(this, bmp);
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBg));
            bmp.recycle();
        }
        final Bitmap finalBlurBg = blurBg;
        // On dismiss, the blurred bitmap is recycled and, if the promotion was held back for this
        // dialog, showAd runs now.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalBlurBg != null && !finalBlurBg.isRecycled()) {
                    finalBlurBg.recycle();
                }
                if (!isShowAD) {
                    isShowAD = true;
                    showAd();
                }
            }
        });
        dialog.show();
    }

    /**
     * Date-only "yyyy-MM-dd" formatter used by addCalender2. The other methods build their own
     * local formatter.
     */
    private SimpleDateFormat sdf;

    /**
     * MsgCode 1 sends message 1, which hides the banner. Any other code sends 2. An exception also
     * sends 1, so a failed check hides the banner the same way as a followed account.
     */
    private class FuWuIsFollowRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject result = new JSONObject(content);
                if (result.optInt("MsgCode") == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Restores today's close state from the "isClickFuwu_study_plan" preference, wires the close
     * and open clicks, and starts the icon animation. The cast fails with ClassCastException if
     * the icon's drawable is not an AnimationDrawable.
     */
    private void initFuWuLayout() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String data = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getValue("isClickFuwu_study_plan" + ExamApplication.subjectParentId, "");
        final String currentDate = sdf.format(new Date());
        if (!TextUtils.isEmpty(data) && currentDate.equals(data)) {
            isClickFuwu = true;
        }

        mfuwuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickFuwu = true;
                // Storing today's date keeps the banner hidden for the rest of the day, and this
                // check in the next session reads it.
                MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).setValue("isClickFuwu_study_plan" + ExamApplication.subjectParentId, currentDate);
                mFuwuLyaout.setVisibility(View.GONE);
            }
        });
        mFuwuLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FuWuDialog2(StudyPlanActivity.this, 6).show();
            }
        });
        AnimationDrawable drawable = (AnimationDrawable) fuwu_icon.getDrawable();
        drawable.start();
    }

    /**
     * Message 1 records the followed state and hides the banner. Message 2 shows it, unless it was
     * closed today.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isDingYue = true;
                    mFuwuLyaout.setVisibility(View.GONE);
                    break;
                case 2:
                    isDingYue = false;
                    if (!isClickFuwu) {
                        mFuwuLyaout.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(StudyPlanActivity.this, "attention_enter_plan_pv");
                    }
                    break;
            }
        }
    };
    private boolean isfromAd;
    private int scene;


    /**
     * SUCCESS renders the loaded plan. GetUserPlanRunnable queued its runOnUiThread refill of the
     * row list on the main looper before sending this message, so the rows read here are already
     * the new ones.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    isShowPriDialog = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue("isShowPriDialog" + PlanId, false);
                    setCountDown();
                    mStartDays.setText("计划开启第" + StartDays + "天 已坚持");
                    mStudyDays.setText("" + StudyDays);
                    // RightRate is a fraction truncated to a whole percent. For example, 0.876
                    // becomes 87%.
                    mTotalExerciseNumRightRate.setText("已刷" + TotalExerciseNum + "道题，正确率" + (int) (RightRate * 100) + "%");
                    Glide.with(ExamApplication.getInstance()).load(BadgePic).into(mBadgePic);
                    String strSubject = "";
                    // Joins the names of rows with State 2 using "、" and then removes the trailing
                    // separator. For example, "A、B、" becomes "A、B".
                    for (int i = 0; i < mSubjectDateInfos.size(); i++) {
                        if (mSubjectDateInfos.get(i).State == 2) {
                            strSubject += mSubjectDateInfos.get(i).SubjectName + "、";
                        }
                    }
                    if (!TextUtils.isEmpty(strSubject)) {
                        strSubject = strSubject.substring(0, strSubject.length() - 1);
                    }
                    mResult.setText(Html.fromHtml("在过去的" + "<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + TotalDays + "天" + "</font>内，你一共完成了" + "<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + StudyDays + "天" + "</font>的自学任务；完成" + strSubject + "科目的" + "<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + TotalExerciseNum + "道题" + "</font>；最终正确率" + "<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + (int) (RightRate * 100) + "%" + "</font>"));

                    if (PlanState == 0) {
                        MobclickAgent.onEvent(StudyPlanActivity.this, "join_plan_exposure");
                        mStudyStartLayout.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                        mScrollViewResult.setVisibility(View.GONE);
                        getbtn_right().setVisibility(View.GONE);
                    } else if (PlanState == 1) {
                        MobclickAgent.onEvent(StudyPlanActivity.this, "plan_task_exposure");
                        mStudyStartLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                        mScrollViewResult.setVisibility(View.GONE);
                        isDone = true;
                        for (int i = 0; i < mSubjectDateInfos.size(); i++) {
                            if (mSubjectDateInfos.get(i).State == 1) {
                                isDone = false;
                            }
                        }

                        // After a return from request 546 with all of today's rows finished, the
                        // share dialog is set to open automatically. The promotion is held back
                        // until that dialog closes, and the calendar reminder is refreshed.
                        if (isBack && (mSubjectDateInfos != null && mSubjectDateInfos.size() > 0)) {
                            isBack = false;
                            if (isDone) {
                                fromBack = true;
                                isShowAD = false;
                                Utils.executeTask(new GetStudyPlanShare());
                                addCalender2();
                            }

                        }
                        Utils.executeTask(new GetStudyPlanShare());

                    } else if (PlanState == 2) {
                        mStudyStartLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.GONE);
                        mScrollViewResult.setVisibility(View.VISIBLE);
                        getbtn_right().setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Each successful plan load restarts the promotion chain for source 6, which
                    // ends in showAd.
                    Utils.executeTask(new SuperDistributeRunnable(StudyPlanActivity.this, 6));
                    break;
                case FAILED:
                    getbtn_right().setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * Drives the promotion chain and the contact dialogs. Super_Success fetches the paper ad
     * config. Super_Success1 reports which variant applies and calls showAd. Super_Success2 and
     * Super_Success3 come from HeadMasterRunnable for master ids 18 and 29. Super_Failed2 falls
     * back to a QR code dialog.
     */
    Handler mSuperHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success:
                    Utils.executeTask(new GetPaperAdConfig());
                    break;
                case Super_Failed:
                    break;
                case Super_Success1:


                    // Recomputes the same right-answer percentage as showAd so the exposure report
                    // matches the variant showAd will choose.
                    int totalCount = 0;
                    int rightCount = 0;
                    double r = 0;
                    for (int j = 0; j < mSubjectDateInfos.size(); j++) {
                        SubjectDateInfo info = mSubjectDateInfos.get(j);
                        totalCount += info.TotalNum;
                        rightCount += info.RightNum;
                    }
                    if (totalCount != 0) {
                        r = rightCount * 100.0 / totalCount;
                    }

                    if (r < mPaperAdConfig.QuestionShowPercentage) {
                        ReportMeta.getInstence().execute(StudyPlanActivity.this, 6, 1, 0);
                    } else {
                        ReportMeta.getInstence().execute(StudyPlanActivity.this, 10, 1, 0);
                    }
                    showAd();

                case Super_Failed1:
                    break;
                case Super_Success2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // Copies the contact's weChat id to the clipboard and shows the add dialog
                    // using the first top1 entry's ToastTitle and ToastButton. The 27 path below
                    // uses the "2" variants of those texts.
                    WeChatStatisticsUtils.getInstence().execute(StudyPlanActivity.this, 21, 1);
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
                    cm.setText(mHeadMasterInfo.weChat);
                    new AddWeiXinReportDialog(StudyPlanActivity.this, mHeadMasterInfo, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton, 21, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback(21);
                        }
                    });
                    break;
                case Super_Failed2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(StudyPlanActivity.this).show();
                    break;
                case Super_Success3:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(StudyPlanActivity.this, 27, 1);
                    ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
                    cm2.setText(mHeadMasterInfo.weChat);
                    new AddWeiXinReportDialog(StudyPlanActivity.this, mHeadMasterInfo, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle2, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton2, 27, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback(27);
                        }
                    });
                    break;

            }
        }
    };


    /**
     * Fetches the distribution config for the given source. On success it replaces hashMap before
     * sending Super_Success; any exception sends Super_Failed and leaves hashMap as it was.
     */
    public class SuperDistributeRunnable implements Runnable {
        Context mContext;
        int source;

        public SuperDistributeRunnable(Context context, int source) {
            mContext = context;
            this.source = source;
        }

        @Override
        public void run() {
            String url = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, source + "");
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                hashMap = SuperDistributeParse.parse(content);
                mSuperHandler.sendEmptyMessage(Super_Success);

            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(Super_Failed);
            }
        }
    }


    /**
     * Paper ad settings filled by GetPaperAdConfig. Until that request succeeds, numeric fields
     * are 0 and strings are null.
     */
    class PaperAdConfig {
        String QuestionPicUrl;
        int QuestionTimes;
        int QuestionShowPercentage;
        String QuestionTitle;
        String QuestionButton;
        int QuestionStatus;
        String PaperPicUrl;
        int PaperTimes;
        int PaperShowPercentage;
        String PaperTitle;
        String PaperButton;
        int PaperStatus;

    }

    /**
     * An empty instance, so reads of QuestionShowPercentage before the config arrives see 0
     * instead of hitting a null reference.
     */
    PaperAdConfig mPaperAdConfig = new PaperAdConfig();

    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();

    /**
     * A parse counts as valid only if masterName is non-null, not the text "null" and not empty.
     * Master id 18 then sends Super_Success2, 29 sends Super_Success3, and any other id sends
     * Super_Failed2.
     */
    class HeadMasterRunnable implements Runnable {
        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                // Malformed content throws here and goes to the catch, which reports
                // Super_Failed2.
                JSONObject jsonObject = new JSONObject(content);
                if (mHeadMasterInfo != null && !"null".equals(mHeadMasterInfo.masterName) && !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                    if (masterId == 18)
                        mSuperHandler.sendEmptyMessage(Super_Success2);
                    else if (masterId == 29)
                        mSuperHandler.sendEmptyMessage(Super_Success3);
                    else
                        mSuperHandler.sendEmptyMessage(Super_Failed2);
                } else {
                    mSuperHandler.sendEmptyMessage(Super_Failed2);

                }

            } catch (Exception e) {
                e.printStackTrace();
                mSuperHandler.sendEmptyMessage(Super_Failed2);
            }
        }
    }


    /**
     * Requires MsgCode to be present and equal to 1. The whole instance is replaced, so a partial
     * response leaves missing fields at 0 or an empty string instead of keeping earlier values.
     */
    class GetPaperAdConfig implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetPaperAdConfig);
            Log.v("HeadMaster", "url = " + url);
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("MsgCode") && jsonObject.optInt("MsgCode") == 1) {
                    mPaperAdConfig = new PaperAdConfig();
                    mPaperAdConfig.QuestionPicUrl = jsonObject.optString("QuestionPicUrl");
                    mPaperAdConfig.QuestionTimes = jsonObject.optInt("QuestionShowTimes");
                    mPaperAdConfig.QuestionShowPercentage = jsonObject.optInt("QuestionShowPercentage");
                    mPaperAdConfig.QuestionTitle = jsonObject.optString("QuestionTitle");
                    mPaperAdConfig.QuestionButton = jsonObject.optString("QuestionButton");
                    mPaperAdConfig.QuestionStatus = jsonObject.optInt("QuestionStatus");
                    mPaperAdConfig.PaperPicUrl = jsonObject.optString("PaperPicUrl");
                    mPaperAdConfig.PaperTimes = jsonObject.optInt("PaperShowTimes");
                    mPaperAdConfig.PaperShowPercentage = jsonObject.optInt("PaperShowPercentage");
                    mPaperAdConfig.PaperTitle = jsonObject.optString("PaperTitle");
                    mPaperAdConfig.PaperButton = jsonObject.optString("PaperButton");
                    mPaperAdConfig.PaperStatus = jsonObject.optInt("PaperStatus");
                    mSuperHandler.sendEmptyMessage(Super_Success1);
                } else {
                    mSuperHandler.sendEmptyMessage(Super_Failed1);

                }

            } catch (Exception e) {
                e.printStackTrace();
                mSuperHandler.sendEmptyMessage(Super_Failed1);
            }
        }
    }

    /**
     * Loads the rank and join counts. They are copied into ExamApplication statics for other
     * screens and shown in the header views. A non-success status or a missing Data object leaves
     * mStudyInfo unchanged, and the exception is only printed.
     */
    class GetUserCheckScoreInfoRunnable implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_Getrank2);
            HttpDownload download;
            try {

                download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("Data");

                    // mStudyInfo is assigned on the worker thread before the UI update is posted.
                    // showSharedialog can see it as soon as this line runs.
                    mStudyInfo = new StudyInfo();
                    mStudyInfo.TotalJoin = dataObject.optInt("TotalJoin");
                    mStudyInfo.TodayJoin = dataObject.optInt("TodayJoin");
                    mStudyInfo.ContinuesDays = dataObject.optInt("ContinuesDays");
                    mStudyInfo.TotalDays = dataObject.optInt("TotalDays");
                    mStudyInfo.FinishedToday = dataObject.optBoolean("FinishedToday");
                    mStudyInfo.RankNum = dataObject.optInt("RankNum");

                    mStudyInfo.IsJoin = dataObject.optBoolean("IsJoin");
                    mStudyInfo.IsFinished = dataObject.optBoolean("IsFinished");

                    ExamApplication.TotalJoin = mStudyInfo.TotalJoin;//参与总数
                    ExamApplication.TodayJoin = mStudyInfo.TodayJoin;//今日参与
                    ExamApplication.ContinuesDays = mStudyInfo.ContinuesDays;//连续学习
                    ExamApplication.TotalDays = mStudyInfo.TotalDays;//学习天数
                    ExamApplication.FinishedToday = mStudyInfo.FinishedToday;//今日是否完成
                    ExamApplication.RankNum = mStudyInfo.RankNum;//排名
                    ExamApplication.IsJoin = mStudyInfo.IsJoin;//是否加入计划
                    ExamApplication.IsFinished = mStudyInfo.IsFinished;//是否完成计划

                    ExamApplication.UserName = dataObject.optString("UserName");
                    ExamApplication.PicUrl = dataObject.optString("PicUrl");
                    ExamApplication.ProvinceName = dataObject.optString("ProvinceName");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            total_people.setText("" + mStudyInfo.TotalJoin);
                            today_people.setText("" + mStudyInfo.TodayJoin);
                            // The numeric rank is shown only after today's tasks are finished.
                            // Otherwise the placeholder image is shown.
                            if (mStudyInfo.FinishedToday) {
                                today_rank_img.setVisibility(View.GONE);
                                today_rank.setVisibility(View.VISIBLE);
                                today_rank.setText("" + mStudyInfo.RankNum);
                            } else {
                                today_rank_img.setVisibility(View.VISIBLE);
                                today_rank.setVisibility(View.GONE);
                            }
                            study_day.setText(mStudyInfo.TotalDays + "");
                            continuity_study_day.setText(mStudyInfo.ContinuesDays + "");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the plan into fields, refills the row list and reloads mSubjectPlans, then sends
     * SUCCESS. Any other status or any exception sends FAILED, which only hides the title-bar
     * button.
     */
    class GetUserPlanRunnable implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetUserPlan);
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    PlanId = jsonObject.optInt("PlanId");
                    ProvinceName = jsonObject.optString("ProvinceName");
                    BeginDate = jsonObject.optString("BeginDate");
                    EndDate = jsonObject.optString("EndDate");
                    RemindTime = jsonObject.optString("RemindTime");
                    StudyDays = jsonObject.optInt("StudyDays");
                    PlanState = jsonObject.optInt("PlanState");
                    TotalExerciseNum = jsonObject.optInt("TotalExerciseNum");
                    // A missing RightRate gives NaN from optDouble. (int) (NaN * 100) is 0 in
                    // Java, so the page shows 0%.
                    RightRate = jsonObject.optDouble("RightRate");
                    StartDays = jsonObject.optInt("StartDays");
                    FamousRemarkPic = jsonObject.optString("FamousRemarkPic");
                    BadgePic = jsonObject.optString("BadgePic");
                    BeginDateTimeStamp = jsonObject.optInt("BeginDateTimeStamp");
                    EndDateTimeStamp = jsonObject.optInt("EndDateTimeStamp");
                    ExamLastDays = jsonObject.optInt("ExamLastDays");
                    TotalDays = jsonObject.optInt("TotalDays");
                    JSONArray jsonArray = jsonObject.optJSONArray("SubjectDateInfo");
                    if (jsonArray != null) {
                        // The rows are parsed on the worker thread, and the list bound to the
                        // adapter is cleared and refilled on the UI thread. The list is cleared
                        // only when the array is present, so a response without SubjectDateInfo
                        // keeps the previous day's rows.
                        final List<SubjectDateInfo> infos = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SubjectDateInfo subjectDateInfo = new SubjectDateInfo();
                            JSONObject jsb = jsonArray.getJSONObject(i);
                            subjectDateInfo.SubjectPlanDetailId = jsb.optInt("SubjectPlanDetailId");
                            subjectDateInfo.PlanId = jsb.optInt("PlanId");
                            subjectDateInfo.ExerciseDate = jsb.optString("ExerciseDate");
                            subjectDateInfo.SubjectId = jsb.optInt("SubjectId");
                            subjectDateInfo.PaperId = jsb.optInt("PaperId");
                            subjectDateInfo.UserExamPaperId = jsb.optInt("UserExamPaperId");
                            subjectDateInfo.TotalNum = jsb.optInt("TotalNum");
                            subjectDateInfo.RightNum = jsb.optInt("RightNum");
                            subjectDateInfo.CreateTime = jsb.optString("CreateTime");
                            subjectDateInfo.SubjectName = jsb.optString("SubjectName");
                            subjectDateInfo.State = jsb.optInt("State");
                            infos.add(subjectDateInfo);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSubjectDateInfos.clear();
                                mSubjectDateInfos.addAll(infos);
                                mAdapter.notifyDataSetChanged();
                            }
                        });

                        // Stores a reference to the same list, so the UI-thread refill above is
                        // also what ExamApplication.mSubjectDateInfos sees.
                        ExamApplication.mSubjectDateInfos = mSubjectDateInfos;
                    }
                    JSONArray planArray = jsonObject.optJSONArray("SubjectPlans");
                    // mSubjectPlans is cleared and refilled on the worker thread. Only this method
                    // writes it.
                    if (planArray != null) {
                        mSubjectPlans.clear();
                        for (int i = 0; i < planArray.length(); i++) {
                            JSONObject jsb = planArray.getJSONObject(i);
                            SubjectPlan subjectPlan = new SubjectPlan();
                            subjectPlan.SubjectPlanId = jsb.optInt("SubjectPlanId");
                            subjectPlan.PlanId = jsb.optInt("PlanId");
                            subjectPlan.SubjectId = jsb.optInt("SubjectId");
                            subjectPlan.QuestionNum = jsb.optInt("QuestionNum");
                            subjectPlan.CreateTime = jsb.optString("CreateTime");
                            subjectPlan.SubjectName = jsb.optString("SubjectName");

                            mSubjectPlans.add(subjectPlan);
                        }
                    }
                    mHandler.sendEmptyMessage(SUCCESS);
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
     * Renders one row per SubjectDateInfo from the shared list. State 1 means in progress and
     * shows the do-now button; any other state shows the right-answer count and the review button.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private List<SubjectDateInfo> list;

        public RecyclerAdapter(List<SubjectDateInfo> list) {
            this.list = list;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.plan_name.setText(list.get(position).SubjectName);
            holder.plan_total_num.setText(list.get(position).TotalNum + "道");
            if (list.get(position).State == 1) {//进行中
                holder.plan_right_num.setText("--");
                holder.plan_done.setVisibility(View.GONE);
                holder.btn_redone.setVisibility(View.GONE);
                holder.btn_done.setVisibility(View.VISIBLE);
                // The scale animation is set on the do-now button only for in-progress rows, to
                // draw attention to unfinished tasks.
                Animation animation = AnimationUtils.loadAnimation(StudyPlanActivity.this,
                        R.anim.scale_list1);
                holder.btn_done.setAnimation(animation);

            } else {//完成
                holder.plan_right_num.setText(list.get(position).RightNum + "道");
                holder.plan_done.setVisibility(View.VISIBLE);
                holder.btn_redone.setVisibility(View.VISIBLE);
                holder.btn_done.setVisibility(View.GONE);
            }
            holder.btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(StudyPlanActivity.this, "plan_go_complete");
                    // ishasTJ is shared by both buttons, so the ad-source report is sent once per
                    // activity instance, on whichever button is tapped first.
                    if (isfromAd && !ishasTJ) {
                        ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(scene), 6, 2);
                        ishasTJ = true;
                    }
                    // The do-now path passes subject, question count and plan id as int extras,
                    // with ExamType 44.
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", list.get(position).SubjectId);
                    bundle.putInt("StudyPlan_Count", list.get(position).TotalNum);
                    bundle.putInt("StudyPlan_PlanId", list.get(position).PlanId);
                    bundle.putString("DisplayTitle", "今日学习任务");
                    bundle.putInt("ExamType", 44);
                    bundle.putString("ParseMark", "PaperResult");
                    IntentUtil.startDisplayPapersForAcitvity(StudyPlanActivity.this, bundle);
                }
            });
            holder.btn_redone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(StudyPlanActivity.this, "plan_go_review");
                    if (isfromAd && !ishasTJ) {
                        ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(scene), 6, 2);
                        ishasTJ = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("DisplayTitle", "今日学习任务");
                    bundle.putInt("ExamType", 44);
                    // The review path passes the paper ids as strings, unlike the int extras of
                    // the do-now path.
                    bundle.putString("UserExamPaperId", list.get(position).UserExamPaperId + "");
                    bundle.putString("PaperID", list.get(position).PaperId + "");
                    bundle.putString("SubjectID", list.get(position).SubjectId + "");
                    bundle.putBoolean("isbaogao", false);
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putBoolean("AnalysisModle", true);// 跳转到答案解析页面
                    IntentUtil.startDisplayAnalysisActivity(StudyPlanActivity.this, bundle);
                }
            });
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never reuses a
         * holder from one position for another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView plan_name;
            RelativeLayout plan_done;
            TextView plan_total_num;
            TextView plan_right_num;
            TextView btn_redone;//已完成 重做
            TextView btn_done;//进行中 去完成

            public ViewHolder(View itemView) {
                super(itemView);
                plan_name = (TextView) itemView.findViewById(R.id.plan_name);
                plan_done = (RelativeLayout) itemView.findViewById(R.id.plan_done);
                plan_total_num = (TextView) itemView.findViewById(R.id.plan_total_num);
                plan_right_num = (TextView) itemView.findViewById(R.id.plan_right_num);
                btn_redone = (TextView) itemView.findViewById(R.id.btn_redone);
                btn_done = (TextView) itemView.findViewById(R.id.btn_done);
            }
        }
    }

}
