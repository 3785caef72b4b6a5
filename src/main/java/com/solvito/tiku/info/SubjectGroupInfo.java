/*
 * Serializable holder of a group of subjects: name, image address, short names, and a
 * SubjectTypeInfo list that starts empty rather than null.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectGroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String GroupName;
	public String ImgUrl;
	public String SubjectShortNames;
	public ArrayList<SubjectTypeInfo> SubjectList = new ArrayList<SubjectTypeInfo>();
}
