/*
 * Serializable holder of a group-buy offer's id, goods name and receive-page text. Being
 * Serializable lets it travel in an Intent extra or a Bundle. It has no logic beyond its getters
 * and setters.
 */
package com.solvito.newer.tiku.group_book.bean;

import java.io.Serializable;

public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	private int GroupOnId;
	private String GoodsName;
	private String ReceivePageText;

	public int getGroupOnId() {
		return GroupOnId;
	}

	public void setGroupOnId(int groupOnId) {
		GroupOnId = groupOnId;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public String getReceivePageText() {
		return ReceivePageText;
	}

	public void setReceivePageText(String receivePageText) {
		ReceivePageText = receivePageText;
	}

}
