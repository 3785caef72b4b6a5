/*
 * Serializable holder of a title row: an integer key, a title and a checked flag.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class RecordsFeileiTitleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int key;
	public String titleName;
	public boolean isChecked;
}
