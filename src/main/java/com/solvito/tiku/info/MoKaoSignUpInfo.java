/*
 * Serializable sign-up state of an exam fight: ids, entry count, begin and end as longs, exam
 * texts and one numbered remark. It also holds the HasVipCourse int with its Vip texts, and entry,
 * submission and FreeGift flags.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class MoKaoSignUpInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ExamFightID;
	public int PaperId;
	public int TotalEntryCount;
	public int HasRemark1;
	public int HasVipCourse;
	public long BeginDate;
	public long EndDate;
	public String ExamName;
	public String ExamRemark;
	public String ExamTimeTip;
	public String AnalysisRemark;
	public String RemarkTitle1;
	public String RemarkContent1;
	public String VipButton;
	public String VipLecture;
	public String VipSale;
	public String VipToast;
	public boolean HadEntry;
	public boolean HadSubmitPager;
	public boolean FreeGift;
}
