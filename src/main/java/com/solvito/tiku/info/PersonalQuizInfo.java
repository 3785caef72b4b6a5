/*
 * Serializable ask entry with its reply: ids, state, accept flag, reply counts, reward and
 * experience values with formatted text, contents, dates, face and nick, and an image list.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalQuizInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int askId;
	public int askState;
	public int isAccept;
	public int replyCount;
	public int replyDialogCount;
	public int replyId;
	public int rewardScore;
	public int userExpValue;
	public int userId;
	public String askContent;
	public String createDate;
	public String createDateFormat;
	public String faceUrl;
	public String nick;
	public String questionId;
	public String replyContent;
	public String userExpValueFormat;
	/**
	 * Starts empty, not null.
	 */
	public List<String> imageList = new ArrayList<String>();
}
