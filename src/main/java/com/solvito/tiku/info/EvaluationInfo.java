/*
 * Serializable evaluation entry: ids, user name and picture address, content, creation date and a
 * fractional Stars value.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class EvaluationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int EvaluationId;
	public int UserId;
	public String UserName;
	public String PicUrl;
	public String Content;
	public String CreateDate;
	public double Stars;
}
