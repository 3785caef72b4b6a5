/*
 * Hosts CommentVodFragment under the title "课程评价"; the fragment reads the section and teacher ids
 * from this activity's intent.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.wantiku.R;

/**
 * The evaluations of one replayed section ("Sectionid", "TeacherId"): the CommentVodFragment of
 * the replay screen on a page of its own; the fragment reads both ids from this intent.
 */
public class SectionEvaluationListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.section_evaluation_list_activity);
		setTitle("课程评价");
		// Only on a fresh start, because a recreated activity gets the fragment back from the
		// fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.section_evaluation_content, new CommentVodFragment())
					.commit();
		}
	}
}
