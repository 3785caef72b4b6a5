package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place in the live room where a gift someone sent is shown; hiddenRightNow clears it at once
 * so the slot can show the next gift.
 */
public class GiftEffectView extends FrameLayout {

    public GiftEffectView(Context context) {
        super(context);
    }

    public GiftEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hiddenRightNow() {
        clearAnimation();
        setVisibility(INVISIBLE);
    }
}
