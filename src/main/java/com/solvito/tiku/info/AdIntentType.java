/*
 * A Serializable holder of where an ad leads: a link, a title, a course id as text, a subject, a
 * head master id and a flag.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class AdIntentType implements Serializable {
	private static final long serialVersionUID = 1L;

	public String adUrl;
	public String displayTitle;
	public String CourseId;
	public int subjectId;
	public int HeadMasterId;
	public int flag;
}
