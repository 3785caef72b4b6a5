/*
 * Shows a list of rule strings, one per row, each in the same cell layout and bound by a
 * RuleViewHolder.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

public class RuleRecyclerAdapter extends RecyclerAdapter<String> {
    public RuleRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewType(int position, String rule) {
        // The rule text plays no part here; every position gets this single layout id as its view
        // type.
        return R.layout.cell_group_rule;
    }

    @Override
    protected CustomViewHolder<String> onCreateViewHolder(View rootView, int viewType) {
        return new RuleViewHolder(rootView);
    }
}
