/*
 * Serializable holder of one day's entry in a subject plan: paper, plan and detail ids, right and
 * total counts, a state, dates kept as strings and the subject name.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SubjectDateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int PaperId;
	public int PlanId;
	public int RightNum;
	public int State;
	public int SubjectId;
	public int SubjectPlanDetailId;
	public int TotalNum;
	public int UserExamPaperId;
	public String CreateTime;
	public String ExerciseDate;
	public String SubjectName;
}
