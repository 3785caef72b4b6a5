/*
 * Serializable paper record whose subject id, type and flags are ints, but whose paper ids,
 * counts, score and state all arrive as strings.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ExamPagerEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int SubjectId;
	public int ExamPaperType;
	public int IsToll;
	public int ChapterExamSiteId;
	public String pagerId;
	public String pagerName;
	public String userExamPagerId;
	public String createDateStr;
	public String idGenerate;
	public String isState;
	public String lastQuestionNumber;
	public String rightQuestionsCount;
	public String totalQuestionsCount;
	public String userQuestionCount;
	public String userScore;
	/**
	 * The answer list is held as a single String rather than as a list of objects.
	 */
	public String tkUserAnswerEntityList;
}
