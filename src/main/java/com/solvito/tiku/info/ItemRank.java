/*
 * One ranking row: rank, user id, name, picture and a number kept as text.
 */
package com.solvito.tiku.info;

public class ItemRank {
	public int rank;
	public int userid;
	public String username;
	public String picurl;
	public String number;
}
