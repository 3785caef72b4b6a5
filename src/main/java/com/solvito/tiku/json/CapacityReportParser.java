/*
 * Turns a JSON capability-report response into a map of view-ready objects: answer-card entries, a
 * summary of counts, the star-count changes per capability, and a three-level exercise tree. The
 * response may arrive bare or wrapped under GetFastReportResult. After unwrapping, the status S
 * must be "1" before anything is built. Each part goes into the map under its own key, in this
 * order, so a JSON error thrown midway leaves only the earlier keys present. On empty input or a
 * failed status the method returns null; in the second case getError exposes the server's Msg.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.CapacityReportInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapacityReportParser {
    private String TAG = CapacityReportParser.class.getSimpleName();
    /**
     * Holds the Msg of the last response whose S wasn't "1". Nothing here resets it, so a later
     * successful parse leaves the old text in place.
     */
    private String error;

	public String getError() {
		return error;
	}

	/**
	 * Callers read the result by key: PaperAnswerCartInfoList, CapacityReportInfo,
	 * capabilityReportList and ReportExamTreeInfoListFirst. Once the status check passes and
	 * parsing completes, the last two are present as lists, possibly empty.
	 */
	public HashMap<String, Object> parser(String returnData) {
		HashMap<String, Object> hashMap = null;
		if (TextUtils.isEmpty(returnData)) {
			return hashMap;
		}
		try {
			JSONObject jsonObject = new JSONObject(returnData);
			// isNull is true both when MsgCode is absent and when it is JSON null, so either case
			// is treated as the wrapped form and the inner object is used instead.
			if (jsonObject.isNull("MsgCode")) {
				jsonObject = jsonObject.optJSONObject("GetFastReportResult");
			}
			// optString renders a numeric 1 as "1", so both a string and a number status pass;
			// anything else stops here.
			if (!"1".equals(jsonObject.optString("S"))) {
				error = jsonObject.optString("Msg");
				return hashMap;
			}
			hashMap = new HashMap<String, Object>();

			// 解析答题卡信息
			JSONArray jsonAnswerCardArray = jsonObject
					.getJSONArray("AnswerCardList");
			List<PaperAnswerCartInfo> PaperAnswerCartInfoList = new ArrayList<PaperAnswerCartInfo>();
			// AnswerCardList is required. getInt makes QuestionState and QuestionNumber mandatory
			// in each entry, while a missing QuestionId becomes an empty string.
			for (int i = 0; i < jsonAnswerCardArray.length(); i++) {
				JSONObject jsonObectAnswerCard = jsonAnswerCardArray
						.getJSONObject(i);
				PaperAnswerCartInfo paperAnswerCartInfo = new PaperAnswerCartInfo();
				paperAnswerCartInfo.isAnswered = jsonObectAnswerCard
						.getInt("QuestionState");
				paperAnswerCartInfo.postionInItem = jsonObectAnswerCard
						.getInt("QuestionNumber");
				paperAnswerCartInfo.qustionId = jsonObectAnswerCard
						.optString("QuestionId");
				PaperAnswerCartInfoList.add(paperAnswerCartInfo);
			}
			hashMap.put("PaperAnswerCartInfoList", PaperAnswerCartInfoList);

			// 解析能力报告
			CapacityReportInfo capacityReportInfo = new CapacityReportInfo();
			capacityReportInfo.setAnswerQuestions(jsonObject
					.optInt("AnswerQuestions"));// 已答题数
			capacityReportInfo.setCreateDate(jsonObject
					.optString("CreateDate"));// 创建时间
			capacityReportInfo.setPaperName(jsonObject.optString("PaperName"));// 试卷名称
			capacityReportInfo.setRightAnswerQuestion(jsonObject
					.optInt("RightAnswerQuestion"));// 答对题数
			capacityReportInfo.setTotalQuestions(jsonObject
					.optInt("TotalQuestions"));// 总题数
			hashMap.put("CapacityReportInfo", capacityReportInfo);

			// 与历史成绩对比
			List<CapabilityReportCompareInfo> capabilityReportCompareList = new ArrayList<CapabilityReportCompareInfo>();
			// getString renders a JSON null as the text "null", which is how an explicit null list
			// is skipped. A missing key instead throws and ends parsing here.
			if (!jsonObject.getString("CapabilityReportList").equals("null")) {
				JSONArray jsonArrayCompareReport = jsonObject
						.getJSONArray("CapabilityReportList");
				for (int iCompare = 0, iCompareEnd = jsonArrayCompareReport
						.length(); iCompare < iCompareEnd; iCompare++) {
					JSONObject jSONCompareCompare = jsonArrayCompareReport
							.getJSONObject(iCompare);
					CapabilityReportCompareInfo capabilityReportCompareInfo = new CapabilityReportCompareInfo();
					capabilityReportCompareInfo
							.setBeforeStarCount(jSONCompareCompare
									.getInt("BeforeStarCount"));
					capabilityReportCompareInfo
							.setCurrentStarCount(jSONCompareCompare
									.getInt("CurrentStarCount"));
					capabilityReportCompareInfo
							.setCapabilityName(jSONCompareCompare
									.getString("CapabilityName"));
					// Only capabilities whose star count changed are kept; for example 3 before
					// and 3 now is dropped, while 2 before and 4 now is kept.
					if (capabilityReportCompareInfo
							.getBeforeStarCount() != capabilityReportCompareInfo
							.getCurrentStarCount()) {
						capabilityReportCompareList
								.add(capabilityReportCompareInfo);
					}
					// The flag is set on every parsed entry, kept or not. The block below then
					// clears it on the final kept entry, so with three kept entries the flags read
					// true, true, false.
					capabilityReportCompareInfo.setIsLastSliding(true);
				}
				if (capabilityReportCompareList.size() > 0) {
					capabilityReportCompareList
							.get(capabilityReportCompareList.size() - 1)
							.setIsLastSliding(false);
				}
			}
			hashMap.put("capabilityReportList", capabilityReportCompareList);

			// 解析模块内等级详情
			List<TreeElementReportExamInfo> ReportExamTreeInfoListFirst = new ArrayList<TreeElementReportExamInfo>();
			// Unlike the capability list, this key may be absent. Inside each first- and
			// second-level entry, however, the nested ExerciseReportList is read with getJSONArray
			// and must exist.
			if (jsonObject.has("ExerciseReportList")) {
				JSONArray jsonArrayReportExamContentFirst = jsonObject
						.getJSONArray("ExerciseReportList");
				for (int iFirst = 0, iFirstEnd = jsonArrayReportExamContentFirst
						.length(); iFirst < iFirstEnd; iFirst++) {
					TreeElementReportExamInfo reportExamTreeElementFirstInfo = new TreeElementReportExamInfo();
					JSONObject examReportFirstJsonObject = jsonArrayReportExamContentFirst
							.getJSONObject(iFirst);
					reportExamTreeElementFirstInfo
							.setAnswerCount(examReportFirstJsonObject
									.getInt("AnswerCount"));
					reportExamTreeElementFirstInfo
							.setAnswerDuration(examReportFirstJsonObject
									.getInt("AnswerDuration"));
					reportExamTreeElementFirstInfo
							.setExerciseName(examReportFirstJsonObject
									.getString("ExerciseName"));
					reportExamTreeElementFirstInfo
							.setTotalCount(examReportFirstJsonObject
									.getInt("TotalCount"));
					reportExamTreeElementFirstInfo
							.setRightQuestions(examReportFirstJsonObject
									.getInt("RightQuestions"));
					// For the same depth, level counts from 0 and siteLevel counts from 1.
					// Position is the index within the parent's array, not within the whole tree.
					reportExamTreeElementFirstInfo.setLevel(0);
					reportExamTreeElementFirstInfo.setSiteLevel(1);
					reportExamTreeElementFirstInfo.setPosition(iFirst);
					reportExamTreeElementFirstInfo.setExpanded(false);
					ReportExamTreeInfoListFirst
							.add(reportExamTreeElementFirstInfo);

					JSONArray jsonArrayReportExamContentSecond = examReportFirstJsonObject
							.getJSONArray("ExerciseReportList");

					List<TreeElementReportExamInfo> ReportExamTreeListSecond = new ArrayList<TreeElementReportExamInfo>();
					for (int iSecond = 0, iSecondEnd = jsonArrayReportExamContentSecond
							.length(); iSecond < iSecondEnd; iSecond++) {
						TreeElementReportExamInfo reportExamTreeElementSecondInfo = new TreeElementReportExamInfo();
						JSONObject examReportSecondJsonObject = jsonArrayReportExamContentSecond
								.getJSONObject(iSecond);
						reportExamTreeElementSecondInfo
								.setAnswerCount(examReportSecondJsonObject
										.getInt("AnswerCount"));
						reportExamTreeElementSecondInfo
								.setAnswerDuration(examReportSecondJsonObject
										.getInt("AnswerDuration"));
						reportExamTreeElementSecondInfo
								.setExerciseName(examReportSecondJsonObject
										.getString("ExerciseName"));
						reportExamTreeElementSecondInfo
								.setTotalCount(examReportSecondJsonObject
										.getInt("TotalCount"));
						reportExamTreeElementSecondInfo
								.setRightQuestions(examReportSecondJsonObject
										.getInt("RightQuestions"));
						reportExamTreeElementSecondInfo.setLevel(1);
						reportExamTreeElementSecondInfo.setSiteLevel(2);
						reportExamTreeElementSecondInfo.setExpanded(false);
						reportExamTreeElementSecondInfo.setPosition(iSecond);
						ReportExamTreeListSecond
								.add(reportExamTreeElementSecondInfo);

						JSONArray jsonArrayReportExamContentThree = examReportSecondJsonObject
								.getJSONArray("ExerciseReportList");
						List<TreeElementReportExamInfo> ReportExamTreeListThree = new ArrayList<TreeElementReportExamInfo>();
						for (int iThree = 0, iThreeEnd = jsonArrayReportExamContentThree
								.length(); iThree < iThreeEnd; iThree++) {
							TreeElementReportExamInfo reportExamTreeElementThreeInfo = new TreeElementReportExamInfo();
							JSONObject examReportThreeJsonObject = jsonArrayReportExamContentThree
									.getJSONObject(iThree);
							// At the third level, AnswerCount, AnswerDuration and ExerciseName
							// fall back to 0 or an empty string when missing, while TotalCount and
							// RightQuestions remain mandatory.
							reportExamTreeElementThreeInfo
									.setAnswerCount(examReportThreeJsonObject
											.optInt("AnswerCount"));
							reportExamTreeElementThreeInfo
									.setAnswerDuration(examReportThreeJsonObject
											.optInt("AnswerDuration"));
							reportExamTreeElementThreeInfo
									.setExerciseName(examReportThreeJsonObject
											.optString("ExerciseName"));
							reportExamTreeElementThreeInfo
									.setTotalCount(examReportThreeJsonObject
											.getInt("TotalCount"));
							reportExamTreeElementThreeInfo
									.setRightQuestions(examReportThreeJsonObject
											.getInt("RightQuestions"));
							reportExamTreeElementThreeInfo.setLevel(2);
							reportExamTreeElementThreeInfo.setSiteLevel(3);
							reportExamTreeElementThreeInfo.setExpanded(false);
							// Third-level entries are leaves: no child list is read for them, and
							// they are the only nodes given a parent reference here.
							reportExamTreeElementThreeInfo.setHasChild(false);
							reportExamTreeElementThreeInfo.setLastSibling(true);
							reportExamTreeElementThreeInfo.setPosition(iThree);
							reportExamTreeElementThreeInfo
									.setParent(reportExamTreeElementSecondInfo);
							ReportExamTreeListThree
									.add(reportExamTreeElementThreeInfo);
						}
						// A node with children is marked hasChild true and lastSibling false, and
						// a childless node gets the reverse, whatever its position among its
						// siblings.
						if (ReportExamTreeListThree.size() > 0) {
							reportExamTreeElementSecondInfo
									.setChildList(ReportExamTreeListThree);
							reportExamTreeElementSecondInfo.setHasChild(true);
							reportExamTreeElementSecondInfo
									.setLastSibling(false);
						} else {
							reportExamTreeElementSecondInfo.setHasChild(false);
							reportExamTreeElementSecondInfo.setLastSibling(true);
						}
					}

					if (ReportExamTreeListSecond.size() > 0) {
						reportExamTreeElementFirstInfo
								.setChildList(ReportExamTreeListSecond);
						reportExamTreeElementFirstInfo.setHasChild(true);
						reportExamTreeElementFirstInfo.setLastSibling(false);
					} else {
						reportExamTreeElementFirstInfo.setHasChild(false);
						reportExamTreeElementFirstInfo.setLastSibling(true);
					}
				}
			}
			// Only first-level nodes go into the map; deeper nodes are reached through each node's
			// child list.
			hashMap.put("ReportExamTreeInfoListFirst",
					ReportExamTreeInfoListFirst);

		} catch (JSONException e) {
			// the partly filled map is returned if parsing fails after the status check
			e.printStackTrace();
		}
		return hashMap;
	}
}
