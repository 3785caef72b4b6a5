package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayPapersView extends LinearLayout {

    private Activity mContext;

    private TextView mTvDescriptionPaperStart;
    private TextView mTvQuestionDesContent;


    private LinearLayout mQuestionIntroduceContentView;

    private LinearLayout mLinQuestionIntroduceContext;

    private TextView mTvQuestinoStemContent1;
    private ExamTextView mTvQuestinoStemContent;
    private LinearLayout mQestionContentImages;
    private TextView mTvQuestionIntroduceContent1;

    private TextView mTvQuestinoStemContentTag;

    private TextView mTvQuestionOrigin;

    private ColorTextView confirm_btn;
    private HashMap<String, Object> mHashMap;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;

    private LinearLayout mDescriptionStemContentView;
    private String strQuestionStemContent;
    private Button btSubmit;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;

    private ColorEditText tvSubjectiveExplain;
    private ColorTextView result;
    private boolean AnalysisModle;
    private ColorLinearLayout mSubjectiveexaplain;
    private LinearLayout mAnswerCartContentView;
    private Handler mHandler;

    private ExamTextView mTvQuestionIntroduceContent;


    /**
     * 确定按钮
     */
    private void initConfirmView() {
        int examType = getExamtype();
        if (examType == 2 || examType == 29 || examType == 35
                || examType == 16 || examType == 22
                || examType == 3 || examType == 17
                || examType == 18 || examType == 24
                || examType == 25 || examType == 0 || examType == 500 || examType == 501
                || examType == 502 || examType == 504 || examType == 503 || AnalysisModle) {
            // The confirm button exists only for question types 20 and 35 in the listed exam
            // types, or in analysis mode. It is hidden in every other case.
            if (mPaperXiaoTiInfo.getQuestionTypeId() == 20
                    || mPaperXiaoTiInfo.getQuestionTypeId() == 35) {
                if (ExamApplication.zhenti_is_open || AnalysisModle) {
                    boolean isClickJieXi = false;
                    // Whether the analysis was already revealed is stored in the shared map under
                    // realQuestionId + "isClickJieXi".
                    if (mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo
                            .getRealQuestionId() + "isClickJieXi")) {
                        isClickJieXi = (boolean) mHashMap.get(mPaperXiaoTiInfo
                                .getRealQuestionId() + "isClickJieXi");
                    }
                    if (isClickJieXi) {
                        confirm_btn.setVisibility(GONE);
                    } else {
                        // The option list is stored under "key_value" + the question's toString(),
                        // and it must hold at least one entry. The first entry's answered state
                        // decides whether confirm is enabled.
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
                        confirm_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is stored before the refreshes, so the revealed state
                                // is recorded in the map before the analysis and options are
                                // redrawn.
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

    private void initSubjectiveExplainView() {
        if (mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_subjective_questions_explain, null);
            tvSubjectiveExplain = (ColorEditText) view.findViewById(R.id.tv_question);
            result = (ColorTextView) view.findViewById(R.id.result);
            tvSubjectiveExplain.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (tvSubjectiveExplain != null && view.getId() == R.id.tv_question) {
                        if (canVerticalScroll(tvSubjectiveExplain)) {
                            // While the answer box can scroll, the parent is kept from stealing
                            // the gesture. The parent is released on ACTION_UP, and returning
                            // false lets the EditText still handle the touch.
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
                    // The subjective answer is saved on every keystroke under "" + realQuestionId.
                    // This key has no suffix, unlike the other keys in the map.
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
        mTvQuestionDesContent.setText(mPaperXiaoTiInfo
                .getQuestionDescription());

        mTvDescriptionPaperStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Paging is delayed by 200ms and goes through the activity with -1. mContext must
                // be a DisplayPapersActivity or the cast fails.
                mHandler.postDelayed(new OnPageNextRunnable(), 200);
            }
        });
    }


    class OnPageNextRunnable implements Runnable {

        @Override
        public void run() {
            ((DisplayPapersActivity) mContext).onPagePosition(-1);
        }

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15.5,
        // which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getStatusBarHeight() {
        int statusHeight = 0;
        try {
            // Reads the status bar dimen id by reflection on the internal R class. Any failure is
            // printed and 0 is returned.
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
        // Cleared first so that rebuilding the answer card does not stack duplicate views.
        mAnswerCartContentView.removeAllViews();

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_answer_cart, null);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        btSubmit = (Button) view.findViewById(R.id.btn_submit);

        // Exam types 500 to 504 have no submit button on the answer card.
        if (getExamtype() == 500 || getExamtype() == 502 || getExamtype() == 504 || getExamtype() == 503 || getExamtype() == 501){
            btSubmit.setVisibility(GONE);
        }else {
            btSubmit.setVisibility(VISIBLE);
        }

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkPaperAnswer returns true the confirmation dialog is shown; otherwise
                // the papers are submitted directly.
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

        // ExamType must be present in the map. It is parsed from its string here but cast to
        // Integer below, so it must be stored as an Integer.
        Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentList, paperAnswerCartMap,
                mHashMap, Integer.parseInt(mHashMap.get("ExamType").toString()));
        boolean iskaijuan;

        // This list lacks types 500 to 504, which initConfirmView includes. For those types
        // iskaijuan is true only in analysis mode.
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
        // Groups are all collapsed right after setAdapter, so the count here equals the number of
        // groups.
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_cailiao, null);
        mTvQuestionIntroduceContent = (ExamTextView)view.findViewById(R.id.tv_question_introduce_content);
        mTvQuestionIntroduceContent1 = (TextView) view.findViewById(R.id.tv_question_introduce_content1);
        mLinQuestionIntroduceContext = (LinearLayout) view.findViewById(R.id.lin_question_introduce_context);
        // A context question id of 0 means the question has no shared material, and nothing is
        // added.
        if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
            ContextQuestionsInfo preContextQuestionsInfo = (ContextQuestionsInfo) mHashMap
                    .get("context_questions" + mPaperXiaoTiInfo.getContextQuestionId());

            if (preContextQuestionsInfo!=null){
                String formatContent = preContextQuestionsInfo.getFormatContent();
                // Same split as the stem: material with <img goes to ExamTextView, other material
                // goes to the plain TextView via Html.fromHtml.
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
        if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
            ContextQuestionsInfo preContextQuestionsInfo = (ContextQuestionsInfo) mHashMap
                    .get("context_questions" + mPaperXiaoTiInfo.getContextQuestionId());

            if (preContextQuestionsInfo!=null){
                resetImageView(preContextQuestionsInfo.getFormatImages(), mLinQuestionIntroduceContext);
            }
        }
    }

    private void initQuestionStemContent(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_question_stem_content, null);
        mTvQuestinoStemContent = (ExamTextView) view.findViewById(R.id.tv_questino_stem_content);
        mTvQuestinoStemContent1 = (TextView) view.findViewById(R.id.tv_questino_stem_content1);
        mTvQuestinoStemContentTag = (TextView) view.findViewById(R.id.tv_questino_stem_content_tag);
        mTvQuestionOrigin = (TextView) view.findViewById(R.id.tv_question_origin);
        mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());
        strQuestionStemContent = mPaperXiaoTiInfo.getFormatContent();
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {

            // Inline underline spans are rewritten to <u>, which Html.fromHtml renders. Without
            // this the underline is lost in the plain TextView branch. This runs only when the
            // question has no shared material.
            strQuestionStemContent = strQuestionStemContent.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>");
            // Every closing </span> becomes </u>, not only the ones that closed an underline span,
            // so any other span in the stem is also closed as an underline.
            strQuestionStemContent = strQuestionStemContent.replace("</span>", "</u>");
        } else {
            mTvQuestinoStemContentTag.setVisibility(VISIBLE);
            String source = mPaperXiaoTiInfo.getOrderNumber()
                    + ". " + Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId());
            mTvQuestinoStemContentTag.setText(source);
        }
        // Paragraphs become line breaks, and the cut below drops the text from the last break
        // onward. For example, "<p>A</p><p>B</p>" becomes "A<br/>B<br/>" and then "A<br/>B", so no
        // blank line trails the stem.
        strQuestionStemContent = strQuestionStemContent.replaceAll("<p>", "").replaceAll("</p>","<br/>");

        if(strQuestionStemContent.contains("<br/>")){
            int index = strQuestionStemContent.lastIndexOf("<br/>");
            strQuestionStemContent = strQuestionStemContent.substring(0,index);
        }

        // Stems with inline images need ExamTextView. It must be init'ed with the activity before
        // setText; the plain TextView shows only HTML text.
        if (strQuestionStemContent.contains("<img ")){
            mTvQuestinoStemContent.init(mContext);
            mTvQuestinoStemContent.setText(strQuestionStemContent);
            mTvQuestinoStemContent.setVisibility(VISIBLE);
            mTvQuestinoStemContent1.setVisibility(GONE);
        }else {
            mTvQuestinoStemContent.setVisibility(GONE);
            mTvQuestinoStemContent1.setVisibility(VISIBLE);
            // Theme 0 uses a lighter grey for the appended source name than other themes. The name
            // is shown inline here, so the separate origin view is hidden below.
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
        resetImageView(mPaperXiaoTiInfo.getFormatImages(), mQestionContentImages);
    }

    private void resetImageView(final List<String> imageList, LinearLayout qestionContentImages) {
        // An empty list returns before any padding is applied, so a container with no images keeps
        // its layout. A null list throws here, outside the try.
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
                // Ids start at 1000 and the tag holds the 0-based index of the image in the list.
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
                        // Available width is the screen width minus 20dp of side padding, matching
                        // the 10dp left and right padding set on the container. Wider bitmaps are
                        // fitted to that width with the aspect ratio kept. For example, with a
                        // 1080px screen at density 3, there are 1020px available, so a 2040x1000
                        // bitmap gets a height of 500.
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
                            // Small bitmaps are scaled by density, treating their pixel size as
                            // dp.
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, width), Utils.dip2px(mContext, height)));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });


                // The caption shares the same LayoutParams instance that was given to the image
                // before loading.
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
}
