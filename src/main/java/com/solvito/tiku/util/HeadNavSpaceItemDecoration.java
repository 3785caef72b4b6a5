/*
 * RecyclerView calls getItemOffsets for each child; the spacing follows the item's adapter
 * position and the list's orientation.
 */
package com.solvito.tiku.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a linear list: space between neighbouring items and edgeSpace before the first and
 * after the last (left and right for a horizontal list, top and bottom for a vertical one).
 */
public class HeadNavSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edgeSpace;

    public HeadNavSpaceItemDecoration(int space, int edgeSpace) {
        this.space = space;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Without an adapter the count is 0, so no position matches the last item.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Views with no adapter position (for example, ones being removed) get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only the leading side carries the gap between items, so each gap is counted once. With
        // space 8 and edgeSpace 16, items 0, 1 and 2 get 16, 8 and 8 before them, and item 2 gets
        // 16 after.
        int before = position == 0 ? edgeSpace : space;
        // A single item (count 1) gets edgeSpace on both sides.
        int after = position == count - 1 ? edgeSpace : 0;
        // Layout managers other than LinearLayoutManager are treated as horizontal.
        boolean vertical = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
