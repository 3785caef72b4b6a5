/*
 * Immutable message of a type code, a messgae code and one string, all fixed by the constructor
 * and read through getters.
 */
package com.solvito.newer.tiku.bean;

public class NavEventBusMsg {
	private int type;
	private int messgae;
	private String str;

	public NavEventBusMsg(int type, int messgae, String str) {
		this.type = type;
		this.messgae = messgae;
		this.str = str;
	}

	public int getType() {
		return type;
	}

	public int getMessgae() {
		return messgae;
	}

	public String getStr() {
		return str;
	}
}
