/*
 * Serializable holder of a past paper: a long paper id, subject id, user count, name, score and
 * difficulty factor.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaZhentiInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public long PaperId;
	public int SubjectId;
	public int ExamUserCount;
	public String PaperName;
	public double Score;
	public double DifficultyFactor;
}
