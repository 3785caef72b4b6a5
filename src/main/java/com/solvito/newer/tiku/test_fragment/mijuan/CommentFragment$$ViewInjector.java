/*
 * Binds CommentFragment's comment list: inject looks up the required recycler_comment view in
 * source and stores it as the RecyclerView field, and reset sets that field back to null.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class CommentFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.solvito.newer.tiku.test_fragment.mijuan.CommentFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_comment, "field 'mCommentRecycler'");
        target.mCommentRecycler = (RecyclerView) view;
    }

    public static void reset(com.solvito.newer.tiku.test_fragment.mijuan.CommentFragment target) {
        target.mCommentRecycler = null;
    }
}
