/*
 * Passes each constructor straight to RecyclerView and changes no behaviour, so it acts as a plain
 * RecyclerView wherever a layout names it.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The news flash list (a RecyclerView inside the pull-to-refresh layout).
 */
public class NewsRecyclerView extends RecyclerView {

    public NewsRecyclerView(Context context) {
        super(context);
    }

    public NewsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
