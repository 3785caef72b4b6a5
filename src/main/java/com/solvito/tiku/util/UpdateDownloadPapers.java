/*
 * Refreshes a downloaded paper's stored copy by blocking on the network, so it belongs on a
 * background thread such as Utils.executeTask. It checks the local database for the paper,
 * downloads it again and overwrites the copy.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.tiku.db.ExamORM;
import com.solvito.tiku.http.HttpDownload;

import org.json.JSONObject;

/**
 * After a downloaded paper was handed in: fetches the paper again (with the user's new answers)
 * and replaces the stored copy, so the download list shows it as done. A paper not downloaded is
 * left alone.
 */
public class UpdateDownloadPapers implements Runnable {

	private final String url;
	private final int areaId;
	private final int paperId;
	private final Context context;

	public UpdateDownloadPapers(String url, int areaId, int paperId, Context context) {
		this.url = url;
		this.areaId = areaId;
		this.paperId = paperId;
		// Keeps the application context, so a queued task holds no activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		ExamORM orm = ExamORM.getInstance(context);
		if (orm.queryPapersJson(paperId, areaId) == null) {
			return;
		}
		try {
			String content = new HttpDownload(url).getContent();
			// Only a reply whose "S" is "1" is stored; other replies and any failure leave the old
			// copy in place, and a failure is only logged.
			if ("1".equals(new JSONObject(content).optString("S"))) {
				orm.insertExamDownload(areaId, paperId, content);
			}
		} catch (Exception e) {
			LogUtil.e("UpdateDownloadPapers", "paper " + paperId + " not updated: " + e.getMessage());
		}
	}
}
