/*
 * A text view that draws its own text at an x position which a self-reposting Runnable shifts left
 * by 2 px roughly every 16 ms. The required order of calls is setText, then init (which measures
 * the text and places it off the right edge), then startScroll. When the text has fully left on
 * the left side, scrolling stops and Listener.next is called. stopScroll and detaching from the
 * window cancel the pending frame.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A message that runs once across the screen from right to left; when it has left the screen the
 * listener's next() is called, so the caller can queue the next message.
 */
public class AutoScrollTextView extends TextView {

    public interface Listener {
        void next();
    }

    /** Pixels moved per frame. */
    private static final float STEP = 2f;
    /**
     * About 16 ms per frame, so the speed works out to roughly 125 px per second.
     */
    private static final long FRAME_DELAY = 16;

    private Listener mListener;
    private Paint mPaint;
    private String mText = "";
    private float mTextWidth;
    private float mViewWidth;
    private float mX;
    private float mY;
    /**
     * Checked at the start of every frame, so stopScroll takes effect even if a frame is already
     * queued.
     */
    private boolean isScrolling;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isScrolling) {
                return;
            }
            mX -= STEP;
            invalidate();
            // Stops only once the text's right end has passed x = 0. With a view width of 1080 and
            // text width 500, mX must drop below -500, which takes 791 steps, or about 12.7 s.
            if (mX + mTextWidth < 0) {
                isScrolling = false;
                if (mListener != null) {
                    mListener.next();
                }
            } else {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Takes the current text and colour and puts the text just off the right edge of the screen.
     */
    public void init(WindowManager windowManager, int textColor) {
        mPaint = getPaint();
        mPaint.setColor(textColor);
        mText = getText().toString();
        mTextWidth = mPaint.measureText(mText);
        // Before layout the width is 0, so the display width is used instead, when a WindowManager
        // is given.
        mViewWidth = getWidth();
        if (mViewWidth == 0 && windowManager != null) {
            mViewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        mX = mViewWidth;
        // The baseline is placed one text size below the top padding; gravity and other padding
        // are ignored.
        mY = getTextSize() + getPaddingTop();
    }

    public void startScroll() {
        isScrolling = true;
        // Any queued frame is removed first, so calling startScroll twice does not double the
        // speed. Scrolling resumes from the current mX; only init puts the text back at the right
        // edge.
        removeCallbacks(mScrollRunnable);
        post(mScrollRunnable);
    }

    public void stopScroll() {
        isScrolling = false;
        removeCallbacks(mScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Runnable from reposting itself after the view has left the window.
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until init has run, the view draws like a normal TextView; after that, only mText is
        // drawn at mX.
        if (mPaint == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawText(mText, mX, mY, mPaint);
    }
}
