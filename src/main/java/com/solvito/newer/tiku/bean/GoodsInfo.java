/*
 * Plain Serializable record of a product's fields, all public and mutable, with no behaviour of
 * its own.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ProductId;
	public int SubjectId;
	public int PeopleCount;
	public int Status;
	public int Type;
	public int PaperId;
	public String ProductName;
	public String Description;
	public String VideoId;
	public String LectureUrl;
	public double VideoSize;
}
