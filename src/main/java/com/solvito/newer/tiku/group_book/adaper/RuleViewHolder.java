/*
 * Holds the single text view of a rule row, found once in the constructor, and on each bind sets
 * it to the rule string exactly as given.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

public class RuleViewHolder extends RecyclerAdapter.CustomViewHolder<String> {
    TextView mTextRule;

    public RuleViewHolder(View itemView) {
        super(itemView);

        mTextRule = (TextView) itemView.findViewById(R.id.cell_text_rule);
    }

    @Override
    protected void onBind(String group) {
        mTextRule.setText(group);
    }
}
