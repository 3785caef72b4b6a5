/*
 * Parses a report reply in one pass. The summary is delegated to
 * PapersReportParser.readReportInfo, then each section is turned into a list header and a list of
 * answer-sheet cells. Sections and cells keep the reply's order, and every cell gets a running
 * index across the whole paper.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a weekly test's report: the report ("PapersReportInfo", as PapersReportParser reads it)
 * and its answer sheet by section. Each section of "ExerciseReportList" (ExerciseName, TotalCount,
 * RightQuestions, AnswerCount, AnswerDuration) becomes a one-entry map, its name to its info, in
 * "ParentList", and its "AnswerCardList" the cells of that name in "PaperAnswerCartMap". Null for
 * empty input, malformed JSON or an "S" other than "1".
 */
public class ZZCPapersReportParser {
	/**
	 * Msg of the latest reply refused by status. It is not cleared on success.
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
			hashMap.put("PapersReportInfo", PapersReportParser.readReportInfo(json));

			List<Map<String, TreeElementReportExamInfo>> parentList = new ArrayList<Map<String, TreeElementReportExamInfo>>();
			// LinkedHashMap keeps sections in reply order. Two sections with the same name share
			// one key: the later cells replace the earlier ones, while ParentList still holds both
			// headers.
			Map<String, List<PaperAnswerCartInfo>> cartMap = new LinkedHashMap<String, List<PaperAnswerCartInfo>>();
			JSONArray sections = json.optJSONArray("ExerciseReportList");
			// Counts cells across all sections. Example: 3 cells in the first section get 0, 1 and
			// 2, and the second section's first cell gets 3.
			int positionInPaper = 0;
			for (int i = 0; sections != null && i < sections.length(); i++) {
				JSONObject section = sections.getJSONObject(i);
				TreeElementReportExamInfo info = new TreeElementReportExamInfo();
				info.setExerciseName(section.optString("ExerciseName"));
				info.setTotalCount(section.optInt("TotalCount"));
				info.setRightQuestions(section.optInt("RightQuestions"));
				info.setAnswerCount(section.optInt("AnswerCount"));
				info.setAnswerDuration(section.optInt("AnswerDuration"));
				// Every section header is a top-level node at level 0 with site level 1, and its
				// position is its index among sections.
				info.setLevel(0);
				info.setSiteLevel(1);
				info.setPosition(i);
				Map<String, TreeElementReportExamInfo> group = new HashMap<String, TreeElementReportExamInfo>();
				group.put(info.getExerciseName(), info);
				parentList.add(group);

				List<PaperAnswerCartInfo> cells = new ArrayList<PaperAnswerCartInfo>();
				JSONArray cards = section.optJSONArray("AnswerCardList");
				for (int j = 0; cards != null && j < cards.length(); j++) {
					JSONObject card = cards.getJSONObject(j);
					PaperAnswerCartInfo cell = new PaperAnswerCartInfo();
					// QuestionState goes into isAnswered as the raw int, and QuestionNumber is the
					// cell's number within its section.
					cell.isAnswered = card.optInt("QuestionState");
					cell.postionInItem = card.optInt("QuestionNumber");
					cell.qustionId = card.optString("QuestionId");
					cell.postionInPaper = positionInPaper++;
					cells.add(cell);
				}
				cartMap.put(info.getExerciseName(), cells);
			}
			hashMap.put("ParentList", parentList);
			hashMap.put("PaperAnswerCartMap", cartMap);
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
