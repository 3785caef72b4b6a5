/*
 * Turns the JSON reply for a subject's menu into a map the caller reads by fixed keys. The success
 * check, the module list and the three flags are all read from the top-level object. getError
 * holds the message of the last failed reply and is not cleared by a later success.
 */
package com.solvito.newer.tiku.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvito.tiku.info.SlidingMenuContentInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Parses a subject's menu (url_slidingmenu_content): its modules (the reply's list of entries,
 * each with Type, Name, ExamIconUrl, ...) under "slidingMenuEaxmList", and whether the subject
 * has chapter courses, live classes and live replays ("chapter", "live", "livevod"). Null when the
 * reply is empty or not JSON; an empty map when MsgCode is not 1.
 */
public class TestSubjectParser {

	private String error;

	public String getError() {
		return error;
	}

	public HashMap<String, Object> parser(String content, int subjectId) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(content);
			// Either MsgCode or S equal to "1" counts as success; otherwise Msg is kept and the
			// map stays empty.
			if (!"1".equals(json.optString("MsgCode")) && !"1".equals(json.optString("S"))) {
				error = json.optString("Msg");
				return hashMap;
			}
			JSONArray modules = null;
			Iterator<String> keys = json.keys();
			// The module list is the first array-valued key the iterator yields, whatever its
			// name; a reply with no array gives an empty list.
			while (keys.hasNext() && modules == null) {
				modules = json.optJSONArray(keys.next());
			}
			List<SlidingMenuContentInfo> list = new ArrayList<SlidingMenuContentInfo>();
			Gson gson = new Gson();
			if (modules != null) {
				for (int i = 0; i < modules.length(); i++) {
					list.add(gson.fromJson(modules.getJSONObject(i).toString(), SlidingMenuContentInfo.class));
				}
			}
			hashMap.put("slidingMenuEaxmList", list);
			putFlag(hashMap, json, "chapter", "IsChapter");
			putFlag(hashMap, json, "live", "IsLive");
			putFlag(hashMap, json, "livevod", "IsLiveVod");
		} catch (Exception e) {
			return null;
		}
		return hashMap;
	}

	/** A yes/no of the reply (true, or 1) under key, when the reply has it. */
	private static void putFlag(HashMap<String, Object> hashMap, JSONObject json, String key, String name) {
		if (json.has(name)) {
			Object value = json.opt(name);
			// E.g. true, 1, "1" and "TRUE" give true; 0, false or a JSON null give false. An
			// absent key leaves the map without the entry.
			hashMap.put(key, Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value))
					|| "true".equalsIgnoreCase(String.valueOf(value)));
		}
	}
}
