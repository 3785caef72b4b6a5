/*
 * Adds one header row to the list at construction, holding a spinner and the refreshing text,
 * hidden at first. pullRefreshGoing shows that content and jumps to the top so it is seen, and
 * onRefreshComplete hides it again. Nothing here starts a load; callers place the two calls around
 * their own loading.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list whose top row shows "正在刷新..." with a spinner while its data loads: pullRefreshGoing
 * shows it, onRefreshComplete hides it.
 */
public class SubjectListView extends ListView {

    private LinearLayout mRefreshHeader;
    private View mRefreshContent;

    public SubjectListView(Context context) {
        super(context);
        init(context);
    }

    public SubjectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubjectListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 20 dp in pixels: the spinner size. Half of it is the vertical padding and the gap before
        // the text.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, size / 2, 0, size / 2);
        content.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在刷新...");
        text.setTextColor(Color.parseColor("#999999"));
        text.setPadding(size / 2, 0, 0, 0);
        content.addView(text);
        content.setVisibility(GONE);
        mRefreshContent = content;
        // The header row stays in the list; only its content is shown or hidden.
        mRefreshHeader = new LinearLayout(context);
        mRefreshHeader.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header carries no data and can't be selected, so it takes no item clicks. Header
        // rows still count in the positions that list listeners receive, so the first data row is
        // at position 1.
        addHeaderView(mRefreshHeader, null, false);
    }

    public void pullRefreshGoing() {
        mRefreshContent.setVisibility(VISIBLE);
        // Position 0 is the header row itself, so the list scrolls to show it.
        setSelection(0);
    }

    public void onRefreshComplete() {
        // With its only child GONE, the wrap-content header collapses to zero height.
        mRefreshContent.setVisibility(GONE);
    }
}
