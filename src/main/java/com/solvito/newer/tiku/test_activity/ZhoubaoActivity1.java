/*
 * Shows the second member weekly-report layout the same way, with tag 7 set before super.onCreate
 * and the same title.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.wantiku.R;

public class ZhoubaoActivity1 extends BaseFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_member_area_zhoubao1);
		setTitle("会员周报");

		initView();
	}


	private void initView() {

	}
}
