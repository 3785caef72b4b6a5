/*
 * Draws a vertical picker whose current item sits centred between two lines, with its neighbours
 * drawn above and below in a lighter colour. A touch drag adds up in mScrollingOffset.
 * scrollByOffset turns each full row of drag into a step of setCurrentItem, and on release the
 * rest is rounded to the nearest item. setCurrentItem is the only place the index changes and
 * listeners are told, and it wraps the index on a cyclic wheel. With no adapter the wheel counts
 * zero items, draws no item and ignores touches.
 */
package com.solvito.tiku.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of items, the current one in the middle between two lines. Dragging it
 * up or down turns it; on release it settles on the nearest item and tells its listeners. A
 * cyclic wheel runs on from the last item to the first.
 */
public class WheelView extends View {

    /** Text size of the items, in pixels. */
    public int TEXT_SIZE = 40;

    private static final int VALUE_COLOR = Color.parseColor("#333333");
    private static final int ITEMS_COLOR = Color.parseColor("#AAAAAA");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private WheelAdapter mAdapter;
    /**
     * Index into the adapter, kept between 0 and the count minus one by setAdapter and
     * setCurrentItem.
     */
    private int mCurrentItem;
    /**
     * The number of rows the measured height asks for; the draw loop also paints one extra row
     * past each edge.
     */
    private int mVisibleItems = 5;
    private String mLabel;
    private boolean isCyclic;
    /**
     * Pixels dragged beyond the current item, positive downwards. scrollByOffset keeps it under
     * one row, and onDraw shifts every row by it.
     */
    private float mScrollingOffset;
    private float mLastTouchY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Clamps an index left over from a longer list; an empty adapter clamps to 0.
        if (mCurrentItem >= getItemsCount()) {
            mCurrentItem = Math.max(getItemsCount() - 1, 0);
        }
        // Drops any half-finished drag so the new items are drawn aligned.
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps negative indices too: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        // Listeners hear only real changes, in the order they were added.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Each row is twice the text size, 80 pixels at the default 40.
        return TEXT_SIZE * 2;
    }

    /** The item shown at offset rows from the current one, or null. */
    private String getItemAt(int offset) {
        int count = getItemsCount();
        int index = mCurrentItem + offset;
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            // The same wrap as in setCurrentItem, so the rows above the first item show the last
            // items.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        return mAdapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for one row for each visible item (5 rows of 80 pixels, 400 pixels, by default) and
        // a width of three text sizes; resolveSize lets the parent's limits win.
        int height = resolveSize(getItemHeight() * mVisibleItems, heightMeasureSpec);
        int width = resolveSize(TEXT_SIZE * 3, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Paints one row more than half the visible count on each side, so a row sliding in during
        // a drag is already drawn: 5 visible items give offsets -3 to 3.
        int half = mVisibleItems / 2 + 1;
        for (int offset = -half; offset <= half; offset++) {
            String item = getItemAt(offset);
            if (item == null) {
                continue;
            }
            if (offset == 0 && mLabel != null && mLabel.length() > 0) {
                item = item + mLabel;
            }
            mPaint.setColor(offset == 0 ? VALUE_COLOR : ITEMS_COLOR);
            // The row offset times the row height, plus the drag, places each row. The added third
            // of a text size lowers the baseline so the text looks centred on its row.
            float y = centerY + offset * itemHeight + mScrollingOffset + TEXT_SIZE / 3f;
            canvas.drawText(item, centerX, y, mPaint);
        }
        mPaint.setColor(ITEMS_COLOR);
        // The two lines sit half a row above and below the centre, framing the current item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel declines touches so they reach the parent.
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollingOffset += event.getY() - mLastTouchY;
                mLastTouchY = event.getY();
                scrollByOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the nearest item.
                int itemHeight = getItemHeight();
                // More than half a row left over moves one item further. With 80-pixel rows, a
                // 50-pixel drag down picks the previous item and a 30-pixel one snaps back.
                if (Math.abs(mScrollingOffset) > itemHeight / 2f) {
                    setCurrentItem(mCurrentItem - (int) Math.signum(mScrollingOffset));
                }
                mScrollingOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Turns whole items out of the dragged distance; a non-cyclic wheel stops at its ends. */
    private void scrollByOffset() {
        int itemHeight = getItemHeight();
        // Each full row of drag becomes one item step (dragging down goes to the previous item),
        // and the offset gives back a row so the drawing does not jump. For example, +170 with
        // 80-pixel rows steps back twice and leaves +10.
        while (Math.abs(mScrollingOffset) >= itemHeight) {
            int step = mScrollingOffset > 0 ? -1 : 1;
            int next = mCurrentItem + step;
            // At an end of a non-cyclic wheel the drag is dropped, so it cannot pull past the
            // first or last item.
            if (!isCyclic && (next < 0 || next >= getItemsCount())) {
                mScrollingOffset = 0;
                return;
            }
            setCurrentItem(next);
            mScrollingOffset += step * itemHeight;
        }
    }
}
