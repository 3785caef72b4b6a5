/*
 * Draws the bell curve sideways: scores run up the y axis, and the curve's height at each score
 * becomes an x distance from the left edge. Call setData before doDraw. doDraw runs a one-second
 * animation that raises mDrawn from 0 to 1, and each frame onDraw samples the curve only up to
 * that share of the full score. The dashed user line and its dot are drawn only on frames where
 * mDrawn has reached 1.
 */
package com.solvito.tiku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * How the scores of all users are spread: a bell curve standing on the score axis, which runs
 * upwards (the top sixth of the view is headroom, then full score at the top down to 0 at the
 * bottom). The curve peaks at the score most users got and bulges to the right; the user's own
 * score is marked with a dashed line. doDraw draws the curve from the bottom up and then tells the
 * listener, which places the score label beside the line.
 */
public class NormalDistributionView extends View {

    public interface Listener {
        void OnComplete();
    }

    private static final long DURATION = 1000;

    private final Paint mCurvePaint;
    private final Paint mFillPaint;
    private final Paint mUserPaint;
    /**
     * 4 dp in pixels: the radius of the dot that marks the user's score.
     */
    private final float mDotRadius;

    private Listener mListener;
    private int mTotalScore;
    private int mUserScore;
    private int mMaxUsersScore;
    /**
     * Share of the curve shown, from 0 to 1. The animator sets it, and onDraw draws scores from 0
     * up to mDrawn times the full score.
     */
    private float mDrawn;

    public NormalDistributionView(Context context) {
        this(context, null);
    }

    public NormalDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDotRadius = 4 * density;
        mCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStrokeWidth(2 * density);
        mCurvePaint.setColor(Color.parseColor("#00BCD4"));
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        // The curve's cyan with alpha 0x33 (51 of 255), so the filled area is about one fifth
        // opaque.
        mFillPaint.setColor(Color.parseColor("#3300BCD4"));
        mUserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUserPaint.setStyle(Paint.Style.STROKE);
        mUserPaint.setStrokeWidth(density);
        mUserPaint.setColor(Color.parseColor("#FF7E00"));
        // Dashes 4 dp long with 3 dp gaps, starting at phase 0.
        mUserPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * totalScore: the paper's full score; userScore: the user's score; maxUsersScore: the score
     * most users got (the top of the curve).
     */
    public void setData(int totalScore, int userScore, int maxUsersScore) {
        mTotalScore = totalScore;
        mUserScore = userScore;
        mMaxUsersScore = maxUsersScore;
    }

    public void doDraw() {
        // Each call starts a fresh animator from 0, so the reveal restarts every time.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDrawn = (Float) animation.getAnimatedValue();
                // Each frame asks for a redraw using the new share.
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the animation ends. By then mDrawn is 1, so the curve is complete and
                // the user line is drawn.
                if (mListener != null) {
                    mListener.OnComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * The y of a score in a view of the given height.
     */
    static float scoreToY(float score, int totalScore, int height) {
        // The top sixth is left empty, and the rest maps the full score to its top edge and 0 to
        // the bottom. Example: height 600, total 100, score 25 gives top 100 and y = 100 + 500 *
        // 75 / 100 = 475. totalScore must be positive; onDraw checks this before calling.
        float top = height / 6f;
        return top + (height - top) * (totalScore - score) / totalScore;
    }

    /**
     * The curve's height at a score, 1 at the top (maxUsersScore) falling to about 0.01 three
     * sixths of the full score away.
     */
    static float density(float score, int totalScore, int maxUsersScore) {
        // A Gaussian with a standard deviation of one sixth of the full score, scaled so the peak
        // is 1 rather than so the area is 1. Example: total 120, peak 80, score 100 gives sigma
        // 20, d 1 and exp(-0.5), about 0.61.
        float sigma = totalScore / 6f;
        float d = (score - maxUsersScore) / sigma;
        return (float) Math.exp(-d * d / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no full score set (setData not yet called, or 0), nothing is drawn. This also keeps
        // scoreToY and density from dividing by zero.
        if (mTotalScore <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The peak, where density is 1, reaches half the width, so the curve never passes the
        // middle of the view.
        float peakWidth = width / 2f;
        // Example: total 100 with mDrawn 0.3 draws scores 0 to 30.
        float lastScore = mTotalScore * mDrawn;
        // 101 points, both ends included, spread evenly over the drawn part only. Early frames are
        // therefore as finely sampled as the last one.
        int steps = 100;
        Path curve = new Path();
        Path fill = new Path();
        // The fill starts on the left edge at score 0, follows every curve point, then returns to
        // the left edge at lastScore. This encloses the area between the curve and the axis.
        fill.moveTo(0, scoreToY(0, mTotalScore, height));
        for (int i = 0; i <= steps; i++) {
            float score = lastScore * i / steps;
            float x = density(score, mTotalScore, mMaxUsersScore) * peakWidth;
            float y = scoreToY(score, mTotalScore, height);
            if (i == 0) {
                curve.moveTo(x, y);
            } else {
                curve.lineTo(x, y);
            }
            fill.lineTo(x, y);
        }
        // close then joins back to the start, so the shape's last side runs along the left edge.
        fill.lineTo(0, scoreToY(lastScore, mTotalScore, height));
        fill.close();
        // The fill is drawn before the stroke, so the outline stays on top of the translucent
        // area.
        canvas.drawPath(fill, mFillPaint);
        canvas.drawPath(curve, mCurvePaint);

        // The marker waits for the complete curve, and a negative user score draws no marker at
        // all.
        if (mDrawn >= 1f && mUserScore >= 0) {
            float y = scoreToY(mUserScore, mTotalScore, height);
            Path line = new Path();
            line.moveTo(0, y);
            line.lineTo(width, y);
            canvas.drawPath(line, mUserPaint);
            // The dot sits on the curve at the user's score, where the dashed line crosses it.
            float x = density(mUserScore, mTotalScore, mMaxUsersScore) * peakWidth;
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            dot.setColor(mUserPaint.getColor());
            canvas.drawCircle(x, y, mDotRadius, dot);
        }
    }
}
