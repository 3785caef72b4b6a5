/*
 * Makes com.solvito.tiku.view.MyListView available in this package. Each constructor only passes
 * its arguments on, so all the behaviour lives in the parent class.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside a scroll view that shows all its rows (see com.solvito.tiku.view.MyListView).
 */
public class MyListView extends com.solvito.tiku.view.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
