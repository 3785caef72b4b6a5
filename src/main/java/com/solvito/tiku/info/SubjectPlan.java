/*
 * Serializable holder of one subject's plan: plan ids, subject id and name, question count and
 * creation time.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SubjectPlan implements Serializable {
	private static final long serialVersionUID = 1L;

	public int PlanId;
	public int QuestionNum;
	public int SubjectId;
	public int SubjectPlanId;
	public String CreateTime;
	public String SubjectName;
}
