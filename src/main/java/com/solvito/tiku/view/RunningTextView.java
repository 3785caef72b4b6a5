/*
 * Animates a number from 0 to a target over one second. Each frame's value is formatted with the
 * current DecimalFormat and set as the text. A new playNumber cancels the previous animation, so
 * only the latest target ends up shown.
 */
package com.solvito.tiku.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A number that counts up from 0 to its value (playNumber), shown with a DecimalFormat pattern
 * (setFormat, e.g. "#", "00", "0.00").
 */
public class RunningTextView extends TextView {

    private static final long DURATION = 1000;

    /**
     * The default "#" shows whole numbers without decimals, rounded in DecimalFormat's half-even
     * mode.
     */
    private DecimalFormat mFormat = new DecimalFormat("#");
    private ValueAnimator mAnimator;

    public RunningTextView(Context context) {
        super(context);
    }

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFormat(String pattern) {
        // Takes effect on the next frame, even mid-animation. A malformed pattern makes the
        // DecimalFormat constructor throw IllegalArgumentException.
        mFormat = new DecimalFormat(pattern);
    }

    public void playNumber(double number) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // As a float the target can lose precision: 1234567.89 becomes 1234567.875. The listener
        // therefore shows the exact double on the last frame.
        mAnimator = ValueAnimator.ofFloat(0f, (float) number);
        mAnimator.setDuration(DURATION);
        final double end = number;
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The last frame shows the exact value, not the float it was animated as.
                setText(mFormat.format(animation.getAnimatedFraction() >= 1f ? end : value));
            }
        });
        mAnimator.start();
    }
}
