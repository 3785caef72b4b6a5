/*
 * Turns a JSON response string into a map with three keys: "listClassCourseInfo" (one
 * ClassCourseInfo per SectionList entry), "PageModelInfo" from the Pager object, and
 * "defaultShowVedio" from Config. It returns null for empty input, unparseable JSON, or a MsgCode
 * other than "1". After the map is created, a failure further on returns the map as it stands. All
 * three puts come after the loop and the pager parsing, so an error there returns an empty map,
 * and an error reading Config returns a map with only the first two keys.
 */
package com.solvito.tiku.live.vod;

import android.text.TextUtils;

import com.solvito.tiku.info.PageModelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassCourseLiveParser {
	public final String TAG = ClassCourseLiveParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * 解析直播列表和分页包装对象
	 */
	public HashMap<String,Object> parser(String returnData){

		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		JSONObject jsonObject;
		JSONArray jsonAray;
		JSONObject CourseInfoObject;
		HashMap<String,Object> hashMap;
		try {
			jsonObject = new JSONObject(returnData);
			String MsgCode = jsonObject.optString("MsgCode");
			// optString yields "1" for either a numeric 1 or the string "1". A missing MsgCode
			// yields "", which returns null.
			if (!"1".equals(MsgCode)){
				return null;
			}
			hashMap = new HashMap<String, Object>();
		} catch (Exception e) {
			return null;
		}
		try {
			// The top-level Domain is copied into every item.
			String Domain = jsonObject.optString("Domain");
			jsonAray = jsonObject.optJSONArray("SectionList");
			List<ClassCourseInfo> listClassCourseInfo = new ArrayList<ClassCourseInfo>();
			// A missing SectionList leaves jsonAray null. The resulting exception is caught below
			// and returns the still empty map. A non-object element makes getJSONObject throw in
			// the same way.
			for (int i = 0; i < jsonAray.length(); i++) {
				ClassCourseInfo classCourseInfo = new ClassCourseInfo();
				classCourseInfo.setDomain(Domain);
				CourseInfoObject = jsonAray.getJSONObject(i);
				classCourseInfo.setBeginDate(CourseInfoObject.optString("BeginDate"));
                classCourseInfo.setCourseName(CourseInfoObject.optString("CourseName"));
                classCourseInfo.setEndDate(CourseInfoObject.optString("EndDate"));
                classCourseInfo.setEvaluationNum(CourseInfoObject.optString("EvaluationNum"));
                // The opt getters fill absent fields with defaults: 0 for the numbers, false for
                // IsLive and "" for the strings.
                classCourseInfo.setStarNum(CourseInfoObject.optLong("StarNum"));
                classCourseInfo.setIsLive(CourseInfoObject.optBoolean("IsLive"));
                classCourseInfo.setEvaluationVal(CourseInfoObject.optString("EvaluationVal"));
                classCourseInfo.setJoinPassword(CourseInfoObject.optString("JoinPassword"));
                classCourseInfo.setLectureUrl(CourseInfoObject.optString("LectureUrl"));
                classCourseInfo.setLecturePdfUrl(CourseInfoObject.optString("LecturePdfUrl"));
                classCourseInfo.setRoomNumber(CourseInfoObject.optString("RoomNumber"));
                classCourseInfo.setSectionId(CourseInfoObject.optString("SectionId"));
                classCourseInfo.setSectionName(CourseInfoObject.optString("SectionName"));
                classCourseInfo.setSectionTime(CourseInfoObject.optString("SectionTime"));
                classCourseInfo.setSectionUrl(CourseInfoObject.optString("SectionUrl"));
                classCourseInfo.setTeacherId(CourseInfoObject.optString("TeacherId"));
                classCourseInfo.setTeacherName(CourseInfoObject.optString("TeacherName"));
                classCourseInfo.setWebcastCourseId(CourseInfoObject.optString("WebcastCourseId"));
                classCourseInfo.setVideoSize(CourseInfoObject.optLong("VideoSize"));
                classCourseInfo.setBackRoomNumber(CourseInfoObject.optString("BackRoomNumber"));
                classCourseInfo.setVodPassword(CourseInfoObject.optString("VodPassword"));
				classCourseInfo.masterId = CourseInfoObject.optInt("HeadMasterId");
				classCourseInfo.Kickout = CourseInfoObject.optInt("Kickout");
				classCourseInfo.VodId = CourseInfoObject.optString("VodId");
				// The key is read as spelled. A missing key or 0 gives false; any other integer,
				// such as 2, gives true.
				if (CourseInfoObject.optInt("DefauleShowVideo") == 0){
					classCourseInfo.setDefaultShowVedio(false);
				} else {
					classCourseInfo.setDefaultShowVedio(true);
				}
                listClassCourseInfo.add(classCourseInfo);
			}

			// 处理包装对象
			JSONObject PageModelInfoJson = jsonObject.optJSONObject("Pager");
			//处理PageModelInfo
	        PageModelInfo pageModelInfo = new PageModelInfo();
	        pageModelInfo.setCurrentPageIndex(PageModelInfoJson.optInt("PageIndex"));
	        pageModelInfo.setTotalSum(PageModelInfoJson.optInt("TotalSum"));
	        pageModelInfo.setPageCount(PageModelInfoJson.optInt("PageCount"));

			hashMap.put("listClassCourseInfo", listClassCourseInfo);
			hashMap.put("PageModelInfo", pageModelInfo);
			// The flag is true only when Config.VodDefaultShowVideo reads as the text "true",
			// which covers a JSON true as well. A missing Config or key throws, which leaves only
			// the two keys above.
			hashMap.put("defaultShowVedio", "true".equals(jsonObject.optJSONObject("Config").getString("VodDefaultShowVideo")));
			return hashMap;

		} catch (Exception e) {
			// 解析中途出错时返回已填充的部分结果
			return hashMap;
		}

	}




}
