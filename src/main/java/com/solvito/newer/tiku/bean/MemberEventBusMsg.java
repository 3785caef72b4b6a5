/*
 * Immutable message pairing a type code with a messgae code, both fixed by the constructor.
 */
package com.solvito.newer.tiku.bean;

public class MemberEventBusMsg {
	private int type;
	private int messgae;

	public MemberEventBusMsg(int type, int messgae) {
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
