/*
 * Tells whether the server accepted a favourite change. A false result comes with a Msg in
 * getError only when the reply parsed and its status was not "1".
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the reply to adding or removing a favourite question: true when "S" is "1". */
public class SingleQuestionCollectParser {
	private String error;

	public String getError() {
		return error;
	}

	public boolean parser(String returnData) {
		if (TextUtils.isEmpty(returnData)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(returnData);
			if ("1".equals(json.optString("S"))) {
				return true;
			}
			error = json.optString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
