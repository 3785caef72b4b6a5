/*
 * A mutable bean for one purchase menu item: a numeric id, a numeric type and a display name, set
 * and read without checks.
 */
package com.solvito.tiku.info;

public class BuyMenusInfo {
	private int itemId;
	private int itemType;
	private String itemName;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

}
