/*
 * Turns server JSON responses into a three-level tree of TreeElementInfo nodes and returns it in
 * one HashMap. Each public method first checks the status field "S", stores "Msg" in error and
 * returns null when it is not "1". Otherwise it walks the nested arrays depth first, finishing
 * each node's children before it sets that node's child flags and, in the download variants, its
 * summed price. The map holds a StandardReportInfo under "StandardReportInfo", the kept top-level
 * nodes under "SpecialFirstList", and each level-0 and level-1 node's child list keyed by that
 * node's toString(). The chapter and download variants drop nodes by purchase, guide, lock and
 * IsCurrent flags while they build the tree.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.VipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only value kept from one call to the next is error, so an instance can be reused for several
 * parses, but a failure message stays readable until a later failure overwrites it.
 */
public class StandardReportParser {
	
	private String TAG = StandardReportParser.class.getSimpleName();
	
	/**
	 * Written only when the server status is not "1", taken from that response's Msg. A successful
	 * call does not clear it, and a null result caused by empty input leaves it unchanged, so read
	 * it right after a call that returned null because of a status failure.
	 */
	private String error;
	
	/**
	 * 获取出错原因
	 */
	public String getError(){
		return error;
	}
	
	/**
	 * Parses a report whose data sits inside a GetReportResult object and returns the full tree
	 * unfiltered. It returns null for empty input or a failed status. If a required key is missing
	 * or has the wrong type, the JSONException is caught and the map built so far is returned, so
	 * a non-null result can still lack "SpecialFirstList".
	 */
	public HashMap<String, Object> parser(String returnData){
		if(TextUtils.isEmpty(returnData)){
			return null;
		}
		HashMap<String, Object> hashMap = null;
		try {
			JSONObject json = new JSONObject(returnData);
			// From here on, the status, the counts and the tree are all read from the inner
			// GetReportResult object, not from the top level of the response.
			json = json.optJSONObject("GetReportResult");
			// Any value other than the text "1" counts as failure. Msg must then be present; if it
			// is missing, getString throws, the catch runs while hashMap is still null, and the
			// method returns null without setting error.
			if(!"1".equals(json.getString("S"))) {
				error = json.getString("Msg");
				return null;
			}
			
			// The map is created only after the status check passes, so a JSONException raised
			// after this point yields a non-null but incomplete map.
			hashMap = new HashMap<String, Object>();
			
			StandardReportInfo standardReportInfo = new StandardReportInfo();
			standardReportInfo.setAnswerQuestionRank(json.getInt("AnswerQuestionRank"));
			standardReportInfo.setAnswerRightQuestionRank(json.getInt("AnswerRightQuestionRank"));
			standardReportInfo.setAnswerQuestions(json.getInt("AnswerQuestions"));
			standardReportInfo.setAvgAnswerQuestions(json.getInt("AvgAnswerQuestions"));
			standardReportInfo.setCreateDate(json.getString("CreateDate"));
			standardReportInfo.setRightQuestions(json.getInt("RightQuestions"));
			standardReportInfo.setAvgRightrQuestions(json.getInt("AvgRightrQuestions"));
			// The right ratio is RightQuestions * 100 / AnswerQuestions in integer arithmetic, so
			// it truncates. The 100L makes the product a long, so large counts cannot overflow int
			// before the division. Example: 37 right out of 50 answered gives 3700 / 50 = 74,
			// stored as "74%"; 2 out of 3 gives 200 / 3 = 66, stored as "66%".
			int answerQuestions = standardReportInfo.getAnswerQuestions();
			// 未答题时正确率为 0%
			String strRightRatio = (answerQuestions == 0 ? 0 : (int)(standardReportInfo.getRightQuestions() * 100L / answerQuestions)) + "%";
			standardReportInfo.setRightRatio(strRightRatio);
			hashMap.put("StandardReportInfo", standardReportInfo);
			
			// Level 0 comes from SiteQuestionUserList. Each element must carry its own
			// SiteQuestionUserList array, which may be empty, because getJSONArray throws when the
			// key is absent. The same requirement holds for every level-1 element.
			JSONArray jsonFirstItemArray = json.getJSONArray("SiteQuestionUserList");
			// These working variables are declared once and reassigned on every pass. Each pass
			// creates fresh node objects and fresh lists, so nothing built in one iteration is
			// shared with the next.
			List<TreeElementInfo> SpecialFirstList = new ArrayList<TreeElementInfo>();
			TreeElementInfo specialFirstInfo = null;
			JSONObject jsonobjFirst = null;
			JSONArray jsonSecondItemArray = null;
			List<TreeElementInfo> specialSecondList = null;
			TreeElementInfo specialSecondInfo = null;
			JSONObject jsonobjSecond = null;
			JSONArray jsonThreeItemArray = null;
			List<TreeElementInfo> specialThreeList = null;
			TreeElementInfo specialThreeInfo = null;
			JSONObject jsonobjThree = null;
			int lenFirst = jsonFirstItemArray.length();
			for (int iFirst = 0; iFirst < lenFirst; iFirst++) {
				jsonobjFirst = jsonFirstItemArray.getJSONObject(iFirst);
				specialFirstInfo = new TreeElementInfo();
				specialFirstInfo.setExamFrequency(jsonobjFirst.getInt("ExamFrequency"));
				specialFirstInfo.setExamParentId(jsonobjFirst.getInt("ExamParentId"));
				specialFirstInfo.setExamSiteId(jsonobjFirst.getInt("ExamSiteId"));
				specialFirstInfo.setExamSiteName(jsonobjFirst.getString("ExamSiteName"));
				specialFirstInfo.setRealCount(jsonobjFirst.getInt("RealCount"));
				specialFirstInfo.setSiteLevel(jsonobjFirst.getInt("SiteLevel"));
				specialFirstInfo.setSubjectId(jsonobjFirst.getInt("SubjectId"));
				specialFirstInfo.setTotalQuestions(jsonobjFirst.getInt("TotalQuestions"));
				// The JSON key StarCount is stored through setStartCount; the same pairing is used
				// at the two deeper levels.
				specialFirstInfo.setStartCount(jsonobjFirst.getInt("StarCount"));
				specialFirstInfo.setUserRightCount(jsonobjFirst.getInt("UserRightCount"));
				specialFirstInfo.setUserTotalQuestions(jsonobjFirst.getInt("UserTotalQuestions"));
				// Nodes start collapsed. Level records the depth (0, 1 or 2), and position is the
				// index in the source array. Because this method keeps every node, positions
				// within each list run 0, 1, 2 without gaps.
				specialFirstInfo.setExpanded(false);
				specialFirstInfo.setLevel(0);
				specialFirstInfo.setPosition(iFirst);
				
				jsonSecondItemArray = jsonobjFirst.getJSONArray("SiteQuestionUserList");
				specialSecondList = new ArrayList<TreeElementInfo>();
				int lenSecond = jsonSecondItemArray.length();
				// In this method, level-1 nodes get no parent reference; only the leaves point
				// back to the node above them.
				for (int iSecond = 0; iSecond < lenSecond; iSecond++) {
					jsonobjSecond = jsonSecondItemArray.getJSONObject(iSecond);
					specialSecondInfo = new TreeElementInfo();
					specialSecondInfo.setExamFrequency(jsonobjSecond.getInt("ExamFrequency"));
					specialSecondInfo.setExamParentId(jsonobjSecond.getInt("ExamParentId"));
					specialSecondInfo.setExamSiteId(jsonobjSecond.getInt("ExamSiteId"));
					specialSecondInfo.setExamSiteName(jsonobjSecond.getString("ExamSiteName"));
					specialSecondInfo.setRealCount(jsonobjSecond.getInt("RealCount"));
					specialSecondInfo.setSiteLevel(jsonobjSecond.getInt("SiteLevel"));
					specialSecondInfo.setSubjectId(jsonobjSecond.getInt("SubjectId"));
					specialSecondInfo.setTotalQuestions(jsonobjSecond.getInt("TotalQuestions"));
					specialSecondInfo.setUserRightCount(jsonobjSecond.getInt("UserRightCount"));
					specialSecondInfo.setUserTotalQuestions(jsonobjSecond.getInt("UserTotalQuestions"));
					specialSecondInfo.setStartCount(jsonobjSecond.getInt("StarCount"));
					specialSecondInfo.setExpanded(false);
					specialSecondInfo.setLevel(1);
					specialSecondInfo.setPosition(iSecond);
					
					jsonThreeItemArray = jsonobjSecond.getJSONArray("SiteQuestionUserList");
					specialThreeList = new ArrayList<TreeElementInfo>();
					int lenThree = jsonThreeItemArray.length();
					for (int iThree = 0; iThree < lenThree; iThree++) {
						jsonobjThree = jsonThreeItemArray.getJSONObject(iThree);
						specialThreeInfo = new TreeElementInfo();
						specialThreeInfo.setExamFrequency(jsonobjThree.getInt("ExamFrequency"));
						specialThreeInfo.setExamParentId(jsonobjThree.getInt("ExamParentId"));
						specialThreeInfo.setExamSiteId(jsonobjThree.getInt("ExamSiteId"));
						specialThreeInfo.setExamSiteName(jsonobjThree.getString("ExamSiteName"));
						specialThreeInfo.setRealCount(jsonobjThree.getInt("RealCount"));
						specialThreeInfo.setSiteLevel(jsonobjThree.getInt("SiteLevel"));
						specialThreeInfo.setSubjectId(jsonobjThree.getInt("SubjectId"));
						specialThreeInfo.setTotalQuestions(jsonobjThree.getInt("TotalQuestions"));
						specialThreeInfo.setUserRightCount(jsonobjThree.getInt("UserRightCount"));
						specialThreeInfo.setUserTotalQuestions(jsonobjThree.getInt("UserTotalQuestions"));
						specialThreeInfo.setStartCount(jsonobjThree.getInt("StarCount"));
						specialThreeInfo.setExpanded(false);
						specialThreeInfo.setLevel(2);
						specialThreeInfo.setPosition(iThree);
						// Leaves are always childless with lastSibling true, whatever their index.
						// Their parent is the level-1 node being built in the enclosing loop, so
						// that node must be created before its leaves.
						specialThreeInfo.setHasChild(false);
						specialThreeInfo.setLastSibling(true);
						specialThreeInfo.setParent(specialSecondInfo);
						specialThreeList.add(specialThreeInfo);
					}
					// lastSibling is set as the inverse of hasChild rather than from the node's
					// index: a node with at least one child gets false, and a node with none gets
					// true.
					if (specialThreeList.size() > 0) {
						specialSecondInfo.setHasChild(true);
						specialSecondInfo.setLastSibling(false);
						specialSecondInfo.setChildList(specialThreeList);
					} else {
						specialSecondInfo.setHasChild(false);
						specialSecondInfo.setLastSibling(true);
					}
					specialSecondList.add(specialSecondInfo);
					// The level-1 node's child list is also put in the map under its toString(),
					// even when the list is empty. If two nodes return the same string, the later
					// put replaces the earlier list.
					hashMap.put(specialSecondInfo.toString(), specialThreeList);
				}
				// The same hasChild, lastSibling and child-list rules are applied to the level-0
				// node once all its level-1 children have been built.
				if (specialSecondList.size() > 0) {
					specialFirstInfo.setHasChild(true);
					specialFirstInfo.setChildList(specialSecondList);
					specialFirstInfo.setLastSibling(false);
				} else {
					specialFirstInfo.setHasChild(false);
					specialFirstInfo.setLastSibling(true);
				}
				SpecialFirstList.add(specialFirstInfo);
				hashMap.put(specialFirstInfo.toString(), specialSecondList);
			}
			// This key is put last, after every node's own entry, so its presence shows that the
			// whole response was parsed without a JSONException.
			hashMap.put("SpecialFirstList", SpecialFirstList);
			
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a caught JSONException. The result is null if the failure came before
		// the map was created, otherwise it is the partly filled map.
		return hashMap;
	}

	//章节解析 章节知识点
	public HashMap<String, Object> parserCapter(String returnData,boolean isBuy) {
		// Reads a chapter course list directly from the top-level object, with no wrapper. With
		// isBuy false every top-level node is kept; with isBuy true only nodes that pass the
		// purchase test at the end of the loop are kept. Nodes at levels 1 and 2 are never
		// filtered here.
		if(TextUtils.isEmpty(returnData)){
			return null;
		}
		HashMap<String, Object> hashMap = null;
		try {
			JSONObject json = new JSONObject(returnData);
			if(!"1".equals(json.getString("S"))) {
				error = json.getString("Msg");
				return null;
			}
			
			hashMap = new HashMap<String, Object>();
			
			// An empty StandardReportInfo is stored under the same key that parser uses; none of
			// its values are set in this method.
			StandardReportInfo standardReportInfo = new StandardReportInfo();
			hashMap.put("StandardReportInfo", standardReportInfo);
			
			// Every level reads its children from a CourseSiteList array, which each level-0 and
			// level-1 object must contain, even if it is empty.
			JSONArray jsonFirstItemArray = json.getJSONArray("CourseSiteList");
			List<TreeElementInfo> SpecialFirstList = new ArrayList<TreeElementInfo>();
			TreeElementInfo specialFirstInfo = null;
			JSONObject jsonobjFirst = null;
			JSONArray jsonSecondItemArray = null;
			List<TreeElementInfo> specialSecondList = null;
			TreeElementInfo specialSecondInfo = null;
			JSONObject jsonobjSecond = null;
			JSONArray jsonThreeItemArray = null;
			List<TreeElementInfo> specialThreeList = null;
			TreeElementInfo specialThreeInfo = null;
			JSONObject jsonobjThree = null;
			int lenFirst = jsonFirstItemArray.length();
			for (int iFirst = 0; iFirst < lenFirst; iFirst++) {
				jsonobjFirst = jsonFirstItemArray.getJSONObject(iFirst);
				specialFirstInfo = new TreeElementInfo();
				specialFirstInfo.setExamParentId(jsonobjFirst.getInt("ChapterCourseParentSiteId"));
				specialFirstInfo.setExamSiteId(jsonobjFirst.getInt("ChapterCourseSiteId"));
				specialFirstInfo.setExamSiteName(jsonobjFirst.getString("CourseSiteName"));
				specialFirstInfo.setSiteLevel(jsonobjFirst.getInt("SiteLevel"));
				specialFirstInfo.setIsGuide(jsonobjFirst.getInt("IsGuide"));
				specialFirstInfo.setIsUpload(jsonobjFirst.getInt("IsUpload"));
				
				// Optional keys are read only behind has(). Keys read without that guard, namely
				// the two site ids, CourseSiteName, SiteLevel, IsGuide, IsUpload, ExpireDateStr
				// and BuyState at this level, are required, and a missing one stops the whole
				// parse.
				if (jsonobjFirst.has("LearnUserCount")){	
					specialFirstInfo.setLearncount(jsonobjFirst.getString("LearnUserCount"));
				}
				
				specialFirstInfo.setExpireDate(jsonobjFirst.getString("ExpireDateStr"));//课程到期时间
				specialFirstInfo.setBuyState(jsonobjFirst.getInt("BuyState")); //课程购买状态
				// The price falls back from RealCoursePrice to RealLecturePrice, and the size
				// falls back from LectureSize to CourseSize. If neither key of a pair exists,
				// getDouble throws. Both values are narrowed from double to float.
				if (jsonobjFirst.has("RealCoursePrice")){	
					specialFirstInfo.setChapterPrice((float)jsonobjFirst.getDouble("RealCoursePrice"));
				}else{
					specialFirstInfo.setChapterPrice((float)jsonobjFirst.getDouble("RealLecturePrice"));
				}
				if (jsonobjFirst.has("LectureSize")){						
					specialFirstInfo.setChapterSize((float)jsonobjFirst.getDouble("LectureSize"));
				}else{
					specialFirstInfo.setChapterSize((float)jsonobjFirst.getDouble("CourseSize"));
				}
				// A price within 0.0001 of zero counts as free; the tolerance is needed because
				// the value has passed through float. This step must run before the children are
				// built, because they copy this node's buyState below.
				if(Math.abs(0 - specialFirstInfo.getChapterPrice())  < 0.0001 ){
					specialFirstInfo.setBuyState(1);//免费课程直接购买
				}
				if(jsonobjFirst.has("LectureURL")){
					specialFirstInfo.setLectureURL(jsonobjFirst.getString("LectureURL"));
				}
				if(jsonobjFirst.has("VideoId")){
					specialFirstInfo.setVideoId(jsonobjFirst.getString("VideoId"));
				}
				if(jsonobjFirst.has("ChapterCourseId")){
					specialFirstInfo.setChapterCourseId(jsonobjFirst.getInt("ChapterCourseId"));
				}
				if(jsonobjFirst.has("ChapterLectureId")){
					specialFirstInfo.setLectureId(jsonobjFirst.getInt("ChapterLectureId"));
				}
				// If LearnLectureCount is present, the node tracks lectures, learned against
				// LectureCount, which then becomes required. Otherwise it tracks LearnDurationLen
				// against DurationLen. Both forms are stored in the userTotalQuestions and
				// totalQuestions properties.
				if(jsonobjFirst.has("LearnLectureCount")){
					specialFirstInfo.setUserTotalQuestions(jsonobjFirst.getInt("LearnLectureCount"));
					specialFirstInfo.setTotalQuestions(jsonobjFirst.getInt("LectureCount"));
				}else{
					specialFirstInfo.setUserTotalQuestions(jsonobjFirst.getInt("LearnDurationLen"));
					specialFirstInfo.setTotalQuestions(jsonobjFirst.getInt("DurationLen"));
				}
				
				specialFirstInfo.setExpanded(false);
				specialFirstInfo.setLevel(0);
				specialFirstInfo.setPosition(iFirst);
				
				jsonSecondItemArray = jsonobjFirst.getJSONArray("CourseSiteList");
				specialSecondList = new ArrayList<TreeElementInfo>();
				int lenSecond = jsonSecondItemArray.length();
				for (int iSecond = 0; iSecond < lenSecond; iSecond++) {
					jsonobjSecond = jsonSecondItemArray.getJSONObject(iSecond);
					specialSecondInfo = new TreeElementInfo();
					specialSecondInfo.setExamParentId(jsonobjSecond.getInt("ChapterCourseParentSiteId"));
					specialSecondInfo.setExamSiteId(jsonobjSecond.getInt("ChapterCourseSiteId"));
					specialSecondInfo.setExamSiteName(jsonobjSecond.getString("CourseSiteName"));
					specialSecondInfo.setSiteLevel(jsonobjSecond.getInt("SiteLevel"));
					specialSecondInfo.setIsUpload(specialFirstInfo.getIsUpload());
					if (jsonobjSecond.has("LectureSize")){						
						specialSecondInfo.setChapterSize((float)jsonobjSecond.getDouble("LectureSize"));
					}else{
						specialSecondInfo.setChapterSize((float)jsonobjSecond.getDouble("CourseSize"));
					}
					
					specialSecondInfo.setIsGuide(jsonobjSecond.getInt("IsGuide"));
					specialSecondInfo.setIsUpload(jsonobjSecond.getInt("IsUpload"));
					if(jsonobjSecond.has("LectureURL")){
						specialSecondInfo.setLectureURL(jsonobjSecond.getString("LectureURL"));
					}
					if(jsonobjSecond.has("VideoId")){
						specialSecondInfo.setVideoId(jsonobjSecond.getString("VideoId"));
					}
					if(jsonobjSecond.has("ChapterCourseId")){
						specialSecondInfo.setChapterCourseId(jsonobjSecond.getInt("ChapterCourseId"));
					}
					
					// The free-course override on the top node has already run, so a level-1 node
					// under a free course gets 1 here even when its own price is not zero. Level-1
					// nodes have no free check of their own in this method.
					specialSecondInfo.setBuyState(specialFirstInfo.getBuyState());//创建时使用父级课程的购买状态
					
					if (jsonobjSecond.has("RealCoursePrice")){	
						specialSecondInfo.setChapterPrice((float)jsonobjSecond.getDouble("RealCoursePrice"));
					}else{
						specialSecondInfo.setChapterPrice((float)jsonobjSecond.getDouble("RealLecturePrice"));
					}					
					if(jsonobjSecond.has("ChapterLectureId")){
						specialSecondInfo.setLectureId(jsonobjSecond.getInt("ChapterLectureId"));
					}
		
					if(jsonobjSecond.has("LearnLectureCount")){
						specialSecondInfo.setUserTotalQuestions(jsonobjSecond.getInt("LearnLectureCount"));
						specialSecondInfo.setTotalQuestions(jsonobjSecond.getInt("LectureCount"));
					}else{
						specialSecondInfo.setUserTotalQuestions(jsonobjSecond.getInt("LearnDurationLen"));
						specialSecondInfo.setTotalQuestions(jsonobjSecond.getInt("DurationLen"));
					}
					specialSecondInfo.setExpanded(false);
					specialSecondInfo.setLevel(1);
					specialSecondInfo.setPosition(iSecond);
					
					jsonThreeItemArray = jsonobjSecond.getJSONArray("CourseSiteList");
					specialThreeList = new ArrayList<TreeElementInfo>();
					int lenThree = jsonThreeItemArray.length();
					for (int iThree = 0; iThree < lenThree; iThree++) {
						jsonobjThree = jsonThreeItemArray.getJSONObject(iThree);
						specialThreeInfo = new TreeElementInfo();
						specialThreeInfo.setExamParentId(jsonobjThree.getInt("ChapterCourseParentSiteId"));
						specialThreeInfo.setExamSiteId(jsonobjThree.getInt("ChapterCourseSiteId"));
						specialThreeInfo.setExamSiteName(jsonobjThree.getString("CourseSiteName"));
						specialThreeInfo.setSiteLevel(jsonobjThree.getInt("SiteLevel"));
						
						specialThreeInfo.setIsGuide(jsonobjThree.getInt("IsGuide"));
						specialThreeInfo.setIsUpload(jsonobjThree.getInt("IsUpload"));
						if(jsonobjThree.has("LectureURL")){
							specialThreeInfo.setLectureURL(jsonobjThree.getString("LectureURL"));
						}
						if(jsonobjThree.has("VideoId")){
							specialThreeInfo.setVideoId(jsonobjThree.getString("VideoId"));
						}
						if(jsonobjThree.has("ChapterCourseId")){
							specialThreeInfo.setChapterCourseId(jsonobjThree.getInt("ChapterCourseId"));
						}
						
						if (jsonobjThree.has("LectureSize")){
							specialThreeInfo.setChapterSize((float)jsonobjThree.getDouble("LectureSize"));
						}else{
							specialThreeInfo.setChapterSize((float)jsonobjThree.getDouble("CourseSize"));
						}
						// Leaves copy the top-level node's buyState rather than the level-1
						// node's. In this method both hold the same value, because level 1 copied
						// it from the top.
						specialThreeInfo.setBuyState(specialFirstInfo.getBuyState());//创建时使用父级课程的购买状态
						
						if (jsonobjSecond.has("RealCoursePrice")){	
							specialThreeInfo.setChapterPrice((float)jsonobjThree.getDouble("RealCoursePrice"));
						}else{
							specialThreeInfo.setChapterPrice((float)jsonobjThree.getDouble("RealLecturePrice"));
						}			
						if(jsonobjThree.has("ChapterLectureId")){
							specialThreeInfo.setLectureId(jsonobjThree.getInt("ChapterLectureId"));
						}
		
						if(jsonobjThree.has("LearnLectureCount")){
							specialThreeInfo.setUserTotalQuestions(jsonobjThree.getInt("LearnLectureCount"));
							specialThreeInfo.setTotalQuestions(jsonobjThree.getInt("LectureCount"));
						}else{
							specialThreeInfo.setUserTotalQuestions(jsonobjThree.getInt("LearnDurationLen"));
							specialThreeInfo.setTotalQuestions(jsonobjThree.getInt("DurationLen"));
						}

						specialThreeInfo.setExpanded(false);
						specialThreeInfo.setLevel(2);
						specialThreeInfo.setPosition(iThree);
						specialThreeInfo.setHasChild(false);
						specialThreeInfo.setLastSibling(true);
						// As in parser, only leaves receive a parent reference; the level-1 node
						// they point to is the one created in the enclosing loop.
						specialThreeInfo.setParent(specialSecondInfo);
						specialThreeList.add(specialThreeInfo);
					}
					if (specialThreeList.size() > 0) {
						specialSecondInfo.setHasChild(true);
						specialSecondInfo.setLastSibling(false);
						specialSecondInfo.setChildList(specialThreeList);
						
					} else {
						specialSecondInfo.setHasChild(false);
						specialSecondInfo.setLastSibling(true);
					};
					
					specialSecondList.add(specialSecondInfo);
					hashMap.put(specialSecondInfo.toString(), specialThreeList);
				}
				if (specialSecondList.size() > 0) {
					specialFirstInfo.setHasChild(true);
					specialFirstInfo.setChildList(specialSecondList);
					specialFirstInfo.setLastSibling(false);
					
				} else {
					specialFirstInfo.setHasChild(false);
					specialFirstInfo.setLastSibling(true);
				};
				
				// Position is reassigned to the number of top-level nodes already kept, so the
				// kept nodes are numbered 0, 1, 2 without gaps. Example: if the node at index 0 is
				// dropped, the node at index 1 gets position 0. Nodes below level 0 keep their raw
				// array index.
				specialFirstInfo.setPosition(SpecialFirstList.size());
				// With isBuy true, a node is kept only when buyState is 1 or -1 and IsGuide is not
				// 1. Example: a node with buyState 0 is dropped, and so is a node with buyState 1
				// and IsGuide 1. With isBuy false, every node is kept.
				if(isBuy && (specialFirstInfo.getBuyState() == 1 || specialFirstInfo.getBuyState() == -1) && specialFirstInfo.getIsGuide() != 1){
					SpecialFirstList.add(specialFirstInfo);
				} else {
					if(!isBuy){
						SpecialFirstList.add(specialFirstInfo);
					}
				}
				// This entry is put for dropped nodes too, so the map can hold child-list keys for
				// nodes that are not in SpecialFirstList.
				hashMap.put(specialFirstInfo.toString(), specialSecondList);
			}
			hashMap.put("SpecialFirstList", SpecialFirstList);
			
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	//离线下载解析  
	public HashMap<String, Object> parserDownloadCapter(String returnData,boolean isDownload) {
		// Builds the tree for offline download. Unlike parserCapter, each level reads its own
		// BuyState and extra download fields, level-1 nodes link to their parent, and the price of
		// each non-leaf node is replaced by a sum over its children. With isDownload true, every
		// level is filtered by lock flags and the top level also by purchase or privilege; with
		// isDownload false, every node is kept.
		if(TextUtils.isEmpty(returnData)){
			return null;
		}
		HashMap<String, Object> hashMap = null;
		try {
			JSONObject json = new JSONObject(returnData);
			if(!"1".equals(json.getString("S"))) {
				error = json.getString("Msg");
				return null;
			}
	
			hashMap = new HashMap<String, Object>();
	
			StandardReportInfo standardReportInfo = new StandardReportInfo();
			hashMap.put("StandardReportInfo", standardReportInfo);
	
			JSONArray jsonFirstItemArray = json.getJSONArray("CourseSiteList");
			List<TreeElementInfo> SpecialFirstList = new ArrayList<TreeElementInfo>();
			TreeElementInfo specialFirstInfo = null;
			JSONObject jsonobjFirst = null;
			JSONArray jsonSecondItemArray = null;
			List<TreeElementInfo> specialSecondList = null;
			TreeElementInfo specialSecondInfo = null;
			JSONObject jsonobjSecond = null;
			JSONArray jsonThreeItemArray = null;
			List<TreeElementInfo> specialThreeList = null;
			TreeElementInfo specialThreeInfo = null;
			JSONObject jsonobjThree = null;
			int lenFirst = jsonFirstItemArray.length();
			// price1 collects the roll-up total for the current top-level node and is reset to
			// zero at the start of each pass.
			float price1;
			for (int iFirst = 0; iFirst < lenFirst; iFirst++) {
				price1 = 0f; 
				jsonobjFirst = jsonFirstItemArray.getJSONObject(iFirst);
				// chapterBuyID holds the top-level ChapterSiteId, or -1 when that key is absent.
				// It is passed down as chapterBuyId to every descendant that has its own
				// ChapterSiteId. Example: a top ChapterSiteId of 12 and a child ChapterSiteId of
				// 30 give the child chapterSiteId 30 and chapterBuyId 12.
				int chapterBuyID = -1;  
				specialFirstInfo = new TreeElementInfo();  
				if (jsonobjFirst.has("ChapterSiteId")) {
					 chapterBuyID = jsonobjFirst.getInt("ChapterSiteId");  
					 //购买章节的专用 
					specialFirstInfo.setChapterSiteId(jsonobjFirst.getInt("ChapterSiteId"));  
					specialFirstInfo.setChapterBuyId(chapterBuyID);  	
				}
				if (jsonobjFirst.has("ExamSiteId")) {
					specialFirstInfo.setChapterExamSiteId(jsonobjFirst.getInt("ExamSiteId"));
				}
				if (jsonobjFirst.has("ChapterSiteName")) {
					 // Every element of ChapterSiteName must be a JSON string. Any other element
					 // type makes the String cast throw ClassCastException, which the
					 // JSONException handler does not catch, so the exception leaves the method.
					 JSONArray jsonArray = jsonobjFirst.getJSONArray("ChapterSiteName");  
		             List<String>  chapterList=new ArrayList<String>();  
		                    for(int i=0;i<jsonArray.length();i++){  
		                    	String str = (String) jsonArray.get(i);  
		                    	chapterList.add(str);     
		                    }  
		            specialFirstInfo.setChapterSiteName(chapterList);
				}
				// ExamSiteNameArr is copied element by element in the same way and follows the
				// same string-only rule.
				if (jsonobjFirst.has("ExamSiteNameArr")) {
					 JSONArray jsonArray = jsonobjFirst.getJSONArray("ExamSiteNameArr");  
		             List<String>  chapterList=new ArrayList<String>(); 
		                    for(int i=0;i<jsonArray.length();i++){  
		                    	String str = (String) jsonArray.get(i);  
		                    	chapterList.add(str);  
		                    }  
		            specialFirstInfo.setExamSiteNameArr(chapterList);
				}
				if (jsonobjFirst.has("IsLockVideo")) {
					// The lock flags are read as ints, and the filters below compare them with 1.
					// IsCurrent is read as a boolean and is only used for filtering by the
					// three-argument variant.
					specialFirstInfo.setIsLockVideo(jsonobjFirst.getInt("IsLockVideo"));
				}
				if (jsonobjFirst.has("IsLockLecture")) {
					specialFirstInfo.setIsLockLecture(jsonobjFirst.getInt("IsLockLecture"));
				}
				if (jsonobjFirst.has("IsCurrent")) {
					specialFirstInfo.setIsCurrent(jsonobjFirst.getBoolean("IsCurrent"));
				}
				if (jsonobjFirst.has("IsBuyChapter")) {
					specialFirstInfo.setIsBuyChapter(jsonobjFirst.getInt("IsBuyChapter"));
				}
				
				specialFirstInfo.setExamParentId(jsonobjFirst.getInt("ChapterCourseParentSiteId"));
				specialFirstInfo.setExamSiteId(jsonobjFirst.getInt("ChapterCourseSiteId"));
				specialFirstInfo.setExamSiteName(jsonobjFirst.getString("CourseSiteName"));
				// Logs every top-level name at error level, whether or not the node is kept later.
				Log.e("Str", "Str: "+jsonobjFirst.getString("CourseSiteName"));
				specialFirstInfo.setSiteLevel(jsonobjFirst.getInt("SiteLevel"));
				specialFirstInfo.setIsGuide(jsonobjFirst.getInt("IsGuide"));
				specialFirstInfo.setIsUpload(jsonobjFirst.getInt("IsUpload"));
	
				if (jsonobjFirst.has("LearnUserCount")){
					specialFirstInfo.setLearncount(jsonobjFirst.getString("LearnUserCount"));
				}
	
				specialFirstInfo.setExpireDate(jsonobjFirst.getString("ExpireDateStr"));//课程到期时间
				// This buyState from the JSON can later be overwritten with 1 if the price after
				// the roll-up is zero.
				specialFirstInfo.setBuyState(jsonobjFirst.getInt("BuyState")); //课程购买状态
				if (jsonobjFirst.has("RealCoursePrice")){
					specialFirstInfo.setChapterPrice((float)jsonobjFirst.getDouble("RealCoursePrice"));
				}else{
					specialFirstInfo.setChapterPrice((float)jsonobjFirst.getDouble("RealLecturePrice"));
				}
				if (jsonobjFirst.has("LectureSize")){
					specialFirstInfo.setChapterSize((float)jsonobjFirst.getDouble("LectureSize"));
				}else{
					specialFirstInfo.setChapterSize((float)jsonobjFirst.getDouble("CourseSize"));
				}
				if(jsonobjFirst.has("LectureURL")){
					specialFirstInfo.setLectureURL(jsonobjFirst.getString("LectureURL"));
				}
				if(jsonobjFirst.has("LecturePdfURL")){
					specialFirstInfo.setLecturePdfUrl(jsonobjFirst.getString("LecturePdfURL"));
				}
				if(jsonobjFirst.has("VideoId")){
					specialFirstInfo.setVideoId(jsonobjFirst.getString("VideoId"));
				}
				if(jsonobjFirst.has("ChapterCourseId")){
					specialFirstInfo.setChapterCourseId(jsonobjFirst.getInt("ChapterCourseId"));
				}
				if(jsonobjFirst.has("ChapterLectureId")){
					specialFirstInfo.setLectureId(jsonobjFirst.getInt("ChapterLectureId"));
				}
				if(jsonobjFirst.has("LearnLectureCount")){
					specialFirstInfo.setUserTotalQuestions(jsonobjFirst.getInt("LearnLectureCount"));
					specialFirstInfo.setTotalQuestions(jsonobjFirst.getInt("LectureCount"));
				}else{
					specialFirstInfo.setUserTotalQuestions(jsonobjFirst.getInt("LearnDurationLen"));
					specialFirstInfo.setTotalQuestions(jsonobjFirst.getInt("DurationLen"));
				}
	
				specialFirstInfo.setExpanded(false);
				specialFirstInfo.setLevel(0);
				specialFirstInfo.setPosition(iFirst);
	
				jsonSecondItemArray = jsonobjFirst.getJSONArray("CourseSiteList");
				specialSecondList = new ArrayList<TreeElementInfo>();
				// price2 is reset for each level-1 node and sums that node's leaf prices, so it
				// always ends equal to price3. Its value is what feeds price1 when the level-1
				// node keeps at least one leaf.
				float price2 = 0f;
				int lenSecond = jsonSecondItemArray.length();
				for (int iSecond = 0; iSecond < lenSecond; iSecond++) {
					price2 = 0f;
					jsonobjSecond = jsonSecondItemArray.getJSONObject(iSecond);
					specialSecondInfo = new TreeElementInfo();
					if (jsonobjSecond.has("ChapterSiteId")) { 
						//购买章节的专用 
						specialSecondInfo.setChapterSiteId(jsonobjSecond.getInt("ChapterSiteId")); 
						specialSecondInfo.setChapterBuyId(chapterBuyID);  
					}
					if (jsonobjSecond.has("ExamSiteId")) { 
						specialSecondInfo.setChapterExamSiteId(jsonobjSecond.getInt("ExamSiteId")); 
					}
					if (jsonobjSecond.has("IsLockVideo")) {
						specialSecondInfo.setIsLockVideo(jsonobjSecond.getInt("IsLockVideo"));
					}
					if (jsonobjSecond.has("IsLockLecture")) {
						specialSecondInfo.setIsLockLecture(jsonobjSecond.getInt("IsLockLecture"));
					}
					if (jsonobjSecond.has("IsCurrent")) {
						specialSecondInfo.setIsCurrent(jsonobjSecond.getBoolean("IsCurrent"));
					}
					if (jsonobjSecond.has("ChapterSiteName")) {
						 JSONArray jsonArray = jsonobjSecond.getJSONArray("ChapterSiteName");  
			             List<String>  chapterList=new ArrayList<String>();  
			                    for(int i=0;i<jsonArray.length();i++){  
			                    	String str = (String) jsonArray.get(i);  
			                    	chapterList.add(str);  
			                    }  
			            specialSecondInfo.setChapterSiteName(chapterList);
					}
					if (jsonobjSecond.has("ExamSiteNameArr")) {
						 JSONArray jsonArray = jsonobjSecond.getJSONArray("ExamSiteNameArr");  
			             List<String>  chapterList=new ArrayList<String>(); 
			                    for(int i=0;i<jsonArray.length();i++){  
			                    	String str = (String) jsonArray.get(i);  
			                    	chapterList.add(str);  
			                    }  
			            specialSecondInfo.setExamSiteNameArr(chapterList);
					}
					if (jsonobjSecond.has("IsBuyChapter")) {
						specialSecondInfo.setIsBuyChapter(jsonobjSecond.getInt("IsBuyChapter"));
					}
					
					specialSecondInfo.setExamParentId(jsonobjSecond.getInt("ChapterCourseParentSiteId"));
					specialSecondInfo.setExamSiteId(jsonobjSecond.getInt("ChapterCourseSiteId"));
					specialSecondInfo.setExamSiteName(jsonobjSecond.getString("CourseSiteName"));
					specialSecondInfo.setSiteLevel(jsonobjSecond.getInt("SiteLevel"));
					specialSecondInfo.setIsUpload(jsonobjSecond.getInt("IsUpload")); 
					if (jsonobjSecond.has("LectureSize")){
						specialSecondInfo.setChapterSize((float)jsonobjSecond.getDouble("LectureSize"));
					}else{
						specialSecondInfo.setChapterSize((float)jsonobjSecond.getDouble("CourseSize"));
					}
					specialSecondInfo.setIsGuide(jsonobjSecond.getInt("IsGuide"));
					if(jsonobjSecond.has("LectureURL")){
						specialSecondInfo.setLectureURL(jsonobjSecond.getString("LectureURL"));
					}
					if(jsonobjSecond.has("LecturePdfURL")){
						specialSecondInfo.setLecturePdfUrl(jsonobjSecond.getString("LecturePdfURL"));
					}
					if(jsonobjSecond.has("VideoId")){
						specialSecondInfo.setVideoId(jsonobjSecond.getString("VideoId"));
					}
					if(jsonobjSecond.has("ChapterCourseId")){
						specialSecondInfo.setChapterCourseId(jsonobjSecond.getInt("ChapterCourseId"));
					}
	
					// Level-1 buyState is read from this node's own JSON rather than copied from
					// the top node as in parserCapter, so BuyState is required at this level.
					specialSecondInfo.setBuyState(jsonobjSecond.getInt("BuyState")); //课程购买状态
					
					if (jsonobjSecond.has("RealCoursePrice")){
						specialSecondInfo.setChapterPrice((float)jsonobjSecond.getDouble("RealCoursePrice"));
					}else{
						specialSecondInfo.setChapterPrice((float)jsonobjSecond.getDouble("RealLecturePrice"));
					}
					if(jsonobjSecond.has("ChapterLectureId")){
						specialSecondInfo.setLectureId(jsonobjSecond.getInt("ChapterLectureId"));
					}
	
					if(jsonobjSecond.has("LearnLectureCount")){
						specialSecondInfo.setUserTotalQuestions(jsonobjSecond.getInt("LearnLectureCount"));
						specialSecondInfo.setTotalQuestions(jsonobjSecond.getInt("LectureCount"));
					}else{
						specialSecondInfo.setUserTotalQuestions(jsonobjSecond.getInt("LearnDurationLen"));
						specialSecondInfo.setTotalQuestions(jsonobjSecond.getInt("DurationLen"));
					}
					specialSecondInfo.setExpanded(false);
					specialSecondInfo.setLevel(1);
					specialSecondInfo.setPosition(iSecond);
					// Level-1 nodes point back to their level-0 node here, unlike in parser and
					// parserCapter.
					specialSecondInfo.setParent(specialFirstInfo);
					
					jsonThreeItemArray = jsonobjSecond.getJSONArray("CourseSiteList");
					specialThreeList = new ArrayList<TreeElementInfo>();
					// price3 is the leaf-price sum that replaces the level-1 node's price once its
					// leaves are built.
					float price3 = 0f;
					int lenThree = jsonThreeItemArray.length();
					for (int iThree = 0; iThree < lenThree; iThree++) {
						jsonobjThree = jsonThreeItemArray.getJSONObject(iThree);
						specialThreeInfo = new TreeElementInfo();
						if (jsonobjThree.has("ChapterSiteId")) { 
							//购买章节的专用 
							specialThreeInfo.setChapterSiteId(jsonobjThree.getInt("ChapterSiteId")); 
							specialThreeInfo.setChapterBuyId(chapterBuyID);  
						}
						if (jsonobjThree.has("ExamSiteId")) { 
							specialThreeInfo.setChapterExamSiteId(jsonobjThree.getInt("ExamSiteId")); 
						}
						if (jsonobjThree.has("IsLockVideo")) {
							specialThreeInfo.setIsLockVideo(jsonobjThree.getInt("IsLockVideo"));
						}
						if (jsonobjThree.has("IsLockLecture")) {
							specialThreeInfo.setIsLockLecture(jsonobjThree.getInt("IsLockLecture"));
						}
						if (jsonobjThree.has("IsCurrent")) {
							specialThreeInfo.setIsCurrent(jsonobjThree.getBoolean("IsCurrent"));
						}
						if (jsonobjThree.has("ChapterSiteName")) {
							JSONArray jsonArray = jsonobjThree.getJSONArray("ChapterSiteName");  
				            List<String>  chapterList=new ArrayList<String>();  
				                    for(int i=0;i<jsonArray.length();i++){
				                    	String str = (String) jsonArray.get(i);  
				                    	chapterList.add(str);
				                    }
				            specialThreeInfo.setChapterSiteName(chapterList);
						}
						if (jsonobjThree.has("ExamSiteNameArr")) {
							 JSONArray jsonArray = jsonobjThree.getJSONArray("ExamSiteNameArr");  
				             List<String>  chapterList=new ArrayList<String>(); 
				                    for(int i=0;i<jsonArray.length();i++){
				                    	String str = (String) jsonArray.get(i);  
				                    	chapterList.add(str);
				                    }
				            specialThreeInfo.setExamSiteNameArr(chapterList);
						}
						if (jsonobjThree.has("IsBuyChapter")) {
							specialThreeInfo.setIsBuyChapter(jsonobjThree.getInt("IsBuyChapter"));
						}
						
						specialThreeInfo.setExamParentId(jsonobjThree.getInt("ChapterCourseParentSiteId"));
						specialThreeInfo.setExamSiteId(jsonobjThree.getInt("ChapterCourseSiteId"));
						specialThreeInfo.setExamSiteName(jsonobjThree.getString("CourseSiteName"));
						specialThreeInfo.setSiteLevel(jsonobjThree.getInt("SiteLevel"));
						specialThreeInfo.setIsGuide(jsonobjThree.getInt("IsGuide"));
						specialThreeInfo.setIsUpload(jsonobjThree.getInt("IsUpload"));
						if(jsonobjThree.has("LectureURL")){
							specialThreeInfo.setLectureURL(jsonobjThree.getString("LectureURL"));
						}
						if(jsonobjThree.has("LecturePdfURL")){
							specialThreeInfo.setLecturePdfUrl(jsonobjThree.getString("LecturePdfURL"));
						}
						if(jsonobjThree.has("VideoId")){
							specialThreeInfo.setVideoId(jsonobjThree.getString("VideoId"));
						}
						if(jsonobjThree.has("ChapterCourseId")){
							specialThreeInfo.setChapterCourseId(jsonobjThree.getInt("ChapterCourseId"));
						}
	
						if (jsonobjThree.has("LectureSize")){
							specialThreeInfo.setChapterSize((float)jsonobjThree.getDouble("LectureSize"));
						}else{
							specialThreeInfo.setChapterSize((float)jsonobjThree.getDouble("CourseSize"));
						}
						specialThreeInfo.setBuyState(jsonobjThree.getInt("BuyState")); //课程购买状态
						
						if (jsonobjSecond.has("RealCoursePrice")){
							specialThreeInfo.setChapterPrice((float)jsonobjThree.getDouble("RealCoursePrice"));
						}else{
							specialThreeInfo.setChapterPrice((float)jsonobjThree.getDouble("RealLecturePrice"));
						}
						
						
						// The leaf's free check runs before its price is added, so a free leaf
						// adds 0 to the totals and is marked as bought.
						if(Math.abs(0 - specialThreeInfo.getChapterPrice())  < 0.0001 ){
							specialThreeInfo.setBuyState(1);//免费课程直接购买
						}
						// Both sums include every leaf, even leaves the lock filter below drops,
						// because the additions come before the filter. Example: leaves priced 10,
						// 0 and 5 give price2 = price3 = 15 even if the leaf priced 5 is locked
						// and dropped.
						price2 = price2 + specialThreeInfo.getChapterPrice();
						price3 = price3 + specialThreeInfo.getChapterPrice();
	
						if(jsonobjThree.has("ChapterLectureId")){
							specialThreeInfo.setLectureId(jsonobjThree.getInt("ChapterLectureId"));
						}
						if(jsonobjThree.has("LearnLectureCount")){
							specialThreeInfo.setUserTotalQuestions(jsonobjThree.getInt("LearnLectureCount"));
							specialThreeInfo.setTotalQuestions(jsonobjThree.getInt("LectureCount"));
						}else{
							specialThreeInfo.setUserTotalQuestions(jsonobjThree.getInt("LearnDurationLen"));
							specialThreeInfo.setTotalQuestions(jsonobjThree.getInt("DurationLen"));
						}
	
						specialThreeInfo.setExpanded(false);
						specialThreeInfo.setLevel(2);
						specialThreeInfo.setPosition(iThree);
						specialThreeInfo.setHasChild(false);
						specialThreeInfo.setLastSibling(true);
						specialThreeInfo.setParent(specialSecondInfo);
						// With isDownload true, a leaf is kept when ExamApplication.IsLock is 1,
						// or when neither IsLockVideo nor IsLockLecture is 1. With isDownload
						// false, every leaf is kept.
						if(isDownload){							
							if (ExamApplication.IsLock == 1 || (specialThreeInfo.getIsLockVideo() != 1 && specialThreeInfo.getIsLockLecture()!=1)) {
								specialThreeList.add(specialThreeInfo); 
							}
						}else{
							specialThreeList.add(specialThreeInfo);  
						}
					}
					
					// The level-1 price is replaced by the leaf sum only when at least one leaf
					// was kept. If there were no leaves or all were dropped, the node keeps its
					// JSON price, and that price goes into price1. Example: one level-1 node with
					// a leaf sum of 15 and another with no kept leaves and a price of 20 give
					// price1 = 35.
					if (specialThreeList.size() > 0) {
						specialSecondInfo.setHasChild(true);
						specialSecondInfo.setLastSibling(false);
						specialSecondInfo.setChildList(specialThreeList);
						specialSecondInfo.setChapterPrice(price3);//设置分子级的价格
						
						price1 = price1 +price2;
					} else {
						specialSecondInfo.setHasChild(false);
						specialSecondInfo.setLastSibling(true);
						
						price1 = price1 +specialSecondInfo.getChapterPrice();//设置父级的价格，应该是以加载进来的价为基准准
					}
	
					// This check runs after the roll-up, so a level-1 node whose leaf prices sum
					// to zero is marked as bought even if its own JSON price was not zero.
					if(Math.abs(0 - specialSecondInfo.getChapterPrice())  < 0.0001 ){
						specialSecondInfo.setBuyState(1);//免费课程直接购买
					}

					// Level-1 nodes pass through the same lock test as leaves. price1 was already
					// increased above, so a dropped level-1 node still counts toward its parent's
					// total.
					if(isDownload){
						if (ExamApplication.IsLock == 1 || (specialSecondInfo.getIsLockVideo() != 1 && specialSecondInfo.getIsLockLecture()!=1)) {
							specialSecondList.add(specialSecondInfo);
				        }					
					}else{
						specialSecondList.add(specialSecondInfo); 
					} 
					 
					// This entry is put for every level-1 node, kept or dropped.
					hashMap.put(specialSecondInfo.toString(), specialThreeList);
				}
				// The top-level price becomes price1 only when at least one level-1 node was kept;
				// otherwise the node keeps its own JSON price.
				if (specialSecondList.size() > 0) {
					specialFirstInfo.setHasChild(true);
					specialFirstInfo.setChildList(specialSecondList);
					specialFirstInfo.setLastSibling(false);
					specialFirstInfo.setChapterPrice(price1);//设置分子级的价格
					
				} else {
					specialFirstInfo.setHasChild(false);
					specialFirstInfo.setLastSibling(true);
				}; 
	
				// As at level 1, the zero test runs after the roll-up, so a course whose children
				// sum to zero is marked as bought.
				if(Math.abs(0 - specialFirstInfo.getChapterPrice())  < 0.0001 ){
					specialFirstInfo.setBuyState(1);//免费课程直接购买
				}
				
				// With isDownload true, a user holding privilege 19 according to VipUtils gets
				// every top-level node. Otherwise a node needs buyState 1 or IsGuide 1 and must
				// also pass the lock test. Top-level positions stay at the array index, so the
				// kept list can have gaps, for example positions 0 and 2.
				if(isDownload){
					if (VipUtils.hasPrivilege(19)) {
						SpecialFirstList.add(specialFirstInfo);
					} else {
						if (specialFirstInfo.getBuyState() == 1 || specialFirstInfo.getIsGuide() == 1) {//已购或者可试听
									if (ExamApplication.IsLock == 1 || (specialFirstInfo.getIsLockVideo() != 1 && specialFirstInfo.getIsLockLecture()!=1)) {
		        			            SpecialFirstList.add(specialFirstInfo);
								  }
						}
					}
				}else{
					if(!isDownload){
						    SpecialFirstList.add(specialFirstInfo);
					}
				}
	
				// This entry is put for every top-level node, kept or dropped, as in the other
				// methods.
				hashMap.put(specialFirstInfo.toString(), specialSecondList);
			}
			hashMap.put("SpecialFirstList", SpecialFirstList);
			
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	// 离线下载解析，按 isCurrent 过滤
	public HashMap<String, Object> parserDownloadCapter(String returnData,boolean isDownload,boolean isCurrent) {
		// Parses and rolls up prices exactly as the two-argument parserDownloadCapter does, with
		// one more rule at every level: a node is kept only when its IsCurrent value equals
		// isCurrent. The top level has no privilege shortcut here, so with isDownload true it
		// always needs buyState 1 or IsGuide 1, a passing lock test and a matching IsCurrent.
		if(TextUtils.isEmpty(returnData)){
			return null;
		}
		HashMap<String, Object> hashMap = null;
		try { 
			JSONObject json = new JSONObject(returnData);
			if(!"1".equals(json.getString("S"))) {
				error = json.getString("Msg");
				return null;
			}
	
			hashMap = new HashMap<String, Object>();
	
			StandardReportInfo standardReportInfo = new StandardReportInfo();
			hashMap.put("StandardReportInfo", standardReportInfo);
	
			JSONArray jsonFirstItemArray = json.getJSONArray("CourseSiteList");
			List<TreeElementInfo> SpecialFirstList = new ArrayList<TreeElementInfo>();
			TreeElementInfo specialFirstInfo = null;
			JSONObject jsonobjFirst = null;
			JSONArray jsonSecondItemArray = null;
			List<TreeElementInfo> specialSecondList = null;
			TreeElementInfo specialSecondInfo = null;
			JSONObject jsonobjSecond = null;
			JSONArray jsonThreeItemArray = null;
			List<TreeElementInfo> specialThreeList = null;
			TreeElementInfo specialThreeInfo = null;
			JSONObject jsonobjThree = null;
			int lenFirst = jsonFirstItemArray.length();
			for (int iFirst = 0; iFirst < lenFirst; iFirst++) {
				// price1 is declared inside the loop, so it starts at zero for each top-level
				// node, just as it does in the two-argument version.
				float price1 = 0f;
				jsonobjFirst = jsonFirstItemArray.getJSONObject(iFirst);
				specialFirstInfo = new TreeElementInfo();
				// As before, chapterBuyID is -1 unless the top-level object has ChapterSiteId, and
				// it is passed down as chapterBuyId to descendants that carry their own
				// ChapterSiteId.
				int chapterBuyID = -1;  
				if (jsonobjFirst.has("ChapterSiteId")) {
					 chapterBuyID   = jsonobjFirst.getInt("ChapterSiteId");  
					 //购买章节的专用
					specialFirstInfo.setChapterSiteId(jsonobjFirst.getInt("ChapterSiteId"));  
					specialFirstInfo.setChapterBuyId(chapterBuyID);  
				}
				if (jsonobjFirst.has("ExamSiteId")) {
					specialFirstInfo.setChapterExamSiteId(jsonobjFirst.getInt("ExamSiteId"));
				}
				
				if (jsonobjFirst.has("ChapterSiteName")) {
					 JSONArray jsonArray = jsonobjFirst.getJSONArray("ChapterSiteName");  
		             List<String>  chapterList=new ArrayList<String>();  
		                    for(int i=0;i<jsonArray.length();i++){  
		                    	String str = (String) jsonArray.get(i);  
		                    	chapterList.add(str);  
		                    }  
		            specialFirstInfo.setChapterSiteName(chapterList);
				}
				if (jsonobjFirst.has("ExamSiteNameArr")) {
					 JSONArray jsonArray = jsonobjFirst.getJSONArray("ExamSiteNameArr");  
		             List<String>  chapterList=new ArrayList<String>(); 
		                    for(int i=0;i<jsonArray.length();i++){  
		                    	String str = (String) jsonArray.get(i);  
		                    	chapterList.add(str);  
		                    }  
		            specialFirstInfo.setExamSiteNameArr(chapterList);
				}
					 
				if (jsonobjFirst.has("IsLockVideo")) {
					specialFirstInfo.setIsLockVideo(jsonobjFirst.getInt("IsLockVideo"));
				}
				if (jsonobjFirst.has("IsLockLecture")) {
					specialFirstInfo.setIsLockLecture(jsonobjFirst.getInt("IsLockLecture"));
				}
				if (jsonobjFirst.has("IsCurrent")) {
					specialFirstInfo.setIsCurrent(jsonobjFirst.getBoolean("IsCurrent"));
				}
				if (jsonobjFirst.has("IsBuyChapter")) {
					specialFirstInfo.setIsBuyChapter(jsonobjFirst.getInt("IsBuyChapter"));
				}
				
				specialFirstInfo.setExamParentId(jsonobjFirst.getInt("ChapterCourseParentSiteId"));
				specialFirstInfo.setExamSiteId(jsonobjFirst.getInt("ChapterCourseSiteId"));
				specialFirstInfo.setExamSiteName(jsonobjFirst.getString("CourseSiteName"));
				Log.e("Str", "Str: "+jsonobjFirst.getString("CourseSiteName"));
				specialFirstInfo.setSiteLevel(jsonobjFirst.getInt("SiteLevel"));
				specialFirstInfo.setIsGuide(jsonobjFirst.getInt("IsGuide"));
				specialFirstInfo.setIsUpload(jsonobjFirst.getInt("IsUpload"));
	
				if (jsonobjFirst.has("LearnUserCount")){
					specialFirstInfo.setLearncount(jsonobjFirst.getString("LearnUserCount"));
				}
	
				specialFirstInfo.setExpireDate(jsonobjFirst.getString("ExpireDateStr"));//课程到期时间
				specialFirstInfo.setBuyState(jsonobjFirst.getInt("BuyState")); //课程购买状态
				if (jsonobjFirst.has("RealCoursePrice")){
					specialFirstInfo.setChapterPrice((float)jsonobjFirst.getDouble("RealCoursePrice"));
				}else{
					specialFirstInfo.setChapterPrice((float)jsonobjFirst.getDouble("RealLecturePrice"));
				}
				if (jsonobjFirst.has("LectureSize")){
					specialFirstInfo.setChapterSize((float)jsonobjFirst.getDouble("LectureSize"));
				}else{
					specialFirstInfo.setChapterSize((float)jsonobjFirst.getDouble("CourseSize"));
				}
				if(jsonobjFirst.has("LectureURL")){
					specialFirstInfo.setLectureURL(jsonobjFirst.getString("LectureURL"));
				}
				if(jsonobjFirst.has("LecturePdfURL")){
					specialFirstInfo.setLecturePdfUrl(jsonobjFirst.getString("LecturePdfURL"));
				}
				if(jsonobjFirst.has("VideoId")){
					specialFirstInfo.setVideoId(jsonobjFirst.getString("VideoId"));
				}
				if(jsonobjFirst.has("ChapterCourseId")){
					specialFirstInfo.setChapterCourseId(jsonobjFirst.getInt("ChapterCourseId"));
				}
				if(jsonobjFirst.has("ChapterLectureId")){
					specialFirstInfo.setLectureId(jsonobjFirst.getInt("ChapterLectureId"));
				}
				if(jsonobjFirst.has("LearnLectureCount")){
					specialFirstInfo.setUserTotalQuestions(jsonobjFirst.getInt("LearnLectureCount"));
					specialFirstInfo.setTotalQuestions(jsonobjFirst.getInt("LectureCount"));
				}else{
					specialFirstInfo.setUserTotalQuestions(jsonobjFirst.getInt("LearnDurationLen"));
					specialFirstInfo.setTotalQuestions(jsonobjFirst.getInt("DurationLen"));
				}
	
				specialFirstInfo.setExpanded(false);
				specialFirstInfo.setLevel(0);
				specialFirstInfo.setPosition(iFirst);
	
				jsonSecondItemArray = jsonobjFirst.getJSONArray("CourseSiteList");
				specialSecondList = new ArrayList<TreeElementInfo>();
				float price2 = 0f;
				int lenSecond = jsonSecondItemArray.length();
				for (int iSecond = 0; iSecond < lenSecond; iSecond++) {
					price2 = 0f;
					jsonobjSecond = jsonSecondItemArray.getJSONObject(iSecond);
					specialSecondInfo = new TreeElementInfo();
					if (jsonobjSecond.has("ChapterSiteId")) { 
						//购买章节的专用
						specialSecondInfo.setChapterSiteId(jsonobjSecond.getInt("ChapterSiteId")); 
						specialSecondInfo.setChapterBuyId(chapterBuyID);  
					}
					if (jsonobjSecond.has("ExamSiteId")) { 
						specialSecondInfo.setChapterExamSiteId(jsonobjSecond.getInt("ExamSiteId")); 
					}
					if (jsonobjSecond.has("IsLockVideo")) {
						specialSecondInfo.setIsLockVideo(jsonobjSecond.getInt("IsLockVideo"));
					}
					if (jsonobjSecond.has("IsLockLecture")) {
						specialSecondInfo.setIsLockLecture(jsonobjSecond.getInt("IsLockLecture"));
					}
					if (jsonobjSecond.has("IsCurrent")) {
						specialSecondInfo.setIsCurrent(jsonobjSecond.getBoolean("IsCurrent"));
					}
					if (jsonobjSecond.has("ChapterSiteName")) {
						 JSONArray jsonArray = jsonobjSecond.getJSONArray("ChapterSiteName");  
			             List<String>  chapterList=new ArrayList<String>();  
			                    for(int i=0;i<jsonArray.length();i++){  
			                    	String str = (String) jsonArray.get(i);  
			                    	chapterList.add(str);  
			                    }  
			            specialSecondInfo.setChapterSiteName(chapterList);
					}
					if (jsonobjSecond.has("ExamSiteNameArr")) {
						 JSONArray jsonArray = jsonobjSecond.getJSONArray("ExamSiteNameArr");  
			             List<String>  chapterList=new ArrayList<String>(); 
			                    for(int i=0;i<jsonArray.length();i++){  
			                    	String str = (String) jsonArray.get(i);  
			                    	chapterList.add(str);  
			                    }  
			            specialSecondInfo.setExamSiteNameArr(chapterList);
					}
					if (jsonobjSecond.has("IsBuyChapter")) {
						specialSecondInfo.setIsBuyChapter(jsonobjSecond.getInt("IsBuyChapter"));
					}
					
					specialSecondInfo.setExamParentId(jsonobjSecond.getInt("ChapterCourseParentSiteId"));
					specialSecondInfo.setExamSiteId(jsonobjSecond.getInt("ChapterCourseSiteId"));
					specialSecondInfo.setExamSiteName(jsonobjSecond.getString("CourseSiteName"));
					specialSecondInfo.setSiteLevel(jsonobjSecond.getInt("SiteLevel"));
					specialSecondInfo.setIsUpload(jsonobjSecond.getInt("IsUpload")); 
					if (jsonobjSecond.has("LectureSize")){
						specialSecondInfo.setChapterSize((float)jsonobjSecond.getDouble("LectureSize"));
					}else{
						specialSecondInfo.setChapterSize((float)jsonobjSecond.getDouble("CourseSize"));
					}
					specialSecondInfo.setIsGuide(jsonobjSecond.getInt("IsGuide"));
					if(jsonobjSecond.has("LectureURL")){
						specialSecondInfo.setLectureURL(jsonobjSecond.getString("LectureURL"));
					}
					if(jsonobjSecond.has("LecturePdfURL")){
						specialSecondInfo.setLecturePdfUrl(jsonobjSecond.getString("LecturePdfURL"));
					}
					if(jsonobjSecond.has("VideoId")){
						specialSecondInfo.setVideoId(jsonobjSecond.getString("VideoId"));
					}
					if(jsonobjSecond.has("ChapterCourseId")){
						specialSecondInfo.setChapterCourseId(jsonobjSecond.getInt("ChapterCourseId"));
					}
	
					specialSecondInfo.setBuyState(jsonobjSecond.getInt("BuyState")); //课程购买状态
					if (jsonobjSecond.has("RealCoursePrice")){
						specialSecondInfo.setChapterPrice((float)jsonobjSecond.getDouble("RealCoursePrice"));
					}else{
						specialSecondInfo.setChapterPrice((float)jsonobjSecond.getDouble("RealLecturePrice"));
					}
					if(jsonobjSecond.has("ChapterLectureId")){
						specialSecondInfo.setLectureId(jsonobjSecond.getInt("ChapterLectureId"));
					}
	
					if(jsonobjSecond.has("LearnLectureCount")){
						specialSecondInfo.setUserTotalQuestions(jsonobjSecond.getInt("LearnLectureCount"));
						specialSecondInfo.setTotalQuestions(jsonobjSecond.getInt("LectureCount"));
					}else{
						specialSecondInfo.setUserTotalQuestions(jsonobjSecond.getInt("LearnDurationLen"));
						specialSecondInfo.setTotalQuestions(jsonobjSecond.getInt("DurationLen"));
					}
					specialSecondInfo.setExpanded(false);
					specialSecondInfo.setLevel(1);
					specialSecondInfo.setPosition(iSecond);
					specialSecondInfo.setParent(specialFirstInfo);
					
					jsonThreeItemArray = jsonobjSecond.getJSONArray("CourseSiteList");
					specialThreeList = new ArrayList<TreeElementInfo>();
					// price3 is the leaf-price sum used as the level-1 price when at least one
					// leaf survives both filters.
					float price3 = 0f;
					int lenThree = jsonThreeItemArray.length();
					for (int iThree = 0; iThree < lenThree; iThree++) {
						jsonobjThree = jsonThreeItemArray.getJSONObject(iThree);
						specialThreeInfo = new TreeElementInfo();
						if (jsonobjThree.has("ChapterSiteId")) {
							//购买章节的专用
							specialThreeInfo.setChapterSiteId(jsonobjThree.getInt("ChapterSiteId")); 
							specialThreeInfo.setChapterBuyId(chapterBuyID);  
						}
						if (jsonobjThree.has("ExamSiteId")) { 
							specialThreeInfo.setChapterExamSiteId(jsonobjThree.getInt("ExamSiteId")); 
						}
						if (jsonobjThree.has("IsLockVideo")) {
							specialThreeInfo.setIsLockVideo(jsonobjThree.getInt("IsLockVideo"));
						}
						if (jsonobjThree.has("IsLockLecture")) {
							specialThreeInfo.setIsLockLecture(jsonobjThree.getInt("IsLockLecture"));
						}
						if (jsonobjThree.has("IsCurrent")) {
							specialThreeInfo.setIsCurrent(jsonobjThree.getBoolean("IsCurrent"));
						}
						if (jsonobjThree.has("ChapterSiteName")) {
							 JSONArray jsonArray = jsonobjThree.getJSONArray("ChapterSiteName");  
				             List<String>  chapterList=new ArrayList<String>();  
				                    for(int i=0;i<jsonArray.length();i++){  
				                    	String str = (String) jsonArray.get(i);  
				                    	chapterList.add(str);
				                    }  
				            specialThreeInfo.setChapterSiteName(chapterList);
						}
						if (jsonobjThree.has("ExamSiteNameArr")) {
							 JSONArray jsonArray = jsonobjThree.getJSONArray("ExamSiteNameArr");  
				             List<String>  chapterList=new ArrayList<String>(); 
				                    for(int i=0;i<jsonArray.length();i++){  
				                    	String str = (String) jsonArray.get(i);  
				                    	chapterList.add(str);
				                    }  
				            specialThreeInfo.setExamSiteNameArr(chapterList);
						}
						if (jsonobjThree.has("IsBuyChapter")) {
							specialThreeInfo.setIsBuyChapter(jsonobjThree.getInt("IsBuyChapter"));
						}
						
						specialThreeInfo.setExamParentId(jsonobjThree.getInt("ChapterCourseParentSiteId"));
						specialThreeInfo.setExamSiteId(jsonobjThree.getInt("ChapterCourseSiteId"));
						specialThreeInfo.setExamSiteName(jsonobjThree.getString("CourseSiteName"));
						specialThreeInfo.setSiteLevel(jsonobjThree.getInt("SiteLevel"));
						specialThreeInfo.setIsGuide(jsonobjThree.getInt("IsGuide"));
						specialThreeInfo.setIsUpload(jsonobjThree.getInt("IsUpload"));
						if(jsonobjThree.has("LectureURL")){
							specialThreeInfo.setLectureURL(jsonobjThree.getString("LectureURL"));
						}
						if(jsonobjThree.has("LecturePdfURL")){
							specialThreeInfo.setLecturePdfUrl(jsonobjThree.getString("LecturePdfURL"));
						}
						if(jsonobjThree.has("VideoId")){
							specialThreeInfo.setVideoId(jsonobjThree.getString("VideoId"));
						}
						if(jsonobjThree.has("ChapterCourseId")){
							specialThreeInfo.setChapterCourseId(jsonobjThree.getInt("ChapterCourseId"));
						}
	
						if (jsonobjThree.has("LectureSize")){
							specialThreeInfo.setChapterSize((float)jsonobjThree.getDouble("LectureSize"));
						}else{
							specialThreeInfo.setChapterSize((float)jsonobjThree.getDouble("CourseSize"));
						}
						specialThreeInfo.setBuyState(jsonobjThree.getInt("BuyState")); //课程购买状态
						if (jsonobjSecond.has("RealCoursePrice")){
							specialThreeInfo.setChapterPrice((float)jsonobjThree.getDouble("RealCoursePrice"));
						}else{
							specialThreeInfo.setChapterPrice((float)jsonobjThree.getDouble("RealLecturePrice"));
						}	
						
						if(Math.abs(0 - specialThreeInfo.getChapterPrice())  < 0.0001 ){
							specialThreeInfo.setBuyState(1);//免费课程直接购买
						}
						// These sums include leaves that are dropped later by either the lock test
						// or the IsCurrent test, because the additions come first.
						price2 = price2 + specialThreeInfo.getChapterPrice();
						price3 = price3 + specialThreeInfo.getChapterPrice();
						
						if(jsonobjThree.has("ChapterLectureId")){
							specialThreeInfo.setLectureId(jsonobjThree.getInt("ChapterLectureId"));
						}
						if(jsonobjThree.has("LearnLectureCount")){
							specialThreeInfo.setUserTotalQuestions(jsonobjThree.getInt("LearnLectureCount"));
							specialThreeInfo.setTotalQuestions(jsonobjThree.getInt("LectureCount"));
						}else{
							specialThreeInfo.setUserTotalQuestions(jsonobjThree.getInt("LearnDurationLen"));
							specialThreeInfo.setTotalQuestions(jsonobjThree.getInt("DurationLen"));
						}
	
						specialThreeInfo.setExpanded(false);
						specialThreeInfo.setLevel(2);
						specialThreeInfo.setPosition(iThree);
						specialThreeInfo.setHasChild(false);
						specialThreeInfo.setLastSibling(true);
						specialThreeInfo.setParent(specialSecondInfo);
						// With isDownload true, a leaf must pass both the lock test and the
						// IsCurrent match; with isDownload false, only the IsCurrent match
						// applies. Example: with isCurrent true, an unlocked leaf whose IsCurrent
						// is false is still dropped.
						if(isDownload){
							if (ExamApplication.IsLock == 1 || (specialThreeInfo.getIsLockVideo() != 1 && specialThreeInfo.getIsLockLecture()!=1)) {
								if(specialThreeInfo.getIsCurrent() == isCurrent){
								    specialThreeList.add(specialThreeInfo); 
								} 
							}
						}else{
							if (specialThreeInfo.getIsCurrent() == isCurrent){
							  specialThreeList.add(specialThreeInfo); 
							}
						}
					}
					
					// A level-1 node whose leaves were all dropped, for example because none
					// matched IsCurrent, keeps its JSON price, and that price is added to price1.
					if (specialThreeList.size() > 0) {
						specialSecondInfo.setHasChild(true);
						specialSecondInfo.setLastSibling(false);
						specialSecondInfo.setChildList(specialThreeList);
						specialSecondInfo.setChapterPrice(price3);//设置分子级的价格
						
						price1 = price1 +price2;
					} else {
						specialSecondInfo.setHasChild(false);
						specialSecondInfo.setLastSibling(true);
						
				        price1 = price1 +specialSecondInfo.getChapterPrice();//设置父级的价格，应该是以加载进来的价为基准准
					}
	
					if(Math.abs(0 - specialSecondInfo.getChapterPrice())  < 0.0001 ){
						specialSecondInfo.setBuyState(1);//免费课程直接购买
					}
					// Level-1 nodes use the same two tests as leaves. Their price has already gone
					// into price1, even when they are dropped here.
					if(isDownload){
						if (ExamApplication.IsLock == 1 || (specialSecondInfo.getIsLockVideo() != 1 && specialSecondInfo.getIsLockLecture()!=1)) {
							if(specialSecondInfo.getIsCurrent() == isCurrent){
							   specialSecondList.add(specialSecondInfo);
							} 
				        }					
					}else{ 
						if (specialSecondInfo.getIsCurrent() == isCurrent){
							specialSecondList.add(specialSecondInfo); 
						}
					} 
	 
					hashMap.put(specialSecondInfo.toString(), specialThreeList);
				}
				if (specialSecondList.size() > 0) {
					specialFirstInfo.setHasChild(true);
					specialFirstInfo.setChildList(specialSecondList);
					specialFirstInfo.setLastSibling(false);
					specialFirstInfo.setChapterPrice(price1);//设置分子级的价格
				} else {
					specialFirstInfo.setHasChild(false);
					specialFirstInfo.setLastSibling(true);
				}; 
	
				if(Math.abs(0 - specialFirstInfo.getChapterPrice())  < 0.0001 ){
					specialFirstInfo.setBuyState(1);//免费课程直接购买
				}
				// A top-level node can be kept even when every one of its children was filtered
				// out. In that case it has no child list and keeps its own JSON price.
				if(isDownload){
					if(specialFirstInfo.getBuyState() == 1 || specialFirstInfo.getIsGuide() == 1){//已购或者可试听
							if (ExamApplication.IsLock == 1 || (specialFirstInfo.getIsLockVideo() != 1 && specialFirstInfo.getIsLockLecture()!=1)) {
								if(specialFirstInfo.getIsCurrent() == isCurrent){
		        			        SpecialFirstList.add(specialFirstInfo);
								} 
							}
					}
				}else{
					if (specialFirstInfo.getIsCurrent() == isCurrent){
						SpecialFirstList.add(specialFirstInfo);
					}
				}
	
				// The child-list entry is put whether or not the top-level node was kept, so
				// callers should take the visible nodes from SpecialFirstList.
				hashMap.put(specialFirstInfo.toString(), specialSecondList);
			}
			hashMap.put("SpecialFirstList", SpecialFirstList);
			
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// As in the other methods, this is reached only after a caught JSONException and returns
		// null or the map built up to the failure.
		return hashMap;
	} 
}
