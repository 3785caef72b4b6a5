/*
 * Host-implemented callback that a page calls with the fragment type to switch to.
 */
package com.solvito.newer.tiku.group_book.activity;

/** A group-book page's request to show another page of the group screen. */
public interface GroupTrigger {

	void triggerView(int fragmentType);
}
