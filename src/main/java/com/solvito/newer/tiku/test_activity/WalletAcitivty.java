package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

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
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.wallet_content, new MyWalletFragment2()).commit();
		}
	}
}
