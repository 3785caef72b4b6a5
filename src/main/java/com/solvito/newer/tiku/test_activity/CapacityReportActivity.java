/*
 * Shows the result report for a finished paper or daily task. It reads the paper ids from the
 * launching intent and fetches the report on a worker thread. CaptacityReportHanlder then fills
 * the score ring, the knowledge and comparison lists and the answer card on the main thread. After
 * a successful load a second chain runs in fixed order: paper ad config, then distribution config,
 * then today's question count, and only then showAd picks a promotion for the AdView. The buttons
 * and answer-card taps open DisplayAnalysisActivity for a result, and a RESULT_OK from it closes
 * this screen as well.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.solvito.tiku.info.CapacityReportInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.json.CapacityReportParser;
import com.solvito.tiku.json.HeadMasterParser;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 测试报告界面模块
 * 
 * 需要从前一个界面获取的参数: ExamType, SubjectID, UserExamPaperId 等
 * 
 */
@SuppressLint("HandlerLeak")
public class CapacityReportActivity extends BaseActivity implements OnClickListener {
    /**
     * Map from CapacityReportParser; the loader reads three keys from it, and
     * refreshPaperAnswerCart and both solution buttons later read "PaperAnswerCartInfoList", so it
     * must stay set once Success has arrived.
     */
    private Map<String, Object> mCapacityMap;
    private CapacityReportInfo mCapacityReportInfo;
    /**
     * mCapacityCompareList shows the comparison rows, and mCapacityReportList shows the knowledge
     * tree rows built in refreshView.
     */
    private MyListView mCapacityCompareList;
    private MyListView mCapacityReportList;

    /**
     * The compare list must be non-null for every exam type. The tree list may be null only for
     * type 44, and refreshView replaces such a null with an empty list.
     */
    private List<CapabilityReportCompareInfo> mCapabilityCompareList;
    private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst;

    /**
     * The adapters are null until the report loads; onResume checks each one before refreshing it,
     * and the compare adapter stays null when there is no comparison data.
     */
    private CapacityCompareTreeViewAdapter mCapacityCompareTreeViewAdapter;
    private CapacityReportTreeViewAdapter mCapacityReportTreeViewAdapter;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;

    private TextView dadui;
    /**
     * Exam type from the intent. Value 44 switches the titles, the button roles and the report
     * URL, and other values pick the request URLs, the extra error-count request and whether
     * promotions may show.
     */
    private int mExamType;
    private String mExamSiteId;
    private String mPaperID;
    private String mSubjectID;
    private String mParseMark;
    /**
     * Paper id sent with every report and analysis request; for type 44 it is the only id placed
     * in the report URL.
     */
    private String mUserExamPaperId;
    private int mUserId;
    private String mDisplayTitle;
    /**
     * Copied from the intent but only IsExercise is forwarded to the analysis screen; MyBuy is
     * just stored.
     */
    private boolean mIsExercise;
    private boolean mMyBuy;

    private TextView mExamContain;
    private TextView mCapacityChange;
    private CheckedTextView mCheckedDataStatistics;// 测试数据统计
    /**
     * For type 44 these two buttons are relabelled and change roles, see onClick.
     */
    private Button mBtnSolutionWrong, mBtnSolutionAll;
    private LinearLayout Linear_list, mContainLin;
    /**
     * Message codes for mSuperHandler: 1 and 2 answer SuperDistributeRunnable, and 3 and 4 answer
     * TodayQuestionCountRunnable.
     */
    private static final int Super_Success = 1;
    private static final int Super_Failed = 2;
    private static final int Super_Success1 = 3;
    private static final int Super_Failed1 = 4;

    /**
     * Distribution config from SuperDistributeParse, with the keys "top1", "top2" and "top3"
     * holding lists of Ad2Info. It is written on a worker thread and read by showAd, top2, top3
     * and mHandler2 only after Super_Success is handled.
     */
    HashMap<String, Object> hashMap;

    private TextView mTvCapactityTotal;
    /**
     * Shows the right-answer count; setFormat("0") is applied once in findViewById before any text
     * is set.
     */
    private RunningTextView mTvCapactityRight;
    private LinearLayout mLinCapacityCompare;

    private RelativeLayout mTitleLayout;
    private MyExpanbleListView mMyExapanbleListView;
    private CircleBarView circleBarView;
    /**
     * Sliding promotion panel; setAd fills it, and in() and off() move it in response to
     * scrolling.
     */
    private AdView adview;
    /**
     * Bubble used only for type 44, telling how many daily tasks remain or that all are done.
     */
    private TextView study_plan_qipao;
    /**
     * Wrong-question count passed to the analysis screen: -1 when never requested, 0 while the
     * type 14 or 19 request runs, then the server's ErrorCount when status S is 1.
     */
    private int shengyuCount = -1;
    private ImageView banner;
    /**
     * Index in ExamApplication.mSubjectDateInfos of the next unfinished task, or -1. It is set in
     * initData only for type 44 and read when the "next task" button is tapped.
     */
    private int nextPosition = -1;
    /**
     * True when any daily task is still in State 1 after this subject was marked 2.
     */
    private boolean hasNext = false;

    private RelativeLayout mReprotLL;

    private LinearLayout mContentRoot;
    private ColorImageView im_user_result;
    private TextView tx_exam_contain;

    private String appStr;
    private String contentStr;
    private Bitmap viewBitmap;
    private Bitmap bitmap;
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_capacity_report);
        // Share text and app name are loaded once here.
        contentStr = this.getResources().getString(R.string.share_text);
        appStr = getResources().getString(R.string.app_name);
        // Progress dialog reused for the report load and later for the head-master lookups, which
        // change its tip text.
        mMyDialog = new MyDialog(this, R.style.dialog, true);

        mMyDialog.setTextTip(getString(R.string.tip_report));

        // Views are looked up before initView and initData, because both attach listeners or set
        // text on them; mMyDialog must also exist before initData shows it.
        findViewById();

        initView();
        initData();

        setHeadLine(8);

        // Kept for the "shengyu" extra given to every DisplayAnalysisActivity launch.
        remainQuesiton = Utils.getRemainQuesiton(ExamApplication.shengYuTiShu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng session tracking is paired with the activity lifecycle here.
        MobclickAgent.onResume(this);
        // openWeixin stamps reportTime just before leaving for WeChat. Returning more than 10 s
        // later stores the per-subject "isPaperAddSuccess" flag, which later hides the top1
        // promotion and changes the ReportMeta code. Example: left at 100000 ms and resumed at
        // 112000 ms gives 12000 > 10000, so the flag is set; resumed at 105000 ms only clears the
        // stamp.
        if (ExamApplication.reportTime != 0) {
            if (System.currentTimeMillis() - ExamApplication.reportTime > 10000) {
                ExamApplication.reportTime = 0;
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance())
                        .setbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", true);
            } else {
                ExamApplication.reportTime = 0;
            }
        }
        // Each adapter is rebuilt only after a load, so all three are null-checked; redrawing them
        // on return lets rows reflect anything changed on the analysis screen.
        if (mPaperAnswerCartAdapter != null)
            mPaperAnswerCartAdapter.notifyDataSetChanged();
        if (mCapacityReportTreeViewAdapter != null) {
            mCapacityReportTreeViewAdapter.notifyDataSetChanged();
        }
        if (mCapacityCompareTreeViewAdapter != null) {
            mCapacityCompareTreeViewAdapter.notifyDataSetChanged();
        }

    }

    private void findViewById() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Slides the AdView out when the content scrolls down by more than 5 px in one event and
        // back in when it scrolls up by more than 5 px. Nothing happens for type 44, when the
        // app-wide animation switch is off, or after the user closed the ad (isShow false).
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.e("=======", "scrollY:" + scrollY + ", oldScrollX:" + oldScrollY);
                if (ExamApplication.AnimeStatus && mExamType != 44) {
                    if (isShow) {
                        // 向下滑动
                        if (scrollY - oldScrollY > 5) {
                            if (isHasAd) {
                                adview.off();
                                isHasAd = false;
                            }
                        }
                        // 向上滑动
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
        // Closing the ad clears isShow, so later scrolling no longer brings it back.
        adview.setOnClose(new AdView.Listener1() {

            @Override
            public void onClose() {
                isShow = false;
            }
        });
        study_plan_qipao = (TextView) findViewById(R.id.study_plan_qipao);
        banner = (ImageView) findViewById(R.id.banner);
        // The banner stays hidden until mAdImageHandler gets a non-empty image URL.
        banner.setOnClickListener(this);
        dadui = (TextView) findViewById(R.id.dadui);

        circleBarView = (CircleBarView) findViewById(R.id.circle_view);


        // These views are looked up on the base class content view, while the ones below use the
        // activity's findViewById.
        mContentRoot = (LinearLayout) getContentView().findViewById(R.id.container_root);
        mReprotLL = (RelativeLayout) getContentView().findViewById(R.id.papers_report_bg_ll);
        mTitleLayout = (RelativeLayout) getContentView().findViewById(R.id.title_layout);
        mMyExapanbleListView = (MyExpanbleListView) getContentView().findViewById(R.id.report_cart_list);
        mTvCapactityTotal = (TextView) getContentView().findViewById(R.id.tv_capactity_total);
        mTvCapactityRight = (RunningTextView) getContentView().findViewById(R.id.tv_capactity_right);
        mTvCapactityRight.setFormat("0");
        mExamContain = (TextView) getContentView().findViewById(R.id.tx_exam_contain);
        mCapacityChange = (TextView) getContentView().findViewById(R.id.tx_capacity_change);
        mCheckedDataStatistics = (CheckedTextView) getContentView().findViewById(R.id.checked_data_statistics);
        mBtnSolutionWrong = (Button) getContentView().findViewById(R.id.btn_solution_wrong);
        mBtnSolutionAll = (Button) getContentView().findViewById(R.id.btn_solution_all);
        mCapacityReportList = (MyListView) getContentView().findViewById(R.id.capacity_report_exam_content_list);
        mCapacityCompareList = (MyListView) getContentView().findViewById(R.id.capacity_report_compare_list);
        mLinCapacityCompare = (LinearLayout) getContentView().findViewById(R.id.lin_capacity_compare);
        mContainLin = (LinearLayout) getContentView().findViewById(R.id.contain_lin);
        im_user_result = (ColorImageView) findViewById(R.id.im_user_result);
        tx_exam_contain = (TextView) findViewById(R.id.tx_exam_contain);
        Linear_list = (LinearLayout) findViewById(R.id.Linear_list);

        // The title-bar back button follows the same tourist check and exit path as the hardware
        // back key.
        getbtn_left().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackTopPressed();
            }
        });
    }

    private void initView() {
        mBtnSolutionWrong.setOnClickListener(this);
        mBtnSolutionAll.setOnClickListener(this);
    }

    private void initData() {
        // Every id comes from the launching intent; a missing string extra stays null, and for
        // type 44 mSubjectID is compared below without a null check.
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
        mMyBuy = bundle.getBoolean("MyBuy");
        // 设置标题
        if (mExamType == 44) {
            setTitle("今日任务报告");
            // Marks this subject's task as done (State 2) and remembers its index; if no entry
            // matches, currentPosition keeps its default 0.
            for (int i = 0; i < ExamApplication.mSubjectDateInfos.size(); i++) {
                if (mSubjectID.equals(ExamApplication.mSubjectDateInfos.get(i).SubjectId + "")) {
                    ExamApplication.mSubjectDateInfos.get(i).State = 2;
                    currentPosition = i;
                    break;
                }

            }
            // Counts the tasks still in State 1; the count feeds the bubble text, and any such
            // task sets hasNext.
            int num = 0;
            for (int j = 0; j < ExamApplication.mSubjectDateInfos.size(); j++) {
                if (ExamApplication.mSubjectDateInfos.get(j).State == 1) {
                    num++;
                    hasNext = true;
                }
            }
            if (hasNext) {
                mBtnSolutionWrong.setText("下一任务");
                // The next task is searched first after the current index and then from the start.
                // Example: five tasks, current index 3, only index 0 still in State 1: k = 4 finds
                // nothing, so the second loop picks m = 0.
                for (int k = currentPosition + 1; k < ExamApplication.mSubjectDateInfos.size(); k++) {
                    if (ExamApplication.mSubjectDateInfos.get(k).State == 1) {
                        nextPosition = k;
                        break;
                    }
                }
                if (nextPosition == -1) {
                    for (int m = 0; m < currentPosition; m++) {
                        if (ExamApplication.mSubjectDateInfos.get(m).State == 1) {
                            nextPosition = m;
                            break;
                        }
                    }
                }
                study_plan_qipao.setText("加油！只剩" + num + "个任务啦！");
            } else {
                // With no pending task the wrong-solution button becomes "back to task list" and
                // leads to onBackTopPressed.
                mBtnSolutionWrong.setText("返回任务列表");
                study_plan_qipao.setText("太棒啦！今日任务全部完成！");
            }

            study_plan_qipao.setVisibility(View.VISIBLE);
            // The bubble gets a scale animation from R.anim.scale_list1.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_list1);
            study_plan_qipao.setAnimation(animation);
            // For type 44 the all-solutions button takes on the wrong-question role; see onClick.
            mBtnSolutionAll.setText("查看错题解析");
        } else {
            setTitle("练习报告");
            mBtnSolutionAll.setText("查看全部解析");
            mBtnSolutionWrong.setText("查看错题解析");
        }

        // The dialog stays up until CaptacityReportHanlder receives Success or Failed.
        mMyDialog.show();
        Utils.executeTask(new CaptacityReportRunnable(mSubjectID, mUserId, mUserExamPaperId));
    }

    /**
     * Worker task that downloads and parses the report, then posts Success only if every part this
     * screen needs is present. Its fields hold the ids passed in at construction.
     */
    class CaptacityReportRunnable implements Runnable {
        String SubjectId;
        int UserId;
        String UserExamPaperId;

        public CaptacityReportRunnable(String subjectId, int userId, String userExamPaperId) {
            SubjectId = subjectId;
            UserId = userId;
            UserExamPaperId = userExamPaperId;
        }

        public void run() {
            // A secure code is built for each request, but only the generic report URL appends it.
            String Md5 = Utils.buildSecureCode("GetFastReport");
            String url = getCapactityReportURL(Md5);
            try {
                HttpDownload downloader = new HttpDownload(url);
                CapacityReportParser capacityReportParser = new CapacityReportParser();
                // Any exception from the download or the parser ends in the catch below, which
                // posts Failed.
                mCapacityMap = capacityReportParser.parser(downloader.getContent());
                if (mCapacityMap == null) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                } else {
                    // These writes happen on the worker thread; the UI reads them only after the
                    // Success message, which is posted after them.
                    mCapacityReportInfo = (CapacityReportInfo) mCapacityMap.get("CapacityReportInfo");
                    mCapabilityCompareList = (List<CapabilityReportCompareInfo>) mCapacityMap.get("capabilityReportList");
                    mReportExamTreeInfoListFirst = (List<TreeElementReportExamInfo>) mCapacityMap.get("ReportExamTreeInfoListFirst");

                    // The report info and the compare list are required for every type, and the
                    // tree list is required for every type except 44.
                    if (mCapacityReportInfo == null) {
                        CaptacityReportHanlder.sendEmptyMessage(Failed);
                    } else if (mCapabilityCompareList == null) {
                        CaptacityReportHanlder.sendEmptyMessage(Failed);
                    } else if (mExamType != 44 && mReportExamTreeInfoListFirst == null) {
                        CaptacityReportHanlder.sendEmptyMessage(Failed);
                    } else {
                        CaptacityReportHanlder.sendEmptyMessage(Success);
                    }
                }
            } catch (Exception e) {
                CaptacityReportHanlder.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        /**
         * Chooses among three URL templates: types 17-19 and the generic one both take subject,
         * user and paper ids, with the secure code appended only to the generic one, while type 44
         * takes just the paper id.
         */
        private String getCapactityReportURL(String md5) {
            String url;
            if ((mExamType == 17) || (mExamType == 18) || (mExamType == 19)) {// 同步练习
                url = String.format(getString(R.string.url_synbook_report), SubjectId, UserId + "", UserExamPaperId);
            } else if (mExamType == 44) {
                url = getString(R.string.url_StudyPlanGetFastReport, UserExamPaperId);
            } else {
                url = String.format(getString(R.string.url_capcity_report), SubjectId, UserId + "", UserExamPaperId) + md5;
            }
            return url;
        }
    }

    /**
     * Message codes for CaptacityReportHanlder; Success also serves as the request code for
     * DisplayAnalysisActivity.
     */
    private final int Success = 273;
    private final int Failed = 546;
    /**
     * Created on the main thread as a field initializer, so it runs on the main looper and may
     * touch views even though messages come from worker threads; onDestroy drops its pending
     * messages.
     */
    Handler CaptacityReportHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    // For types 14 and 19 the wrong-question count is fetched in the background.
                    // shengyuCount reads 0 until that returns and stays 0 if status S is not 1 or
                    // the request fails, and the analysis buttons pass whatever value is current
                    // when tapped.
                    if (mExamType == 14) {

                        shengyuCount = 0;
                        // 异步加载
                        Utils.executeTask(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String url = String.format(getString(R.string.url_error_count), mSubjectID, mUserId + "", mExamSiteId);
                                    HttpDownload downloader = new HttpDownload(url);
                                    String content = downloader.getContent();
                                    JSONObject jobj = new JSONObject(content);
                                    int status = jobj.getInt("S");
                                    if (status == 1) {
                                        shengyuCount = jobj.getInt("ErrorCount");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    // Same as the type 14 request, but with the url_errorsync_count template.
                    if (mExamType == 19) {
                        shengyuCount = 0;
                        // 异步加载
                        Utils.executeTask(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String url = String.format(getString(R.string.url_errorsync_count), mSubjectID, mUserId + "",
                                            mExamSiteId);
                                    HttpDownload downloader = new HttpDownload(url);
                                    String content = downloader.getContent();
                                    JSONObject jobj = new JSONObject(content);
                                    int status = jobj.getInt("S");
                                    if (status == 1) {
                                        shengyuCount = jobj.getInt("ErrorCount");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    // The dialog is dismissed only while the activity is still alive.
                    if (CapacityReportActivity.this != null && !CapacityReportActivity.this.isFinishing() && mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // The report views and the answer card are filled first; the promotion chain
                    // started below later reads mCapacityReportInfo, which is set by the time
                    // Success arrives.
                    refreshView();
                    refreshPaperAnswerCart();

                    // Starts the promotion chain: GetPaperAdConfig, then mGetPaperAdConfigHandler,
                    // then SuperDistributeRunnable, then mSuperHandler, then
                    // TodayQuestionCountRunnable, then showAd. The banner image is a separate
                    // request made only when hasTongGuanBtn is set.
                    Utils.executeTask(new GetPaperAdConfig());
                    if (ExamApplication.hasTongGuanBtn) {

                        Utils.executeTask(new GetPaperAdConfigAdImage());
                    }

                    break;
                // On failure only the dialog is dismissed and a toast shown; the screen stays with
                // empty views.
                case Failed:
                    if (CapacityReportActivity.this != null && !CapacityReportActivity.this.isFinishing() && mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    MyToast.show(CapacityReportActivity.this, getString(R.string.collect_failed), Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 解析报告结果，使用startActivityForResult, DisplayAnalysisActivity
     * 返回RESULT_OK后将结束本Activity
     * 
     * @param analysisAll
     *            TRUE 表示解析试卷全部试题；FALSE表示解析试卷部分试题
     */
    private int RESULT_ASALYSIS = Success;

    /**
     * Puts the ids from initData together with analysisAll, shengyuCount and remainQuesiton into
     * the extras, then starts DisplayAnalysisActivity for a result with request code
     * RESULT_ASALYSIS.
     */
    private void startDisplayAnalysis(boolean analysisAll) {
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("AnalysisAll", analysisAll);
        bundle.putBoolean("IsExercise", mIsExercise);
        // The current value is sent: -1, 0, or the fetched count, depending on type and timing.
        bundle.putInt("shengyuCount", shengyuCount);
        Intent intent = new Intent(this, DisplayAnalysisActivity.class);
        intent.putExtra("shengyu", remainQuesiton);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ASALYSIS);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child that returns RESULT_OK closes this screen and
        // passes RESULT_OK up. The share SSO handler is looked up by request code and gets the
        // callback only when one is found.
        if (resultCode == RESULT_OK) {
            // 确保功能全部完成后返回
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * 刷新整个View
     */
    protected void refreshView() {

        int i = (int) ((mCapacityReportInfo.getRightAnswerQuestion() * 1.0 / mCapacityReportInfo.getTotalQuestions()) * 100);

        // The total count is shown as "共N题".
        mTvCapactityTotal.setText("共" + mCapacityReportInfo.getTotalQuestions() + "题");
        // Only type 44 may arrive without a tree list (see the loader); it gets an empty tree.
        if (mReportExamTreeInfoListFirst == null) {
            mReportExamTreeInfoListFirst = new ArrayList<TreeElementReportExamInfo>();
        }
        // The tree adapter is built for every type; with an empty list the section is hidden
        // below.
        mCapacityReportTreeViewAdapter = new CapacityReportTreeViewAdapter(CapacityReportActivity.this, R.layout.adapter_capacity_report_tree_item,
                mReportExamTreeInfoListFirst);
        mCapacityReportList.setAdapter(mCapacityReportTreeViewAdapter);

        // The statistics label shows the report's creation date.
        mCheckedDataStatistics.setText(mCapacityReportInfo.getCreateDate());

        // The knowledge section and its heading are shown only when the tree list has rows.
        if (mReportExamTreeInfoListFirst.size() > 0) {
            tx_exam_contain.setVisibility(View.VISIBLE);
            Linear_list.setVisibility(View.VISIBLE);
        } else {
            tx_exam_contain.setVisibility(View.GONE);
            Linear_list.setVisibility(View.GONE);
        }

        // The compare adapter is created only when there is data, so
        // mCapacityCompareTreeViewAdapter stays null otherwise and onResume skips it.
        if (mCapabilityCompareList.size() > 0) {
            mLinCapacityCompare.setVisibility(View.VISIBLE);
            mCapacityCompareTreeViewAdapter = new CapacityCompareTreeViewAdapter(this, R.layout.adapter_capacity_compare_tree, mCapabilityCompareList);
            mCapacityCompareList.setAdapter(mCapacityCompareTreeViewAdapter);
        } else {
            mLinCapacityCompare.setVisibility(View.GONE);
        }


        // The ratio drives the ring. The animation lasts 1000 ms, lengthened by 1000·r above 25 %,
        // and the sweep is 360·r degrees. Example: 7 right of 10 gives r 0.7, time 1700 ms and
        // sweep 252; 2 of 10 gives r 0.2, time 1000 ms and sweep 72.
        double r = (mCapacityReportInfo.getRightAnswerQuestion() * 1.0 / mCapacityReportInfo.getTotalQuestions());
        mTvCapactityRight.setText(mCapacityReportInfo.getRightAnswerQuestion() + "");
        int time = 1000;
        if (r > 0.25) {
            time = 1000 + (int) Math.floor(1000 * r);
        }
        int h = (int) Math.floor(360 * r);
        circleBarView.setProgressNum(h, time);

    }

    /**
     * 刷新答题卡
     */
    private void refreshPaperAnswerCart() {
        // The expandable list gets a single group keyed by an empty string, mapped to the whole
        // answer card, so every card appears under one header.
        List<String> parentList = new ArrayList<String>();
        parentList.add("");
        // This list comes from the same parsed map; the adapter receives it as is.
        List<PaperAnswerCartInfo> PaperAnswerCartInfoList = (List<PaperAnswerCartInfo>) mCapacityMap.get("PaperAnswerCartInfoList");
        Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
        paperAnswerCartMap.put("", PaperAnswerCartInfoList);
        mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(false, parentList, paperAnswerCartMap, mExamType, CapacityReportActivity.this, false);
        mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);
        // Every group is expanded up front, and the group click listener returns true to consume
        // taps, so the group cannot be collapsed.
        int groupCount = mMyExapanbleListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            mMyExapanbleListView.expandGroup(i);
        }
        mMyExapanbleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // A white selector suppresses the default pressed highlight on rows.
        mMyExapanbleListView.setSelector(android.R.color.white);
        // Focus is moved to dadui after the list is filled.
        dadui.setFocusable(true);
        dadui.setFocusableInTouchMode(true);
        dadui.requestFocus();
    }

    /**
     * 通过答题卡点击事件解析试题
     * 
     * @param paperAnswerCartInfo
     */
    public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo) {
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
        bundle.putInt("shengyuCount", shengyuCount);
        Intent intent = new Intent(this, DisplayAnalysisActivity.class);
        intent.putExtra("shengyu", remainQuesiton);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ASALYSIS);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

    }

    // 检查用户
    private void ToursitRegistDialog() {
        DialogUtils dialog = new DialogUtils(this, 2, "你已经完成一次联系，建议立即注册，你的数据将永久保存。", new String[] { "不用了", "登录/注册" }, false,
                new OnDialogListener() {
                    @Override
                    public void onLeftButton() {
                        super.onLeftButton();

                    }

                    @Override
                    public void onRightButton() {
                        super.onRightButton();
                        if (ExamApplication.getAccountInfo().isTourist) {
                            IntentUtil.startLoginPreActivity(CapacityReportActivity.this, 3);
                        }

                    }
                });
        dialog.setPostiveTextColor(R.attr.new_wenzi_cheng);
    }

    @Override
    public void onBackTopPressed() {
        if (!MySharedPreferences.getMySharedPreferences(this).getbooleanValue("ReportTourist", false)
                && ExamApplication.getAccountInfo().isTourist) {
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue("ReportTourist", true);
            ToursitRegistDialog();

        } else {
            Utils.ClearPapersCache();
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        if (!MySharedPreferences.getMySharedPreferences(this).getbooleanValue("ReportTourist", false)
                && ExamApplication.getAccountInfo().isTourist) {
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue("ReportTourist", true);
            ToursitRegistDialog();
        } else {
            Utils.ClearPapersCache();
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A banner tap logs an event and opens TG2Activity without expecting a result.
            case R.id.banner:
                MobclickAgent.onEvent(this, "exam_report_TG_click");
                Intent tgIntent = new Intent(this, TG2Activity.class);
                startActivity(tgIntent);
                break;
            case R.id.btn_solution_all:
                // For type 44 this button shows the wrong-question analysis; an all-right answer
                // card shows a toast instead. A missing map or list skips the check and opens the
                // analysis.
                if (mExamType == 44) {

                    MobclickAgent.onEvent(this, "V3_btn_solution_wrong");
                    List<PaperAnswerCartInfo> PaperAnswerCartInfoList = null;
                    if (mCapacityMap != null && mCapacityMap.get("PaperAnswerCartInfoList") != null) {
                        PaperAnswerCartInfoList = (List<PaperAnswerCartInfo>) mCapacityMap.get("PaperAnswerCartInfoList");
                    }
                    if (PaperAnswerCartInfoList != null && Utils.isAllRight(PaperAnswerCartInfoList)) {
                        // 全对了提示
                        MyToast.show(this, "亲，你全对了，没错题~", Toast.LENGTH_LONG);
                    } else {
                        startDisplayAnalysis(true);

                    }

                } else {
                    // Other types open the analysis with AnalysisAll false.
                    MobclickAgent.onEvent(this, "V3_btn_solution_all");
                    startDisplayAnalysis(false);
                }

                break;
            case R.id.btn_solution_wrong:
                // For type 44 this button means "next task" or "back to task list", depending on
                // hasNext from initData. The next task's subject, count and plan id come from the
                // entry at nextPosition, and this screen then finishes without a result.
                if (mExamType == 44) {
                    if (hasNext) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", ExamApplication.mSubjectDateInfos.get(nextPosition).SubjectId);
                        bundle.putInt("StudyPlan_Count", ExamApplication.mSubjectDateInfos.get(nextPosition).TotalNum);
                        bundle.putInt("StudyPlan_PlanId", ExamApplication.mSubjectDateInfos.get(nextPosition).PlanId);

                        bundle.putString("DisplayTitle", "今日学习任务");
                        bundle.putInt("ExamType", 44);
                        bundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersForAcitvity(this, bundle);
                        finish();

                    } else {
                        onBackTopPressed();
                    }
                } else {
                    // Other types: same all-right check as above, then the analysis with
                    // AnalysisAll true.
                    MobclickAgent.onEvent(this, "V3_btn_solution_wrong");
                    List<PaperAnswerCartInfo> PaperAnswerCartInfoList = null;
                    if (mCapacityMap != null && mCapacityMap.get("PaperAnswerCartInfoList") != null) {
                        PaperAnswerCartInfoList = (List<PaperAnswerCartInfo>) mCapacityMap.get("PaperAnswerCartInfoList");
                    }
                    if (PaperAnswerCartInfoList != null && Utils.isAllRight(PaperAnswerCartInfoList)) {
                        // 全对了提示
                        MyToast.show(this, "亲，你全对了，没错题~", Toast.LENGTH_LONG);
                    } else {
                        startDisplayAnalysis(true);

                    }

                }
                break;
            default:
                break;
        }
    }

    private void onClickShare() {

    }

    /**
     * Same as the one-argument overload, but also writes the extra "flag" as true.
     */
    public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo, boolean flag) {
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
        bundle.putInt("shengyuCount", shengyuCount);
        Intent intent = new Intent(this, DisplayAnalysisActivity.class);
        intent.putExtra("shengyu", remainQuesiton);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ASALYSIS);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

    }

    /**
     * Head-master contact for scene 14; HeadMasterRunnable replaces it on a worker thread before
     * posting to mHandler1.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    /**
     * Handles HeadMasterRunnable results. Message 2 shows the QR-code dialog. Message 1 copies the
     * contact's WeChat id to the clipboard and builds the add dialog with titles from
     * mPaperAdConfig; its button calls callback(14). The text clipboard API used is deprecated,
     * hence the suppressed warning.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }

                    new HeadMasterQrCodeDialog(CapacityReportActivity.this).show();

                    break;
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }

                    WeChatStatisticsUtils.getInstence().execute(CapacityReportActivity.this, 14, 1);

                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setText(mHeadMasterInfo.weChat);
                    // Case 1 reads mPaperAdConfig, which exists only after GetPaperAdConfig got
                    // MsgCode 1.
                    AddWeiXinReportDialog dialog = new AddWeiXinReportDialog(CapacityReportActivity.this, mHeadMasterInfo, mPaperAdConfig.QuestionTitle,
                            mPaperAdConfig.QuestionButton, 14, new AddWeiXinReportDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {
                                    callback(14);
                                }
                            });

                    break;
            }
        }
    };
    /**
     * Set on a worker thread only when MsgCode is 1 and null before that; read by mHandler1,
     * mGetPaperAdConfigHandler and showAd.
     */
    PaperAdConfig mPaperAdConfig;
    /**
     * Downloads the report promotion config. MsgCode 1 fills mPaperAdConfig and sends 1; any other
     * code or any exception sends 2, which mGetPaperAdConfigHandler has no case for, so the chain
     * stops there.
     */
    class GetPaperAdConfig implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetPaperAdConfig);
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                JSONObject jsonObject = new JSONObject(content);
                // The opt getters return 0 or an empty string for missing keys, so an incomplete
                // response still yields a filled config.
                if (jsonObject.has("MsgCode") && jsonObject.optInt("MsgCode") == 1) {
                    mPaperAdConfig = new PaperAdConfig();
                    mPaperAdConfig.QuestionPicUrl = jsonObject.optString("QuestionPicUrl");
                    // The JSON key QuestionShowTimes maps to QuestionTimes, and PaperShowTimes
                    // maps to PaperTimes below.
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

                    mGetPaperAdConfigHandler.sendEmptyMessage(1);

                } else {
                    mGetPaperAdConfigHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetPaperAdConfigHandler.sendEmptyMessage(2);
            }
        }

    }

    /**
     * Holds two parallel groups of settings, Question* and Paper*, copied from the config
     * response; QuestionShowPercentage is the threshold compared with the score percentage.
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
     * Index of this subject in the daily task list, set in initData for type 44 and the starting
     * point of the next-task search.
     */
    private int currentPosition;
    private MyDialog mMyDialog;
    /**
     * A new one is created on each callback call.
     */
    private MyLoadingDialog mMyLoadingDialog;

    /**
     * On config success it computes the integer score percentage and logs ReportMeta code 1 (below
     * the threshold and not yet added) or 8 otherwise, for types outside the excluded set. It then
     * requests distribution config with source 1 for every type.
     */
    Handler mGetPaperAdConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    double r = 0;
                    // The division is integer before widening: 7 right of 9 gives 700 / 9 = 77,
                    // not 77.8. A total of 0 leaves r at 0.
                    if (mCapacityReportInfo.getTotalQuestions() != 0) {
                        r = (mCapacityReportInfo.getRightAnswerQuestion() * 100 / mCapacityReportInfo.getTotalQuestions());
                    } // 正确率

                    // This is the same per-subject flag that onResume sets after a return from
                    // WeChat.
                    boolean isAddSuccess = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance())
                            .getbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", false);
                    Log.e("content", "content : " + r);

                    if (r < mPaperAdConfig.QuestionShowPercentage && !isAddSuccess) {
                        String date1 = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance())
                                .getValue(ExamApplication.subjectParentId + "reportConfigDate", "0");

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d = new Date(System.currentTimeMillis());
                        String t = sdf.format(d);// 当前日期,格式yyyy-MM-dd
                        // 取出当天是今天的次数
                        int times = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance())
                                .getIntValue(ExamApplication.subjectParentId + "paperShowTimes", 0);

                        Log.e("content", "content : " + t);
                        Log.e("content", "content times: " + times);
                        // Both branches skip their statistics for exam types 16, 17, 18, 24, 25,
                        // 35 and 44; showAd excludes the same set.
                        if (!(mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25
                            || mExamType == 16 || mExamType == 35 || mExamType == 44)) {
                            ReportMeta.getInstence().execute(CapacityReportActivity.this, 1, 1,
                                                             0);
                            Utils.executeTask(new StatisticRunnable(CapacityReportActivity.this, 0,
                                                                    -1, 7, 18));
                        }
                    } else {
                        if (!(mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25
                            || mExamType == 16 || mExamType == 35 || mExamType == 44)) {
                            ReportMeta.getInstence().execute(CapacityReportActivity.this, 8, 1, 0);
                            Utils.executeTask(new StatisticRunnable(CapacityReportActivity.this, 0,
                                                                    -1, 7, 18));
                        }

                    }
                    // Runs whichever branch was taken, continuing the promotion chain.
                    Utils.executeTask(new SuperDistributeRunnable(CapacityReportActivity.this, 1));

                    break;

            }
        }
    };

    /**
     * Fetches head-master info for masterId and reports to mHandler1: 1 when a name is present,
     * and 2 when parsing gives null, the name is empty or the string "null", or anything throws.
     */
    class HeadMasterRunnable implements Runnable {

        int masterId = -1;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                JSONObject jsonObject = new JSONObject(content);
                if (mHeadMasterInfo == null) {
                    mHandler1.sendEmptyMessage(2);
                } else {
                    if ("null".equals(mHeadMasterInfo.masterName) || TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        mHandler1.sendEmptyMessage(2);
                    } else {
                        mHandler1.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler1.sendEmptyMessage(2);
            }
        }

    }

    /**
     * Contact for the top1 promotion, replaced by HeadMasterRunnable1.
     */
    private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();
    /**
     * Results of HeadMasterRunnable1. Message 2 shows the QR dialog. Message 1 (masterId 21) uses
     * ToastTitle/ToastButton of the first top1 entry with scene 16, and message 3 (masterId 27)
     * uses ToastTitle2/ToastButton2 with scene 25. Both copy the WeChat id to the clipboard and
     * hand their scene to callback.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }

                    new HeadMasterQrCodeDialog(CapacityReportActivity.this).show();

                    break;
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }

                    WeChatStatisticsUtils.getInstence().execute(CapacityReportActivity.this, 16, 1);

                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setText(mHeadMasterInfo1.weChat);
                    // The first top1 entry is read again here; showAd set up this path only when
                    // that list was non-empty.
                    AddWeiXinReportDialog dialog = new AddWeiXinReportDialog(CapacityReportActivity.this, mHeadMasterInfo1,
                            ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton, 16,
                            new AddWeiXinReportDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {
                                    callback(16);
                                }
                            });

                    break;

                case 3:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }

                    WeChatStatisticsUtils.getInstence().execute(CapacityReportActivity.this, 25, 1);

                    ClipboardManager cm1 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm1.setText(mHeadMasterInfo1.weChat);
                    AddWeiXinReportDialog dialog1 = new AddWeiXinReportDialog(CapacityReportActivity.this, mHeadMasterInfo1,
                            ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle2, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton2, 25,
                            new AddWeiXinReportDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {
                                    callback(25);
                                }
                            });

                    break;
            }
        }
    };

    /**
     * Shows a loading dialog, then after 1500 ms opens WeChat for the given scene and dismisses
     * the dialog.
     */
    private void callback(final int scene) {
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(scene);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * Records the scene with step 2, then compares the installed WeChat's supported API level with
     * a fixed minimum; below it, only a toast is shown. Otherwise it stamps reportTime for the
     * check in onResume, logs events and starts WeChat's launcher activity by explicit component
     * in a new task.
     */
    private void openWeixin(int scene) {
        WeChatStatisticsUtils.getInstence().execute(this, scene, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {

            ExamApplication.reportTime = System.currentTimeMillis();
            MobclickAgent.onEvent(this, "V4_open_wexin");
            ReportMeta.getInstence().execute(this, ReportMeta.resetData(scene), 4, 1);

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
     * Fetches the banner image URL, but is started only when hasTongGuanBtn is set. With S equal
     * to 1, Data goes into ADImage and 1 is sent; otherwise 2 hides the banner.
     */
    class GetPaperAdConfigAdImage implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetPaperAdConfigAdImage);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    ADImage = jsonObject.optString("Data");
                    mAdImageHandler.sendEmptyMessage(1);
                } else {
                    mAdImageHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mAdImageHandler.sendEmptyMessage(2);
            }
        }

    }

    private String ADImage;

    /**
     * Reads today's finished-question count. With S equal to 1 it stores the count and posts
     * Super_Success1, which leads to showAd; any other S posts nothing, so no promotion is chosen,
     * and an exception posts Super_Failed1, which is ignored.
     */
    public class TodayQuestionCountRunnable implements Runnable {

        public TodayQuestionCountRunnable() {
        }

        @Override
        public void run() {

            String url = getApplicationContext().getString(R.string.url_TodayQuestionCount);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsb = new JSONObject(content);
                if (jsb.optInt("S") == 1) {
                    int TodayFinishedQuestions = jsb.optInt("TodayFinishedQuestions");
                    mTodayFinishedQuestions = TodayFinishedQuestions;
                    mSuperHandler.sendEmptyMessage(Super_Success1);
                }
            } catch (Exception e) {

                mSuperHandler.sendEmptyMessage(Super_Failed1);
            }
        }

    }

    /**
     * Fetches the distribution config for source and replaces hashMap with the parsed result; any
     * exception posts Super_Failed, which ends the chain. The URL is built from the application
     * context's resources.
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
     * isShow means a promotion was placed and the user has not closed it, and the scroll listener
     * acts only then; isHasAd says whether the panel is currently slid in.
     */
    private boolean isShow = false;
    private boolean isHasAd = false;
    /**
     * Second half of the chain: config loaded leads to today's count, and count loaded leads to
     * showAd. Both failure codes end quietly.
     */
    Handler mSuperHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success:
                    Utils.executeTask(new TodayQuestionCountRunnable());
                    break;
                case Super_Success1:
                    showAd();
                    break;
                case Super_Failed:
                    break;

                case Super_Failed1:
                    break;
            }
        }

    };

    /**
     * Places at most one promotion in the AdView, in priority order: top1 head-master, then top2,
     * then top3. Exam types 16, 17, 18, 24, 25, 35 and 44 get none.
     */
    private void showAd() {
        if (!(mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25 || mExamType == 16
                || mExamType == 35 || mExamType == 44)) {

            MobclickAgent.onEvent(this, "block_data_total_pv");

            // Integer percentage as in mGetPaperAdConfigHandler: 5 right of 8 gives 62.
            double r = 0;
            if (mCapacityReportInfo.getTotalQuestions() != 0) {
                r = (mCapacityReportInfo.getRightAnswerQuestion() * 100 / mCapacityReportInfo.getTotalQuestions());
            }

            boolean isAddWX = MySharedPreferences.getMySharedPreferences(this)
                    .getbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", false);
            // A dismissal is stored as its date; only a stored value equal to today's yyyy-MM-dd
            // string counts, so a block dismissed yesterday can return today.
            String date = MySharedPreferences.getMySharedPreferences(this)
                    .getValue("1ad_isClose_or_click" + ExamApplication.subjectParentId, "");
            boolean isCloseOrClick = false;
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);
            if (date.equals(currentDate)) {
                isCloseOrClick = true;
            } else {
                isCloseOrClick = false;
            }

            // top1 needs all of these: no recorded WeChat add, no dismissal today, and a non-empty
            // top1 list.
            if (!isAddWX && !isCloseOrClick && hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0) {
                isHasAd = true;
                isShow = true;

                MobclickAgent.onEvent(this, "bk_report_source_pv");
                // Below QuestionShowPercentage the ad asks for head-master id 21 and passes false
                // as its last argument; at or above it, id 27 and true. Example: threshold 60 and
                // score 45 give 21, score 80 gives 27. HeadMasterRunnable1 turns these ids into
                // message 1 or 3.
                if (r < mPaperAdConfig.QuestionShowPercentage) {
                    adview.setAd(1, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), r, new AdView.Listener() {

                        @Override
                        public void addWeixin() {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable1(21));
                        }
                    }, false);
                    ReportMeta.getInstence().execute(CapacityReportActivity.this, 1, 2, 1);

                } else {
                    adview.setAd(1, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), r, new AdView.Listener() {

                        @Override
                        public void addWeixin() {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable1(27));
                        }
                    }, true);
                    ReportMeta.getInstence().execute(CapacityReportActivity.this, 8, 2, 1);

                }
            } else {
                // Fallback: a top2 entry of ConfigType 4 gives way to top3 when the user's VIP
                // privilege has a subject config; any other top2 entry goes to top2, and with no
                // top2 entries top3 runs.
                if (hashMap.containsKey("top2") && ((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0) {
                    if (((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType == 4) {
                        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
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

        }

    }

    /**
     * Shows the first top2 entry unless it was dismissed today, in which case top3 runs instead. A
     * ConfigType 11 entry shows only with hasTongGuanBtn; without it nothing is shown and top3 is
     * not tried.
     */
    private void top2() {
        String date = MySharedPreferences.getMySharedPreferences(this)
                .getValue("1ad_isClose_or_click_top2" + ExamApplication.subjectParentId, "");
        boolean isCloseOrClick = false;
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(d);
        if (date.equals(currentDate)) {
            isCloseOrClick = true;
        } else {
            isCloseOrClick = false;
        }

        if (!isCloseOrClick) {
            if (((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType != 11 || ExamApplication.hasTongGuanBtn) {

                isHasAd = true;
                isShow = true;

                MobclickAgent.onEvent(this, "block_report_pay_pv");
                Utils.executeTask(new StatisticRunnable(CapacityReportActivity.this, StatisticRunnable.setData(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType),
                        -1, 1, 18));
                // Here the last setAd argument is today's finished-question count instead of a
                // score.
                adview.setAd(1, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0), mTodayFinishedQuestions, null);
            }

        } else {
            top3();
        }
    }

    /**
     * Scans the top3 list, keeping the last entry of ConfigType 2 as study and the last of
     * ConfigType 3 as daka, and checks each against its own daily dismissal key.
     */
    private void top3() {

        if (hashMap.containsKey("top3") && ((ArrayList<Ad2Info>) hashMap.get("top3")).size() > 0) {
            ArrayList<Ad2Info> infos = (ArrayList<Ad2Info>) hashMap.get("top3");
            Ad2Info study = null;
            Ad2Info daka = null;
            for (int i = 0; i < infos.size(); i++) {
                Ad2Info ad = infos.get(i);
                if (ad.ConfigType == 2) {
                    study = ad;
                }
                if (ad.ConfigType == 3) {
                    daka = ad;
                }
            }

            String date_study = MySharedPreferences.getMySharedPreferences(this)
                    .getValue("1ad_isClose_or_click_top3_study" + ExamApplication.subjectParentId, "");
            boolean iscloseStudy = false;
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);
            if (date_study.equals(currentDate)) {
                iscloseStudy = true;
            } else {
                iscloseStudy = false;
            }

            String date_daka = MySharedPreferences.getMySharedPreferences(this)
                    .getValue("1ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, "");
            boolean iscloseDaka = false;
            if (date_daka.equals(currentDate)) {
                iscloseDaka = true;
            } else {
                iscloseDaka = false;
            }

            // 0是未显示 1是显示的学习计划那个 2是显示的打卡那个
            int pre_show = MySharedPreferences.getMySharedPreferences(this)
                    .getIntValue("1pre_show" + ExamApplication.subjectParentId, 0);

            // With both present and neither dismissed today, they alternate across reports through
            // the stored "1pre_show": 0 or 2 shows study and stores 1, and 1 shows daka and stores
            // 2. Example: 0 gives study, then daka, then study. If exactly one was dismissed today
            // the other shows; if both were, none does.
            if (study != null && daka != null) {

                if (iscloseStudy || iscloseDaka) {

                    if (!iscloseStudy) {
                        MobclickAgent.onEvent(this, "block_report_plan_pv");
                        ReportMeta.getInstence().execute(CapacityReportActivity.this, 1, 2, 2);
                        isHasAd = true;
                        isShow = true;

                        adview.setAd(1, study.ConfigType, study, mTodayFinishedQuestions, null);
                    }
                    if (!iscloseDaka) {
                        MobclickAgent.onEvent(this, "block_report_daka_pv");
                        ReportMeta.getInstence().execute(CapacityReportActivity.this, 1, 2, 3);
                        isHasAd = true;
                        isShow = true;

                        adview.setAd(1, daka.ConfigType, daka, mTodayFinishedQuestions, null);
                    }
                } else {
                    if (pre_show != 1) {
                        MobclickAgent.onEvent(this, "block_report_plan_pv");
                        ReportMeta.getInstence().execute(CapacityReportActivity.this, 1, 2, 2);
                        isHasAd = true;
                        isShow = true;

                        adview.setAd(1, study.ConfigType, study, mTodayFinishedQuestions, null);
                        MySharedPreferences.getMySharedPreferences(this)
                                .setIntValue("1pre_show" + ExamApplication.subjectParentId, 1);
                    } else {
                        MobclickAgent.onEvent(this, "block_report_daka_pv");
                        ReportMeta.getInstence().execute(CapacityReportActivity.this, 1, 2, 3);
                        isHasAd = true;
                        isShow = true;

                        adview.setAd(1, daka.ConfigType, daka, mTodayFinishedQuestions, null);
                        MySharedPreferences.getMySharedPreferences(this)
                                .setIntValue("1pre_show" + ExamApplication.subjectParentId, 2);
                    }
                }
            } else {
                // With only one kind present, study respects its dismissal date, while daka is
                // shown whenever it is present.
                if (study != null && !iscloseStudy) {
                    MobclickAgent.onEvent(this, "block_report_plan_pv");
                    ReportMeta.getInstence().execute(CapacityReportActivity.this, 1, 2, 2);
                    isHasAd = true;
                    isShow = true;

                    adview.setAd(1, study.ConfigType, study, mTodayFinishedQuestions, null);
                }
                if (daka != null) {
                    MobclickAgent.onEvent(this, "block_report_daka_pv");
                    ReportMeta.getInstence().execute(CapacityReportActivity.this, 1, 2, 3);
                    isHasAd = true;
                    isShow = true;

                    adview.setAd(1, daka.ConfigType, daka, mTodayFinishedQuestions, null);
                }
            }

        }

    }

    /**
     * Like HeadMasterRunnable but reports to mHandler2. It maps masterId 21 to message 1 and 27 to
     * message 3; any other id, a missing name or an error gives 2, the QR dialog.
     */
    class HeadMasterRunnable1 implements Runnable {

        int masterId = -1;

        public HeadMasterRunnable1(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo1 = HeadMasterParser.parse(content);
                JSONObject jsonObject = new JSONObject(content);
                if (mHeadMasterInfo1 == null) {
                    mHandler2.sendEmptyMessage(2);
                } else {
                    if ("null".equals(mHeadMasterInfo1.masterName) || TextUtils.isEmpty(mHeadMasterInfo1.masterName)) {
                        mHandler2.sendEmptyMessage(2);
                    } else {
                        if (masterId == 21) {
                            mHandler2.sendEmptyMessage(1);
                        } else if (masterId == 27) {
                            mHandler2.sendEmptyMessage(3);
                        } else {
                            mHandler2.sendEmptyMessage(2);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }

    }

    /**
     * Computed in onCreate from ExamApplication.shengYuTiShu.
     */
    private int remainQuesiton;
    /**
     * Stays 0 until TodayQuestionCountRunnable succeeds; passed to setAd for top2 and top3.
     */
    private int mTodayFinishedQuestions = 0;

    /**
     * The banner is shown only for a non-empty URL; Glide loads it with the alpha drawable as both
     * placeholder and error image, using the application context.
     */
    private Handler mAdImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (TextUtils.isEmpty(ADImage)) {
                        banner.setVisibility(View.GONE);
                    } else {
                        MobclickAgent.onEvent(CapacityReportActivity.this, "exam_report_exposure");
                        banner.setVisibility(View.VISIBLE);
                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.alpha).error(R.drawable.alpha);
                        Glide.with(ExamApplication.getInstance()).load(ADImage).apply(requestOptions).into(banner);
                    }
                    break;
                case 2:
                    banner.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * Drops the queued messages of all six handlers, so results that were waiting in the queue are
     * not delivered to a destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CaptacityReportHanlder!= null) {
            CaptacityReportHanlder.removeCallbacksAndMessages(null);
        }
        if (mHandler1!= null) {
            mHandler1.removeCallbacksAndMessages(null);
        }
        if (mHandler2!= null) {
            mHandler2.removeCallbacksAndMessages(null);
        }
        if (mGetPaperAdConfigHandler!= null) {
            mGetPaperAdConfigHandler.removeCallbacksAndMessages(null);
        }
        if (mSuperHandler!= null) {
            mSuperHandler.removeCallbacksAndMessages(null);
        }
        if (mAdImageHandler!= null) {
            mAdImageHandler.removeCallbacksAndMessages(null);
        }

    }
}
