/*
 * Rewrites the intent before the parent's onCreate runs: Type is always "Forum", and Url is the
 * xiaolian video comment string formatted with the comment id, which is 0 when the extra is
 * missing.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import com.solvito.wantiku.R;

/**
 * The video answer to a comment ("BCVideoCommentId", from the comment lists of the video player and
 * the paper analysis), a web page shown by WebviewActivity.
 */
public class XiaoLianWebviewActivity extends WebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("Type", "Forum");
		getIntent().putExtra("Url", getString(R.string.screens_newer_url_xiaolian_video_comment,
				"" + getIntent().getIntExtra("BCVideoCommentId", 0)));
		super.onCreate(savedInstanceState);
	}
}
