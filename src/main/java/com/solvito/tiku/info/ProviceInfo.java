/*
 * Serializable holder that pairs a province's id and name with its list of CityInfo entries.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.List;

public class ProviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ProvinceID;
	public String Province;
	public List<CityInfo> cityList;
}
