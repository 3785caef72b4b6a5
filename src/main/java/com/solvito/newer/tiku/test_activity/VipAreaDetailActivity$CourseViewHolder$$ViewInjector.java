/*
 * Binds one course card of VipAreaDetailActivity. Four text and image fields are found by id in
 * source and cast, the PDF text gets a listener for checkPdf, and the card layout gets one for
 * playVideo. reset nulls the five fields only.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class VipAreaDetailActivity$CourseViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VipAreaDetailActivity.CourseViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_name, "field 'mCourseTitle'");
    target.mCourseTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_saw_count, "field 'mSawCount'");
    target.mSawCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_master_name, "field 'mMasterName'");
    target.mMasterName = (TextView) view;
    view = finder.findRequiredView(source, R.id.master_portrait, "field 'mMasterPortrait'");
    target.mMasterPortrait = (ImageView) view;
    // mTextCheckPDF is both stored and clickable, so the visibility onBind gives it also decides
    // whether checkPdf can be reached from it.
    view = finder.findRequiredView(source, R.id.text_check_pdf, "field 'mTextCheckPDF' and method 'checkPdf'");
    target.mTextCheckPDF = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.checkPdf();
        }
      });
    // Taps anywhere on card_layout go to playVideo; the card itself is not kept in a field.
    view = finder.findRequiredView(source, R.id.card_layout, "method 'playVideo'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.playVideo();
        }
      });
  }

  public static void reset(VipAreaDetailActivity.CourseViewHolder target) {
    target.mCourseTitle = null;
    target.mSawCount = null;
    target.mMasterName = null;
    target.mMasterPortrait = null;
    target.mTextCheckPDF = null;
  }
}
