/*
 * Plain holder of bonus fields, mostly strings, with an int wanpiao count; not Serializable.
 */
package com.solvito.tiku.json;

public class Bonus {
	public String picurl;
	public String nickname;
	public String singlemoney;
	public String maxsingle;
	public String elsemoney;
	public String singletime;
	public String WanbiRatio;
	public int wanpiao;
}
