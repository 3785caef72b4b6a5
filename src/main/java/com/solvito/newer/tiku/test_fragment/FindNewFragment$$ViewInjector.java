/*
 * Binds the views of a FindNewFragment layout to the fragment's fields, wires click handlers to
 * its methods, and later clears those fields. inject looks up each id in source through the
 * ButterKnife Finder, casts the view to the field's declared type and stores it on target. Five
 * views also get anonymous click listeners that call back into target. reset nulls each of the 42
 * fields that inject assigns. inject must run before any of those fields are read, and reset only
 * once the views are no longer needed.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.wantiku.R;

/**
 * Holds no state of its own; both methods are static and act only on the fragment passed in.
 */
public class FindNewFragment$$ViewInjector
{
  /**
   * The Finder hides whether source is an activity or a view, so the same lookups serve either.
   * Each lookup is required: if an id is missing, findRequiredView throws, and the quoted text
   * names the field or method in the error. Lookups run in order, so a failure partway through
   * leaves the earlier fields assigned and the later ones untouched. target is final because the
   * anonymous listeners below capture it.
   */
  public static void inject(ButterKnife.Finder finder, final FindNewFragment target, Object source)
  {
    // The cast must match the view class declared in the layout; a mismatch throws
    // ClassCastException here, at bind time, rather than at first use.
    target.mStudyPlanBigLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.study_plan_big_layout, "field 'mStudyPlanBigLayout' and method 'openStudyActivity1'"));
    // The listener captures target, so this view keeps a reference to the fragment for as long as
    // the listener stays set.
    target.mStudyPlanBigLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        target.openStudyActivity1();
      }
    });
    // Most views from here on are only stored for the fragment to read or update; only the views
    // at ids btn_vip_center, study_plan, small_daka_layout and small_study_plan_layout get
    // listeners below.
    target.mDakaStudyLayout = ((LinearLayout)finder.findRequiredView(source, R.id.daka_study_layout, "field 'mDakaStudyLayout'"));
    target.mTotalDakaNum = ((TextView)finder.findRequiredView(source, R.id.total_daka_num, "field 'mTotalDakaNum'"));
    target.mTodayDakaNum = ((TextView)finder.findRequiredView(source, R.id.today_daka_num, "field 'mTodayDakaNum'"));
    target.mTopStudyDays = ((TextView)finder.findRequiredView(source, R.id.top_StudyDays, "field 'mTopStudyDays'"));
    target.mTopRate = ((TextView)finder.findRequiredView(source, R.id.top_rate, "field 'mTopRate'"));
    target.mTopBigStudyDays = ((TextView)finder.findRequiredView(source, R.id.top_big_study_days, "field 'mTopBigStudyDays'"));
    target.mTopBigRate = ((TextView)finder.findRequiredView(source, R.id.top_big_rate, "field 'mTopBigRate'"));
    target.mTopBigOpenStartPlan = ((TextView)finder.findRequiredView(source, R.id.top_big_open_start_plan, "field 'mTopBigOpenStartPlan'"));
    target.mTopBigStudyDaysLayout = ((LinearLayout)finder.findRequiredView(source, R.id.top_big_study_days_layout, "field 'mTopBigStudyDaysLayout'"));
    target.mTopBigRateLayout = ((LinearLayout)finder.findRequiredView(source, R.id.top_big_rate_layout, "field 'mTopBigRateLayout'"));
    target.mTopOpenStartPlan = ((LinearLayout)finder.findRequiredView(source, R.id.top_open_start_plan, "field 'mTopOpenStartPlan'"));
    target.mJianChi = ((LinearLayout)finder.findRequiredView(source, R.id.jianchi, "field 'mJianChi'"));
    target.mRateLayout = ((LinearLayout)finder.findRequiredView(source, R.id.rate_layout, "field 'mRateLayout'"));
    // The view at this id must be a ColorRelativeLayout or a subclass of it; a plain
    // RelativeLayout in the layout would fail this cast.
    target.mButtonVipCenter = ((ColorRelativeLayout)finder.findRequiredView(source, R.id.btn_vip_center, "field 'mButtonVipCenter' and method 'GoToVipCenter'"));
    target.mButtonVipCenter.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        target.GoToVipCenter();
      }
    });
    target.mVipNewPeople = ((TextView)finder.findRequiredView(source, R.id.vip_new_people, "field 'mVipNewPeople'"));
    // Both the field and the click handler point at the same view, so the lookup happens once and
    // its result is reused for setOnClickListener.
    target.mStudyPlan = ((RelativeLayout)finder.findRequiredView(source, R.id.study_plan, "field 'mStudyPlan' and method 'startStudyPlan'"));
    target.mStudyPlan.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        target.startStudyPlan();
      }
    });
    target.mStudyPlanNew = ((ImageView)finder.findRequiredView(source, R.id.study_plan_new, "field 'mStudyPlanNew'"));
    target.not_finish_img_bottom = ((ImageView)finder.findRequiredView(source, R.id.not_finish_img_bottom, "field 'not_finish_img_bottom'"));
    target.mStudyDayNum = ((TextView)finder.findRequiredView(source, R.id.study_day_num, "field 'mStudyDayNum'"));
    target.daka_text1 = ((TextView)finder.findRequiredView(source, R.id.daka_text1, "field 'daka_text1'"));
    target.daka_text2 = ((TextView)finder.findRequiredView(source, R.id.daka_text2, "field 'daka_text2'"));
    target.lingjiang = ((ImageView)finder.findRequiredView(source, R.id.lingjiang, "field 'lingjiang'"));
    target.daka_jiaru = ((ImageView)finder.findRequiredView(source, R.id.daka_jiaru, "field 'daka_jiaru'"));
    target.study_text1 = ((TextView)finder.findRequiredView(source, R.id.study_text1, "field 'study_text1'"));
    target.study_text2 = ((TextView)finder.findRequiredView(source, R.id.study_text2, "field 'study_text2'"));
    target.nazheng = ((ImageView)finder.findRequiredView(source, R.id.nazheng, "field 'nazheng'"));
    target.not_finish_img = ((ImageView)finder.findRequiredView(source, R.id.not_finish_img, "field 'not_finish_img'"));
    target.study_jiaru = ((ImageView)finder.findRequiredView(source, R.id.study_jiaru, "field 'study_jiaru'"));
    target.daka_danwei1 = ((TextView)finder.findRequiredView(source, R.id.daka_danwei1, "field 'daka_danwei1'"));
    target.daka_danwei2 = ((TextView)finder.findRequiredView(source, R.id.daka_danwei2, "field 'daka_danwei2'"));
    target.study_danwei1 = ((TextView)finder.findRequiredView(source, R.id.study_danwei1, "field 'study_danwei1'"));
    target.study_danwei2 = ((TextView)finder.findRequiredView(source, R.id.study_danwei2, "field 'study_danwei2'"));
    target.study_big_text1 = ((TextView)finder.findRequiredView(source, R.id.study_big_text1, "field 'study_big_text1'"));
    target.study_big_text2 = ((TextView)finder.findRequiredView(source, R.id.study_big_text2, "field 'study_big_text2'"));
    target.study_big_danwei1 = ((TextView)finder.findRequiredView(source, R.id.study_big_danwei1, "field 'study_big_danwei1'"));
    target.study_big_danwei2 = ((TextView)finder.findRequiredView(source, R.id.study_big_danwei2, "field 'study_big_danwei2'"));
    target.countdown_layout = ((RelativeLayout)finder.findRequiredView(source, R.id.countdown_layout, "field 'countdown_layout'"));
    target.djs1 = ((TextView)finder.findRequiredView(source, R.id.djs1, "field 'djs1'"));
    target.djs2 = ((TextView)finder.findRequiredView(source, R.id.djs2, "field 'djs2'"));
    target.djs3 = ((TextView)finder.findRequiredView(source, R.id.djs3, "field 'djs3'"));
    target.daojishi_logo = ((ImageView)finder.findRequiredView(source, R.id.daojishi_logo, "field 'daojishi_logo'"));
    // This view is looked up only to attach a listener; no field keeps it, which is why reset has
    // nothing to clear for it.
    finder.findRequiredView(source, R.id.small_daka_layout, "method 'dakaMiniProgram'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        target.dakaMiniProgram();
      }
    });
    // Calls openStudyActivity, while the study_plan_big_layout listener calls openStudyActivity1;
    // the two are separate methods on the fragment.
    finder.findRequiredView(source, R.id.small_study_plan_layout, "method 'openStudyActivity'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        target.openStudyActivity();
      }
    });
  }
  
  /**
   * Drops the fragment's references to the bound views so they can be collected with the old view
   * hierarchy. Listeners set in inject are not removed here; only the fields are cleared.
   */
  public static void reset(FindNewFragment target)
  {
    // Fields are nulled in the same order inject assigned them, which makes it easy to check that
    // each bound field has a matching line here.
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
    target.mButtonVipCenter = null;
    target.mVipNewPeople = null;
    target.mStudyPlan = null;
    target.mStudyPlanNew = null;
    target.not_finish_img_bottom = null;
    target.mStudyDayNum = null;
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
    // Last field assigned by inject; any new field bound there needs a matching null assignment in
    // this method.
    target.daojishi_logo = null;
  }
}
