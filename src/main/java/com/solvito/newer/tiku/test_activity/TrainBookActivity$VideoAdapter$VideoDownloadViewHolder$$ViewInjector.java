/*
 * Binds the views of a downloadable video row to a VideoDownloadViewHolder and routes two kinds of
 * taps to it: the tv_jiangyi text calls jumpCheckPDF and the container calls jumpWatchVideo.
 * inject casts each found view to its field's widget type, so a layout with a different widget
 * type at one of these ids fails with a ClassCastException. reset nulls the seven fields.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TrainBookActivity$VideoAdapter$VideoDownloadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TrainBookActivity.VideoAdapter.VideoDownloadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Teacher_Section, "field 'mTextSectionName'");
    target.mTextSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_jiangyi, "field 'mCheckPDF' and method 'jumpCheckPDF'");
    target.mCheckPDF = (TextView) view;
    // This listener is set on the same view that was just stored in mCheckPDF, before view is
    // reassigned to the next lookup.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.jumpCheckPDF();
      }
    });
    view = finder.findRequiredView(source, R.id.StarValue, "field 'mStarValue'");
    target.mStarValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_people_number, "field 'mPeopleNumber'");
    target.mPeopleNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_Section_Time, "field 'mSectionTime'");
    target.mSectionTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.rating_course_teacher, "field 'mRatingBar'");
    target.mRatingBar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.im_state, "field 'mImageState'");
    target.mImageState = (ImageView) view;
    // The container view is used only for its listener and is not kept in a field.
    view = finder.findRequiredView(source, R.id.container, "method 'jumpWatchVideo'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.jumpWatchVideo();
      }
    });
  }

  public static void reset(TrainBookActivity.VideoAdapter.VideoDownloadViewHolder target) {
    target.mTextSectionName = null;
    target.mCheckPDF = null;
    target.mStarValue = null;
    target.mPeopleNumber = null;
    target.mSectionTime = null;
    target.mRatingBar = null;
    target.mImageState = null;
  }
}
