/*
 * Looks up each required view of the study plan screen in source through the ButterKnife Finder,
 * casts it to the declared widget type and stores it in the matching StudyPlanActivity field, and
 * attaches click listeners that forward taps to methods on the activity. inject fills the fields
 * and wires the listeners in one pass, and reset later sets every bound field back to null. Most
 * views are bound only as fields. Two, rank_layout and continuity_layout, are both fields and
 * click targets, and four buttons are click targets with no field. Each cast assumes the layout
 * declares that id with a compatible view type; otherwise a ClassCastException stops injection
 * partway, leaving the earlier fields set.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;

import butterknife.ButterKnife;

public class StudyPlanActivity$$ViewInjector {
    /**
     * target is final because the anonymous listeners below capture it and call back into it.
     * source is the object whose views are searched, and every lookup here is required.
     */
    public static void inject(ButterKnife.Finder finder, final com.solvito.newer.tiku.test_activity.StudyPlanActivity target, Object source) {
        // One local is reused for every lookup, so each cast and listener must follow directly
        // after its own findRequiredView call, before the next lookup overwrites it.
        View view;
        // The quoted text names the field or method that needs the view; findRequiredView puts it
        // in the error it throws when the id is not found.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.scroll_view, "field 'mScrollView'");
        target.mScrollView = (android.widget.ScrollView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.count_dowm1, "field 'mCountDown1'");
        target.mCountDown1 = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.count_dowm2, "field 'mCountDown2'");
        target.mCountDown2 = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.count_dowm3, "field 'mCountDown3'");
        target.mCountDown3 = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.StartDays, "field 'mStartDays'");
        target.mStartDays = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.StudyDays, "field 'mStudyDays'");
        target.mStudyDays = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.TotalExerciseNum_RightRate, "field 'mTotalExerciseNumRightRate'");
        target.mTotalExerciseNumRightRate = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.study_start_layout, "field 'mStudyStartLayout'");
        target.mStudyStartLayout = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.total_people, "field 'total_people'");
        target.total_people = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.today_people, "field 'today_people'");
        target.today_people = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.today_rank, "field 'today_rank'");
        target.today_rank = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.continuity_study_day, "field 'continuity_study_day'");
        target.continuity_study_day = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.study_day, "field 'study_day'");
        target.study_day = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.today_rank_img, "field 'today_rank_img'");
        target.today_rank_img = (android.widget.ImageView) view;
        // rank_layout is both stored and clickable, so its description names the field and the
        // method.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.rank_layout, "field 'rank_layout' and method 'goToRank2'");
        target.rank_layout = (android.widget.LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                // Each tap calls goToRank2 on the activity and ignores the clicked view p0.
                target.goToRank2();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.continuity_layout, "field 'continuity_layout' and method 'goToRank3'");
        target.continuity_layout = (android.widget.LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                // continuity_layout forwards taps to goToRank3 in the same way.
                target.goToRank3();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.adview, "field 'adview'");
        // The ad area is cast to the app's own AdView class rather than to a platform widget.
        target.adview = (com.solvito.tiku.view.AdView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.scroll_view_result, "field 'mScrollViewResult'");
        target.mScrollViewResult = (android.widget.ScrollView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.result, "field 'mResult'");
        target.mResult = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.result_name, "field 'mResultName'");
        target.mResultName = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.BadgePic, "field 'mBadgePic'");
        target.mBadgePic = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.header_icon, "field 'mHeaderIcon'");
        target.mHeaderIcon = (android.widget.ImageView) view;
        // The next four buttons are only click targets, so no field receives them and reset has
        // nothing to clear for them.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.study_plan_setting_btn, "method 'gotoSetting'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.gotoSetting();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.rank_btn, "method 'gotoRank'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.gotoRank();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.study_start_btn, "method 'startPlan'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.startPlan();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.study_restart_btn, "method 'restartPlan'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.restartPlan();
            }
        });
    }

    /**
     * Clears the same 23 fields that inject assigned, in the same order. It does not remove the
     * click listeners that inject attached, so they stay on the views.
     */
    public static void reset(com.solvito.newer.tiku.test_activity.StudyPlanActivity target) {
        target.mScrollView = null;
        target.mRecyclerView = null;
        target.mCountDown1 = null;
        target.mCountDown2 = null;
        target.mCountDown3 = null;
        target.mStartDays = null;
        target.mStudyDays = null;
        target.mTotalExerciseNumRightRate = null;
        target.mStudyStartLayout = null;
        target.total_people = null;
        target.today_people = null;
        target.today_rank = null;
        target.continuity_study_day = null;
        target.study_day = null;
        target.today_rank_img = null;
        target.rank_layout = null;
        target.continuity_layout = null;
        target.adview = null;
        target.mScrollViewResult = null;
        target.mResult = null;
        target.mResultName = null;
        target.mBadgePic = null;
        target.mHeaderIcon = null;
    }
}
