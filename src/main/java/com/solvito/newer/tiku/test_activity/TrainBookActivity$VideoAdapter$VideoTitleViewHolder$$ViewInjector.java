/*
 * Binds the arrow image and title text of a video section header to a VideoTitleViewHolder, using
 * the same ids as the paper header. reset nulls both fields.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TrainBookActivity$VideoAdapter$VideoTitleViewHolder$$ViewInjector {
  /**
   * With no listeners to capture it, target needs no final modifier.
   */
  public static void inject(ButterKnife.Finder finder, TrainBookActivity.VideoAdapter.VideoTitleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_arrow, "field 'mImageUnfold'");
    target.mImageUnfold = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_train_cell_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(TrainBookActivity.VideoAdapter.VideoTitleViewHolder target) {
    target.mImageUnfold = null;
    target.mTitle = null;
  }
}
