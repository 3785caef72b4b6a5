/*
 * Mutable news type record with public fields; the three-argument constructor leaves OrderNum 0,
 * Operator null and lastTime 0.
 */
package com.solvito.newer.tiku.bean;

public class KuaiXunTitleInfo {

	public int FastNewsTypeId;
	public long lastTime=0;
	public int OrderNum;
	public String TypeName;
	public String Operator;

	public boolean isSelect;

	public KuaiXunTitleInfo() {
	}

	public KuaiXunTitleInfo(int id, String name, boolean select) {
		this.FastNewsTypeId = id;
		this.TypeName = name;
		this.isSelect = select;
	}

}
