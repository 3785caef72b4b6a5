/*
 * Serializable holder of a paper's id, subject id, total and name.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class RecordsFenLeiInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public int paperId;
	public int subjectId;
	public int total;
	public String paperName;
}
