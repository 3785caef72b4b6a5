/*
 * Holds one exam's name, its score as text and an int type as a Serializable value; fields are set
 * through the three-argument constructor or the setters, and the no-argument constructor leaves
 * them null and 0.
 */
package com.solvito.newer.tiku.scoreinquire;

import java.io.Serializable;

public class CourseScore implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ExamName;
	private String Score;
	private int type;

	public String getExamName() {
		return ExamName;
	}

	public void setExamName(String examName) {
		ExamName = examName;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public CourseScore() {
	}

	public CourseScore(String examName, String score, int type) {
		ExamName = examName;
		Score = score;
		this.type = type;
	}
}
