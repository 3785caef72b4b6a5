/*
 * Works only when the adapter is a NewsFlashAdapter4, which it asks which positions start a group
 * and what each group is called. getItemOffsets leaves a gap of mItemHeaderHeight above each
 * group's first item, and onDraw paints the band and the group name into that gap beneath the
 * items. onDrawOver paints the band of the first visible item's group over the top of the list.
 * When the next item starts a new group, the pinned band's bottom follows the first item's bottom,
 * so the band slides up as the new one arrives. All sizes are fixed in the constructor from the
 * screen density.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The date headers of the saved news list (NewsFlashAdapter4): a band with the group's name above
 * the first item of each group, and a copy pinned at the top that the next group's band pushes up.
 */
public class NewsFlashItemDecoration4 extends RecyclerView.ItemDecoration {

    private final int mItemHeaderHeight;
    private final int mTextPaddingLeft;
    private final Paint mItemHeaderPaint;
    private final Paint mTextPaint;
    private final Rect mTextRect = new Rect();

    public NewsFlashItemDecoration4(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A 32 dp band is 96 px at density 3.0; the text size uses scaledDensity so it follows the
        // user's font scale.
        mItemHeaderHeight = (int) (32 * density);
        mTextPaddingLeft = (int) (14.4f * density);
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(0xFFFFFFFF);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(12.5f * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(Color.parseColor("#333333"));
    }

    private void drawHeader(Canvas c, RecyclerView parent, String name, int top, int bottom) {
        c.drawRect(0, top, parent.getWidth(), bottom, mItemHeaderPaint);
        mTextPaint.getTextBounds(name, 0, name.length(), mTextRect);
        // The baseline sits at the band's middle plus half the measured text height, in integer
        // arithmetic: bottom 96, band 96 and text height 24 give 96 - 48 + 12 = 60.
        c.drawText(name, mTextPaddingLeft, bottom - mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter4)) {
            return;
        }
        NewsFlashAdapter4 adapter = (NewsFlashAdapter4) parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            // Children that have no layout position report a negative value and are skipped.
            if (position >= 0 && adapter.isItemHeader(position)) {
                drawHeader(c, parent, adapter.getGroupName(position), child.getTop() - mItemHeaderHeight, child.getTop());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter4)
                || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        NewsFlashAdapter4 adapter = (NewsFlashAdapter4) parent.getAdapter();
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // No pinned band is drawn while the first visible position has no bound holder.
        RecyclerView.ViewHolder holder = position < 0 ? null : parent.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        int bottom = mItemHeaderHeight;
        // The next group's band pushes the pinned one up.
        if (adapter.isItemHeader(position + 1)) {
            // For example, with a 96 px band and the first item's bottom at 40, the band is drawn
            // from -56 to 40, partly above the list; once the item's bottom is past 96, the band
            // stays at 0 to 96.
            bottom = Math.min(mItemHeaderHeight, holder.itemView.getBottom());
        }
        drawHeader(c, parent, adapter.getGroupName(position), bottom - mItemHeaderHeight, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter4)) {
            return;
        }
        int position = parent.getChildLayoutPosition(view);
        // The offset must match the gap that onDraw paints into, or the band would cover the item.
        outRect.top = position >= 0 && ((NewsFlashAdapter4) parent.getAdapter()).isItemHeader(position)
                ? mItemHeaderHeight : 0;
    }
}
