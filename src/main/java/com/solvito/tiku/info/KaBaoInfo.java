/*
 * Holds one card record as public fields, with a no-argument constructor for setting fields one by
 * one.
 */
package com.solvito.tiku.info;

public class KaBaoInfo {
	public String CreateTime;
	public String CardShowName;
	public boolean IsActive;
	public String CardExpireStr;
	public int CardType;
	public int ExpiresAt;
	
	public int Days;
	public int ExpireActive;
	public int Id;
	public double CardPrice;
	public int CardSendType;
	public int UserId;
	public int SubjectParentId;
	public int SubjectLevelId;
	public String VipCardId;
	public String ActiveTime;

	public KaBaoInfo() {}
	
	/**
	 * Sets only these six fields; the rest keep their defaults of null, 0, 0.0 or false.
	 */
	public KaBaoInfo(String CreateTime, String CardShowName, boolean IsActive, 
			String CardExpireStr, int CardType, int ExpiresAt) {
		this.CreateTime = CreateTime;
		this.CardShowName = CardShowName;
		this.IsActive = IsActive;
		this.CardExpireStr = CardExpireStr;
		this.CardType = CardType;
		this.ExpiresAt = ExpiresAt;
	}
}
