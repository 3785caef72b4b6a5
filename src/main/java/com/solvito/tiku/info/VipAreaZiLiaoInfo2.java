/*
 * Serializable holder of a file entry: level and parent ids, name, file and size strings,
 * operator, WangpanPass, WangpanUrl and a boolean state.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaZiLiaoInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public int WangpanInfoId;
	public int SubjectLevelId;
	public int SubjectParentId;
	public String InfoName;
	public String File;
	public String FileSize;
	public String Operator;
	public String WangpanPass;
	public String WangpanUrl;
	public boolean State;
}
