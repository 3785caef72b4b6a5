/*
 * Serializable holder of a subject type: parent id, level, name and one boolean flag.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SubjectTypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int subjectParentId;
	public int SubjectLevel;
	public String subjectName;
	public boolean bSubjects;
}
