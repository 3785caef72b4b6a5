/*
 * Binds the section name, time and state icon of a live video row to a VideoLiveViewHolder, and
 * makes a tap on the row's container call jumpWatchOnlineVideo. It uses the same ids as the
 * download row for these three views but calls a different method on tap. reset nulls the three
 * fields.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TrainBookActivity$VideoAdapter$VideoLiveViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TrainBookActivity.VideoAdapter.VideoLiveViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Teacher_Section, "field 'mTextSectionName'");
    target.mTextSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_Section_Time, "field 'mSectionTime'");
    target.mSectionTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.im_state, "field 'mImageState'");
    target.mImageState = (ImageView) view;
    // No field keeps the container; it is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.container, "method 'jumpWatchOnlineVideo'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.jumpWatchOnlineVideo();
      }
    });
  }

  public static void reset(TrainBookActivity.VideoAdapter.VideoLiveViewHolder target) {
    target.mTextSectionName = null;
    target.mSectionTime = null;
    target.mImageState = null;
  }
}
