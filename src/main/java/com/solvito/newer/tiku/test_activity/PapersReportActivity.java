/*
 * Shows the score report for a finished exam or practice paper, then decides which promotional
 * card to slide in. initData starts PapersReportRunnable on a worker thread. The worker stores the
 * parsed report in activity fields and posts Success or Failed to CaptacityReportHanlder, which
 * fills the score ring, statistics, capability lists and answer card. A successful load chains
 * more worker tasks: ad config, an optional banner image, then distribution config. Each hands its
 * result to a main-thread Handler through shared fields, ending in showAd, which picks a top1,
 * top2 or top3 card. A top1 card can lead to contact details, a clipboard copy and opening WeChat,
 * after which onResume decides whether to mark the subject as added.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.adapter.CapacityCompareTreeViewAdapter;
import com.solvito.tiku.adapter.CapacityReportTreeViewAdapter;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.PapersReportParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.CircleBarView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考试报告/练习报告
 */
public class PapersReportActivity extends BaseActivity implements View.OnClickListener {

    // 答案items
    private MyExpanbleListView mMyExapanbleListView;
    /**
     * Wrapper for the exam-content list; refreshView shows or hides it together with
     * tx_paper_exam_contain, depending on whether the report has tree items.
     */
    private LinearLayout Linear_list;

    /**
     * Opens the analysis of wrong answers only, unless onClick finds every answer correct.
     */
    private Button mBtnSolutionWrong;
    private Button mBtnSolutionAll;
    /**
     * Displays the user's score as text; findViewById sets its number format to "0".
     */
    private RunningTextView mTvCapactityRight;
    private TextView mTvBeatStudent;
    private TextView mTvAvgScore;
    private TextView mTvRigthRatio;
    private TextView mTvPaperTotalScore;
    private TextView tx_paper_exam_contain;
    /**
     * Loading dialog shown while the report downloads and again, with the tip changed to "加载中",
     * while contact details load; the handlers and onStop dismiss it.
     */
    private MyDialog mMyDialog;

    // 当前试卷id
    private String mPaperID;
    /**
     * Read from the account at load time and sent as part of the report URL.
     */
    private int mUserId;
    private String mSubjectID;
    private String mParseMark;

    /**
     * Exam type from the intent. The values 16, 17, 18, 24, 25 and 35 skip promotional reporting
     * in the config handler and make showAd return without a card.
     */
    private int mExamType;
    private String mExamSiteId;
    private String mUserExamPaperId;
    private String mDisplayTitle;

    private LinearLayout mContainLin;
    private ScrollView mScrollView;
    /**
     * Capability-compare section; hidden when the compare list comes back empty.
     */
    private LinearLayout mLinCapacityCompare;
    private MyLoadingDialog mMyLoadingDialog;
    private ColorImageView im_user_result;
    private boolean mIsExercise;

    private MyListView mCapacityCompareList;
    private MyListView mCapacityReportList;
    /**
     * Only ever receives the report's creation date in refreshView.
     */
    private CheckedTextView mCheckedDataStatistics;
    /**
     * Ring whose arc and animation time refreshView derives from the score fraction.
     */
    private CircleBarView circleBarView;
    /**
     * Takes focus after the answer card is filled; see refreshAnswerCart.
     */
    private TextView dadui;
    /**
     * Written by GetPaperAdConfig on a worker thread. The config handler and showAd read it, and
     * they are reached only after that fetch posted success.
     */
    PaperAdConfig mPaperAdConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_papers_report);
        contentStr = getResources().getString(R.string.share_text);
        appStr = getResources().getString(com.umeng.umzid.R.string.app_name);
        // initPopupView must run before initData, because initData shows mMyDialog. findViewById
        // must run before initView, which attaches listeners to the buttons it looks up.
        findViewById();
        initView();
        initPopupView();
        initData();
    }

    private void initPopupView() {
        // Builds the loading dialog with the report tip; the contact-loading path in showAd reuses
        // this same dialog with another tip.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_report));
    }

    private void findViewById() {
        mScrollView = (ScrollView) findViewById(com.baidu.fsg.api.R.id.scrollView);
        // While a card is placed (isShow) and animations are enabled, scrolling down by more than
        // 5 px in one event slides the card out and scrolling up by more than 5 px slides it back
        // in. isHasAd stops the same animation from repeating. For example, scrollY 300 after 290
        // gives +10 and hides a visible card. This listener type needs API level 23.
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(isShow) {
                    if(ExamApplication.AnimeStatus) {
                        if (scrollY - oldScrollY > 5) {
                            if (isHasAd) {
                                adview.off();
                                isHasAd = false;
                            }
                        }

                        if (scrollY - oldScrollY < -5) {
                            if (!isHasAd) {
                                adview.in();
                                isHasAd = true;
                            }
                        }
                    }
                }
            }
        });

        adview = (AdView) findViewById(R.id.adview);
        // Closing the card clears isShow, so later scrolling no longer animates it.
        adview.setOnClose(new AdView.Listener1() {
            @Override
            public void onClose() {
                isShow = false;
            }
        });
        banner = (ImageView) findViewById(R.id.banner);
        // Banner taps reach the banner case in onClick.
        banner.setOnClickListener(this);

        dadui = (TextView) findViewById(R.id.dadui);
        circleBarView = (CircleBarView) findViewById(R.id.circle_view);
        mMyExapanbleListView = (MyExpanbleListView) getContentView()
                .findViewById(R.id.report_cart_list);
        mBtnSolutionWrong = (Button) getContentView().findViewById(R.id.btn_solution_wrong);
        mBtnSolutionAll = (Button) getContentView().findViewById(R.id.btn_solution_all);
        mTvCapactityRight = (RunningTextView) getContentView().findViewById(R.id.tv_capactity_right);
        mTvCapactityRight.setFormat("0");
        mTvBeatStudent = (TextView) getContentView().findViewById(R.id.tv_beat_student);
        mTvAvgScore = (TextView) getContentView().findViewById(R.id.tv_avgScore);
        mTvRigthRatio = (TextView) getContentView().findViewById(R.id.tv_rigthRatio);
        mTvPaperTotalScore = (TextView) getContentView().findViewById(R.id.tv_paper_total_score);
        mCheckedDataStatistics = (CheckedTextView) getContentView().findViewById(R.id.checked_data_statistics);
        mCapacityReportList = (MyListView) getContentView().findViewById(R.id.capacity_report_exam_content_list);
        mCapacityCompareList = (MyListView) getContentView().findViewById(R.id.capacity_report_compare_list);
        mLinCapacityCompare = (LinearLayout) getContentView().findViewById(R.id.lin_capacity_compare);

        mContainLin = (LinearLayout) getContentView().findViewById(R.id.contain_lin);
        im_user_result = (ColorImageView) findViewById(R.id.im_user_result);

        tx_paper_exam_contain = (TextView) findViewById(R.id.tx_paper_exam_contain);
        Linear_list = (LinearLayout) findViewById(R.id.Linear_list);
        // The toolbar back arrow runs the same tourist check as the system back key.
        getbtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackTopPressed();
            }
        });

        setHeadLine(8);
        setTitle("练习报告");
    }

    private void initView() {
        mBtnSolutionWrong.setOnClickListener(this);
        mBtnSolutionAll.setOnClickListener(this);
    }

    private void initData() {
        // The launch extras must be present: getExtras would be null otherwise and the next line
        // would fail. Missing keys read as 0, false or null.
        Bundle bundle = getIntent().getExtras();
        mExamType = bundle.getInt("ExamType");
        mExamSiteId = bundle.getString("ExamSiteId");
        mPaperID = bundle.getString("PaperID");
        mSubjectID = bundle.getString("SubjectID");
        mParseMark = bundle.getString("ParseMark");
        mUserExamPaperId = bundle.getString("UserExamPaperId");
        mUserId = ExamApplication.getAccountInfo().userId;
        mDisplayTitle = bundle.getString("DisplayTitle");
        mIsExercise = bundle.getBoolean("IsExercise");
        // The dialog stays up until CaptacityReportHanlder receives Success or Failed.
        mMyDialog.show();

        // Runs the download off the main thread; its result arrives only through
        // CaptacityReportHanlder messages.
        Utils.executeTask(new PapersReportRunnable(mSubjectID, mUserId, mUserExamPaperId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openWeixin stamps reportTime when it leaves for the chat app. Coming back more than
        // 10000 ms later counts as the contact being added and sets the per-subject
        // isPaperAddSuccess flag, which suppresses the top1 card and changes the config handler's
        // branch. A stamp t resumed at t+12000 sets the flag, while t+4000 only clears the stamp.
        // Either way the stamp is reset, so it counts once.
        if(ExamApplication.reportTime != 0) {
            if(System.currentTimeMillis() - ExamApplication.reportTime > 10000) {
                ExamApplication.reportTime = 0;
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", true);
            } else {
                ExamApplication.reportTime = 0;
            }
        }

        // The adapters stay null until the report load succeeds, so only those already built are
        // redrawn.
        if (mPaperAnswerCartAdapter != null) {
            mPaperAnswerCartAdapter.notifyDataSetChanged();
        }
        if (mCapacityReportTreeViewAdapter != null) {
            mCapacityReportTreeViewAdapter.notifyDataSetChanged();
        }
        if (mCapacityCompareTreeViewAdapter != null) {
            mCapacityCompareTreeViewAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 游客提示登陆：
     */
    private void ToursitRegistDialog() {
        // The prompt has two buttons: the left one only closes it, and the right one opens login
        // only if the account is still a tourist when tapped.
        new DialogUtils(this, 2, "你已经完成一次练习，建议立即登录/注册，将练习数据永久保存到你的账号",
                new String[]{"不用了", "登录/注册"}, false, new OnDialogListener() {

            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                if (ExamApplication.getAccountInfo().isTourist) {
                    IntentUtil.startLoginPreActivity(PapersReportActivity.this, 3);
                }
            }
        }).setPostiveTextColor(R.attr.new_wenzi_cheng);
    }

    @Override
    public void onBackTopPressed() {

        // The first back press from a tourist sets ReportTourist before showing the login prompt,
        // so the screen stays open and the prompt appears only once while that preference
        // persists. Any later back press clears the papers cache and closes with a slide-out
        // animation.
        if (!MySharedPreferences.getMySharedPreferences(this).
                getbooleanValue("ReportTourist", false)
                && ExamApplication.getAccountInfo().isTourist) {
            MySharedPreferences.getMySharedPreferences(this).
                    setbooleanValue("ReportTourist", true);
            ToursitRegistDialog();
        } else {
            Utils.ClearPapersCache();
            finish();
            overridePendingTransition(R.anim.animation,
                    R.anim.animation_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors onBackTopPressed, so the system back key and the toolbar arrow behave alike.
        if (!MySharedPreferences.getMySharedPreferences(this).
                getbooleanValue("ReportTourist", false)
                && ExamApplication.getAccountInfo().isTourist) {
            MySharedPreferences.getMySharedPreferences(this).
                    setbooleanValue("ReportTourist", true);
            ToursitRegistDialog();
        } else {
            Utils.ClearPapersCache();
            finish();
            overridePendingTransition(R.anim.animation,
                    R.anim.animation_right_out);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner:
                // Logs an analytics event, then opens TG2Activity.
                MobclickAgent.onEvent(this, "exam_report_TG_click");
                Intent tgIntent=new Intent(this,TG2Activity.class);
                startActivity(tgIntent);
                break;
            case R.id.checked_share:
                MobclickAgent.onEvent(this, "ReportShare");
                onClickShare();
                break;
            case R.id.btn_solution_all:
                MobclickAgent.onEvent(this, "V3_btn_solution_all");
                // Sends AnalysisAll as false here; the wrong-answers button sends true.
                startDisplayAnalysis(false, false);
                break;
            case R.id.btn_solution_wrong:
                MobclickAgent.onEvent(this, "V3_btn_solution_wrong");
                // The answer list comes from the parsed report map. Before the report loads it
                // stays null, and analysis then opens without the all-correct check.
                List<PaperAnswerCartInfo> PaperAnswerCartInfoList = null;
                if (mCapacityMap != null && mCapacityMap.get("PaperAnswerCartInfoList") != null) {
                    PaperAnswerCartInfoList = (List<PaperAnswerCartInfo>) mCapacityMap
                            .get("PaperAnswerCartInfoList");
                }
                // When every answer is correct there are no wrong questions to show, so a toast
                // replaces the navigation.
                if (PaperAnswerCartInfoList != null
                        && Utils.isAllRight(PaperAnswerCartInfoList)) {
                    MyToast.show(this, "亲，你全对了，没错题~", Toast.LENGTH_LONG);
                    return;
                }
                startDisplayAnalysis(true, false);
                break;
            default:
                break;
        }
    }


    private void onClickShare() {
    }

    private void startDisplayAnalysis(boolean aanalysisAll, boolean b) {
        // Packs the paper identifiers into extras and opens DisplayAnalysisActivity for a result;
        // when it returns, onActivityResult closes this screen. The first argument travels as
        // AnalysisAll and the second as flag.
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("AnalysisAll", aanalysisAll);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putBoolean("flag", b);
        Intent _intent = new Intent(PapersReportActivity.this,
                DisplayAnalysisActivity.class);
        _intent.putExtras(bundle);
        startActivityForResult(_intent, RESULT_ASALYSIS);
    }

    protected void refreshAnswerCart() {
        // Runs only after a successful load, because it reads ParentList and PaperAnswerCartMap
        // straight from mCapacityMap.
        List<String> parentList = (List<String>) mCapacityMap
                .get("ParentList");
        Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = (Map<String, List<PaperAnswerCartInfo>>) mCapacityMap
                .get("PaperAnswerCartMap");
        mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(false, parentList,
                paperAnswerCartMap, mExamType, this, false);
        mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);
        // The count is taken before any group is expanded, so the visible item count equals the
        // number of groups and the loop expands each one.
        int groupCount = mMyExapanbleListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            mMyExapanbleListView.expandGroup(i);
        }
        // 点击列表不展开数据列表
        mMyExapanbleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes group clicks, so the expanded groups can never collapse.
                return true;
            }
        });
        mMyExapanbleListView.setSelector(android.R.color.white);
        // A ScrollView brings its focused child into view, so focusing this view sets where the
        // screen rests instead of on the freshly filled list.
        dadui.setFocusable(true);
        dadui.setFocusableInTouchMode(true);
        dadui.requestFocus();
    }

    protected void refreshView() {
        // The ratio string is a fraction. "0.75" becomes 75, which is at least 60 and below 80, so
        // it shows the normal face; 80 or more shows the smile, below 60 the failed face. A
        // non-numeric string throws here on the main thread.
        float FRatio = Float.parseFloat(mPapersReportInfo.getRigthRatio()) * 100;
        if (FRatio >= 80) {
            im_user_result.setImageRes(R.attr.new_report_smail);
        } else if (FRatio < 60) {
            im_user_result.setImageRes(R.attr.new_report_failed);
        } else {
            im_user_result.setImageRes(R.attr.new_report_normal);
        }

        // Both percentages scale a fraction by 100 and keep two decimals, so "0.3412" becomes
        // "34.12%".
        String strBeatStudent = new DecimalFormat("0.00").format(Float
                .parseFloat(mPapersReportInfo.getBeatCount()) * 100)
                + "%";
        String strRigthRatio = new DecimalFormat("0.00").format(Float
                .parseFloat(mPapersReportInfo.getRigthRatio()) * 100)
                + "%";
        String strPaperTotalScore = String.format(
                getString(R.string.papers_total_score),
                mPapersReportInfo.getPaperTotalScore());
        mTvBeatStudent.setText(strBeatStudent);
        mTvAvgScore.setText(mPapersReportInfo.getAvgScore()
                + getString(R.string.fen));
        mTvPaperTotalScore.setText(strPaperTotalScore);
        mTvRigthRatio.setText(strRigthRatio);

        // 无数据则该组不显示
        mCapacityReportTreeViewAdapter = new CapacityReportTreeViewAdapter(this,
                R.layout.adapter_capacity_report_tree_item,
                mReportExamTreeInfoListFirst);
        // The exam-content heading and list are shown only when the tree has items.
        if(mReportExamTreeInfoListFirst.size() >0){
            tx_paper_exam_contain.setVisibility(View.VISIBLE);
            Linear_list.setVisibility(View.VISIBLE);
        }
        else {
            tx_paper_exam_contain.setVisibility(View.GONE);
            Linear_list.setVisibility(View.GONE);
        }
        mCapacityReportList.setAdapter(mCapacityReportTreeViewAdapter);
        mCheckedDataStatistics.setText(mPapersReportInfo.getCreateDate());
        // The compare adapter is built only when there is data; otherwise the whole section is
        // hidden and the adapter field stays null.
        if(mCapabilityCompareList.size() > 0) {
            mLinCapacityCompare.setVisibility(View.VISIBLE);
            // 无数据则该组不显示
            mCapacityCompareTreeViewAdapter = new CapacityCompareTreeViewAdapter(
                    this, R.layout.adapter_capacity_compare_tree, mCapabilityCompareList);
            mCapacityCompareList.setAdapter(mCapacityCompareTreeViewAdapter);
        } else {
            mLinCapacityCompare.setVisibility(View.GONE);
        }
        // r is the score fraction. The ring's arc is r of 360, and the animation lasts longer than
        // 1000 ms only when r is above 0.25. For 60 of 100: r is 0.6, the duration is 1000 + 600 =
        // 1600 ms and the arc is 216. For 20 of 100: 1000 ms and an arc of 72.
        double score = Double.parseDouble(mPapersReportInfo.getUserScore());
        double total = Double.parseDouble(mPapersReportInfo.getPaperTotalScore());
        double r = (float) (score / total);
        mTvCapactityRight.setText("" + score);

        int time = 1000;
        if(r>0.25){
            time = (int) (1000 + Math.floor(1000*r));
        }
        int h = (int) Math.floor(360 * r);
        circleBarView.setProgressNum(h,time);
    }

    public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo) {
        // Called from the answer card to open the analysis at one question. It uses IntentUtil
        // with the shared paper extras plus QuestionID, and does not ask for a result.
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("QuestionID", paperAnswerCartInfo.qustionId);
        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("IsExercise", mIsExercise);
        IntentUtil.startDisplayAnalysisActivity(this, bundle);
    }

    public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo, boolean b) {
        // Variant that starts DisplayAnalysisActivity itself for a result, with flag true, so this
        // screen also closes when it returns.
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("QuestionID", paperAnswerCartInfo.qustionId);
        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putBoolean("flag", true);
        Intent _intent = new Intent(PapersReportActivity.this,
                DisplayAnalysisActivity.class);
        _intent.putExtras(bundle);
        startActivityForResult(_intent, RESULT_ASALYSIS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity closes the report, whatever its request and result codes. finish
        // only schedules the close, so the social SSO handler below still gets the result for a
        // matching request code.
        finish();

        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    /**
     * Codes for the secondary worker-to-handler messages. They are distinct from Success and
     * Failed, which only the report load uses.
     */
    private static final int Super_Success = 1;
    private static final int Super_Failed = 2;

    Handler CaptacityReportHanlder = new Handler() {
        // Runs on the main thread. Success fills the report views first, then starts the ad-config
        // request and, when ExamApplication.hasTongGuanBtn is set, the banner request. The config
        // handler later reads mPapersReportInfo, so the view must be filled first.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    if(mMyDialog != null){
                        mMyDialog.dismiss();
                    }
                    refreshView();
                    refreshAnswerCart();
                    Utils.executeTask(new GetPaperAdConfig());
                    if(ExamApplication.hasTongGuanBtn) {
                        Utils.executeTask(new GetPaperAdConfigAdImage());
                    }
                    break;

                case Failed:
                    // On failure the exam-content heading is hidden, the dialog closes and a toast
                    // appears; the other report views stay unfilled.
                    tx_paper_exam_contain.setVisibility(View.GONE);
                    if(mMyDialog != null){
                        mMyDialog.dismiss();
                    }
                    MyToast.show(PapersReportActivity.this,
                            getString(R.string.collect_failed), Toast.LENGTH_LONG);
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages, so a worker that finishes after destroy does not update views or
        // open dialogs for the closed screen.
        if(CaptacityReportHanlder!=null){
            CaptacityReportHanlder.removeCallbacksAndMessages(null);

        }
        if(mHandler1!=null) {
            mHandler1.removeCallbacksAndMessages(null);
        }
        if(mHandler2!=null) {
            mHandler2.removeCallbacksAndMessages(null);
        }
        if(mSuperHandler!=null) {
            mSuperHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Message codes used only by the report load and CaptacityReportHanlder.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;

    /**
     * Worker task that downloads and parses the report. It stores the map and three of its parts
     * in activity fields before posting; the handler reads those fields afterwards, so the writes
     * must come before the send.
     */
    class PapersReportRunnable implements Runnable {
        String SubjectId;
        int UserId;
        String UserExamPaperId;

        public PapersReportRunnable(String subjectId, int userId,
                                    String userExamPaperId) {
            super();
            SubjectId = subjectId;
            UserId = userId;
            UserExamPaperId = userExamPaperId;
        }

        @Override
        public void run() {
            // url
            String Md5 = Utils.buildSecureCode("GetPaperReport");
            String url = getPapersReportURL(Md5);
            try {
                HttpDownload downloader = new HttpDownload(url);
                PapersReportParser papersReportParser = new PapersReportParser();
                mCapacityMap = papersReportParser.parser(downloader.getContent());
                if (mCapacityMap == null) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                } else {
                    mPapersReportInfo = (PapersReportInfo) mCapacityMap
                            .get("PapersReportInfo");
                    mCapabilityCompareList = (List<CapabilityReportCompareInfo>) mCapacityMap
                            .get("capabilityReportList");
                    mReportExamTreeInfoListFirst = (List<TreeElementReportExamInfo>) mCapacityMap
                            .get("ReportExamTreeInfoListFirst");
                    // Any absent part (map, report info, compare list or tree list) fails the
                    // whole load, so refreshView can rely on none of them being null.
                    if (mPapersReportInfo == null) {
                        CaptacityReportHanlder.sendEmptyMessage(Failed);
                    } else if (mCapabilityCompareList == null) {
                        CaptacityReportHanlder.sendEmptyMessage(Failed);
                    }else if (mReportExamTreeInfoListFirst == null) {
                        CaptacityReportHanlder.sendEmptyMessage(Failed);
                    }else {
                        CaptacityReportHanlder.sendEmptyMessage(Success);
                    }
                }
            } catch (Exception e) {
                // Network, parsing and cast errors also end as Failed, so every path posts a
                // message and the loading dialog is released.
                CaptacityReportHanlder.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        private String getPapersReportURL(String md5) {
            // Fills the report URL template with subject id, user id and exam paper id, then
            // appends the secure code built for "GetPaperReport".
            String url = String.format(
                    getString(R.string.url_papers_report), SubjectId,
                    UserId + "", UserExamPaperId)
                    + md5;
            return url;
        }
    }
    /**
     * Created in refreshView; onResume redraws it when non-null.
     */
    private CapacityReportTreeViewAdapter mCapacityReportTreeViewAdapter;
    private List<CapabilityReportCompareInfo> mCapabilityCompareList;
    private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst;
    private PapersReportInfo mPapersReportInfo;
    private CapacityCompareTreeViewAdapter mCapacityCompareTreeViewAdapter;
    /**
     * Created by refreshAnswerCart; onResume redraws it when non-null.
     */
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
    /**
     * Parsed report keyed by PapersReportInfo, capabilityReportList, ReportExamTreeInfoListFirst,
     * ParentList, PaperAnswerCartMap and PaperAnswerCartInfoList. The worker writes it and
     * main-thread code reads it.
     */
    private Map<String, Object> mCapacityMap;


    // 分享所用参数
    private int RESULT_ASALYSIS = 273;
    private Bitmap bitmap;
    private String contentStr;
    private String appStr;



    /**
     * Written by HeadMasterRunnable and read by mHandler1 after a success message.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    private void callback(final int source) {
        // Shows a loading dialog for 1500 ms, then opens the chat app and dismisses the dialog.
        // The delayed task runs on the main thread, because callback is invoked from dialog
        // listeners there.
        mMyLoadingDialog = new MyLoadingDialog(this,
                R.style.dialog1, false);

        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }
    private void openWeixin(int source) {
        // Stamps reportTime for onResume, reports the source to two statistics helpers, then
        // compares the installed chat app's supported API level with a threshold. Below it only a
        // toast appears; otherwise the app's launcher activity starts in a new task.
        ExamApplication.reportTime = System.currentTimeMillis();
        WeChatStatisticsUtils.getInstence().execute(this, source, 2);

        ReportMeta.getInstence().execute(this, ReportMeta.resetData(source), 4, 1);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
        }else {
            // Stamped again right before launching, so the 10000 ms window in onResume starts as
            // late as possible.
            ExamApplication.reportTime = System.currentTimeMillis();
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

    /**
     * Super_Success1 marks the second contact variant for mHandler2 and mSuperHandler.
     */
    private static final int Super_Success1 = 3;
    private static final int Super_Failed1 = 4;

    /**
     * Starts as an empty object until HeadMasterRunnable1 replaces it; mHandler2 reads it only
     * after a success code.
     */
    private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();

    private Handler mHandler1 = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success it closes the dialog, logs source 15 and builds the add-contact
                // dialog from the paper title and button in mPaperAdConfig; the dialog's action
                // calls callback(15). On failure the QR code dialog is shown instead.
                case Super_Success:
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(PapersReportActivity.this, 15, 1);

                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The contact's chat id is copied so it can be pasted when adding the contact
                    // in the chat app.
                    cm.setText(mHeadMasterInfo.weChat);

                    AddWeiXinReportDialog dialog = new AddWeiXinReportDialog(PapersReportActivity.this, mHeadMasterInfo, mPaperAdConfig.PaperTitle, mPaperAdConfig.PaperButton, 15, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback(15);
                        }
                    });
                    break;
                case Super_Failed:
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(PapersReportActivity.this).show();
                    break;
            }
        }
    };
    private Handler mHandler2 = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Handles the two top1 variants. Super_Success uses the first toast title and
                // button with source 17; Super_Success1 uses the second pair with source 26. Both
                // index top1 at 0, which is valid because showAd checked top1 to be non-empty
                // before placing the card that starts this request.
                case Super_Success:
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(PapersReportActivity.this, 17, 1);

                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mHeadMasterInfo1.weChat);

                    AddWeiXinReportDialog dialog = new AddWeiXinReportDialog(PapersReportActivity.this, mHeadMasterInfo1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle,  ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton, 17, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback(17);
                        }
                    });
                    break;
                // Failed comes from a blank or literal "null" master name, an id other than 22 or
                // 28, or a request error; each falls back to the QR code dialog.
                case Super_Failed:
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(PapersReportActivity.this).show();
                    break;
                case Super_Success1:
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }

                    WeChatStatisticsUtils.getInstence().execute(PapersReportActivity.this, 26, 1);

                    ClipboardManager cm1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm1.setText(mHeadMasterInfo1.weChat);

                    AddWeiXinReportDialog dialog1 = new AddWeiXinReportDialog(PapersReportActivity.this, mHeadMasterInfo1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle2,  ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton2, 26, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback(26);
                        }
                    });
                    break;
            }
        }
    };

    Handler mGetPaperAdConfigHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a success message is handled. After a failure nothing follows: no distribution
            // request is made and no card is shown.
            switch (msg.what) {
                case Super_Success:
                    // r is the score as a percentage and stays 0 when the total is 0, which avoids
                    // division by zero. For 45 of 150, r is 30. With PaperShowPercentage 60 and no
                    // recorded add, the first branch reports with 2; otherwise the second reports
                    // with 9.
                    double r = 0;
                    if (Double.parseDouble(mPapersReportInfo.getPaperTotalScore()) != 0){
                        r = Double.parseDouble(mPapersReportInfo.getUserScore()) * 100 / Double.parseDouble(mPapersReportInfo.getPaperTotalScore());
                    }
                    boolean isAddSuccess = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", false);
                    Log.e("content", "content : " + r);
                    if(r < mPaperAdConfig.PaperShowPercentage && !isAddSuccess){
                        String content = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue(ExamApplication.subjectParentId + "reportConfigDate1", "0");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d = new Date(System.currentTimeMillis());
                        String currentDate = sdf.format( d );
                        int paperShowTimes = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getIntValue(ExamApplication.subjectParentId + "paperShowTimes1", 0);

                        // Reporting is skipped for the same exam types for which showAd returns
                        // early.
                        if(mExamType != 17 && mExamType != 18 && mExamType != 24 && mExamType != 25 && mExamType != 16 && mExamType != 35) {
                            ReportMeta.getInstence().execute(PapersReportActivity.this, 2,  1, 0);
                            Utils.executeTask(new StatisticRunnable(PapersReportActivity.this, 0, -1, 7, 19));
                        }
                    } else {
                        if(mExamType != 17 && mExamType != 18 && mExamType != 24 && mExamType != 25 && mExamType != 16 && mExamType != 35) {
                            ReportMeta.getInstence().execute(PapersReportActivity.this, 9, 1, 0);
                            Utils.executeTask(new StatisticRunnable(PapersReportActivity.this, 0, -1, 7, 19));
                        }
                    }
                    // Whichever branch ran, a successful config always leads to the distribution
                    // request for source 2, and its result drives showAd.
                    Utils.executeTask(new SuperDistributeRunnable(PapersReportActivity.this, 2));

                    break;
            }
        }
    };

    private Handler mAdImageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success:
                    // Shows the banner only when the returned image URL is non-empty. Glide loads
                    // it through the application context, with a transparent placeholder and error
                    // image; an empty or failed result hides the banner.
                    if(TextUtils.isEmpty(ADImage)){
                        banner.setVisibility(View.GONE);
                    } else {
                        MobclickAgent.onEvent(PapersReportActivity.this, "exam_report_exposure");
                        banner.setVisibility(View.VISIBLE);
                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.alpha).error(R.drawable.alpha);
                        Glide.with(ExamApplication.getInstance()).load(ADImage).apply(requestOptions).into(banner);
                    }
                    break;
                case Super_Failed:
                    banner.setVisibility(View.GONE);
                    break;
            }
        }
    };
    class HeadMasterRunnable implements Runnable {
        /**
         * Fetches contact details for masterId and posts to mHandler1; a null parse result or any
         * exception gives Super_Failed.
         */
        int masterId = 0;
        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }
        public void run() {
            String url = String.format(getString(R.string.url_GetHeadMaster),
                    masterId + "");
            Log.v("HeadMaster", "url = " + url);

            try {

                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                JSONObject jsonObject = new JSONObject(content);
                if(mHeadMasterInfo != null) {
                    mHandler1.sendEmptyMessage(Super_Success);
                } else {
                    mHandler1.sendEmptyMessage(Super_Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler1.sendEmptyMessage(Super_Failed);
            }

        }
    }

    class HeadMasterRunnable1 implements Runnable {
        /**
         * Like HeadMasterRunnable but stricter: success also needs a master name that is neither
         * empty nor the literal text "null". The message code then follows the id: 22 gives
         * Super_Success, 28 gives Super_Success1, and any other id gives Super_Failed.
         */
        int masterId = 0;
        public HeadMasterRunnable1(int masterId) {
            this.masterId = masterId;
        }
        public void run() {
            String url = String.format(getString(R.string.url_GetHeadMaster),
                    masterId + "");
            Log.v("HeadMaster", "url = " + url);

            try {

                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo1 = HeadMasterParser.parse(content);
                JSONObject jsonObject = new JSONObject(content);
                if(mHeadMasterInfo1 != null) {
                    if(!"null".equals(mHeadMasterInfo1.masterName) && !TextUtils.isEmpty(mHeadMasterInfo1.masterName)) {
                        if (masterId == 22)
                            mHandler2.sendEmptyMessage(Super_Success);
                        else if(masterId == 28)
                            mHandler2.sendEmptyMessage(Super_Success1);
                        else
                            mHandler2.sendEmptyMessage(Super_Failed);
                    } else {
                        mHandler2.sendEmptyMessage(Super_Failed);
                    }
                } else {
                    mHandler2.sendEmptyMessage(Super_Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(Super_Failed);
            }

        }
    }

    /**
     * Holder for the ad-config response. The config handler compares against PaperShowPercentage,
     * showAd against QuestionShowPercentage, and mHandler1 uses PaperTitle and PaperButton.
     */
    class PaperAdConfig{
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

    class GetPaperAdConfigAdImage implements Runnable{

        @Override
        public void run() {
            // Fetches the banner image URL. A response whose S equals 1 stores Data in ADImage;
            // any other reply or an error posts failure, which hides the banner.
            String url = getString(R.string.url_GetPaperAdConfigAdImage);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if(jsonObject.optInt("S") == 1) {
                    ADImage = jsonObject.optString("Data");
                    mAdImageHandler.sendEmptyMessage(Super_Success);
                } else {
                    mAdImageHandler.sendEmptyMessage(Super_Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAdImageHandler.sendEmptyMessage(Super_Failed);
            }
        }
    }

    class GetPaperAdConfig implements Runnable {

        public void run() {
            String url = getString(R.string.url_GetPaperAdConfig);
            Log.v("HeadMaster", "url = " + url);

            try {

                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                JSONObject jsonObject = new JSONObject(content);
                // Requires MsgCode 1. The fields then come from optString and optInt, so missing
                // keys read as empty strings or 0; the two times fields read the keys ending in
                // ShowTimes.
                if(jsonObject.has("MsgCode") && jsonObject.optInt("MsgCode") == 1) {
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
                    // The object is fully assigned before the message is sent, so the handler
                    // never sees a half-filled config.
                    mGetPaperAdConfigHandler.sendEmptyMessage(Super_Success);
                } else {
                    mGetPaperAdConfigHandler.sendEmptyMessage(Super_Failed);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mGetPaperAdConfigHandler.sendEmptyMessage(Super_Failed);
            }

        }
    }

    Handler mSuperHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both success codes lead to showAd. SuperDistributeRunnable sends only Super_Success
            // or Super_Failed, and failure is ignored, so no card appears.
            switch (msg.what) {
                case Super_Success:
                    showAd();
                    break;
                case Super_Success1:
                    showAd();
                    break;
            }
        }
    };

    private ImageView banner;
    /**
     * Banner image URL from GetPaperAdConfigAdImage; an empty value hides the banner.
     */
    private String ADImage;
    private AdView adview;
    /**
     * True while the card is slid in; it keeps the scroll listener from repeating in or off.
     */
    private boolean isHasAd = false;
    /**
     * Set once a card is placed and cleared when it is closed; the scroll listener does nothing
     * while it is false.
     */
    private boolean isShow = false;
    public class SuperDistributeRunnable implements Runnable{

        Context mContext;
        int source;
        public SuperDistributeRunnable(Context context, int source){
            this.mContext=context;
            this.source = source;
        }

        @Override
        public void run() {
            // Fills the distribution-config URL with the source number and parses the reply into
            // hashMap. Success is posted without checking the map's contents; showAd then probes
            // the top1, top2 and top3 keys itself.
            String url=mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, source+"");
            try {
                HttpDownload download=new HttpDownload(url);
                String str=download.getContent();
                hashMap= SuperDistributeParse.parse(str);
                mSuperHandler.sendEmptyMessage(Super_Success);
            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(Super_Failed);
            }
        }
    }

    /**
     * Maps top1, top2 and top3 to ArrayLists of Ad2Info. It is written on a worker thread before
     * mSuperHandler is notified.
     */
    HashMap<String, Object> hashMap;

    private void showAd() {
        // The excluded exam types get no card at all.
        if(mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25 || mExamType == 16 || mExamType == 35) {
            return;
        }

        MobclickAgent.onEvent(this, "block_data_total_pv");
        // Same percentage as in the config handler: 45 of 150 gives 30, and a total of 0 leaves 0.
        double r = 0;
        if (Double.parseDouble(mPapersReportInfo.getPaperTotalScore()) != 0){
            r = Double.parseDouble(mPapersReportInfo.getUserScore()) * 100 / Double.parseDouble(mPapersReportInfo.getPaperTotalScore());
        }

        boolean isAddWX = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", false);

        boolean isCloseOrClick = false;
        // The stored value is compared with today's date formatted as yyyy-MM-dd; a match skips
        // the top1 card for the rest of that day. The key is per subject.
        String content = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getValue("2ad_isClose_or_click"+ExamApplication.subjectParentId, "");

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format( d );
        if(content.equals(currentDate)){
            isCloseOrClick = true;
        }

        // top1 needs no recorded add, no same-day match and a non-empty top1 list; isHasAd and
        // isShow are set so the scroll listener can animate the card.
        if(!isAddWX && !isCloseOrClick && hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0) {
            isHasAd = true;
            isShow = true;
            MobclickAgent.onEvent(PapersReportActivity.this, "block_report_source_pv");
            // Below QuestionShowPercentage the card is built with false and its action requests
            // contact 22; at or above, it is built with true and requests contact 28. With r 30
            // and threshold 60, the first branch runs.
            if(r < mPaperAdConfig.QuestionShowPercentage){
                adview.setAd(2, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), r, new AdView.Listener() {
                    @Override
                    public void addWeixin() {
                        mMyDialog.setTextTip("加载中");
                        mMyDialog.show();
                        Utils.executeTask(new HeadMasterRunnable1(22));
                    }
                }, false);
                ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 2, 1);
            }else {
                adview.setAd(2, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), r, new AdView.Listener() {
                    @Override
                    public void addWeixin() {
                        mMyDialog.setTextTip("加载中");
                        mMyDialog.show();
                        Utils.executeTask(new HeadMasterRunnable1(28));
                    }
                }, true);
                ReportMeta.getInstence().execute(PapersReportActivity.this, 9, 2, 1);
            }
        } else if(hashMap.containsKey("top2") && ((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0) {
            // A top2 entry of ConfigType 4 falls through to top3 when the user already has valid
            // VIP status or no VIP privileges are listed; any other type goes to top2.
            if(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType == 4) {
                if( (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid()==1) || ExamApplication.VipPrivilege == null || ExamApplication.VipPrivilege.getPris() == null || ExamApplication.VipPrivilege.getPris().size() == 0) {
                    top3();
                } else {
                    top2();
                }
            } else {
                top2();
            }
        } else {
            top3();
        }
    }

    private void top2() {
        // top2 has its own per-subject date key; a match today hands over to top3.
        boolean isCloseOrClick = false;
        String content = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getValue("2ad_isClose_or_click_top2"+ExamApplication.subjectParentId, "");
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format( d );
        if(content.equals(currentDate)){
            isCloseOrClick = true;
        }

        if(!isCloseOrClick) {
            // ConfigType 11 also requires ExamApplication.hasTongGuanBtn. Without it the method
            // returns, showing nothing and not trying top3.
            if(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType == 11) {
                if(!ExamApplication.hasTongGuanBtn) {
                    return;
                }
            }

            isHasAd = true;
            isShow = true;
            MobclickAgent.onEvent(PapersReportActivity.this, "block_report_pay_pv");
            // Reports the view with a value that StatisticRunnable.setData derives from the config
            // type, then places the card with the report's total count.
            Utils.executeTask(new StatisticRunnable(PapersReportActivity.this, StatisticRunnable.setData(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType), -1, 1, 19));
            adview.setAd(2, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0), mPapersReportInfo.getTotalCount(), null);
        } else {
            top3();
        }
    }

    private void top3(){
        if(hashMap.containsKey("top3") && ((ArrayList<Ad2Info>) hashMap.get("top3")).size() > 0) {
            ArrayList<Ad2Info> infos = (ArrayList<Ad2Info>) hashMap.get("top3");
            Ad2Info study = null;
            Ad2Info daka = null;
            // Keeps the last entry of ConfigType 2 as study and the last of ConfigType 3 as daka;
            // other types are ignored.
            for(int i = 0; i < infos.size(); i++) {
                Ad2Info ad = infos.get(i);
                if(ad.ConfigType == 2) {
                    study = ad;
                }
                if(ad.ConfigType == 3) {
                    daka = ad;
                }
            }
            boolean isCloseOrClick = false;
            String content = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getValue("2ad_isClose_or_click_top3_study"+ExamApplication.subjectParentId, "");
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format( d );
            if(content.equals(currentDate)){
                isCloseOrClick = true;
            }

            boolean isCloseOrClick1 = false;
            String content1 = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getValue("2ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId, "");
            if(content1.equals(currentDate)){
                isCloseOrClick1 = true;
            }

            // 2pre_show records which card was shown last when both kinds exist.
            int preShow = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getIntValue("2pre_show"+ExamApplication.subjectParentId, 0);

            // With both cards present and neither matched today, they alternate: preShow 0 shows
            // study and stores 1, the next report shows daka and stores 2, and because 2 is not 1
            // the one after shows study again. If only study matched today, daka is shown; if only
            // daka matched, study is shown; if both matched, nothing is shown.
            if(study != null && daka != null) {
                if(!isCloseOrClick && !isCloseOrClick1) {
                    if(preShow != 1) {
                        MobclickAgent.onEvent(PapersReportActivity.this, "block_report_plan_pv");
                        ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 2, 2);
                        isHasAd = true;
                        isShow = true;
                        adview.setAd(2, study.ConfigType, study, mPapersReportInfo.getTotalCount(), null);
                        MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).setIntValue("2pre_show"+ExamApplication.subjectParentId, 1);
                    } else {
                        MobclickAgent.onEvent(PapersReportActivity.this, "block_report_daka_pv");
                        ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 2, 3);
                        isHasAd = true;
                        isShow = true;
                        adview.setAd(2, daka.ConfigType, daka, mPapersReportInfo.getTotalCount(), null);
                        MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).setIntValue("2pre_show"+ExamApplication.subjectParentId, 2);
                    }
                } else if(isCloseOrClick && !isCloseOrClick1) {
                    MobclickAgent.onEvent(PapersReportActivity.this, "block_report_daka_pv");
                    ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 2, 3);
                    isHasAd = true;
                    isShow = true;
                    adview.setAd(2, daka.ConfigType, daka, mPapersReportInfo.getTotalCount(), null);
                } else if(!isCloseOrClick){
                    MobclickAgent.onEvent(PapersReportActivity.this, "block_report_plan_pv");
                    ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 2, 2);
                    isHasAd = true;
                    isShow = true;
                    adview.setAd(2, study.ConfigType, study, mPapersReportInfo.getTotalCount(), null);
                }
            } else {
                // With only one kind present, study still honours its date key, while daka is
                // shown whenever it exists.
                if(study != null && !isCloseOrClick) {
                    MobclickAgent.onEvent(PapersReportActivity.this, "block_report_plan_pv");
                    ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 2, 2);
                    isHasAd = true;
                    isShow = true;
                    adview.setAd(2, study.ConfigType, study, mPapersReportInfo.getTotalCount(), null);
                }
                if(daka != null) {
                    MobclickAgent.onEvent(PapersReportActivity.this, "block_report_daka_pv");
                    ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 2, 3);
                    isHasAd = true;
                    isShow = true;
                    adview.setAd(2, daka.ConfigType, daka, mPapersReportInfo.getTotalCount(), null);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog whenever the screen leaves view, for example when the chat app
        // opens or the analysis starts.
        if(mMyDialog!=null&&mMyDialog.isShowing()){
            mMyDialog.dismiss();
        }
    }
}
