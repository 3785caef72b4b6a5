package com.sothree.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's modified SlidingUpPanel (processMoveListener with MotionEventInfo),
 * which no registry serves; the published library has no such method. A small working layout of
 * two children: the main content, and below it a panel of which panelHeight shows when collapsed.
 * Dragging the panel (or processMoveListener's steps) slides it up over the content; a released
 * drag settles it collapsed or expanded. While expanded, the scrollable view scrolls first.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        /**
         * Never called here, since this layout has no anchored or hidden state; the library calls
         * these when the panel stops anchored or hidden.
         */
        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private final int touchSlop;
    private int panelHeight;
    private View scrollableView;
    private PanelSlideListener listener;
    /** 0: collapsed, 1: expanded. */
    private float slideOffset;
    private boolean dragging;
    private float downY;
    private float lastY;
    private ValueAnimator settler;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout XML attributes are ignored here, so the panel height is always 68dp until
     * setPanelHeight; the library reads its own attributes, such as the panel height.
     */
    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setScrollableView(View view) {
        scrollableView = view;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        View panel = panel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = i == 0 ? Math.max(0, height - panelHeight) : height;
            int heightMode = i == 0 || child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, heightMode));
        }
    }

    /**
     * No shadow is drawn over the main content here, unlike the library.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        View panel = panel();
        if (panel != null) {
            int top = height - panelHeight - Math.round(slideRange() * slideOffset);
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    private void setSlideOffset(float offset) {
        float clamped = Math.max(0f, Math.min(1f, offset));
        if (clamped == slideOffset) {
            return;
        }
        slideOffset = clamped;
        requestLayout();
        if (listener != null && panel() != null) {
            listener.onPanelSlide(panel(), slideOffset);
        }
    }

    /** Moves the panel by dy pixels (negative: up). */
    private void moveBy(float dy) {
        int range = slideRange();
        if (range > 0) {
            setSlideOffset(slideOffset - dy / range);
        }
    }

    private void settle() {
        // The nearer end is picked by offset alone, so fling speed is ignored; in the library, a
        // fast fling decides the end.
        final float target = slideOffset >= 0.5f ? 1f : 0f;
        if (settler != null) {
            settler.cancel();
        }
        settler = ValueAnimator.ofFloat(slideOffset, target);
        settler.setDuration(200);
        settler.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        settler.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setSlideOffset(target);
                if (listener != null && panel() != null) {
                    if (target == 1f) {
                        listener.onPanelExpanded(panel());
                    } else {
                        listener.onPanelCollapsed(panel());
                    }
                }
            }
        });
        settler.start();
    }

    /** A move forwarded by the app (MotionEventInfo.dy: negative slides the panel up). */
    public void processMoveListener(MotionEventInfo info) {
        switch (info.action) {
            case MotionEvent.ACTION_MOVE:
                moveBy(info.dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
    }

    private boolean isOnPanel(float y) {
        View panel = panel();
        return panel != null && y >= panel.getTop() && y < panel.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dragging || Math.abs(dy) <= touchSlop || !isOnPanel(downY)) {
                    return dragging;
                }
                if (slideOffset >= 1f && (dy < 0 || (scrollableView != null && scrollableView.canScrollVertically(-1)))) {
                    return false;
                }
                dragging = true;
                lastY = event.getY();
                return true;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                return isOnPanel(downY);
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
            default:
                return true;
        }
    }
}
