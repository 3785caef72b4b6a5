/*
 * Serializable holder of three public fields with no logic.
 */
package com.solvito.tiku.live;

import java.io.Serializable;

public class ZhuliUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int UserId;
	public String NickName;
	public String AvatarUrl;
}
