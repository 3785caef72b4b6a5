/*
 * Applies the same full-height measuring as MyGridView and MyExpanbleListView, on top of
 * ColorListView.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solvito.newer.tiku.colorUi.widget.ColorListView;

/**
 * A list inside a scroll view: it is as tall as all its rows, so it never scrolls itself.
 */
public class MyListView extends ColorListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a ScrollView the height spec is usually UNSPECIFIED, which gives a ListView about
        // one row's height. A large AT_MOST bound makes it measure every row instead.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
