/*
 * One question option as a Key and Value pair, with an isSelect flag.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DaKaOptionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Key;
	public String Value;
	public boolean isSelect;
}
