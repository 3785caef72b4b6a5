/*
 * Serializable holder of a module's type, question count and name.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PurchaseListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int moduleType;
	public int questionCount;
	public String moduleName;
}
