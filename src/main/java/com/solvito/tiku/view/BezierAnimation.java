/*
 * A view Animation that, for each frame, evaluates a Bezier curve of any degree at the
 * interpolated time and sets it as the translation. pointAt does the curve math on its own, so it
 * can be used without an animation.
 */
package com.solvito.tiku.view;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.List;

/**
 * Moves a view along the Bezier curve whose control points are given (the first is the start, the
 * last the end), as a translation from the view's place.
 */
public class BezierAnimation extends Animation {

    private final List<PointF> mPoints;

    public BezierAnimation(List<PointF> points) {
        mPoints = points;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        PointF point = pointAt(mPoints, interpolatedTime);
        // setTranslate replaces the whole matrix, so the points are offsets from where the view
        // was laid out, not screen coordinates.
        t.getMatrix().setTranslate(point.x, point.y);
    }

    /**
     * The curve's point at time t in [0, 1] (de Casteljau).
     */
    static PointF pointAt(List<PointF> points, float t) {
        // The points are copied into arrays, so the caller's list is never changed. The list must
        // hold at least one point; a single point gives a constant position.
        int n = points.size();
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = points.get(i).x;
            ys[i] = points.get(i).y;
        }
        // Each level replaces adjacent pairs with the point t of the way between them, leaving the
        // result in index 0. For (0,0), (100,0), (100,100) at t = 0.5, the first level gives
        // (50,0) and (100,50), and the second gives (75,25).
        for (int level = n - 1; level > 0; level--) {
            for (int i = 0; i < level; i++) {
                xs[i] = xs[i] + (xs[i + 1] - xs[i]) * t;
                ys[i] = ys[i] + (ys[i + 1] - ys[i]) * t;
            }
        }
        return new PointF(xs[0], ys[0]);
    }
}
