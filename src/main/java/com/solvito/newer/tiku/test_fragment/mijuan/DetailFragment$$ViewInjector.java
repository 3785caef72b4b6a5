/*
 * Binds DetailFragment's list view: inject looks up the required view recycler_mixun_detail under
 * source and stores it in mRecyclerView, failing if it is missing, and reset sets that field back
 * to null.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class DetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_mixun_detail, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
  }

  public static void reset(DetailFragment target) {
    target.mRecyclerView = null;
  }
}
