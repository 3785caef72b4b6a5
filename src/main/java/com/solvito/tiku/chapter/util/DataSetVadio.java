/*
 * Keeps the video download records in a static map keyed by video id, and mirrors that map to a
 * SQLite table in which each row holds one record as a Java-serialized blob. init must run before
 * saveData can write anything: it creates the open helper once and fills the map from the table.
 * The add, update, remove and status methods change only the map, and nothing reaches the database
 * until saveData rewrites the whole table in one transaction. Every public method is synchronized
 * on the class, so the map and the helper share one lock.
 */
package com.solvito.tiku.chapter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvito.tiku.chapter.download.DownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The video download list, by video id, in the order the videos were added. It is kept in memory;
 * init loads it from the database and saveData writes it back.
 */
public class DataSetVadio {
	private static final String TABLE = "downloadvideo";
	private static SQLiteOpenHelper sqLiteOpenHelper;
	/**
	 * LinkedHashMap keeps insertion order, so getDownloadInfos lists records in the order they
	 * were first added. A put for an id already present replaces the value but keeps its place.
	 */
	private static final Map<String, DownloadInfo> downloadInfoMap = new LinkedHashMap<String, DownloadInfo>();

	public static synchronized void init(Context context) {
		// Only the first call builds the helper and loads the map. Later calls return here, so
		// they never discard unsaved changes.
		if (sqLiteOpenHelper != null) {
			return;
		}
		// The helper holds the application context, not the one passed in, so it does not keep the
		// caller's Activity or Service alive.
		sqLiteOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), "downloadvideo", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// This runs only when the database file is first created. The createTime column is
				// written by save, but load never reads it back.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
						+ "(id TEXT PRIMARY KEY, createTime INTEGER, info BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Any records added to the map before init are dropped here and replaced by the saved
		// ones.
		downloadInfoMap.clear();
		downloadInfoMap.putAll(load(sqLiteOpenHelper, TABLE));
	}

	public static synchronized List<DownloadInfo> getDownloadInfos() {
		// Returns a copy, so callers can iterate it outside the lock. The DownloadInfo objects are
		// shared, though, so changing one of them changes the map's entry.
		return new ArrayList<DownloadInfo>(downloadInfoMap.values());
	}

	public static synchronized DownloadInfo getDownloadInfo(String videoId) {
		return downloadInfoMap.get(videoId);
	}

	public static synchronized boolean hasDownloadInfo(String videoId) {
		return downloadInfoMap.containsKey(videoId);
	}

	/** The download's state (100 waiting, 200 downloading, 300 paused, 400 done), -1 when absent. */
	public static synchronized int getDownloadStateById(String videoId) {
		DownloadInfo info = downloadInfoMap.get(videoId);
		return info == null ? -1 : info.getStatus();
	}

	public static synchronized void addDownloadInfo(DownloadInfo info) {
		// put replaces any record with the same id, so addDownloadInfo and updateDownloadInfo
		// behave identically.
		downloadInfoMap.put(info.getVideoId(), info);
	}

	public static synchronized void updateDownloadInfo(DownloadInfo info) {
		downloadInfoMap.put(info.getVideoId(), info);
	}

	public static synchronized void removeDownloadInfo(String videoId) {
		downloadInfoMap.remove(videoId);
	}

	/** Pauses every download not finished yet. */
	public static synchronized void updateAllDownloadPause() {
		setUnfinishedStatus(downloadInfoMap, 300);
	}

	/** Puts every download not finished yet back in the queue. */
	public static synchronized void updateAllDownloadWait() {
		setUnfinishedStatus(downloadInfoMap, 100);
	}

	/**
	 * How many downloads are not finished yet: of the course packages (WebcastCourseId set) for
	 * 2 or -2, of all for any other value.
	 */
	public static synchronized int getDownloadFinishNumber1(int type) {
		return countUnfinished(downloadInfoMap, type);
	}

	public static synchronized void saveData() {
		save(sqLiteOpenHelper, TABLE, downloadInfoMap);
	}

	static void setUnfinishedStatus(Map<String, DownloadInfo> map, int status) {
		for (DownloadInfo info : map.values()) {
			// Records with status 400 keep it. For example, statuses 200, 300 and 400 with status
			// 100 become 100, 100 and 400.
			if (info.getStatus() != 400) {
				info.setStatus(status);
			}
		}
	}

	static int countUnfinished(Map<String, DownloadInfo> map, int type) {
		int count = 0;
		for (DownloadInfo info : map.values()) {
			// For type 2 or -2, only records with a nonzero WebcastCourseId count. For example,
			// three unfinished records, one with course id 5, give 1 for type 2 and 3 for type 1.
			if (info.getStatus() != 400 && (Math.abs(type) != 2 || info.getWebcastCourseId() != 0)) {
				count++;
			}
		}
		return count;
	}

	static Map<String, DownloadInfo> load(SQLiteOpenHelper helper, String table) {
		Map<String, DownloadInfo> map = new LinkedHashMap<String, DownloadInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Rows come back in rowid order, so the map is refilled in the order save inserted them.
		Cursor cursor = db.query(table, new String[] { "id", "info" }, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				try {
					ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(1)));
					map.put(cursor.getString(0), (DownloadInfo) in.readObject());
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	static void save(SQLiteOpenHelper helper, String table, Map<String, DownloadInfo> map) {
		// Before init the helper is null, so saving does nothing.
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting every row first means records removed from the map also leave the table.
			// Because this happens inside the transaction, an IOException before
			// setTransactionSuccessful rolls back and the old rows stay.
			db.delete(table, null, null);
			for (Map.Entry<String, DownloadInfo> entry : map.entrySet()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(entry.getValue());
				out.close();
				ContentValues values = new ContentValues();
				values.put("id", entry.getKey());
				values.put("createTime", entry.getValue().getCreateTime());
				values.put("info", bytes.toByteArray());
				db.insert(table, null, values);
			}
			// Reached only when every record has been serialized and inserted; only then does
			// endTransaction commit.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
