/*
 * Serializable holder of a user's study streak: continuous and total days, rank, today's and total
 * join counts, and join and finish flags.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class StudyInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ContinuesDays;
	public int TotalDays;
	public int RankNum;
	public int TodayJoin;
	public int TotalJoin;
	public boolean IsJoin;
	public boolean IsFinished;
	public boolean FinishedToday;
}
