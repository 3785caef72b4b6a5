/*
 * Maps each CourseScore to one of two row layouts and builds the matching holder for it. The
 * layout resource id returned by getItemViewType is the value onCreateViewHolder switches on.
 * mSetMaxLine is read only when a body holder is created, so it has to be set before rows are
 * built.
 */
package com.solvito.newer.tiku.scoreinquire.adapter;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.scoreinquire.CourseScore;
import com.solvito.wantiku.R;

public class CourseScoreAdapter extends RecyclerAdapter<CourseScore> {

    /**
     * When true, body-row holders created afterwards limit the course name to one ellipsized line;
     * title rows ignore it.
     */
    private boolean mSetMaxLine = false;

    public CourseScoreAdapter(Context context) {
        super(context);
    }

    /**
     * Affects only holders created after this call; holders that already exist keep the setting
     * they were built with.
     */
    public void setSetMaxLine(boolean setMaxLine) {
        mSetMaxLine = setMaxLine;
    }

    @Override
    protected int getItemViewType(int position, CourseScore testListItem) {
        // Only type 1 gets the score row layout; every other value, for example 0 or 2, gets the
        // title layout.
        return testListItem.getType() == 1 ? R.layout.cell_mine_score : R.layout.cell_mine_score_title;
    }

    @Override
    protected CustomViewHolder<CourseScore> onCreateViewHolder(View itemView, int viewType) {
        CustomViewHolder<CourseScore> viewHolder = null;
        switch (viewType) {
            case R.layout.cell_mine_score:
                CourseScoreViewHolder.CourseScoreBodyViewHolder bodyViewHolder = new CourseScoreViewHolder.CourseScoreBodyViewHolder(itemView,mContext);
                viewHolder = bodyViewHolder;
                if (mSetMaxLine) {
                    // Limits the course name to one line and ends any cut-off text with an
                    // ellipsis.
                    bodyViewHolder.setTextMaxLine(1);
                }
                break;
            case R.layout.cell_mine_score_title:
                viewHolder = new CourseScoreViewHolder.CourseScoreTitleViewHolder(itemView,mContext);
                break;
            // 以上不同类型Item相互独立, 可以添加多个
            default:
                // An unexpected view type still gets a body holder, so this method never returns
                // null.
                bodyViewHolder = new CourseScoreViewHolder.CourseScoreBodyViewHolder(itemView,mContext);
                if (mSetMaxLine) {
                    bodyViewHolder.setTextMaxLine(1);
                }
                viewHolder = bodyViewHolder;
        }
        return viewHolder;
    }
}
