/*
 * Adds nothing to MyGridView but its constructors, each passed straight on, so it measures exactly
 * as MyGridView does.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of question numbers in an answer card row; it shows all its cells (see MyGridView).
 */
public class ViewPaperAnswerGridView extends MyGridView {

    public ViewPaperAnswerGridView(Context context) {
        super(context);
    }

    public ViewPaperAnswerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPaperAnswerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
