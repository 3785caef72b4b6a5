/*
 * Wraps Toast.makeText so callers can pass either text or a string resource, with any duration
 * value.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short message: a plain Toast with the given text.
 */
public class MyToast {

    /**
     * duration is Toast.LENGTH_LONG for a long toast; any other value gives a short one.
     */
    public static void show(Context context, CharSequence text, int duration) {
        // Any value other than LENGTH_LONG, such as a millisecond count like 3000, falls back to
        // LENGTH_SHORT.
        Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId, int duration) {
        // getText keeps any styling in the resource string.
        show(context, context.getText(resId), duration);
    }
}
