package com.solvito.tiku.live;

/** A user of the live room's private chat list; two entries with the same id are the same user. */
public class MyUserInfo {

	private long id;
	private String name;
	private boolean isNew;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Whether this user sent a private message not read yet. */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MyUserInfo && ((MyUserInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
