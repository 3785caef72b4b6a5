/*
 * Feeds Coupon rows to a recycler list as either coupon cards or section headings. The layout
 * resource id doubles as the view type: getItemViewType picks a layout from the row's cardType,
 * and onCreateViewHolder maps that id back to the matching holder, passing the adapter's context
 * along.
 */
package com.solvito.newer.tiku.coupon.adapter;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

/**
 * 优惠活动的Adapter
 */
public class CouponCardAdapter extends RecyclerAdapter<Coupon> {
    public CouponCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewType(int position, Coupon coupon) {
        // Only cardType 3 gets the card layout; 2, 0 or any other value gets the heading layout,
        // so an unrecognised row still renders as a heading.
        return coupon.getCardType() == Coupon.COUPON_BODY_TYPE ? R.layout.cell_coupon_body : R.layout.cell_coupon_title;
    }

    @Override
    protected CustomViewHolder<Coupon> onCreateViewHolder(View root, int viewType) {
        CustomViewHolder<Coupon> holder;
        switch (viewType) {
            case R.layout.cell_coupon_body:
                holder = new CouponViewHolder.CouponBodyViewHolder(root, mContext);
                break;

            case R.layout.cell_coupon_title:
                holder = new CouponViewHolder.CouponTitleViewHolder(root, mContext);
                break;
            default:
                holder = new CouponViewHolder.CouponTitleViewHolder(root, mContext);
                break;
        }
        return holder;
    }
}
