/*
 * A custom View that draws a grey upper half-circle track and, on top of it, a green gradient arc
 * whose sweep is animated. setProgressNum clamps the target and starts CircleBarAnim on the view.
 * Each animation frame sets mSweepAngle to a fraction of mProgress and asks for a redraw, and
 * onDraw draws both arcs from the view's current size.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A half-circle gauge over the top of the view: the grey track runs from the left end (0) to the
 * right end (180); setProgressNum sweeps the coloured arc up to the given number of degrees.
 */
public class CircleBarView2 extends View {

    /** Degrees of the whole track. */
    public static final int MAX_PROGRESS = 180;

    private final Paint mTrackPaint;
    private final Paint mProgressPaint;
    private final float mStrokeWidth;
    /**
     * The two gradient colours run from the left end of the arc to the right end.
     */
    private final int[] mColors = {0xFF6FCE29, 0xFFA8E953};
    private final CircleBarAnim mAnim = new CircleBarAnim();

    private int mProgress;
    private float mSweepAngle;

    public CircleBarView2(Context context) {
        this(context, null);
    }

    public CircleBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp, converted to pixels with the screen density.
        mStrokeWidth = 6 * context.getResources().getDisplayMetrics().density;
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        mTrackPaint.setColor(Color.parseColor("#F1F1F1"));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Sweeps the arc to progress degrees (0 to 180) in time milliseconds.
     */
    public void setProgressNum(int progress, int time) {
        // Values outside the range are clamped, so 250 becomes 180 and -5 becomes 0. Each call
        // animates from 0 again, not from the previous sweep.
        mProgress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        mAnim.setDuration(time);
        startAnimation(mAnim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mStrokeWidth / 2;
        // The circle's diameter is the view's width; only its upper half is drawn.
        float diameter = Math.min(getWidth(), getHeight() * 2) - mStrokeWidth;
        float left = (getWidth() - diameter) / 2;
        RectF oval = new RectF(left, half, left + diameter, half + diameter);
        // The arc starts at 180 degrees (the left end) and sweeps clockwise over the top.
        canvas.drawArc(oval, 180, MAX_PROGRESS, false, mTrackPaint);
        // The shader depends on the oval's position, so it is rebuilt on every draw to follow size
        // changes.
        mProgressPaint.setShader(new LinearGradient(oval.left, 0, oval.right, 0, mColors, null,
                Shader.TileMode.CLAMP));
        canvas.drawArc(oval, 180, mSweepAngle, false, mProgressPaint);
    }

    private class CircleBarAnim extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // mSweepAngle rises in step with the animation's interpolated time; for example,
            // progress 120 at time 0.5 draws 60 degrees.
            mSweepAngle = mProgress * interpolatedTime;
            postInvalidate();
        }
    }
}
