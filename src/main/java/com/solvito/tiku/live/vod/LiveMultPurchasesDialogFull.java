/*
 * Switches the multi-course purchase dialog to its full-screen form by answering isFull with true.
 */
package com.solvito.tiku.live.vod;

/**
 * LiveMultPurchasesDialog in the full screen live room.
 */
public class LiveMultPurchasesDialogFull extends LiveMultPurchasesDialog {

	@Override
	protected boolean isFull() {
		return true;
	}
}
