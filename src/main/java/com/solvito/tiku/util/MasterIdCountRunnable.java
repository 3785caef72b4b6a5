/*
 * A Runnable that builds one counting URL from its fields and the current user, then fires the
 * request when run. It does the network work on whatever thread runs it.
 */
package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

/**
 * Counts a contact with a head teacher (class adviser) on the server: type 1 the teacher's
 * WeChat id was copied, type 2 WeChat was opened to add the teacher. Failures are dropped.
 */
public class MasterIdCountRunnable implements Runnable {

	private final int masterId;
	private final int type;

	public MasterIdCountRunnable(int masterId, int type) {
		this.masterId = masterId;
		this.type = type;
	}

	@Override
	public void run() {
		// The URL is a string resource with the master id, the type and the current userId filled
		// in as text.
		String url = ExamApplication.getInstance().getString(R.string.util_url_head_master_count, "" + masterId,
				"" + type, "" + ExamApplication.getAccountInfo().userId);
		try {
			// Only the request matters; the response content is not used.
			new HttpDownload(url).getContent();
		} catch (Exception e) {
			LogUtil.e("MasterIdCountRunnable", "count not sent: " + e.getMessage());
		}
	}
}
