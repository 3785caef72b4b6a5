/*
 * Wires one comment row's views into CommentFragment.CommentViewHolder. inject looks up five
 * required views by id in source through ButterKnife's Finder, casts each to its widget type and
 * stores it in the matching field, and reset sets the same five fields to null.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class CommentFragment$CommentViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.solvito.newer.tiku.test_fragment.mijuan.CommentFragment.CommentViewHolder target, Object source) {
        View view;
        // The quoted field name is the description ButterKnife reports if a required view is
        // absent; each cast assumes the layout uses the matching widget type.
        view = finder.findRequiredView(source, R.id.image_portrait, "field 'mPortrait'");
        target.mPortrait = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text_user_name, "field 'mUserName'");
        target.mUserName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_date, "field 'mTextDate'");
        target.mTextDate = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_comment_content, "field 'mTextContent'");
        target.mTextContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.rating_score, "field 'mScore'");
        target.mScore = (RatingBar) view;
    }

    public static void reset(com.solvito.newer.tiku.test_fragment.mijuan.CommentFragment.CommentViewHolder target) {
        target.mPortrait = null;
        target.mUserName = null;
        target.mTextDate = null;
        target.mTextContent = null;
        target.mScore = null;
    }
}
