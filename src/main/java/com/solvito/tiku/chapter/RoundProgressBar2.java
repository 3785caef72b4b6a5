/*
 * A RoundProgressBar whose ring is 3 dp wide instead of 5; everything else is inherited.
 */
package com.solvito.tiku.chapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small ring of a history row (see RoundProgressBar), with a thinner ring.
 */
public class RoundProgressBar2 extends RoundProgressBar {

    public RoundProgressBar2(Context context) {
        this(context, null);
    }

    public RoundProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the parent constructor has set 5 dp, replacing that width before any draw.
        setRingWidth(3 * getResources().getDisplayMetrics().density);
    }
}
