/*
 * Binds a BannerHolder's carousel: inject finds the required view R.id.banner under source and
 * casts it to Banner into mBanner, failing if it is missing, and reset sets the field back to
 * null.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;
import com.youth.banner.Banner;

public class DetailFragment$BannerHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DetailFragment.BannerHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (Banner) view;
  }

  public static void reset(DetailFragment.BannerHolder target) {
    target.mBanner = null;
  }
}
