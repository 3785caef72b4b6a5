/*
 * Serializable exam fight entry. BeginDate and EndDate are longs while PaperUpdateDate is an int,
 * and entry, submission and IsIndexTip flags follow.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class MoKaoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ExamFightID;
	public int SubjectId;
	public int PaperId;
	public int PaperUpdateDate;
	public long BeginDate;
	public long EndDate;
	public String ExamName;
	public String ExamTimeTip;
	public boolean HadEntry;
	public boolean HadSubmitPager;
	public boolean IsIndexTip;
}
