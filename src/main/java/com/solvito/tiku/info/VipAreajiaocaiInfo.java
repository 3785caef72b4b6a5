/*
 * Serializable holder of an exam-site node with the same keys as SpecialExamLevelInfo, but as bare
 * public fields, with a double ChapterPrice, a public SiteLevel, and StarCount where that class
 * has StartCount.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreajiaocaiInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int BuyState;
	public int ExamFrequency;
	public int ExamParentId;
	public int ExamSiteId;
	public int IsFree;
	public int RealCount;
	public int SiteLevel;
	public int StarCount;
	public int SubjectId;
	public int TotalQuestions;
	public int UserRightCount;
	public int UserTotalQuestions;
	public double ChapterPrice;
	public String ExamSiteName;
	public String ExpireDate;
}
