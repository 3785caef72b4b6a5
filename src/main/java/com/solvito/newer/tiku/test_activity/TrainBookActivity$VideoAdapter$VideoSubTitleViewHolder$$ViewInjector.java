/*
 * Binds a video subtitle row to a VideoSubTitleViewHolder. The download container is stored as a
 * plain View and also gets a click listener that calls downloadVideo, and the video count text is
 * stored in mVideoNum. reset nulls both fields.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TrainBookActivity$VideoAdapter$VideoSubTitleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TrainBookActivity.VideoAdapter.VideoSubTitleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container_download, "field 'mDownloadView' and method 'downloadVideo'");
    target.mDownloadView = view;
    // view still refers to container_download here, so the listener lands on mDownloadView.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.downloadVideo();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_train_video_num_title, "field 'mVideoNum'");
    target.mVideoNum = (TextView) view;
  }

  public static void reset(TrainBookActivity.VideoAdapter.VideoSubTitleViewHolder target) {
    target.mDownloadView = null;
    target.mVideoNum = null;
  }
}
