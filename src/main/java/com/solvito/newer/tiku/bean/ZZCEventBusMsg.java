/*
 * Immutable message fixed by the constructor: a type code, a messgae code, a paper id kept as a
 * String, a user total count and a below count. Each is read back through its own getter.
 */
package com.solvito.newer.tiku.bean;

public class ZZCEventBusMsg {
	private int type;
	private int messgae;
	private String paperId;
	private int userTotalCount;
	private int below;

	public ZZCEventBusMsg(int type, int messgae, String paperId, int userTotalCount, int below) {
		this.type = type;
		this.messgae = messgae;
		this.paperId = paperId;
		this.userTotalCount = userTotalCount;
		this.below = below;
	}

	public int getType() {
		return type;
	}

	public int getMessgae() {
		return messgae;
	}

	public String getPaperId() {
		return paperId;
	}

	public int getUserTotalCount() {
		return userTotalCount;
	}

	public int getBelow() {
		return below;
	}
}
