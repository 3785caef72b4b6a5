/*
 * Wires the close icon in BottomMJServiceDialog's root view to its closeServiceDialog method. The
 * dialog's call to ButterKnife.inject in onCreateView runs inject here.
 */
package com.solvito.newer.tiku.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class BottomMJServiceDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solvito.newer.tiku.dialog.BottomMJServiceDialog target, Object source) {
    View view;
    // findRequiredView throws if image_close is missing from the layout, and the quoted method
    // name goes into its message.
    view = finder.findRequiredView(source, R.id.image_close, "method 'closeServiceDialog'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.closeServiceDialog();
        }
      });
  }
  /**
   * Nothing needs clearing, because the click listener is held by the view and not by a field of
   * the target.
   */
  public static void reset(com.solvito.newer.tiku.dialog.BottomMJServiceDialog target) {
  }
}
