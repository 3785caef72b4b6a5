/*
 * Binds ZoneViewHolder's image and two text fields by id from the item root given as source,
 * casting each to its widget type; reset nulls the same three fields. No click listeners are set
 * here.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class VIPAreaActivity$ZoneViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VIPAreaActivity.ZoneViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_vip_top, "field 'mImage'");
    target.mImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_course_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // A missing id throws from findRequiredView.
    view = finder.findRequiredView(source, R.id.text_course_count, "field 'mCourseCount'");
    target.mCourseCount = (TextView) view;
  }

  public static void reset(VIPAreaActivity.ZoneViewHolder target) {
    target.mImage = null;
    target.mTitle = null;
    target.mCourseCount = null;
  }
}
