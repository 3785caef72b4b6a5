/*
 * A Serializable pair of a city's numeric id and name.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int CityID;
	public String City;
}
