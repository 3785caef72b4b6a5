/*
 * Plain serializable record of four public fields (ClassID, OrderNum, ClassName and isChoice) with
 * no behaviour.
 */
package com.solvito.newer.tiku.wanneng;

import java.io.Serializable;

public class WannengChapterTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ClassID;
	public int OrderNum;
	public String ClassName;
	public boolean isChoice;
}
