package com.kyleduo.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Stand-in for kyleduo's SwitchButton 1.4, whose API the app calls (setBackMeasureRatio,
 * setThumbRadius, public ColorUtils) and which no registry serves (only 2.x, without them): a
 * small working switch. A tap toggles it and the thumb slides to the checked (end) or unchecked
 * (start) side of its track, coloured from the state colour lists.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ColorStateList thumbColor = ColorUtils.generateThumbColorWithTintColor(0xFF3F51B5);
    private ColorStateList backColor = ColorUtils.generateBackColorWithTintColor(0xFF3F51B5);
    private int thumbWidth;
    private int thumbHeight;
    private float thumbRadius = -1;
    private float backMeasureRatio = 1.8f;
    private long animationDuration = 250;
    private float position;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        thumbWidth = size;
        thumbHeight = size;
        setButtonDrawable(null);
        setBackground(null);
        setClickable(true);
        position = isChecked() ? 1 : 0;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    /** Width of the track as a multiple of the thumb's width. */
    public void setBackMeasureRatio(float ratio) {
        backMeasureRatio = ratio;
        requestLayout();
    }

    public void setThumbRadius(float radius) {
        thumbRadius = radius;
        invalidate();
    }

    public void setThumbSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
        requestLayout();
    }

    public void setThumbColor(ColorStateList color) {
        thumbColor = color;
        invalidate();
    }

    public void setBackColor(ColorStateList color) {
        backColor = color;
        invalidate();
    }

    /**
     * A tap is the only way to toggle this stub, through CompoundButton's click, because it does
     * not override onTouchEvent. The library's SwitchButton also lets the user drag the thumb
     * across the track, and the thumb follows the finger.
     */
    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!changed) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        if (!isLaidOut() || animationDuration <= 0) {
            position = checked ? 1 : 0;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, checked ? 1 : 0);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (thumbWidth * backMeasureRatio) + getPaddingLeft() + getPaddingRight();
        int height = thumbHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] state = getDrawableState();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = thumbRadius >= 0 ? thumbRadius : Math.min(thumbWidth, thumbHeight) / 2f;

        paint.setColor(backColor.getColorForState(state, Color.LTGRAY));
        rect.set(left, top, left + trackWidth, top + trackHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float thumbLeft = left + (trackWidth - thumbWidth) * position;
        float thumbTop = top + (trackHeight - thumbHeight) / 2f;
        paint.setColor(thumbColor.getColorForState(state, Color.WHITE));
        rect.set(thumbLeft, thumbTop, thumbLeft + thumbWidth, thumbTop + thumbHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
