/*
 * Drives the screen for one mock exam contest. onFirstUserVisible starts background jobs for the
 * contest details, the past-contest strip, the ad config and a report ping, and each job posts its
 * outcome to a main-thread Handler that updates the views. After the contest details load,
 * timeRunnable recomputes the sign-up button label once a second from BeginDate and EndDate (epoch
 * seconds) and the static ExamApplication flags, and onClick for that button branches on the label
 * text itself. onCreateView must run before onFirstUserVisible because it creates myDialog, and
 * onActivityCreated must cast the host before refreshSignUpState calls into it.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HisMoKaoAdapter;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.MockSignUpDialog2;
import com.solvito.newer.tiku.dialog.VipGoExamDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.test_activity.MKHistoryActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.DataReportMokaoInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.MoKaoSignUpInfo;
import com.solvito.tiku.info.VipAreaMoKaoInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.ClassCourseListActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.MyLiveInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment hosted by MoKaoMatchActivity. It shares mMoKaoSignUpInfo and the ExamApplication static
 * flags with that activity and with the screens it launches.
 */
@SuppressLint("ValidFragment") public class MoKaoingFragment extends BaseFragment implements View.OnClickListener {
    private static final int Super_Failed = 2;
    private static final int Super_Failed1 = 4;
    private static final int Super_Success = 1;
    private static final int Super_Success1 = 3;
    /**
     * Message codes for mHandler, sent by ExamFightRunable; Failed is also passed as the request
     * code when MKHistoryActivity is started.
     */
    private final int Sucess = 0X111;
    private final int Failed = 0X222;
    private MoKaoMatchActivity mainActity;
    private TextView tv_sign_up;
    private RecyclerView mock_recyclerView;
    private TextView tv_mokao_title;
    private TextView history_more;
    private TextView tv_mokao_time;
    private TextView tv_mokao_number;
    private HisMoKaoAdapter mHisMoKaoAdapter;
    private LinearLayout history_mock_layout;
    private LinearLayout kaike_layout;
    /**
     * The adapter holds this same list instance, so clearing and refilling it changes what the
     * strip shows once notifyDataSetChanged runs; GetHistoryMockRunnable keeps it at five items or
     * fewer.
     */
    private ArrayList<VipAreaMoKaoInfo> mokaoList = new ArrayList<>();
    /**
     * Contest id given to the two-argument constructor; it is used in the contest, rank and
     * history requests, as the paper cache key, and to leave the current contest out of the
     * history strip.
     */
    private int mExamFightID;
    /**
     * Filled in place by ExamFightRunable on a worker thread; BeginDate and EndDate hold epoch
     * seconds, which is why every display path multiplies them by 1000.
     */
    private MoKaoSignUpInfo mMoKaoSignUpInfo = new MoKaoSignUpInfo();
    private RelativeLayout mokao_9_layout;
    private TextView mokao_9_text1;
    private TextView mokao_9_text2;
    private TextView mokao_9_text3;
    private TextView mokao_9_btn1;
    private TextView mokao_9_btn2;
    /**
     * Cleared in onDestroy so a timeRunnable pass that is already running does not post itself
     * again.
     */
    private boolean isRunning = true;
    private LinearLayout people_layout;
    /**
     * Set by mHandlerScore once a report with a published score arrives; while it is false, each
     * one-second tick after the result window opens starts another ExamMineRunable.
     */
    private boolean isHasScore = false;
    private boolean isGuanZhu = false;
    private PermissionsChecker mChecker;
    private MyDialog myDialog;
    /**
     * A value of -1 turns off the paper prefetch in DownloadMoKaoPapers; any other value is stored
     * as the cache state for this contest.
     */
    private int mExamFightPaperID;
    /**
     * Ad config produced by SuperDistributeParse; showAd and mSuperHandler read the list under key
     * "top1" and use its first Ad2Info.
     */
    HashMap<String, Object> hashMap;
    private AdView adview;
    private ScrollView mScrollView;
    private MyLoadingDialog mMyLoadingDialog;
    private MyLoadingDialog mMyLoadingDialog1;
    /**
     * Stays null when the contest response has no CourseModel; every button-2 path except the
     * detail-page fallback checks for null before using it.
     */
    private AllLiveVodInfo mAllLiveVodInfo;
    /**
     * Copied from the application-wide value on every onResume.
     */
    VipPrivilegeRes vipPrivilege;
    boolean hasMokaoFreePrivilege = false;
    /**
     * Passed as the IsMoKaoVip extra when the course detail page is opened.
     */
    boolean HasVipPrivilege = false;

    public MoKaoingFragment() {
    }

    /**
     * Stores the two ids that select which contest is fetched and whether its paper is prefetched;
     * nothing else is set up here.
     */
    public MoKaoingFragment(int examFightID, int ExamFightPaperID) {
        mExamFightID = examFightID;
        mExamFightPaperID = ExamFightPaperID;
    }

    /**
     * Shows the loading state and the "加载中" dialog, then starts the report ping, the ad config
     * fetch, the history fetch and the contest fetch. The dialog is closed later by mHandler on
     * failure or by refreshSignUpState on success.
     */
    @Override public void onFirstUserVisible() {
        showHideLoading(true);
        ReportMeta.getInstence().execute(getActivity(), 3, 1, 0);
        Utils.executeTask(new SuperDistributeRunnable(getActivity(), 3));
        Utils.executeTask(new GetHistoryMockRunnable());
        myDialog.setTextTip("加载中");
        myDialog.show();
        Utils.executeTask(new ExamFightRunable());
    }

    /**
     * Inflates the layout, wires the views, creates myDialog, and starts the background paper
     * prefetch. myDialog has to exist here because onFirstUserVisible shows it.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_mokaoing_fragment, null);
        setContentView(view);
        initView(view);
        myDialog = new MyDialog(getActivity(), R.style.dialog);
        DownloadMoKaoPapers();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host is any other activity; refreshSignUpState and
        // mFuWuHandler call host methods through this field.
        mainActity = (MoKaoMatchActivity) getActivity();
    }

    private void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // Works only while an ad is showing and not closed (isShow) and the global animation
        // switch is on. A downward jump larger than 5 px hides the ad and an upward jump larger
        // than 5 px brings it back. Example: oldScrollY 110 to scrollY 120 gives a delta of 10, so
        // a visible ad goes off; a delta of exactly 5 does nothing.
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isShow && ExamApplication.AnimeStatus) {
                    if (scrollY - oldScrollY > 5 && isAdShow) {
                        adview.off();
                        isAdShow = false;
                    }
                    if (scrollY - oldScrollY < -5) {
                        if (!isAdShow) {
                            adview.in();
                            isAdShow = true;
                        }
                    }
                }
            }
        });
        adview = (AdView) view.findViewById(R.id.adview);
        // After the user closes the ad, isShow stays false, so the scroll listener above stops
        // sliding it in and out.
        adview.setOnClose(new AdView.Listener1() {
            @Override public void onClose() {
                isShow = false;
            }
        });
        mChecker = new PermissionsChecker(getActivity());
        kaike_layout = (LinearLayout) view.findViewById(R.id.kaike_layout);
        tv_sign_up = (TextView) view.findViewById(R.id.tv_sign_up);
        tv_mokao_title = (TextView) view.findViewById(R.id.tv_mokao_title);
        tv_mokao_time = (TextView) view.findViewById(R.id.tv_mokao_time);
        tv_mokao_number = (TextView) view.findViewById(R.id.tv_mokao_number);
        mokao_9_layout = (RelativeLayout) view.findViewById(R.id.moako_9_layout);
        mokao_9_text1 = (TextView) view.findViewById(R.id.mokao_9_text1);
        mokao_9_text2 = (TextView) view.findViewById(R.id.mokao_9_text2);
        mokao_9_text3 = (TextView) view.findViewById(R.id.mokao_9_text3);
        mokao_9_btn1 = (TextView) view.findViewById(R.id.mokao_9_btn1);
        mokao_9_btn2 = (TextView) view.findViewById(R.id.mokao_9_btn2);
        people_layout = (LinearLayout) view.findViewById(R.id.people_layout);
        tv_sign_up.setOnClickListener(this);
        kaike_layout.setOnClickListener(this);
        history_mock_layout = (LinearLayout) view.findViewById(R.id.history_mock_layout);
        history_more = (TextView) view.findViewById(R.id.history_more);
        history_more.setOnClickListener(this);
        mHisMoKaoAdapter = new HisMoKaoAdapter(mokaoList);
        mock_recyclerView = (RecyclerView) view.findViewById(R.id.mock_recyclerView);
        mock_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Item spacing of 14.4 dp, converted to pixels for this device.
        mock_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(getActivity(), 14.4f)));
        mock_recyclerView.setItemAnimator(new DefaultItemAnimator());
        mock_recyclerView.setAdapter(mHisMoKaoAdapter);
        mHisMoKaoAdapter.setOnItemClickListener(new HisMoKaoAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position, View itemView) {
                VipAreaMoKaoInfo info = mokaoList.get(position);
                // The score is an int truncated from the server's double, so a negative value
                // sends the user to the make-up exam, which needs privilege 7, or otherwise to the
                // VIP info dialog. Zero and above open the answer analysis. A missing Score gives
                // NaN, and NaN cast to int is 0, so such an item opens the analysis.
                if (info.Score < 0) {
                    if (VipUtils.hasPrivilege(7)) {
                        // Begin and end dates of 0 are passed with this item's contest and paper
                        // id.
                        new VipGoExamDialog(getActivity()).setBeginDate(0).setEndDate(0).setExamFightId(info.Id).setPaperId(info.PaperId).show();
                    } else {
                        VipInfoDialog dialog = new VipInfoDialog(getActivity(), 7);
                        dialog.show();
                    }
                } else {
                    MobclickAgent.onEvent(getActivity(), "text_parsing");
                    Bundle bundle = new Bundle();
                    // The same ExamType 37, ParseMark and DisplayTitle are used by the score
                    // branch of the sign-up button, so both open the analysis screen the same way.
                    bundle.putInt("ExamType", 37);
                    bundle.putInt("ExamFightId", info.Id);
                    bundle.putString("PaperID", "" + info.PaperId);
                    bundle.putString("SubjectID", "" + ExamApplication.getSubjectID());
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putString("DisplayTitle", "模考大赛");
                    bundle.putBoolean("IsExercise", true);
                    bundle.putBoolean("AnalysisAll", false);
                    IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                }
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        vipPrivilege = ExamApplication.VipPrivilege;
    }

    /**
     * Copies the listed keys with optString and optInt, so a missing key becomes "" or 0 instead
     * of throwing. hasVideo, ShowPractice, QQOrWeChat and HeadMasterId are not read here, so they
     * keep whatever default AllLiveVodInfo gives them when button 2 copies them.
     */
    private AllLiveVodInfo parseJsonAllLiveVod(JSONObject JSONObjectAllLive) {
        AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
        allLiveVodInfo.setBeginCourseDateStr(JSONObjectAllLive.optString("BeginCourseDateStr"));
        allLiveVodInfo.setBuyInfo(JSONObjectAllLive.optString("BuyInfo"));
        allLiveVodInfo.setIsBuy(JSONObjectAllLive.optInt("IsBuy"));
        allLiveVodInfo.setCourseName(JSONObjectAllLive.optString("CourseName"));
        allLiveVodInfo.setCoursePrice(JSONObjectAllLive.optString("CoursePrice"));
        allLiveVodInfo.setCourseQuantityStr(JSONObjectAllLive.optString("CourseQuantityStr"));
        allLiveVodInfo.setEndCourseDateStr(JSONObjectAllLive.optString("EndCourseDateStr"));
        allLiveVodInfo.setEndSaleDateStr(JSONObjectAllLive.optString("EndSaleDateStr"));
        allLiveVodInfo.setSaleInfo(JSONObjectAllLive.optString("SaleInfo"));
        allLiveVodInfo.setWebcastCourseId(JSONObjectAllLive.optString("WebcastCourseId"));
        allLiveVodInfo.setBuyInfoColor(JSONObjectAllLive.optString("BuyInfoColor"));
        allLiveVodInfo.setEndSaleDateStrColor(JSONObjectAllLive.optString("EndSaleDateStrColor"));
        return allLiveVodInfo;
    }

    /**
     * Runs on the main thread after a Sucess message. It fills title, time range and entry count,
     * sets up the VIP course block, attaches the button-9 listeners, and then sets the sign-up
     * label for the current time.
     */
    private void refreshView() {
        tv_mokao_title.setText(mMoKaoSignUpInfo.ExamName);
        // The cast happens before the multiply, so seconds become milliseconds in long arithmetic.
        Date d = new Date((long) mMoKaoSignUpInfo.BeginDate * 1000);
        Date d1 = new Date((long) mMoKaoSignUpInfo.EndDate * 1000);
        // The start shows date, weekday and time, and the end shows only "-HH:mm". A start at
        // 09:00 and an end at 11:00 give text ending in "09:00-11:00"; the end's day is never
        // shown.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM月dd日 (EE) HH:mm");
        java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat("-HH:mm");
        tv_mokao_time.setText(sdf.format(d) + sdf1.format(d1));
        tv_mokao_number.setText("" + mMoKaoSignUpInfo.TotalEntryCount);
        if (mMoKaoSignUpInfo.HasVipCourse == 0) {
            mokao_9_layout.setVisibility(View.GONE);
        } else {
            // VipSale is split on single spaces. "A B C" puts "A" in text1 and "B" in text2 and
            // drops "C". With no space, text1 gets the whole string and text2 keeps its previous
            // text.
            String[] str = mMoKaoSignUpInfo.VipSale.split(" ");
            mokao_9_text1.setText("" + str[0]);
            if (str.length > 1) {
                mokao_9_text2.setText("" + str[1]);
            }
            mokao_9_text3.setText(mMoKaoSignUpInfo.VipLecture);
            mokao_9_layout.setVisibility(View.VISIBLE);
            if (mMoKaoSignUpInfo.FreeGift) {
                mokao_9_btn1.setVisibility(View.VISIBLE);
            } else {
                mokao_9_btn1.setVisibility(View.GONE);
            }
            // Privilege 6 or a bought course (IsBuy 1) shows the watch style; anything else shows
            // the buy style. refresh() repeats these three branches and onClick's button-2 case
            // follows the same order.
            if (VipUtils.hasPrivilege(6)) {
                mokao_9_btn2.setText("立即观看");
                mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
                mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
            } else if (mAllLiveVodInfo != null && mAllLiveVodInfo.getIsBuy() == 1) {
                mokao_9_btn2.setText("立即观看");
                mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
                mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
            } else {
                mokao_9_btn2.setText("立即购买");
                mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn2_bg);
                mokao_9_btn2.setTextColor(Color.parseColor("#FF7E00"));
            }
        }
        // The listeners are attached only here, so taps on these buttons do nothing before the
        // contest data has loaded.
        mokao_9_btn1.setOnClickListener(this);
        mokao_9_btn2.setOnClickListener(this);
        refreshSignUpState();
    }

    /**
     * Chooses the sign-up label from the ExamApplication flags and the clock in whole seconds.
     * Submitted users wait for results until ten minutes after EndDate and then get their score.
     * Registered users see "enter", "registered" or "make-up" depending on the time. Unregistered
     * users see "sign up" before BeginDate, a notice during the exam, and "make-up" after EndDate.
     * onClick matches on these exact strings.
     */
    private void refreshSignUpState() {
        // Reset on every tick; only the registered-and-waiting branch below sets it back to true.
        ExamApplication.isMokaoRegistrationSuccess = false;
        Log.v("timeConutDown", "mMoKaoSignUpInfo.BeginDate :: " + mMoKaoSignUpInfo.BeginDate);
        Log.v("timeConutDown", "System.currentTimeMillis() / 1000 :: " + System.currentTimeMillis() / 1000);
        Log.v("timeConutDown", "timeConutDown :: " + (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000));
        if (ExamApplication.HadSubmitPager) {//答过题
            // Example with EndDate E: at E+599 the difference is under 600, so the waiting label
            // shows and right button 2 is hidden. At E+600 the score path starts and right button
            // 2 is shown.
            if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate >= 10 * 60) {
                // Once mHandlerScore has marked a score as present, ticks only close the dialog
                // instead of fetching the report again.
                if (!isHasScore) {
                    Utils.executeTask(new ExamMineRunable());
                } else {
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                }
                mainActity.setRightBtn2();
            } else {
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                tv_sign_up.setText("考试结束10分钟后出成绩");
                tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                mainActity.hiddenRightBtn2();
            }
        } else {
            if (myDialog != null) {
                myDialog.dismiss();
            }
            if (ExamApplication.HadEntry) {
                // Entering opens ten minutes before BeginDate and stays open until EndDate.
                // Example: BeginDate minus now of 599 gives "进入考场", and 600 falls to the
                // registered branch. Once now reaches EndDate, the make-up branch applies.
                if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 < 10 * 60
                        && System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate < 0) {
                    tv_sign_up.setText("进入考场");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                } else if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 >= 10 * 60) {
                    tv_sign_up.setText("已报名 " + stampToDate(mMoKaoSignUpInfo.BeginDate * 1000) + "开考");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                    ExamApplication.isMokaoRegistrationSuccess = true;
                    String[] ss = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
                    // While the user is registered and waiting, the people and course rows are
                    // hidden.
                    people_layout.setVisibility(View.GONE);
                    kaike_layout.setVisibility(View.GONE);
                } else if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate >= 0) {
                    tv_sign_up.setText("立即补考");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                    // Right button 2 is shown only from ten minutes after EndDate, matching the
                    // submitted path.
                    if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate >= 10 * 60) {
                        mainActity.setRightBtn2();
                    }
                }
            } else {
                // At exactly BeginDate the difference is 0, so the label moves from "报名" to the
                // not-registered notice.
                if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 > 0) {
                    tv_sign_up.setText("报名");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                } else if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 <= 0
                        && System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate < 0) {
                    tv_sign_up.setText("您未报名，考试结束后可参与补考");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                } else if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate >= 0) {
                    tv_sign_up.setText("立即补考");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                    if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate >= 10 * 60) {
                        mainActity.setRightBtn2();
                    }
                }
            }
        }
    }

    /**
     * Removes any pending tick and clears isRunning, so a tick that is already running does not
     * post itself again.
     */
    @Override public void onDestroy() {
        Log.v("Destroy", "Destroy");
        mHandler.removeCallbacks(timeRunnable);
        isRunning = false;
        super.onDestroy();
    }

    /**
     * The sign-up button is handled by its current label text, so every label written by
     * refreshSignUpState, mHandlerScore or the sign-up callback has to match one of these string
     * checks for a tap to do anything.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sign_up:
                // Cleared before every sign-up tap, so none of these branches runs with the flag
                // left from earlier.
                ExamApplication.isMakeupMock = false;
                if (tv_sign_up.getText().toString().equals("进入考场")) {
                    // A backed-up contest id, where -1 means none, is restored into the global
                    // ExamFightID and the backup is then cleared.
                    if (ExamApplication.ExamFightIDMakeUpBK != -1) {
                        ExamApplication.ExamFightID = ExamApplication.ExamFightIDMakeUpBK;
                        ExamApplication.ExamFightIDMakeUpBK = -1;
                    }
                    // Records the join on a worker thread; its response is not used.
                    Utils.executeTask(new JoinCountRecordRunnable(mMoKaoSignUpInfo.ExamFightID));
                    // Once BeginDate has passed, the paper opens directly. Before that, the
                    // countdown screen gets the ids and both timestamps so it can start the paper
                    // itself.
                    if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.BeginDate > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                        bundle.putString("DisplayTitle", "模考大赛");
                        bundle.putInt("PaperId", mMoKaoSignUpInfo.PaperId);
                        bundle.putInt("ExamType", 37);
                        bundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MokaoCountDownActivity.class);
                        intent.putExtra("ExamFightID", mMoKaoSignUpInfo.ExamFightID);
                        intent.putExtra("PaperId", mMoKaoSignUpInfo.PaperId);
                        intent.putExtra("BeginDate", mMoKaoSignUpInfo.BeginDate);
                        intent.putExtra("EndDate", mMoKaoSignUpInfo.EndDate);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                    // The contest screen is closed in both cases, so returning from the exam does
                    // not land back here.
                    getActivity().finish();
                } else if (tv_sign_up.getText().toString().equals("报名")) {
                    // The registration steps run inside TouristManager's callback. The label is
                    // switched to "registered" right away, the server entry is sent, and the paper
                    // prefetch starts again now that the user counts as entered.
                    TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
                        @Override public void onClick() {
                            MobclickAgent.onEvent(getActivity(), "mock-sign-up");
                            tv_sign_up.setText("已报名 " + stampToDate(mMoKaoSignUpInfo.BeginDate * 1000) + "开考");
                            tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                            ExamApplication.isMokaoRegistrationSuccess = true;
                            Utils.executeTask(new ExamFightIdRunnable());
                            DownloadMoKaoPapers();
                        }
                    });
                } else if (tv_sign_up.getText().toString().equals("立即补考")) {
                    // Make-up exams need privilege 7; without it, the VIP info dialog for
                    // privilege 7 is shown.
                    if(VipUtils.hasPrivilege(7)) {
                        new VipGoExamDialog(getActivity()).setBeginDate(0).setEndDate(0).setExamFightId(mMoKaoSignUpInfo.ExamFightID).setPaperId(mMoKaoSignUpInfo.PaperId)
                                .show();
                    } else {
                        VipInfoDialog dialog = new VipInfoDialog(getActivity(), 7);
                        dialog.show();
                    }
                } else if (tv_sign_up.getText().toString().contains("分") && !tv_sign_up.getText().toString().contains("钟")) {
                    MobclickAgent.onEvent(getActivity(), "text_parsing");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ExamType", 37);
                    bundle.putInt("ExamFightId", mMoKaoSignUpInfo.ExamFightID);
                    bundle.putString("PaperID", "" + mMoKaoSignUpInfo.PaperId);
                    bundle.putString("SubjectID", "" + ExamApplication.getSubjectID());
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putString("DisplayTitle", "模考大赛");
                    bundle.putBoolean("IsExercise", true);
                    bundle.putBoolean("AnalysisAll", false);
                    IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                }
                break;
            case R.id.mokao_9_btn1:
                myDialog.setTextTip("加载中");
                myDialog.show();
                // Fetches head master 31 for the course block; the result goes to
                // mHeadMasterHandler.
                Utils.executeTask(new HeadMasterJiexiRunnable(31));
                break;
            case R.id.mokao_9_btn2:
                Intent intent = new Intent();
                if (VipUtils.hasPrivilege(6)) {
                    // With privilege 6 but no course data, the tap ends here without starting
                    // anything.
                    if (mAllLiveVodInfo == null) {
                        break;
                    }
                    intent.setClass(getActivity(), ClassCourseListActivity.class);
                    intent.putExtra("currentTag", 1);
                    MyLiveInfo myLiveInfo = new MyLiveInfo();
                    myLiveInfo.setCourseId(mAllLiveVodInfo.getWebcastCourseId());
                    myLiveInfo.setCurseName(mAllLiveVodInfo.getCourseName());
                    myLiveInfo.setHasVideo(mAllLiveVodInfo.hasVideo);
                    myLiveInfo.setShowPractice(mAllLiveVodInfo.ShowPractice);
                    myLiveInfo.QQOrWeChat = mAllLiveVodInfo.QQOrWeChat;
                    myLiveInfo.HeadMasterId = mAllLiveVodInfo.HeadMasterId;
                    Bundle liveBundle = new Bundle();
                    liveBundle.putSerializable("MyLiveInfo", myLiveInfo);
                    // putExtras copies this bundle into the intent and replaces the earlier
                    // currentTag extra of 1, so the activity receives 0.
                    liveBundle.putInt("currentTag", 0);
                    intent.putExtras(liveBundle);
                } else if (mAllLiveVodInfo != null && mAllLiveVodInfo.getIsBuy() == 1) {
                    intent.setClass(getActivity(), ClassCourseListActivity.class);
                    MyLiveInfo myLiveInfo = new MyLiveInfo();
                    myLiveInfo.setCourseId(mAllLiveVodInfo.getWebcastCourseId());
                    myLiveInfo.setCurseName(mAllLiveVodInfo.getCourseName());
                    myLiveInfo.setHasVideo(mAllLiveVodInfo.hasVideo);
                    myLiveInfo.setShowPractice(mAllLiveVodInfo.ShowPractice);
                    myLiveInfo.QQOrWeChat = mAllLiveVodInfo.QQOrWeChat;
                    myLiveInfo.HeadMasterId = mAllLiveVodInfo.HeadMasterId;
                    Bundle liveBundle = new Bundle();
                    liveBundle.putSerializable("MyLiveInfo", myLiveInfo);
                    liveBundle.putInt("currentTag", 0);
                    intent.putExtras(liveBundle);
                } else {
                    // Fallback course detail page; mAllLiveVodInfo can be null here when the
                    // contest response had no CourseModel.
                    intent.setClass(getActivity(), LiveCourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsMoKaoVip", hasMokaoFreePrivilege);
                    bundle.putSerializable("AllLiveVodInfo", mAllLiveVodInfo);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.history_more:
                MobclickAgent.onEvent(getContext(), "mock_history");
                goMKHistory();
                break;
        }
    }

    /**
     * 跳转
     */
    private void goMKHistory() {
        // Opens the full contest history with this contest's id and the fromMore flag.
        Intent intent = new Intent(getActivity(), MKHistoryActivity.class);
        intent.putExtra("examFightId", mExamFightID);
        intent.putExtra("fromMore", true);
        startActivityForResult(intent, Failed);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

    }

    /**
     * Caches this contest's paper JSON on a worker thread. isAdded is checked before and after the
     * one-second sleep because the fragment may detach in between. Nothing is fetched unless the
     * user has entered and mExamFightPaperID is not -1, and every failure is swallowed with the
     * cache left unchanged.
     */
    private void DownloadMoKaoPapers() {
        Utils.executeTask(new Runnable() {
            @Override public void run() {
                if (MoKaoingFragment.this.isAdded()) {
                    Utils.sleep(1000);
                    if (MoKaoingFragment.this.isAdded()) {

                        // The secure code is appended after the format arguments, at the end of
                        // the URL.
                        final String Md5 = Utils.buildSecureCode("GetArticleList");
                        String url = String.format(getString(R.string.url_past_MoKaoGame), "" + ExamApplication.getSubjectID(),
                                "" + ExamApplication.getAccountInfo().userId, "" + mMoKaoSignUpInfo.PaperId) + Md5;
                        Log.v("DownloadMoKaoPapers", "url = " + url);
                        try {
                            Log.v("DownloadMoKaoPapers",
                                    "PaperId = " + mMoKaoSignUpInfo.PaperId + ",mExamFightPaperID = " + mExamFightPaperID
                                            + ",ExamApplication.HadEntry = " + ExamApplication.HadEntry);
                            if (ExamApplication.HadEntry && mExamFightPaperID != -1) {
                                Log.v("DownloadMoKaoPapers",
                                        "ExamApplication.getMonitorPaperState = " + ExamApplication.getMonitorPaperState("" + mExamFightID));
                                // Downloads when the stored state differs from this paper id or
                                // the cache is empty. Example: stored 5 with paper id 7 downloads;
                                // stored 7 with a non-empty cache skips the download.
                                if (ExamApplication.getMonitorPaperState("" + mExamFightID) != mExamFightPaperID
                                        || ExamApplication.getMokaoPapersCach("" + mExamFightID).equals("")) {
                                    HttpDownload downloader = new HttpDownload(url);
                                    String jsonContent = downloader.getContent();
                                    Log.v("DownloadMoKaoPapers", "jsonContent = " + jsonContent);
                                    // A missing PaperResult throws NullPointerException, which the
                                    // catch below swallows. Only an S of "1" updates both the
                                    // state and the cached JSON.
                                    if ("1".equals(new JSONObject(jsonContent).optJSONObject("PaperResult").optString("S"))) {
                                        ExamApplication.setMonitorPaperState("" + mExamFightID, mExamFightPaperID);
                                        ExamApplication.setMokaoPapersCach("" + mExamFightID, jsonContent);
                                        Log.v("DownloadMoKaoPapers",
                                                "SUCESS = " + ExamApplication.getMokaoPapersCach("" + mExamFightID));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the mini-program page path and sends a launch request through the WeChat open SDK.
     * The area parameters depend on the subject parent: 432 sends the province id with institution
     * "0", 715 sends 0 with the institution area id, and any other parent sends 0 and "0". The
     * token is added only for non-tourist accounts.
     */
    public void baoMingTixing(boolean succSign) {
        // 打开微信小程序的模考详情页
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        // The third entry of the configured share ids is used as the app id for the SDK.
        final String APP_ID = VersionConfig.getShareIds()[2];
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        String path = "packageMock/pages/mockDetail/mockDetail?IsShare=1&currentindex=1";
        if (!ExamApplication.getAccountInfo().isTourist) {
            path += "&Token=" + ExamApplication.Token;
        }
        path += "&examFightId=" + mExamFightID;
        if (succSign) {
            path += "&succSign=1";
        }
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;
        // Appending a boolean adds the literal text "true".
        path += "&isApp=" + true;
        req.path = path;
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Takes milliseconds, so callers multiply second-based dates by 1000; the output has month,
     * day and time in the "MM月dd日 HH:mm" pattern and no year.
     */
    public static String stampToDate(long timestamp) {
        java.text.SimpleDateFormat simpleDateFormat;
        String res;
        simpleDateFormat = new java.text.SimpleDateFormat("MM月dd日 HH:mm");
        Date date = new Date(timestamp);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Rim is in seconds. The reminder is set 300 seconds (five minutes) earlier and converted to
     * milliseconds. Example: a Rim of 1000 gives (1000 - 300) * 1000 = 700000.
     */
    private void addCalendar(long Rim, String name) {
        long reminderTime = (Rim - 300) * 1000;
        CalendarReminderUtils.addCalendarEvent(getActivity(), getString(R.string.app_show_name) + ExamApplication.subjectParentName
                        + "模考大赛提醒：" + name, "Hi，您报名的模考大赛马上开始啦~\n" + "大赛名称：" + name, reminderTime, 0,
                "");
    }

    /**
     * Passes the same title string that addCalendar builds, so the name must match the one used
     * when the event was added.
     */
    private void removeCalendar(String name) {
        CalendarReminderUtils.deleteCalendarEvent(getActivity(),
                getString(R.string.app_show_name) + ExamApplication.subjectParentName + "模考大赛提醒：" + name);
    }

    public void onResult(int resultCode) {
    }

    /**
     * A result code of 0 shows the sign-up dialog, whose gotoBaoMing does nothing, then shows the
     * people row and hides the course row.
     */
    public void onResult1(int resultCode) {
        if (resultCode == 0) {
            new MockSignUpDialog2(getActivity(), mExamFightID, new MockSignUpDialog2.Listener() {
                @Override public void gotoBaoMing() {
                }
            }).show();
            people_layout.setVisibility(View.VISIBLE);
            kaike_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads past contests with -1 as the URL argument, leaves out the contest shown on this
     * screen, and keeps the first five that remain. It reports 1 for a loaded list and 2 for a
     * failure to mHandler1, which shows or hides the strip.
     */
    private class GetHistoryMockRunnable implements Runnable {
        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                try {
                    String url = getString(R.string.url_GetMKHistory, -1);
                    HttpDownload download = new HttpDownload(url);
                    String content = download.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.optInt("S") == 1) {
                        // The list is cleared only after a response with S of 1; after a failure
                        // the old items stay, but the strip is hidden.
                        mokaoList.clear();
                        ArrayList<VipAreaMoKaoInfo> mokaoListTemp = new ArrayList<>();
                        JSONArray MockMakeUpArray = jsonObject.optJSONArray("Data");
                        for (int l = 0; l < MockMakeUpArray.length(); l++) {
                            VipAreaMoKaoInfo info = new VipAreaMoKaoInfo();
                            JSONObject jsb = MockMakeUpArray.getJSONObject(l);
                            info.Id = jsb.optInt("ExamFightID");
                            info.WebcastCourseId = jsb.optInt("WebcastCourseId");
                            info.MockName = jsb.optString("ExamName");
                            double s = jsb.optDouble("Score");
                            // Truncates toward zero: 59.9 becomes 59 and -1.0 becomes -1. This
                            // sign is what the item click handler checks.
                            info.Score = (int) s;
                            info.PaperId = jsb.optInt("PaperId");
                            info.BeginDate = jsb.optString("BeginDate");
                            if (info.Id != mExamFightID) {
                                mokaoListTemp.add(info);
                            }
                        }
                        // Indices 0 to 4 are copied. Eight other contests give five items, and
                        // three give all three.
                        for (int i = 0; i < mokaoListTemp.size() && i <= 4; i++) {
                            VipAreaMoKaoInfo info = mokaoListTemp.get(i);
                            mokaoList.add(info);
                        }
                        mHandler1.sendEmptyMessage(1);
                    } else {
                        mHandler1.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler1.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Main-thread end of ExamFightRunable. Success reveals the content, fills it, and starts the
     * one-second tick. Failure closes the dialog and hides the loading state without showing the
     * content.
     */
    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    showHideLoading(false);
                    showContentView(true);
                    refreshView();
                    // postAtTime takes an uptimeMillis value; 1000 ms after boot has already
                    // passed, so the first tick runs as soon as the queue reaches it.
                    mHandler.postAtTime(timeRunnable, 1000);
                    break;
                case Failed:
                    myDialog.dismiss();
                    showHideLoading(false);
                    break;
            }
        }
    };
    /**
     * Recomputes the sign-up label and posts itself again one second later until onDestroy clears
     * isRunning.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override public void run() {
            refreshSignUpState();
            if (isRunning) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Fetches the contest for this user and mExamFightID and fills mMoKaoSignUpInfo on the worker
     * thread. A missing MkExamFight object throws NullPointerException and is reported as Failed,
     * the same as an S other than 1 or a network error.
     */
    class ExamFightRunable implements Runnable {
        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                final String ExamFightUrl = String.format(getString(R.string.url_MKExamFight), "" + ExamApplication.getAccountInfo().userId,
                        "" + mExamFightID);
                Log.v("ExamFight", "ExamFightUrl = " + ExamFightUrl);
                try {
                    HttpDownload httpDownload = new HttpDownload(ExamFightUrl);
                    String strContent = httpDownload.getContent();
                    Log.v("ExamFight", "strContent = " + strContent);
                    JSONObject jsonObject = new JSONObject(strContent);
                    if (jsonObject.optInt("S") == 1) {
                        if (!jsonObject.isNull("CourseModel")) {
                            mAllLiveVodInfo = parseJsonAllLiveVod(jsonObject.optJSONObject("CourseModel"));
                        }
                        mMoKaoSignUpInfo.HadEntry = jsonObject.optBoolean("HadEntry");
                        mMoKaoSignUpInfo.HadSubmitPager = jsonObject.optBoolean("HadSubmitPager");
                        JSONObject MkExamFightJson = jsonObject.optJSONObject("MkExamFight");
                        mMoKaoSignUpInfo.AnalysisRemark = MkExamFightJson.optString("AnalysisRemark");
                        mMoKaoSignUpInfo.BeginDate = MkExamFightJson.optLong("BeginDate");
                        mMoKaoSignUpInfo.EndDate = MkExamFightJson.optLong("EndDate");
                        mMoKaoSignUpInfo.ExamFightID = MkExamFightJson.optInt("ExamFightID");
                        mMoKaoSignUpInfo.ExamName = MkExamFightJson.optString("ExamName");
                        mMoKaoSignUpInfo.ExamRemark = MkExamFightJson.optString("ExamRemark");
                        mMoKaoSignUpInfo.ExamTimeTip = MkExamFightJson.optString("ExamTimeTip");
                        mMoKaoSignUpInfo.HasRemark1 = MkExamFightJson.optInt("HasRemark1");
                        mMoKaoSignUpInfo.HasVipCourse = MkExamFightJson.optInt("HasVipCourse");
                        mMoKaoSignUpInfo.PaperId = MkExamFightJson.optInt("PaperId");
                        mMoKaoSignUpInfo.RemarkContent1 = MkExamFightJson.optString("RemarkContent1");
                        mMoKaoSignUpInfo.RemarkTitle1 = MkExamFightJson.optString("RemarkTitle1");
                        mMoKaoSignUpInfo.TotalEntryCount = MkExamFightJson.optInt("TotalEntryCount");
                        mMoKaoSignUpInfo.VipLecture = MkExamFightJson.optString("VipLecture");
                        mMoKaoSignUpInfo.VipSale = MkExamFightJson.optString("VipSale");
                        mMoKaoSignUpInfo.VipToast = MkExamFightJson.optString("VipToast");
                        mMoKaoSignUpInfo.VipButton = MkExamFightJson.optString("VipButton");
                        mMoKaoSignUpInfo.FreeGift = MkExamFightJson.optBoolean("FreeGift");
                        // The statics must be written before Sucess is sent, because
                        // refreshSignUpState and onClick read them instead of this object's
                        // fields.
                        ExamApplication.HadEntry = mMoKaoSignUpInfo.HadEntry;
                        ExamApplication.HadSubmitPager = mMoKaoSignUpInfo.HadSubmitPager;
                        ExamApplication.ExamFightID = mMoKaoSignUpInfo.ExamFightID;
                        // The host receives the same instance, so later changes to it are visible
                        // to both.
                        if (getActivity() instanceof MoKaoMatchActivity) {
                            ((MoKaoMatchActivity) getActivity()).mMoKaoSignUpInfo = mMoKaoSignUpInfo;
                        }
                        mHandler.sendEmptyMessage(Sucess);
                    } else {
                        mHandler.sendEmptyMessage(Failed);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(Failed);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isShow is true while an ad is set and not closed; isAdShow follows whether it is currently
     * slid in.
     */
    public boolean isShow = false;
    public boolean isAdShow = false;

    /**
     * Shows the first "top1" ad unless the stored date for this subject parent equals today. Its
     * add-WeChat action fetches head master 20, whose result goes to mSuperHandler.
     */
    public void showAd() {
        MobclickAgent.onEvent(getActivity(), "block_report_pay_pv");
        MobclickAgent.onEvent(getActivity(), "block_mock_source_pv");
        ReportMeta.getInstence().execute(getActivity(), 3, 2, 1);//广告展现率
        boolean isCloseOrClick = false;
        String date = MySharedPreferences.getMySharedPreferences(getActivity())
                .getValue("3ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        Date d = new Date();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(d);
        // The match is a plain string comparison with today's date in "yyyy-MM-dd".
        if (date.equals(currentDate)) {
            isCloseOrClick = true;
        }
        if (!isCloseOrClick) {
            // Returns before isShow is set, so with no ad entries the scroll listener stays
            // inactive.
            if (!hashMap.containsKey("top1") || ((ArrayList) hashMap.get("top1")).size() <= 0)
                return;
            isShow = true;
            isAdShow = true;
            adview.setAd(3, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), 0.0, new AdView.Listener() {
                @Override public void addWeixin() {
                    myDialog.setTextTip("加载中");
                    myDialog.show();
                    Utils.executeTask(new HeadMasterRunnable(20));
                }
            });
        }
    }

    /**
     * Main-thread results for the ad flow. 1 means the config loaded and showAd runs. 3 means the
     * head master was found: the WeChat id is copied and the report dialog uses the ad's own texts
     * with source 18. 4 means the head master fetch failed and the QR code dialog is shown. Code
     * 2, sent when the config fetch fails, has no case and is ignored.
     */
    Handler mSuperHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showAd();
                    break;
                case 3:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(getActivity(), 18, 1);
                    // The head master's WeChat id goes to the clipboard before the dialog appears,
                    // so the user can paste it after WeChat opens.
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mHeadMasterInfo.weChat);
                    new AddWeiXinReportDialog(getActivity(), mHeadMasterInfo, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle
                            , ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton, 18
                            , new AddWeiXinReportDialog.Listener() {
                        @Override public void onAddWeiXin() {
                            callback();
                        }
                    });
                    break;
                case 4:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(getActivity()).show();
                    break;
            }
        }
    };

    /**
     * Shows a loading dialog for 1.5 seconds, then opens WeChat and closes the dialog.
     */
    private void callback() {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                openWeixin();
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * Logs with source 18 and sends a report ping, then checks the API level the WeChat SDK
     * reports against a fixed threshold. Below it, a toast asks the user to check that WeChat is
     * installed. Otherwise WeChat's launcher activity starts in a new task.
     */
    private void openWeixin() {
        WeChatStatisticsUtils.getInstence().execute(getActivity(), 18, 2);
        ReportMeta.getInstence().execute(getActivity(), 3, 4, 1);
        com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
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
     * Same delay as callback, but it leads to openWeixin1 for the course flow.
     */
    private void callback1() {
        mMyLoadingDialog1 = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog1.show();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                openWeixin1();
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }

    /**
     * Same launch as openWeixin, with statistics source 29 and no ReportMeta ping.
     */
    private void openWeixin1() {
        WeChatStatisticsUtils.getInstence().execute(getActivity(), 29, 2);
        com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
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
     * Head master fetch for the course block, kept apart from HeadMasterRunnable so it fills
     * mHeadMasterInfoJiexi. A name that is empty or the text "null" counts as not found. Content
     * that is not valid JSON makes the JSONObject constructor throw, which also takes the failure
     * path 2.
     */
    class HeadMasterJiexiRunnable implements Runnable {
        int masterId;

        public HeadMasterJiexiRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                String url = String.format(getString(R.string.url_GetHeadMaster), "" + masterId);
                Log.v("HeadMaster", "url = " + url);
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    Log.v("HeadMaster", "content = " + content);
                    mHeadMasterInfoJiexi = HeadMasterParser.parse(content);
                    JSONObject jsonObject = new JSONObject(content);
                    if (mHeadMasterInfoJiexi != null) {
                        if (!"null".equals(mHeadMasterInfoJiexi.masterName) && !TextUtils.isEmpty(mHeadMasterInfoJiexi.masterName)) {
                            mHeadMasterHandler.sendEmptyMessage(1);
                        } else {
                            mHeadMasterHandler.sendEmptyMessage(2);
                        }
                    } else {
                        mHeadMasterHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHeadMasterHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Head master fetch for the ad flow. It fills mHeadMasterInfo and reports 3 for found or 4 for
     * not found or error to mSuperHandler, with the same name checks as HeadMasterJiexiRunnable.
     */
    class HeadMasterRunnable implements Runnable {
        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                String url = String.format(getString(R.string.url_GetHeadMaster), "" + masterId);
                Log.v("HeadMaster", "url = " + url);
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    Log.v("HeadMaster", "content = " + content);
                    mHeadMasterInfo = HeadMasterParser.parse(content);
                    JSONObject jsonObject = new JSONObject(content);
                    if (mHeadMasterInfo != null) {
                        if (!"null".equals(mHeadMasterInfo.masterName) && !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                            mSuperHandler.sendEmptyMessage(3);
                        } else {
                            mSuperHandler.sendEmptyMessage(4);
                        }
                    } else {
                        mSuperHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSuperHandler.sendEmptyMessage(4);
                }
            }
        }
    }

    /**
     * Public entry point to reload the history strip.
     */
    public void refreshHis() {
        Utils.executeTask(new GetHistoryMockRunnable());
    }

    /**
     * Applies the button-2 label again after a privilege or purchase change, using the same three
     * branches as refreshView.
     */
    public void refresh() {
        if (VipUtils.hasPrivilege(6)) {
            mokao_9_btn2.setText("立即观看");
            mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
            mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
        } else if (mAllLiveVodInfo != null && mAllLiveVodInfo.getIsBuy() == 1) {
            mokao_9_btn2.setText("立即观看");
            mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
            mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
        } else {
            mokao_9_btn2.setText("立即购买");
            mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn2_bg);
            mokao_9_btn2.setTextColor(Color.parseColor("#FF7E00"));
        }
    }

    /**
     * Main-thread end of GetHistoryMockRunnable: 1 shows the strip if the list has items, and 2
     * hides it.
     */
    Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mokaoList != null && mokaoList.size() > 0) {
                        history_mock_layout.setVisibility(View.VISIBLE);
                        mHisMoKaoAdapter.notifyDataSetChanged();
                    } else {
                        history_mock_layout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    history_mock_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Two head master slots keep the ad flow (source 18) and the course flow (source 29) from
     * overwriting each other's WeChat id and dialog data.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    private HeadMasterInfo mHeadMasterInfoJiexi = new HeadMasterInfo();
    /**
     * Fetches the ad config for the given source, which is 3 from onFirstUserVisible. It stores
     * the parsed map in hashMap and reports 1 on success or 2 on error to mSuperHandler.
     */
    public class SuperDistributeRunnable implements Runnable {
        Context mContext;
        int source;

        public SuperDistributeRunnable(Context context, int source) {
            this.mContext = context;
            this.source = source;
        }

        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                // The string is resolved through the application context.
                String url = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, "" + source);
                try {
                    HttpDownload download = new HttpDownload(url);
                    String str = download.getContent();
                    hashMap = SuperDistributeParse.parse(str);
                    mSuperHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mSuperHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Main-thread results for the course head master. 1 logs source 29, copies the WeChat id, and
     * opens the report dialog with the contest's VipToast and VipButton, whose add action runs
     * callback1. 2 shows the QR code dialog.
     */
    private Handler mHeadMasterHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(getActivity(), 29, 1);
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mHeadMasterInfoJiexi.weChat);
                    new AddWeiXinReportDialog(getActivity(), mHeadMasterInfoJiexi, mMoKaoSignUpInfo.VipToast, mMoKaoSignUpInfo.VipButton,
                            29, new AddWeiXinReportDialog.Listener() {
                        @Override public void onAddWeiXin() {
                            callback1();
                        }
                    });
                    break;
                case 2:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(getActivity()).show();
                    break;
            }
        }
    };

    /**
     * Result of the follow check after sign-up: 1 opens the host's share dialog, and 2 shows
     * FuWuDialog3 with argument 3.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mainActity.showBaomingShareDialog();
                    break;
                case 2:
                    new FuWuDialog3(getActivity(), 3).show();
                    break;
            }
        }
    };

    /**
     * A MsgCode of 1 sends 1 and any other code sends 2. An exception also sends 1, so the share
     * dialog is shown when the check itself fails.
     */
    private class FuWuIsFollowRunnable implements Runnable {
        @Override public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                if (new JSONObject(content).optInt("MsgCode") == 1) {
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
     * Posts the contest id as a single key/value form field. If S is 1, the UI marks the user as
     * entered, shows the count plus one, and starts the follow check. If S is anything else,
     * nothing is changed here, and the next tick rebuilds the label from HadEntry, which is still
     * false.
     */
    class ExamFightIdRunnable implements Runnable {
        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                List<HashMap<String, String>> maPlist = new ArrayList<>();
                HashMap<String, String> ExamFightMap = new HashMap<>();
                ExamFightMap.put("key", "examFightId");
                ExamFightMap.put("value", "" + mMoKaoSignUpInfo.ExamFightID);
                maPlist.add(ExamFightMap);
                try {
                    String result = HttpUtil.post(getString(R.string.url_EntryExamFight), maPlist);
                    if (new JSONObject(result).optInt("S") == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                ExamApplication.HadEntry = true;
                                // Only the label shows the increment; TotalEntryCount itself is
                                // unchanged, so refreshView would show the old number again.
                                tv_mokao_number.setText("" + (mMoKaoSignUpInfo.TotalEntryCount + 1));
                                refreshSignUpState();
                                ToastUtils.showToast(getActivity(), "报名成功", 0);
                                Utils.executeTask(new FuWuIsFollowRunnable());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // After a failure the label is recomputed right away from the
                            // unchanged flags, which replaces the "registered" text set when the
                            // button was tapped.
                            refreshSignUpState();
                        }
                    });
                }
            }
        }
    }

    /**
     * Written by GetMyRankRunable on a worker thread and read by mHandlerScore case 3.
     */
    private boolean IsMakeUp = false;
    private int rankNum = 0;
    /**
     * Score results. 1 marks the score as present and fetches the rank. 2 means no published
     * report and shows the waiting label. 3 shows the last report's score, plus the rank unless
     * the attempt was a make-up. 4 shows the score only. An empty mInfos in 3 or 4 falls back to
     * the waiting label and allows another fetch.
     */
    Handler mHandlerScore = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isHasScore = true;
                    Utils.executeTask(new GetMyRankRunable());
                    break;
                case 2:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    isHasScore = false;
                    tv_sign_up.setText("考试结束10分钟后出成绩");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                    break;
                case 3:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    if (mInfos.size() != 0) {
                        if (IsMakeUp) {
                            // The double is concatenated as is: 78.5 gives "78.5分", 80.0 gives
                            // "80.0分", and with rank 12 the non-make-up text is "78.5分 12名".
                            tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分");
                        } else {
                            tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分 " + rankNum + "名");
                        }
                        tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                    } else {
                        isHasScore = false;
                        tv_sign_up.setText("考试结束10分钟后出成绩");
                        tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                    }
                    break;
                case 4:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    if (mInfos.size() != 0) {
                        tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分");
                        tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                    } else {
                        isHasScore = false;
                        tv_sign_up.setText("考试结束10分钟后出成绩");
                        tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                    }
                    break;
            }
        }
    };
    /**
     * Report entries from ExamMineRunable; only the last entry's score and status are read.
     */
    private ArrayList<DataReportMokaoInfo> mInfos = new ArrayList<>();

    /**
     * Loads the user's report list and copies each field only when its key is present. Entries
     * with ReportStatus 0 get placeholder scores. The status of the last entry decides between
     * message 1 and message 2.
     */
    class ExamMineRunable implements Runnable {
        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                String url = getString(R.string.url_Mokao_Exam_report);
                Log.v("ExamFight", "ExamFightUrl = " + url);
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String strContent = httpDownload.getContent();
                    Log.v("ExamFight", "strContent = " + strContent);
                    JSONObject jsonObject = new JSONObject(strContent);
                    if (jsonObject.optInt("S") == 1) {
                        if (jsonObject.has("result")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("result");
                            mInfos.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DataReportMokaoInfo dataReportMokaoInfo = new DataReportMokaoInfo();
                                JSONObject job = jsonArray.getJSONObject(i);
                                if (job.has("ExamFightId")) {
                                    dataReportMokaoInfo.ExamFightId = job.optInt("ExamFightId");
                                }
                                if (job.has("FightName")) {
                                    dataReportMokaoInfo.FightName = job.optString("FightName");
                                }
                                if (job.has("PaperId")) {
                                    dataReportMokaoInfo.PaperId = job.optInt("PaperId");
                                }
                                if (job.has("PaperName")) {
                                    dataReportMokaoInfo.PaperName = job.optString("PaperName");
                                }
                                if (job.has("ExamUserCount")) {
                                    dataReportMokaoInfo.ExamUserCount = job.optInt("ExamUserCount");
                                }
                                if (job.has("MaxScore")) {
                                    dataReportMokaoInfo.MaxScore = job.optDouble("MaxScore");
                                }
                                if (job.has("AvgScore")) {
                                    dataReportMokaoInfo.AvgScore = job.optDouble("AvgScore");
                                }
                                if (job.has("UserScore")) {
                                    dataReportMokaoInfo.UserScore = job.optDouble("UserScore");
                                }
                                if (job.has("ScoreOfMaxUsers")) {
                                    dataReportMokaoInfo.ScoreOfMaxUsers = job.optDouble("ScoreOfMaxUsers");
                                }
                                if (job.has("PaperScore")) {
                                    dataReportMokaoInfo.PaperScore = job.optDouble("PaperScore");
                                }
                                if (job.has("DefeatRate")) {
                                    dataReportMokaoInfo.DefeatRate = job.optDouble("DefeatRate");
                                }
                                if (job.has("ExamDate")) {
                                    dataReportMokaoInfo.ExamDate = job.optString("ExamDate");
                                }
                                if (job.has("ShowDate")) {
                                    dataReportMokaoInfo.ShowDate = job.optString("ShowDate");
                                }
                                if (job.has("ReportStatus")) {
                                    dataReportMokaoInfo.ReportStatus = job.optInt("ReportStatus");
                                }
                                if (job.has("ExamEndDate")) {
                                    dataReportMokaoInfo.EaxmEndDate = job.optString("ExamEndDate");
                                }
                                // Placeholders: the first unpublished entry uses half the paper
                                // score, and later ones copy the previous entry. Example:
                                // PaperScore 100 with status 0 at index 0 gives UserScore 50 and
                                // AvgScore 50, and a status-0 entry after it also gets 50 and 50.
                                if (i == 0) {
                                    if (dataReportMokaoInfo.ReportStatus == 0) {
                                        dataReportMokaoInfo.UserScore = dataReportMokaoInfo.PaperScore / 2;
                                        dataReportMokaoInfo.AvgScore = dataReportMokaoInfo.PaperScore / 2;
                                    }
                                } else {
                                    if (dataReportMokaoInfo.ReportStatus == 0) {
                                        dataReportMokaoInfo.UserScore = mInfos.get(i - 1).UserScore;
                                        dataReportMokaoInfo.AvgScore = mInfos.get(i - 1).AvgScore;
                                    }
                                }
                                mInfos.add(dataReportMokaoInfo);
                            }
                            if (mInfos.size() == 0) {
                                mHandlerScore.sendEmptyMessage(2);
                            } else {
                                // Only the last entry is checked; an earlier entry with status 1
                                // does not count if the last one is 0.
                                if (mInfos.get(mInfos.size() - 1).ReportStatus == 1) {
                                    mHandlerScore.sendEmptyMessage(1);
                                } else {
                                    mHandlerScore.sendEmptyMessage(2);
                                }
                            }
                        } else {
                            mHandlerScore.sendEmptyMessage(2);
                        }
                    } else {
                        mHandlerScore.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    mHandlerScore.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches this user's rank for mExamFightID. A Rank of 0 or below, a missing User object, an S
     * other than 1, or an error sends 4, so only the score is shown; a positive rank sends 3.
     */
    class GetMyRankRunable implements Runnable {
        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                String url = getString(R.string.url_GetMKRank, mExamFightID);
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String strContent = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(strContent);
                    if (jsonObject.optInt("S") == 1) {
                        JSONObject jsb = jsonObject.optJSONObject("User");
                        if (jsb != null) {
                            IsMakeUp = jsb.optBoolean("IsMakeUp");
                            rankNum = jsb.optInt("Rank");
                            if (rankNum <= 0) {
                                mHandlerScore.sendEmptyMessage(4);
                            } else {
                                mHandlerScore.sendEmptyMessage(3);
                            }
                        } else {
                            mHandlerScore.sendEmptyMessage(4);
                        }
                    } else {
                        mHandlerScore.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    mHandlerScore.sendEmptyMessage(4);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records a join for the given contest and ignores the response. Errors are only printed.
     */
    class JoinCountRecordRunnable implements Runnable {
        int examFightId;

        JoinCountRecordRunnable(int examFightId) {
            this.examFightId = examFightId;
        }

        private String getExerciseCountURL() {
            // The id goes in as a query parameter, for example the configured base URL followed by
            // "?examFightId=42".
            String url = ExamApplication.getInstance().getString(R.string.url_JoinCountRecord) + "?examFightId=" + examFightId;
            return url;
        }

        @Override public void run() {
            if (MoKaoingFragment.this.isAdded()) {
                String url = getExerciseCountURL();
                try {
                    HttpDownload download = new HttpDownload(url);
                    String content = download.getContent();
                    JSONObject json = new JSONObject(content);
                    json.optInt("S");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
