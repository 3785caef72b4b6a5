/*
 * Gives GiftPanelView's two colour hooks the values for the video overlay: a partly see-through
 * black panel and white text.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The gift panel over the full-screen video: see-through dark with white names.
 */
public class GiftPanelViewTran extends GiftPanelView {

    public GiftPanelViewTran(Context context) {
        super(context);
    }

    public GiftPanelViewTran(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getPanelColor() {
        // ARGB with alpha 0x99, which is 153 of 255, so the black is about 60% opaque.
        return 0x99000000;
    }

    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }
}
