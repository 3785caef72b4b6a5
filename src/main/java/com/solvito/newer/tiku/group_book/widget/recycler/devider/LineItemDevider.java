/*
 * Declares a RecyclerView item decoration with no overrides, so it inherits the base behaviour: no
 * drawing and no extra offsets.
 */
package com.solvito.newer.tiku.group_book.widget.recycler.devider;

import android.support.v7.widget.RecyclerView;

public class LineItemDevider extends RecyclerView.ItemDecoration {
}
