package com.jwenfeng.library.pulltorefresh.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Stand-in for jwenfeng's pull-to-refresh library: the default header and footer, a line of text. */
public class TextIndicatorView extends TextView implements HeadView, FootView {
    private final String pullText;
    private final String loadingText;

    public TextIndicatorView(Context context, String pullText, String loadingText) {
        super(context);
        this.pullText = pullText;
        this.loadingText = loadingText;
        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void begin() {
        setText(pullText);
    }

    @Override
    public void progress(float progress, float all) {
        setText(progress >= all ? "松开刷新" : pullText);
    }

    @Override
    public void finishing(float progress, float all) {
    }

    @Override
    public void loading() {
        setText(loadingText);
    }

    @Override
    public void normal() {
        setText(pullText);
    }
}
