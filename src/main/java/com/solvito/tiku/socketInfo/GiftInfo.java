/*
 * Plain public fields for one gift: who sent it, which gift and how many, its name and image, and
 * a preflag.
 */
package com.solvito.tiku.socketInfo;

public class GiftInfo {
	public long UserId;
	public int GiftId;
	public int GiftNum;
	public String UserName;
	public String GiftName;
	public String GiftImg;
	public boolean preflag;
}
