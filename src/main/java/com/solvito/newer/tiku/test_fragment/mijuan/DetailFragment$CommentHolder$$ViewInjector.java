/*
 * Wires a CommentHolder to its item view. inject looks up three required views and stores them in
 * the holder's fields, then attaches click listeners that forward taps on button_all_comment and
 * comment_title to checkAllComment and goAllComment. Each lookup is required, so a layout lacking
 * any of the five ids fails inside inject. reset nulls only the three fields, and the listeners
 * stay attached to their views.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class DetailFragment$CommentHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DetailFragment.CommentHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_comment, "field 'mCommentRecycler'");
    target.mCommentRecycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.text_comment_count, "field 'mCommentCount'");
    target.mCommentCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_good_ratio, "field 'mGoodCommentRatio'");
    target.mGoodCommentRatio = (TextView) view;
    // The quoted string only labels this lookup in the error raised for a missing view; the view
    // itself is not stored, it only receives a listener.
    view = finder.findRequiredView(source, R.id.button_all_comment, "method 'checkAllComment'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.checkAllComment();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.comment_title, "method 'goAllComment'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.goAllComment();
        }
      }
    );
  }

  public static void reset(DetailFragment.CommentHolder target) {
    target.mCommentRecycler = null;
    target.mCommentCount = null;
    target.mGoodCommentRatio = null;
  }
}
