/*
 * Subclasses the library's pull-to-refresh scroll view without changes, so layouts can name it
 * under this package.
 */
package com.solvito.tiku.newstyle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh scroll view of the live page's layout, under this package's name.
 */
public class PullToRefreshScrollView extends com.handmark.pulltorefresh.library.PullToRefreshScrollView {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	/**
	 * Needed for inflation from XML, which calls the two-argument constructor.
	 */
	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
