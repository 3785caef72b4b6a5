/*
 * Wraps any adapter it is given in a LoopPagerAdapterWrapper and works in the wrapper's n + 2
 * places, starting at place 1, the first real page. Its own page-change listener, added in each
 * constructor, converts places to real pages for the one outer listener. Whenever scrolling stops
 * on an end copy, it jumps without animation to the real page that copy shows, so swiping can go
 * on round without end.
 */
package com.solvito.tiku.view.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that runs round: after the last page comes the first again (see
 * LoopPagerAdapterWrapper). Items given to setCurrentItem and setCurrentRealItem, and the
 * positions its OnPageChangeListener is told, are real pages.
 */
public class LoopViewPager extends ViewPagerModify {

    private LoopPagerAdapterWrapper mWrapper;
    private ViewPager.OnPageChangeListener mOuterListener;
    /**
     * The real page last reported, so the outer listener hears only real changes. It is reset to
     * -1 by setAdapter, so the first selection is always reported.
     */
    private int mLastRealPosition = -1;

    private final ViewPager.OnPageChangeListener mLoopListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOuterListener != null && mWrapper != null) {
                mOuterListener.onPageScrolled(mWrapper.toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mWrapper == null) {
                return;
            }
            int real = mWrapper.toRealPosition(position);
            // Jumping from place n + 1 to place 1 shows the same real page, so that jump is not
            // reported as a new selection.
            if (real != mLastRealPosition) {
                mLastRealPosition = real;
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(real);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Resting on a copy at either end, the pager jumps to the page it copies.
            if (state == SCROLL_STATE_IDLE && mWrapper != null && mWrapper.isLooping()) {
                // The raw place among the n + 2, not a real page.
                int current = LoopViewPager.super.getCurrentItem();
                int n = mWrapper.getRealCount();
                if (current == 0) {
                    // Example with n = 3: resting on place 0, the copy of page 2, jumps to place
                    // 3, the real page 2.
                    LoopViewPager.super.setCurrentItem(n, false);
                } else if (current == n + 1) {
                    LoopViewPager.super.setCurrentItem(1, false);
                }
            }
            if (mOuterListener != null) {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        addOnPageChangeListener(mLoopListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(mLoopListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter clears the wrapper, and the real-position methods then fall back; for
        // example, getCurrentRealItem gives 0.
        mWrapper = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
        mLastRealPosition = -1;
        super.setAdapter(mWrapper);
        if (mWrapper != null && mWrapper.isLooping()) {
            // Without this the pager would open at place 0, on the copy of the last page.
            super.setCurrentItem(1, false);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Kept here instead of being registered with the pager, so it only hears real positions
        // through mLoopListener. Each call replaces the previous listener.
        mOuterListener = listener;
    }

    /**
     * Shows real page item.
     */
    @Override
    public void setCurrentItem(int item) {
        // Routes through setCurrentRealItem, so callers always pass real pages.
        setCurrentRealItem(item);
    }

    public int getCurrentRealItem() {
        // 0 when there is no adapter.
        return mWrapper == null ? 0 : mWrapper.toRealPosition(super.getCurrentItem());
    }

    /**
     * Scrolls to real page item; one past the last (or before the first) goes on round to the
     * first (or the last).
     */
    public void setCurrentRealItem(int item) {
        if (mWrapper != null && mWrapper.isLooping()) {
            int n = mWrapper.getRealCount();
            // item + 1 is the place, clamped to 0..n + 1. Example with n = 3: item 3 gives place
            // 4, the copy of page 0, and once scrolling stops the listener jumps to place 1. Item
            // -1 gives place 0 and settles on page 2.
            super.setCurrentItem(Math.max(0, Math.min(item + 1, n + 1)), true);
        } else {
            // With one page or none there are no copies, so the item is already the place.
            super.setCurrentItem(item);
        }
    }
}
