/*
 * Binds the required view image_vip_card in MineFragment so a click calls target.onVipCardClick();
 * reset does nothing.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class MineFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MineFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, naming the bound method in its message.
    view = finder.findRequiredView(source, R.id.image_vip_card, "method 'onVipCardClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onVipCardClick();
        }
      });
  }

  public static void reset(MineFragment target) {
  }
}
