/*
 * Sends one fire-and-forget statistics GET through a single shared instance. The URL is built on
 * the calling thread from a string resource filled in with source, step, the current user id and
 * the current subject id. The request is then handed to Utils.executeTask as a Runnable, and any
 * exception is only logged.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

/**
 * Reports a step of "add the teacher on WeChat" from a place in the app (source) to the server:
 * step 1 the prompt was shown, 2 the id was copied, 3 WeChat was opened. Sent in the background;
 * failures are dropped.
 */
public class WeChatStatisticsUtils {

	private static final WeChatStatisticsUtils INSTANCE = new WeChatStatisticsUtils();

	public static WeChatStatisticsUtils getInstence() {
		return INSTANCE;
	}

	public void execute(int source, int step) {
		// Uses the application instance as the context, for callers that have no Context of their
		// own.
		execute(ExamApplication.getInstance(), source, step);
	}

	public void execute(Context context, int source, int step) {
		// All four values are turned into strings before formatting. The user id and subject id
		// are read now, not when the task runs.
		final String url = context.getApplicationContext().getString(R.string.util_url_wechat_statistics,
				"" + source, "" + step, "" + ExamApplication.getAccountInfo().userId,
				"" + ExamApplication.getSubjectID());
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the fact that the request was made matters here; the response content
					// is thrown away.
					new HttpDownload(url).getContent();
				} catch (Exception e) {
					LogUtil.e("WeChatStatisticsUtils", "statistics not sent: " + e.getMessage());
				}
			}
		});
	}
}
