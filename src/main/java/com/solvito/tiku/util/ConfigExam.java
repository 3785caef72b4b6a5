package com.solvito.tiku.util;

/**
 * The exam level chosen on the level screens (SelectExamLevelActivity, SelectSingleLevelActivity
 * load and store it under "LevelID" / "LevelName") and the question reading size.
 */
public class ConfigExam {

	/** The chosen exam level's id; -1 while none is chosen. */
	public static int subject_exam_level = -1;

	/** The chosen exam level's name. */
	public static String subject_exam_level_name = "";

	/** The reading size of question texts: 0 small, 1 normal, 2 large (see Utils.getTypeFaceSize). */
	public static int TypeMemberSize = 1;
}
