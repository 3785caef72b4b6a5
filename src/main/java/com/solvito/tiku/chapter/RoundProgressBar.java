/*
 * Draws a circular progress ring fitted to the shorter side of the view: a full grey ring, then a
 * gradient arc running clockwise from the top, with its length given by sweepAngle. Inside the
 * ring, a number with its unit is drawn large, with an optional name smaller beneath it. With no
 * name, the number is moved down to sit near the centre. Each setter stores its value and redraws,
 * so they can be called in any order.
 */
package com.solvito.tiku.chapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by progress / max, coloured from the start colour to the
 * end colour. Its middle shows a number with a unit (SetIntegerPercent and setPercentName; without
 * SetIntegerPercent, the filled percent) and a name under it (setStrRoundName).
 */
public class RoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke width in pixels, 5 dp unless a subclass sets another width before the first draw.
     */
    private float mRingWidth;

    private int mMax = 100;
    private int mProgress;
    /**
     * Null until SetIntegerPercent is called; while it is null, the number shown is the progress
     * as a percent of max.
     */
    private Integer mIntegerPercent;
    private String mPercentName = "%";
    private String mStrRoundName = "";
    private int mStartColor = Color.parseColor("#FF7E00");
    private int mEndColor = Color.parseColor("#FF7E00");
    private int mRingBackColor = Color.parseColor("#EEEEEE");

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 5 dp to pixels with the screen density.
        mRingWidth = 5 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the filled arc rounded ends.
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected void setRingWidth(float ringWidth) {
        mRingWidth = ringWidth;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void SetIntegerPercent(int integerPercent) {
        mIntegerPercent = integerPercent;
        invalidate();
    }

    public void setPercentName(String percentName) {
        mPercentName = percentName == null ? "" : percentName;
        invalidate();
    }

    public void setStrRoundName(String strRoundName) {
        mStrRoundName = strRoundName == null ? "" : strRoundName;
        invalidate();
    }

    public void setStartColor(int startColor) {
        mStartColor = startColor;
        invalidate();
    }

    public void setEndColor(int endColor) {
        mEndColor = endColor;
        invalidate();
    }

    /**
     * Degrees of the filled arc: 360 * progress / max, kept within 0 to 360.
     */
    static float sweepAngle(int progress, int max) {
        // A zero or negative max gives an empty arc, with no division by zero.
        if (max <= 0) {
            return 0;
        }
        // Progress is clamped first: 30 of 120 gives 90 degrees, 150 of 100 gives the full 360,
        // and -5 gives 0.
        return 360f * Math.max(0, Math.min(progress, max)) / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulls the radius in by half the stroke so the whole stroke stays inside the view: a
        // 100-pixel view with a 10-pixel ring gets a radius of 45.
        float radius = (size - mRingWidth) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        mRingPaint.setStrokeWidth(mRingWidth);
        // Clears the gradient left from the last draw so the background ring takes the plain grey.
        mRingPaint.setShader(null);
        mRingPaint.setColor(mRingBackColor);
        canvas.drawArc(oval, 0, 360, false, mRingPaint);
        // The gradient runs diagonally across the ring's bounds, top left to bottom right; with
        // equal colours, as by default, the arc is solid.
        mRingPaint.setShader(new LinearGradient(oval.left, oval.top, oval.right, oval.bottom,
                mStartColor, mEndColor, Shader.TileMode.CLAMP));
        // -90 degrees starts the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, sweepAngle(mProgress, mMax), false, mRingPaint);

        // 100L keeps the product from overflowing int, and the division truncates, so 2 of 3 shows
        // 66.
        int number = mIntegerPercent != null ? mIntegerPercent
                : (mMax > 0 ? (int) (100L * mProgress / mMax) : 0);
        mTextPaint.setColor(mStartColor);
        // Text sizes are fractions of the ring size (a fifth here, a ninth for the name), so the
        // text scales with the view.
        mTextPaint.setTextSize(size / 5f);
        // With a name below it, the number's baseline sits on the centre; on its own, the number
        // drops by a fifteenth of the size to look centred.
        float numberY = mStrRoundName.length() > 0 ? cy : cy + size / 15f;
        canvas.drawText(number + mPercentName, cx, numberY, mTextPaint);
        if (mStrRoundName.length() > 0) {
            mTextPaint.setColor(Color.parseColor("#999999"));
            mTextPaint.setTextSize(size / 9f);
            canvas.drawText(mStrRoundName, cx, cy + size / 5f, mTextPaint);
        }
    }
}
