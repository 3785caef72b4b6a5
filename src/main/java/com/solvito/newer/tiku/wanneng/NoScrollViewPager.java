/*
 * Each constructor calls CustomViewPager's setScanScroll(false) after the parent is built, so
 * every instance starts with swiping off.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Context;
import android.util.AttributeSet;

import com.solvito.tiku.view.CustomViewPager;

/**
 * A ViewPager that is not swiped: its pages change only through setCurrentItem.
 */
public class NoScrollViewPager extends CustomViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
        setScanScroll(false);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScanScroll(false);
    }
}
