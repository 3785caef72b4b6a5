/*
 * The callback takes no arguments, so each listener must already know which row it serves.
 */
package com.solvito.tiku.inter;

/** A tap on a live-chat row. */
public interface ChatItemOnClick {

	void onItemClick();
}
