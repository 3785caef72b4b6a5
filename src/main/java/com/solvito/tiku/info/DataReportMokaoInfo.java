/*
 * Serializable report of one exam fight and its paper: user, average, maximum and paper scores as
 * doubles, defeat rate, participant count and report status, with dates kept as strings.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DataReportMokaoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ExamFightId;
	public int PaperId;
	public int ExamUserCount;
	public int ReportStatus;
	public double AvgScore;
	public double DefeatRate;
	public double MaxScore;
	public double PaperScore;
	public double ScoreOfMaxUsers;
	public double UserScore;
	public String FightName;
	public String PaperName;
	public String ExamDate;
	public String EaxmEndDate;
	public String ShowDate;
}
