/*
 * Fills the icon, name and description views of a ServiceViewHolder from an item view, and reset
 * sets them back to null so the holder keeps no view references. All three lookups use
 * findRequiredView, so a missing id fails when inject runs, not later when a row is bound.
 */
package com.solvito.newer.tiku.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class BottomMJServiceDialog$ServiceViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solvito.newer.tiku.dialog.BottomMJServiceDialog.ServiceViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_service_icon, "field 'mIcon'");
    // The casts assume the item layout declares these ids as an ImageView and two TextViews; any
    // other widget type gives a ClassCastException here.
    target.mIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_service_name, "field 'mServiceName'");
    target.mServiceName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_service_desc, "field 'mServiceDesc'");
    target.mServiceDesc = (TextView) view;
  }
  public static void reset(com.solvito.newer.tiku.dialog.BottomMJServiceDialog.ServiceViewHolder target) {
    target.mIcon = null;
    target.mServiceName = null;
    target.mServiceDesc = null;
  }
}
