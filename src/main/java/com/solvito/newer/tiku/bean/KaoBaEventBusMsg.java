/*
 * Immutable message holding a type code, a messgae code and two strings, all fixed by the
 * constructor, with getters for type and messgae.
 */
package com.solvito.newer.tiku.bean;

public class KaoBaEventBusMsg {
	private int type;
	private int messgae;
	private String str;
	private String str2;

	public KaoBaEventBusMsg(int type, int messgae, String str, String str2) {
		this.type = type;
		this.messgae = messgae;
		this.str = str;
		this.str2 = str2;
	}

	public int getType() {
		return type;
	}

	public int getMessgae() {
		return messgae;
	}
}
