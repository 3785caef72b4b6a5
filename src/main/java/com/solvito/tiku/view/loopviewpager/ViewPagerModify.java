/*
 * A ViewPager subclass whose two nested interfaces only extend the ViewPager ones, so either kind
 * of transformer or listener fits wherever the other is expected.
 */
package com.solvito.tiku.view.loopviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager under LoopViewPager; its PageTransformer and OnPageChangeListener are the
 * ViewPager ones.
 */
public class ViewPagerModify extends ViewPager {

    /**
     * Adds no methods, so it needs exactly what ViewPager.PageTransformer needs.
     */
    public interface PageTransformer extends ViewPager.PageTransformer {
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ViewPagerModify(Context context) {
        super(context);
    }

    public ViewPagerModify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
