/*
 * The three public entry points differ only in the status key and the array key, and all of them
 * delegate to parse. parse reads the header counts and hands the node array to readTree. readTree
 * recurses into each node's own array under the same key, building TreeElementInfo objects linked
 * to their parent, so one call returns the whole tree. Any JSONException, at any depth, discards
 * the whole result.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.TreeElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a practice tree of exam sites. The map holds the top nodes under "SpecialFirstList"
 * (each node with its children), the site last practised ("ExamSiteId", 0 for none, and
 * "ExamSiteName") and the question counts ("TotalQuestionCount", "TotalUserQuestionCount").
 * Every method returns null for empty input, malformed JSON or a failed status.
 */
public class SpacialExamInfoParser {
	/**
	 * Msg of the most recent reply whose status failed. A later success does not clear it.
	 */
	private String error;

	public String getError() {
		return error;
	}

	/** The smart-practice tree: status "MsgCode" 1, nodes under "SiteQuestionUserList". */
	public HashMap<String, Object> parser(String returnData) {
		// With status key "MsgCode", a numeric 1 in the reply reads as "1" through optString and
		// passes.
		return parse(returnData, "MsgCode", "SiteQuestionUserList", false);
	}

	/** The exam-site tree: status "S" "1", nodes under "SiteQuestionUserList". */
	public HashMap<String, Object> parserS(String returnData) {
		return parse(returnData, "S", "SiteQuestionUserList", false);
	}

	/** The chapter tree of a textbook: status "S" "1", nodes under "ChapterSiteList". */
	public HashMap<String, Object> parserAsyncShuaTi(String returnData) {
		return parse(returnData, "S", "ChapterSiteList", false);
	}

	/** bought: every node counts as bought (BuyState 1), whatever the reply says. */
	HashMap<String, Object> parse(String returnData, String statusKey, String listKey, boolean bought) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(returnData);
			if (!"1".equals(json.optString(statusKey))) {
				error = json.optString("Msg");
				return null;
			}
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("ExamSiteId", json.optInt("ExamSiteId"));
			hashMap.put("ExamSiteName", json.optString("ExamSiteName"));
			hashMap.put("TotalQuestionCount", json.optInt("TotalQuestionCount"));
			hashMap.put("TotalUserQuestionCount", json.optInt("TotalUserQuestionCount"));
			hashMap.put("SpecialFirstList", readTree(json.optJSONArray(listKey), listKey, 0, null, bought));
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * level is the depth and parent is the node whose array is being read (null at the top).
	 * Example: a top node with two children gets level 0 and position 0, and its children get
	 * level 1, positions 0 and 1, with it as parent.
	 */
	private static List<TreeElementInfo> readTree(JSONArray array, String listKey, int level,
			TreeElementInfo parent, boolean bought) throws JSONException {
		List<TreeElementInfo> list = new ArrayList<TreeElementInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			TreeElementInfo info = new TreeElementInfo();
			info.setExamSiteId(item.optInt("ExamSiteId"));
			info.setExamParentId(item.optInt("ExamParentId"));
			info.setExamSiteName(item.optString("ExamSiteName"));
			info.setSiteLevel(item.optInt("SiteLevel"));
			info.setSubjectId(item.optInt("SubjectId"));
			info.setExamFrequency(item.optInt("ExamFrequency"));
			info.setRealCount(item.optInt("RealCount"));
			info.setTotalQuestions(item.optInt("TotalQuestions"));
			info.setUserTotalQuestions(item.optInt("UserTotalQuestions"));
			info.setUserRightCount(item.optInt("UserRightCount"));
			info.setStartCount(item.optInt("StarCount"));
			info.setIsFree(item.optInt("IsFree"));
			info.setBuyState(bought ? 1 : item.optInt("BuyState"));
			info.setLevel(level);
			info.setPosition(i);
			info.setExpanded(false);
			if (parent != null) {
				info.setParent(parent);
			}
			// Children sit in each node under the same key as the top array. Recursion stops where
			// that key is absent, because readTree on a null array returns an empty list.
			List<TreeElementInfo> children = readTree(item.optJSONArray(listKey), listKey, level + 1, info, bought);
			if (children.size() > 0) {
				info.setHasChild(true);
				// lastSibling follows whether a node has children, not its place among siblings:
				// it is false with children and true for a leaf.
				info.setLastSibling(false);
				info.setChildList(children);
			} else {
				info.setHasChild(false);
				info.setLastSibling(true);
			}
			list.add(info);
		}
		return list;
	}
}
