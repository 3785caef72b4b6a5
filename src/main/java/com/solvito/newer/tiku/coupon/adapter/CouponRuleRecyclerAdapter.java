/*
 * Lists rule strings in one cell layout, indenting every wrapped line after the first by 20dp so
 * each rule reads as a hanging paragraph. The holder builds the span anew on each bind, and dp2px
 * turns the 20dp into pixels from the adapter context's screen density.
 */
package com.solvito.newer.tiku.coupon.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

/**
 * 优惠券规则的adapter
 */
public class CouponRuleRecyclerAdapter extends RecyclerAdapter<String> {
    public CouponRuleRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewType(int position, String rule) {
        return R.layout.cell_coupon_rule;
    }

    @Override
    protected CustomViewHolder<String> onCreateViewHolder(View root, int viewType) {
        return new CouponRuleViewHolder(root);
    }

    /**
     * 适配对应布局中的控件
     */

    class CouponRuleViewHolder extends CustomViewHolder<String> {
        TextView mTextRule;

        public CouponRuleViewHolder(View itemView) {
            super(itemView);
            mTextRule = itemView.findViewById(R.id.cell_text_rule);
        }

        @Override
        protected void onBind(String rule) {
            SpannableString spanString = new SpannableString(rule);
            // The first line gets no margin and each following line gets 20dp, converted to pixels
            // for this screen.
            LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(0, dp2px(20));
            spanString.setSpan(standard, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTextRule.setText(spanString);
        }
    }

    public int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 20dp at density 1.5 gives 30, and 1dp
        // at density 1.5 gives 1.5 + 0.5 = 2.0, so 2.
        return (int) (dpValue * scale + 0.5f);
    }
}
