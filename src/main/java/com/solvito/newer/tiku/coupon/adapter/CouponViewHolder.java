package com.solvito.newer.tiku.coupon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

/**
 * Groups the two holders that CouponCardAdapter creates: a heading holder that shows a row's
 * title, and a card holder that fills a coupon card from a Coupon. The card holder looks its views
 * up once in the constructor; on each bind it first restyles the colours and the use button from
 * the receive state, then writes the texts. For received coupons the use button opens
 * CouponUtils.useCouponPage, casting the stored Context to Activity, so holders must be built with
 * an Activity context or the tap throws ClassCastException.
 */
public interface CouponViewHolder {
    class CouponTitleViewHolder extends RecyclerAdapter.CustomViewHolder<Coupon> {
        TextView mTextTitle;
        private Context mContext;

        public CouponTitleViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            mTextTitle = itemView.findViewById(R.id.cell_coupon_text_title);
        }


        @Override
        protected void onBind(Coupon data) {
            mTextTitle.setText(data.getTitle());
        }
    }

    class CouponBodyViewHolder extends RecyclerAdapter.CustomViewHolder<Coupon> {
        ImageView im_select;    //选中
        TextView tv_coupon_explain;     //优惠券使用说明
        TextView tv_use_coupon; //立即使用
        TextView tv_dateout_dip;    //到期提示
        TextView tv_coupon_price_tip;   //钱的符号
        TextView tv_coupon_date;        //到期时间描述
        TextView tv_coupon_name;        //优惠券名称
        TextView tv_couponFullQuota;        //优惠券45可用
        TextView tv_coupon_price;   //优惠券的额度
        private Context mContext;

        /**
         * Every id below must exist in the inflated layout; findViewById returns null otherwise,
         * and onBind then fails on that view.
         */
        public CouponBodyViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            im_select = itemView.findViewById(R.id.im_select);
            tv_coupon_explain = itemView.findViewById(R.id.tv_coupon_explain);
            tv_use_coupon = itemView.findViewById(R.id.tv_use_coupon);
            tv_dateout_dip = itemView.findViewById(R.id.tv_dateout_dip);
            tv_coupon_price_tip = itemView.findViewById(R.id.tv_coupon_price_tip);
            tv_coupon_date = itemView.findViewById(R.id.tv_coupon_date);
            tv_coupon_name = itemView.findViewById(R.id.tv_coupon_name);
            tv_couponFullQuota = itemView.findViewById(R.id.tv_couponFullQuota);
            tv_coupon_price = itemView.findViewById(R.id.tv_coupon_price);
        }


        @Override
        protected void onBind(final Coupon coupon) {
            // Styling runs on every bind because holders are reused: a card last bound to an
            // unclaimed coupon keeps its grey colours and hidden button until switchStyle resets
            // them.
            switchStyle(coupon.getRecieveState());
            // The expiry tip shows only when exactly one day is left; 0 or 2 days both hide it,
            // and both branches set visibility so a reused card never keeps the previous state.
            if (coupon.getRemainingDays() != 1) {
                tv_dateout_dip.setVisibility(View.GONE);
            } else {
                tv_dateout_dip.setVisibility(View.VISIBLE);
            }
            tv_coupon_explain.setText(coupon.getApplyScopeDesc());
            // A null end time still prints, as "null 到期", through string concatenation.
            tv_coupon_date.setText(coupon.getEndTime() + " 到期");
            tv_coupon_name.setText(coupon.getCouponName());
            // MinCost 0 means no spending threshold, so the card reads as a cash coupon; MinCost
            // 45 gives "满45可用".
            if(coupon.getMinCost() == 0){
                tv_couponFullQuota.setText("现金劵");
            }else {
                tv_couponFullQuota.setText("满" + coupon.getMinCost() + "可用");
            }
            if (coupon.getCouponMoney() - coupon.getCouponMoney() < 0.1) {
                tv_coupon_price.setText("" + coupon.getCouponMoney());
            } else {
                tv_coupon_price.setText(coupon.getCouponMoney() + "");
            }
            //立即使用
            if (coupon.getRecieveState() == Coupon.COUPON_TYPE_RECEIVED) {
                // Only received coupons (state 1) get a click handler; for state 0, switchStyle
                // has already hidden the button.
                tv_use_coupon.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CouponUtils.useCouponPage((Activity) mContext, coupon);
                            }
                        });
            }
        }


        /**
         * Tests the literal 0, so only state 0 greys every text to #CCCCCC and hides the use
         * button; any other value, 1 included, gets the active colours and a visible button.
         */
        private void switchStyle(int couponType) {
            if (couponType == 0) {
                tv_coupon_explain.setTextColor(Color.parseColor("#CCCCCC"));
                tv_use_coupon.setTextColor(Color.parseColor("#CCCCCC"));
                tv_dateout_dip.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_date.setTextColor(Color.parseColor("#CCCCCC"));
                tv_couponFullQuota.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_name.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_price.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_price_tip.setTextColor(Color.parseColor("#CCCCCC"));
                tv_use_coupon.setVisibility(View.GONE);
            } else {
                tv_coupon_explain.setTextColor(Color.parseColor("#999999"));
                tv_use_coupon.setTextColor(Color.parseColor("#FF7E00"));
                tv_dateout_dip.setTextColor(Color.parseColor("#FF7E00"));
                tv_coupon_date.setTextColor(Color.parseColor("#999999"));
                tv_couponFullQuota.setTextColor(Color.parseColor("#666666"));
                tv_coupon_name.setTextColor(Color.parseColor("#666666"));
                tv_coupon_price.setTextColor(Color.parseColor("#FF6000"));
                tv_coupon_price_tip.setTextColor(Color.parseColor("#FF6000"));
                tv_use_coupon.setVisibility(View.VISIBLE);
            }
        }
    }
}
