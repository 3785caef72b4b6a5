/*
 * Hosts MyWalletFragment2 in the wallet_content container under the title "我的钱包", and passes every
 * activity result on to it, because the fragment reads pay-screen results through
 * onActActivity-free onActResult rather than receiving them itself.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.test_fragment.MyWalletFragment2;
import com.solvito.wantiku.R;

/**
 * "我的钱包": balance, recharge, coupons and bonus of MyWalletFragment2 (from the mine page and the
 * lucky event).
 */
public class WalletAcitivty extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_wallet_acitivty);
		setTitle("我的钱包");
		// Only on a fresh start: after a recreation the fragment manager restores the existing
		// fragment, and adding again would stack a second wallet.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.wallet_content, new MyWalletFragment2()).commit();
		}
	}

	/** Hands the pay screen's result on to the wallet fragment, as its onActResult asks of its host. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment wallet = getSupportFragmentManager().findFragmentById(R.id.wallet_content);
		// The fragment is found by its container. Masking with 0xffff keeps only the low 16 bits,
		// which is the part of the code the fragment chose when the support library started the
		// screen for it.
		if (wallet instanceof MyWalletFragment2) {
			((MyWalletFragment2) wallet).onActResult(requestCode & 0xffff, resultCode, data);
		}
	}
}
