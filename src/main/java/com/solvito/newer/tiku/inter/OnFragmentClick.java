/*
 * Single-method callback that the fragment calls when that button is tapped.
 */
package com.solvito.newer.tiku.inter;

/** A tap on a fragment's empty or failed page button (retry, go elsewhere). */
public interface OnFragmentClick {

	void onClick();
}
