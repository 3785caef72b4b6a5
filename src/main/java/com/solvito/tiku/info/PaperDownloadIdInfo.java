/*
 * Serializable pair of paper id and subject id behind plain getters and setters; both stay 0 until
 * set.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PaperDownloadIdInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int paperId;
	private int subjectId;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

}
