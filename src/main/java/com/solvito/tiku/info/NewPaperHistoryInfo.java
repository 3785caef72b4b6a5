/*
 * Serializable history row of one user paper: paper and user-paper ids and question counts.
 * ElapsedTime is a long, Progress a float and UserScore a double. Labels, title, date text and
 * rate are strings.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class NewPaperHistoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ExamPaperType;
	public int IsGenerate;
	public int LastQuestionNumber;
	public int PaperId;
	public int RightQuestionsCount;
	public int SubjectId;
	public int TotalQuestionsCount;
	public int Type;
	public int UserExamPaperId;
	public int UserQuestionCount;
	public long ElapsedTime;
	public float Progress;
	public double UserScore;
	public String DateFormatStr;
	public String Label;
	public String PaperName;
	public String Rate;
	public String Title;
}
