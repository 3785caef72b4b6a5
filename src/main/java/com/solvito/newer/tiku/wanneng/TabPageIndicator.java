/*
 * Makes com.solvito.tiku.view.TabPageIndicator available in this package; both constructors only
 * pass their arguments on.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's subject tabs (see com.solvito.tiku.view.TabPageIndicator).
 */
public class TabPageIndicator extends com.solvito.tiku.view.TabPageIndicator {

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
