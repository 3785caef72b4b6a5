/*
 * One shared holder that the player screens write before switching and read back afterwards, so
 * playback can resume in the same state and at the same position. The fields are plain, with no
 * locking.
 */
package com.solvito.tiku.util;

/**
 * The video player's state kept across its screens (the small player and the full screen one):
 * whether it was playing (0 stopped, 1 playing, 2 paused) and where it stood, in milliseconds.
 */
public class InfoManager {

	private static final InfoManager INSTANCE = new InfoManager();

	private int playState;
	private int playCurrentTime;

	public static InfoManager getInstance() {
		return INSTANCE;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public int getPlayCurrentTime() {
		return playCurrentTime;
	}

	/**
	 * Takes a long but stores an int, so only positions up to Integer.MAX_VALUE ms are kept
	 * intact.
	 */
	public void setPlayCurrentTime(long playCurrentTime) {
		this.playCurrentTime = (int) playCurrentTime;
	}
}
