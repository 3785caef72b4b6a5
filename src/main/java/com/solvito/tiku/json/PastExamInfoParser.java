/*
 * Parses paper-list JSON replies into a HashMap that holds an ArrayList of PastExamInfo under
 * "pastExamInfoList" and a PageModelInfo under "pageModelInfo". Both methods return null for empty
 * input. Otherwise they return a map, which stays empty when the reply lacks success or a required
 * key. A non-success reply stores its "Msg" in error for getError, and it stays there until a
 * later failing call replaces it.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.PastExamInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastExamInfoParser{
	public final String TAG = PastExamInfoParser.class.getSimpleName();
	private String error;
	public String getError() {
		return error;
	}

	/**
	 * Prefers the "GetPapersByPageSizeResult" wrapper. isNull is true both for an absent key and
	 * for a JSON null, so either case falls through to "GetPapersResult". If that key is also
	 * missing, getJSONObject throws and the map comes back empty.
	 */
	public HashMap<String, Object> parser(String returnData) {
		if(TextUtils.isEmpty(returnData)){
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(returnData);
			if(!jsonObject.isNull("GetPapersByPageSizeResult")){
				jsonObject = jsonObject.getJSONObject("GetPapersByPageSizeResult");
			}else {
				jsonObject = jsonObject.getJSONObject("GetPapersResult");
			}
			// A result that is not an object throws a JSONException above, which ends parsing
			// with an empty map.
			if("1".equals(jsonObject.optString("S"))){
				// EntityList is required once S is "1", and without it the catch returns an empty
				// map.
				JSONArray jsonArray=jsonObject.getJSONArray("EntityList");
				ArrayList<PastExamInfo> pastExamInfoList=new ArrayList<PastExamInfo>();
				int len=jsonArray.length();
				for(int i=0; i<len; i++){
					JSONObject jsonobj=jsonArray.getJSONObject(i);
					PastExamInfo pastExamInfo=new PastExamInfo();
					// Absent fields become "" or 0 through the opt readers instead of failing.
					pastExamInfo.setDifficultyFactor(jsonobj.optString("DifficultyFactor"));
					pastExamInfo.setPaperName(jsonobj.optString("PaperName"));
					pastExamInfo.setFinishCount(jsonobj.optInt("FinishCount"));
					pastExamInfo.setUnFinishCount(jsonobj.optInt("UnFinishCount"));
					pastExamInfo.setPaperId(jsonobj.optInt("PaperId"));
					pastExamInfo.setExamUserCount(jsonobj.optInt("ExamUserCount"));
					pastExamInfo.setContainsVideoParsing(jsonobj.optInt("ContainsVideoParsing"));
					pastExamInfo.setNonMemberVideoOpen(jsonobj.optInt("NonMemberVideoOpen"));
					// IsLock and IsNew are written only when the key exists. An IsNew that cannot
					// be read as an int makes getInt throw, which aborts the loop and leaves the
					// map empty.
					if(jsonobj.has("IsLock")){
						pastExamInfo.setIsLock(jsonobj.optInt("IsLock"));
					}
					if(jsonobj.has("IsNew")){
						pastExamInfo.setIsNew(jsonobj.getInt("IsNew"));
					}
					pastExamInfoList.add(pastExamInfo);
				}
				// The list is stored before PageModel is read, so a missing PageModel leaves the
				// list in the map without pageModelInfo.
				hashMap.put("pastExamInfoList", pastExamInfoList);
				PageModelInfo pageModelInfo=new PageModelInfo();
				JSONObject pageModelObject=jsonObject.getJSONObject("PageModel");
				pageModelInfo.setCurrentPageIndex(pageModelObject.optInt("CurrentPageIndex"));
				pageModelInfo.setPageCount(pageModelObject.optInt("PageCount"));
				pageModelInfo.setPageSize(pageModelObject.optInt("PageSize"));
				pageModelInfo.setTotalSum(pageModelObject.optInt("TotalSum"));
				hashMap.put("pageModelInfo", pageModelInfo);
			}else {
				// Reached whenever S is anything other than "1", including when it is absent.
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	/**
	 * Works the same way as parserTwo in PastExamInfoGwyParser. It uses either wrapper key in that
	 * order, or the root object when neither exists, and a wrapper whose value is not an object
	 * throws and yields an empty map.
	 */
	public HashMap<String, Object> parserTwo(String returnData) {
		if(TextUtils.isEmpty(returnData)){
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jo = new JSONObject(returnData);
			JSONObject jsonObject = jo;
			if(jsonObject.has("GetGwyRecommendPaperNewResult")){
				jsonObject = jsonObject.getJSONObject("GetGwyRecommendPaperNewResult");
			}else if(jsonObject.has("GetGwyPaperResult")){
				jsonObject = jsonObject.getJSONObject("GetGwyPaperResult");
			}
			if("1".equals(jsonObject.optString("S"))){
				JSONArray jsonArray=jsonObject.getJSONArray("EntityList");
				ArrayList<PastExamInfo> pastExamInfoList=new ArrayList<PastExamInfo>();
				int len=jsonArray.length();
				for(int i=0; i<len; i++){
					JSONObject jsonobj=jsonArray.getJSONObject(i);
					PastExamInfo pastExamInfo=new PastExamInfo();
					try {
						// Statistics are read from the nested object before the main fields. Any
						// failure there is swallowed, and a count that was already set stays set.
						if(jsonobj.has("PaperStatisticsEntity")) {
							pastExamInfo.setAnswerCount(jsonobj.getJSONObject("PaperStatisticsEntity").getInt("AnswerCount"));
							pastExamInfo.setUserExamPaperCount(jsonobj.getJSONObject("PaperStatisticsEntity").getInt("UserExamPaperCount"));
						}
					} catch (Exception e) {
						// statistics are optional; ignore malformed entries
					}
					pastExamInfo.setDifficultyFactor(jsonobj.optString("DifficultyFactor"));
					// Unlike parser, this reads AreaId and skips the video, lock and new flags.
					pastExamInfo.setAreaId(jsonobj.optInt("AreaId"));
					pastExamInfo.setPaperName(jsonobj.optString("PaperName"));
					pastExamInfo.setFinishCount(jsonobj.optInt("FinishCount"));
					pastExamInfo.setUnFinishCount(jsonobj.optInt("UnFinishCount"));
					pastExamInfo.setPaperId(jsonobj.optInt("PaperId"));
					pastExamInfo.setExamUserCount(jsonobj.optInt("ExamUserCount"));
					pastExamInfoList.add(pastExamInfo);
				}
				hashMap.put("pastExamInfoList", pastExamInfoList);
				PageModelInfo pageModelInfo=new PageModelInfo();
				// A missing PageModel throws after the list was stored, which gives a map with
				// only pastExamInfoList.
				JSONObject pageModelObject=jsonObject.getJSONObject("PageModel");
				pageModelInfo.setCurrentPageIndex(pageModelObject.optInt("CurrentPageIndex"));
				pageModelInfo.setPageCount(pageModelObject.optInt("PageCount"));
				pageModelInfo.setPageSize(pageModelObject.optInt("PageSize"));
				pageModelInfo.setTotalSum(pageModelObject.optInt("TotalSum"));
				hashMap.put("pageModelInfo", pageModelInfo);
			}else {
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

}
