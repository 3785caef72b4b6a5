/*
 * Immutable message of five ints fixed by the constructor: a button type, a type, a messgae code,
 * a count and a news id. Each is read back through its own getter, and nothing can change them
 * afterwards.
 */
package com.solvito.newer.tiku.bean;

public class KuaiXunEventBusMsg {
	private int btnType;
	private int type;
	private int messgae;
	private int num;
	private int newsId;

	public KuaiXunEventBusMsg(int btnType, int type, int messgae, int num, int newsId) {
		this.btnType = btnType;
		this.type = type;
		this.messgae = messgae;
		this.num = num;
		this.newsId = newsId;
	}

	public int getBtnType() {
		return btnType;
	}

	public int getType() {
		return type;
	}

	public int getMessgae() {
		return messgae;
	}

	public int getNum() {
		return num;
	}

	public int getNewsId() {
		return newsId;
	}
}
