/*
 * Immutable message pairing a type code with a messgae code, both fixed by the constructor.
 */
package com.solvito.newer.tiku.bean;

public class ReplyEventBusMsg {
	private int type;
	private int messgae;

	public ReplyEventBusMsg(int type, int messgae) {
		this.type = type;
		this.messgae = messgae;
	}

	public int getType() {
		return type;
	}

	public int getMessgae() {
		return messgae;
	}
}
