/*
 * Binds StudyFragment's rl_new_ad_section view to its mNewADSection field; inject looks the view
 * up in source through the finder and requires it to exist, and reset clears the field.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class StudyFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StudyFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_new_ad_section, "field 'mNewADSection'");
    target.mNewADSection = view;
  }

  public static void reset(StudyFragment target) {
    target.mNewADSection = null;
  }
}
