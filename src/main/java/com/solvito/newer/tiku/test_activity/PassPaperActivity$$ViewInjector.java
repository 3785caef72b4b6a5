/*
 * Binds the views of a PassPaperActivity layout to the activity's fields and wires three clicks:
 * button_buy to buyNow, navigation_back to onBackS, and navigation_back_normal to onBackNormal,
 * which gets a listener but no field. reset nulls the six bound fields so the activity no longer
 * holds those views.
 */
package com.solvito.newer.tiku.test_activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class PassPaperActivity$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, which in ButterKnife throws when the id is absent, so each
   * id here must exist in the layout reached through source; the quoted text only names the field
   * or method for that error.
   */
  public static void inject(ButterKnife.Finder finder, final PassPaperActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = view;
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTab'");
    target.mTab = (SmartTabLayout) view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.button_buy, "field 'mButtonBuy' and method 'buyNow'");
    target.mButtonBuy = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.buyNow();
        }
      });
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'mNavigationBack' and method 'onBackS'");
    target.mNavigationBack = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBackS();
        }
      });
    target.mVipToastView = (VipToastMewView) finder.findRequiredView(source, R.id.vip_toast_new_view, "field 'mVipToastView'");
    view = finder.findRequiredView(source, R.id.navigation_back_normal, "method 'onBackNormal'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBackNormal();
        }
      });
  }

  /**
   * navigation_back_normal was never stored in a field, so there is nothing to clear for it, and
   * the click listeners set in inject are left in place.
   */
  public static void reset(PassPaperActivity target) {
    target.mToolbar = null;
    target.mTab = null;
    target.mViewPager = null;
    target.mButtonBuy = null;
    target.mNavigationBack = null;
    target.mVipToastView = null;
  }
}
