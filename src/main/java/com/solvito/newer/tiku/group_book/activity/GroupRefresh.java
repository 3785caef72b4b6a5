/*
 * Host-implemented callback that a page calls with a refresh type code.
 */
package com.solvito.newer.tiku.group_book.activity;

/** A group-book page's request to reload the group (the refresh type tells what changed). */
public interface GroupRefresh {

	void refresh(int refreshType);
}
