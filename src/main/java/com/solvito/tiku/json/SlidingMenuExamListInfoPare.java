/*
 * Parses a subject-list JSON reply into ExamSubject objects and keeps only those the reply marks
 * as selected, unless ExamApplication.getSubjectsState() is false, in which case it keeps all of
 * them. The result sits under "slidingMenuEaxmList". Empty input gives null, and a non-success
 * reply stores "Msg" in error.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMenuExamListInfoPare {
	public final String TAG = SlidingMenuExamListInfoPare.class.getSimpleName();
	private String error;
	public String getError() {
		return error;
	}
	public HashMap<String, Object> parser(String returnData) {
		if(TextUtils.isEmpty(returnData)){
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(returnData);
			if("1".equals(jsonObject.optString("MsgCode"))){
				JSONArray jsonArray=jsonObject.getJSONArray("SubjectEntities");
				ArrayList<ExamSubject> slidingMenuEaxmList=new ArrayList<ExamSubject>();
				if(jsonArray!=null){
					// subjectNum counts every entry, selected or not. It is set before the loop,
					// so it stays set even if a later entry fails.
					ExamApplication.subjectNum=jsonArray.length();
				}
				int len=jsonArray.length();
				for(int i=0; i<len; i++){
					ExamSubject slidingmenuEaxmListInfo=new ExamSubject();
					JSONObject jsonobj=jsonArray.getJSONObject(i);
					// position is the index in the full array, not in the filtered list. For
					// example, with IsSelect values 1, 0, 1 and the subject state on, the list
					// holds two subjects with positions 0 and 2.
					slidingmenuEaxmListInfo.position=i;
					// These get calls throw on a missing key, which ends the parse before the list
					// is stored and leaves the map empty.
					slidingmenuEaxmListInfo.setExamName(jsonobj.getString("SubjectName"));
					slidingmenuEaxmListInfo.setSubjectID(jsonobj.getInt("SubjectId"));
					slidingmenuEaxmListInfo.setIsOption(jsonobj.getInt("IsOption"));
					if(jsonobj.getInt("IsSelect") == 1||!ExamApplication.getSubjectsState()){
						slidingmenuEaxmListInfo.setSelect(true);
						slidingMenuEaxmList.add(slidingmenuEaxmListInfo);
					}
				}
				hashMap.put("slidingMenuEaxmList", slidingMenuEaxmList);
			}else {
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
}
