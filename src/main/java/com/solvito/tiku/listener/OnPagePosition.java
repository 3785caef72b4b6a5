/*
 * Single-method callback, implemented by whatever shows the paper's pages.
 */
package com.solvito.tiku.listener;

/** The page of the paper the answer sheet asks to show. */
public interface OnPagePosition {

	void onPagePosition(int pagePosition);
}
