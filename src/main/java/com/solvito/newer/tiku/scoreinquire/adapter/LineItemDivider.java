/*
 * Reserves and paints a thin divider for each row of a RecyclerView. getItemOffsets makes room
 * beside a row and onDraw fills that room, and both ask hasLine so that the space and the painting
 * agree on which rows get a line. The orientation passed in is compared only with
 * LinearLayoutManager.VERTICAL, and any other value is treated as horizontal.
 */
package com.solvito.newer.tiku.scoreinquire.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line between the rows of a list (below each row for a vertical list, right of each
 * item for a horizontal one). The line starts after a left inset (setLinePaddingLeft, 15 dp at
 * first); setHasBottomLine(false) leaves the last row without one.
 */
public class LineItemDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Paint mPaint = new Paint();
    private final int mLineSize = 1;
    private int mLinePaddingLeft;
    private boolean mHasBottomLine = true;

    public LineItemDivider(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        // The inset is converted from dp to pixels with the screen density, so at density 2.0 it
        // is 30 px; setLinePaddingLeft stores its argument as pixels.
        mLinePaddingLeft = (int) (15 * context.getResources().getDisplayMetrics().density);
    }

    public void setLinePaddingLeft(int linePaddingLeft) {
        mLinePaddingLeft = linePaddingLeft;
    }

    public void setHasBottomLine(boolean hasBottomLine) {
        mHasBottomLine = hasBottomLine;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A row gets a line when it has an adapter position and either the last row keeps its line
        // or the row is not the last. With 5 items and mHasBottomLine false, positions 0 to 3 get
        // one and position 4 does not.
        return position != RecyclerView.NO_POSITION && (mHasBottomLine || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mLineSize);
        } else {
            outRect.set(0, 0, mLineSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line fills the one-pixel gap reserved below the child, running from the left
                // inset to the parent's right padding.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + mLinePaddingLeft, top,
                        parent.getWidth() - parent.getPaddingRight(), top + mLineSize, mPaint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop(), left + mLineSize,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
