/*
 * Binds the views of TrainBookActivity's layout to its fields and wires two click handlers. inject
 * looks up each required id in source through the ButterKnife finder, casts the view and stores it
 * on the target. reset clears the same nine fields. inject must run after the layout is in place,
 * because a missing id makes findRequiredView fail with an error that names the field from its
 * description string.
 */
package com.solvito.newer.tiku.test_activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TrainBookActivity$$ViewInjector {
  /**
   * target is final because the two anonymous click listeners capture it and call back into the
   * activity.
   */
  public static void inject(ButterKnife.Finder finder, final TrainBookActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_paper, "field 'mPaperRecycler'");
    target.mPaperRecycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.recycler_video, "field 'mVideoRecycler'");
    target.mVideoRecycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_pay, "field 'mBottomPayLayout'");
    // mBottomPayLayout is kept as a plain View, so no cast is needed here.
    target.mBottomPayLayout = view;
    view = finder.findRequiredView(source, R.id.text_expire_time, "field 'mTopExpireDate'");
    target.mTopExpireDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_top, "field 'mTopImage' and method 'jumpToKeDetailPage'");
    target.mTopImage = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.jumpToKeDetailPage();
      }
    });
    view = finder.findRequiredView(source, R.id.text_train_discount, "field 'mDiscountText'");
    target.mDiscountText = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_pay, "field 'mPayButton' and method 'pay'");
    target.mPayButton = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.pay();
      }
    });
    view = finder.findRequiredView(source, R.id.text_last_day, "field 'mLastDay'");
    target.mLastDay = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_price, "field 'mTextPrice'");
    target.mTextPrice = (TextView) view;
  }

  /**
   * Only the fields are cleared; the click listeners set by inject stay on their views.
   */
  public static void reset(TrainBookActivity target) {
    target.mPaperRecycler = null;
    target.mVideoRecycler = null;
    target.mBottomPayLayout = null;
    target.mTopExpireDate = null;
    target.mTopImage = null;
    target.mDiscountText = null;
    target.mPayButton = null;
    target.mLastDay = null;
    target.mTextPrice = null;
  }
}
