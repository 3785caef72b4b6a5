/*
 * OrderDetailActivity$$ViewInjector binds every view OrderDetailActivity needs — scroll container,
 * header texts, item list, price-breakdown rows and empty layout — to its fields. Each view is
 * found by id and cast to the field's type. findRequiredView fails when an id is absent from the
 * inflated layout, and its description string names the field in that error. reset sets every
 * bound field back to null, releasing the activity's references to its views once they are no
 * longer used.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class OrderDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solvito.newer.tiku.test_activity.OrderDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.OrderNo, "field 'OrderNo'");
    target.OrderNo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.OrderDate, "field 'OrderDate'");
    target.OrderDate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.TotalPrice, "field 'TotalPrice'");
    target.TotalPrice = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.items, "field 'items'");
    target.items = (com.solvito.newer.tiku.view.MyListView) view;
    view = finder.findRequiredView(source, R.id.ItemCount, "field 'ItemCount'");
    target.ItemCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.dacu_layout, "field 'dacu_layout'");
    target.dacu_layout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.dacu, "field 'dacu'");
    target.dacu = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.coupon_layout, "field 'coupon_layout'");
    target.coupon_layout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.coupon, "field 'coupon'");
    target.coupon = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.zhifu_money, "field 'zhifu_money'");
    target.zhifu_money = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.null_layout, "field 'mNullLayout'");
    target.mNullLayout = (android.widget.RelativeLayout) view;
  }

  /**
   * Clears each field that inject assigned, in the same order.
   */
  public static void reset(com.solvito.newer.tiku.test_activity.OrderDetailActivity target) {
    target.mScrollView = null;
    target.OrderNo = null;
    target.OrderDate = null;
    target.TotalPrice = null;
    target.items = null;
    target.ItemCount = null;
    target.price = null;
    target.dacu_layout = null;
    target.dacu = null;
    target.coupon_layout = null;
    target.coupon = null;
    target.zhifu_money = null;
    target.mNullLayout = null;
  }
}
