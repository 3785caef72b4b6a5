package com.jwenfeng.library.pulltorefresh.view;

import android.view.View;

/** Stand-in for jwenfeng's pull-to-refresh library: the footer shown below the content while it is pulled up. */
public interface FootView {
    View getView();

    void begin();

    void progress(float progress, float all);

    void finishing(float progress, float all);

    void loading();

    void normal();
}
