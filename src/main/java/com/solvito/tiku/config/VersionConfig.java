/*
 * Answers, through static methods, which features and pickers this build uses. Most methods return
 * fixed values. The few that vary read the exam type stored on ExamApplication, so getSelectGWY,
 * getGWyuanState, getSelectShiyeDW and getDengjiURL change their answer when the user picks
 * another type. setPageName and FakesubjectParentId combine the fixed flags with that type, and in
 * this build both have no effect.
 */
package com.solvito.tiku.config;

import android.content.Context;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

/**
 * What makes this build its variant. The build is the wantiku (万题库) family's app published as
 * com.solvito.zhukuai (flavor WTK_z_zhukuai): one app for many exam types, where the user picks
 * the exam type (the subject parent) on SelectAllSubjectTypeActivity and every exam-type switch
 * follows that choice (ExamApplication.subjectParentId, stored as "subjectParentId").
 */
public class VersionConfig {

	/** 公务员: papers and areas by province. */
	public static final int SUBJECT_PARENT_GWY = 432;
	/** 事业单位: areas by institution area. */
	public static final int SUBJECT_PARENT_SHIYEDW = 715;

	/** The page name (ExamApplication.initPageName): the app package's last part in this build. */
	public static String packageName = "";

	/** The exam type the user picked; 0 until one is picked. */
	public static int getSubjectParent() {
		return ExamApplication.subjectParentId;
	}

	public static String getSubjectParentName() {
		return ExamApplication.subjectParentName;
	}

	/** Whether the page name follows the account's exam type (a shared package); not in this build. */
	public static boolean getMergeState(Context context) {
		return false;
	}

	/**
	 * After a login: in a build whose page name follows the account's exam type, that exam type
	 * becomes the page name; this build keeps its package's name.
	 */
	public static void setPageName(int subjectParentId) {
		// getMergeState returns false here, so initPageName is never called in this build,
		// whatever the id. In other builds, ids of 0 or below would still be skipped.
		if (getMergeState(ExamApplication.getInstance()) && subjectParentId > 0) {
			ExamApplication.initPageName(String.valueOf(subjectParentId));
		}
	}

	/** Exam types merged into one app: the user switches between them. */
	public static boolean getMergerState() {
		return true;
	}

	/** The all-types (综合版) picker, SelectAllSubjectTypeActivity, rather than one type's list. */
	public static boolean getParentMergerState() {
		return true;
	}

	/** A build fixed to one custom exam type (FakesubjectParentId); not this one. */
	public static boolean getCustomExamState() {
		return false;
	}

	/** Custom-exam builds whose exam has no subjects to pick; not this one. */
	public static boolean getSpecial() {
		return false;
	}

	/** The exam type of a custom-exam build; 0: none (this build lets the user pick). */
	public static int FakesubjectParentId(Context context) {
		// getCustomExamState is false, so this always returns 0 and never reads the chosen type.
		return getCustomExamState() ? getSubjectParent() : 0;
	}

	/** The exam type id of the wannengku (万能库) app; 0 for the other apps. */
	public static int getWNKSubjectParentId() {
		return 0;
	}

	/** The server's id of a merged exam group; 0: the exam type alone decides. */
	public static int getSubjectMergerId() {
		return 0;
	}

	/** The server's id of the app package; 0: known by its headers alone. */
	public static int getAppPackageId() {
		return 0;
	}

	/** The question bank type; 0: the standard bank. */
	public static int geTikuType() {
		return 0;
	}

	/** 公务员 chosen: exam areas by province and past papers by area. */
	public static boolean getSelectGWY() {
		// Before any pick the type is 0, so this is false. It becomes true only once 432 is the
		// stored type.
		return getSubjectParent() == SUBJECT_PARENT_GWY;
	}

	/** Downloaded papers are kept per exam area only for 公务员. */
	public static boolean getGWyuanState() {
		// Always gives the same answer as getSelectGWY.
		return getSelectGWY();
	}

	/** 事业单位 chosen: the institution area picker. */
	public static boolean getSelectShiyeDW() {
		// Compares the stored type with 715 in the same way getSelectGWY compares with 432. The
		// two cannot both be true.
		return getSubjectParent() == SUBJECT_PARENT_SHIYEDW;
	}

	/** 教师招聘 with its area picker; no exam type of this build has it. */
	public static boolean getSelectJiaoshiZP() {
		return false;
	}

	/** Exam types whose every level may be chosen (卫生); none in this build. */
	public static boolean getWeiShengState(Context context) {
		return false;
	}

	/** Exams chosen on one level list (SelectSingleLevelActivity); not in this build. */
	public static boolean getIsSingleleLevel() {
		return false;
	}

	/** Exams chosen level by level (SelectExamLevelActivity); not in this build. */
	public static boolean getIsDoubleLevel(Context context) {
		return false;
	}

	/** 1 when every subject of the exam counts as chosen; 0: the user picks them. */
	public static int getSingleLevel(Context context) {
		return 0;
	}

	/** Hides the exam (subject) choice; this build lets the user choose. */
	public static boolean getSelectExamState() {
		return false;
	}

	/** Downloads by level (SettingDowloadActivity) rather than the one download folder. */
	public static boolean getSelectfslevel() {
		return false;
	}

	/** Score forecast, intelligent practice and paper statistics are on. */
	public static boolean getPapersLoadedState() {
		return true;
	}

	/** QQ app id, QQ app key, WeChat app id, WeChat app secret (the same WeChat app id as Keys). */
	public static String[] getShareIds() {
		// Callers read the entries by position: index 0 is the QQ id, 1 the QQ key, 2 the WeChat
		// id and 3 the WeChat secret. A new array is built on each call, so changing it affects no
		// other caller.
		return new String[]{"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY", Keys.APP_ID, "YOUR_WECHAT_APP_SECRET"};
	}

	/** The WeChat mini program's original id. */
	public static String getWxMinAppId() {
		return "YOUR_MINI_PROGRAM_ID";
	}

	/** The WeChat subscribe-message scene and template. */
	public static int getScene() {
		return 1000;
	}

	public static String getTemplateID() {
		return "YOUR_SUBSCRIBE_TEMPLATE_ID";
	}

	/** The page that explains the levels and wealth points, on the server's weixin site. */
	public static String getDengjiURL(Context context) {
		// The current exam type is appended as the query value, so before any pick the link ends
		// in SubjectParentId=0.
		return ExamApplication.url_weixin566 + "/Help/LevelExplain?SubjectParentId=" + getSubjectParent();
	}

	/** The head image of the shared material page: the app icon. */
	public static int getZiliaoShareHeadIcon() {
		// Returns a drawable resource id, not an image.
		return R.drawable.ic_launcher;
	}
}
