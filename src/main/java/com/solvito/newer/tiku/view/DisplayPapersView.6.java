package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.activity.PingLunActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.LogParameter;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.List;

public class DisplayPapersView extends LinearLayout {
    private Activity mContext;
    private HashMap<String, Object> mHashMap;

    private LinearLayout mStatisticsDisplayView;
    private ExamTextView mTvAnalysisContent;
    private ImageView mTvAnalysisVideo;
    private LinearLayout mAnalysisContentImages;
    private LinearLayout mAnalysisContentDisplayView;
    private LinearLayout mAnalysisVideoView;
    private LinearLayout mAnalysisVideoView1;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private TextView mTvAnalysisContent1;
    TextView tongguan_btn;
    private boolean isMainType;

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
        // ExamType is stored in the map as an object and parsed from its string form. If the key
        // is missing this throws, and a value that is not numeric throws NumberFormatException.
        int ExamType = Integer
                .parseInt(mHashMap.get("ExamType")
                        .toString());
        // For these exam types the pass-through button stays hidden whatever the flag says. For
        // all other types ExamApplication.hasTongGuanBtn decides.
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
        // User-answer data is keyed by the real question id, while statistics are keyed by the
        // plain question id, so the two lookups can use different ids for the same item.
        PapersAnalysisUserAnswerInfo info = (PapersAnalysisUserAnswerInfo) mHashMap
                .get("analysis__UserAnswer"
                        + mPaperXiaoTiInfo.getRealQuestionId());
        PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
                .get("analysis__Statistics"
                        + mPaperXiaoTiInfo.getQuestionId());

        // The statistics block is hidden in each of these cases: no statistics stored for this
        // question, current subject id 1, isMainType set, or papers not loaded. Only when all of
        // them pass are the labels filled.
        if (papersAnalysisStatisticInfo == null) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else if (isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else if (VersionConfig.getPapersLoadedState() == false) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        } else {
            // The error-prone row is hidden when the item is empty or the literal text "null".
            // getErrorItem() is called without a null check, so it must not return null here.
            if (papersAnalysisStatisticInfo.getErrorItem().equals("") || papersAnalysisStatisticInfo.getErrorItem().equals("null")) {
                lin_do_erro.setVisibility(View.GONE);
            }
            if (papersAnalysisStatisticInfo.getTotalCount() == 0) {
            }

            String strAnalysisStatisticsPersonage = "作答本题"
                    + papersAnalysisStatisticInfo.getAnswerCount() + "次，做错"
                    + papersAnalysisStatisticInfo.getAnswerErrorCount() + "次";
            String strAnalysisStatisticsAll;
            // Question type 20 uses a format string with only the count and the rate, while the
            // other types also pass the error-prone item as a third argument.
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

            // This label shows the complement of the right rate, 100 minus the same percentage, so
            // 37 right of 120 shows "70%". The cast truncates the difference, so the two figures
            // can add up to 100 or 101.
            tv_analysis_statistics_do_rate.setText((int) (100 - papersAnalysisStatisticInfo.getRightCount() * 0.1
                    / Math.max(1,
                    papersAnalysisStatisticInfo
                            .getTotalCount()) * 1000) + "%");

            tv_analysis_statistics_error_prone.setText(papersAnalysisStatisticInfo.getErrorItem());

            mRightRate.setText(strAnalysisStatisticsPersonage);
        }
    }

    private void initAnalysisContentDisplayView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.new_view_analysis_content, null);

        mTvAnalysisContent = (ExamTextView) view
                .findViewById(R.id.tv_analysis_content);
        mTvAnalysisContent1 = (TextView) view
                .findViewById(R.id.tv_analysis_content1);
        // The answer entry is looked up by "questions_answer" plus the toString() of the
        // sub-question object, so these keys depend on that method's output.
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
                .get("questions_answer"
                        + mPaperXiaoTiInfo.toString());

        if (paperQuestionsAnswerInfo != null) {
            // With no formatted content nothing is added to the container, so the analysis block
            // stays empty.
            if (paperQuestionsAnswerInfo.getFormatContent() == null) {
                return;
            }
            // Content holding an <img tag goes to ExamTextView, which is initialised with the
            // activity before setText. Other content is converted from HTML to plain text and
            // trimmed for the simple TextView.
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

    private void initAnalysisContentImagesView() {
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
                .get("questions_answer"
                        + mPaperXiaoTiInfo.toString());
        if (paperQuestionsAnswerInfo != null) {
            List<String> imageList = paperQuestionsAnswerInfo.getFormatImages();
            // A null or empty image list leaves the images container untouched.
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
     * This method can run more than once, so both video containers are cleared first. That keeps
     * the video row from being added twice.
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

        // The inflated view is attached only when a non-empty video id exists.
        // ExamApplication.VideoLocation 0 picks the first container and any other value picks the
        // second. The listeners below are still set on the detached view in all cases.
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

        // getContext() is cast to DisplayPapersActivity without a check, so this view must be
        // hosted by that activity.
        DisplayPapersActivity activityp = (DisplayPapersActivity) getContext();
        PingFenInfo info = null;
        // The loop does not stop on a match, so if the list has duplicate ids the last matching
        // rating wins. RealQuestionId is turned into a string before comparing.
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
        // For these exam types the trial layout is never shown. The member-styled tip appears only
        // when privilege 1 exists at some VIP level and the user holds it.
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

                // When NonMemberVideoOpen is 1, the member-styled video entry is shown with a
                // limited-time badge even to users without the privilege.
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
                    // Trial views are counted per parent subject and default to 3. With none left,
                    // the trial button is hidden and only the upgrade prompt remains.
                    int n = MySharedPreferences.getMySharedPreferences(mContext)
                            .getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);
                    if (n > 0) {
                        shiting_quanyi_layout.setVisibility(View.VISIBLE);
                        shiting_layout_tv1.setText("会员专享，开通会员上千视频免费看");
                        List<VipNewInfo> mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                        // The benefit count comes from the last entry of the VIP config list, so
                        // an empty list would throw here.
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
        // The click log is queued with ProfilerType 9, and the video id is copied onto the
        // sub-question before it is serialized into the player intent.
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
                // A trial is used up only the first time a question is opened. The ids are stored
                // as a comma-joined string checked with contains(), so an id that is a substring
                // of a stored id counts as already seen. The counter is not bounded below zero
                // here. The count n is read before the player starts, and the host activity then
                // refreshes its trial display.
                if (!ids.contains(mPaperXiaoTiInfo.getRealQuestionId())) {
                    n--;
                    MySharedPreferences.getMySharedPreferences(mContext).setIntValue("shiting_app" + ExamApplication.subjectParentId, n);
                    MySharedPreferences.getMySharedPreferences(mContext).setValue("shiting_Ids" + ExamApplication.subjectParentId, ids + "," + mPaperXiaoTiInfo.getRealQuestionId());
                    DisplayPapersActivity activity = (DisplayPapersActivity) getContext();
                    activity.refreshPaperST();
                }
            }
        });

        jiexi_shiting_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source", 3);
                // The membership screen opens with source 3 and the VIP level to jump to, taken
                // from the current privilege config.
                intent.putExtra("currentPosition", ExamApplication.VipPrivilege.getJumpVipLevel());
                mContext.startActivity(intent);
            }
        });
    }

}
