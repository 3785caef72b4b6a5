/*
 * Watches scroll changes and calls one optional OnScrollBottomListener when a downward step brings
 * the bottom of the first child into view.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each time it is scrolled to its end.
 */
public class ScrollBottomScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void scrollToBottom();
    }

    private OnScrollBottomListener mListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Despite its name, this only sets the listener, or clears it with null; it does not scroll.
     */
    public void onScrollViewScrollToBottom(OnScrollBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reported once per arrival: only the step that reaches the end, not further steps there.
        if (mListener != null && getChildCount() > 0 && t > oldt
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()
                && oldt + getHeight() < getChildAt(0).getMeasuredHeight()) {
            // For example, with height 800 and a child 2000 tall, a step from t 1190 to 1200
            // reports, because 1200+800 >= 2000 and 1190+800 < 2000; scrolling up and back reports
            // again.
            mListener.scrollToBottom();
        }
    }
}
