/*
 * Decides in onInterceptTouchEvent whether a vertical move is taken by the page or left to the
 * list set by setListView. mLastY carries the touch y from one event to the next, so each move is
 * compared with the one before it.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The home page's scroll view, holding a list in its lower part (setListView): once the page is
 * scrolled to its end, moves go to the list, and back to the page when the list is at its top and
 * is pulled down.
 */
public class MyScrollView extends com.solvito.newer.tiku.view.MyScrollView {

    private ListView mListView;
    /**
     * Holds the y of the last DOWN, or of the last MOVE seen while at the page's end; every DOWN
     * resets it.
     */
    private float mLastY;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * With no child there is nothing to scroll, so the page counts as being at its end.
     */
    private boolean isAtBottom() {
        return getChildCount() == 0
                || getScrollY() + getHeight() >= getChildAt(0).getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mListView != null && isAtBottom()) {
            // A larger y means the finger moves down the screen; an unchanged y counts as not
            // pulling down.
            boolean pullingDown = ev.getY() > mLastY;
            mLastY = ev.getY();
            // At the page's end the list scrolls, unless it is at its top and pulled down.
            if (!pullingDown || mListView.canScrollVertically(-1)) {
                // Returning false leaves the move to the child views, so the list scrolls.
                return false;
            }
        }
        // Away from the page's end, or when no list is set, ScrollView's own interception decides.
        return super.onInterceptTouchEvent(ev);
    }
}
