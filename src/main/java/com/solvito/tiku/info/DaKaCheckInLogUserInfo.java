/*
 * Serializable user fields nested in a check-in log entry: id, the ContiniousDay count, name and
 * two picture addresses.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DaKaCheckInLogUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int UserId;
	public int ContiniousDay;
	public String UserName;
	public String UserPicture;
	public String MinnappPicture;
}
