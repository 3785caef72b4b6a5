/*
 * Serializable holder of a subject's id, level and name and two int flags, isOption and isSelect,
 * behind plain accessors, plus one public boolean.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SelectExamLevelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int subjectId;
	private int subjectLevel;
	private int isOption;
	private int isSelect;
	private String subjectName;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getSubjectLevel() {
		return subjectLevel;
	}

	public void setSubjectLevel(int subjectLevel) {
		this.subjectLevel = subjectLevel;
	}

	public int getIsOption() {
		return isOption;
	}

	public void setIsOption(int isOption) {
		this.isOption = isOption;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/**
	 * Kept apart from the int isSelect field: the two are separate state, and setting one never
	 * changes the other.
	 */
	public boolean ItemSelect;
}
