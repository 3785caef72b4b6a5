/*
 * Builds its single title view in code, then fills it from the given SearchSubjectInfo.
 * setMockInfo can be called again to reuse the row for another result, and getMockInfo returns the
 * last info set.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.tiku.info.SearchSubjectInfo;

/**
 * A row of the question search results: the question's title (at most three lines). The row keeps
 * its question (getMockInfo), which a tap opens.
 */
public class SearchSubjectInfoView extends LinearLayout {

    private final TextView mTitle;
    private SearchSubjectInfo mSearchSubjectInfo;

    public SearchSubjectInfoView(Context context, SearchSubjectInfo info) {
        super(context);
        setOrientation(VERTICAL);
        // 14 dp of padding on all four sides.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        // 15 sp, because the one-argument setTextSize uses scaled pixels.
        mTitle.setTextSize(15);
        mTitle.setMaxLines(3);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitle);
        setMockInfo(info);
    }

    public void setMockInfo(SearchSubjectInfo info) {
        mSearchSubjectInfo = info;
        String title = info.getQuestionTitle();
        // Titles may contain HTML markup, which fromHtml turns into styled text. A null title
        // shows as empty, but info itself must not be null.
        mTitle.setText(title == null ? "" : Html.fromHtml(title));
    }

    public SearchSubjectInfo getMockInfo() {
        return mSearchSubjectInfo;
    }
}
