/*
 * Static helpers that chain ObjectAnimators on views.
 */
package com.solvito.tiku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * View animations shared by screens.
 */
public class AnimUtil {

    /**
     * Flips oldView away around the X axis, then flips newView in; each half takes half the time.
     */
    public static void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        // The old view turns until it is edge-on at 90 degrees, and the new view starts edge-on
        // from the other side at -90, so the swap happens while both are invisible.
        ObjectAnimator out = ObjectAnimator.ofFloat(oldView, "rotationX", 0f, 90f);
        final ObjectAnimator in = ObjectAnimator.ofFloat(newView, "rotationX", -90f, 0f);
        // Each half gets time / 2 in integer division: 600 ms gives 300 + 300, while 601 ms gives
        // 300 + 300, so odd times lose one millisecond.
        out.setDuration(time / 2);
        in.setDuration(time / 2);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                oldView.setVisibility(View.GONE);
                // The rotation is reset so that the old view shows up flat the next time it is
                // made visible.
                oldView.setRotationX(0f);
                newView.setVisibility(View.VISIBLE);
                in.start();
            }
        });
        out.start();
    }
}
