/*
 * Immutable message of a type code, an id and a message code, fixed by the constructor and read
 * through getters.
 */
package com.solvito.newer.tiku.bean;

public class VipZiLiaoEventBusMsg {
	private int type;
	private int id;
	private int message;

	public VipZiLiaoEventBusMsg(int type, int id, int message) {
		this.type = type;
		this.id = id;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public int getMessage() {
		return message;
	}
}
