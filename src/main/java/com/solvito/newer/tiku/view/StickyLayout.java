/*
 * Passes each fling velocity to one optional Listener, after ScrollView has started the fling.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The study page's scroll view: besides the usual scroll changes it tells its listener the speed
 * of each fling (positive when the page is flung upwards, i.e. scrolls down).
 */
public class StickyLayout extends ScrollView {

    public interface Listener {
        /**
         * Receives the vertical velocity in pixels per second, exactly as it was passed to fling.
         */
        void fling(int y);
    }

    private Listener mListener;

    public StickyLayout(Context context) {
        super(context);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        // Only one listener is kept, and a later call replaces it.
        mListener = listener;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        if (mListener != null) {
            mListener.fling(velocityY);
        }
    }
}
