package com.jwenfeng.library.pulltorefresh.view;

import android.view.View;

/**
 * Stand-in for jwenfeng's pull-to-refresh library: the header shown above the content while it is
 * pulled down. progress/finishing get the pulled distance and the distance that starts a refresh.
 */
public interface HeadView {
    View getView();

    void begin();

    void progress(float progress, float all);

    void finishing(float progress, float all);

    void loading();

    void normal();
}
