/*
 * Draws the drawable as a circle by filling a circle with a BitmapShader, whose matrix scales the
 * bitmap to cover the padded square and centres it. It then strokes an optional ring just inside
 * that circle. getBitmap turns any drawable into a bitmap, and each onDraw rebuilds the shader
 * from the current drawable and size.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cropped to a circle (centre crop), with a ring around it
 * whose colour setBorderColor sets (transparent at first).
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private float mBorderWidth;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Two density-independent pixels, so the ring is 2dp wide on any screen; for example,
        // density 3 gives a 6px stroke.
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Without a bitmap, or when padding leaves no room, nothing is drawn, not even the ring.
        if (bitmap == null || size <= 0) {
            return;
        }
        // This is the centre of the padded area rather than of the view, so unequal paddings move
        // the circle off the view's centre.
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Scaling by the shorter bitmap side makes that side equal the diameter while the longer
        // side overflows, which gives a centre crop; for example, a 100px circle and a 200x400
        // bitmap give scale 0.5 and a 100x200 image.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        // Puts the scaled image's centre on (cx, cy); in the example the image is moved up by 50px
        // past the circle's top, so the cropped overflow is split evenly above and below.
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, size / 2f, mBitmapPaint);
        // A transparent ring is skipped rather than drawn.
        if (mBorderPaint.getColor() != Color.TRANSPARENT) {
            // The radius shrinks by half the stroke width because a stroke straddles its path;
            // this keeps the whole ring inside the image circle.
            canvas.drawCircle(cx, cy, (size - mBorderWidth) / 2f, mBorderPaint);
        }
    }

    /**
     * A BitmapDrawable gives back its own bitmap, while any other drawable is rendered into a new
     * bitmap on every call.
     */
    private static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and the 2px floor keeps createBitmap from
        // getting a non-positive size.
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
