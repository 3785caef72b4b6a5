/*
 * Gives the pull-to-refresh library a header whose text follows the drag state. The library calls
 * begin when a pull starts, progress as it moves, loading while the refresh runs and normal when
 * it ends. The spinner is visible only from loading until the next normal or begin, and finishing
 * changes nothing.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.view.HeadView;

/**
 * The pull-down header of the news lists: a line of text that follows the pull, and a spinner
 * while refreshing.
 */
public class HeadRefreshView1 extends LinearLayout implements HeadView {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public HeadRefreshView1(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 20 dp in pixels. It sizes the spinner, and half of it is the gap between the spinner and
        // the text.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(size, size));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setPadding(size / 2, 0, 0, 0);
        addView(mTextView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void begin() {
        mProgressBar.setVisibility(GONE);
        mTextView.setText("下拉刷新");
    }

    @Override
    public void progress(float progress, float all) {
        // Once the pulled distance reaches the threshold all, the text switches to the release
        // prompt. Pulling back below the threshold brings back the pull prompt.
        mTextView.setText(progress >= all ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void finishing(float progress, float all) {
    }

    @Override
    public void loading() {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText("正在刷新...");
    }

    @Override
    public void normal() {
        mProgressBar.setVisibility(GONE);
        mTextView.setText("下拉刷新");
    }
}
