/*
 * Thickens text by stroking each glyph as well as filling it, so the text looks between regular
 * and bold.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn a little heavier than normal and lighter than bold: the glyphs get a thin
 * outline of their own colour.
 */
public class MediumBoldTextView extends TextView {

    /**
     * A raw pixel width, not scaled by screen density.
     */
    private static final float STROKE_WIDTH = 0.8f;

    public MediumBoldTextView(Context context) {
        super(context);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // Set on the view's own text paint before every draw. The outline therefore uses the text
        // colour and is back in place even if the paint was changed since the last frame.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        super.onDraw(canvas);
    }
}
