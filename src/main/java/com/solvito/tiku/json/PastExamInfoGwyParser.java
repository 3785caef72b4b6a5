/*
 * Turns a paper-list JSON reply into a HashMap that holds an ArrayList of PastExamInfo under
 * "pastExamInfoList" and a PageModelInfo under "pageModelInfo". Both methods return null for empty
 * input. Otherwise they return a map, which stays empty when the reply is not a success or fails
 * early in parsing. On a non-success reply the "Msg" text goes into error for getError, and
 * nothing here clears it, so it keeps the message of the last such call.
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

public class PastExamInfoGwyParser{
	public final String TAG = PastExamInfoGwyParser.class.getSimpleName();
	private String error;
	public String getError() {
		return error;
	}

	/**
	 * Reads only the "GetGwyPaperResult" wrapper. optJSONObject yields null when that key is
	 * missing or is not an object, so such replies return an empty map and leave error unchanged.
	 */
	public HashMap<String, Object> parser(String returnData) {
		if(TextUtils.isEmpty(returnData)){
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(returnData);
			jsonObject = jsonObject.optJSONObject("GetGwyPaperResult");
			if(jsonObject != null && !jsonObject.equals("null")){
				// S is read as text, so a numeric 1 and the string "1" both count as success.
				if("1".equals(jsonObject.optString("S"))){
					// A missing EntityList throws here, and the catch returns the still-empty map.
					JSONArray jsonArray=jsonObject.getJSONArray("EntityList");
					ArrayList<PastExamInfo> pastExamInfoList=new ArrayList<PastExamInfo>();
					int len=jsonArray.length();
					for(int i=0; i<len; i++){
						JSONObject jsonobj=jsonArray.getJSONObject(i);
						PastExamInfo pastExamInfo=new PastExamInfo();
						// The opt readers turn absent fields into "" or 0, so a sparse entry still
						// produces an object.
						pastExamInfo.setDifficultyFactor(jsonobj.optString("DifficultyFactor"));
						pastExamInfo.setPaperName(jsonobj.optString("PaperName"));
						pastExamInfo.setFinishCount(jsonobj.optInt("FinishCount"));
						pastExamInfo.setUnFinishCount(jsonobj.optInt("UnFinishCount"));
						pastExamInfo.setPaperId(jsonobj.optInt("PaperId"));
						pastExamInfo.setExamUserCount(jsonobj.optInt("ExamUserCount"));
						pastExamInfo.setContainsVideoParsing(jsonobj.optInt("ContainsVideoParsing"));
						pastExamInfo.setNonMemberVideoOpen(jsonobj.optInt("NonMemberVideoOpen"));
						// IsLock and IsNew are written only when the key exists, and
						// PastExamInfo's own defaults stay otherwise. An IsNew that getInt cannot
						// read as an int throws, which ends the whole parse.
						if(jsonobj.has("IsLock")){
							pastExamInfo.setIsLock(jsonobj.optInt("IsLock"));
						}
						if(jsonobj.has("IsNew")){
							pastExamInfo.setIsNew(jsonobj.getInt("IsNew"));
						}
						pastExamInfoList.add(pastExamInfo);
					}
					// The list is stored before PageModel is read, so a reply without PageModel
					// returns a map that has the list but no pageModelInfo.
					hashMap.put("pastExamInfoList", pastExamInfoList);
					PageModelInfo pageModelInfo=new PageModelInfo();
					JSONObject pageModelObject=jsonObject.getJSONObject("PageModel");
					pageModelInfo.setCurrentPageIndex(pageModelObject.optInt("CurrentPageIndex"));
					pageModelInfo.setPageCount(pageModelObject.optInt("PageCount"));
					pageModelInfo.setPageSize(pageModelObject.optInt("PageSize"));
					pageModelInfo.setTotalSum(pageModelObject.optInt("TotalSum"));
					hashMap.put("pageModelInfo", pageModelInfo);
				}else {
					if(jsonObject != null && !jsonObject.equals("null")){
						error = jsonObject.optString("Msg");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	/**
	 * Tries "GetGwyRecommendPaperNewResult" first and then "GetGwyPaperResult". It falls back to
	 * the root object when neither is present, so an unwrapped reply with S at the top level also
	 * parses.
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
			// A wrapper key whose value is not an object throws a JSONException above, which ends
			// parsing with an empty map.
			if("1".equals(jsonObject.optString("S"))){
				JSONArray jsonArray=jsonObject.getJSONArray("EntityList");
				ArrayList<PastExamInfo> pastExamInfoList=new ArrayList<PastExamInfo>();
				int len=jsonArray.length();
				for(int i=0; i<len; i++){
					JSONObject jsonobj=jsonArray.getJSONObject(i);
					PastExamInfo pastExamInfo=new PastExamInfo();
					try {
						// Both counts come from the same nested object. If AnswerCount is set and
						// UserExamPaperCount then fails, the first value stays.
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
				JSONObject pageModelObject=jsonObject.getJSONObject("PageModel");
				pageModelInfo.setCurrentPageIndex(pageModelObject.optInt("CurrentPageIndex"));
				pageModelInfo.setPageCount(pageModelObject.optInt("PageCount"));
				pageModelInfo.setPageSize(pageModelObject.optInt("PageSize"));
				pageModelInfo.setTotalSum(pageModelObject.optInt("TotalSum"));
				hashMap.put("pageModelInfo", pageModelInfo);
			}else {
				// When the reply has no wrapper and no S, optString stores "" here.
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

}
