package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for weigan's LoopView, which no registry serves: a small working wheel of strings.
 * Dragging turns it (round and round: the last item is followed by the first); when the finger
 * lifts it settles on the nearest item and tells the listener that item's index.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int selected;
    private float offset;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(18 * density);
        centerPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        if (selected >= this.items.size()) {
            selected = Math.max(0, this.items.size() - 1);
        }
        invalidate();
    }

    public final void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    public final void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            offset = 0;
            invalidate();
        }
    }

    public final int getSelectedItem() {
        return selected;
    }

    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        int height = getHeight() > 0 ? getHeight() : (int) (centerPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        return height / (float) VISIBLE_ITEMS;
    }

    private int wrap(int index) {
        int size = items.size();
        return ((index % size) + size) % size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (centerPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            float y = centerY + i * itemHeight + offset;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : textPaint;
            canvas.drawText(items.get(wrap(selected + i)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > itemHeight / 2) {
                    offset -= itemHeight;
                    selected = wrap(selected - 1);
                }
                while (offset < -itemHeight / 2) {
                    offset += itemHeight;
                    selected = wrap(selected + 1);
                }
                invalidate();
                return true;
            // A quick swipe stops where the finger lifts, and the wheel settles at once on the
            // nearest item, whereas the library's LoopView keeps turning with inertia before it
            // settles and reports the index.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                return true;
            default:
                return true;
        }
    }
}
