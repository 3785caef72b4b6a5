/*
 * Binds the views of a FindNew1Fragment layout to the fragment's fields and attaches three click
 * listeners that call back into it. inject looks up each view by resource id through the supplied
 * finder, casts it to the field's widget type and stores it on the target. reset clears every one
 * of those stored references. The fragment must not touch these fields before inject runs, and
 * after reset they stay null until inject runs again.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class FindNew1Fragment$$ViewInjector {
    /**
     * Every lookup goes through findRequiredView, so a layout missing any of these ids fails here
     * instead of leaving a null field. The quoted text names the field or method in that failure.
     * target is final because the anonymous listeners below capture it and call into it on each
     * click.
     */
    public static void inject(ButterKnife.Finder finder, final FindNew1Fragment target, Object source) {
        View view;
        // This view is both stored in a field and given a listener, so it is fetched once and the
        // same reference serves both steps.
        view = finder.findRequiredView(source, R.id.study_plan_big_layout, "field 'mStudyPlanBigLayout' and method 'openStudyActivity1'");
        target.mStudyPlanBigLayout = (RelativeLayout) view;
        // Clicks here call openStudyActivity1. This is a different method from openStudyActivity,
        // which is attached to small_study_plan_layout further down.
        view.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View p0) {
                target.openStudyActivity1();
            }
        });
        // Each cast must match the widget type declared in the layout. A view of another type
        // makes the cast throw ClassCastException during inject.
        target.mDakaStudyLayout = (LinearLayout) finder.findRequiredView(source, R.id.daka_study_layout, "field 'mDakaStudyLayout'");
        target.mTotalDakaNum = (TextView) finder.findRequiredView(source, R.id.total_daka_num, "field 'mTotalDakaNum'");
        target.mTodayDakaNum = (TextView) finder.findRequiredView(source, R.id.today_daka_num, "field 'mTodayDakaNum'");
        target.mTopStudyDays = (TextView) finder.findRequiredView(source, R.id.top_StudyDays, "field 'mTopStudyDays'");
        target.mTopRate = (TextView) finder.findRequiredView(source, R.id.top_rate, "field 'mTopRate'");
        target.mTopBigStudyDays = (TextView) finder.findRequiredView(source, R.id.top_big_study_days, "field 'mTopBigStudyDays'");
        target.mTopBigRate = (TextView) finder.findRequiredView(source, R.id.top_big_rate, "field 'mTopBigRate'");
        target.mTopBigOpenStartPlan = (TextView) finder.findRequiredView(source, R.id.top_big_open_start_plan, "field 'mTopBigOpenStartPlan'");
        target.mTopBigStudyDaysLayout = (LinearLayout) finder.findRequiredView(source, R.id.top_big_study_days_layout, "field 'mTopBigStudyDaysLayout'");
        target.mTopBigRateLayout = (LinearLayout) finder.findRequiredView(source, R.id.top_big_rate_layout, "field 'mTopBigRateLayout'");
        target.mTopOpenStartPlan = (LinearLayout) finder.findRequiredView(source, R.id.top_open_start_plan, "field 'mTopOpenStartPlan'");
        target.mJianChi = (LinearLayout) finder.findRequiredView(source, R.id.jianchi, "field 'mJianChi'");
        target.mRateLayout = (LinearLayout) finder.findRequiredView(source, R.id.rate_layout, "field 'mRateLayout'");
        target.daka_text1 = (TextView) finder.findRequiredView(source, R.id.daka_text1, "field 'daka_text1'");
        target.daka_text2 = (TextView) finder.findRequiredView(source, R.id.daka_text2, "field 'daka_text2'");
        // ImageView fields such as lingjiang, daka_jiaru, nazheng and study_jiaru sit among the
        // TextView fields. Check each line's cast on its own rather than assuming it from its
        // neighbours.
        target.lingjiang = (ImageView) finder.findRequiredView(source, R.id.lingjiang, "field 'lingjiang'");
        target.daka_jiaru = (ImageView) finder.findRequiredView(source, R.id.daka_jiaru, "field 'daka_jiaru'");
        target.study_text1 = (TextView) finder.findRequiredView(source, R.id.study_text1, "field 'study_text1'");
        target.study_text2 = (TextView) finder.findRequiredView(source, R.id.study_text2, "field 'study_text2'");
        target.nazheng = (ImageView) finder.findRequiredView(source, R.id.nazheng, "field 'nazheng'");
        target.not_finish_img = (ImageView) finder.findRequiredView(source, R.id.not_finish_img, "field 'not_finish_img'");
        target.study_jiaru = (ImageView) finder.findRequiredView(source, R.id.study_jiaru, "field 'study_jiaru'");
        target.daka_danwei1 = (TextView) finder.findRequiredView(source, R.id.daka_danwei1, "field 'daka_danwei1'");
        target.daka_danwei2 = (TextView) finder.findRequiredView(source, R.id.daka_danwei2, "field 'daka_danwei2'");
        target.study_danwei1 = (TextView) finder.findRequiredView(source, R.id.study_danwei1, "field 'study_danwei1'");
        target.study_danwei2 = (TextView) finder.findRequiredView(source, R.id.study_danwei2, "field 'study_danwei2'");
        target.study_big_text1 = (TextView) finder.findRequiredView(source, R.id.study_big_text1, "field 'study_big_text1'");
        target.study_big_text2 = (TextView) finder.findRequiredView(source, R.id.study_big_text2, "field 'study_big_text2'");
        target.study_big_danwei1 = (TextView) finder.findRequiredView(source, R.id.study_big_danwei1, "field 'study_big_danwei1'");
        target.study_big_danwei2 = (TextView) finder.findRequiredView(source, R.id.study_big_danwei2, "field 'study_big_danwei2'");
        target.countdown_layout = (RelativeLayout) finder.findRequiredView(source, R.id.countdown_layout, "field 'countdown_layout'");
        target.djs1 = (TextView) finder.findRequiredView(source, R.id.djs1, "field 'djs1'");
        target.djs2 = (TextView) finder.findRequiredView(source, R.id.djs2, "field 'djs2'");
        target.djs3 = (TextView) finder.findRequiredView(source, R.id.djs3, "field 'djs3'");
        target.daojishi_logo = (ImageView) finder.findRequiredView(source, R.id.daojishi_logo, "field 'daojishi_logo'");
        // small_daka_layout and small_study_plan_layout are looked up only to attach listeners. No
        // field keeps them, so reset has nothing to clear for them, and their listeners remain on
        // the views after reset.
        finder.findRequiredView(source, R.id.small_daka_layout, "method 'dakaMiniProgram'").setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View p0) {
                target.dakaMiniProgram();
            }
        });
        finder.findRequiredView(source, R.id.small_study_plan_layout, "method 'openStudyActivity'").setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View p0) {
                target.openStudyActivity();
            }
        });
    }

    /**
     * Nulls exactly the fields inject assigned, in the same order, so the fragment holds no view
     * references after its view is gone. Any field added to inject needs a matching line here. A
     * field left out here keeps pointing at the old view.
     */
    public static void reset(FindNew1Fragment target) {
        target.mStudyPlanBigLayout = null;
        target.mDakaStudyLayout = null;
        target.mTotalDakaNum = null;
        target.mTodayDakaNum = null;
        target.mTopStudyDays = null;
        target.mTopRate = null;
        target.mTopBigStudyDays = null;
        target.mTopBigRate = null;
        target.mTopBigOpenStartPlan = null;
        target.mTopBigStudyDaysLayout = null;
        target.mTopBigRateLayout = null;
        target.mTopOpenStartPlan = null;
        target.mJianChi = null;
        target.mRateLayout = null;
        target.daka_text1 = null;
        target.daka_text2 = null;
        target.lingjiang = null;
        target.daka_jiaru = null;
        target.study_text1 = null;
        target.study_text2 = null;
        target.nazheng = null;
        target.not_finish_img = null;
        target.study_jiaru = null;
        target.daka_danwei1 = null;
        target.daka_danwei2 = null;
        target.study_danwei1 = null;
        target.study_danwei2 = null;
        target.study_big_text1 = null;
        target.study_big_text2 = null;
        target.study_big_danwei1 = null;
        target.study_big_danwei2 = null;
        target.countdown_layout = null;
        target.djs1 = null;
        target.djs2 = null;
        target.djs3 = null;
        target.daojishi_logo = null;
    }
}
