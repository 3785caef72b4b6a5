/*
 * Plugs a ColorListView into the pull-to-refresh library as the refreshable view, with pulls
 * running vertically.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;

/**
 * A pull-to-refresh list whose list follows the day/night theme.
 */
public class MyPullToRefreshListView extends PullToRefreshAdapterViewBase<ColorListView> {

    public MyPullToRefreshListView(Context context) {
        super(context);
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // This is final, so the pull direction is always vertical, matching a list.
        return Orientation.VERTICAL;
    }

    @Override
    protected ColorListView createRefreshableView(Context context, AttributeSet attrs) {
        ColorListView listView = new ColorListView(context, attrs);
        // Gives the inner list the platform list id so it can be found by that id; the XML
        // attributes go to the inner list as well.
        listView.setId(android.R.id.list);
        return listView;
    }
}
