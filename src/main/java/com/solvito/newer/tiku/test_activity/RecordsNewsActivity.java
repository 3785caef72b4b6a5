/*
 * Hosts one RecordsNewsFragment in records_news_content, which reads its own arguments from this
 * screen's intent. The top back control closes the screen with a right slide-out.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.test_fragment.RecordsNewsFragment;
import com.solvito.wantiku.R;

/**
 * The records (type 1 errors, 2 favourites, 3 notes) of one subject opened from a category: the list
 * of RecordsNewsFragment, which reads "type" and "SubjectId" from this screen's intent, under the
 * title "InfoName".
 */
public class RecordsNewsActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_records_news);
		String title = getIntent().getStringExtra("InfoName");
		setTitle(title);
		// Added only on a first start; after recreation the fragment manager restores the existing
		// fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.records_news_content, new RecordsNewsFragment()).commit();
		}
	}

	@Override
	public void onBackTopPressed() {
		finish();
		// Must follow finish so that the closing screen uses the slide-out animation.
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
}
