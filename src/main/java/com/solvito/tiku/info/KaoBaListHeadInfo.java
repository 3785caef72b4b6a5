/*
 * Serializable pair of a group id and its GroupName.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class KaoBaListHeadInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public String GroupName;
}
