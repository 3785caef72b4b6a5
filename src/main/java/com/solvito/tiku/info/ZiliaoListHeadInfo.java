/*
 * Serializable holder of a list header's subject id and name.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ZiliaoListHeadInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int SubjectId;
	public String SubjectName;
}
