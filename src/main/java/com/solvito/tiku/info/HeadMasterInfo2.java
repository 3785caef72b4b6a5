/*
 * Smaller serializable contact card, keyed by subject id rather than master id.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class HeadMasterInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public int subjectId;
	public String avatar;
	public String businessCard;
	public String masterName;
	public String qrCode;
	public String weChat;
}
