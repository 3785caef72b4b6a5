/*
 * Forwards touches that land on the frame outside its pager to that pager. The coordinates are
 * moved into the pager's space, so a drag on a side page scrolls it. The target is the first
 * ViewPager child. With none, or with setDisableLoop(true), the frame handles touches as a plain
 * FrameLayout.
 */
package com.solvito.tiku.view.loopviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame round a narrow banner pager whose neighbouring pages show at its sides: touches on the
 * frame beside the pager are handed to the pager, so the side pages can be swiped too. With
 * setDisableLoop(true) (a single page) the frame keeps its touches.
 */
public class EnableChildSlideFrameLayout extends FrameLayout {

    private boolean isDisableLoop;

    public EnableChildSlideFrameLayout(Context context) {
        super(context);
        // Lets the pager draw its neighbouring pages beyond its own bounds, over the frame.
        setClipChildren(false);
    }

    public EnableChildSlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public void setDisableLoop(boolean disableLoop) {
        isDisableLoop = disableLoop;
    }

    private ViewPager findPager() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                return (ViewPager) child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewPager pager = findPager();
        if (isDisableLoop || pager == null) {
            return super.onTouchEvent(event);
        }
        MotionEvent childEvent = MotionEvent.obtain(event);
        // Moves the event from frame coordinates to pager coordinates, as a parent's normal
        // dispatch would. Example: a touch at x 10 with the pager at left 60 reaches the pager at
        // x -50.
        childEvent.offsetLocation(getScrollX() - pager.getLeft(), getScrollY() - pager.getTop());
        boolean handled = pager.dispatchTouchEvent(childEvent);
        // The copy made by obtain must be recycled here; the original event still belongs to the
        // caller.
        childEvent.recycle();
        return handled;
    }
}
