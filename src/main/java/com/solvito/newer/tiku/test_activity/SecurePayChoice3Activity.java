/*
 * Turns a numeric Price extra into a double in the intent before the parent's onCreate reads it,
 * e.g. the integer 50 becomes 50.0. A missing or non-numeric Price is left unchanged.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

/**
 * Pay screen of a wallet recharge (RechargeActivity, MyWalletFragment2): the pay choice of
 * SecurePayChoice2Activity for the recharge order "post"; the recharge passes its amount "Price" as
 * a whole number of yuan, which that screen reads as a double.
 */
public class SecurePayChoice3Activity extends SecurePayChoice2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		Object price = extras == null ? null : extras.get("Price");
		if (price instanceof Number) {
			getIntent().putExtra("Price", ((Number) price).doubleValue());
		}
		// Must run after the conversion, because the parent reads Price during this call.
		super.onCreate(savedInstanceState);
	}
}
