/*
 * Before LiveDownload2Activity's onCreate reads the intent, converts the string "id" extra into an
 * int extra under the same key and picks the title. An id of "-1" gets the in-progress title, and
 * any other id gets the VIP replay title.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;

import com.solvito.tiku.chapter.download.LiveDownload2Activity;

/**
 * A folder of LiveFloderActivity: its replays and videos, as LiveDownload2Activity shows them.
 * This caller hands the folder id as a string ("-1" for the downloads in progress).
 */
public class LiveDownloadActivity extends LiveDownload2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String id = getIntent().getStringExtra("id");
		if (id != null) {
			getIntent().putExtra("id", Integer.parseInt(id));
			getIntent().putExtra("TittleName", "-1".equals(id) ? "正在下载" : "VIP回放下载");
		}
		super.onCreate(savedInstanceState);
	}
}
