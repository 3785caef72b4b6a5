/*
 * Item offsets for a RecyclerView grid, worked out from each item's adapter position and the
 * grid's span count. The layout manager is read on every call, so the same decoration works on a
 * grid and, with a span count of 1, on a plain list. Left and right insets are spread across the
 * columns so that each column gives up the same total width. Only the top inset separates rows;
 * bottom is always 0.
 */
package com.solvito.tiku.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a grid: columns get horizontalSpace between them and at both sides (every column
 * equally wide), rows get verticalSpace between them.
 */
public class VipAreaSpaceItemZiliao extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public VipAreaSpaceItemZiliao(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // An item without an adapter position (for example, one being removed) is skipped, so
            // outRect keeps whatever the caller passed in.
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // The column is the position modulo spanCount, which holds only while every item takes
        // exactly one span.
        int column = position % spanCount;
        // Each item gives up the same width, so the columns stay equal.
        outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
        outRect.right = (column + 1) * horizontalSpace / spanCount;
        // Items in the first row (positions below spanCount) get no top space, so space appears
        // only between rows. With spanCount 3, positions 0 to 2 get 0 and position 3 gets
        // verticalSpace.
        outRect.top = position < spanCount ? 0 : verticalSpace;
        outRect.bottom = 0;
    }
}
