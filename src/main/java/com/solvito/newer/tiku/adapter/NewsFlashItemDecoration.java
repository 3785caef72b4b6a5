/*
 * Draws grouped section headers for a RecyclerView backed by NewsFlashAdapter2, plus a copy of the
 * current group's header pinned to the top. getItemOffsets reserves mItemHeaderHeight pixels above
 * each item the adapter marks as a group start, and onDraw paints a header into each such gap.
 * onDrawOver paints the pinned header over the list and pushes it up as the next group's header
 * arrives. Each header shows the group name on the left. The pinned header, and the in-list header
 * of position 0, also show a right-aligned countdown built from "距考试",
 * ExamApplication.ExamDateRemind and "天". All three methods do nothing when the adapter is of any
 * other type.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;

public class NewsFlashItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Header band height in pixels (32dp). The same value is the top offset, the drawn band height
     * and the pinned header's full height, so changing it moves all three together.
     */
    private int mItemHeaderHeight;
    /**
     * Left inset of the group name, also reused as the right inset of the countdown.
     */
    private int mTextPaddingLeft;
    private Paint mItemHeaderPaint;
    private Paint mTextPaint;
    /**
     * Scratch rectangles reused on every draw pass to receive getTextBounds results, so no Rect is
     * allocated per frame. Each holds valid bounds only right after its own measure call.
     */
    private Rect mTextRect;
    /**
     * Of the three countdown paints, 1 and 3 are plain grey for the fixed words, and 2 is bold
     * orange for the number between them.
     */
    private Paint mCountDownPaint1;
    private Rect mCountDownTextRect1;
    private Paint mCountDownPaint2;
    private Rect mCountDownTextRect2;
    private Paint mCountDownPaint3;
    private Rect mCountDownTextRect3;
    private Paint mLinePaint;

    public NewsFlashItemDecoration(Context context) {
        mItemHeaderHeight = Utils.dip2px(context,32);
        mTextPaddingLeft = Utils.dip2px(context,14.4f);

        mTextRect = new Rect();

        mCountDownTextRect1 = new Rect();
        mCountDownTextRect2 = new Rect();
        mCountDownTextRect3 = new Rect();

        // Opaque white fill, so the pinned band hides whatever list content scrolls underneath it.
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(0xFFFFFFFF);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(Utils.sp2px(context,12.5f));
        mTextPaint.setColor(Color.parseColor("#333333"));

        mCountDownPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCountDownPaint1.setTextSize(Utils.sp2px(context,11.5f));
        mCountDownPaint1.setColor(Color.parseColor("#999999"));

        mCountDownPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCountDownPaint2.setTypeface(Typeface.DEFAULT_BOLD);
        mCountDownPaint2.setTextSize(Utils.sp2px(context,11.5f));
        mCountDownPaint2.setColor(Color.parseColor("#FF7E00"));

        mCountDownPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCountDownPaint3.setTextSize(Utils.sp2px(context,11.5f));
        mCountDownPaint3.setColor(Color.parseColor("#999999"));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.GRAY);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // instanceof is also false for a null adapter, so an unset adapter just skips drawing.
        if (!(parent.getAdapter() instanceof NewsFlashAdapter2)) {
            return;
        }
        NewsFlashAdapter2 adapter = (NewsFlashAdapter2) parent.getAdapter();
        int position;
        View child;
        int childCount = parent.getChildCount();
        // Only attached children are visited, so a header is painted only when its group's first
        // item is currently laid out.
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            position = parent.getChildLayoutPosition(child);
            boolean isHeader = adapter.isItemHeader(position);
            if (isHeader) {
                // The band fills the gap getItemOffsets left above the child, from child.getTop()
                // - mItemHeaderHeight to child.getTop().
                c.drawRect(0, child.getTop() - mItemHeaderHeight, parent.getWidth(),
                        child.getTop(), mItemHeaderPaint);
                mTextPaint.getTextBounds(adapter.getGroupName(position), 0,
                        adapter.getGroupName(position).length(), mTextRect);
                // The baseline centres the text's tight bounds in the band. With a 64px band and a
                // 24px-tall name, baseline = top - 64 + 32 + 12 = top - 20.
                c.drawText(adapter.getGroupName(position)
                        , mTextPaddingLeft,
                        child.getTop() - mItemHeaderHeight + mItemHeaderHeight/2 + mTextRect.height()/2,
                        mTextPaint);
                // The countdown y is not relative to the child but fixed near the canvas top, so
                // it lines up with the position-0 header when the list is scrolled to the start.
                if(position == 0) {
                    // The countdown is laid out right to left. "天" is measured first, because the
                    // number's x and then "距考试"'s x subtract the widths measured before them, so
                    // this order must be kept.
                    mCountDownPaint3.getTextBounds("天", 0, "天".length(), mCountDownTextRect3);
                    c.drawText("天", UiUtil.getScreenWidth() - mCountDownTextRect3.width() - mTextPaddingLeft,
                            mItemHeaderHeight / 2 + mCountDownTextRect3.height() / 2, mCountDownPaint3);
                    // The number sits left of "天" with an extra 2dp gap and 3px lower than the
                    // centred baseline. ExamDateRemind becomes text by concatenation with "".
                    mCountDownPaint2.getTextBounds(ExamApplication.ExamDateRemind + "", 0,
                            (ExamApplication.ExamDateRemind + "").length(), mCountDownTextRect2);
                    c.drawText(ExamApplication.ExamDateRemind + "",
                            UiUtil.getScreenWidth() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                                    - mTextPaddingLeft - Utils.dip2px(ExamApplication.getInstance(), 2), mItemHeaderHeight / 2 + mCountDownTextRect2.height() / 2 + 3,
                            mCountDownPaint2);
                    // "距考试" sits left of both other parts with a 5dp gap. Every x here starts from
                    // the screen width rather than the parent width, so placement matches the list
                    // only when the list spans the screen.
                    mCountDownPaint1.getTextBounds("距考试", 0, "距考试".length(), mCountDownTextRect1);
                    c.drawText("距考试",
                            UiUtil.getScreenWidth() - mCountDownTextRect1.width() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                                    - mTextPaddingLeft - Utils.dip2px(ExamApplication.getInstance(), 5), mItemHeaderHeight / 2 + mCountDownTextRect1.height() / 2,
                            mCountDownPaint1);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter2)) {
            return;
        }
        NewsFlashAdapter2 adapter = (NewsFlashAdapter2) parent.getAdapter();
        // The cast requires a LinearLayoutManager. A negative result means there is no visible
        // item, so nothing is pinned.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position < 0) {
            return;
        }
        // Null when the first visible position has no view holder, in which case nothing is pinned
        // this frame.
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        View child = holder.itemView;
        // When the item after the first visible one starts a new group, the pinned header is
        // pushed up by the incoming header instead of staying fixed.
        boolean isHeader = adapter.isItemHeader(position + 1);
        if (isHeader) {
            // The pinned band is cut off at the first visible child's bottom. With a 64px band and
            // child.getBottom() = 40, bottom = 40 and the name's baseline moves up by 64 - 40 =
            // 24px, so the name scrolls off with the last item of its group.
            int bottom = Math.min(mItemHeaderHeight, child.getBottom());
            c.drawRect(0, child.getTop() - mItemHeaderHeight, parent.getWidth(),
                    bottom, mItemHeaderPaint);
            mTextPaint.getTextBounds(adapter.getGroupName(position), 0,
                    adapter.getGroupName(position).length(), mTextRect);
            c.drawText(adapter.getGroupName(position)
                    , mTextPaddingLeft,
                    mItemHeaderHeight / 2 + mTextRect.height()/2 - (mItemHeaderHeight - bottom),
                    mTextPaint);

            // In this branch the countdown keeps its fixed y and is not shifted along with the
            // name.
            mCountDownPaint3.getTextBounds("天", 0, "天".length(), mCountDownTextRect3);
            c.drawText("天", UiUtil.getScreenWidth() - mCountDownTextRect3.width() - mTextPaddingLeft,
                    mItemHeaderHeight / 2 + mCountDownTextRect3.height() / 2, mCountDownPaint3);
            mCountDownPaint2.getTextBounds(ExamApplication.ExamDateRemind + "", 0,
                    (ExamApplication.ExamDateRemind + "").length(), mCountDownTextRect2);
            c.drawText(ExamApplication.ExamDateRemind + "",
                    UiUtil.getScreenWidth() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                            - mTextPaddingLeft-Utils.dip2px(ExamApplication.getInstance(),2), mItemHeaderHeight / 2 + mCountDownTextRect2.height() / 2 +3,
                    mCountDownPaint2);
            mCountDownPaint1.getTextBounds("距考试", 0, "距考试".length(), mCountDownTextRect1);
            c.drawText("距考试",
                    UiUtil.getScreenWidth() - mCountDownTextRect1.width() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                            - mTextPaddingLeft-Utils.dip2px(ExamApplication.getInstance(),5), mItemHeaderHeight / 2 + mCountDownTextRect1.height() / 2,
                    mCountDownPaint1);
        } else {
            // Otherwise the full band is pinned at 0..mItemHeaderHeight, showing the group name of
            // the first visible item.
            c.drawRect(0, 0, parent.getWidth(),
                    mItemHeaderHeight, mItemHeaderPaint);
            mTextPaint.getTextBounds(adapter.getGroupName(position), 0,
                    adapter.getGroupName(position).length(), mTextRect);
            c.drawText(adapter.getGroupName(position)
                    , mTextPaddingLeft,
                    mItemHeaderHeight / 2 + mTextRect.height()/2,
                    mTextPaint);

            mCountDownPaint3.getTextBounds("天", 0, "天".length(), mCountDownTextRect3);
            c.drawText("天", UiUtil.getScreenWidth() - mCountDownTextRect3.width() - mTextPaddingLeft,
                    mItemHeaderHeight / 2 + mCountDownTextRect3.height() / 2, mCountDownPaint3);
            mCountDownPaint2.getTextBounds(ExamApplication.ExamDateRemind + "", 0,
                    (ExamApplication.ExamDateRemind + "").length(), mCountDownTextRect2);
            c.drawText(ExamApplication.ExamDateRemind + "",
                    UiUtil.getScreenWidth() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                            - mTextPaddingLeft-Utils.dip2px(ExamApplication.getInstance(),2), mItemHeaderHeight / 2 + mCountDownTextRect2.height() / 2 +3,
                    mCountDownPaint2);
            mCountDownPaint1.getTextBounds("距考试", 0, "距考试".length(), mCountDownTextRect1);
            c.drawText("距考试",
                    UiUtil.getScreenWidth() - mCountDownTextRect1.width() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                            - mTextPaddingLeft-Utils.dip2px(ExamApplication.getInstance(),5), mItemHeaderHeight / 2 + mCountDownTextRect1.height() / 2,
                    mCountDownPaint1);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter2)) {
            return;
        }
        NewsFlashAdapter2 adapter = (NewsFlashAdapter2) parent.getAdapter();
        // A negative position (NO_POSITION) means the view has no layout position yet, so it gets
        // no offset.
        int position = parent.getChildLayoutPosition(view);
        if (position < 0) {
            return;
        }
        boolean isHeader = adapter.isItemHeader(position);
        if (isHeader) {
            // onDraw paints the header into this gap, so headers take space without being adapter
            // items.
            outRect.top = mItemHeaderHeight;
        } else {
            outRect.top = 0;
        }
    }
}
