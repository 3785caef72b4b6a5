/*
 * Serializable holder of a mock exam: its id, paper and course ids, score, name and begin date as
 * a string.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaMoKaoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int PaperId;
	public int Score;
	public int WebcastCourseId;
	public String MockName;
	public String BeginDate;
}
