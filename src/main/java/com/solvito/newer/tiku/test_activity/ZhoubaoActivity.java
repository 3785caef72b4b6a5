/*
 * Shows the member weekly-report layout inside the base fragment activity, setting tag 7 before
 * calling super.onCreate, then setting the title.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.wantiku.R;

public class ZhoubaoActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_member_area_zhoubao);
		setTitle("会员周报");
		initView();
	}


	private void initView() {

	}

}
