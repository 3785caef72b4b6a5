/*
 * Binds the arrow image and title text of a paper section header to a PaperTitleViewHolder, and
 * reset nulls both fields again.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TrainBookActivity$PaperAdapter$PaperTitleViewHolder$$ViewInjector {
  /**
   * No click listener is attached here, so target need not be final, unlike the holders that
   * register listeners.
   */
  public static void inject(ButterKnife.Finder finder, TrainBookActivity.PaperAdapter.PaperTitleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_arrow, "field 'mImageUnfold'");
    target.mImageUnfold = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_train_cell_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(TrainBookActivity.PaperAdapter.PaperTitleViewHolder target) {
    target.mImageUnfold = null;
    target.mTitle = null;
  }
}
