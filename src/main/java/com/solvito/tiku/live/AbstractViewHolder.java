/*
 * One abstract hook; subclasses decide what binding a position means.
 */
package com.solvito.tiku.live;

/**
 * Holder of one list row; init binds the row to the item at position.
 */
public abstract class AbstractViewHolder {

	public abstract void init(int position);
}
