/*
 * Turns a JSON page of replay sections into LiveVodBean items plus paging info. When asked, it
 * also records sections not yet in the local database, together with any download status saved in
 * the "livedownload" preferences. The result map holds the item list under "listClassCourseInfo"
 * and a PageModelInfo under "PageModelInfo".
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.LiveVodBean;
import com.solvito.tiku.util.Utils;
import com.gensee.download.VodDownLoadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVedioLoadParser {

	public final String TAG = LiveVedioLoadParser.class.getSimpleName();
	private DatabaseUtil baseUtil;
	private String error;
	private SharedPreferences sharedPreferences;

	public LiveVedioLoadParser() {

	}

	/**
	 * parser needs the database and the preferences set by this constructor.
	 */
	public LiveVedioLoadParser(DatabaseUtil baseUtil, Activity mActivity) {
		this.baseUtil = baseUtil;
		sharedPreferences = mActivity.getSharedPreferences("livedownload",
				Context.MODE_PRIVATE);
	}
	

	public String getError() {
		return error;
	}

	/**
	 * Returns null for empty input or when MsgCode is not "1". Once the map exists, any exception
	 * is caught and the empty map is returned, because the list and pager are only put into it at
	 * the end.
	 */
	public HashMap<String, Object> parser(String result, int WhereFrom) {
		HashMap<String, Object> map = null;
		if (TextUtils.isEmpty(result)) {
			return map;
		}
		try {

			JSONObject Dic = new JSONObject(result);
			String msgCode = Dic.optString("MsgCode");
			if (!"1".equals(msgCode)) {
				return map;
			}
			map = new HashMap<String, Object>();
			String Domain = Dic.optString("Domain");
			JSONArray jAry = Dic.optJSONArray("SectionList");
			List<LiveVodBean> list = new ArrayList<LiveVodBean>();
			for (int j = 0; j < jAry.length(); ++j) {
				LiveVodBean classCourseInfoItem = new LiveVodBean();
				classCourseInfoItem.domain = Domain;

				JSONObject tmpDic = jAry.getJSONObject(j);
				classCourseInfoItem.joinpwd = tmpDic.optString("JoinPassword");
				classCourseInfoItem.number = tmpDic.optString("BackRoomNumber");
				classCourseInfoItem.sectionid = tmpDic.getInt("SectionId");
				classCourseInfoItem.sectionname = tmpDic
						.getString("SectionName");
				classCourseInfoItem.LectureUrl = tmpDic.getString("LectureUrl");
				classCourseInfoItem.LecturePdfUrl = tmpDic
						.getString("LecturePdfUrl");
				// VideoSize is read as megabytes and scaled to bytes; for example 5 becomes
				// 5,242,880 before formatting.
				classCourseInfoItem.vediosize = Utils
						.blockSizeFormat(tmpDic.optLong("VideoSize")
								* 1024
								* 1024);
				classCourseInfoItem.ChapterCourseId = 0;
				classCourseInfoItem.WebcastCourseId = tmpDic
						.getInt("WebcastCourseId");
				classCourseInfoItem.CourseName = tmpDic
						.getString("CourseName");

				classCourseInfoItem.vodId = tmpDic.optString("VodId");
				classCourseInfoItem.parentSiteId = 0;
				classCourseInfoItem.siteId = 0;
				classCourseInfoItem.applicationSubjectId = ExamApplication.subjectParentId;
				if (tmpDic.has("SubjectId")) {
					classCourseInfoItem.SubjectId = tmpDic.getInt("SubjectId");
				}
				if (tmpDic.has("SubjectParentId")) {
					classCourseInfoItem.SubjectParentId = tmpDic
							.getInt("SubjectParentId");
				}
				list.add(classCourseInfoItem);
				// Only sections whose BackRoomNumber has no database row are considered for
				// insertion.
				if (baseUtil.queryByNumber(classCourseInfoItem.number) == null) {
					String statusString = "";
					String path = "";
					// A saved value has the form status#&&#path. The path is taken only when the
					// status equals the finished state; otherwise only the status string is kept.
					if (sharedPreferences.contains(classCourseInfoItem.vodId)) {
						String videpInof = sharedPreferences.getString(classCourseInfoItem.vodId, "");
						if(!"".equals(videpInof)){
							statusString += Integer.parseInt(videpInof.split("#&&#")[0]);
							if(Integer.parseInt(statusString)==VodDownLoadStatus.FINISH.getStatus()){
								path = videpInof.split("#&&#")[1];
							}
						}
						sharedPreferences.edit().remove(classCourseInfoItem.vodId);
					} 
					// Rows are written only when WhereFrom is 1; other callers just get the parsed
					// list.
					if (WhereFrom == 1) {
						LiveVod vod = new LiveVod(classCourseInfoItem.number, 
								classCourseInfoItem.vodId, tmpDic
										.getString("WebcastCourseId"), tmpDic
										.getString("CourseName"), statusString,path, ""
										+ tmpDic.optLong("VideoSize")
										* 1024 * 1024, ExamApplication.subjectParentId);
						baseUtil.Insert(vod);
					}
					
				}
			}

			// Paging values default to 0 when their keys are absent.
			JSONObject pagerDic = Dic.optJSONObject("Pager");
			PageModelInfo pageModelInfo = new PageModelInfo();
			pageModelInfo.setCurrentPageIndex(pagerDic.optInt("PageIndex"));
			pageModelInfo.setTotalSum(pagerDic.optInt("TotalSum"));
			pageModelInfo.setPageCount(pagerDic.optInt("PageCount"));
			map.put("listClassCourseInfo", list);
			map.put("PageModelInfo", pageModelInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
