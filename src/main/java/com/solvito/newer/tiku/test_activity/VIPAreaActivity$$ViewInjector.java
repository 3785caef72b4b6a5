/*
 * Binds VIPAreaActivity's views and clicks to its layout. inject looks up each id in source
 * through the Finder, casts the view and stores it in the matching field, and attaches click
 * listeners that call goMemberPage and onBack on the target. reset clears the stored view fields
 * afterwards.
 */
package com.solvito.newer.tiku.test_activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class VIPAreaActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VIPAreaActivity target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, and uses the quoted text to name the field or
    // method in the error.
    view = finder.findRequiredView(source, R.id.recycler_recent, "field 'mRecyclerRecent'");
    target.mRecyclerRecent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.recycler_jingpin, "field 'mRecyclerJP'");
    target.mRecyclerJP = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_recently, "field 'mLayoutRecent'");
    target.mLayoutRecent = view;
    view = finder.findRequiredView(source, R.id.layout_jingpin, "field 'mLayoutJinPin'");
    target.mLayoutJinPin = view;
    // This one view both fills mImageVip and gets the goMemberPage listener.
    view = finder.findRequiredView(source, R.id.image_top_vip, "field 'mImageVip' and method 'goMemberPage'");
    target.mImageVip = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.goMemberPage();
        }
      });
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

  /**
   * Only field references are cleared; listeners already set on the views stay attached.
   */
  public static void reset(VIPAreaActivity target) {
    target.mRecyclerRecent = null;
    target.mRecyclerJP = null;
    target.mLayoutRecent = null;
    target.mLayoutJinPin = null;
    target.mImageVip = null;
  }
}
