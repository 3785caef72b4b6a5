/*
 * An abstract class with empty bodies rather than an interface, so a caller can override any
 * subset.
 */
package com.solvito.newer.tiku.inter;

/**
 * What a dialog reports: its left or right button, or a cancel (touch outside, back). A listener
 * overrides the ones it needs; the others do nothing.
 */
public abstract class OnDialogListener {

	public void onLeftButton() {
	}

	public void onRightButton() {
	}

	public void onOutCancel() {
	}
}
