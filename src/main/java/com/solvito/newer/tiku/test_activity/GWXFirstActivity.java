/*
 * Shows the rule for a weak exam point, with the threshold part in orange through Html.fromHtml,
 * and closes itself when its one button is tapped; it keeps no state and reads no extras.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.wantiku.R;

/**
 * First visit of the weak-point practice ("薄弱专练"), opened from the weekly practice summary: what a
 * weak exam point is, and a button that closes the page to go and practise.
 */
public class GWXFirstActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_gwx_first);
		setTitle("薄弱专练");
		((TextView) findViewById(R.id.gwx_first_info)).setText(Html.fromHtml(
				"考点下<font color='#FF7E00'>刷题>=2道，做题正确率小于等于50%</font>，即为薄弱考点。"));
		findViewById(R.id.gwx_first_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is saved on closing, so the same page shows again each time it is
				// started.
				finish();
			}
		});
	}
}
