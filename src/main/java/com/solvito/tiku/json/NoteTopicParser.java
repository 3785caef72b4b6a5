/*
 * One instance serves one reply shape. parser and parserCollect differ only in the key each node's
 * question count is read from; both go through parse, which unwraps resultKey, checks S and hands
 * the list to readTree. readTree is static and package-visible, and ErrorTextBookParser calls it
 * to build the same tree from a reply with no wrapper. error holds the last failure's Msg and is
 * never cleared.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.NoteTreeElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the exam-site tree of the user's errors, favourites or notes. The reply is wrapped in the
 * object named by resultKey (e.g. "GetErrorResult"); its list key (e.g. "ErrorList") holds the
 * top nodes, and each node holds its children under the same key. The map holds the top nodes
 * under "SpecialFirstList". Null for empty input, malformed JSON or an "S" other than "1".
 */
public class NoteTopicParser {
	private final String resultKey;
	private final String listKey;
	private String error;

	public NoteTopicParser(String resultKey, String listKey) {
		this.resultKey = resultKey;
		this.listKey = listKey;
	}

	public String getError() {
		return error;
	}

	/** Errors and notes: each node's count of questions is its "UserTotalQuestions". */
	public HashMap<String, Object> parser(String returnData) {
		return parse(returnData, "UserTotalQuestions");
	}

	/** Favourites: each node's count of questions is its "FavorCount". */
	public HashMap<String, Object> parserCollect(String returnData) {
		return parse(returnData, "FavorCount");
	}

	private HashMap<String, Object> parse(String returnData, String countKey) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(returnData).optJSONObject(resultKey);
			// A reply without the resultKey object gives null without setting error, so getError
			// may still return an older message or null.
			if (json == null) {
				return null;
			}
			if (!"1".equals(json.optString("S"))) {
				error = json.optString("Msg");
				return null;
			}
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("SpecialFirstList", readTree(json.optJSONArray(listKey), listKey, countKey, 0));
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The nodes of array at depth level, each with its children (under listKey) read the same way. */
	static List<NoteTreeElementInfo> readTree(JSONArray array, String listKey, String countKey, int level)
			throws JSONException {
		List<NoteTreeElementInfo> list = new ArrayList<NoteTreeElementInfo>();
		// A null array (missing key) ends the loop at once and gives an empty list; this is also
		// where the recursion stops at leaves.
		for (int i = 0; array != null && i < array.length(); i++) {
			// An entry that is not an object throws JSONException, which parse turns into null for
			// the whole tree.
			JSONObject item = array.getJSONObject(i);
			NoteTreeElementInfo info = new NoteTreeElementInfo();
			info.ExamSiteId = item.optInt("ExamSiteId");
			info.ExamSiteName = item.optString("ExamSiteName");
			info.SiteLevel = item.optInt("SiteLevel");
			info.IsFree = item.optInt("IsFree");
			info.BuyState = item.optInt("BuyState");
			info.ErrorCount = item.optInt("ErrorCount");
			info.UserTotalQuestions = item.optInt(countKey);
			// level is the depth passed down (0 for top nodes) and position is the index among
			// siblings; neither depends on the server's SiteLevel.
			info.setLevel(level);
			info.setPosition(i);
			info.setExpanded(false);
			// Children are read before hasChild is set, so hasChild is true exactly when the child
			// array has at least one entry; e.g. a node whose list key is [] or absent gets
			// hasChild false and an empty, non-null child list. Recursion depth equals tree depth,
			// with no limit.
			List<NoteTreeElementInfo> children = readTree(item.optJSONArray(listKey), listKey, countKey, level + 1);
			info.setHasChild(children.size() > 0);
			info.setChildList(children);
			list.add(info);
		}
		return list;
	}
}
