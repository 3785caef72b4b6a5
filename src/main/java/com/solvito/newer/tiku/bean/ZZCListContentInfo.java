/*
 * Plain Serializable record of a paper and subject id with banner, description, details, Diffgree
 * and period strings.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class ZZCListContentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int PaperId;
	public int SubjectId;
	public String Banner;
	public String Descriptions;
	public String Details;
	public String Diffgree;
	public String PeriodNumber;
}
