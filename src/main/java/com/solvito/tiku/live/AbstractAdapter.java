/*
 * Leaves BaseAdapter's count, item and getView methods to subclasses, and adds only two factory
 * hooks plus the context they build with.
 */
package com.solvito.tiku.live;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * List adapter whose rows are built by createView and bound through a holder from
 * createViewHolder.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Context mContext;

	public AbstractAdapter(Context context) {
		mContext = context;
	}

	protected abstract View createView();

	protected abstract AbstractViewHolder createViewHolder(View view);
}
