/*
 * OrderActivity$$ViewInjector binds OrderActivity's order list and empty-state layout to its
 * fields, looking each view up by id and casting it. reset clears both references so the activity
 * no longer holds them.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class OrderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solvito.newer.tiku.test_activity.OrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.null_layout, "field 'mNullLayout'");
    target.mNullLayout = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.solvito.newer.tiku.test_activity.OrderActivity target) {
    target.mRecyclerView = null;
    target.mNullLayout = null;
  }
}
