/*
 * Binds the views of the StudyPlanRankActivity1 layout into that activity's fields: two
 * RelativeLayouts, a RecyclerView, three ImageViews and five TextViews. Each view is found as
 * required, cast to its declared type and stored in its field. No click listeners are set here, so
 * reset only has to null the eleven fields that inject assigned.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;

import butterknife.ButterKnife;

public class StudyPlanRankActivity1$$ViewInjector {
    /**
     * A missing id makes findRequiredView throw, so a layout that lacks any of these views stops
     * injection at that lookup. Fields bound before it stay set.
     */
    public static void inject(ButterKnife.Finder finder, com.solvito.newer.tiku.test_activity.StudyPlanRankActivity1 target, Object source) {
        View view;
        // Both rank_layout and null_layout are cast to RelativeLayout, so the layout must declare
        // them with that type or a subclass.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.rank_layout, "field 'mRankLayout'");
        target.mRankLayout = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.null_layout, "field 'mNullLayout'");
        target.mNullLayout = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.rank_icon, "field 'mRankIcon'");
        target.mRankIcon = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.header, "field 'mHeader'");
        // The header and the rank icon are ImageViews, while the rank number, title, address and
        // study count are TextViews.
        target.mHeader = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.rank_num, "field 'mRankNum'");
        target.mRankNum = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.baidu.fsg.api.R.id.title, "field 'mTitle'");
        target.mTitle = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.adress, "field 'mAdress'");
        target.mAdress = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.study_num, "field 'mStudyNum'");
        target.mStudyNum = (android.widget.TextView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.heart, "field 'mHeart'");
        target.mHeart = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.heart_num, "field 'mHeartNum'");
        target.mHeartNum = (android.widget.TextView) view;
    }

    /**
     * Only fields are cleared, because inject attached no listeners.
     */
    public static void reset(com.solvito.newer.tiku.test_activity.StudyPlanRankActivity1 target) {
        target.mRankLayout = null;
        target.mNullLayout = null;
        target.mRecyclerView = null;
        target.mRankIcon = null;
        target.mHeader = null;
        target.mRankNum = null;
        target.mTitle = null;
        target.mAdress = null;
        target.mStudyNum = null;
        target.mHeart = null;
        target.mHeartNum = null;
    }
}
