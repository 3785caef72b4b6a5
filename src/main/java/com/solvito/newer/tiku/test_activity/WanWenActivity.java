/*
 * Shows WanWenSiRenFragment, built with this activity, in the wan_wen_content container of
 * activity_wan_wen.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solvito.newer.tiku.test_fragment.WanWenSiRenFragment;
import com.solvito.wantiku.R;

/** WanWen (万问): the list of private advisors of WanWenSiRenFragment, each opening its chat. */
public class WanWenActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wan_wen);
		// Skipped after a recreation, because the fragment manager has already restored the
		// fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.wan_wen_content, new WanWenSiRenFragment(this)).commit();
		}
	}
}
