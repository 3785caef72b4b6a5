/*
 * Builds the scrollable answer-analysis page for one question inside a LinearLayout. initview
 * inflates the page layout and looks up its section containers; setUI then fills them in order
 * from a shared HashMap whose entries are keyed by a prefix plus a question id or the question
 * object's string form. Each section inflates its own sub-layout and appends it to a container:
 * HTML holding an "<img " tag goes to an image-capable ExamTextView, other HTML goes to a plain
 * TextView through Html.fromHtml. A per-question error-analysis flag decides whether the analysis
 * sections sit hidden behind a reveal button or are shown. For material questions a collapsible
 * bar is resized by drags, flings and background threads that post height steps to a main-thread
 * Handler. Public refresh methods re-read the map to update notes, the ask count, font size and
 * theme.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.participate_in.AskActivity;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.PaperFeedBackActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.activity.PingLunActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.LogParameter;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Works only after initview has been given the data map, and the host must be an Activity.
 * initAnalysisVideoView also casts getContext() to DisplayAnalysisActivity, so the view is tied to
 * that screen. Most section views are created during initview and kept in fields, so the refresh
 * methods can update them in place.
 */
public class DisplayAnalysisView extends LinearLayout {

    /**
     * Base id for images built in resetImageView: the i-th image of a container gets 1000 + i, so
     * the third image has id 1002. Each call restarts at index 0, so ids repeat across containers.
     */
    private final int mContentImageIDdefault = 1000;
    /**
     * Right answers joined without separators, written by refrshAnswerResult; for answers A and C
     * it holds "AC". For type-50 questions it is shown in the answer area, where it may contain
     * image HTML.
     */
    private String strContent2;
    private Activity mContext;
    private View mView;
    private LinearLayout mDescriptionStemContentView;
    private LinearLayout mQuestionIntroduceContentView;
    private TextView mTvQuestionDesContent;
    private ExamTextView mTvQuestionIntroduceContent;
    private TextView mTvQuestionIntroduceContent1;
    private TextView mTvQuestinoStemContentTag;// 真题Tag标签
    private LinearLayout mAnswerDisplayView;
    private LinearLayout mStatisticsDisplayView;
    private LinearLayout mAnalysisContentDisplayView;
    private LinearLayout mAnalysisContentImages;
    private LinearLayout mAnalysisVideoView;
    private LinearLayout mAnalysisVideoView1;
    private LinearLayout mAnalysisKeypointView;
    private LinearLayout mAnalysisGetDataView;
    private LinearLayout mAnalysisNoteView;
    private LinearLayout mAnalysisFeedbackView;
    private LinearLayout mViewLinMaterial;
    private LinearLayout mAnalysisMyQuestionsView;
    private LinearLayout mLinList;

    private ExamTextView mTvQuestinoStemContent;
    private TextView mTvQuestinoStemContent1;
    private ImageView mTvAnalysisVideo;
    private TextView mTvRightAnswerResult;
    private ExamTextView mTvRightAnswerResultImg;
    private LinearLayout mTvAnalysisMyQuestions;
    private TextView mTvMyquestionsNumber;
    private ExamTextView mTvAnalysisContent;
    private TextView mTvAnalysisContent1;

    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private TextView mTvSolutionKeypoint;// 考点出处
    private LinearLayout mViewAnalysisShow;// 查看系列
    private TextView mTvAnalysisShow;// 查看系列解析
    private TextView mTvFeedback;
    private int mPosition;

    private TextView mTvQuestionOrigin;

    private LinearLayout mQestionContentImages; // 试题题干原有图片
    private LinearLayout mContainImages; // 展示笔记图片
    private TextView mCheckedTextEditNote, mTextNoteContent;
    private PapersAnalysisUserRemark mPapersAnalysisUserRemark; // 笔记内容
    private List<PaperExamSitesInfo> mPaperExamSitesInfoList;// 考点出处

    private Handler mHandleImageLoader = new Handler();
    private Button mPackUp;
    private ScrollView mScrollView;
    private LinearLayout guoshi_layout;
    private LinearLayout mLinearLayoutMaterial;
    private ScrollView mScrollViewMaterial;

    /**
     * Created in initMaterialViewShow and null for questions without a material bar; only that
     * bar's pack-up button forwards touches to it.
     */
    private GestureDetector mGestureDetector;

    /**
     * Largest height in pixels the material scroll view may reach. initMaterialViewShow sets it
     * from the screen height and may lower it to the measured height. It is volatile because the
     * animation threads read it in their loop conditions.
     */
    private volatile int mViewHight;
    /**
     * Current height of the material scroll view, kept in the range 0..mViewHight by
     * rectMoveHight, where 0 means collapsed. It is written on the main thread and read by the
     * animation threads to decide when to stop.
     */
    private volatile int mViewHightCach;
    /**
     * Incremented each time an expand or collapse animation starts. A running thread keeps looping
     * only while its own copy still equals this field, so starting a new animation ends the
     * previous loop.
     */
    private volatile int mAnimationToken;
    private Handler mHandler;
    private View mDividerContent;

    /**
     * Coloured HTML line built by refrshAnswerResult for both themes; the colour set is picked by
     * ExamApplication.currentTheme.
     */
    private String mStrUserAnswerDay = "";// 日间模式用户答案
    private String mStrUserAnswerNight = "";// 夜间模式用户答案
    /**
     * Screen width in pixels, set only by the Activity constructor. addPicView scales note images
     * to this width, so with the other constructors it stays 0.
     */
    private int view_width;

    // 题干
    private String strQuestionStemContent;
    /**
     * Note image URLs and their ids. initAnalysisNoteView resets both to empty lists;
     * AnalysisRemark and the note click handler replace them from the saved remark. They are then
     * passed to the note editor and the gallery.
     */
    private ArrayList<String> listUrls;
    private ArrayList<Integer> listIds;
    /**
     * Shared data source for every section. Keys join a prefix with an id or with
     * mPaperXiaoTiInfo.toString(), for example "analysis__UserAnswer" plus the real question id,
     * or "questions_answer" plus the question object. "ExamType" and "AnalysisModle" are plain
     * global entries.
     */
    private HashMap<String, Object> mHashMap;

    private ColorTextView jiexi_line, my_pingjia_line, my_pingjia_unanswer, my_zhuguan_answer_content, my_pingjia_user_time,
            my_pingjia_user_wrong_time, my_pingjia_user_answer_time;
    private ColorImageView my_pingjia_user_answer_icon;
    private ColorLinearLayout my_zhuguan_layout;// 主观题内容布局

    /**
     * True when the question type id is 50. initQuestionContentView sets it before any other
     * section is built. It is then used to skip the option list, hide statistics, switch the
     * answer area and show the my_zhuguan block.
     */
    private boolean isMainType = false;
    private boolean isCanScroll = false;
    private boolean mfirstScroll = true;

    /**
     * The only constructor that sets mContext and view_width. initview and every section builder
     * call methods on mContext, so the view must be created through this constructor before
     * initview is used.
     */
    public DisplayAnalysisView(Activity context) {
        super(context);
        mContext = context;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        view_width = mDisplayMetrics.widthPixels;
    }

    /**
     * Leaves mContext null, so initview cannot be used on an instance built here.
     */
    public DisplayAnalysisView(Context context) {
        super(context);

    }

    public DisplayAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载解析view
     */
    public void initview(HashMap<String, Object> hashMap, List<PaperXiaoTiInfo> mListPaperXiaoTiInfo,
                         PaperXiaoTiInfo PaperXiaoTiInfo, int postion) {
        // Keeps the inputs in fields that the section builders read; mListPaperXiaoTiInfo is not
        // kept. Each call also makes a new Handler and a new ExamSitesDialog.
        mPaperXiaoTiInfo = PaperXiaoTiInfo;
        mHashMap = hashMap;
        mPosition = postion;
        mHandler = new Handler();
        mExamSitesDialog = new ExamSitesDialog(mContext);
        // 初始化view
        removeAllViews();
        // The removeAllViews just before makes a repeat call replace the page instead of stacking
        // a second copy. Inflating with a null root drops the layout's own root params, so addView
        // gives it this LinearLayout's default ones.
        mView = LayoutInflater.from(mContext).inflate(R.layout.new_view_display_analysis, null);
        addView(mView);
        // Every container is looked up in the freshly inflated page before setUI runs. The
        // builders append into these containers and the visibility toggles rely on them being
        // non-null.
        mScrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        guoshi_layout = (LinearLayout) mView.findViewById(R.id.guoshi_layout);
        jiexi_line = (ColorTextView) mView.findViewById(R.id.jiexi_line);
        mDescriptionStemContentView = (LinearLayout) mView.findViewById(R.id.deDescription_stemContent_view);
        mQuestionIntroduceContentView = (LinearLayout) mView.findViewById(R.id.question_introduce_content_view);

        mTvQuestionDesContent = (TextView) mView.findViewById(R.id.tv_description_content);

        mQestionContentImages = (LinearLayout) mView.findViewById(R.id.question_content_images);
        mLinList = (LinearLayout) mView.findViewById(R.id.lin_list);
        mAnswerDisplayView = (LinearLayout) mView.findViewById(R.id.answer_display_view);
        mStatisticsDisplayView = (LinearLayout) mView.findViewById(R.id.statistics_display_view);
        mAnalysisContentDisplayView = (LinearLayout) mView.findViewById(R.id.analysis_content_display_view);
        mAnalysisContentImages = (LinearLayout) mView.findViewById(R.id.analysis_content_images);
        mAnalysisVideoView = (LinearLayout) mView.findViewById(R.id.analysis_video_view);
        mAnalysisVideoView1 = (LinearLayout) mView.findViewById(R.id.analysis_video_view1);
        mAnalysisKeypointView = (LinearLayout) mView.findViewById(R.id.analysis_keypoint_view);
        mAnalysisGetDataView = (LinearLayout) mView.findViewById(R.id.analysis_getData_view);
        mAnalysisNoteView = (LinearLayout) mView.findViewById(R.id.analysis_note_view);
        mAnalysisFeedbackView = (LinearLayout) mView.findViewById(R.id.analysis_feedback_view);
        mViewLinMaterial = (LinearLayout) mView.findViewById(R.id.view_lin_material);
        mAnalysisMyQuestionsView = (LinearLayout) mView.findViewById(R.id.analysis_myquestions_view);
        mViewAnalysisShow = (LinearLayout) mView.findViewById(R.id.view_analysis_show);
        my_zhuguan_layout = (ColorLinearLayout) mView.findViewById(R.id.my_zhuguan_layout);
        my_zhuguan_answer_content = (ColorTextView) mView.findViewById(R.id.my_zhuguan_answer_content);
        my_pingjia_line = (ColorTextView) mView.findViewById(R.id.my_pingjia_line);
        my_pingjia_unanswer = (ColorTextView) mView.findViewById(R.id.my_pingjia_unanswer);
        my_pingjia_user_time = (ColorTextView) mView.findViewById(R.id.my_pingjia_user_time);
        my_pingjia_user_wrong_time = (ColorTextView) mView.findViewById(R.id.my_pingjia_user_wrong_time);
        my_pingjia_user_answer_time = (ColorTextView) mView.findViewById(R.id.my_pingjia_user_answer_time);
        my_pingjia_user_answer_icon = (ColorImageView) mView.findViewById(R.id.my_pingjia_user_answer_icon);

        setUI();
    }

    /**
     * Returns without building anything when no question was given. A question flagged as a
     * description shows only its description text; every other question runs the builders in a
     * fixed order. initQuestionContentView must come first, because it sets isMainType and the
     * error-analysis flag that later steps read. initViewAnalysisShow must come before
     * initAnalysisShow, so that mTvAnalysisShow exists. initAnalysisShow runs after the sections
     * are added, so its visibility changes apply to filled containers.
     */
    private void setUI() {
        if (mPaperXiaoTiInfo == null) {
            return;
        }

        mTvQuestionDesContent.setVisibility(View.GONE);
        if (mPaperXiaoTiInfo.isIsDeDescription()) {
            mTvQuestionDesContent.setVisibility(View.VISIBLE);
            initDescriptionView();
        } else {
            initQuestionContentView(); // 判断试题是否为题型内小题以及资料题型的view
            initQuestionContent(); // 资料题型展示
            initQuestionContentImageView(); // 试题资料展示
            initQuestionStemContent(); // 试题题干
            initQuestionStemContentImageView(); // 试题题干原有图片
            // Type-50 questions have no option rows, so the option list is not built for them.
            if (!isMainType) {
                initChoiceAnswerList(); // 选择项
            }
            initViewAnalysisShow(); // 查看系列解析
            initAnswerDisplayView(); // 回答结果
            initStatisticsDisplayView(); // 统计结果
            initAnalysisContentDisplayView(); // 解析内容
            initAnalysisContentImagesView(); // 解析内容
            initAnalysisMyQuestionsView(); // 我的提问
            initAnalysisVideoView(); // 视频解析
            initAnalysisKeypointView(); // 考点出处
            initAnalysisNoteView(); // 我的笔记
            AnalysisiFeedBack(); // 意见反馈
            initMaterialViewShow();
            initAnalysisShow();
            initZhuGuan();
        }
    }

    private ExamTextView mTvMaterialContent;
    private TextView mTvMaterialContent1;
    /**
     * Forwards touches on the pack-up button to mGestureDetector; initMaterialViewShow creates the
     * detector in the same step that attaches this listener. Every CGestureDetector callback
     * returns false, so the button's own touch handling still runs and its click listener can
     * fire.
     */
    private View.OnTouchListener cBtnOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Shows the description text as given, without HTML parsing.
     */
    private void initDescriptionView() { // 试题说明view
        mTvQuestionDesContent.setText(mPaperXiaoTiInfo.getQuestionDescription());

    }

    /**
     * Adds the button that reveals the analysis, sized to the full screen width. Clicking it
     * clears the question's error-analysis flag and reruns initAnalysisShow, which shows each
     * analysis section and hides the button. In analysis mode the click also stores "z" in the map
     * under "analysis_modle" plus the question id.
     */
    private void initViewAnalysisShow() { // 查看系列解析

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_show, null);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int screenWidth = mDisplayMetrics.widthPixels;
        LayoutParams layoutParams = new LayoutParams((ViewGroup.MarginLayoutParams) new LayoutParams(screenWidth,
                LayoutParams.WRAP_CONTENT));
        view.setLayoutParams(layoutParams);
        mTvAnalysisShow = (TextView) view.findViewById(R.id.tv_analysis_show);
        mViewAnalysisShow.addView(view);
        mTvAnalysisShow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean) (mHashMap.get("AnalysisModle")) == true) {
                    mHashMap.put("analysis_modle" + mPaperXiaoTiInfo.getQuestionId(), "z");
                }
                mPaperXiaoTiInfo.setErroAnalysis(false);
                initAnalysisShow();
            }
        });
    }

    // 重置显示解析
    protected void resetAnalysisShow() {
        // Makes the analysis sections visible and hides the reveal button. Only one video
        // container is toggled, picked by ExamApplication.VideoLocation, which matches where
        // initAnalysisVideoView placed the video view. The get-data section stays hidden.
        // Statistics are turned off again for type-50 questions, when the papers-loaded state is
        // false, or when the subject id is 1; these checks must stay after the blanket VISIBLE.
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
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.VISIBLE);
        mAnalysisFeedbackView.setVisibility(View.VISIBLE);
        mAnalysisMyQuestionsView.setVisibility(View.VISIBLE);
        mTvAnalysisShow.setVisibility(View.GONE);
        if (!isMainType) {
            refreshChoiceAnalysisAnser();
        }
        if (!VersionConfig.getPapersLoadedState() || isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }
        if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the option rows so their marks match the current error-analysis flag.
     * SignQuestionAnswer runs first and changes the option objects stored in the map.
     * removeAllViews then prevents duplicate rows, since initChoiceAnswerList has usually filled
     * mLinList already.
     */
    private void refreshChoiceAnalysisAnser() {
        List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"
                + mPaperXiaoTiInfo.toString());
        PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
                .get("analysis__UserAnswer" + mPaperXiaoTiInfo.getRealQuestionId());

        int status = 0;
        if (papersAnalysisUserAnswerInfo != null) {
            status = papersAnalysisUserAnswerInfo.getIsState();
        }
        SignQuestionAnswer(paperQuestionList, papersAnalysisUserAnswerInfo);
        mLinList.removeAllViews();
        for (int i = 0; i < paperQuestionList.size(); i++) {
            ChoiceAnalysisAnswerView childView = new ChoiceAnalysisAnswerView(mContext, paperQuestionList.get(i),
                    status);
            mLinList.addView(childView);
        }
    }

    /**
     * Counterpart of resetAnalysisShow: hides each analysis section and the video container picked
     * by VideoLocation, and shows the reveal button. The options are redrawn so that, with the
     * flag set, SignQuestionAnswer clears their selection instead of marking them.
     */
    protected void resetAnalysisGone() {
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
        mAnalysisNoteView.setVisibility(View.GONE);
        mAnalysisFeedbackView.setVisibility(View.GONE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mTvAnalysisShow.setVisibility(View.VISIBLE);
        if (!isMainType) {
            refreshChoiceAnalysisAnser();
        }
    }

    /**
     * Picks the hidden or shown layout from the question's error-analysis flag.
     * initQuestionContentView sets that flag for exam types 10 and 20 and in analysis mode, and
     * the reveal button clears it.
     */
    private void initAnalysisShow() { // 查看系列解析
        if (mPaperXiaoTiInfo.isErroAnalysis()) {
            resetAnalysisGone();
        } else {
            resetAnalysisShow();
        }
    }

    /**
     * Builds the ask row, showing the ask count from the statistics entry, or 0 when the entry is
     * missing. The count is captured once in questionCount, so the extra passed to the ask screen
     * keeps the build-time value even after refreshNumberUI updates the label. The row and the
     * number both open the same screen with request code 2457; they differ only in the analytics
     * event.
     */
    private void initAnalysisMyQuestionsView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_myquestions, null);
        mTvAnalysisMyQuestions = (LinearLayout) view.findViewById(R.id.tv_analysis_myquestions);
        mTvMyquestionsNumber = (TextView) view.findViewById(R.id.tv_analysis_myquestions_number);
        mTvMyquestionsNumber.setClickable(true);
        PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
                .get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());
        int number = papersAnalysisStatisticInfo == null ? 0 : papersAnalysisStatisticInfo.getAskCount();
        // Parsing the string form accepts the entry whether it is stored as an Integer or as a
        // numeric string.
        final int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
        mTvMyquestionsNumber.setText("" + number);
        final int questionCount = number;
        mTvAnalysisMyQuestions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "V2_QuizFromAnalysis");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                intent.setClass(mContext, AskActivity.class);
                bundle.putInt("number", questionCount);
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
                bundle.putInt("number", questionCount);
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent, 2457);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
        // For the listed exam types and for paper types 30 and 40 the view is never added,
        // although its listeners are already set. mTvMyquestionsNumber then points at the detached
        // view, so refreshNumberUI changes nothing on screen.
        if (ExamType == 24 || ExamType == 25 || ExamType == 27
                || ExamType == 28 || ExamType == 16
                || mPaperXiaoTiInfo.getExamPaperType() == 30
                || mPaperXiaoTiInfo.getExamPaperType() == 40
                || ExamType == 35) {
            // 不显示我要提问
        } else {

            mAnalysisMyQuestionsView.addView(view);
        }
    }

    /**
     * Reads the exam type with a direct Integer cast, so here "ExamType" must be stored as an
     * Integer, and both it and "AnalysisModle" must be present, since unboxing a missing entry
     * throws. The flag is only ever set to true here, never cleared.
     */
    private void initQuestionContentView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_question_type, null);
        final int ExamType = (Integer) mHashMap.get("ExamType");
        isMainType = mPaperXiaoTiInfo.getQuestionTypeId() == 50;

        boolean BAnalysisModle = (Boolean) mHashMap.get("AnalysisModle");
        // 判断是否为错题预览或收藏
        if (ExamType == 10 || ExamType == 20 || BAnalysisModle == true) {
            mPaperXiaoTiInfo.setErroAnalysis(true);
        }
    }

    /**
     * Shows the shared material text above the stem for a question in a material group (non-zero
     * context question id), unless the subject id is 1. The view is appended only when the
     * material entry exists; otherwise the inflated view is dropped.
     */
    private void initQuestionContent() { // 资料题型展示
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_cailiao, null);
        mTvQuestionIntroduceContent = (ExamTextView) view.findViewById(R.id.tv_question_introduce_content);
        mTvQuestionIntroduceContent1 = (TextView) view.findViewById(R.id.tv_question_introduce_content1);
        Log.v("mTvQuestionIntroduceContent1", "mPaperXiaoTiInfo.getContextQuestionId() :: "
                + mPaperXiaoTiInfo.getContextQuestionId());
        if (mPaperXiaoTiInfo.getContextQuestionId() != 0 && Utils.getCurrentSubjectId() != 1) { // 资料题型
            ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap.get("context_questions"
                    + mPaperXiaoTiInfo.getContextQuestionId());
            Log.v("mTvQuestionIntroduceContent1", "contextQuestionsInfo :: " + contextQuestionsInfo);
            if (contextQuestionsInfo != null) {
                // Content with an image tag needs ExamTextView, which must be initialised with the
                // activity before setText. Plain HTML goes through Html.fromHtml into the
                // TextView. Only one of the two is left visible.
                if (contextQuestionsInfo.getFormatContent().contains("<img ")) {

                    mTvQuestionIntroduceContent.init(mContext);
                    mTvQuestionIntroduceContent.setText(contextQuestionsInfo.getFormatContent());
                    mTvQuestionIntroduceContent.setVisibility(View.VISIBLE);
                    mTvQuestionIntroduceContent1.setVisibility(View.GONE);
                } else {
                    mTvQuestionIntroduceContent.setVisibility(View.GONE);
                    mTvQuestionIntroduceContent1.setVisibility(View.VISIBLE);
                    mTvQuestionIntroduceContent1.setText(Html.fromHtml(contextQuestionsInfo.getFormatContent()));
                    Log.v("mTvQuestionIntroduceContent1", "mTvQuestionIntroduceContent1 :: "
                            + contextQuestionsInfo.getFormatContent());
                }
                mQuestionIntroduceContentView.addView(view);
            }
        }
    }

    /**
     * Appends the material images into the same container as the material text. Unlike
     * initQuestionContent it does not check the subject id, so the images can appear without the
     * text when the subject id is 1.
     */
    private void initQuestionContentImageView() { // 试题资料展示

        if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
            ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap.get("context_questions"
                    + mPaperXiaoTiInfo.getContextQuestionId());
            if (contextQuestionsInfo != null) {
                resetImageView(contextQuestionsInfo.getFormatImages(), mQuestionIntroduceContentView);
            }
        }
    }

    /**
     * Builds the stem block. Standalone questions (context id 0) turn underline spans into u tags:
     * <span style="text-decoration: underline;">x</span> becomes <u>x</u>, and the pattern allows
     * spaces after the colon and the semicolon. Questions in a material group instead show a tag
     * with the order number, ". " and the string Utils.getStrQuestionTyple returns for the type
     * id.
     */
    private void initQuestionStemContent() { // 试题题干

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_question_stem_content, null);
        mTvQuestinoStemContent = (ExamTextView) view.findViewById(R.id.tv_questino_stem_content);
        mTvQuestinoStemContent1 = (TextView) view.findViewById(R.id.tv_questino_stem_content1);
        mTvQuestinoStemContentTag = (TextView) view.findViewById(R.id.tv_questino_stem_content_tag);
        mTvQuestionOrigin = (TextView) view.findViewById(R.id.tv_question_origin);
        mTvQuestionOrigin.setText("(" + mPaperXiaoTiInfo.getRealPaperName() + ")");
        // Kept in a field because refreshModeUI re-renders the plain stem from it after a theme or
        // font change.
        strQuestionStemContent = mPaperXiaoTiInfo.getFormatContent();
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
            strQuestionStemContent = strQuestionStemContent.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">",
                    "<u>");
            strQuestionStemContent = strQuestionStemContent.replace("</span>", "</u>");

        } else {
            mTvQuestinoStemContentTag.setVisibility(View.VISIBLE);

            String source = mPaperXiaoTiInfo.getOrderNumber() + ". "
                    + Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId());
            mTvQuestinoStemContentTag.setText(source);

        }
        // Paragraphs become line breaks and a break at the very end is cut off. Example:
        // "<p>A</p><p>B</p>" gives "A<br/>B<br/>", which becomes "A<br/>B".
        strQuestionStemContent = strQuestionStemContent.replaceAll("<p>", "").replaceAll("</p>", "<br/>");
        if (strQuestionStemContent.endsWith("<br/>")) {
            int index = strQuestionStemContent.lastIndexOf("<br/>");
            strQuestionStemContent = strQuestionStemContent.substring(0, index);
        }

        // With an image tag the stem goes to ExamTextView and the separate origin label stays
        // visible. Without one, the paper name is appended inside the HTML in small text, coloured
        // #999999 for theme 0 and #555555 otherwise, and the origin label is hidden so the name is
        // not shown twice.
        if (strQuestionStemContent.contains("<img ")) {
            mTvQuestinoStemContent1.setVisibility(View.GONE);
            mTvQuestinoStemContent.setVisibility(View.VISIBLE);
            mTvQuestinoStemContent.init(mContext);
            mTvQuestinoStemContent.setText(strQuestionStemContent);
        } else {
            mTvQuestinoStemContent.setVisibility(View.GONE);
            mTvQuestinoStemContent1.setVisibility(View.VISIBLE);
            if (strQuestionStemContent != null && mPaperXiaoTiInfo != null) {
                if (ExamApplication.currentTheme == 0) {
                    mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent
                            + "<font color='#999999'><small>(" + mPaperXiaoTiInfo.getRealPaperName()
                            + ")</small></font>"));
                } else {
                    mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent
                            + "<font color='#555555'><small>(" + mPaperXiaoTiInfo.getRealPaperName()
                            + ")</small></font>"));
                }
            }
            mTvQuestionOrigin.setVisibility(View.GONE);
        }
        mDescriptionStemContentView.addView(view);

    }

    /**
     * Stem images go in their own container below the stem; resetImageView returns at once for an
     * empty list.
     */
    private void initQuestionStemContentImageView() { // 试题题干原有图片

        resetImageView(mPaperXiaoTiInfo.getFormatImages(), mQestionContentImages);
    }

    /**
     * Fills the my_zhuguan block only for type-50 questions and hides it otherwise. A missing
     * answer or statistics entry leaves the defaults: empty answer, state 0, duration 0 and both
     * counts 0. State 1 picks the "know" icon and any other state the "unknown" one. An empty
     * answer shows "未作答" instead of the answer text. Duration and counts are shown as plain
     * numbers in both branches.
     */
    private void initZhuGuan() {

        if (isMainType) {
            PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
                    .get("analysis__UserAnswer" + mPaperXiaoTiInfo.getRealQuestionId());

            PapersAnalysisStatisticInfo PapersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
                    .get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());

            String answerContent = "";
            int isStatus = 0;
            int answerDuration = 0;
            int AnswerCount = 0;
            int AnswerErrorCount = 0;

            if (papersAnalysisUserAnswerInfo != null) {
                answerContent = papersAnalysisUserAnswerInfo.getUserAnswer();
                isStatus = papersAnalysisUserAnswerInfo.getIsState();
                answerDuration = papersAnalysisUserAnswerInfo.getAnswerDuration();
            }

            if (PapersAnalysisStatisticInfo == null) {
                Log.e("=====aaa", "aaaa");
            } else {
                AnswerCount = PapersAnalysisStatisticInfo.getAnswerCount();
                AnswerErrorCount = PapersAnalysisStatisticInfo.getAnswerErrorCount();
                Log.e("=====aaa", "" + AnswerCount);
                Log.e("=====aaa", "" + AnswerErrorCount);

            }

            my_zhuguan_layout.setVisibility(View.VISIBLE);
            // 未作答
            if (TextUtils.isEmpty(answerContent)) {
                my_pingjia_line.setVisibility(View.GONE);
                my_pingjia_unanswer.setVisibility(View.GONE);
                if (isStatus == 1) {// 了解
                    my_pingjia_user_answer_icon.setImageRes(R.attr.display_zhuguan_know);
                } else {// 不了解
                    my_pingjia_user_answer_icon.setImageRes(R.attr.display_zhuguan_unknow);
                }
                my_pingjia_user_answer_icon.setVisibility(View.VISIBLE);
                my_zhuguan_answer_content.setText("未作答");

                my_pingjia_user_time.setText(answerDuration + "");
                my_pingjia_user_wrong_time.setText(AnswerErrorCount + "");
                my_pingjia_user_answer_time.setText(AnswerCount + "");
            } else {
                my_pingjia_line.setVisibility(View.GONE);
                my_pingjia_unanswer.setVisibility(View.GONE);
                if (isStatus == 1) {// 了解
                    my_pingjia_user_answer_icon.setImageRes(R.attr.display_zhuguan_know);
                } else {// 不了解
                    my_pingjia_user_answer_icon.setImageRes(R.attr.display_zhuguan_unknow);
                }
                my_zhuguan_answer_content.setText(answerContent);
                my_pingjia_user_answer_icon.setVisibility(View.VISIBLE);
                my_pingjia_user_time.setText(answerDuration + "");
                my_pingjia_user_wrong_time.setText(AnswerErrorCount + "");
                my_pingjia_user_answer_time.setText(AnswerCount + "");
            }
        } else {
            my_zhuguan_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one image and one numbered caption per URL. An empty list returns before padding or
     * gravity is set, so the container keeps its layout. Horizontal padding is 10dp converted to
     * pixels, while top and bottom use a raw 10px. Captions count from one, so the second image is
     * labelled "(图2)". Any exception stops the loop and leaves the images already added in place.
     */
    private void resetImageView(List<String> urls, LinearLayout container) { // 显示图片

        // 图片集合为空，直接跳过

        if (urls.size() == 0)
            return;

        // 容器底部和上面都加上简单边距，显得不那么紧凑
        container.setPadding(Utils.dip2px(mContext, 10), 10, Utils.dip2px(mContext, 10), 10);
        // 循环加入上面View集合中，内部区域居中显示
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        try {
            for (int i = 0; i < urls.size(); i++) {

                final String url = urls.get(i);
                ImageView imageView = new ImageView(mContext);
                TextView textView = new TextView(mContext);
                // The tag and id record the image's index; the click handler uses the captured url
                // instead.
                imageView.setTag(i);
                LayoutParams lParams = new LayoutParams((ViewGroup.MarginLayoutParams) new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(lParams);
                final int position = i;
                imageView.setId(mContentImageIDdefault + i);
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
                        // Sizing waits for the bitmap, since its size is unknown earlier. On a
                        // 1080px screen at density 3 the margin is 60px, leaving 1020px. A
                        // 2040x1000 bitmap is wider than that, so it fills the width at height
                        // 1020*1000/2040 = 500. A 400x300 bitmap is 1200px once treated as dp,
                        // still too wide, so it fills the width at 1020*300/400 = 765. A 300x200
                        // bitmap becomes 900x600px.
                        if (width > BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) {
                            int view_height = (int) (((float) ((BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) * height)) / (float) width);
                            LayoutParams imageViewlParams = new LayoutParams((ViewGroup.MarginLayoutParams) new LayoutParams(
                                    LayoutParams.FILL_PARENT, view_height));
                            imageView.setLayoutParams(imageViewlParams);
                        } else if (Utils.dip2px(mContext, width) > BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) {
                            int view_height = (int) (((float) ((BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) * height)) / (float) width);
                            LayoutParams imageViewlParams = new LayoutParams((ViewGroup.MarginLayoutParams) new LayoutParams(
                                    LayoutParams.FILL_PARENT, view_height));
                            imageView.setLayoutParams(imageViewlParams);
                        } else {
                            imageView.setLayoutParams(new LayoutParams(Utils.dip2px(mContext, width), Utils.dip2px(
                                    mContext, height)));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                // The caption shares the params object first given to the image. The load listener
                // gives the image new params objects instead of editing that one, so the caption
                // keeps wrap-content.
                textView.setLayoutParams(lParams);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setText("(图" + (position + 1) + ")");
                container.addView(imageView);
                container.addView(textView);

                // Opens the preview screen for the URL captured in this loop pass.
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
     * Reads the framework dimension status_bar_height by reflection on
     * com.android.internal.R$dimen and converts it to pixels. Any failure is printed and 0 is
     * returned, which leaves more room in the material bar height computed from it.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Builds the collapsible material bar for a material-group question when the subject id is not
     * 1 and the material entry exists. The gesture detector and touch listener are set up here, so
     * drags and flings on the pack-up button resize the bar.
     */
    private void initMaterialViewShow() {
        if (mPaperXiaoTiInfo.getContextQuestionId() != 0 && Utils.getCurrentSubjectId() != 1) { // 资料展示
            ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap.get("context_questions"
                    + mPaperXiaoTiInfo.getContextQuestionId());
            if (contextQuestionsInfo != null) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_material_bar, null);
                mTvMaterialContent = (ExamTextView) view.findViewById(R.id.tv_material_content);
                mTvMaterialContent1 = (TextView) view.findViewById(R.id.tv_material_content1);
                mScrollViewMaterial = (ScrollView) view.findViewById(R.id.scrollView_material);
                mPackUp = (Button) view.findViewById(R.id.pack_up);
                mPackUp.setOnTouchListener(cBtnOnTouchListener);
                mDividerContent = view.findViewById(R.id.divider_content);
                mLinearLayoutMaterial = (LinearLayout) view.findViewById(R.id.linearLayout_material);
                resetImageView(contextQuestionsInfo.getFormatImages(), mLinearLayoutMaterial);
                mPackUp.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap while collapsed (height 0) only shows a hint toast; resizing comes
                        // from the gesture detector.
                        if (mViewHightCach == 0) {
                            MyToast.show(mContext, "拉一下试试呗~~", Toast.LENGTH_SHORT);
                        }

                    }
                });

                mGestureDetector = new GestureDetector(new CGestureDetector());
                mGestureDetector.setIsLongpressEnabled(false);

                if (contextQuestionsInfo.getFormatContent().contains("<img ")) {
                    mTvMaterialContent.init(mContext);
                    mTvMaterialContent.setText(contextQuestionsInfo.getFormatContent());
                    mTvMaterialContent.setVisibility(View.VISIBLE);
                    mTvMaterialContent1.setVisibility(View.GONE);
                } else {
                    mTvMaterialContent1.setVisibility(View.VISIBLE);
                    mTvMaterialContent.setVisibility(View.GONE);
                    mTvMaterialContent1.setText(Html.fromHtml(contextQuestionsInfo.getFormatContent()));
                }
                mViewLinMaterial.setVisibility(View.VISIBLE);

                // The maximum height is the screen height minus the status bar, 120dp and 60dp. On
                // a 1920px screen at density 3 with a 75px status bar, that is 1920 - 75 - 360 -
                // 180 = 1305px.
                int heigth1 = getStatusBarHeight();
                int heigth2 = dip2px(mContext, 120);
                int heigth3 = dip2px(mContext, 60);
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                int screenHeight = mDisplayMetrics.heightPixels;
                mViewHight = screenHeight - heigth1 - heigth2 - heigth3;
                // After 500ms the scroll view has been laid out, and a smaller non-zero measured
                // height lowers the maximum to fit the content. Setting the current height to the
                // maximum and then moving by minus the maximum brings it to 0, so the bar starts
                // collapsed with its divider hidden.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mScrollViewMaterial.getHeight() < mViewHight && mScrollViewMaterial.getHeight() != 0) {
                            mViewHight = mScrollViewMaterial.getHeight();
                        }
                        mViewHightCach = mViewHight;
                        rectMoveHight(-mViewHight);
                    }
                }, 500);

                // The delayed task runs on the main thread after this method returns, by which
                // time this view has been added to the container.
                mViewLinMaterial.addView(view);
            }
        }

    }

    /**
     * Expands the material bar step by step. A background loop posts a message about every 1 ms
     * and each message adds 5px on the main thread, until the main thread's height reaches the
     * maximum or a newer animation starts. Extra queued messages are harmless because
     * rectMoveHight clamps the height.
     */
    public void ScroollAnimationDown() {
        // The step is set before the token is taken. The handler reads the shared AnimationDx when
        // each message is handled, so every message from now on uses +5, including ones an older
        // thread already queued.
        AnimationDx = 5;
        final int token = ++mAnimationToken;
        new Thread() {
            @Override
            public void run() {
                while (token == mAnimationToken && mViewHightCach < mViewHight) {
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMaterialHandlerMaterial.sendEmptyMessage(0);
                }
            }
        }.start();

    }

    /**
     * Collapse counterpart of ScroollAnimationDown. The step is -5px and the loop runs while the
     * current height is above 0, so an open 1305px bar needs 261 handled messages to close. A
     * newer token from either direction stops this thread.
     */
    public void ScroollAnimationUp() {
        AnimationDx = -5;
        final int token = ++mAnimationToken;
        new Thread() {
            @Override
            public void run() {
                while (token == mAnimationToken && mViewHightCach > 0) {
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMaterialHandlerMaterial.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Turns gestures on the pack-up button into bar resizing: flings start an animation and
     * scrolls set the height directly. No callback consumes the event.
     */
    class CGestureDetector implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // e1 is the press and e2 the release. A result below -10 means the finger moved more
            // than 10px down, which expands the bar; above 10 it moved up, which collapses it. A
            // fling within 10px either way, such as -6, does nothing.
            int DyonFling = (int) (e1.getY() - e2.getY());
            Log.v("onFling", "DyonFling = " + DyonFling);
            if (DyonFling < -10) {
                ScroollAnimationDown();
            } else if (DyonFling > 10) {
                ScroollAnimationUp();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // DX is the vertical distance from the initial press to the current point, positive
            // when moving down. e1 stays the press for the whole gesture, so each callback passes
            // the distance from the start, not from the previous callback.
            int DX = -(int) (e1.getY() - e2.getY());
            Log.v("postDelayed0", "DX == " + DX);
            rectMoveHight(DX);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    // 资料栏动画：每条消息按 AnimationDx 调整一次高度
    private Handler mMaterialHandlerMaterial = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread, the only place the scroll view's params are changed; the
            // animation threads only post messages here.
            rectMoveHight(AnimationDx);
        }
    };

    /**
     * Step in pixels per handled animation message: +5 while expanding and -5 while collapsing. It
     * is read when a message is handled, not when it was sent.
     */
    private int AnimationDx = 5;

    /**
     * Adds DX to the current height and clamps the result to 0..mViewHight. With a maximum of
     * 1305, a height of 1303 and a step of 5 gives 1305, and a step of -20 from 10 gives 0. The
     * divider shows only while the bar has height, and each call resets the width to the display
     * width. mScrollViewMaterial must exist, so this is reached only from material-bar paths.
     */
    private void rectMoveHight(int DX) {

        Rect rect = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight2 = rect.top;
        int heigth2 = mContext.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight2;
        int width = mContext.getWindowManager().getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp1 = mScrollViewMaterial.getLayoutParams();

        mViewHightCach = mViewHightCach + DX;
        if (mViewHightCach > mViewHight) {
            mViewHightCach = mViewHight;
        } else if (mViewHightCach < 0) {
            mViewHightCach = 0;
        }
        if (mViewHightCach != 0) {
            mDividerContent.setVisibility(View.VISIBLE);
        } else {
            mDividerContent.setVisibility(View.GONE);
        }

        lp1.height = mViewHightCach;
        lp1.width = width;
        mScrollViewMaterial.setLayoutParams(lp1);
    }

    /**
     * 选择题选项
     */
    private void initChoiceAnswerList() {// 选择项
        // Builds one row per option from the "key_value" list, passing the user's state (0 when
        // there is no answer entry). SignQuestionAnswer updates the option objects first, so the
        // rows are built from their new marks. removeAllViews lets repeat calls, such as the one
        // from refrshAnswerResult, replace the rows.
        List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"
                + mPaperXiaoTiInfo.toString());
        PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
                .get("analysis__UserAnswer" + mPaperXiaoTiInfo.getRealQuestionId());

        int status = 0;
        if (papersAnalysisUserAnswerInfo != null) {
            status = papersAnalysisUserAnswerInfo.getIsState();
        }
        SignQuestionAnswer(paperQuestionList, papersAnalysisUserAnswerInfo);
        mLinList.removeAllViews();
        for (int i = 0; i < paperQuestionList.size(); i++) {
            ChoiceAnalysisAnswerView childView = new ChoiceAnalysisAnswerView(mContext, paperQuestionList.get(i),
                    status);
            mLinList.addView(childView);
        }
    }

    /**
     * 选中用户上次答题答案
     *
     * @param paperQuestionList
     * @param papersAnalysisUserAnswerInfo
     */
    private void SignQuestionAnswer(List<PaperQuestionKeyValueInfo> paperQuestionList,
                                    PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo) {
        // Marks each option against the right answers and the stored user answer. Right and chosen
        // gives status 1, right and not chosen 0, wrong and chosen 2, wrong and not chosen -1;
        // chosen options are also selected. Choice is a substring test, so with user answer "AC"
        // options A and C count as chosen and B does not. In error-analysis mode only the
        // selection is cleared and the status stays as before.
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());
        String UserAnswer = "";
        if (papersAnalysisUserAnswerInfo != null) {
            UserAnswer = papersAnalysisUserAnswerInfo.getUserAnswer();
        }
        for (int i = 0; i < paperQuestionList.size(); i++) {
            PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList.get(i);
            paperQuestionKeyValueInfo.setSlelected(false);

            if (!mPaperXiaoTiInfo.isErroAnalysis()) {
                if (paperQuestionsAnswerInfo == null) {
                    return;
                }
                List<String> answersList = paperQuestionsAnswerInfo.getAnswerArray();
                if (answersList == null)
                    return;
                if (answersList.contains(paperQuestionKeyValueInfo.getKey())) { // 正确答案
                    if (UserAnswer.contains(paperQuestionKeyValueInfo.getKey())) {// 选中
                        paperQuestionKeyValueInfo.setSlelected(true);
                        paperQuestionKeyValueInfo.setAnswerStatus(1);
                    } else {
                        paperQuestionKeyValueInfo.setAnswerStatus(0);
                    }
                } else {// 错误答案
                    if (UserAnswer.contains(paperQuestionKeyValueInfo.getKey())) { // 选中
                        paperQuestionKeyValueInfo.setSlelected(true);
                        paperQuestionKeyValueInfo.setAnswerStatus(2);
                    } else {
                        paperQuestionKeyValueInfo.setAnswerStatus(-1);
                    }
                }
            }
        }

    }

    /**
     * Adds the answer-result block. use_time gets a duration only for a question that is not type
     * 50 and has an answer entry: a positive duration such as 12 shows "， 用时12秒", and zero or less
     * clears the text. The result text comes from refrshAnswerResult, which needs the two result
     * views assigned just above.
     */
    private void initAnswerDisplayView() { // 回答结果
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_answer_result, null);
        mTvRightAnswerResult = (TextView) view.findViewById(R.id.tv_right_answer_result);

        mTvRightAnswerResultImg = (ExamTextView) view.findViewById(R.id.tv_right_answer_result_img);
        TextView use_time = (TextView) view.findViewById(R.id.use_time);
        PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
                .get("analysis__UserAnswer" + mPaperXiaoTiInfo.getRealQuestionId());
        if (papersAnalysisUserAnswerInfo != null && !isMainType) {
            if (papersAnalysisUserAnswerInfo.getAnswerDuration() > 0) {

                use_time.setText("， 用时" + papersAnalysisUserAnswerInfo.getAnswerDuration() + "秒");
            } else {
                use_time.setText("");

            }

        }
        refrshAnswerResult();

        mAnswerDisplayView.addView(view);
    }

    /**
     * 刷新用户答案等
     */
    private void refrshAnswerResult() {
        // Also called from refreshModeUI, possibly before initAnswerDisplayView has run or for a
        // description question, so it returns while the result views are unset. Nothing changes
        // when there is no answer entry or answer list.
        if (mTvRightAnswerResult == null || mTvRightAnswerResultImg == null) {
            return;
        }
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());
        List<String> strRightAnswerList = paperQuestionsAnswerInfo == null ? null
                : paperQuestionsAnswerInfo.getAnswerArray();
        StringBuffer strBuffer = new StringBuffer();
        if (strRightAnswerList != null) {
            // Answers are joined with no separator, so ["A","C"] becomes "AC".
            for (int i = 0; i < strRightAnswerList.size(); i++) {
                strBuffer.append(strRightAnswerList.get(i));
            }
            strContent2 = strBuffer.toString();
            if (!isMainType) {
                // For questions that are not type 50, the option rows are rebuilt here too, so
                // they reflect the map as it is now.
                initChoiceAnswerList();
                mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
                mTvRightAnswerResult.setText(strContent2);
            }
            mTvRightAnswerResult.setText(strBuffer.toString());
            PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
                    .get("analysis__UserAnswer" + mPaperXiaoTiInfo.getRealQuestionId());
            String strAnswer;
            String strAnswerTip = "";
            // State 0 shows " 您选择" followed by the user's answer in red; any other state shows "
            // 回答正确" with no answer text. When there is no entry, or the answer is empty, the
            // user_answer_result_empty string is used instead.
            if (papersAnalysisUserAnswerInfo != null
                    && !TextUtils.isEmpty(papersAnalysisUserAnswerInfo.getUserAnswer())) {
                int state = papersAnalysisUserAnswerInfo.getIsState();
                strAnswerTip = state == 0 ? " 您选择" : " 回答正确";
                strAnswer = state == 0 ? papersAnalysisUserAnswerInfo.getUserAnswer() : "";
            } else {
                strAnswer = "";
                strAnswerTip = mContext.getString(R.string.user_answer_result_empty);
            }
            String strDuration = "";
            if (papersAnalysisUserAnswerInfo != null && papersAnalysisUserAnswerInfo.getAnswerDuration() != 0) {
            }

            // Theme 0 uses brighter green and red, and other themes use darker ones. The line
            // reads label, right answer, comma, tip and user answer: right answer AC with a wrong
            // choice of B renders as "答案AC， 您选择B".
            if (ExamApplication.currentTheme == 0) {
                mStrUserAnswerDay = "<font color='#666666'>答案</font><font color='#41d497'>" + strBuffer.toString()
                        + "</font><font color='#666666'>，</font><font color='#666666'>" + strAnswerTip
                        + "</font><font color='#fc5e5e'>" + strAnswer + "</font>"
                        + "<font color='#666666'>" + strDuration + "</font>";
            } else {
                mStrUserAnswerDay = "<font color='#666666'>答案</font><font color='#307a5d'>" + strBuffer.toString()
                        + "</font><font color='#666666'>，</font><font color='#666666'>" + strAnswerTip
                        + "</font><font color='#8e3f41'>" + strAnswer + "</font>"
                        + "<font color='#666666'>" + strDuration + "</font>";
            }

            // Questions that are not type 50 show the coloured line. Type-50 questions show only
            // the right-answer text: in ExamTextView when it holds an image tag, as parsed HTML
            // otherwise. The user's own answer for them is shown by initZhuGuan.
            if (!isMainType) {
                mTvRightAnswerResult.setVisibility(View.VISIBLE);
                mTvRightAnswerResultImg.setVisibility(View.GONE);
                mTvRightAnswerResult.setText(Html.fromHtml(mStrUserAnswerDay));
            } else {
                mTvRightAnswerResult.setVisibility(View.GONE);
                mTvRightAnswerResultImg.setVisibility(View.VISIBLE);
                mTvRightAnswerResultImg.setTextColor(Color.parseColor("#666666"));
                if (strContent2.contains("<img ")) {
                    mTvRightAnswerResult.setVisibility(View.GONE);
                    mTvRightAnswerResultImg.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.init(mContext);
                    mTvRightAnswerResultImg.setText(strContent2);
                } else {
                    mTvRightAnswerResult.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.setVisibility(View.GONE);
                    mTvRightAnswerResult.setText(Html.fromHtml(strContent2));
                }
            }
        }
    }

    /**
     * 统计结果
     */
    private void initStatisticsDisplayView() { // 统计结果
        // Adds the statistics block and decides on the pass button. For the listed exam types the
        // button is hidden. Otherwise it is hidden when the answer is non-empty with a non-zero
        // state. For a wrong or missing answer it follows ExamApplication.hasTongGuanBtn. The
        // exposure event is sent for every wrong or missing answer, even when that flag hides the
        // button. The click handler is attached in all cases.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_statistics, null);
        LinearLayout lin_do_erro = (LinearLayout) view.findViewById(R.id.lin_do_erro);
        TextView tv_analysis_statistics_all_do_number = (TextView) view.findViewById(R.id.tv_analysis_statistics_all_do_number);
        TextView tv_analysis_statistics_do_rate = (TextView) view.findViewById(R.id.tv_analysis_statistics_do_rate);
        TextView tv_analysis_statistics_error_prone = (TextView) view.findViewById(R.id.tv_analysis_statistics_error_prone);
        ColorTextView mRightRate = (ColorTextView) view.findViewById(R.id.right_rate);
        TextView tongguan_btn = (TextView) view.findViewById(R.id.tongguan_btn);

        final int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
        if (ExamType == 500 || ExamType == 501 || ExamType == 502
                || ExamType == 503 || ExamType == 504
                || ExamType == 16 || ExamType == 37
                || ExamType == 35) {
            tongguan_btn.setVisibility(View.GONE);
        } else {
            PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
                    .get("analysis__UserAnswer" + mPaperXiaoTiInfo.getRealQuestionId());
            boolean isRight;
            if (papersAnalysisUserAnswerInfo == null
                    || TextUtils.isEmpty(papersAnalysisUserAnswerInfo.getUserAnswer())) {
                isRight = false;
            } else {
                int state = papersAnalysisUserAnswerInfo.getIsState();
                isRight = state == 0 ? false : true;//0:回答错误,1:回答正确
            }

            if (isRight == true) {
                tongguan_btn.setVisibility(View.GONE);
            } else {
                if (ExamApplication.hasTongGuanBtn) {
                    tongguan_btn.setVisibility(View.VISIBLE);
                } else {
                    tongguan_btn.setVisibility(View.GONE);
                }
                MobclickAgent.onEvent(mContext, "exam_jiexi_TG_exposure");

            }
        }

        tongguan_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "exam_jiexi_TG_click");
                Intent tgIntent = new Intent(mContext, TG2Activity.class);
                mContext.startActivity(tgIntent);
            }
        });

        mStatisticsDisplayView.addView(view);
        PapersAnalysisUserAnswerInfo mUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"
                + mPaperXiaoTiInfo.getRealQuestionId());
        // 赋值
        PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
                .get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());
        // Statistics stay hidden without an entry, for subject id 1, for type-50 questions, and
        // when the papers-loaded state is false. Each of these checks hides the block, so their
        // order only decides which one fires first.
        if (papersAnalysisStatisticInfo == null) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else if (isMainType) {// 主观题不显示统计
            mStatisticsDisplayView.setVisibility(View.GONE);

        } else if (!VersionConfig.getPapersLoadedState()) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else {
            mStatisticsDisplayView.setVisibility(View.VISIBLE);
            // The error-prone row is hidden when the item text is empty or the literal "null".
            if (papersAnalysisStatisticInfo.getErrorItem().equals("")
                    || papersAnalysisStatisticInfo.getErrorItem().equals("null")) {
                lin_do_erro.setVisibility(View.GONE);
            }

            if (papersAnalysisStatisticInfo.getTotalCount() == 0) {
            }
            String strAnalysisStatisticsPersonage;
            // The personal line comes from this entry's counts: answered 5 times with 2 wrong
            // gives "作答本题5次，做错2次".
            strAnalysisStatisticsPersonage = "作答本题" + papersAnalysisStatisticInfo.getAnswerCount() + "次，做错" + papersAnalysisStatisticInfo.getAnswerErrorCount() + "次";

            if (mPaperXiaoTiInfo.getQuestionTypeId() == 20) {

                String.format(mContext.getString(R.string.tv_analysis_statistics__duoxuan_all),
                        "" + papersAnalysisStatisticInfo.getTotalCount(),

                        (int) (papersAnalysisStatisticInfo.getRightCount() * 0.10
                                / Math.max(1, papersAnalysisStatisticInfo.getTotalCount()) * 1000) + "%");

            } else {
                String.format(mContext.getString(R.string.tv_analysis_statistics_all),
                        "" + papersAnalysisStatisticInfo.getTotalCount(),

                        (int) (papersAnalysisStatisticInfo.getRightCount() * 0.10
                                / Math.max(1, papersAnalysisStatisticInfo.getTotalCount()) * 1000) + "%",
                        papersAnalysisStatisticInfo.getErrorItem());
            }

            tv_analysis_statistics_all_do_number.setText(papersAnalysisStatisticInfo.getTotalCount() + "");
            // Right count * 0.10 / total * 1000 equals the percentage answered right, and the
            // label shows 100 minus it. With 30 right out of 40: 30 * 0.10 = 3.0, / 40 = 0.075, *
            // 1000 = 75, so the label shows 25%. Math.max keeps a total of 0 from dividing by
            // zero; with 0 right the label then shows 100%.
            tv_analysis_statistics_do_rate.setText((int) (100.0 - papersAnalysisStatisticInfo.getRightCount() * 0.10
                    / Math.max(1, papersAnalysisStatisticInfo.getTotalCount()) * 1000) + "%");
            tv_analysis_statistics_error_prone.setText(papersAnalysisStatisticInfo.getErrorItem());
            mRightRate.setText(strAnalysisStatisticsPersonage);
        }


    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. 120dp at density 3 gives 360.5,
     * truncated to 360; 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Adds the written analysis only when an answer entry exists. Content with an image tag goes
     * to ExamTextView as HTML. Otherwise the HTML is parsed and turned back into a plain string,
     * which drops its styling, then trimmed, which removes blank lines at either end.
     */
    private void initAnalysisContentDisplayView() { // 解析内容
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_content, null);
        mTvAnalysisContent = (ExamTextView) view.findViewById(R.id.tv_analysis_content);
        mTvAnalysisContent1 = (TextView) view.findViewById(R.id.tv_analysis_content1);
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());

        if (paperQuestionsAnswerInfo != null) {
            if (paperQuestionsAnswerInfo.getFormatContent().contains("<img ")) {
                mTvAnalysisContent.setVisibility(View.VISIBLE);
                mTvAnalysisContent1.setVisibility(View.GONE);
                mTvAnalysisContent.init(mContext);
                mTvAnalysisContent.setText(paperQuestionsAnswerInfo.getFormatContent());
            } else {
                mTvAnalysisContent.setVisibility(View.GONE);
                mTvAnalysisContent1.setVisibility(View.VISIBLE);
                String tStr = Html.fromHtml(paperQuestionsAnswerInfo.getFormatContent()).toString();
                mTvAnalysisContent1.setText(tStr.trim());
            }

            mAnalysisContentDisplayView.addView(view);
        }
    }

    /**
     * Analysis images go into their own container; a missing answer entry or an empty list adds
     * nothing.
     */
    private void initAnalysisContentImagesView() {
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());
        if (paperQuestionsAnswerInfo != null) {
            List<String> imageList = paperQuestionsAnswerInfo.getFormatImages();
            if (imageList.size() != 0) {
                resetImageView(imageList, mAnalysisContentImages);
            }
        }
    }

    /**
     * 视频解析
     */
    public void initAnalysisVideoView() {// 视频解析
        // Public so the host can rebuild this section; clearing both containers first keeps repeat
        // calls from adding a second video view. The view is attached only when the answer entry
        // has a non-empty video id, in the container picked by VideoLocation. The rest of the
        // setup still runs on the inflated view either way.
        mAnalysisVideoView.removeAllViews();
        mAnalysisVideoView1.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_video, null);
        mTvAnalysisVideo = (ImageView) view.findViewById(R.id.tv_analysis_video);

        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());

        if (paperQuestionsAnswerInfo != null && !paperQuestionsAnswerInfo.getVId().equals("")) {
            if (ExamApplication.VideoLocation == 0)
                mAnalysisVideoView.addView(view);
            else
                mAnalysisVideoView1.addView(view);
        }

        ImageView member_right_logo = (ImageView) view.findViewById(R.id.member_right_logo);
        LinearLayout shiting_layout = (LinearLayout) view.findViewById(R.id.shiting_layout);
        TextView shiting_layout_tv1 = (TextView) view.findViewById(R.id.shiting_layout_tv1);
        LinearLayout shiting_quanyi_layout = (LinearLayout) view.findViewById(R.id.shiting_quanyi_layout);
        TextView quanyi = (TextView) view.findViewById(R.id.quanyi);
        final RelativeLayout jiexi_shiting_left_btn = (RelativeLayout) view.findViewById(R.id.jiexi_shiting_left_btn);
        TextView jiexi_shiting_left_tv = (TextView) view.findViewById(R.id.jiexi_shiting_left_tv);
        TextView jiexi_shiting_right_btn = (TextView) view.findViewById(R.id.jiexi_shiting_right_btn);
        ColorRatingBar rating = (ColorRatingBar) view.findViewById(R.id.rating);
        ColorTextView comment_data = (ColorTextView) view.findViewById(R.id.comment_data);
        ColorTextView jiexi_pinglun_num = (ColorTextView) view.findViewById(R.id.jiexi_pinglun_num);
        RelativeLayout pinglun_layout = (RelativeLayout) view.findViewById(R.id.pinglun_layout);

        // 评分信息
        DisplayAnalysisActivity activityp = (DisplayAnalysisActivity) getContext();
        PingFenInfo PingFenInfo = null;
        for (int i = 0; i < activityp.mPingFenList.size(); i++) {
            if ((activityp.mPingFenList.get(i).RealQuestionId + "").equals(mPaperXiaoTiInfo.getRealQuestionId())) {
                PingFenInfo = activityp.mPingFenList.get(i);
            }
        }
        if (PingFenInfo != null) {
            pinglun_layout.setVisibility(View.VISIBLE);
            rating.setRating((float) PingFenInfo.AvgStarLevel);
            comment_data.setText("" + PingFenInfo.AvgStarLevel);
            jiexi_pinglun_num.setText("" + PingFenInfo.TotalCount);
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

        TextView textVideoTip = (TextView) view.findViewById(R.id.video_analysis_tip);
        ImageView video_analysis_icon = (ImageView) view.findViewById(R.id.video_analysis_icon);
        textVideoTip.setText("文字解析没太懂，视频解析来帮你");
        final int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
        // For the listed exam types the trial layout never shows. A member level for privilege 1,
        // together with holding that privilege, gives the member tip, icon and logo; any other
        // case gives the plain tip and play icon.
        if (ExamType == 35 || ExamType == 17 || ExamType == 18 || ExamType == 19 || ExamType == 20
                || ExamType == 21 || ExamType == 23 || ExamType == 24 || ExamType == 25 || ExamType == 26
                || ExamType == 27 || ExamType == 28) {
            member_right_logo.setVisibility(View.GONE);
            shiting_layout.setVisibility(View.GONE);
            video_analysis_icon.setVisibility(View.VISIBLE);
            textVideoTip.setVisibility(View.VISIBLE);

            if (VipUtils.getVipLevelByPrivilege(1) > 0) {
                if (VipUtils.hasPrivilege(1)) { // 会员视频解析
                    textVideoTip.setText("文字解析没太懂，会员视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                    member_right_logo.setVisibility(View.VISIBLE);
                    member_right_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                } else { // 普通视频解析
                    textVideoTip.setText("文字解析没太懂，视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.ic_video_play);
                }
            } else {
                textVideoTip.setText("文字解析没太懂，视频解析来帮你"); //普通视频解析
                video_analysis_icon.setImageResource(R.drawable.ic_video_play);
            }
        } else {

            // For other exam types the tip is set only when the host is DisplayAnalysisActivity.
            // If privilege 1 has a member level and NonMemberVideoOpen equals 1, everyone gets the
            // member tip with its own logo. Otherwise holders of the privilege get the member tip
            // and the rest get the trial layout. Without such a level the plain tip is shown.
            if (getContext() instanceof DisplayAnalysisActivity) {
                boolean has = ((DisplayAnalysisActivity) getContext()).isHasVipPrivilege();
                if (VipUtils.getVipLevelByPrivilege(1) > 0) {
                    if (ExamApplication.NonMemberVideoOpen == 1) {
                        member_right_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(View.GONE);
                        video_analysis_icon.setVisibility(View.VISIBLE);
                        textVideoTip.setVisibility(View.VISIBLE);
                        textVideoTip.setText("文字解析没太懂，会员视频解析来帮你");
                        video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                        member_right_logo.setImageResource(R.drawable.shipingjiexi_xianshi_logo_img);
                    } else {
                        if (VipUtils.hasPrivilege(1)) { // 会员
                            member_right_logo.setVisibility(View.VISIBLE);
                            shiting_layout.setVisibility(View.GONE);
                            video_analysis_icon.setVisibility(View.VISIBLE);
                            textVideoTip.setVisibility(View.VISIBLE);
                            textVideoTip.setText("文字解析没太懂，会员视频解析来帮你");
                            video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                            member_right_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);

                        } else { // 非会员
                            member_right_logo.setVisibility(View.VISIBLE);
                            shiting_layout.setVisibility(View.VISIBLE);
                            video_analysis_icon.setVisibility(View.GONE);
                            textVideoTip.setVisibility(View.GONE);

                            // Remaining trials are stored per parent subject under "shiting_app"
                            // plus its id, with 3 when never set. A positive count shows the trial
                            // button with that count, plus the privilege count of the last VIP
                            // configuration entry. Zero or less shows only the members-only text.
                            int ShiTing_maxNumber = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);

                            // 会员特权
                            if (ShiTing_maxNumber > 0) {
                                shiting_quanyi_layout.setVisibility(View.VISIBLE);
                                shiting_layout_tv1.setText("会员专享，开通会员上千视频免费看");
                                List<VipNewInfo> mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                                quanyi.setText("会员尊享" + mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris().size() + "项权益");
                                jiexi_shiting_left_btn.setVisibility(View.VISIBLE);
                                jiexi_shiting_left_tv.setText(ShiTing_maxNumber + "次试听");

                            } else { // 会员专享
                                shiting_layout_tv1.setText("会员专享，观看解析视频请开通会员");
                                shiting_quanyi_layout.setVisibility(View.GONE);
                                jiexi_shiting_left_btn.setVisibility(View.GONE);
                            }

                        }
                    }
                } else {
                    // 非会员
                    member_right_logo.setVisibility(View.GONE);
                    shiting_layout.setVisibility(View.GONE);
                    video_analysis_icon.setVisibility(View.VISIBLE);
                    textVideoTip.setVisibility(View.VISIBLE);
                    textVideoTip.setText("文字解析没太懂，视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.ic_video_play);

                }

            }

        }

        // Logs an entry with ProfilerType 9 for this question, copies the video id onto the
        // question and opens the player with the question and exam type. The icon can be tapped
        // only when the branches above left it visible.
        video_analysis_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { // 查看视频解析
                LogParameter logParameter = new LogParameter();
                logParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                logParameter.ProfilerType = 9;
                ExamApplication.maList.add(logParameter);

                mPaperXiaoTiInfo.setVid(paperQuestionsAnswerInfo.getVId());
                MobclickAgent.onEvent(mContext, "VideoParse");
                final Intent intent = new Intent();
                intent.setClass(mContext, CCPlayCommentActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "huiyuan_shipinjiexi_click");
            }
        });
        // Starts the player with isFromShiTing true, then uses up a trial only for a question not
        // yet tried. Tried ids are kept as a comma-joined string per parent subject. With
        // ",101,205" stored and a count of 3, trying question 301 stores count 2 and
        // ",101,205,301" and asks the host to refresh; trying 205 again changes nothing. The count
        // is read before the player starts and written after.
        jiexi_shiting_left_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { // 试听
                int ShiTing_maxNumber = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);

                LogParameter logParameter = new LogParameter();
                logParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                logParameter.ProfilerType = 9;
                ExamApplication.maList.add(logParameter);

                mPaperXiaoTiInfo.setVid(paperQuestionsAnswerInfo.getVId());
                MobclickAgent.onEvent(mContext, "VideoParse");
                final Intent intent = new Intent();
                intent.setClass(mContext, CCPlayCommentActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                bundle.putBoolean("isFromShiTing", true);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "paper_shiting_click");

                String ids = MySharedPreferences.getMySharedPreferences(mContext).getValue("shiting_Ids" + ExamApplication.subjectParentId, "");
                if (!ids.contains(mPaperXiaoTiInfo.getRealQuestionId())) { // 未试听过的试题才扣减试听次数
                    MySharedPreferences.getMySharedPreferences(mContext).setIntValue("shiting_app" + ExamApplication.subjectParentId, ShiTing_maxNumber - 1);
                    MySharedPreferences.getMySharedPreferences(mContext).setValue("shiting_Ids" + ExamApplication.subjectParentId, ids + "," + mPaperXiaoTiInfo.getRealQuestionId());
                    DisplayAnalysisActivity activity = (DisplayAnalysisActivity) getContext();
                    activity.refreshPaperST();
                }
            }
        });
        // Opens the membership screen with source 3 and the level from the VIP privilege config.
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
     * Builds the get-data entry, which opens the study-info screen on click; resetAnalysisShow and
     * resetAnalysisGone both keep its container hidden.
     */
    private void initAnalysisGetDataView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_get_data, null);
        LinearLayout linSolutionGetData = (LinearLayout) view.findViewById(R.id.lin_solution_get_data);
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
     * Created in initview and reused by every keypoint click, which only updates its text and
     * rating before showing it.
     */
    private ExamSitesDialog mExamSitesDialog;

    /**
     * Takes keypoints from the exam-site list, or from the synced-book list when the first is
     * missing or empty; if both are missing or empty the row is hidden and not added. The last
     * entry's name is displayed and copied onto the question, and "过时考点" shows the outdated
     * banner. A click shows the full chain joined by ">" with the last entry's frequency: names
     * Ch1, Sec2, Point give "Ch1>Sec2>Point".
     */
    private void initAnalysisKeypointView() { // 考点出处
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_keypoint, null);
        LinearLayout linSolutionKeypoint = (LinearLayout) view.findViewById(R.id.lin_solution_keypoint);
        mTvSolutionKeypoint = (TextView) view.findViewById(R.id.tv_solution_keypoint);
        List<PaperExamSitesInfo> PaperExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap.get("exam_sites"
                + mPaperXiaoTiInfo.toString());
        List<PaperExamSitesInfo> PaperSynBookExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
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
                } else if (PaperSynBookExamSitesInfoList != null && PaperSynBookExamSitesInfoList.size() > 0) {
                    mPaperExamSitesInfoList = PaperSynBookExamSitesInfoList;
                }
                final PaperExamSitesInfo paperExamSitesInfo = mPaperExamSitesInfoList.get(mPaperExamSitesInfoList.size() - 1);
                mTvSolutionKeypoint.setText(paperExamSitesInfo.getExamSiteName());
                if ("过时考点".equals(paperExamSitesInfo.getExamSiteName())) {
                    guoshi_layout.setVisibility(View.VISIBLE);
                } else {
                    guoshi_layout.setVisibility(View.GONE);
                }
                mPaperXiaoTiInfo.setExamSiteName(paperExamSitesInfo.getExamSiteName());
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
                        mExamSitesDialog.setKaoDianText((strBuffer.toString()));
                        mExamSitesDialog.setRating(paperExamSitesInfo.getExamFrequency());
                        mExamSitesDialog.show();
                    }
                });
                mAnalysisKeypointView.addView(view);
            }
        }
    }

    /**
     * Rebuilds the note section from scratch; removeAllViews keeps repeat calls from stacking. A
     * click goes through TouristManager with a login prompt, and only its callback opens the
     * editor. IsBianJi is true when a remark exists, and that remark's URLs and ids are passed on.
     * With no remark both lists are empty and the note text is "".
     */
    private void initAnalysisNoteView() { // 我的笔记
        mAnalysisNoteView.removeAllViews();

        listUrls = new ArrayList<String>();
        listIds = new ArrayList<Integer>();

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_note, null);
        mCheckedTextEditNote = (TextView) view.findViewById(R.id.checked_yj_black_one_note);
        mTextNoteContent = (TextView) view.findViewById(R.id.yj_gray_one);
        mContainImages = (LinearLayout) view.findViewById(R.id.container_image);

        AnalysisRemark();

        mAnalysisNoteView.addView(view);

        view.findViewById(R.id.lin_solution_keypoint).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可做笔记。",
                        new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {// 笔记内容，map传值
                                final int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());

                                final Bundle bundle = new Bundle();

                                String strNoteContent = "";

                                bundle.putBoolean("IsBianJi", false);
                                if (mPapersAnalysisUserRemark != null) {
                                    strNoteContent = mPapersAnalysisUserRemark.getRemark();
                                    listUrls = mPapersAnalysisUserRemark.getListUrls();
                                    listIds = mPapersAnalysisUserRemark.getListIds();
                                    bundle.putBoolean("IsBianJi", true);
                                }
                                bundle.putInt("from", 1);
                                bundle.putString("NoteContent", strNoteContent);
                                bundle.putInt("SubjectId", ExamApplication.getAccountInfo().subjectId);
                                bundle.putString("RealQuestionId", mPaperXiaoTiInfo.getRealQuestionId());
                                bundle.putString("QuestionId", mPaperXiaoTiInfo.getQuestionId());
                                bundle.putInt("position", mPosition);
                                bundle.putSerializable("PapersAnalysisUserRemark", mPapersAnalysisUserRemark);
                                bundle.putStringArrayList("paths", listUrls);
                                bundle.putIntegerArrayList("idpaths", listIds);
                                IntentUtil.startNoteEditAcitvity(mContext, bundle);
                            }
                        }, -1);
            }
        });
    }

    /**
     * Feedback entry behind the same login gate; the feedback screen receives the real question
     * id.
     */
    private void AnalysisiFeedBack() {
        mAnalysisFeedbackView.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_feedback, null);
        mTvFeedback = (TextView) view.findViewById(R.id.tv_feedback);
        view.findViewById(R.id.label_solution_feedback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可反馈意见。",
                        new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent();
                                intent.putExtra("QuestionId", mPaperXiaoTiInfo.getRealQuestionId());
                                intent.setClass(mContext, PaperFeedBackActivity.class);
                                mContext.startActivity(intent);
                                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, -1);
            }
        });
        mAnalysisFeedbackView.addView(view);
    }

    /**
     * Reads the remark by question id. With none, the note text is hidden and the button reads
     * "添加笔记". With one, its text and images are shown and the button reads "编辑笔记". The image
     * container is cleared before images are added, so repeat refreshes do not duplicate them.
     */
    private void AnalysisRemark() {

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
     * Adds one note image, then stretches its row to full width keeping the aspect ratio against
     * view_width: at 1080px an 800x600 image gets height 1080*600/800 = 810. A click opens the
     * gallery at this path's position in listUrls, looked up at click time; indexOf gives -1 if
     * the path is no longer there.
     */
    private void addPicView(String picturePath, boolean b) {

        View child = LayoutInflater.from(mContext).inflate(R.layout.view_image_item2, null);
        ImageView mIvPhoto = (ImageView) child.findViewById(R.id.iv_photo);
        mContainImages.addView(child);

        ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto, Utils.options, new ImageLoadingListener() {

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
                int view_height = (int) (((float) (view_width * height)) / (float) width);
                LayoutParams childlParams = new LayoutParams((ViewGroup.MarginLayoutParams) new LayoutParams(
                        LayoutParams.FILL_PARENT, view_height));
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
     * Re-reads the remark from the map and redraws the note text and images. initAnalysisNoteView
     * must have run first, so the note views exist.
     */
    public void refreshNoteViewUI() {
        AnalysisRemark();
    }

    /**
     * Re-reads the ask count from the map. mTvMyquestionsNumber is set only by
     * initAnalysisMyQuestionsView, so setUI must already have built a question that is not a
     * description.
     */
    public void refreshNumberUI() {
        PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
                .get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());
        int number = papersAnalysisStatisticInfo == null ? 0 : papersAnalysisStatisticInfo.getAskCount();
        mTvMyquestionsNumber.setText("" + number);
    }

    /**
     * Reapplies text size and theme. The answer line is rebuilt first, and the plain stem is
     * re-rendered with the paper name in the current theme colour. ExamTextView sizes are
     * truncated to int, while the plain TextViews get the exact float. The null checks cover views
     * that exist only on some paths, such as the material bar.
     */
    public void refreshModeUI() {
        refrshAnswerResult();
        if (mTvQuestinoStemContent != null) {
            mTvQuestinoStemContent.setTextSize((int) Utils.getTypeFaceSize(ConfigExam.TypeMemberSize));
        }
        if (mTvQuestinoStemContent1 != null) {
            mTvQuestinoStemContent1.setTextSize(Utils.getTypeFaceSize(ConfigExam.TypeMemberSize));
            if (strQuestionStemContent != null && mPaperXiaoTiInfo != null) {
                if (ExamApplication.currentTheme == 0) {
                    mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent
                            + "<font color='#999999'><small>(" + mPaperXiaoTiInfo.getRealPaperName()
                            + ")</small></font>"));
                } else {
                    mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent
                            + "<font color='#555555'><small>(" + mPaperXiaoTiInfo.getRealPaperName()
                            + ")</small></font>"));
                }
            }
        }

        if (mTvMaterialContent != null) {
            mTvMaterialContent.setTextSize((int) Utils.getTypeFaceSize(ConfigExam.TypeMemberSize));
        }
        if (mTvMaterialContent1 != null) {
            mTvMaterialContent1.setTextSize(Utils.getTypeFaceSize(ConfigExam.TypeMemberSize));
        }
    }
}
