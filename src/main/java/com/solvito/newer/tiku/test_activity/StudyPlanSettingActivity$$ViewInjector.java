/*
 * Binds the study plan settings screen into StudyPlanSettingActivity. Each required view is found
 * in source, cast and stored in a field, and seven of them also get click listeners that forward
 * taps to activity methods. The switch, the plan info text, the RecyclerView and set_time_text are
 * fields only. reset clears all eleven fields but does not remove the listeners from the views.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;

import butterknife.ButterKnife;

public class StudyPlanSettingActivity$$ViewInjector {
    /**
     * target is final so that the seven anonymous listeners can call back into it.
     */
    public static void inject(ButterKnife.Finder finder, final com.solvito.newer.tiku.test_activity.StudyPlanSettingActivity target, Object source) {
        View view;
        // The switch is cast to the kyleduo SwitchButton class, so the layout must declare
        // switch_btn with that type.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.switch_btn, "field 'mSwitchButton'");
        target.mSwitchButton = (com.kyleduo.switchbutton.SwitchButton) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.exam_time, "field 'mExamTime' and method 'setExamTime1'");
        target.mExamTime = (android.widget.TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                // The clicked view p0 is unused; each listener calls one method on the activity.
                target.setExamTime1();
            }
        });
        // set_exam_date and exam_date are wired to different methods, setExamdate and
        // setExamdate1. The address pair below follows the same pattern with setExamAdress and
        // setExamAdress1.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.set_exam_date, "field 'mSetExamDate' and method 'setExamdate'");
        target.mSetExamDate = (android.widget.TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.setExamdate();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.exam_date, "field 'mExamDate' and method 'setExamdate1'");
        target.mExamDate = (android.widget.TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.setExamdate1();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.set_exam_adress, "field 'mSetExamAdress' and method 'setExamAdress'");
        target.mSetExamAdress = (android.widget.TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.setExamAdress();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.exam_adress, "field 'mExamAdress' and method 'setExamAdress1'");
        target.mExamAdress = (android.widget.TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.setExamAdress1();
            }
        });
        // The subject view has a single handler, setExamSubject, and no second view is paired with
        // it.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.set_exam_subject, "field 'mSetExamSubject' and method 'setExamSubject'");
        target.mSetExamSubject = (android.widget.TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.setExamSubject();
            }
        });
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.planinfo, "field 'mPlaninfo'");
        target.mPlaninfo = (android.widget.TextView) view;
        // The submit TextView is kept as a field and also serves as the submit button through its
        // listener.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.submit, "field 'mSubmit' and method 'submit'");
        target.mSubmit = (android.widget.TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                android.view.View p0
            ) {
                target.submit();
            }
        });
        // The list here uses the id recycler, not recycler_view as on the study plan screen.
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.recycler, "field 'mRecyclerView'");
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, com.solvito.wantiku.R.id.set_time_text, "field 'set_time_text'");
        target.set_time_text = (android.widget.TextView) view;
    }

    /**
     * Clears the eleven fields in the order inject set them.
     */
    public static void reset(com.solvito.newer.tiku.test_activity.StudyPlanSettingActivity target) {
        target.mSwitchButton = null;
        target.mExamTime = null;
        target.mSetExamDate = null;
        target.mExamDate = null;
        target.mSetExamAdress = null;
        target.mExamAdress = null;
        target.mSetExamSubject = null;
        target.mPlaninfo = null;
        target.mSubmit = null;
        target.mRecyclerView = null;
        target.set_time_text = null;
    }
}
