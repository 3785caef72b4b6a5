/*
 * Plain Serializable record of one news item: its ids, tag and type, counters for likes, dislikes,
 * shares, replies and collections, flags, texts, times and picture list. All fields are public and
 * mutable; date and time are kept as separate strings beside CreateTime, and PicList starts null
 * until assigned.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class KuaiXunInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int FastNewsId;
	public int FastNewsSaveId;
	public int TypeId;
	public int TagId;
	public int CollectionCount;
	public int DislikeCount;
	public int InitCount;
	public int LikeCount;
	public int ReplyCount;
	public int ShareCount;
	public int UserLikeStatus;
	public boolean Important;
	public boolean isClick;
	public String Title;
	public String NewsContent;
	public String CreateTime;
	public String OriLink;
	public String TagName;
	public String TagUrl;
	public String TypeName;
	public String date;
	public String time;
	public ArrayList<String> PicList;
}
