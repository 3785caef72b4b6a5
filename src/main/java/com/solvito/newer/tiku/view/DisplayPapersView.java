/*
 * Renders one page of an exam paper inside a LinearLayout: a description page with a start button,
 * the answer card with a submit button, or a single question with its material, options or answer
 * box, correct answer, statistics, analysis, video, exam points, notes, feedback and questions.
 * Every panel reads its data from the shared mHashMap through string keys built from the question.
 * User choices, clicks on the analysis button and subjective answers are written back into the
 * same map. The host DisplayPapersActivity calls initview once per page and later calls the public
 * refresh methods, and every page move goes back to it through OnPageNextRunnable. Submitting
 * builds JSON from the static paper map and posts it on a background task, and two Handlers, bound
 * to the thread that created them, then open the report or mock-match screen and finish the
 * activity.
 */
package com.solvito.newer.tiku.view;

import android.annotation.SuppressLint;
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
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.ExpandableListView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.lang.reflect.Field;
import java.util.Map;
import android.util.Log;
import android.view.ViewGroup;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import android.widget.RelativeLayout;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.activity.PingLunActivity;
import com.solvito.tiku.info.LogParameter;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.VipUtils;
import com.solvito.newer.tiku.participate_in.AskActivity;
import com.solvito.newer.tiku.test_activity.PaperFeedBackActivity;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.GalleryActivity;
import android.graphics.Rect;
import android.widget.EditText;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.UpdateDownloadPapers;

/**
 * One page view of the paper pager. The activity constructor must be used, because initview and
 * most methods depend on mContext and the intent extras that it reads. initview must run before
 * any refresh method: it inflates the layout, binds the container fields and fills them through
 * setUI. Many fields stay null until the matching init method runs, and which init methods run
 * depends on the page kind, so the public refresh methods guard on null or on the answer-card flag
 * before they touch views.
 */
@SuppressLint("HandlerLeak")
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

    /**
     * Created in initview. It queues the delayed page-advance runnables and the first collapse of
     * the material panel, so these run later on the thread that called initview.
     */
    private Handler mHandler;
    //当前页码
    private int mPosition;
    // 问题分析多个图片
    private LinearLayout mLinList;
    private ScrollView mScrollViewMaterial;
    /**
     * True for question type 50, the subjective kind handled by initSubjectiveExplainView and
     * initMainQuestion. It hides the option list, the statistics panel and the colored answer line
     * in favour of the typed answer box.
     */
    private boolean isMainType = false;
    private View mDividerContent;
    private ExamSitesDialog mExamSitesDialog;
    // 储存界面当前的问题回顾的Info
    private PapersAnalysisUserRemark mPapersAnalysisUserRemark;
    // 储存了问题回顾的信息List
    private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
    private List<PaperExamSitesInfo> mPaperExamSitesInfoList;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    /**
     * Shared per-paper state handed in by initview. It holds "ExamType", "paperInfo", the option
     * list under "key_value" plus the question's toString, answer info under "questions_answer"
     * plus toString, and the user's answer under the question id. It also holds the isClickJieXi
     * flags, context material, statistics, remarks and exam-site lists. Changes made here are
     * visible to the activity and to the answer card.
     */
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
    /**
     * HTML line built by refrshAnswerResult: the correct answer, a verdict and the user's wrong
     * picks, each in its own font color.
     */
    private String mStrUserAnswerDay = "";
    /**
     * Queue id returned by the general submit path. getUserExamPaperId sends it to the server to
     * look up the final report id.
     */
    private int mSavePaperQueueId;

    /**
     * Unlike the other two constructors, this one stores the activity as mContext, takes the
     * screen width in pixels for note-image sizing, and reads the analysis-mode flag from the
     * intent extras. A missing flag means false.
     */
    public DisplayPapersView(Activity context) {
        super(context);
        mContext = context;


        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        view_width = mDisplayMetrics.widthPixels;
        Bundle bundle = mContext.getIntent().getExtras();
        AnalysisModle = bundle.getBoolean("AnalysisModle", false);
    }

    /**
     * strContent2 keeps the concatenated correct answer from the last refrshAnswerResult run.
     * strQuestionStemContent keeps the stem HTML after its tag rewrite, so that refreshModeUI can
     * render it again with a new font size.
     */
    private String strContent2, strQuestionStemContent;
    /**
     * Report id. It is set by the submit response for exam types 37 and 44, or by
     * getUserExamPaperId for other types, and is passed to the report screens as
     * "UserExamPaperId".
     */
    private int mUserExamPaperID;

    private GetReportWaitDialog mGetReportWaitDialog;   //加载等待框
    private int QueueCount = 1; //查看分析位于队列位置
    /**
     * Counts lookup failures in case 2 of mUserExamPaperIdHandler. When it reaches 3, the end
     * dialog replaces the automatic retries, and that dialog's retry button resets it to 0.
     */
    private int RequestCount = 0;   //请求调了多少次了


    /**
     * Each message applies one AnimationDx step through rectMoveHight. The animation threads only
     * post messages here, so the layout change itself runs on the handler's thread and not on the
     * worker thread.
     */
    private Handler mMaterialHandlerMaterial = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            rectMoveHight(AnimationDx);
        }
    };
    /**
     * Forwards touches on the pack-up button to the gesture detector made in initMaterialViewShow.
     * The detector's callbacks return false, so the touch still reaches the button and a tap still
     * fires its click listener.
     */
    private View.OnTouchListener cBtnOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Step in pixels for each animation message: +5 while expanding and -5 while collapsing. The
     * two ScroollAnimation methods set it before they start their threads.
     */
    private int AnimationDx = 5;

    /**
     * Full expanded height of the material panel. It is computed in initMaterialViewShow and is
     * the upper clamp in rectMoveHight.
     */
    private volatile int mViewHight;
    /**
     * Current height of the material panel, kept between 0 and mViewHight by rectMoveHight. It is
     * volatile because the animation threads read it in their loop conditions while the handler
     * thread writes it.
     */
    private volatile int mViewHightCach;
    /**
     * Each new animation increments this token. A running thread keeps looping only while its
     * captured token still matches, so starting a new animation stops the older loop.
     */
    private volatile int mAnimationToken;
    /**
     * Image paths and ids of the current note. They are filled from the remark by AnalysisRemark
     * and passed to the note editor and the gallery.
     */
    private ArrayList<Integer> listIds;
    private ArrayList<String> listUrls;

    /**
     * 0x88 and 0x99 equal 136 and 153, the literal values that SubmitPapersRunnable sends to
     * submitHandlerPapers.
     */
    private final int Submit_Sucess = 0x88;
    private final int Submit_Erro = 0x99;
    //处理提交试卷的结果
    Handler submitHandlerPapers = new Handler() {
        // Reacts to the result of SubmitPapersRunnable. On success, exam type 37 goes to the
        // mock-match screen and exam type 44 goes straight to a report, because their response
        // already carries the report id. Other types wait one second and then look up the report
        // id from the queue id. On failure it shows a toast, and for type 37 it also shows a
        // dialog.
        public void handleMessage(android.os.Message msg) {
            // The exam type is read from the static paper map, not from mHashMap. If that map is
            // null the type stays -1, and neither the 37 nor the 44 branch runs.
            HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
            int examType = -1;
            if (papersHashMap != null) {
                examType = Integer.parseInt(papersHashMap.get("ExamType").toString());
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case Submit_Sucess:
                    try {
                        if (mMyDialog != null)
                            mMyDialog.cancel();
                    } catch (Exception e) {
                    }
                    // Before the match screen opens, the fight id is fetched when it is still -1.
                    // The fetch runs on a background task and calls startMoKaoActivity whether it
                    // succeeds or throws, so the screen opens either way.
                    if (examType == 37) {    //模考大赛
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
                        // These activity state flags are set, the result is marked OK, and this
                        // activity and the tracked submit activities are finished right away, even
                        // while the fight-id fetch may still be running.
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(mContext.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                        return;
                    }
                    // The report id already came from the submit response, so the report bundle is
                    // built at once from the static paper map and the intent's "DisplayTitle".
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
                        // Starts a background refresh of the downloaded paper. upateDownloadPapers
                        // acts only when the exam type is 2.
                        upateDownloadPapers(examType, (int) papersHashMap.get("PaperID"));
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
                    // The general path has only a queue id at this point. After one second the
                    // progress dialog closes and getUserExamPaperId asks the server for the real
                    // report id, and its result arrives in mUserExamPaperIdHandler.
                    submitHandlerPapers.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.cancel();
                            Utils.executeTask(new getUserExamPaperId());     //获取UserExamPaperId
                        }
                    }, 1000);

                    break;
                // The progress dialog is closed inside a try block, so a failing cancel does not
                // stop the toast and the dialogs below.
                case Submit_Erro:
                    try {
                        if (mMyDialog != null)
                            mMyDialog.cancel();
                    } catch (Exception e) {
                    }
                    MyToast.show(mContext,
                            mContext.getString(R.string.collect_failed), Toast.LENGTH_LONG);
                    if (examType == 37) {
                        // EndDate is compared in seconds, since the current time is divided by
                        // 1000. A stored mock entry whose end is still ahead gets a one-button
                        // notice, and any other case offers to leave or to submit again.
                        if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) != null &&
                                (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate - (System.currentTimeMillis() / 1000) > 0)) {
                            new DialogUtils(mContext, 1, "交卷失败，请检查你的网络~", new String[]{"知道了"}, false, new OnDialogListener() {
                                @Override
                                public void onLeftButton() {
                                    super.onLeftButton();
                                }
                            });
                        } else {
                            // The left button finishes this activity and the tracked submit
                            // activities. The right button runs submitPapers again with freshly
                            // built JSON.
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
     * Receives the outcome of getUserExamPaperId. Case 1 opens the report, case 2 counts a failure
     * and schedules a retry, and case 3 starts a new lookup. Retries go through delayed case-3
     * messages, so onDetachedFromWindow can drop them.
     */
    Handler mUserExamPaperIdHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A report id above 0 has been stored in mUserExamPaperID. The bundle is built
                // like the type-44 path of submitHandlerPapers, and which report screen opens
                // depends on the exam type.
                case 1:
                    if (mGetReportWaitDialog != null) {
                        mGetReportWaitDialog.dismiss();
                    }
                    HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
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
                // Example: the first failure sets RequestCount to 1 and the second to 2, and each
                // retries after 2 seconds with the wait dialog shown. The third failure reaches 3,
                // so the lookup runs three times before the end dialog appears.
                case 2:
                    RequestCount++;
                    if (RequestCount < 3) {
                        if (!mGetReportWaitDialog.isShowing()) {
                            mGetReportWaitDialog.show();
                        }
                        mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 2000);
                    } else {
                        if (mGetReportWaitDialog != null)
                            mGetReportWaitDialog.dismiss();
                        // The end dialog shows the queue position from the submit response. Its
                        // right button resets the counter and retries after one second, and its
                        // close button finishes the activities without a report.
                        new GetReportEndDialog(mContext, QueueCount, new GetReportEndDialog.Listener(){
                            @Override
                            public void right() {
                                if (!mGetReportWaitDialog.isShowing()) {
                                    mGetReportWaitDialog.show();
                                }
                                RequestCount = 0;
                                mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 1000);
                            }

                            @Override
                            public void close() {
                                mContext.setResult(mContext.RESULT_OK);
                                mContext.finish();
                                ActivitySubmitPapersUtils.getInstance().finishAll();
                            }
                        });

                    }
                    break;
                // Runs the lookup off the UI thread. Its reply comes back to this handler as
                // message 1 or 2.
                case 3:     //重新获取报告
                    Utils.executeTask(new getUserExamPaperId());
                    break;
            }
        }
    };

	/**
	 * This constructor and the next one do not set mContext or view_width, so initview and its
	 * helpers need the activity constructor above.
	 */
	public DisplayPapersView(Context context) {
		super(context);
	}

	public DisplayPapersView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Entry point for each page. It stores the page's question, the shared map and list, and the
	 * page position, creates the handler and the exam-point dialog, inflates the layout and binds
	 * the containers. It then builds every panel through setUI. The report wait dialog is created
	 * last, after setUI.
	 */
	public void initview(HashMap<String, Object> hashMap,
			List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			PaperXiaoTiInfo mPaperXiaoTiInfo, int postion) {
		this.mPaperXiaoTiInfo = mPaperXiaoTiInfo;
		this.mHashMap = hashMap;
		this.mPosition = postion;
		this.mPaperXiaoTiInfoList = paperXiaoTiInfoList;
		mHandler = new Handler();
		mExamSitesDialog = new ExamSitesDialog(mContext);
		// Clears any views from an earlier call, so calling initview again replaces the page
		// instead of stacking a second layout.
		removeAllViews();
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_display_papers, null);
		container_all = (LinearLayout) mView.findViewById(R.id.container_all);
		guoshi_layout = (LinearLayout) mView.findViewById(R.id.guoshi_layout);
		mTvQuestionDesContent = (TextView) mView
				.findViewById(R.id.tv_description_content);
		mTvDescriptionPaperStart = (TextView) mView
				.findViewById(R.id.tv_description_paper_start);
		mDescriptionStemContentView = (LinearLayout) mView
				.findViewById(R.id.deDescription_stemContent_view);
		mQestionContentImages = (LinearLayout) mView
				.findViewById(R.id.question_content_images);
		mQuestionIntroduceContentView = (LinearLayout) mView
				.findViewById(R.id.question_introduce_content_view);
		mAnswerCartContentView = (LinearLayout) mView
				.findViewById(R.id.answer_cart_content_view);
		mViewLinMaterial = (LinearLayout) mView
				.findViewById(R.id.view_lin_material);
		mSubjectiveexaplain = (ColorLinearLayout) mView
				.findViewById(R.id.subjective_questions);
		mLinList = (LinearLayout) mView.findViewById(R.id.lin_list);
		addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		jiexi_line = (TextView) mView.findViewById(R.id.jiexi_line);
		mAnswerDisplayView = (LinearLayout) mView
				.findViewById(R.id.answer_display_view);
		mViewAnalysisShow = (LinearLayout) mView
				.findViewById(R.id.view_analysis_show);
		mStatisticsDisplayView = (LinearLayout) mView
				.findViewById(R.id.statistics_display_view);
		mAnalysisContentDisplayView = (LinearLayout) mView
				.findViewById(R.id.analysis_content_display_view);
		mAnalysisContentImages = (LinearLayout) mView
				.findViewById(R.id.analysis_content_images);
		mAnalysisVideoView = (LinearLayout) mView
				.findViewById(R.id.analysis_video_view);
		mAnalysisVideoView1 = (LinearLayout) mView
				.findViewById(R.id.analysis_video_view1);
		mAnalysisMyQuestionsView = (LinearLayout) mView
				.findViewById(R.id.analysis_myquestions_view);
		mAnalysisKeypointView = (LinearLayout) mView
				.findViewById(R.id.analysis_keypoint_view);
		mAnalysisFeedbackView = (LinearLayout) mView
				.findViewById(R.id.analysis_feedback_view);
		mAnalysisNoteView = (LinearLayout) mView
				.findViewById(R.id.analysis_note_view);
		mAnalysisGetDataView = (LinearLayout) mView
				.findViewById(R.id.analysis_getData_view);
		confirm_btn = (ColorTextView) mView.findViewById(R.id.confirm_btn);
		bottom_layout = (ColorLinearLayout) mView
				.findViewById(R.id.bottom_layout);
		know_layout = (ColorLinearLayout) mView.findViewById(R.id.know_layout);
		btn_know = (ColorTextView) mView.findViewById(R.id.btn_know);
		btn_unknow = (ColorTextView) mView.findViewById(R.id.btn_unknow);
		btn_result = (ColorTextView) mView.findViewById(R.id.btn_result);

		// setUI needs every container above to be bound first, because each init method adds its
		// inflated view into one of them.
		setUI();
		// Closing the wait dialog ends the flow without a report: the result is marked OK and this
		// activity and the tracked submit activities are finished.
		mGetReportWaitDialog = new GetReportWaitDialog(mContext,
				new GetReportWaitDialog.Listener() {

					@Override
					public void close() {
						mContext.setResult(Activity.RESULT_OK);
						mContext.finish();
						ActivitySubmitPapersUtils.getInstance().finishAll();
					}
				});
	}

	/**
	 * Picks one of three page kinds from flags on mPaperXiaoTiInfo: the description page, the
	 * answer card, or a question. For a question it builds the panels in a fixed order. The
	 * options are built before the confirm button, the confirm button before the analysis panels,
	 * and the subjective box before initMainQuestion, which uses it.
	 */
	private void setUI() {
		if (mPaperXiaoTiInfo != null && mPaperXiaoTiInfo != null) {

			// Set before any init method runs, because many of them branch on it.
			isMainType = mPaperXiaoTiInfo.getQuestionTypeId() == 50;
			mTvQuestionDesContent.setVisibility(View.GONE);
			mTvDescriptionPaperStart.setVisibility(View.GONE);

			// The description page shows only the description text and its start button. Both
			// start out hidden, and this branch shows them again.
			if (mPaperXiaoTiInfo.isIsDeDescription()) {
				mTvQuestionDesContent.setVisibility(View.VISIBLE);
				mTvDescriptionPaperStart.setVisibility(View.VISIBLE);
				initDescriptionView();
			} else {
				if (mPaperXiaoTiInfo.isIsAnswerCart()) {
					mAnswerCartContentView.setVisibility(View.VISIBLE);
					initAnswerCart();
				} else {
					mAnswerCartContentView.setVisibility(View.GONE);
					initQuestionContent();
					initQuestionContentImageView();
					initQuestionStemContent();
					initQuestionStemContentImageView();

					// Subjective questions have no option list, so initChoiceAnswerList and the
					// isClickJieXi preset below are skipped for them.
					if (!isMainType) {
						List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
								.get("key_value" + mPaperXiaoTiInfo.toString());
						String questionAnswer = (String) mHashMap
								.get(""
										+ mPaperXiaoTiInfo
												.getQuestionId());
						// A multiple-choice question of type 20 or 35 that already has a stored
						// answer gets its isClickJieXi flag set here. initConfirmView then hides
						// the confirm button and refreshAnalysisShow shows the analysis, so a
						// revisited, answered question opens with its analysis. Only the first
						// option's type is checked, so an empty option list would throw here.
						if (paperQuestionList != null
								&& (paperQuestionList.get(0).getQuestionType() == 20 || paperQuestionList
										.get(0).getQuestionType() == 35)
								&& !TextUtils.isEmpty(questionAnswer)) {
							mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()
									+ "isClickJieXi", true);
						}
						initChoiceAnswerList();
					}
					initSubjectiveExplainView();
					initMaterialViewShow();
					initConfirmView();
					initViewAnalysisShow();
					initAnswerDisplayView();
					initStatisticsDisplayView();
					initAnalysisContentDisplayView();
					initAnalysisContentImagesView();
					initAnalysisMyQuestionsView();
					initAnalysisVideoView();
					initAnalysisKeypointView();
					initAnalysisNoteView();
					initAnalysisGetDataView();
					AnalysisiFeedBack();
					initMainQuestion();
					mView.findViewById(R.id.frameLayout_main).requestFocus();
				}
			}
		}
	}

    /**
     * 确定按钮
     */
    private void initConfirmView() {
        // The confirm button appears only for multiple-choice questions of type 20 or 35, in the
        // listed exam types or in analysis mode, and only while the paper is open or in analysis
        // mode. It stays hidden once the question's isClickJieXi flag is set. It is highlighted
        // and clickable only when the first option reports an answer, which SignQuestionAnswer
        // sets from the stored answer.
        int examType = getExamtype();
        if (examType == 2 || examType == 29 || examType == 35
                || examType == 16 || examType == 22
                || examType == 3 || examType == 17
                || examType == 18 || examType == 24
                || examType == 25 || examType == 0 || examType == 500 || examType == 501
                || examType == 502 || examType == 504 || examType == 503 || AnalysisModle) {
            if (mPaperXiaoTiInfo.getQuestionTypeId() == 20
                    || mPaperXiaoTiInfo.getQuestionTypeId() == 35) {
                if (ExamApplication.zhenti_is_open || AnalysisModle) {
                    boolean isClickJieXi = false;
                    if (mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo
                            .getRealQuestionId() + "isClickJieXi")) {
                        isClickJieXi = (boolean) mHashMap.get(mPaperXiaoTiInfo
                                .getRealQuestionId() + "isClickJieXi");
                    }
                    // The flag is read from mHashMap under the question's real id, so the choice
                    // made here survives a rebuild of the page.
                    if (isClickJieXi) {
                        confirm_btn.setVisibility(GONE);
                    } else {
                        List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value" + mPaperXiaoTiInfo.toString());
                        if(paperQuestionList.get(0).isAnswer()){
                            confirm_btn.setVisibility(VISIBLE);
                            confirm_btn.setClickable(true);
                            confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
                        }else{
                            confirm_btn.setVisibility(VISIBLE);
                            confirm_btn.setClickable(false);
                            confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
                        }
                        // Pressing confirm sets the flag, hides the button, shows the analysis and
                        // re-marks the options. refrshAnswerResult(true) may then advance to the
                        // next page when the answer is right and the open-paper button setting
                        // allows it.
                        confirm_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi", true);
                                confirm_btn.setVisibility(GONE);
                                initAnalysisShow();
                                refreshXuanXiang();
                                refrshAnswerResult(true);
                            }
                        });
                    }
                } else {
                    confirm_btn.setVisibility(GONE);
                }
            } else {
                confirm_btn.setVisibility(GONE);
            }
        } else {
            confirm_btn.setVisibility(GONE);
        }
    }

    /**
     * For subjective questions it adds an editable answer box and a result label. The box's text
     * is saved into mHashMap under the real question id on every change, so the answer is kept
     * without a save step. initMainQuestion later locks the box or keeps it editable.
     */
    private void initSubjectiveExplainView() {
        if (mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_subjective_questions_explain, null);
            tvSubjectiveExplain = (ColorEditText) view.findViewById(R.id.tv_question);
            result = (ColorTextView) view.findViewById(R.id.result);
            tvSubjectiveExplain.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // While the box has room to scroll, the parent is told not to steal the drag,
                    // and it gets the drag back when the finger lifts. Returning false keeps the
                    // box's own editing and scrolling.
                    if (tvSubjectiveExplain != null && view.getId() == R.id.tv_question) {
                        if (canVerticalScroll(tvSubjectiveExplain)) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                    return false;
                }
            });
            tvSubjectiveExplain.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mHashMap.put("" + mPaperXiaoTiInfo.getRealQuestionId(), s.toString());

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            mSubjectiveexaplain.addView(view);
        }
    }

    /**
     * 描述
     */
    private void initDescriptionView() {
        // Pressing the start button posts a page advance 200 ms later through OnPageNextRunnable.
        mTvQuestionDesContent.setText(mPaperXiaoTiInfo
                .getQuestionDescription());

        mTvDescriptionPaperStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mHandler.postDelayed(new OnPageNextRunnable(), 200);
            }
        });
    }

    /**
     * Every page advance in this view goes through this runnable, which calls onPagePosition(-1)
     * on the host activity. It casts mContext, so the host must be a DisplayPapersActivity.
     */
    class OnPageNextRunnable implements Runnable {

        @Override
        public void run() {
            ((DisplayPapersActivity) mContext).onPagePosition(-1);
        }

    }

    /**
     * Rounds to the nearest pixel. Example: 120 dp at density 3.0 gives 360.5, which becomes 360,
     * and 60 dp gives 180.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Looks up the status bar height through reflection on the platform's internal dimension class
     * and converts the resource id to pixels. Any failure is logged and the method returns 0,
     * which makes the material panel taller in initMaterialViewShow.
     */
    public int getStatusBarHeight() {
        int statusHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /*************************************** 初始化答题卡 ***************************************/

    private void initAnswerCart() {
        // Rebuilds the answer card from scratch: it clears the container, inflates the card, sets
        // up the submit button and fills an expandable list with one group per section.
        // Utils.initPaperAnswerCartMember fills parentList and paperAnswerCartMap from the
        // question list and mHashMap. iskaijuan tells the adapter whether the paper is in open
        // mode.
        mAnswerCartContentView.removeAllViews();

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_answer_cart, null);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        btSubmit = (Button) view.findViewById(R.id.btn_submit);

        // The submit button is hidden for exam types 500 to 504 and shown for all other types.
        if (getExamtype() == 500 || getExamtype() == 502 || getExamtype() == 504 || getExamtype() == 503 || getExamtype() == 501){
            btSubmit.setVisibility(GONE);
        }else {
            btSubmit.setVisibility(VISIBLE);
        }

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check returns true, the confirmation dialog asks first and submits only
                // after the right button. Otherwise the paper is submitted at once.
                boolean bCompletePaperAnswer = Utils
                        .checkPaperAnswer(mPaperXiaoTiInfoList, mHashMap);
                if (bCompletePaperAnswer) {
                    SubmitPapersDialog();
                } else {
                    submitPapers();
                }
            }
        });
        ExpandableListView expandableListView = (ExpandableListView) view
                .findViewById(R.id.adpater_answer_cart_list);

        List<String> parentList = new ArrayList<>();
        Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<>();

        Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentList, paperAnswerCartMap,
                mHashMap, Integer.parseInt(mHashMap.get("ExamType").toString()));
        boolean iskaijuan;

        // Open mode applies only to the listed exam types or to analysis mode, and then only while
        // the paper is open or in analysis mode.
        if (getExamtype() == 2 || getExamtype() == 29 || getExamtype() == 35
                || getExamtype() == 16 || getExamtype() == 22
                || getExamtype() == 3 || getExamtype() == 17
                || getExamtype() == 18 || getExamtype() == 24
                || getExamtype() == 25 || getExamtype() == 0 || AnalysisModle) {
            if (ExamApplication.zhenti_is_open || AnalysisModle) {
                iskaijuan = true;
            } else {

                iskaijuan = false;
            }
        } else {
            iskaijuan = false;
        }
        mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(true, parentList,
                paperAnswerCartMap, (Integer) mHashMap.get("ExamType"), mContext, iskaijuan);
        expandableListView.setAdapter(mPaperAnswerCartAdapter);
        // Every group is expanded, and the group click listener below consumes clicks by returning
        // true, so the groups cannot be collapsed.
        int groupCount = expandableListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                // 点击不能响应折叠和展开
                return true;
            }
        });
        expandableListView.setSelector(android.R.color.white);

        mAnswerCartContentView.addView(view);
    }

    /*************************************** 初始化题干和题干配图 ***************************************/

    private void initQuestionContent() {
        // Shows the shared material of a question that belongs to a context group, meaning its
        // context id is not 0. Content holding an img tag goes to the ExamTextView, which needs
        // init before setText. Other content is rendered as plain HTML in the second TextView.
        // Nothing is added when the context entry is missing from mHashMap.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_cailiao, null);
        mTvQuestionIntroduceContent = (ExamTextView)view.findViewById(R.id.tv_question_introduce_content);
        mTvQuestionIntroduceContent1 = (TextView) view.findViewById(R.id.tv_question_introduce_content1);
        mLinQuestionIntroduceContext = (LinearLayout) view.findViewById(R.id.lin_question_introduce_context);
        if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
            ContextQuestionsInfo preContextQuestionsInfo = (ContextQuestionsInfo) mHashMap
                    .get("context_questions" + mPaperXiaoTiInfo.getContextQuestionId());

            if (preContextQuestionsInfo!=null){
                String formatContent = preContextQuestionsInfo.getFormatContent();
                if (preContextQuestionsInfo.getFormatContent().contains("<img ")){
                    mTvQuestionIntroduceContent.init(mContext);
                    mTvQuestionIntroduceContent.setText(formatContent);
                    mTvQuestionIntroduceContent.setVisibility(VISIBLE);
                    mTvQuestionIntroduceContent1.setVisibility(GONE);
                }else {
                    mTvQuestionIntroduceContent.setVisibility(GONE);
                    mTvQuestionIntroduceContent1.setVisibility(VISIBLE);
                    mTvQuestionIntroduceContent1.setText(Html.fromHtml(formatContent));
                }
                // 题干
                mQuestionIntroduceContentView.addView(view);
            }
        }
    }

    /**
     * 题干配图
     */
    private void initQuestionContentImageView() {
        // Adds the material's images under the material text. It relies on initQuestionContent
        // having bound mLinQuestionIntroduceContext.
        if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
            ContextQuestionsInfo preContextQuestionsInfo = (ContextQuestionsInfo) mHashMap
                    .get("context_questions" + mPaperXiaoTiInfo.getContextQuestionId());

            if (preContextQuestionsInfo!=null){
                resetImageView(preContextQuestionsInfo.getFormatImages(), mLinQuestionIntroduceContext);
            }
        }
    }

    /**
     * Builds the stem view. For a question outside a context group, underline spans become u tags
     * so that Html.fromHtml shows the underline, and every closing span becomes a closing u. A
     * question inside a group gets a label such as "3. " plus its type name, built from the order
     * number and the type id.
     */
    private void initQuestionStemContent(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_question_stem_content, null);
        mTvQuestinoStemContent = (ExamTextView) view.findViewById(R.id.tv_questino_stem_content);
        mTvQuestinoStemContent1 = (TextView) view.findViewById(R.id.tv_questino_stem_content1);
        mTvQuestinoStemContentTag = (TextView) view.findViewById(R.id.tv_questino_stem_content_tag);
        mTvQuestionOrigin = (TextView) view.findViewById(R.id.tv_question_origin);
        mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());
        strQuestionStemContent = mPaperXiaoTiInfo.getFormatContent();
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {

            strQuestionStemContent = strQuestionStemContent.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>");
            strQuestionStemContent = strQuestionStemContent.replace("</span>", "</u>");
        } else {
            mTvQuestinoStemContentTag.setVisibility(VISIBLE);
            String source = mPaperXiaoTiInfo.getOrderNumber()
                    + ". " + Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId());
            mTvQuestinoStemContentTag.setText(source);
        }
        // Paragraphs become line breaks, and the cut below drops a break at the very end. For
        // example, "<p>A</p><p>B</p>" becomes "A<br/>B<br/>" and then "A<br/>B", so no blank line
        // trails the stem.
        strQuestionStemContent = strQuestionStemContent.replaceAll("<p>", "").replaceAll("</p>","<br/>");

        if(strQuestionStemContent.endsWith("<br/>")){
            int index = strQuestionStemContent.lastIndexOf("<br/>");
            strQuestionStemContent = strQuestionStemContent.substring(0,index);
        }

        // A stem with an img tag goes to the ExamTextView. In the plain branch the paper name is
        // appended in small gray text, darker gray when the theme is not 0, and the separate
        // origin line is hidden because the name is already inline.
        if (strQuestionStemContent.contains("<img ")){
            mTvQuestinoStemContent.init(mContext);
            mTvQuestinoStemContent.setText(strQuestionStemContent);
            mTvQuestinoStemContent.setVisibility(VISIBLE);
            mTvQuestinoStemContent1.setVisibility(GONE);
        }else {
            mTvQuestinoStemContent.setVisibility(GONE);
            mTvQuestinoStemContent1.setVisibility(VISIBLE);
            if (ExamApplication.currentTheme == 0) {
                mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#999999'><small>"
                        + "(" + mPaperXiaoTiInfo.getRealPaperName() + ")"
                        + "</small></font>"));
            } else {
                mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#555555'><small>"
                        + "(" + mPaperXiaoTiInfo.getRealPaperName() + ")"
                        + "</small></font>"));
            }
            mTvQuestionOrigin.setVisibility(GONE);
        }
        // 题干
        mDescriptionStemContentView.addView(view);
    }

    /**
     * 题干配图
     */
    private void initQuestionStemContentImageView() {
        // Adds the stem's images under the stem text.
        resetImageView(mPaperXiaoTiInfo.getFormatImages(), mQestionContentImages);
    }

    /**
     * Adds each image followed by a "(图n)" caption, with ids from 1000 upward. The size is fixed
     * only after the bitmap loads. An empty list returns before any padding is set. Errors while
     * building the views are caught and logged, so one bad entry stops the loop for the rest of
     * the list.
     */
    private void resetImageView(final List<String> imageList, LinearLayout qestionContentImages) {
        if (imageList.size() == 0) {
            return;
        }
        try {
            qestionContentImages.setPadding(Utils.dip2px(mContext, 10), 10,
                    Utils.dip2px(mContext, 10), 10);
            qestionContentImages.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int i = 0; i < imageList.size(); i++) {
                final String url = imageList.get(i);
                final ImageView imageView = new ImageView(mContext);
                TextView textView = new TextView(mContext);
                imageView.setTag(i);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        (MarginLayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(lParams);
                imageView.setId(i + 1000);
                ExamApplication.imageLoader.displayImage(url, imageView, Utils.options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();
                        // Space for an image is the screen width minus 20 dp. Example: a 1080 px
                        // screen at density 3 leaves 1020 px, and a 1200 x 600 bitmap becomes full
                        // width with height 1020 * 600 / 1200 = 510.
                        if (width > BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) {
                            int view_height = (int) ((float) ((BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) * height) / width);
                            LinearLayout.LayoutParams imageViewlParams = new LinearLayout.LayoutParams(
                                    (MarginLayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            view_height));
                            imageView.setLayoutParams(imageViewlParams);
                        } else if (Utils.dip2px(mContext, width) > BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) {
                            int view_height = (int) ((float) ((BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) * height) / width);
                            LinearLayout.LayoutParams imageViewlParams = new LinearLayout.LayoutParams(
                                    (MarginLayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            view_height));
                            imageView.setLayoutParams(imageViewlParams);
                        } else {
                            // A small bitmap is shown at its size times the density. Example: 200
                            // x 100 at density 3 becomes 600 x 300 px.
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, width), Utils.dip2px(mContext, height)));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });


                // The caption starts with the same wrap-content params as the image, and it keeps
                // them because only the image's params are replaced after loading.
                textView.setLayoutParams(lParams);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setText("(图" + (i + 1) + ")");
                qestionContentImages.addView(imageView);
                qestionContentImages.addView(textView);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("previewURL", url);
                        IntentUtil.startPreviewPictureActivity(mContext, bundle);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the material panel for a question in a context group: text, images and a pack-up
     * handle that can be dragged or flung to resize the scroll view. It first computes the full
     * height and then, after 500 ms, collapses the panel to 0. Text size is later updated by
     * refreshModeUI through the two material text fields.
     */
    private void initMaterialViewShow() {
        if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {

            mViewLinMaterial.removeAllViews();

            ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap.get("context_questions" + mPaperXiaoTiInfo.getContextQuestionId());
            if (contextQuestionsInfo != null) {

                View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_material_bar, null);
                mTvMaterialContent = (ExamTextView) view.findViewById(R.id.tv_material_content);
                mTvMaterialContent1 = (TextView) view
                        .findViewById(R.id.tv_material_content1);
                mScrollViewMaterial = (ScrollView) view
                        .findViewById(R.id.scrollView_material);
                mDividerContent = view.findViewById(R.id.divider_content);
                mLinearLayoutMaterial = (LinearLayout) view
                        .findViewById(R.id.linearLayout_material);
                resetImageView(contextQuestionsInfo.getFormatImages(),mLinearLayoutMaterial);
                mPackUp = (Button) view.findViewById(R.id.pack_up);


                mPackUp.setOnTouchListener(cBtnOnTouchListener);
                mPackUp.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on the handle while the panel is collapsed shows a hint toast.
                        // Opening the panel happens only through drags and flings.
                        if(mViewHightCach == 0)
                            MyToast.show(mContext,   "拉一下试试呗~~",Toast.LENGTH_SHORT);
                    }
                });

                // The detector is created before the first touch can arrive. Long press is turned
                // off so that a held finger keeps producing scroll events.
                mGestureDetector = new GestureDetector(new CGestureDetector());
                mGestureDetector.setIsLongpressEnabled(false);
                if(contextQuestionsInfo.getFormatContent().contains("<img ")){
                    mTvMaterialContent.init(mContext);
                    mTvMaterialContent.setText(contextQuestionsInfo.getFormatContent());
                    mTvMaterialContent.setVisibility(View.VISIBLE);
                    mTvMaterialContent1.setVisibility(View.GONE);

                }else {
                    mTvMaterialContent1.setVisibility(View.VISIBLE);
                    mTvMaterialContent.setVisibility(View.GONE);
                    mTvMaterialContent1.setText(Html.fromHtml(
                            contextQuestionsInfo.getFormatContent()));
                }
                mViewLinMaterial.setVisibility(View.VISIBLE);

                int height = getStatusBarHeight();

                int height1 =dip2px(mContext,120);
                int height2 =dip2px(mContext,60);
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                int H = mDisplayMetrics.heightPixels;
                // Full height is the screen height minus the status bar, 120 dp and 60 dp.
                // Example: 1920 px, a 72 px status bar and density 3 give 1920 - 72 - 360 - 180 =
                // 1308.
                mViewHight = H - height - height1 - height2;

                // Waits 500 ms for layout. A measured scroll view height that is nonzero and
                // smaller replaces mViewHight. The cached height is then set to full and reduced
                // by the full height, so rectMoveHight leaves the panel at 0 with its divider
                // hidden.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if(mScrollViewMaterial.getHeight()<mViewHight&&mScrollViewMaterial.getHeight()!=0){
                            mViewHight = mScrollViewMaterial.getHeight();
                        }
                        mViewHightCach = mViewHight;
                        rectMoveHight(-mViewHight);
                    }
                }, 500);




                mViewLinMaterial.addView(view);

            }
        }

    }

    /**
     * Called when the paper switches between open and closed mode. It re-marks the options,
     * re-decides the analysis visibility and the confirm button, and rewrites the answer line
     * without advancing the page.
     */
    public void refreshKaiJuanOrBiJuan() {
        refreshXuanXiang();
        refreshAnalysisShow();
        initConfirmView();
        refrshAnswerResult(false);
    }

    /**
     * Adds the button that reveals the analysis. Pressing it stores the isClickJieXi flag, shows
     * the analysis, re-marks the options and hides the confirm button for types 20 and 35.
     * refreshAnalysisShow then sets the starting visibility.
     */
    private void initViewAnalysisShow() {

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.new_view_analysis_show, null);
        /** 获得屏幕宽度 */
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;

        // Sizes the button row to the full screen width in pixels.
        LayoutParams WLayoutParams = new LinearLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) new LayoutParams(W, LayoutParams.WRAP_CONTENT));
        view.setLayoutParams(WLayoutParams);
        mTvAnalysisShow = (TextView) view.findViewById(R.id.tv_analysis_show);


        mViewAnalysisShow.addView(view);
        mTvAnalysisShow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi", true);
                initAnalysisShow();
                refreshXuanXiang();

                @SuppressWarnings("unchecked")
                List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+ mPaperXiaoTiInfo.toString());

                if (paperQuestionList != null) {

                    if (paperQuestionList.get(0).getQuestionType() == 20 || paperQuestionList.get(0).getQuestionType() == 35) {
                        confirm_btn.setVisibility(GONE);
                    }
                }
            }
        });

        refreshAnalysisShow();

    }

    /**
     * Recomputes option states from the stored answer and pushes them to the option views, for
     * single choice (10) and multiple choice (20 and 35). Other types, and questions without an
     * option list, are left as they are.
     */
    private void refreshXuanXiang() {
        @SuppressWarnings("unchecked")
        List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
                .get("key_value" + mPaperXiaoTiInfo.toString());

        if (paperQuestionList != null) {
            if (paperQuestionList.get(0).getQuestionType() == 10) {
                SignQuestionAnswer(paperQuestionList);
                invalidateLinList(paperQuestionList);
            } else if (paperQuestionList.get(0).getQuestionType() == 20) {
                SignQuestionAnswer(paperQuestionList);
                invalidateLinList(paperQuestionList);
            } else if (paperQuestionList.get(0).getQuestionType() == 35) {
                SignQuestionAnswer(paperQuestionList);
                invalidateLinList(paperQuestionList);
            }

        }
    }

    /**
     * Decides whether the page starts with the analysis shown, hidden behind the show button, or
     * hidden completely. In the listed exam types with the paper open: an answered single choice
     * shows it; an answered multiple choice shows it only after confirm; other answered questions
     * show it; unanswered questions show it only after the button. A closed paper hides all of it.
     * Other exam types get the show button in analysis mode and nothing otherwise.
     */
    private void refreshAnalysisShow() {

        @SuppressWarnings("unchecked")
        List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
                .get("key_value" + mPaperXiaoTiInfo.toString());

        if (paperQuestionList != null) {
            int examType = getExamtype();

            if (examType == 2 || examType == 29||examType == 35 || examType == 16 || examType == 22 || examType == 3 ||  examType == 17 || examType == 18 || examType == 24 || examType == 25||  examType == 	0||  examType == 	500   || examType == 	501   || examType == 	502   || examType == 	504   || examType == 	503  ) {
                if (ExamApplication.zhenti_is_open) {
                    SignQuestionAnswer(paperQuestionList);
                    boolean isClickJieXi = false;
                    if (mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi")) {
                        isClickJieXi = (boolean) (mHashMap.get(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi"));
                    }
                    // isAnswer comes from the first option, which SignQuestionAnswer marked just
                    // above from the stored answer string.
                    if (paperQuestionList.get(0).isAnswer()) {

                        if (paperQuestionList.get(0).getQuestionType() == 10) {
                            initAnalysisShow();
                        } else if (paperQuestionList.get(0).getQuestionType() == 20 || paperQuestionList.get(0).getQuestionType() == 35) {
                            if (isClickJieXi) {
                                initAnalysisShow();
                            }else{
                                initAnalysisHiddenAll();
                            }
                        } else {
                            initAnalysisShow();
                        }
                    } else {
                        if (isClickJieXi) {//点击解析
                            initAnalysisShow();
                        } else {//没有点击解析
                            initAnalysisHidden();
                        }

                    }

                    if (isMainType) { // 是否是主观题
                    }
                } else {

                    initAnalysisHiddenAll();
                }
            } else {
                if (AnalysisModle) {
                    initAnalysisHidden();
                } else {
                    initAnalysisHiddenAll();
                }
            }

        }
    }

    /**
     * Shows every analysis panel and hides the show button. The video goes into one of two
     * containers picked by ExamApplication.VideoLocation. Statistics stay hidden for subjective
     * questions, when the papers-loaded state is false, or when the current subject id is 1.
     */
    private void initAnalysisShow() {
        mAnswerDisplayView.setVisibility(View.VISIBLE);
        mStatisticsDisplayView.setVisibility(View.VISIBLE);
        mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
        mAnalysisContentImages.setVisibility(View.VISIBLE);
        if (ExamApplication.VideoLocation == 0) {
            mAnalysisVideoView.setVisibility(View.VISIBLE);
        } else {
            mAnalysisVideoView1.setVisibility(View.VISIBLE);
        }
        mAnalysisKeypointView.setVisibility(View.VISIBLE);
        // The data panel is hidden in this state too.
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.VISIBLE);
        mAnalysisFeedbackView.setVisibility(View.VISIBLE);
        mAnalysisMyQuestionsView.setVisibility(View.VISIBLE);
        mViewAnalysisShow.setVisibility(View.GONE);

        if (!isMainType) {
        }
        if (!VersionConfig.getPapersLoadedState()||isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the analysis panels and the divider line but leaves the show-analysis button visible,
     * so the user can reveal the analysis later.
     */
    private void initAnalysisHidden() {
        jiexi_line.setVisibility(GONE);
        mAnswerDisplayView.setVisibility(View.GONE);
        mStatisticsDisplayView.setVisibility(View.GONE);
        mAnalysisContentDisplayView.setVisibility(View.GONE);
        mAnalysisContentImages.setVisibility(View.GONE);
        if (ExamApplication.VideoLocation == 0) {
            mAnalysisVideoView.setVisibility(View.GONE);
        } else {
            mAnalysisVideoView1.setVisibility(View.GONE);
        }
        mAnalysisKeypointView.setVisibility(View.GONE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.GONE);
        mAnalysisFeedbackView.setVisibility(View.GONE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mViewAnalysisShow.setVisibility(View.VISIBLE);

        if (!isMainType) {
        }
        if (!VersionConfig.getPapersLoadedState()||isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }


        if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }
    }

    /**
     * Like initAnalysisHidden, but the show-analysis button is hidden too, so nothing on the page
     * can reveal the analysis.
     */
    private void initAnalysisHiddenAll() {

        jiexi_line.setVisibility(GONE);
        mAnswerDisplayView.setVisibility(View.GONE);
        mStatisticsDisplayView.setVisibility(View.GONE);
        mAnalysisContentDisplayView.setVisibility(View.GONE);
        mAnalysisContentImages.setVisibility(View.GONE);
        if (ExamApplication.VideoLocation == 0) {
            mAnalysisVideoView.setVisibility(View.GONE);
        } else {
            mAnalysisVideoView1.setVisibility(View.GONE);
        }
        mAnalysisKeypointView.setVisibility(View.GONE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.GONE);
        mAnalysisFeedbackView.setVisibility(View.GONE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mViewAnalysisShow.setVisibility(View.GONE);

        if (!isMainType) {
        }
        if (!VersionConfig.getPapersLoadedState()||isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }
        if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

    }

    /**
     * Adds the answer-result block and fills it at once. refrshAnswerResult returns early if these
     * two text views are still null.
     */
    private void initAnswerDisplayView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.new_view_analysis_answer_result, null);
        mTvRightAnswerResult = (TextView) view
                .findViewById(R.id.tv_right_answer_result);
        mTvRightAnswerResultImg = (ExamTextView) view
                .findViewById(R.id.tv_right_answer_result_img);
        TextView use_time = (TextView) view
                .findViewById(R.id.use_time);
        refrshAnswerResult(false);



        mAnswerDisplayView.addView(view);
    }

    /**
     * Compares the stored user answer with the correct answer and writes the colored answer line,
     * or the reference answer for subjective questions. The comparison removes commas from the
     * user answer and joins the correct list with nothing between items, so a stored "A,C" matches
     * the correct list ["A","C"]. With isDisplayPagePutong true, a right multiple-choice answer in
     * open mode can advance the page 200 ms later.
     */
    private void refrshAnswerResult(boolean isDisplayPagePutong) {
        int examType = getExamtype();
        if (mTvRightAnswerResult != null && mTvRightAnswerResultImg != null) {

            PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
                    .get("questions_answer" + mPaperXiaoTiInfo.toString());
            // Without answer info there is nothing to compare, and the whole block is skipped.
            List<String> strRightAnswerList = paperQuestionsAnswerInfo == null ? null
                    : paperQuestionsAnswerInfo.getAnswerArray();
            StringBuffer strBuffer = new StringBuffer();
            if (strRightAnswerList != null) {
                for (int i = 0; i < strRightAnswerList.size(); i++) {
                    strBuffer.append(strRightAnswerList.get(i));
                }
                strContent2 = strBuffer.toString();
                Log.e("======","====strContent2:"+strContent2);
                if(!isMainType){
                    mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
                    mTvRightAnswerResult.setText(strContent2);
                }
                mTvRightAnswerResult.setText(strContent2);
                String questionAnswer = (String) mHashMap.get(""+mPaperXiaoTiInfo.getQuestionId());
                String strAnswer ="";
                String strAnswerTip ;
                if(TextUtils.isEmpty(questionAnswer)){
                    strAnswerTip   =  mContext.getString(R.string.user_answer_result_empty);
                }else{
                    questionAnswer  =questionAnswer.replace(",","");
                    // A right answer gives the fixed verdict text. The advance below runs only for
                    // confirm presses, in the listed exam types or analysis mode, for types 20 and
                    // 35, with the paper open and the open-paper button setting on, or in analysis
                    // mode.
                    if(questionAnswer.equals(strBuffer.toString())){
                        strAnswerTip  =   " 回答正确";

                        if (examType == 2 || examType == 29||examType == 35 || examType == 16 || examType == 22 || examType == 3 ||  examType == 17 || examType == 18 || examType == 24 || examType == 25||  examType == 	0||  examType == 	500   || examType == 	501   || examType == 	502   || examType == 	504   || examType == 	503   || AnalysisModle) {

                            if( isDisplayPagePutong ) {
                                if (mPaperXiaoTiInfo.getQuestionTypeId() == 20|| mPaperXiaoTiInfo.getQuestionTypeId() == 35) {
                                    if (ExamApplication.zhenti_is_open || AnalysisModle) {
                                        if (ExamApplication.isKaijuanBtnOpen || AnalysisModle) {
                                            mHandler.postDelayed(new OnPageNextRunnable(), 200);
                                        }
                                    }
                                }
                            }
                        }

                    }
                    else {
                        // A wrong answer lists the user's picks one character each, separated by
                        // commas. Example: "BD" becomes "B,D".
                        strAnswerTip = " 您选择";
                        for (int i = 0; i < questionAnswer.length(); i++) {
                            char s = questionAnswer.charAt(i);
                            if (i == questionAnswer.length() - 1) {
                                strAnswer = strAnswer + s;
                            } else {
                                strAnswer = strAnswer + s + ",";
                            }
                        }
                    }

                }

                String strDuration = "";
                if (ExamApplication.currentTheme == 0) {


                    // Colors depend on the theme: a lighter green and red for theme 0 and darker
                    // ones otherwise. strDuration stays empty, so no time text is added.
                    mStrUserAnswerDay = "<font color='#666666'>答案</font>"
                            + "<font color='#41d497'>" + strBuffer.toString() + "</font>"
                            + "<font color='#666666'>，</font>"
                            + "<font color='#666666'>"+ strAnswerTip +"</font>"
                            + "<font color='#fc5e5e'>" + strAnswer + "</font>"
                            + "<font color='#666666'>"+ strDuration+"</font>"
                    ;

                } else {
                    mStrUserAnswerDay = "<font color='#666666'>答案</font>"
                            + "<font color='#307a5d'>" + strBuffer.toString() + "</font>"
                            + "<font color='#666666'>，</font>"
                            + "<font color='#666666'>"+ strAnswerTip +"</font>"
                            + "<font color='#8e3f41'>" + strAnswer + "</font>"
                            + "<font color='#666666'>"+ strDuration +"</font>"
                    ;
                }
                // The upgrade button is hidden for the listed exam types. For objective questions
                // in other types it shows only after a wrong or missing answer and when
                // ExamApplication.hasTongGuanBtn is set, and each such case logs an exposure
                // event.
                if (tongguan_btn != null) {

                    int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
                    if (ExamType == 500||ExamType == 501||ExamType == 502||ExamType == 503||ExamType == 504||ExamType == 16||ExamType == 37||ExamType == 35) {
                        tongguan_btn.setVisibility(GONE);
                    } else if (!isMainType) {
                        if (strAnswerTip.contains("回答正确")) {
                            tongguan_btn.setVisibility(GONE);
                        } else {
                            MobclickAgent.onEvent(mContext, "exam_jiexi_TG_exposure");
                            if (ExamApplication.hasTongGuanBtn) {
                                tongguan_btn.setVisibility(VISIBLE);
                            } else {
                                tongguan_btn.setVisibility(GONE);
                            }
                        }
                    }
                }

                // A subjective question shows the reference answer itself: with images through the
                // ExamTextView, otherwise as HTML. Objective questions show the colored answer
                // line.
                if (isMainType) {

                    mTvRightAnswerResult.setVisibility(View.GONE);
                    mTvRightAnswerResultImg.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.setTextColor(Color.parseColor("#666666"));

                    if (strContent2.contains("<img ")) {
                        mTvRightAnswerResult.setVisibility(View.GONE);
                        mTvRightAnswerResultImg.setVisibility(View.VISIBLE);


                        mTvRightAnswerResultImg.init(mContext);
                        mTvRightAnswerResultImg.setText(strContent2);

                    }else{

                        mTvRightAnswerResult.setVisibility(View.VISIBLE);
                        mTvRightAnswerResultImg.setVisibility(View.GONE);
                        mTvRightAnswerResult.setText(Html.fromHtml(strContent2));
                    }




                } else {

                    mTvRightAnswerResult.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.setVisibility(View.GONE);
                    mTvRightAnswerResult.setText(Html.fromHtml(mStrUserAnswerDay));
                }



            }
        }

    }

    /**
     * Adds the statistics block and the upgrade button. The block stays hidden without statistics,
     * for subject 1, for subjective questions, or when the papers-loaded state is false. The
     * upgrade button opens TG2Activity.
     */
    private void initStatisticsDisplayView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.new_view_analysis_statistics, null);
        LinearLayout lin_do_erro = (LinearLayout) view.findViewById(R.id.lin_do_erro);
        TextView tv_analysis_statistics_all_do_number = (TextView) view.findViewById(R.id.tv_analysis_statistics_all_do_number);
        TextView tv_analysis_statistics_do_rate = (TextView) view.findViewById(R.id.tv_analysis_statistics_do_rate);
        TextView tv_analysis_statistics_error_prone = (TextView) view.findViewById(R.id.tv_analysis_statistics_error_prone);
        ColorTextView mRightRate = (ColorTextView) view.findViewById(R.id.right_rate);
        tongguan_btn = (TextView) view.findViewById(R.id.tongguan_btn);

        tongguan_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "exam_jiexi_TG_click");
                Intent tgIntent = new Intent(mContext, TG2Activity.class);
                mContext.startActivity(tgIntent);
            }
        });
        int ExamType = Integer
                .parseInt(mHashMap.get("ExamType")
                        .toString());
        if (ExamType == 500
                || ExamType == 501
                || ExamType == 502
                || ExamType == 503
                || ExamType == 504
                || ExamType == 16
                || ExamType == 37
                || ExamType == 35) {
            tongguan_btn.setVisibility(View.GONE);
        } else {
            if (ExamApplication.hasTongGuanBtn) {
                tongguan_btn.setVisibility(View.VISIBLE);
            } else {
                tongguan_btn.setVisibility(View.GONE);
            }

        }
        mStatisticsDisplayView.addView(view);
        PapersAnalysisUserAnswerInfo info = (PapersAnalysisUserAnswerInfo) mHashMap
                .get("analysis__UserAnswer"
                        + mPaperXiaoTiInfo.getRealQuestionId());
        PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
                .get("analysis__Statistics"
                        + mPaperXiaoTiInfo.getQuestionId());

        if (papersAnalysisStatisticInfo == null) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else if (isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else if (VersionConfig.getPapersLoadedState() == false) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else {
            // The "most often wrong" row is hidden when the error item is empty or is the literal
            // text "null".
            if (papersAnalysisStatisticInfo.getErrorItem().equals("") || papersAnalysisStatisticInfo.getErrorItem().equals("null")) {
                lin_do_erro.setVisibility(View.GONE);
            }
            if (papersAnalysisStatisticInfo.getTotalCount() == 0) {
            }

            String strAnalysisStatisticsPersonage = "作答本题"
                    + papersAnalysisStatisticInfo.getAnswerCount() + "次，做错"
                    + papersAnalysisStatisticInfo.getAnswerErrorCount() + "次";
            String strAnalysisStatisticsAll;
            if (mPaperXiaoTiInfo.getQuestionTypeId() == 20) {
                strAnalysisStatisticsAll = String
                        .format(mContext
                                        .getString(R.string.tv_analysis_statistics__duoxuan_all),
                                papersAnalysisStatisticInfo.getTotalCount()
                                        + "",
                                (int) (papersAnalysisStatisticInfo.getRightCount() * 0.1
                                        / Math.max(1,
                                        papersAnalysisStatisticInfo
                                                .getTotalCount()) * 1000)
                                        + "%"
                        );
            } else {
                strAnalysisStatisticsAll = String
                        .format(mContext
                                        .getString(R.string.tv_analysis_statistics_all),
                                papersAnalysisStatisticInfo.getTotalCount()
                                        + "",
                                (int) (papersAnalysisStatisticInfo.getRightCount() * 0.1
                                        / Math.max(1,
                                        papersAnalysisStatisticInfo
                                                .getTotalCount()) * 1000)
                                        + "%",
                                papersAnalysisStatisticInfo.getErrorItem()
                        );

            }

            tv_analysis_statistics_all_do_number.setText(papersAnalysisStatisticInfo.getTotalCount() + "");

            // The error rate shown is 100 minus the truncated correct rate. With the example above
            // it is 25%.
            tv_analysis_statistics_do_rate.setText((int) (100 - papersAnalysisStatisticInfo.getRightCount() * 0.1
                    / Math.max(1,
                    papersAnalysisStatisticInfo
                            .getTotalCount()) * 1000) + "%");

            tv_analysis_statistics_error_prone.setText(papersAnalysisStatisticInfo.getErrorItem());

            mRightRate.setText(strAnalysisStatisticsPersonage);
        }
    }

    /**
     * Adds the text analysis. Content with an img tag goes to the ExamTextView. Other content is
     * converted from HTML to plain text and trimmed before it is shown. The view is not added at
     * all when the answer info or its content is null.
     */
    private void initAnalysisContentDisplayView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.new_view_analysis_content, null);

        mTvAnalysisContent = (ExamTextView) view
                .findViewById(R.id.tv_analysis_content);
        mTvAnalysisContent1 = (TextView) view
                .findViewById(R.id.tv_analysis_content1);
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
                .get("questions_answer"
                        + mPaperXiaoTiInfo.toString());

        if (paperQuestionsAnswerInfo != null) {
            if (paperQuestionsAnswerInfo.getFormatContent() == null) {
                return;
            }
            if (paperQuestionsAnswerInfo.getFormatContent().contains("<img ")) {
                mTvAnalysisContent.setVisibility(View.VISIBLE);
                mTvAnalysisContent1.setVisibility(View.GONE);
                mTvAnalysisContent.init(mContext);
                mTvAnalysisContent.setText(paperQuestionsAnswerInfo
                        .getFormatContent());
            } else {
                mTvAnalysisContent.setVisibility(View.GONE);
                mTvAnalysisContent1.setVisibility(View.VISIBLE);
                String tStr = Html.fromHtml(
                        paperQuestionsAnswerInfo.getFormatContent()).toString();
                mTvAnalysisContent1.setText(tStr.trim());
            }

        } else {
            return;
        }
        mAnalysisContentDisplayView.addView(view);
    }

    /**
     * Adds the analysis images below the text. A null or empty list adds nothing.
     */
    private void initAnalysisContentImagesView() {
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
                .get("questions_answer"
                        + mPaperXiaoTiInfo.toString());
        if (paperQuestionsAnswerInfo != null) {
            List<String> imageList = paperQuestionsAnswerInfo.getFormatImages();
            if (imageList == null) {
                return;
            }
            if (imageList.size() == 0) {
                return;
            }
            resetImageView(imageList, mAnalysisContentImages);
        } else {
            return;
        }
    }

    /**
     * Rebuilds the video analysis block. It clears both video containers and adds the block to one
     * of them only when the answer has a video id, although the listeners and visibility below are
     * set on the inflated view either way. It also shows the rating row for this question from the
     * activity's list, and picks one of three video entries: free play, member play, or a limited
     * number of trial plays.
     */
    public void initAnalysisVideoView() {
        /**
         * 进来先将布局清空
         */
        mAnalysisVideoView.removeAllViews();
        mAnalysisVideoView1.removeAllViews();

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.new_view_analysis_video, null);
        mTvAnalysisVideo = (ImageView) view
                .findViewById(R.id.tv_analysis_video);
        final PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
                .get("questions_answer"
                        + mPaperXiaoTiInfo.toString());

        if (paperQuestionsAnswerInfo != null) {
            if (paperQuestionsAnswerInfo.getVId() != null && !paperQuestionsAnswerInfo.getVId().equals("")) {
                if (ExamApplication.VideoLocation == 0) {
                    mAnalysisVideoView.addView(view);
                }else {
                    mAnalysisVideoView1.addView(view);
                }
            }
        }

        ImageView member_right_logo = (ImageView) view.findViewById(R.id.member_right_logo);
        LinearLayout shiting_layout = (LinearLayout) view.findViewById(R.id.shiting_layout);
        TextView shiting_layout_tv1 = (TextView) view.findViewById(R.id.shiting_layout_tv1);
        LinearLayout shiting_quanyi_layout = (LinearLayout) view.findViewById(R.id.shiting_quanyi_layout);
        TextView quanyi = (TextView) view.findViewById(R.id.quanyi);
        RelativeLayout jiexi_shiting_left_btn = (RelativeLayout) view.findViewById(R.id.jiexi_shiting_left_btn);
        TextView jiexi_shiting_left_tv = (TextView) view.findViewById(R.id.jiexi_shiting_left_tv);
        TextView jiexi_shiting_right_btn = (TextView) view.findViewById(R.id.jiexi_shiting_right_btn);
        RelativeLayout pinglun_layout = (RelativeLayout) view.findViewById(R.id.pinglun_layout);
        ColorRatingBar rating = (ColorRatingBar) view.findViewById(R.id.rating);
        ColorTextView comment_data = (ColorTextView) view.findViewById(R.id.comment_data);
        ColorTextView jiexi_pinglun_num = (ColorTextView) view.findViewById(R.id.jiexi_pinglun_num);

        DisplayPapersActivity activityp = (DisplayPapersActivity) getContext();
        PingFenInfo info = null;
        // The loop does not stop on a match, so if several entries share the real question id, the
        // last one is used.
        for (int i = 0; i < activityp.mPingFenList.size(); i++) {
            if ((activityp.mPingFenList.get(i).RealQuestionId + "").equals(mPaperXiaoTiInfo.getRealQuestionId())) {
                info = activityp.mPingFenList.get(i);
            }
        }
        if (info != null) {
            pinglun_layout.setVisibility(View.VISIBLE);
            rating.setRating((float) info.AvgStarLevel);
            comment_data.setText(info.AvgStarLevel + "");
            jiexi_pinglun_num.setText(info.TotalCount + "");

            pinglun_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            pinglun_layout.setVisibility(View.GONE);
        }
        TextView textVideoTip = (TextView)view.findViewById(R.id.video_analysis_tip);
        final ImageView video_analysis_icon = (ImageView) view.findViewById(R.id.video_analysis_icon);
        textVideoTip.setText("文字解析没太懂，视频解析来帮你");
        final int ExamType = getExamtype();
        // For these exam types the trial UI is never shown. The icon and text switch to the member
        // style when a level grants privilege 1 and the user has it.
        if (ExamType == 35
                || ExamType == 17
                || ExamType == 18
                || ExamType == 19
                || ExamType == 20
                || ExamType == 21
                || ExamType == 23
                || ExamType == 24
                || ExamType == 25
                || ExamType == 26
                || ExamType == 27
                || ExamType == 28) {
            member_right_logo.setVisibility(View.GONE);
            shiting_layout.setVisibility(View.GONE);
            video_analysis_icon.setVisibility(View.VISIBLE);
            textVideoTip.setVisibility(View.VISIBLE);
            if (VipUtils.getVipLevelByPrivilege(1) > 0) {
                if (VipUtils.hasPrivilege(1)) {
                    textVideoTip.setText("文字解析没太懂，会员视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                    member_right_logo.setVisibility(View.VISIBLE);
                    member_right_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                } else {
                    textVideoTip.setText("文字解析没太懂，视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.ic_video_play);
                }
            } else {
                textVideoTip.setText("文字解析没太懂，视频解析来帮你");
                video_analysis_icon.setImageResource(R.drawable.ic_video_play);
            }
        } else if (getContext() instanceof DisplayPapersActivity) {
            ((DisplayPapersActivity) getContext()).isHasVipPrivilege();
            if (VipUtils.getVipLevelByPrivilege(1) > 0) {

                // With NonMemberVideoOpen set to 1, everyone gets the member-style video entry
                // with a different badge, before the user's own privilege is checked.
                if (ExamApplication.NonMemberVideoOpen == 1) {
                    member_right_logo.setVisibility(View.VISIBLE);
                    shiting_layout.setVisibility(View.GONE);
                    video_analysis_icon.setVisibility(View.VISIBLE);
                    textVideoTip.setVisibility(View.VISIBLE);
                    textVideoTip.setText("文字解析没太懂，会员视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                    member_right_logo.setImageResource(R.drawable.shipingjiexi_xianshi_logo_img);

                } else if (VipUtils.hasPrivilege(1)) {
                    member_right_logo.setVisibility(View.VISIBLE);
                    shiting_layout.setVisibility(View.GONE);
                    video_analysis_icon.setVisibility(View.VISIBLE);
                    textVideoTip.setVisibility(View.VISIBLE);
                    textVideoTip.setText("文字解析没太懂，会员视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                    member_right_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                } else {
                    member_right_logo.setVisibility(View.VISIBLE);
                    shiting_layout.setVisibility(View.VISIBLE);
                    video_analysis_icon.setVisibility(View.GONE);
                    textVideoTip.setVisibility(View.GONE);
                    // Trial count is stored per parent subject and starts at 3 when nothing is
                    // stored. While it is above 0 the trial button shows the remaining count and
                    // the number of privileges of the last VIP config. At 0 only the join-member
                    // text remains.
                    int n = MySharedPreferences.getMySharedPreferences(mContext)
                            .getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);
                    if (n > 0) {
                        shiting_quanyi_layout.setVisibility(View.VISIBLE);
                        shiting_layout_tv1.setText("会员专享，开通会员上千视频免费看");
                        List<VipNewInfo> mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                        quanyi.setText("会员尊享" + mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris().size() + "项权益");
                        jiexi_shiting_left_btn.setVisibility(View.VISIBLE);
                        jiexi_shiting_left_tv.setText(n + "次试听");
                    } else {
                        shiting_layout_tv1.setText("会员专享，观看解析视频请开通会员");
                        shiting_quanyi_layout.setVisibility(View.GONE);
                        jiexi_shiting_left_btn.setVisibility(View.GONE);
                    }

                }
            } else {
                member_right_logo.setVisibility(View.GONE);
                shiting_layout.setVisibility(View.GONE);
                video_analysis_icon.setVisibility(View.VISIBLE);
                textVideoTip.setVisibility(View.VISIBLE);
                textVideoTip.setText("文字解析没太懂，视频解析来帮你");
                video_analysis_icon.setImageResource(R.drawable.ic_video_play);

            }
        }
        // Logs a profiler entry with type 9, copies the video id onto the question and opens the
        // player with the question and the exam type.
        video_analysis_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogParameter logParameter = new LogParameter();
                logParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                logParameter.ProfilerType = 9;
                ExamApplication.maList.add(logParameter);
                mPaperXiaoTiInfo.setVid(paperQuestionsAnswerInfo.getVId());
                MobclickAgent.onEvent(mContext, "VideoParse");
                Intent intent = new Intent();
                intent.setClass(mContext, CCPlayCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        jiexi_shiting_left_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = MySharedPreferences.getMySharedPreferences(mContext)
                        .getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);

                LogParameter logParameter = new LogParameter();
                logParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                logParameter.ProfilerType = 9;
                ExamApplication.maList.add(logParameter);
                mPaperXiaoTiInfo.setVid(paperQuestionsAnswerInfo.getVId());
                MobclickAgent.onEvent(mContext, "VideoParse");
                Intent intent = new Intent();
                intent.setClass(mContext, CCPlayCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                bundle.putBoolean("isFromShiTing",true);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

                MobclickAgent.onEvent(mContext, "paper_shiting_click");
                String ids = MySharedPreferences.getMySharedPreferences(mContext)
                        .getValue("shiting_Ids" + ExamApplication.subjectParentId, "");
                // A trial uses up a count only for a question whose id is not yet in the stored
                // comma list. Example: with n = 3 and an empty list, watching question 123 stores
                // n = 2 and the list ",123", and the activity refreshes its trial state.
                if (!ids.contains(mPaperXiaoTiInfo.getRealQuestionId())) {
                    n--;
                    MySharedPreferences.getMySharedPreferences(mContext).setIntValue("shiting_app" + ExamApplication.subjectParentId, n);
                    MySharedPreferences.getMySharedPreferences(mContext).setValue("shiting_Ids" + ExamApplication.subjectParentId, ids + "," + mPaperXiaoTiInfo.getRealQuestionId());
                    DisplayPapersActivity activity = (DisplayPapersActivity) getContext();
                    activity.refreshPaperST();
                }
            }
        });

        // Opens the membership screen at the level given by getJumpVipLevel, with source 3.
        jiexi_shiting_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source", 3);
                intent.putExtra("currentPosition", ExamApplication.VipPrivilege.getJumpVipLevel());
                mContext.startActivity(intent);
            }
        });
    }

	/**
	 * Adds the exam-point row when either exam-site list has entries, preferring "exam_sites" over
	 * "synBook_exam_sites". The chosen list is kept in mPaperExamSitesInfoList, and the row shows
	 * its last entry.
	 */
	private void initAnalysisKeypointView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_analysis_keypoint, null);

		LinearLayout linSolutionKeypoint = (LinearLayout) view
				.findViewById(R.id.lin_solution_keypoint);
		mTvSolutionKeypoint = (TextView) view.findViewById(R.id.tv_solution_keypoint);

		final List<PaperExamSitesInfo> PaperExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
				.get("exam_sites" + mPaperXiaoTiInfo.toString());
		final List<PaperExamSitesInfo> PaperSynBookExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
				.get("synBook_exam_sites" + mPaperXiaoTiInfo.toString());

		if (PaperExamSitesInfoList == null && PaperSynBookExamSitesInfoList == null) {
			linSolutionKeypoint.setVisibility(View.GONE);
		} else {
			if ((PaperExamSitesInfoList == null || PaperExamSitesInfoList.size() == 0)
					&& (PaperSynBookExamSitesInfoList == null || PaperSynBookExamSitesInfoList.size() == 0)) {
				linSolutionKeypoint.setVisibility(View.GONE);
			} else {
				if (PaperExamSitesInfoList != null && PaperExamSitesInfoList.size() > 0) {
					mPaperExamSitesInfoList = PaperExamSitesInfoList;
				} else if (PaperSynBookExamSitesInfoList != null
						&& PaperSynBookExamSitesInfoList.size() > 0) {
					mPaperExamSitesInfoList = PaperSynBookExamSitesInfoList;
				}

				PaperExamSitesInfo paperExamSitesInfo = mPaperExamSitesInfoList
						.get(mPaperExamSitesInfoList.size() - 1);
				mTvSolutionKeypoint.setText(paperExamSitesInfo.getExamSiteName());

				//如果是过时的考点
				if ("过时考点".equals(paperExamSitesInfo.getExamSiteName())) {
					// The extra layout appears only when the last exam-site name equals that
					// literal string.
					guoshi_layout.setVisibility(VISIBLE);
				} else {
					guoshi_layout.setVisibility(GONE);
				}
				
				// The shown name is copied onto the question object, so screens that later receive
				// this object get it too.
				mPaperXiaoTiInfo.setExamSiteName(paperExamSitesInfo.getExamSiteName());

				// The dialog shows the full chain joined by ">", for example "A>B>C", and the
				// frequency rating of the last entry. The list is read from the field at click
				// time.
				linSolutionKeypoint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						StringBuffer strBuffer = new StringBuffer();
						PaperExamSitesInfo paperExamSitesInfo = null;
						for (int i = 0; i < mPaperExamSitesInfoList.size(); i++) {
							paperExamSitesInfo = mPaperExamSitesInfoList.get(i);
							strBuffer.append(paperExamSitesInfo.getExamSiteName());
							if (i != mPaperExamSitesInfoList.size() - 1) {
								strBuffer.append(">");
							}
						}
						mExamSitesDialog.setKaoDianText(strBuffer.toString());
						mExamSitesDialog.setRating(paperExamSitesInfo.getExamFrequency());
						mExamSitesDialog.show();
					}
				});

				mAnalysisKeypointView.addView(view);
			}

		}

	}

	/**
	 * Adds the data row, which logs an event and opens WxStudyInfoActivity. initAnalysisShow and
	 * both hide methods keep this container hidden.
	 */
	private void initAnalysisGetDataView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_get_data, null);

		LinearLayout linSolutionGetData = (LinearLayout) view
				.findViewById(R.id.lin_solution_get_data);
		linSolutionGetData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(getContext(), "find_get_paper_data");

				WxStudyInfoActivity.show(mContext);

			}
		});

		mAnalysisGetDataView.addView(view);

	}

	/**
	 * 加载反馈
	 */
	private void AnalysisiFeedBack() {
		// Clears first, so rebuilding does not add a second feedback row. Feedback opens only
		// after TouristManager lets the click through; the prompt asks guests to log in or
		// register.
		mAnalysisFeedbackView.removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_analysis_feedback, null);
		mTvFeedback = (TextView) view.findViewById(R.id.tv_feedback);
		view.findViewById(R.id.label_solution_feedback).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可反馈意见。",
						new TouristManager.ClickListener() {
						@Override
						public void onClick() {
								Intent intent = new Intent();
								intent.putExtra("QuestionId",
										mPaperXiaoTiInfo.getRealQuestionId());
								intent.setClass(mContext, PaperFeedBackActivity.class);
								mContext.startActivity(intent);
								mContext.overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation);
							}
						}, -1);

			}
		});

		mAnalysisFeedbackView.addView(view);

	}

	/**
	 * 初始化笔记
	 */
	private void initAnalysisNoteView() {
		// Resets the note image lists before AnalysisRemark fills them, then adds the note block.
		// The edit row is gated by TouristManager like feedback.
		mAnalysisNoteView.removeAllViews();
		listUrls = new ArrayList<String>();
		listIds = new ArrayList<Integer>();
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_note, null);
		// 点击编辑按钮
		mCheckedTextEditNote = (TextView) view
				.findViewById(R.id.checked_yj_black_one_note);
		// 笔记内容
		mTextNoteContent = (TextView) view.findViewById(R.id.yj_gray_one);
		mContainImages = (LinearLayout) view.findViewById(R.id.container_image);

		// 分析笔记
		AnalysisRemark();
		mAnalysisNoteView.addView(view);

		view.findViewById(R.id.lin_solution_keypoint).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					
				TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可做笔记。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Integer.parseInt(mHashMap.get("ExamType").toString());
						Bundle bundle = new Bundle();
						String strNoteContent = "";
						// 没有笔记内容也进入编辑界面
						bundle.putBoolean("IsBianJi", false);
						// Without a remark the editor opens empty with IsBianJi false. With one,
						// the editor gets its text, image paths and ids and IsBianJi true.
						// position lets the activity find this page when the editor returns.
						if (mPapersAnalysisUserRemark != null) {
							strNoteContent = mPapersAnalysisUserRemark.getRemark();
							listUrls = mPapersAnalysisUserRemark.getListUrls();
							listIds = mPapersAnalysisUserRemark.getListIds();
							bundle.putBoolean("IsBianJi", true);
						}
						bundle.putInt("from", 0);
						bundle.putString("NoteContent", strNoteContent);
						bundle.putInt("SubjectId", ExamApplication.getAccountInfo().subjectId);
						bundle.putString("RealQuestionId", mPaperXiaoTiInfo.getRealQuestionId());
						bundle.putString("QuestionId", mPaperXiaoTiInfo.getQuestionId());
						bundle.putInt("position", mPosition);
						bundle.putSerializable("PapersAnalysisUserRemark",
								mPapersAnalysisUserRemark);
						bundle.putStringArrayList("paths", listUrls);
						bundle.putIntegerArrayList("idpaths", listIds);
						IntentUtil.startNoteEditAcitvity(mContext, bundle);

					}
				}, -1);
				


			}
		});

	}

	// 分析笔记
	private void AnalysisRemark() {
		// Reads the current remark from mHashMap and fills the note text and images. It is also
		// called by refreshNoteViewUI after editing, and it clears and re-adds the images each
		// time.
		mPapersAnalysisUserRemark = (PapersAnalysisUserRemark) mHashMap.get("analysis__ReMark"
				+ mPaperXiaoTiInfo.getQuestionId());

		if (mPapersAnalysisUserRemark == null) {
			mTextNoteContent.setVisibility(View.GONE);
			mCheckedTextEditNote.setText("添加笔记");
		} else {
			mTextNoteContent.setVisibility(View.VISIBLE);
			mTextNoteContent.setText(mPapersAnalysisUserRemark.getRemark());
			mCheckedTextEditNote.setText("编辑笔记");
			listUrls = mPapersAnalysisUserRemark.getListUrls();
			mContainImages.removeAllViews();
			if (listUrls.size() != 0) {
				for (int i = 0; i < listUrls.size(); i++) {
					addPicView(listUrls.get(i), false);
				}
			}
		}
	}

	/**
	 * 笔记相关刷新
	 */
	public void refreshNoteViewUI() {
		// Called after a note edit so the page shows the remark now stored in mHashMap.
		AnalysisRemark();
	}

	/**
	 * Adds one note image. Its height is scaled so it fills view_width. Example: view_width 1080
	 * and an 800 x 600 bitmap give 1080 * 600 / 800 = 810. A tap opens the gallery at this path's
	 * index in listUrls, with deleting turned off.
	 */
	private void addPicView(final String picturePath, boolean b) {

		// 子View
		final View child = LayoutInflater.from(mContext).inflate(R.layout.view_image_item2, null);
		ImageView mIvPhoto = (ImageView) child.findViewById(R.id.iv_photo);
		mContainImages.addView(child);
		ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto, Utils.options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						int pic_width = loadedImage.getWidth();
						int pic_height = loadedImage.getHeight();
						int view_height = (int) ((float) (view_width * pic_height) / pic_width);
						LinearLayout.LayoutParams childlParams = new LinearLayout.LayoutParams(
								(ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, view_height));
						child.setLayoutParams(childlParams);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		mIvPhoto.setClickable(true);
		mIvPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				int index = listUrls.indexOf(picturePath);
				intent.putExtra("index", index);
				intent.putStringArrayListExtra("paths", listUrls);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
	}

	/**
	 * 我的问题
	 */
	private void initAnalysisMyQuestionsView() {
		// Adds the "my questions" row showing the ask count from the statistics, or 0 without
		// statistics. Both the row and the number open AskActivity for result with request code
		// 2457. The row is added only for exam types and paper types outside the excluded set.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_analysis_myquestions, null);
		mTvAnalysisMyQuestions = (LinearLayout) view.findViewById(R.id.tv_analysis_myquestions);
		mTvAnalysisMyQuestions.setClickable(true);

		mTvMyquestionsNumber = (TextView) view
				.findViewById(R.id.tv_analysis_myquestions_number);
		mTvMyquestionsNumber.setClickable(true);

		PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());

		final int number;
		if (papersAnalysisStatisticInfo == null) {
			number = 0;

		} else {
			number = papersAnalysisStatisticInfo.getAskCount();
		}
		final int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
		mTvMyquestionsNumber.setText(number + "");

		mTvAnalysisMyQuestions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "V2_QuizFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 2457);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		mTvMyquestionsNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "V2_QuizNumberFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 2457);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

			}
		});

		if (ExamType != 24 && ExamType != 25
				&& ExamType != 27
				&& ExamType != 28
				&& ExamType != 16
				&& mPaperXiaoTiInfo.getExamPaperType() != 30
				&& mPaperXiaoTiInfo.getExamPaperType() != 40
				&& ExamType != 35) {

			mAnalysisMyQuestionsView.addView(view);
		}

	}

	/**
	 * 刷新提问数
	 */
	public void refreshNumberUI() {
		// Called after AskActivity returns, so the number shows the ask count now stored in
		// mHashMap.
		PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());
		int number;
		if (papersAnalysisStatisticInfo == null) {
			number = 0;

		} else {
			number = papersAnalysisStatisticInfo.getAskCount();
		}
		mTvMyquestionsNumber.setText(number + "");
	}

	/**
	 * Shows the bottom bar only for subjective questions. A stored state of 1 locks the answer and
	 * shows the analysis. Otherwise the box stays editable and the two self-grading buttons record
	 * the answer, set AnswerStatus to "1" or "2", and may advance the page. It needs
	 * initSubjectiveExplainView to have created the box and result label.
	 */
	private void initMainQuestion() {
		if (isMainType) {
			PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
					.get("analysis__UserAnswer"
							+ mPaperXiaoTiInfo.getRealQuestionId());

			String strAnswer;
			int state;
			// Without a stored user answer the state is 0 and the text is empty, so the question
			// starts editable.
			if (papersAnalysisUserAnswerInfo == null) {
				strAnswer = "";
				state = 0;
			} else {
				strAnswer = papersAnalysisUserAnswerInfo.getUserAnswer();
				state = papersAnalysisUserAnswerInfo.getIsState();
			}

			bottom_layout.setVisibility(View.VISIBLE);
			if (state == 1) {
				know_layout.setVisibility(View.GONE);
				// 掌握和不了解
				btn_result.setVisibility(View.VISIBLE);
				btn_result.setText("掌握");

				tvSubjectiveExplain.setEnabled(false);
				tvSubjectiveExplain.setVisibility(View.GONE);
				result.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(strAnswer)) {
					tvSubjectiveExplain.setText("");
					result.setText("未作答");
					result.setColorResource(R.attr.new_wenzi_zhong);
				} else {
					tvSubjectiveExplain.setText(strAnswer);
					result.setText(strAnswer);
					result.setColorResource(R.attr.new_wenzi_shen);

				}

				initAnalysisShow();
				mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
			} else {
				// Editable state: the box holds any stored text, the result label is hidden and
				// the two grading buttons are shown.
				mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
				tvSubjectiveExplain.setEnabled(true);
				if (TextUtils.isEmpty(strAnswer)) {
					tvSubjectiveExplain.setText("");
				} else {
					tvSubjectiveExplain.setText(strAnswer);
				}
				tvSubjectiveExplain.setVisibility(View.VISIBLE);
				result.setVisibility(View.GONE);
				know_layout.setVisibility(View.VISIBLE);
				btn_result.setVisibility(View.GONE);
				// 掌握和不了解
				btn_know.setOnClickListener(new OnClickListener() {

					// 掌握
					@Override
					public void onClick(View v) {
						// Marks the question answered for the activity, locks the box, shows the
						// typed text or a "not answered" label, and shows the analysis. The text
						// and AnswerStatus "1" are then stored in mHashMap.
						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;
						know_layout.setVisibility(View.GONE);
						btn_result.setVisibility(View.VISIBLE);
						btn_result.setText("掌握");
						if (tvSubjectiveExplain != null) {
							tvSubjectiveExplain.setEnabled(false);
							tvSubjectiveExplain.setVisibility(View.GONE);
						}

						result.setVisibility(View.VISIBLE);

						String s = tvSubjectiveExplain.getText().toString();

						if (TextUtils.isEmpty(s)) {
							result.setText("未作答");
							result.setColorResource(R.attr.new_wenzi_zhong);
						} else {
							result.setText(s);
							result.setColorResource(R.attr.new_wenzi_shen);
						}

						initAnalysisShow();

						mHashMap.put(
								mPaperXiaoTiInfo.getRealQuestionId() + "",
								tvSubjectiveExplain.getText().toString());
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()
								+ "AnswerStatus", "1");

						// Outside the listed types and analysis mode the analysis is hidden and
						// the page advances. In open mode the analysis stays shown, and the page
						// advances only with the open-paper button setting or in analysis mode. In
						// closed mode the analysis is hidden and the page advances only with the
						// closed-paper button setting.
						int examType = getExamtype();

						// 其他考试类型直接翻到下一题
						if (examType != 2
								&& examType != 29 && examType != 0
								&& examType != 35 && examType != 22
								&& examType != 3 && examType != 17
								&& examType != 18 && examType != 24
								&& examType != 25 && examType != 16
								&& examType != 500 && examType != 501
								&& examType != 502 && examType != 504
								&& examType != 503
								&& !AnalysisModle) {
							initAnalysisHiddenAll();
							mHandler.postDelayed(
									new OnPageNextRunnable(),
									200L);
						} else if (ExamApplication.zhenti_is_open
								|| AnalysisModle) {
							if (ExamApplication.isKaijuanBtnOpen
									|| AnalysisModle) {
								mHandler.postDelayed(
										new OnPageNextRunnable(),
										200L);
							}

							initAnalysisShow();
						} else {
							initAnalysisHiddenAll();
							if (ExamApplication.isBijuanBtnOpen) {
								mHandler.postDelayed(
										new OnPageNextRunnable(),
										200L);
							}
						}
						mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
					}
				});
				// 不了解
				btn_unknow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same steps as the other button with AnswerStatus "2". In open mode the
						// page advances only in analysis mode, without checking the open-paper
						// button setting.
						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;
						know_layout.setVisibility(View.GONE);
						btn_result.setVisibility(View.VISIBLE);
						btn_result.setText("不了解");
						if (tvSubjectiveExplain != null) {
							tvSubjectiveExplain.setVisibility(View.GONE);
							tvSubjectiveExplain.setEnabled(false);
						}

						result.setVisibility(View.VISIBLE);

						String s = tvSubjectiveExplain.getText().toString();

						if (TextUtils.isEmpty(s)) {
							result.setText("未作答");
							result.setColorResource(R.attr.new_wenzi_zhong);
						} else {
							result.setText(s);
							result.setColorResource(R.attr.new_wenzi_shen);

						}

						int examType = getExamtype();
						if (examType != 2
								&& examType != 29 && examType != 0
								&& examType != 35 && examType != 22
								&& examType != 3 && examType != 17
								&& examType != 18 && examType != 24
								&& examType != 25 && examType != 16
								&& examType != 500 && examType != 501
								&& examType != 502 && examType != 504
								&& examType != 503
								&& !AnalysisModle) {
							initAnalysisHiddenAll();
							mHandler.postDelayed(
									new OnPageNextRunnable(),
									200L);
						} else if (ExamApplication.zhenti_is_open
								|| AnalysisModle) {
							initAnalysisShow();

							if (AnalysisModle) {// 全文解析
								mHandler.postDelayed(
										new OnPageNextRunnable(),
										200L);
							}
						} else {
							initAnalysisHiddenAll();
							if (ExamApplication.isBijuanBtnOpen) {
								mHandler.postDelayed(
										new OnPageNextRunnable(),
										200L);
							}
						}

						mHashMap.put(
								mPaperXiaoTiInfo.getRealQuestionId() + "",
								tvSubjectiveExplain.getText().toString());
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()
								+ "AnswerStatus", "2");
						mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
					}
				});
			}
		} else {
			bottom_layout.setVisibility(View.GONE);
		}
	}

	// 下滑动画
	public void ScroollAnimationDown() {
		// Expands the material panel. A worker thread posts one step message about every
		// millisecond. Each step adds 5 px on the handler thread until the cached height reaches
		// mViewHight.
		AnimationDx = 5;
		final int token = ++mAnimationToken;

		new Thread() {
			public void run() {
				// Each pass posts one step to the material handler. The loop ends when that
				// handler's steps, through rectMoveHight with AnimationDx, raise the cached height
				// to mViewHight, or when a newer animation starts.
				while (token == mAnimationToken && mViewHightCach < mViewHight) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}
				;
			}
			;
		}.start();
	}

	// 上滑动画
	public void ScroollAnimationUp() {
		// Collapses the material panel with steps of -5 px until the cached height reaches 0.
		// Starting it stops a running expand loop through the token.
		AnimationDx = -5;
		final int token = ++mAnimationToken;

		new Thread() {
			public void run() {
				// This runs until the cached height reaches 0 or a newer animation starts.
				while (token == mAnimationToken && mViewHightCach > 0) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}
				;
			}
			;
		}.start();
	}

	// 移动的高度
	private void rectMoveHight(int height) {

		// Changes the material scroll view's height by the given amount and clamps it. It also
		// sets the width to the display width and hides the divider when the panel is closed. The
		// status bar and content heights computed here are not used further.
		Rect rect = new Rect();
		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight1 = rect.top; // 上边状态栏的高

		// 屏幕高
		int mDisplayHeight = mContext.getWindowManager().getDefaultDisplay()
				.getHeight();
		int mcontentHeight = mDisplayHeight - statusBarHeight1;

		// 屏幕宽
		int mDisplayWidth = mContext.getWindowManager().getDefaultDisplay()
				.getWidth();

		ViewGroup.LayoutParams lp1 = mScrollViewMaterial.getLayoutParams();
		mViewHightCach = mViewHightCach + height;

		// Example: with mViewHight 1308 and the cache at 1306, a step of +5 gives 1311, which is
		// clamped to 1308. A large negative drag stops at 0.
		if (mViewHightCach > mViewHight) {
			mViewHightCach = mViewHight;
		} else if (mViewHightCach < 0) {
			mViewHightCach = 0;
		}

		if (mViewHightCach == 0) {
			mDividerContent.setVisibility(View.GONE);
		} else {
			mDividerContent.setVisibility(View.VISIBLE);
		}

		lp1.height = mViewHightCach;
		lp1.width = mDisplayWidth;
		mScrollViewMaterial.setLayoutParams(lp1);

	}

	// 刷新单选或多选
	private void initChoiceAnswerList() {
		// 试题的选项
		@SuppressWarnings("unchecked")
		final List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		// 试题的答案信息
		final PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		// 刷新答案显示
		SignQuestionAnswer(paperQuestionList);

		// 初始化LinearLayout的集合
		mLinList.removeAllViews();
		// 设置每个答案实体
		for (int i = 0; i < paperQuestionList.size(); i++) {
			// Builds one ChoicePapersAnswerView per option, in list order, which is the order that
			// invalidateLinList and initChoiceAnswer expect. A click toggles a choice and saves
			// the answer string. A long press toggles the excluded mark. States are marked once
			// before the loop through SignQuestionAnswer, from the stored answer.
			final int position = i;
			ChoicePapersAnswerView childView = new ChoicePapersAnswerView(
					mContext, paperQuestionList.get(i),
					mPaperXiaoTiInfo.getRealQuestionId(), AnalysisModle);
			childView.setClickable(true);
			// 选项点击
			childView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A click on an excluded option only removes the mark. It does not select the
					// option or save an answer.
					if (paperQuestionList.get(position).isExclusions()) {
						paperQuestionList.get(position).setExclusions(false);
						invalidateLinList(paperQuestionList);
					} else {

						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;

						// Single choice (type 10) clears every other option before this one is
						// toggled, so at most one stays selected.
						if (paperQuestionList.get(position).getQuestionType() == 10) {

							// 单选时取消其他选项的选中状态
							for (int i = 0; i < paperQuestionList.size(); i++) {
								PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo = paperQuestionList
										.get(i);

								if (!paperQuestionList.get(position).equals(
										mPaperQuestionKeyValueInfo)) {
									mPaperQuestionKeyValueInfo
											.setSlelected(false);
								}
							}
						}
						// 选中状态取反并取消排除
						paperQuestionList.get(position).setSlelected(
								!paperQuestionList.get(position).isSlelected());
						paperQuestionList.get(position).setExclusions(false);

						// The answer string joins the keys of the selected options in list order.
						// Example: B and D selected gives "BD". It is stored under the option's
						// question id, which is where SignQuestionAnswer and refrshAnswerResult
						// read it.
						StringBuilder strBulider = new StringBuilder();
						for (int i = 0; i < paperQuestionList.size(); i++) {
							PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo = paperQuestionList
									.get(i);
							if (mPaperQuestionKeyValueInfo.isSlelected()) {
								strBulider
										.append(mPaperQuestionKeyValueInfo.getKey());
							}
						}

						mHashMap.put(
								paperQuestionList.get(position)
										.getQuestionID() + "", strBulider.toString());
						@SuppressWarnings("unchecked")
						final HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
								.getPaperMap();
						// 考试模式
						int examType = -1;
						if (papersHashMap != null) {
							examType = Integer.parseInt(papersHashMap.get(
									"ExamType").toString());
						}

						// A newly selected single choice outside the listed types and analysis
						// mode advances at once. In open mode with the button setting, or in
						// analysis mode, it advances only when it equals the first correct answer,
						// and the analysis is shown either way. In closed mode it advances only
						// with the closed-paper button setting.
						if (paperQuestionList.get(position).getQuestionType() == 10
								&& paperQuestionList.get(position)
										.isSlelected()
								&& !paperQuestionList.get(position)
										.isExclusions()) {

							// 其他考试类型直接翻到下一题
							if (examType != 2
									&& examType != 29 && examType != 0
									&& examType != 16 && examType != 22
									&& examType != 3 && examType != 17
									&& examType != 18 && examType != 24
									&& examType != 25 && examType != 35
									&& examType != 500 && examType != 501
									&& examType != 502
									&& examType != 504
									&& examType != 503
									&& !AnalysisModle) {
								mHandler.postDelayed(new OnPageNextRunnable(),
										200L);
							} else if (ExamApplication.zhenti_is_open
									|| AnalysisModle) {
								if (ExamApplication.isKaijuanBtnOpen
										|| AnalysisModle) {

									String userAnwser = strBulider.toString();
									String realAnwser = "";

									if (paperQuestionsAnswerInfo != null) {
										realAnwser = (String) paperQuestionsAnswerInfo
												.getAnswerArray().get(0);
									}

									if (userAnwser.equals(realAnwser)) {
										mHandler.postDelayed(
												new OnPageNextRunnable(),
												200L);
										initAnalysisShow();
									} else {
										initAnalysisShow();
									}

								} else {
									initAnalysisShow();
								}

							} else {
								if (ExamApplication.isBijuanBtnOpen) {
									mHandler.postDelayed(
											new OnPageNextRunnable(),
											200L);
								}
							}

						}

						if (paperQuestionList.get(position).getQuestionType() == 20
								|| paperQuestionList.get(position)
										.getQuestionType() == 35) {

							// 是否已有选中的选项
							boolean mbulIsAnswer = false;
							for (int i = 0; i < paperQuestionList.size(); i++) {
								if (paperQuestionList.get(i).isSlelected()) {
									mbulIsAnswer = true;
									break;
								}
							}

							// For multiple choice in the listed types, a closed paper hides the
							// confirm button and all analysis. Otherwise the button is enabled
							// only while at least one option is selected, and the show button is
							// offered only while none is.
							if (examType == 2
									|| examType == 29 || examType == 0
									|| examType == 35 || examType == 22
									|| examType == 3 || examType == 17
									|| examType == 18 || examType == 24
									|| examType == 25 || examType == 16
									|| examType == 500 || examType == 501
									|| examType == 502
									|| examType == 504
									|| examType == 503
									|| AnalysisModle) {
								if (!ExamApplication.zhenti_is_open
										&& !AnalysisModle) {
									confirm_btn.setVisibility(View.GONE);
									initAnalysisHiddenAll();
								} else if (mbulIsAnswer) {
									confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
									confirm_btn.setClickable(true);
									initAnalysisHiddenAll();
								} else {
									confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
									confirm_btn.setClickable(false);
									initAnalysisHidden();
								}
							}

						}

						// 单选题重新标记答案
						if (paperQuestionList.get(position).getQuestionType() == 10) {
							// Single choice is re-marked from the stored string and its answer
							// line is rewritten without advancing. Other types only redraw their
							// options, so their answer line changes after confirm.
							SignQuestionAnswer(paperQuestionList);
							invalidateLinList(paperQuestionList);
							refrshAnswerResult(false);
						} else if (paperQuestionList.get(position)
								.getQuestionType() == 20) {
							invalidateLinList(paperQuestionList);
						} else if (paperQuestionList.get(position)
								.getQuestionType() == 35) {
							invalidateLinList(paperQuestionList);
						} else {
							invalidateLinList(paperQuestionList);
						}

						// 保存作答记录到本地
						if (examType == 500) {
							// For exam type 500 the answers are also saved in the background: the
							// full question list and paper map are turned into JSON and stored in
							// shared preferences per parent subject, with "0" as the paper id when
							// none is stored.
							Utils.executeTask(new Runnable() {
										@Override
										public void run() {
											String UserExamPaperId = "0";
											if (papersHashMap
													.containsKey("UserExamPaperId")) {
												UserExamPaperId = papersHashMap
														.get("UserExamPaperId")
														.toString();
											}
											List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils
													.getPaperXiaoTiInfoList();
											String strJson = Utils.TgGuanPapersJeson(
															ExamApplication.tg2PaperId,
															false,
															1,
															UserExamPaperId,
															0, 0,
															1, paperXiaoTiInfoList,papersHashMap);
											MySharedPreferences.getMySharedPreferences(mContext).setValue("TG_Json" + ExamApplication.subjectParentId, strJson);
											Utils.setTgGuanPapersJeson2(paperXiaoTiInfoList,papersHashMap);
										}
									});
						}
					}
				}
			});

			// A long press deselects the option and toggles its excluded mark. The option is
			// redrawn, and the stored answer string is not changed.
			childView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					paperQuestionList.get(position).setSlelected(false);
					paperQuestionList.get(position).setExclusions(
							!paperQuestionList.get(position).isExclusions());
					invalidateLinList(paperQuestionList);
					return true;
				}
			});
			mLinList.addView(childView);
		}
	}

	/**
	 * 刷新所有答案实体
	 * 
	 * @param paperQuestionList
	 *            所有的答案实体
	 */
	private void invalidateLinList(
			List<PaperQuestionKeyValueInfo> paperQuestionList) {
		// 将每个答案实体设置到对应的选项视图
		for (int i = 0; i < paperQuestionList.size(); i++) {
			((ChoicePapersAnswerView) mLinList.getChildAt(i))
					.setPaperQuestionKeyValueInfo(paperQuestionList.get(i));
		}

	}

	/**
	 * Refreshes the stored copy of the paper in the background, only for exam type 2. The URL is
	 * built from the account's subject and user ids and the paper id, plus a secure code.
	 */
	protected void upateDownloadPapers(int ExamType, int paperID) {
		String Md5 = Utils.buildSecureCode("GetArticleList");
		if(ExamType == 2) {
			String Url = getDisplayPapersURL(ExamType, paperID, Md5);
			PaperInfo paperInfo = (PaperInfo) mHashMap.get("paperInfo");
			Utils.executeTask(new UpdateDownloadPapers(Url, paperInfo.getAreaId(), paperID, mContext));
		}
	}

	private String getDisplayPapersURL(int ExamType, int paperID, String md5) {
		return String.format(mContext.getString(R.string.url_past_papers), 
				ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId, paperID) + md5;
	}

	/**
	 * Rebuilds the answer card data after answers change. It does nothing unless this page is the
	 * answer card and its adapter exists. The open-mode rule is recomputed here and includes exam
	 * types 500 to 504.
	 */
	public void refrshAnserCart() {
		if (mPaperAnswerCartAdapter != null && mPaperXiaoTiInfo.isIsAnswerCart()) {
			List<String> parentList = new ArrayList<String>();
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
			Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentList, paperAnswerCartMap, mHashMap, 
					Integer.parseInt(mHashMap.get("ExamType").toString()));
			boolean iskaijuan;
			if (getExamtype() == 2 || getExamtype() == 29 || getExamtype() == 0 || getExamtype() == 16 || getExamtype() == 35 || getExamtype() == 22 ||
					getExamtype() == 3|| getExamtype() == 17 || getExamtype() == 18 || getExamtype() == 24 ||getExamtype() == 25 || getExamtype() == 500 || 
					getExamtype() == 501 ||getExamtype() == 502 ||getExamtype() == 504 || getExamtype() == 503 || AnalysisModle) {
				if (ExamApplication.zhenti_is_open||AnalysisModle) {
					iskaijuan = true;
				} else {
					iskaijuan = false;
				}
			}
			else {
				iskaijuan = false;
			}
			mPaperAnswerCartAdapter.setPaperAnswerCartMemeber(parentList, paperAnswerCartMap, iskaijuan);
		}
	}

	/**
	 * Applies the current font size to the stem and material views that exist, and re-renders the
	 * plain stem with its paper-name suffix in the theme's gray.
	 */
	public void refreshModeUI() {
		if (mTvQuestinoStemContent != null) {
			mTvQuestinoStemContent.setTextSize((int) Utils.
					getTypeFaceSize(ConfigExam.TypeMemberSize));
		}
		if (mTvQuestinoStemContent1 != null) {
			mTvQuestinoStemContent1.setTextSize(Utils.
					getTypeFaceSize(ConfigExam.TypeMemberSize));
			if (strQuestionStemContent != null) {
				if (mPaperXiaoTiInfo != null) {
					if (ExamApplication.currentTheme == 0) {
						mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent+"<font color='#999999'><small>(" + 
								mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
					}
					else {
						mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent+"<font color='#555555'><small>(" + 
								mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
					}
				}
			}
		}
		if (mTvMaterialContent != null) {
			mTvMaterialContent.setTextSize((int) Utils.
					getTypeFaceSize(ConfigExam.TypeMemberSize));
		}
		if (mTvMaterialContent1 != null) {
			mTvMaterialContent1.setTextSize(Utils.
					getTypeFaceSize(ConfigExam.TypeMemberSize));
		}
	}

	/**
	 * Public entry used by the activity to submit without the confirmation dialog.
	 */
	public void onSubmitPaper() {
		submitPapers();
	}

	/** 获取当前试卷类型，没有试卷数据时返回-1 */
	private int getExamtype() {
		// Reads the type from the static paper map rather than from mHashMap.
		HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		int examType = -1;
		if (papersHashMap != null) {
			examType = Integer.parseInt(papersHashMap.get("ExamType").toString());
		}
		return examType;
	}

	/** 判断EditText是否可以垂直滚动 */
	private boolean canVerticalScroll(EditText editText) {
		// Reports whether the text box can scroll vertically. Example: a 600 px layout in a 400 px
		// box with 20 px padding at the top and bottom gives 600 - 360 = 240, and at scrollY 0 the
		// check 0 < 239 is true. When the text fits, the difference is negative and the result is
		// false.
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
	}

	/**
	 * Drops queued messages and delayed runnables from both submit handlers, so the one-second
	 * report lookup and the retries stop once this page leaves the window. Work already running on
	 * background tasks can still post new messages.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (submitHandlerPapers != null) {
			submitHandlerPapers.removeCallbacksAndMessages(null);
		}
		if (mUserExamPaperIdHandler != null) {
			mUserExamPaperIdHandler.removeCallbacksAndMessages(null);
		}
	}

	/** 提交试卷 */
	public void SubmitPapersDialog() {
		// Asks for confirmation because questions are left unanswered. Only the right button
		// submits.
		new DialogUtils(mContext, 2, "你还有题目未做完，确定交卷吗？",
				new String[] { "取消", "确认" }, false, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						submitPapers();
					}
				});
	}

	/**
	 * Builds the submit JSON by exam type, shows a progress dialog that the submit handler later
	 * closes, and runs SubmitPapersRunnable on a background task. Nothing happens when the static
	 * paper map is null.
	 */
	private void submitPapers() {
		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		if(papersHashMap==null){
			papersHashMap=(HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		}
		if (papersHashMap != null) {
			Utils.getSubmitPapersJeson(paperXiaoTiInfoList, papersHashMap);
			PaperInfo paperInfo = (PaperInfo)papersHashMap.get("paperInfo");
			String strJson, strSubjectID;
			strSubjectID = papersHashMap.get("SubjectID").toString();
			String UserExamPaperId=papersHashMap.get("UserExamPaperId").toString();
			int userID = ExamApplication.getAccountInfo().userId;
			int paperID = paperInfo.getPaperId();
			int IsSavePaper = 1;
			int examType = Integer.parseInt(papersHashMap.get("ExamType").toString());
			// Type 44 reads "planId" and builds study-plan JSON. Type 37 and other types use the
			// two submit builders.
			if (examType == 44) {
				int mStudyPlanId = (Integer) papersHashMap.get("planId");
				strJson = Utils.getStudyPlanJson(paperXiaoTiInfoList, papersHashMap, strSubjectID, paperID, IsSavePaper, mStudyPlanId);
			} else if (examType == 37) { //模拟考试
				strJson = Utils.getSubmitPapersJeson(paperXiaoTiInfoList, papersHashMap);
			} else {
				strJson = Utils.getSubmitPapersJeson1(paperXiaoTiInfoList, papersHashMap);
			}
			mMyDialog=new MyDialog(mContext, R.style.dialog, true);
			mMyDialog.setTextTip(mContext.getString(R.string.tip_submit));
			mMyDialog.show();
			Utils.executeTask(new SubmitPapersRunnable(strJson,strSubjectID,
					UserExamPaperId,userID, paperID, IsSavePaper));
		}
	}

	/**
	 * Posts the answers and reports success or failure to submitHandlerPapers. The exam type is
	 * read from the static paper map when the runnable is built, and it picks the URL, the
	 * response shape and which ids are stored.
	 */
	class SubmitPapersRunnable implements Runnable {
		String strJeson, strSubjectID,UserExamPaperId;
		int userID, paperID, IsSavePaper, examType;

		public SubmitPapersRunnable(String strJeson, String strSubjectID,
				String UserExamPaperId, int userID,int paperID, int IsSavePaper) {
			super();
			this.strJeson = strJeson;
			this.strSubjectID = strSubjectID;
			this.UserExamPaperId=UserExamPaperId;
			this.userID = userID;
			this.paperID = paperID;
			this.IsSavePaper = IsSavePaper;
			examType = Integer.parseInt(((HashMap<String, Object>)StaticMemberUtils.getPaperMap()).get("ExamType").toString());
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetArticleList");
			// The URL must be built before the post, because for the general types building it
			// also rewrites strJeson with the paper id, the save flag and the report id.
			String url = buildSubmitPapersURL(Md5);
			try{
				String jsonForScore = HttpUtil.postGetString(url, strJeson, "UTF-8");
				JSONObject jsonObject = new JSONObject(jsonForScore);
				// Type 37 responses wrap the result in an object whose name depends on the makeup
				// flag. A missing wrapper throws and is reported as a failure.
				if (examType == 37) {
					if (ExamApplication.isMakeupMock) {
						jsonObject = jsonObject.getJSONObject("MK_SaveUserPaperMakeUpResult");
					} else {
						jsonObject = jsonObject.getJSONObject("MK_SaveUserPaperResult");
					}
				} else if (examType == 44) { //学习计划
				}
				boolean isSaveSuccess = false;
				if ("1".equals(jsonObject.optString("S"))) {
					isSaveSuccess = true;
					// Success stores the report id for types 37 and 44. Other types store the
					// queue id and the queue position used by the report lookup. A missing key
					// throws, so the post counts as failed.
					if(examType == 37 || examType == 44){ //模拟考试
						mUserExamPaperID = jsonObject.getInt("UserExamPaperId");
					} else {
						mSavePaperQueueId = jsonObject.getInt("SavePaperQueueId");
						QueueCount =  jsonObject.getInt("QueueCount");
					}
				} 
				if (isSaveSuccess) {
					// 136 and 153 are the values of Submit_Sucess and Submit_Erro.
					submitHandlerPapers.sendEmptyMessage(136);
				} else {
					submitHandlerPapers.sendEmptyMessage(153);
				}
			}catch (Exception e) {
				submitHandlerPapers.sendEmptyMessage(153);
				e.printStackTrace();
			}
		}

		/**
		 * Picks the submit URL by exam type. Type 37 formats the subject, user, paper and fight
		 * ids into a makeup or regular URL and appends the secure code. Type 44 uses a fixed URL.
		 * Other types use the queue URL and rewrite the body first.
		 */
		private String buildSubmitPapersURL(String md5) {
			String url;
			if (examType == 37) { //模拟考试
				if (ExamApplication.isMakeupMock) {
					url = String.format(mContext.getString(R.string.url_submit_MK_SaveUserPaperMakeUp), strSubjectID, userID, paperID, ExamApplication.ExamFightID) + md5;
				} else {
					url = String.format(mContext.getString(R.string.url_submit_MK_SaveUserPaper), strSubjectID, userID, paperID, ExamApplication.ExamFightID) + md5;
				}
			} else if (examType == 44) { //学习计划
				url =mContext.getString(R.string.url_StudyPlanSaveUserPaper);
			} else {
				url =mContext.getString(R.string.url_SaveUserPaperWithQueue);
				strJeson = Utils.reGetSubmitPapersJeson(strJeson, paperID, false,IsSavePaper,UserExamPaperId);
			}
			return url;
		}
	}

	/**
	 * Opens the mock match screen with the current fight id, MineScore 1 and the display title,
	 * and records that a paper was submitted.
	 */
	private void startMoKaoActivity() {
		Intent moKaoMatch = new Intent(mContext, MoKaoMatchActivity.class);
		Bundle bunlde = new Bundle();
		bunlde.putString("DisplayTitle", mContext.getIntent().getExtras().getString("DisplayTitle"));
		moKaoMatch.putExtra("ExamFightID", ExamApplication.ExamFightID);
		moKaoMatch.putExtra("MineScore", 1);
		moKaoMatch.putExtras(bunlde);
		mContext.startActivity(moKaoMatch);
		ExamApplication.HadSubmitPager = true;
		mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * Asks the server for the report id that belongs to the stored queue id. An S of 1 with an id
	 * above 0 sends message 1. Anything else, including exceptions, sends message 2, which
	 * triggers the retry logic.
	 */
	class getUserExamPaperId implements Runnable{
		@Override
		public void run() {
			String url = mContext.getString(R.string.url_GetRealUserExamPaperId,""+mSavePaperQueueId);
			try {
				HttpDownload download=new HttpDownload(url);
				String content=download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) { //请求成功
					mUserExamPaperID = jsonObject.optInt("UserExamPaperId");
					if (mUserExamPaperID>0) {
						mUserExamPaperIdHandler.sendEmptyMessage(1);
					} else {
						mUserExamPaperIdHandler.sendEmptyMessage(2);
					}
				} else {	//请求失败 
					mUserExamPaperIdHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mUserExamPaperIdHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}			
		}
	}

	/** 手势监听，处理上下滑动 */
	class CGestureDetector implements GestureDetector.OnGestureListener {
		// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false keeps the pack-up button's own touch handling active, so its click
			// listener still runs on a tap.
			return false;
		}

		// 快速滑动，上下方向的位移超过10时播放滑动动画
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The distance is start Y minus end Y. Example: a fling from 300 to 500 gives -200,
			// which expands the panel. A move of 10 px or less either way starts no animation.
			int DyonFling = (int)(e1.getY() - e2.getY());
			Log.v("onFling", "DyonFling = " + DyonFling);
			if (DyonFling < -10) {
				ScroollAnimationDown();
			} else if (DyonFling > 10) {
				ScroollAnimationUp();
			}
			return false;
		}

		// 长按屏幕 - 由1个MotionEvent ACTION_DOWN触发
		@Override
		public void onLongPress(MotionEvent e) {
		}

		// 拖动屏幕  -   由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			int DX;
			// e1 is the down event, so DX is the total vertical travel since the finger went down,
			// applied again on each move event. A downward drag gives a positive DX and grows the
			// panel.
			DX= -(int)(e1.getY()- e2.getY());
			Log.v("postDelayed0", "DX == " + DX);
			rectMoveHight(DX);
			return false;
		}

		// 按屏幕由1个MotionEvent ACTION_DOWN触发，而且时间范围大于长按的按压时间，既不是点击也不是长按的时候触发
		@Override
		public void onShowPress(MotionEvent e) {
		}	

		// 轻触屏幕由1个MotionEvent ACTION_UP触发
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/** 选择题 - 设置各选项的答案状态 */
	private void initChoiceAnswer() {
		// Re-marks the options from the stored answer and pushes each state to the option view at
		// the same index. It skips missing children instead of failing.
		List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>)mHashMap.get("key_value"+ mPaperXiaoTiInfo.toString());		
		//重新计算答案状态
		SignQuestionAnswer(paperQuestionList);
		for (int i = 0; i < paperQuestionList.size(); i++) {
			if (mLinList != null) {
				if (mLinList.getChildAt(i) != null)
					((ChoicePapersAnswerView) mLinList.getChildAt(i)).setPaperQuestionKeyValueInfo(paperQuestionList.get(i));
			}
		}
	}

	/** 设置出题，正确，错误提示 */
	private void SignQuestionAnswer(List<PaperQuestionKeyValueInfo> paperQuestionList) {
		// Marks each option from the correct answers and the stored user answer string. Status 1
		// means a correct pick, 0 a correct option not picked, 2 a wrong pick and -1 an option
		// that needs no mark. Selection is rebuilt from the stored string, so mHashMap, not the
		// option objects, decides what is shown.
		PaperQuestionsAnswerInfo paperQuestionsAnswerInfo=(PaperQuestionsAnswerInfo)mHashMap.get("questions_answer" + mPaperXiaoTiInfo.toString());		
		for (int i = 0; i < paperQuestionList.size(); i++) {
			// Without answer info or a correct list, the loop stops and the options keep their
			// earlier state.
			if (paperQuestionsAnswerInfo == null )
				break;
			/* 正确答案 */
			List<String> answersList= paperQuestionsAnswerInfo.getAnswerArray();
			if(answersList==null)
				break;
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList.get(i);
			// Selection is cleared first and set again only when the stored answer contains this
			// option's key.
			paperQuestionKeyValueInfo.setSlelected(false);
			String questionAnswer=(String)mHashMap.get(paperQuestionKeyValueInfo.getQuestionID()+"");
			// An unanswered question still marks its correct options with 0, so they can be shown
			// as the answer.
			if (TextUtils.isEmpty(questionAnswer)){
				paperQuestionKeyValueInfo.setIsAnswer(false);
				if (answersList.contains(paperQuestionKeyValueInfo.getKey()))
					paperQuestionKeyValueInfo.setAnswerStatus(0);
				else
					paperQuestionKeyValueInfo.setAnswerStatus(-1);//无效
			} else {
				// The answer is checked with a substring test on the stored string. Example:
				// stored "A,C" with correct ["A","C"] gives A and C status 1 and B and D status
				// -1.
				paperQuestionKeyValueInfo.setIsAnswer(true);
				if(answersList.contains(paperQuestionKeyValueInfo.getKey())){
					if(questionAnswer.contains(paperQuestionKeyValueInfo.getKey())){	//选正确		Tag-1
						paperQuestionKeyValueInfo.setSlelected(true);
						paperQuestionKeyValueInfo.setAnswerStatus(1);
					}
					else//应该选正确没选
						paperQuestionKeyValueInfo.setAnswerStatus(0);
				}
				else{
					if(questionAnswer.contains(paperQuestionKeyValueInfo.getKey()))	{	//选错误	Tag-2
						paperQuestionKeyValueInfo.setSlelected(true);
						paperQuestionKeyValueInfo.setAnswerStatus(2);
					}
					else
						paperQuestionKeyValueInfo.setAnswerStatus(-1);//无效
				}
				// Every option gets the same right-or-wrong flag. The stored answer without commas
				// must equal the correct items joined in order, so "C,A" does not match ["A","C"].
				String answerString="";
				for(int k=0;k<answersList.size();k++){
					answerString+=(String)answersList.get(k);
				}
				
				String userAnswer = questionAnswer;
				userAnswer = userAnswer.replace(",", "");
				if(userAnswer.equals(answerString))
					paperQuestionKeyValueInfo.setIsAnswerRight(true);
				else
					paperQuestionKeyValueInfo.setIsAnswerRight(false);
			}
		}
	}
}
