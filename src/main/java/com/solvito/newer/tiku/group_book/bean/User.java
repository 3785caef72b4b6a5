/*
 * Serializable holder of a group member: user id, nickname, avatar URL and the two flags Hao and
 * Master, each with a getter and setter. Being Serializable lets it be put into an Intent extra or
 * a Bundle.
 */
package com.solvito.newer.tiku.group_book.bean;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private int UserId;
	private String NickName;
	private String AvatarUrl;
	private boolean Hao;
	private boolean Master;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}

	public boolean isHao() {
		return Hao;
	}

	public void setHao(boolean hao) {
		Hao = hao;
	}

	public boolean isMaster() {
		return Master;
	}

	public void setMaster(boolean master) {
		Master = master;
	}

}
