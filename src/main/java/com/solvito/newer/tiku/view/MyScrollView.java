/*
 * Passes each scroll position change to one optional ScrollListener, after ScrollView has handled
 * it.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll step to its ScrollListener.
 */
public class MyScrollView extends ScrollView {

    public interface ScrollListener {
        /**
         * Receives the new and old horizontal (l, oldl) and vertical (t, oldt) scroll offsets in
         * pixels, as onScrollChanged gives them.
         */
        void scrollOritention(int l, int t, int oldl, int oldt);
    }

    private ScrollListener mScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        // Only one listener is kept: a new one replaces the old, and null stops the reports.
        mScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.scrollOritention(l, t, oldl, oldt);
        }
    }
}
