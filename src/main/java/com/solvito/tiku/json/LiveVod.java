/*
 * Plain data holder whose string fields default to empty text and size to "0", so an instance made
 * with the no-arg constructor has no null strings.
 */
package com.solvito.tiku.json;

public class LiveVod {
	public String number = "";
	public String vodid = "";
	public String parentId = "";
	public String parentName = "";
	public String status = "";
	public int EsubjectId;
	public String localPath = "";
	public String size = "0";

	public LiveVod() {
	}

	/**
	 * EsubjectId comes last here, although it is declared before localPath.
	 */
	public LiveVod(String number, String vodid, String parentId,
			String parentName, String status, String localPath, String size,
			int EsubjectId) {
		super();
		this.number = number;
		this.vodid = vodid;
		this.parentId = parentId;
		this.parentName = parentName;
		this.status = status;
		this.localPath = localPath;
		this.size = size;
		this.EsubjectId = EsubjectId;
	}

}
