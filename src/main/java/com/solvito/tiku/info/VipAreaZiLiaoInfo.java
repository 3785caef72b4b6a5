/*
 * Serializable holder of a material item: id, view count, name, info text and size as a double.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaZiLiaoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int VipInfoId;
	public int ViewCount;
	public String InfoName;
	public String Info;
	public double InfoSize;
}
