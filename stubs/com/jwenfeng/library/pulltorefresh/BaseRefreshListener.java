package com.jwenfeng.library.pulltorefresh;

/** Stand-in for jwenfeng's pull-to-refresh library: what a pull asks for (see PullToRefreshLayout). */
public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
