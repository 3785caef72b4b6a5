/*
 * Returns the product ids for the inherited purchase dialog, read whole from the intent extra
 * "webcastCourseIds".
 */
package com.solvito.tiku.live.vod;

/**
 * LiveCourseDetailDialog selling several VIP courses in one order ("webcastCourseIds").
 */
public class LiveMultPurchasesDialog extends LiveCourseDetailDialog {

	@Override
	protected String getProductIds() {
		return getIntent().getStringExtra("webcastCourseIds");
	}
}
