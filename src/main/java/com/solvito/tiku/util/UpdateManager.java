/*
 * Fills a string resource with this app's package name and version code to make the version-check
 * address. It downloads the reply through HttpDownload and turns a positive reply into an
 * UpdateInfo.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.UpdateInfo;
import com.solvito.wantiku.R;

import org.json.JSONObject;

/**
 * Asks the server for the newest version of this app (by package and version). Blocking: call it
 * off the main thread.
 */
public class UpdateManager {

	private final Context mContext;

	public UpdateManager(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The newest version's code, address and notes, or null when the server names none. */
	public UpdateInfo getUpDateInfo() throws Exception {
		String url = mContext.getString(R.string.util_url_check_version, mContext.getPackageName(),
				"" + Utils.getVersionNumber(mContext));
		String content = new HttpDownload(url).getContent();
		JSONObject json = new JSONObject(content);
		// An "S" other than 1, or a missing or empty "Url", gives null; network and JSON errors
		// are thrown to the caller instead.
		if (json.optInt("S") != 1 || json.optString("Url").length() == 0) {
			return null;
		}
		UpdateInfo info = new UpdateInfo();
		info.setVersionCode(json.optInt("VersionCode"));
		info.setUrl(json.optString("Url"));
		info.setDescription(json.optString("Description"));
		return info;
	}
}
