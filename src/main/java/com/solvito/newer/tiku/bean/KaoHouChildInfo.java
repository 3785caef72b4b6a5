/*
 * Plain Serializable record of one entry in a KaoHouInfo list: paper and subject ids, SubjectName,
 * Online and lable.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class KaoHouChildInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int PaperId;
	public int SubjectId;
	public int Online;
	public int lable;
	public String SubjectName;
}
