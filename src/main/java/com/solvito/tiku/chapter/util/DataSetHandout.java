/*
 * Keeps the handout download entries in a static map by handout id, shared by the download service
 * and the lists. Every method is synchronized on the class, so all callers see one consistent map.
 * init must run before saveData, since it makes the database helper; it loads the table once, and
 * later calls return at once. Lookups hand out the live DownloadInfo objects, so a change to one
 * is in the map even before updateDownloadInfo. Loading, saving, bulk status changes and counts go
 * through DataSetVadio's helpers on this map and table.
 */
package com.solvito.tiku.chapter.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvito.tiku.chapter.download.DownloadInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The handout download list, by handout id, in the order the handouts were added. It is kept in
 * memory; init loads it from the database and saveData writes it back.
 */
public class DataSetHandout {
	private static final String TABLE = "downloadhandout";
	private static SQLiteOpenHelper sqLiteOpenHelper;
	/**
	 * A LinkedHashMap keeps the insertion order, which is the order getDownloadInfos returns and
	 * downloadNext scans; putting an id already present again keeps its place.
	 */
	private static final Map<String, DownloadInfo> downloadInfoMap = new LinkedHashMap<String, DownloadInfo>();

	public static synchronized void init(Context context) {
		// Later calls do nothing, so the table is read into the map only once per process.
		if (sqLiteOpenHelper != null) {
			return;
		}
		// The application context keeps the helper from holding on to an activity.
		sqLiteOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), "downloadhandout", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Each entry is stored as a blob, with its id as the key and a creation time.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
						+ "(id TEXT PRIMARY KEY, createTime INTEGER, info BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		downloadInfoMap.clear();
		downloadInfoMap.putAll(DataSetVadio.load(sqLiteOpenHelper, TABLE));
	}

	public static synchronized List<DownloadInfo> getDownloadInfos() {
		// A new list, so callers can loop over it while the service changes the map; the entries
		// in it are shared.
		return new ArrayList<DownloadInfo>(downloadInfoMap.values());
	}

	public static synchronized DownloadInfo getDownloadInfo(String handoutId) {
		return downloadInfoMap.get(handoutId);
	}

	public static synchronized boolean hasDownloadInfo(String handoutId) {
		return downloadInfoMap.containsKey(handoutId);
	}

	/** The download's state (100 waiting, 200 downloading, 300 paused, 400 done), -1 when absent. */
	public static synchronized int getDownloadStateById(String handoutId) {
		DownloadInfo info = downloadInfoMap.get(handoutId);
		return info == null ? -1 : info.getStatus();
	}

	public static synchronized void addDownloadInfo(DownloadInfo info) {
		// Adding an id already present replaces its entry, exactly as updateDownloadInfo does.
		downloadInfoMap.put(info.getHandoutId(), info);
	}

	public static synchronized void updateDownloadInfo(DownloadInfo info) {
		downloadInfoMap.put(info.getHandoutId(), info);
	}

	public static synchronized void removeDownloadInfo(String handoutId) {
		downloadInfoMap.remove(handoutId);
	}

	/** Pauses every download not finished yet. */
	public static synchronized void updateAllDownloadPause() {
		DataSetVadio.setUnfinishedStatus(downloadInfoMap, 300);
	}

	/** Puts every download not finished yet back in the queue. */
	public static synchronized void updateAllDownloadWait() {
		DataSetVadio.setUnfinishedStatus(downloadInfoMap, 100);
	}

	/** How many downloads are not finished yet. */
	public static synchronized int getDownloadFinishNumber() {
		return DataSetVadio.countUnfinished(downloadInfoMap, 0);
	}

	/**
	 * How many downloads are not finished yet: of the course packages (WebcastCourseId set) for
	 * 2 or -2, of all for any other value.
	 */
	public static synchronized int getDownloadFinishNumber1(int type) {
		return DataSetVadio.countUnfinished(downloadInfoMap, type);
	}

	public static synchronized void saveData() {
		// Writes the whole in-memory map through the helper made in init, so init must have run
		// first.
		DataSetVadio.save(sqLiteOpenHelper, TABLE, downloadInfoMap);
	}
}
