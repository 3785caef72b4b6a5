/*
 * Turns a JSON response text into a map holding one page of paper-history records and its paging
 * numbers. parse builds a JSONObject, checks the status field "S", walks the "Data" array and
 * copies fields from each element and its nested "UserExamPaper" object into NewPaperHistoryInfo
 * objects. The list is stored under "NewPaperHistoryInfosList" beside "PageCount" and "PageIndex".
 * The class keeps no per-call state; everything is static.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.NewPaperHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPaperHistoryParser {

    public static final String TAG = NewPaperHistoryParser.class.getSimpleName();

    private static String error;

    public static String getError() {
        return error;
    }

    /**
     * Returns null for null or empty input, when "S" is not "1", or when the text is not valid
     * JSON, in which case the exception is printed and swallowed.
     */
    public static HashMap<String, Object> parse(String returnData) {
        HashMap<String, Object> resultMap = null;

        if (!TextUtils.isEmpty(returnData)) {
            try {

                JSONObject jsonObject = new JSONObject(returnData);
                // optString gives "" for a missing status, which counts as failure, and turns a
                // numeric 1 into "1", which passes.
                if (!"1".equals(jsonObject.optString("S"))) {
                    return resultMap;
                }
                resultMap = new HashMap<>();

                List<NewPaperHistoryInfo> NewPaperHistoryInfosList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                // A missing or non-array "Data" gives null, so the loop is skipped and the map
                // still gets an empty list.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    NewPaperHistoryInfo newPaperHistoryInfo = new NewPaperHistoryInfo();
                    JSONObject jsonChild = jsonArray.optJSONObject(i);
                    // The opt getters default a missing key to 0 or "" rather than throwing.
                    newPaperHistoryInfo.ElapsedTime = jsonChild.optLong("ElapsedTime");
                    newPaperHistoryInfo.DateFormatStr = jsonChild.optString("DateFormatStr");
                    newPaperHistoryInfo.Label = jsonChild.optString("Label");
                    // optDouble gives NaN for a missing key, so Progress, like UserScore below,
                    // becomes NaN rather than 0.
                    newPaperHistoryInfo.Progress = (float) jsonChild.optDouble("Progress");
                    newPaperHistoryInfo.Rate = jsonChild.optString("Rate");
                    newPaperHistoryInfo.Title = jsonChild.optString("Title");
                    newPaperHistoryInfo.Type = jsonChild.optInt("Type");
                    JSONObject UserExamPaperJson = jsonChild.optJSONObject("UserExamPaper");
                    newPaperHistoryInfo.ExamPaperType = UserExamPaperJson.optInt("ExamPaperType");
                    newPaperHistoryInfo.IsGenerate = UserExamPaperJson.optInt("IsGenerate");
                    newPaperHistoryInfo.LastQuestionNumber = UserExamPaperJson.optInt("LastQuestionNumber");
                    newPaperHistoryInfo.PaperId = UserExamPaperJson.optInt("PaperId");
                    newPaperHistoryInfo.PaperName = UserExamPaperJson.optString("PaperName");
                    newPaperHistoryInfo.RightQuestionsCount = UserExamPaperJson.optInt("RightQuestionsCount");
                    newPaperHistoryInfo.SubjectId = UserExamPaperJson.optInt("SubjectId");
                    newPaperHistoryInfo.TotalQuestionsCount = UserExamPaperJson.optInt("TotalQuestionsCount");
                    newPaperHistoryInfo.UserExamPaperId = UserExamPaperJson.optInt("UserExamPaperId");
                    newPaperHistoryInfo.UserQuestionCount = UserExamPaperJson.optInt("UserQuestionCount");
                    newPaperHistoryInfo.UserScore = (float) UserExamPaperJson.optDouble("UserScore");
                    NewPaperHistoryInfosList.add(newPaperHistoryInfo);
                }
                // Values are stored as boxed Integers defaulting to 0, so callers must cast them
                // from Object.
                resultMap.put("PageCount", jsonObject.optInt("PageCount"));
                resultMap.put("PageIndex", jsonObject.optInt("PageIndex"));
                resultMap.put("NewPaperHistoryInfosList", NewPaperHistoryInfosList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }
}
