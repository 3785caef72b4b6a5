/*
 * Plain Serializable record of a named group whose NavigateContent holds its KaoHouChildInfo
 * entries; that list starts null until assigned.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class KaoHouInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public String NavigateName;
	public ArrayList<KaoHouChildInfo> NavigateContent;
}
