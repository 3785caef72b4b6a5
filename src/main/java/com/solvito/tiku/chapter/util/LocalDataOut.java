/*
 * Holds two lists of ids in one shared instance, with every method locked on that instance.
 * Callers clear the lists, add ids, and then ask whether an id is present. Duplicates are kept, so
 * adding the same id twice counts twice in the sizes and a single remove would not clear it.
 */
package com.solvito.tiku.chapter.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the courses and of the lectures whose purchase has run out, as the server last
 * listed them; downloads of these are shown as expired.
 */
public class LocalDataOut {
	private static final LocalDataOut INSTANCE = new LocalDataOut();

	private final List<String> courerList = new ArrayList<String>();
	private final List<String> lectureList = new ArrayList<String>();

	public static LocalDataOut getInstance() {
		return INSTANCE;
	}

	public synchronized void clearData() {
		courerList.clear();
		lectureList.clear();
	}

	public synchronized void addCourerData(String id) {
		courerList.add(id);
	}

	public synchronized void addLectureData(String id) {
		lectureList.add(id);
	}

	public synchronized boolean hasCourerData(String id) {
		return courerList.contains(id);
	}

	public synchronized boolean hasLectureData(String id) {
		return lectureList.contains(id);
	}

	public synchronized int getListCourerSize() {
		return courerList.size();
	}

	public synchronized int getLectureListSize() {
		return lectureList.size();
	}
}
