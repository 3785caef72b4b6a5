/*
 * Holds shared constants: action strings for chapter, live and playback events, extra-key names,
 * and integer codes for play mode and play state. The values act as keys, so a sender and a
 * receiver must use the same constant rather than copies of the string.
 */
package com.solvito.newer.tiku.tools;

public class GlobalConsts {
	
	/**
	 * Action names are full strings under one common prefix, so each constant stays distinct from
	 * the others.
	 */
	public static final String ACTION_CHAPTER_NOTIFYLIST = "com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist";
	
	public static final String ACTION_LIVE = "com.solvito.zhukuai.tiku.live.live";
	public static final String ACTION_LIVE_NOTIFYLIST = "com.solvito.zhukuai.tiku.live.vod.notifyWTKlist";
	public static final String ACTION_LIVE_ADD = "com.solvito.zhukuai.tiku.live.vod.add";
	public static final String ACTION_LIVE_DELETE = "com.solvito.zhukuai.tiku.live.vod.delete";
	
	public static final String ACTION_LIVE_BEGIN = "com.solvito.zhukuai.tiku.live.vod.begin";
	public static final String ACTION_LIVE_STOP = "com.solvito.zhukuai.tiku.live.vod.stop";
	
	public static final String ACTION_LIVE_NOTIFYLIST_SERVICE = "com.solvito.zhukuai.tiku.live.vod.notifylist.service";
	
	/**
	 * These playback actions form one group. PLAY, SEEKTO, PAUSE and STOP name commands, while
	 * PLAY_STATE, UPDATE_PROGRESS and CURRENT_MUSIC_CHANGED name state updates.
	 */
	public static final String ACTION_PLAY = "com.solvito.zhukuai.tiku.action.PLAY";
	public static final String ACTION_SEEKTO = "com.solvito.zhukuai.tiku.action.SEEKTO";
	public static final String ACTION_PAUSE = "com.solvito.zhukuai.tiku.action.PAUSE";
	public static final String ACTION_STOP = "com.solvito.zhukuai.tiku.action.STOP";
	public static final String ACTION_STOP_SERVICE = "com.solvito.zhukuai.tiku.action.PLAY_STOP_SERVICE";
	public static final String ACTION_PLAY_STATE = "com.solvito.zhukuai.tiku.action.PLAY_STATE";
	public static final String ACTION_UPDATE_PROGRESS = "com.solvito.zhukuai.tiku.action.PLAY_UPDATE_PROGRESS";
	public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.solvito.zhukuai.tiku.action.CURRENT_MUSIC_CHANGED";
	public static final String ACTION_ACTIVITY_STARTED = "com.solvito.zhukuai.tiku.action.ACTIVITY_STARTED";
	public static final String ACTION_ACTIVITY_STOP = "com.solvito.zhukuai.tiku.action.ACTIVITY_STOP";
	public static final String ACTION_MoKao_Match = "com.solvito.zhukuai.tiku.MoKao_Match";


	/**
	 * Extra keys are short names, so they are distinct only within one Intent or Bundle, not
	 * across the whole system.
	 */
	public static final String EXTRA_CURRENT_PROGRESS = "currentProgress";
	public static final String EXTRA_CURRENT_SECONDARYPROGRESS = "secondaryProgress";
	public static final String EXTRA_PLAY_STATE = "playState";
	public static final String EXTRA_PLAY_MODE = "playMode";
	public static final String EXTRA_NEW_MEDIAPATH = "newmediapath";
	public static final String EXTRA_NEW_MEDIA = "newmedia";
	public static final String EXTRA_FROM_ANALY = "fromanaly";
	public static final String EXTRA_PLAY_STARTMILLS = "playstartmills";
	public static final String EXTRA_PLAY_DURATION = "playduration";
	
	/**
	 * The three play modes are numbered 0 to 2, so 0 selects loop mode.
	 */
	public static final int PLAY_MODE_LOOP = 0;
	public static final int PLAY_MODE_RAND = 1;
	public static final int PLAY_MODE_single = 2;
	
	/**
	 * Play states are numbered 1 to 4, so 0 is not a play state and can tell a missing value apart
	 * from a real one.
	 */
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_OTHERS = 3;
	public static final int STATE_OVER = 4;
	
}
