package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jwenfeng.library.pulltorefresh.view.FootView;
import com.jwenfeng.library.pulltorefresh.view.HeadView;
import com.jwenfeng.library.pulltorefresh.view.TextIndicatorView;

/**
 * Stand-in for jwenfeng's pull-to-refresh library, which no registry serves: a small working
 * widget around the one content view its layout gives it. Pulling the content down past its top
 * shows the header and asks the listener to refresh; pulling up past its end shows the footer
 * and asks it to load more. finishRefresh / finishLoadMore hide them again.
 */
public class PullToRefreshLayout extends LinearLayout {

    private static final float FRICTION = 2f;

    private final int touchSlop;
    private final int loadingHeight;
    private HeadView headView;
    private FootView footView;
    private View content;
    private BaseRefreshListener refreshListener;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private boolean busy;
    private int dragging;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headView = new TextIndicatorView(context, "下拉刷新", "正在刷新...");
        footView = new TextIndicatorView(context, "上拉加载更多", "正在加载...");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            content.setLayoutParams(params);
        }
        addView(headView.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(footView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setHeaderView(HeadView view) {
        int index = indexOfChild(headView.getView());
        if (index >= 0) {
            removeViewAt(index);
            addView(view.getView(), index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        headView = view;
    }

    public void setFooterView(FootView view) {
        int index = indexOfChild(footView.getView());
        if (index >= 0) {
            removeViewAt(index);
            addView(view.getView(), index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        footView = view;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        refreshListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** Shows the header as refreshing and asks the listener to refresh, as after a pull. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startLoading(true);
            }
        });
    }

    /**
     * Here the header and footer drop straight to zero height. The library's own layout animates
     * them back instead, and this stub has no such animation.
     */
    public void finishRefresh() {
        busy = false;
        setHeight(headView.getView(), 0);
        headView.normal();
    }

    public void finishLoadMore() {
        busy = false;
        setHeight(footView.getView(), 0);
        footView.normal();
    }

    private boolean contentAtTop() {
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (busy) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && canRefresh && contentAtTop()) {
                    dragging = 1;
                    headView.begin();
                } else if (dy < -touchSlop && canLoadMore && contentAtBottom()) {
                    dragging = -1;
                    footView.begin();
                }
                break;
            default:
                dragging = 0;
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging == 0) {
            return super.onTouchEvent(event);
        }
        boolean down = dragging > 0;
        float pulled = Math.abs(event.getY() - downY) / FRICTION;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (down) {
                    setHeight(headView.getView(), (int) pulled);
                    headView.progress(pulled, loadingHeight);
                } else {
                    setHeight(footView.getView(), (int) pulled);
                    footView.progress(pulled, loadingHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                if (pulled >= loadingHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoading(down);
                } else if (down) {
                    headView.finishing(pulled, loadingHeight);
                    finishRefresh();
                } else {
                    footView.finishing(pulled, loadingHeight);
                    finishLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    private void startLoading(boolean refresh) {
        busy = true;
        if (refresh) {
            setHeight(headView.getView(), loadingHeight);
            headView.loading();
            if (refreshListener != null) {
                refreshListener.refresh();
            }
        } else {
            setHeight(footView.getView(), loadingHeight);
            footView.loading();
            if (refreshListener != null) {
                refreshListener.loadMore();
            }
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
