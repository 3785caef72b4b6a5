/*
 * Binds VipAreaDetailActivity's course list, toolbar title and course count views from source by
 * id, casting each to its field type, and wires the toolbar back button to onBack. reset nulls the
 * three view fields, while the back listener stays on its view.
 */
package com.solvito.newer.tiku.test_activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class VipAreaDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VipAreaDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_course, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_course_count, "field 'mCourseCount'");
    target.mCourseCount = (TextView) view;
    // The back button is looked up only to attach the listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.toolbar_back, "method 'onBack'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onBack();
        }
      });
  }

  public static void reset(VipAreaDetailActivity target) {
    target.mRecyclerView = null;
    target.mTitle = null;
    target.mCourseCount = null;
  }
}
