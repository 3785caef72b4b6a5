package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.live.GetReportEndDialog;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Page view for taking or reviewing an exam paper. It holds the answer sheet, stem, analysis and
 * statistics containers, and it handles the result of submitting a paper and the follow-up request
 * for the report.
 */
public class DisplayPapersView extends LinearLayout {
    private ColorTextView result;
    private Button mPackUp;
    TextView tongguan_btn;
    private LinearLayout container_all;
    private View mView;
    /* 试卷的答题卡容器 */
    private LinearLayout mAnswerCartContentView;
    //试卷题干解析显示视图
    private LinearLayout mDescriptionStemContentView;
    //问题的大类型显示视图所有试卷都有
    private LinearLayout mQuestionIntroduceContentView;
    //问题分析显示视图
    private LinearLayout mAnalysisContentDisplayView;
    /* 试卷的描述信息容器 */
    private LinearLayout mAnswerDisplayView;
    //试卷的统计
    private LinearLayout mStatisticsDisplayView;
    // 回顾设置容器View
    private LinearLayout mAnalysisKeypointView,
            mAnalysisMyQuestionsView, mAnalysisVideoView, mAnalysisVideoView1, mAnalysisContentImages,
            mAnalysisFeedbackView, mQestionContentImages, mContainImages, mAnalysisGetDataView, mAnalysisNoteView;

    private TextView mTvFeedback, mTvSolutionKeypoint, mCheckedTextEditNote, mTextNoteContent, mTvMyquestionsNumber,
            mTvDescriptionPaperStart;
    private LinearLayout mTvAnalysisMyQuestions;
    private ImageView mTvAnalysisVideo;
    // 试卷的解析文字
    private TextView mTvAnalysisShow;

    private ExamTextView mTvAnalysisContent;
    private TextView mTvAnalysisContent1;

    private ColorLinearLayout mSubjectiveexaplain;
    private ColorEditText tvSubjectiveExplain;

    private TextView mTvQuestionDesContent;
    // 试卷的问题介绍显示
    private ExamTextView mTvQuestionIntroduceContent;
    private TextView mTvQuestionIntroduceContent1;    //去掉span的

    //试卷的问题Origin显示
    private TextView mTvQuestionOrigin;
    private Button btSubmit;
    // 试卷的问题分析
    private TextView mTvMaterialContent1;
    // 存放选择题中的图片
    private LinearLayout mViewLinMaterial;
    // 试卷的图片内容显示
    private ExamTextView mTvMaterialContent;
    // 问题的解析显示的View
    private LinearLayout mViewAnalysisShow;
    // 试卷的正确答案结果显示
    private TextView mTvRightAnswerResult;
    private ExamTextView mTvRightAnswerResultImg;

    private final int mContentImageIDdefault = 1000;
    //问题的展示图片内容的容器：
    private LinearLayout mLinearLayoutMaterial;
    //处理有的问题的前面的一块显示
    private ExamTextView mTvQuestinoStemContent;
    private TextView mTvQuestinoStemContent1;
    private TextView mTvQuestinoStemContentTag;

    // 所有大类型按钮容器
    private ColorLinearLayout bottom_layout;
    // 确定按钮
    private ColorTextView confirm_btn;
    private ColorLinearLayout know_layout;
    //国史课特有的按钮选项
    private LinearLayout guoshi_layout;
    //国史课的结束按钮
    private ColorTextView btn_result,btn_unknow,btn_know;
    //国史的横线
    private TextView jiexi_line;

    private Handler mHandler;
    //当前页码
    private int mPosition;
    // 问题分析多个图片
    private LinearLayout mLinList;
    private ScrollView mScrollViewMaterial;
    private boolean isMainType = false;
    private View mDividerContent;
    private ExamSitesDialog mExamSitesDialog;
    // 储存界面当前的问题回顾的Info
    private PapersAnalysisUserRemark mPapersAnalysisUserRemark;
    // 储存了问题回顾的信息List
    private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
    private List<PaperExamSitesInfo> mPaperExamSitesInfoList;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private HashMap<String, Object> mHashMap;
    // 标识是否为解析模式
    private boolean AnalysisModle = false;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
    private LinearLayout mLinQuestionIntroduceContext;

    private Activity mContext;
    private int view_width;
    // 手势监听
    private GestureDetector mGestureDetector;
    private MyDialog mMyDialog;
    private int mBulking = 10;
    private String mStrUserAnswerDay = "";
    private int mSavePaperQueueId;

    public DisplayPapersView(Activity context) {
        super(context);
        mContext = context;


        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The screen width is captured once at construction, so a later rotation does not update
        // it.
        view_width = mDisplayMetrics.widthPixels;
        Bundle bundle = mContext.getIntent().getExtras();
        // The intent must carry extras, because getBoolean is called on the bundle without a null
        // check. When the flag is absent, the view opens in answering mode, not analysis mode.
        AnalysisModle = bundle.getBoolean("AnalysisModle", false);
    }

    private String strContent2, strQuestionStemContent;
    private int mUserExamPaperID;

    private GetReportWaitDialog mGetReportWaitDialog;   //加载等待框
    /**
     * This count is passed to the end dialog to show the position in the report queue. It starts
     * at 1.
     */
    private int QueueCount = 1; //查看分析位于队列位置
    /**
     * These are report fetch attempts since the last reset. After the third failure the wait
     * dialog gives way to the end dialog.
     */
    private int RequestCount = 0;   //请求调了多少次了


    private Handler mMaterialHandlerMaterial = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each message moves the material area by AnimationDx, 5 pixels per step.
            rectMoveHight(AnimationDx);
        }
    };
    private View.OnTouchListener cBtnOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches on the attached view go entirely to the gesture detector, and its return
            // value decides whether the touch is consumed.
            return mGestureDetector.onTouchEvent(event);
        }
    };

    private int AnimationDx = 5;

    private int mViewHight;
    private int mViewHightCach;
    private ArrayList<Integer> listIds;
    private ArrayList<String> listUrls;

    private final int Submit_Sucess = 0x88;
    private final int Submit_Erro = 0x99;
    //处理提交试卷的结果
    Handler submitHandlerPapers = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The exam type stays -1 when the shared paper map is missing, so neither the exam
            // type 37 branch nor the 44 branch runs. A success then falls through to the delayed
            // report fetch.
            HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
            int examType = -1;
            if (papersHashMap != null) {
                // A present map must contain "ExamType". A missing key throws a
                // NullPointerException before either case is handled.
                examType = Integer.parseInt(papersHashMap.get("ExamType").toString());
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case Submit_Sucess:
                    try {
                        // Cancelling is wrapped in try/catch so that a dialog whose window has
                        // already gone cannot stop the navigation that follows.
                        if (mMyDialog != null)
                            mMyDialog.cancel();
                    } catch (Exception e) {
                    }
                    if (examType == 37) {    //模考大赛
                        // ExamFightID == -1 means the fight id has not been loaded yet. It is
                        // fetched on a background task first. The mock exam screen opens whether
                        // the fetch succeeds or throws.
                        if (ExamApplication.ExamFightID == -1) {
                            Utils.executeTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HttpDownload httpDownload = new HttpDownload(mContext.getString(R.string.url_MKExamFight_GetExamFightBySubjec));
                                        String content = httpDownload.getContent();
                                        JSONObject jsonObject = new JSONObject(content);
                                        ExamApplication.ExamFightID = jsonObject.optJSONObject("MoKaoInfo").optInt("ExamFightID");
                                        startMoKaoActivity();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        startMoKaoActivity();
                                    }
                                }
                            });
                        } else {
                            startMoKaoActivity();
                        }
                        // These shared flags let the simulation list and the past exam list see
                        // that a paper was just handed in.
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(mContext.RESULT_OK);
                        // The activity is finished right after the background task is queued. The
                        // task can therefore still call startMoKaoActivity after this screen is
                        // gone.
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                        return;
                    }
                    if (examType == 44) {
                        Bundle bunlde = new Bundle();
                        bunlde.putInt("ExamType", examType);
                        bunlde.putString("ExamSiteId", papersHashMap.get("ExamSiteId").toString());
                        bunlde.putString("PaperID", papersHashMap.get("PaperID").toString());
                        bunlde.putString("SubjectID", papersHashMap.get("SubjectID").toString());
                        bunlde.putString("ParseMark", papersHashMap.get("ParseMark").toString());
                        bunlde.putString("UserExamPaperId", "" + mUserExamPaperID);
                        bunlde.putString("DisplayTitle",
                                mContext.getIntent().getExtras().getString("DisplayTitle"));
                        // The cast to int requires "PaperID" to be stored as an Integer in the
                        // map. The same key is also read through toString above.
                        upateDownloadPapers(examType, (int) papersHashMap.get("PaperID"));
                        // The check is nested inside examType == 44, so none of these values can
                        // match here. Every type 44 paper therefore opens the capacity report.
                        if (examType == 1
                                || examType == 2
                                || examType == 16
                                || examType == 29
                                || examType == 35
                                || examType == 40
                                || examType == 39
                                || examType == 41
                                || examType == 42) {
                            IntentUtil.startPapersReportActivity(mContext, bunlde);
                        } else {
                            IntentUtil.startCapacityReportActivity(mContext, bunlde);
                        }
                        Utils.CountIncrease();
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(mContext.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                        return;
                    }
                    // For all other exam types, the report id is requested one second after the
                    // success message. The dialog is cancelled inside the runnable without a null
                    // check, so mMyDialog must be set by then.
                    submitHandlerPapers.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.cancel();
                            Utils.executeTask(new getUserExamPaperId());     //获取UserExamPaperId
                        }
                    }, 1000);

                    break;
                case Submit_Erro:
                    try {
                        if (mMyDialog != null)
                            mMyDialog.cancel();
                    } catch (Exception e) {
                    }
                    MyToast.show(mContext,
                            mContext.getString(R.string.collect_failed), Toast.LENGTH_LONG);
                    // Only the mock exam contest shows a dialog after a failure. Other types show
                    // just the toast.
                    if (examType == 37) {
                        // If the contest end time, in seconds, is still in the future, only an
                        // acknowledgement is offered. After it has ended, the user can leave or
                        // resubmit.
                        if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) != null &&
                                (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate - (System.currentTimeMillis() / 1000) > 0)) {
                            new DialogUtils(mContext, 1, "交卷失败，请检查你的网络~", new String[]{"知道了"}, false, new OnDialogListener() {
                                @Override
                                public void onLeftButton() {
                                    super.onLeftButton();
                                }
                            });
                        } else {
                            new DialogUtils(mContext, 2, "交卷失败，请检查你的网络~", new String[]{"忍痛离场", "再交一次"}, false, new OnDialogListener() {
                                @Override
                                public void onLeftButton() {
                                    super.onLeftButton();
                                    mContext.finish();
                                    ActivitySubmitPapersUtils.getInstance().finishAll();
                                }

                                @Override
                                public void onRightButton() {
                                    super.onRightButton();
                                    // Resubmitting reuses the same submit path, so its result
                                    // arrives back at this handler.
                                    submitPapers();
                                }
                            });
                        }

                    }
                    break;
            }
        }
    };

    /**
     * What counts as 1, 2 and 3: 1 means the report id is ready, so open the report. 2 means it is
     * not ready yet, so retry. 3 means fetch again.
     */
    Handler mUserExamPaperIdHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mGetReportWaitDialog != null) {
                        mGetReportWaitDialog.dismiss();
                    }
                    HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
                    // The map is read a second time from the same source before giving up. If it
                    // is still null, only the wait dialog is closed and the screen stays open.
                    if (papersHashMap == null) {
                        papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
                    }
                    if (papersHashMap != null) {
                        int examType = Integer.parseInt(papersHashMap.get("ExamType").toString());
                        Bundle bunlde = new Bundle();
                        bunlde.putInt("ExamType", examType);
                        bunlde.putString("ExamSiteId", papersHashMap.get("ExamSiteId").toString());
                        bunlde.putString("PaperID", papersHashMap.get("PaperID").toString());
                        bunlde.putString("SubjectID", papersHashMap.get("SubjectID").toString());
                        bunlde.putString("ParseMark", papersHashMap.get("ParseMark").toString());
                        bunlde.putString("UserExamPaperId", "" + mUserExamPaperID);
                        bunlde.putString("DisplayTitle",
                                mContext.getIntent().getExtras().getString("DisplayTitle"));
                        upateDownloadPapers(examType, (int) papersHashMap.get("PaperID"));
                        // These exam types get the paper report. All others get the capacity
                        // report.
                        if (examType == 1
                                || examType == 2
                                || examType == 16
                                || examType == 29
                                || examType == 35
                                || examType == 40
                                || examType == 39
                                || examType == 41
                                || examType == 42) {
                            IntentUtil.startPapersReportActivity(mContext, bunlde);
                        } else {
                            IntentUtil.startCapacityReportActivity(mContext, bunlde);
                        }
                        Utils.CountIncrease();
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(mContext.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                    }
                    break;
                case 2:
                    RequestCount++;
                    if (RequestCount < 3) {
                        // The wait dialog is dereferenced without a null check, so it must have
                        // been created before a "not ready" result arrives.
                        if (!mGetReportWaitDialog.isShowing()) {
                            mGetReportWaitDialog.show();
                        }
                        // With RequestCount at 1 or 2, a new fetch is scheduled after 2 seconds.
                        // For example, three "not ready" replies give two retries and then the end
                        // dialog.
                        mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 2000);
                    } else {
                        if (mGetReportWaitDialog != null)
                            mGetReportWaitDialog.dismiss();
                        new GetReportEndDialog(mContext, QueueCount, new GetReportEndDialog.Listener(){
                            @Override
                            public void right() {
                                if (!mGetReportWaitDialog.isShowing()) {
                                    mGetReportWaitDialog.show();
                                }
                                // Choosing to wait again restarts the attempt count. The next
                                // fetch comes after 1 second, and up to three more attempts follow
                                // before the dialog is shown again.
                                RequestCount = 0;
                                mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 1000);
                            }

                            @Override
                            public void close() {
                                // Closing still reports RESULT_OK, because the paper has been
                                // submitted even though no report was shown.
                                mContext.setResult(mContext.RESULT_OK);
                                mContext.finish();
                                ActivitySubmitPapersUtils.getInstance().finishAll();
                            }
                        });

                    }
                    break;
                case 3:     //重新获取报告
                    Utils.executeTask(new getUserExamPaperId());
                    break;
            }
        }
    };
}
