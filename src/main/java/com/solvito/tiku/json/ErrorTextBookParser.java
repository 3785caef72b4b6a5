package com.solvito.tiku.json;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's errors or favourites of the textbook and mock-exam papers: the tree under the
 * list key given (e.g. "ErrorList", "FavorList"), read as NoteTopicParser reads its nodes (the
 * favourites count their questions under "FavorCount"), under "ErrorTextBook". Null for empty
 * input, malformed JSON or an "S" other than "1".
 */
public class ErrorTextBookParser {
	private final String listKey;
	private String error;

	public ErrorTextBookParser(String listKey) {
		this.listKey = listKey;
	}

	public String getError() {
		return error;
	}

	public HashMap<String, Object> parse(String returnData) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(returnData);
			if (!"1".equals(json.optString("S"))) {
				error = json.optString("Msg");
				return null;
			}
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("ErrorTextBook", NoteTopicParser.readTree(json.optJSONArray(listKey), listKey,
					"FavorList".equals(listKey) ? "FavorCount" : "UserTotalQuestions", 0));
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
