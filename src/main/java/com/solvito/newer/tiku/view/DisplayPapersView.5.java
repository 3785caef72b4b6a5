package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.List;

public class DisplayPapersView extends LinearLayout {

    private Activity mContext;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private LinearLayout mViewLinMaterial;
    private LinearLayout mViewAnalysisShow;
    private LinearLayout mAnalysisKeypointView, mAnalysisVideoView, mAnalysisVideoView1,
            mAnalysisGetDataView, mAnalysisNoteView, mAnalysisFeedbackView, mAnalysisMyQuestionsView,
            mAnswerDisplayView, mStatisticsDisplayView, mAnalysisContentDisplayView, mAnalysisContentImages;
    private TextView mTvAnalysisShow;
    private TextView mTvRightAnswerResult;
    private ExamTextView mTvRightAnswerResultImg;
    TextView tongguan_btn;
    private ColorTextView confirm_btn;
    private TextView jiexi_line;
    private TextView mTvMaterialContent1;
    private ExamTextView mTvMaterialContent;
    private ScrollView mScrollViewMaterial;
    private View mDividerContent;
    private Button mPackUp;
    private int mViewHight;
    private LinearLayout mLinearLayoutMaterial;
    private int mViewHightCach;
    private Handler mHandler;

    private HashMap<String, Object> mHashMap;
    private GestureDetector mGestureDetector;
    private OnTouchListener cBtnOnTouchListener;


    private String strContent2;

    private boolean isMainType;
    private String mStrUserAnswerDay;
    private boolean AnalysisModle;
    /**
     * Builds the material (shared stem) panel only when the question belongs to a context group
     * (id not 0) and its material is in mHashMap under "context_questions" plus that id. Old
     * content is removed first so repeated calls never stack panels.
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
                        // mViewHightCach stays 0 until the delayed runnable below has measured the
                        // panel, so a tap before then only shows the hint toast.
                        if(mViewHightCach == 0)
                            MyToast.show(mContext,   "拉一下试试呗~~",Toast.LENGTH_SHORT);
                    }
                });

                // Long press is turned off so a hold on the pack-up button is not taken as a
                // long-press gesture.
                mGestureDetector = new GestureDetector(new CGestureDetector());
                mGestureDetector.setIsLongpressEnabled(false);
                // Material containing an "<img " tag goes to ExamTextView, which handles the
                // images. Anything else is rendered as plain HTML in the ordinary TextView, and
                // only one of the two is left visible.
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

                // The panel height is the screen height minus the status bar, 120dp and 60dp. For
                // example, on a 1920px screen with a 60px status bar at density 3: 1920 - 60 - 360
                // - 180 = 1320px.
                int height = getStatusBarHeight();

                int height1 =dip2px(mContext,120);
                int height2 =dip2px(mContext,60);
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                int H = mDisplayMetrics.heightPixels;
                mViewHight = H - height - height1 - height2;

                // This waits 500ms so the ScrollView has been laid out. A measured height of 0
                // means it is not laid out yet and is ignored. A smaller nonzero height replaces
                // the computed one. The result is cached for the pack-up click, then the panel is
                // moved up by that amount.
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
     * Posted after a correct answer so the activity pages on. The -1 is passed to onPagePosition
     * as it stands.
     */
    class OnPageNextRunnable implements Runnable {

        @Override
        public void run() {

            ((DisplayPapersActivity) mContext).onPagePosition(-1);

        }

    }
    /**
     * The order matters: options are redrawn first, then the analysis visibility, the confirm
     * button and the answer line. The answer line uses false so it never triggers the automatic
     * page turn.
     */
    public void refreshKaiJuanOrBiJuan() {
        refreshXuanXiang();
        refreshAnalysisShow();
        initConfirmView();
        refrshAnswerResult(false);
    }

    /**
     * The analysis-show view is sized to the full screen width in pixels. Its click records
     * "isClickJieXi" for the real question id in mHashMap, so the choice survives later refreshes
     * of this question.
     */
    private void initViewAnalysisShow() {

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.new_view_analysis_show, null);
        /** 获得屏幕宽度 */
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;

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

                    // Only the first entry's question type is checked. Types 20 and 35 hide the
                    // confirm button once the analysis has been opened.
                    if (paperQuestionList.get(0).getQuestionType() == 20 || paperQuestionList.get(0).getQuestionType() == 35) {
                        confirm_btn.setVisibility(GONE);
                    }
                }
            }
        });

        refreshAnalysisShow();

    }

    /**
     * Types 10, 20 and 35 all mark the user's answer and redraw the option list. Any other type,
     * or a missing list, leaves the options untouched.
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
     * This chooses one of three states: full analysis, the hidden state that still offers the
     * show-analysis entry, or everything hidden. The listed exam types follow the zhenti_is_open
     * switch. Every other type depends on AnalysisModle.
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
                    // Missing key means the analysis was never opened for this question, so the
                    // default is false.
                    if (mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi")) {
                        isClickJieXi = (boolean) (mHashMap.get(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi"));
                    }
                    // Answered type 10 questions, and any type other than 20 or 35, show the
                    // analysis at once. Types 20 and 35 wait for the explicit click even after
                    // answering.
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
     * VideoLocation chooses which of the two video views is used. The other one is never touched
     * here.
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
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.VISIBLE);
        mAnalysisFeedbackView.setVisibility(View.VISIBLE);
        mAnalysisMyQuestionsView.setVisibility(View.VISIBLE);
        mViewAnalysisShow.setVisibility(View.GONE);

        if (!isMainType) {
        }
        // The statistics view is forced hidden after the general settings whenever papers are not
        // loaded, the question is subjective, or the current subject id is 1. The same rule is
        // repeated in all three visibility modes.
        if (!VersionConfig.getPapersLoadedState()||isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

    }

    /**
     * Unlike initAnalysisHiddenAll, this leaves mViewAnalysisShow visible so the user can still
     * open the analysis.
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
     * Until this inflates the answer views, refrshAnswerResult does nothing because its null guard
     * fails.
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
     * isDisplayPagePutong is true only when a correct answer may auto-advance. The fields are null
     * before initAnswerDisplayView, and then nothing happens.
     */
    private void refrshAnswerResult(boolean isDisplayPagePutong) {
        int examType = getExamtype();
        if (mTvRightAnswerResult != null && mTvRightAnswerResultImg != null) {

            PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
                    .get("questions_answer" + mPaperXiaoTiInfo.toString());
            // The right answer is the concatenation of the answer array. For example, ["A","C"]
            // becomes "AC".
            List<String> strRightAnswerList = paperQuestionsAnswerInfo.getAnswerArray();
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
                    // Commas are stripped from the stored user answer before comparing. For
                    // example, "A,C" becomes "AC" and matches the right answer "AC", while "AC"
                    // and "CA" do not match.
                    questionAnswer  =questionAnswer.replace(",","");
                    if(questionAnswer.equals(strBuffer.toString())){
                        strAnswerTip  =   " 回答正确";

                        if (examType == 2 || examType == 29||examType == 35 || examType == 16 || examType == 22 || examType == 3 ||  examType == 17 || examType == 18 || examType == 24 || examType == 25||  examType == 	0||  examType == 	500   || examType == 	501   || examType == 	502   || examType == 	504   || examType == 	503   || AnalysisModle) {

                            // Advancing 200ms later needs a correct answer, one of the listed exam
                            // types or analysis mode, question type 20 or 35, and both the zhenti
                            // and kaijuan switches (or analysis mode).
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
                        strAnswerTip = " 您选择";
                        // A wrong answer is shown with commas between its letters. For example,
                        // "BD" is shown as "B,D".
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
                // Theme 0 uses the brighter green and red. Other themes use darker shades of the
                // same markup.
                if (ExamApplication.currentTheme == 0) {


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
                if (tongguan_btn != null) {

                    // ExamType is read from mHashMap as text and parsed. The listed types always
                    // hide the pass-through button. For objective questions, the button appears
                    // only on a wrong answer and when hasTongGuanBtn is set.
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

                // Subjective answers show the right answer alone, through ExamTextView when it
                // contains images, and never the user's-answer line.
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





}
