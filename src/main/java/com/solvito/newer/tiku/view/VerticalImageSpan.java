/*
 * Loads a drawable resource, gives it bounds of its intrinsic size, and hands it to
 * CenterAlignImageSpan to draw inline.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;

/**
 * An image resource in a line of text, centred on the text's height.
 */
public class VerticalImageSpan extends CenterAlignImageSpan {

    public VerticalImageSpan(Context context, int resourceId) {
        super(boundedDrawable(context, resourceId));
    }

    private static Drawable boundedDrawable(Context context, int resourceId) {
        Drawable drawable = context.getResources().getDrawable(resourceId);
        // A drawable's bounds start empty, and a span sizes itself from them; setting the bounds
        // gives the image its natural size in the line.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
