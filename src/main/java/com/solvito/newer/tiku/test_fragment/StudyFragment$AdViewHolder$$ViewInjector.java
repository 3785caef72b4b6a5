/*
 * Binds the ad_image view of a StudyFragment.AdViewHolder to its mAdImage field and makes every
 * click on that view call the holder's AdOnClick. Reset only clears the field, so the click
 * listener stays on the view.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class StudyFragment$AdViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StudyFragment.AdViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description names the field and method
    // in that error.
    view = finder.findRequiredView(source, R.id.ad_image, "field 'mAdImage' and method 'AdOnClick'");
    target.mAdImage = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.AdOnClick();
        }
      });
  }

  public static void reset(StudyFragment.AdViewHolder target) {
    target.mAdImage = null;
  }
}
