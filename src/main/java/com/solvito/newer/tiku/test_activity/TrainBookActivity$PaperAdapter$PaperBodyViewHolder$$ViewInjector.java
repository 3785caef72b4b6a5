/*
 * Binds one paper row's views to a PaperBodyViewHolder. Four fields are looked up and cast, and
 * the row's container view gets a click listener that calls jumpToPaper. reset nulls those four
 * fields again.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TrainBookActivity$PaperAdapter$PaperBodyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TrainBookActivity.PaperAdapter.PaperBodyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_paper_edit, "field 'mEditView'");
    target.mEditView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_paper_title, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_paper_difficult, "field 'mDifficultText'");
    target.mDifficultText = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_paper_user_count, "field 'mUserCountText'");
    target.mUserCountText = (TextView) view;
    // The container is not stored in any field. It is looked up only to attach the click listener,
    // so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.container, "method 'jumpToPaper'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.jumpToPaper();
      }
    });
  }

  public static void reset(TrainBookActivity.PaperAdapter.PaperBodyViewHolder target) {
    target.mEditView = null;
    target.mName = null;
    target.mDifficultText = null;
    target.mUserCountText = null;
  }
}
