/*
 * Serializable data report made of plain integer counters: predicted scores and their maximum,
 * ranks of the user's prediction and answer count, user counts and durations, with the generation
 * date kept as text.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DataReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int SubjectScore;
	public int UserPredictScore;
	public int PredictScoreMaxUsers;
	public int DurationDay;
	public int DurationLen;
	public int ExamCount;
	public int UserPredictScoreMax;
	public int MyPredictScoreRank;
	public int PredictScoreUserCount;
	public int MyTotalAnswerCount;
	/**
	 * RightRatio is an int, so it holds no fractional part.
	 */
	public int RightRatio;
	public int TotalAnswerUserCount;
	public int MyTotalAnswerCountRank;
	public int UserCount;
	public String GeneratorDate;
}
