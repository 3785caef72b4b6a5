/*
 * The shared parts are delegated to CapacityReportParser first; then the same string is parsed
 * again to add the report totals and to group the answer cards. The grouping walks the card list
 * CapacityReportParser built and reads each question type from AnswerCardList at the same index,
 * so it relies on the two lists having the same order and length. readReportInfo is static and
 * needs no instance.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a paper's report. The answer sheet, the ability comparison and the exercise tree are read
 * as CapacityReportParser reads them ("PaperAnswerCartInfoList", "capabilityReportList",
 * "ReportExamTreeInfoListFirst"); the map adds the report itself ("PapersReportInfo") and the
 * answer sheet grouped by question type ("ParentList", the group names in paper order, and
 * "PaperAnswerCartMap"). Null when CapacityReportParser finds no report.
 */
public class PapersReportParser {
	private String error;

	public String getError() {
		return error;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> parser(String returnData) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		CapacityReportParser capacityReportParser = new CapacityReportParser();
		HashMap<String, Object> hashMap = capacityReportParser.parser(returnData);
		if (hashMap == null) {
			// The inner parser's message is copied here, so callers need only this object's
			// getError.
			error = capacityReportParser.getError();
			return null;
		}
		// A JSONException in the steps below is logged, and the map from CapacityReportParser is
		// still returned, possibly without PapersReportInfo or the grouping keys.
		try {
			JSONObject json = new JSONObject(returnData);
			hashMap.put("PapersReportInfo", readReportInfo(json));

			List<PaperAnswerCartInfo> cards = (List<PaperAnswerCartInfo>) hashMap.get("PaperAnswerCartInfoList");
			JSONArray array = json.optJSONArray("AnswerCardList");
			List<String> parentList = new ArrayList<String>();
			Map<String, List<PaperAnswerCartInfo>> cartMap = new LinkedHashMap<String, List<PaperAnswerCartInfo>>();
			// If the inner map lacks the card list, cards is null and both grouping results stay
			// empty.
			for (int i = 0; cards != null && i < cards.size(); i++) {
				String group = Utils.getStrQuestionTyple(array.getJSONObject(i).optInt("QuestionTypeId"));
				// When the type name comes back empty, the card goes under a fixed fallback group
				// name.
				if (group.length() == 0) {
					group = "试题";
				}
				List<PaperAnswerCartInfo> cells = cartMap.get(group);
				// The first card of a type creates its group and appends the name to parentList,
				// and the LinkedHashMap keeps the same first-seen order; e.g. types A, B, A, C
				// give parentList [A, B, C], with A holding cards 0 and 2.
				if (cells == null) {
					cells = new ArrayList<PaperAnswerCartInfo>();
					cartMap.put(group, cells);
					parentList.add(group);
				}
				PaperAnswerCartInfo card = cards.get(i);
				// The card's index in the whole paper is recorded because its index within a group
				// differs; the card objects are shared with PaperAnswerCartInfoList, so the field
				// is set there too.
				card.postionInPaper = i;
				cells.add(card);
			}
			hashMap.put("ParentList", parentList);
			hashMap.put("PaperAnswerCartMap", cartMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/** The report's totals, read from the reply's top level. */
	static PapersReportInfo readReportInfo(JSONObject json) {
		PapersReportInfo info = new PapersReportInfo();
		info.setCreateDate(json.optString("CreateDate"));
		info.setAvgScore(json.optString("AvgScore"));
		info.setBeatCount(json.optString("BeatCount"));
		info.setPaperTotalScore(json.optString("PaperTotalScore"));
		info.setRigthRatio(json.optString("RightRatio"));
		info.setUserScore(json.optString("UserScore"));
		info.setRightAnswerQuestion(json.optInt("RightAnswerQuestion"));
		info.setTotalCount(json.optInt("TotalCount"));
		info.UserTotalCount = json.optInt("UserTotalCount");
		info.AvgRightQuestions = json.optInt("AvgRightQuestions");
		info.MaxRightQuestions = json.optInt("MaxRightQuestions");
		return info;
	}
}
