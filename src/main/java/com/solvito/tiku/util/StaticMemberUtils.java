/*
 * Keeps process-wide static references that screens hand to each other. Each setter replaces the
 * reference and each getter returns it as is, with no copying. Only clearMenuExamList, or null
 * passed to a setter, resets a value; Utils.ClearPapersCache nulls the paper map and question
 * list. Utils reads both of these to count answers and to build submit bodies. The stored
 * activities stay referenced until they are replaced.
 */
package com.solvito.tiku.util;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.tiku.info.PaperXiaoTiInfo;

import java.util.HashMap;
import java.util.List;

/**
 * What several screens share in memory: the user's subjects (the side menu's exam list), the
 * paper in hand (its parsed map and its questions, for the answer sheet and the reports) and the
 * paper and analysis screens showing it.
 */
public class StaticMemberUtils {

	private static List<ExamSubject> slidingMenuExamList;
	/**
	 * Utils looks up the user's answers here under question ids, along with "SubjectID" and the
	 * "questions_answer" and "analysis__UserAnswer" entries.
	 */
	private static HashMap<String, Object> paperMap;
	private static List<PaperXiaoTiInfo> paperXiaoTiInfoList;
	private static DisplayPapersActivity displayPapersActivity;
	private static DisplayAnalysisActivity displayAnalysisActivity;

	public static List<ExamSubject> geSlidingMenuExamList() {
		return slidingMenuExamList;
	}

	public static void setSlidingMenuExamList(List<ExamSubject> list) {
		slidingMenuExamList = list;
	}

	public static void clearMenuExamList() {
		slidingMenuExamList = null;
	}

	/** Clears the choice marks of the subjects, so the next choosing starts empty. */
	public static void clearlistChoice() {
		// A null list is left alone; the subjects change in place, so every holder of this list
		// sees the cleared marks.
		if (slidingMenuExamList != null) {
			for (ExamSubject subject : slidingMenuExamList) {
				subject.setChoice(false);
			}
		}
	}

	public static HashMap<String, Object> getPaperMap() {
		return paperMap;
	}

	public static void setPaperMap(HashMap<String, Object> map) {
		paperMap = map;
	}

	public static List<PaperXiaoTiInfo> getPaperXiaoTiInfoList() {
		return paperXiaoTiInfoList;
	}

	public static void setPaperXiaoTiInfoList(List<PaperXiaoTiInfo> list) {
		paperXiaoTiInfoList = list;
	}

	public static DisplayPapersActivity getDisplayPapersActivity() {
		return displayPapersActivity;
	}

	public static void setDisplayPapersActivity(DisplayPapersActivity activity) {
		displayPapersActivity = activity;
	}

	public static DisplayAnalysisActivity getDisplayAnalysisActivity() {
		return displayAnalysisActivity;
	}

	public static void setDisplayAnalysisActivity(DisplayAnalysisActivity activity) {
		displayAnalysisActivity = activity;
	}
}
