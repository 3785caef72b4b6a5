/*
 * Turns the JSON reply of a question search into a map that the caller reads by key. The single
 * parser call does all the work, and getError exposes the server's Msg after a refused request.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.SearchSubjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one page of a question search: "SearchInfoList" (QuestionId, QuestionTitle of each hit)
 * and "TotalCount", the number of hits in all pages. Null for empty input, malformed JSON or an
 * "S" other than "1".
 */
public class SearchSubjectInfoParser {
	/**
	 * Holds the Msg of the latest reply whose status was not "1". Empty input, bad JSON or a later
	 * success leave it unchanged.
	 */
	private String error;

	public String getError() {
		return error;
	}

	public HashMap<String, Object> parser(String returnData) {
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
			List<SearchSubjectInfo> list = new ArrayList<SearchSubjectInfo>();
			// The hits arrive under "QuestionList" and are stored under "SearchInfoList". A
			// missing array gives an empty list, not null.
			JSONArray array = json.optJSONArray("QuestionList");
			for (int i = 0; array != null && i < array.length(); i++) {
				// An element that is not an object throws JSONException, so the whole page returns
				// null.
				JSONObject item = array.getJSONObject(i);
				SearchSubjectInfo info = new SearchSubjectInfo();
				info.setQuestionId(item.optString("QuestionId"));
				info.setQuestionTitle(item.optString("QuestionTitle"));
				list.add(info);
			}
			hashMap.put("SearchInfoList", list);
			hashMap.put("TotalCount", json.optInt("TotalCount"));
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
