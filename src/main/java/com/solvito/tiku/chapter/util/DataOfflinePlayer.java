/*
 * Keeps one saved playback position per user, site and subject in a local SQLite table, so a
 * paused chapter video can resume. init must run first, because every other method uses the static
 * helper it builds; each method then opens the database, does its work and closes it.
 * insertofflineData replaces any row with the same user, site and subject, getAllDataOfflinePlayer
 * reads the rows for the current account's user and subject, and delOfflineData removes them.
 * buildOfflinePlayerInfo turns one cursor row into an OfflinePlayerInfo.
 */
package com.solvito.tiku.chapter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 暂停后 存储了当前观看的视频时间
 */
public class DataOfflinePlayer {
	
	/**
	 * Null until init is called, so any other method called before init fails on this field.
	 */
	private static SQLiteOpenHelper sqLiteOpenHelper;
	private static final String DataOffLine = "dataofflineplayer";
	
	/**
	 * 初始化Helper
	 */
	public static void init(Context context){
		// Database file "offlinePlayer" at version 1; onCreate runs only when that file is first
		// created.
		sqLiteOpenHelper = new SQLiteOpenHelper(context, "offlinePlayer", null, 1) {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
			}
			@Override
			public void onCreate(SQLiteDatabase db) {
				// id: 主键   userId: 用户ID   siteId:网校
				// subjectId：科目ID currentPosition:播放位置  chapterCourseId:章节课程Id
				String sql = "CREATE TABLE IF NOT EXISTS dataofflineplayer(id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, siteId INTEGER, "
						+ "subjectId INTEGER, currentPosition INTEGER, chapterCourseId INTEGER)";
				db.execSQL(sql);
			}
		};
	}
	
	
	/**
	 * 添加或更新
	 */
	public static void insertofflineData(OfflinePlayerInfo offlinePlayerInfo) {
		SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			// Deleting and then inserting inside one transaction keeps at most one row per userId,
			// siteId and subjectId for rows written here. If anything throws before
			// setTransactionSuccessful, endTransaction rolls back the delete too, so the old row
			// survives. Example: userId 7, siteId 2 and subjectId 5 give "userId = 7 AND siteId =
			// 2 AND subjectId = 5".
			String where = "userId = "+offlinePlayerInfo.getUserId()+" AND siteId = "+offlinePlayerInfo.getSiteId()+" AND subjectId = "+offlinePlayerInfo.getSubjectId();
			Log.v("DataOfflinePlayer", "where = "+where);
			db.delete(DataOffLine, where, null);
			ContentValues values = new ContentValues();
			values.put("userId", offlinePlayerInfo.getUserId());
			values.put("siteId", offlinePlayerInfo.getSiteId());
			values.put("subjectId", offlinePlayerInfo.getSubjectId());
			values.put("currentPosition", offlinePlayerInfo.getCurrentPosition());
			values.put("chapterCourseId", offlinePlayerInfo.getChapterCourseId());
			db.insert(DataOffLine, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.v("DataOfflinePlayer", e.getMessage());
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	
	

	/**
	 * 获取所有
	 */
	public static List<OfflinePlayerInfo> getAllDataOfflinePlayer() {
		SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
		Cursor cursor = null;

		try {
			// Filters on the logged-in account's userId and subjectId but not on siteId, so rows
			// from every site for that pair come back; the ids are bound as strings.
			cursor = db.query(DataOffLine, null, "userId=? AND subjectId=?", new String[]{""+ExamApplication.getAccountInfo().userId, ""+ExamApplication.getAccountInfo().subjectId}, null, null, null);
			Log.v("DataOfflinePlayer", "cursor = "+ cursor);
			List<OfflinePlayerInfo> list = new ArrayList<OfflinePlayerInfo>();

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// A row that fails to build is logged and skipped, so the list can be shorter than
				// the cursor.
				try {
					OfflinePlayerInfo offlinePlayerInfo = buildOfflinePlayerInfo(cursor);
					list.add(offlinePlayerInfo);
				} catch (Exception e) {
					Log.v("DataOfflinePlayer", ".moveTo = "+e.getMessage());
				}
				cursor.moveToNext();
			}

			// An empty list means no matching rows; null is returned only when the query itself
			// throws.
			return list;
		} catch (Exception e) {
			Log.v("DataOfflinePlayer", e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	

	
	/**
	 * 删除已观看的视频
	 */
	public static void delOfflineData(OfflinePlayerInfo offlinePlayerInfo) {
		SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
		try {
			// userId comes from the current account, not from the argument; siteId and subjectId
			// come from the argument.
			String where = "userId = "+ExamApplication.getAccountInfo().userId+" AND siteId = "+offlinePlayerInfo.getSiteId()+" AND subjectId = "+offlinePlayerInfo.getSubjectId();
			Log.v("DataOfflinePlayer", "where = "+where);
			db.delete(DataOffLine, where, null);
		} catch (Exception e) {
			Log.v("DataOfflinePlayer", e.getMessage());
		} finally {
			db.close();
		}

	}

	/**
	 * Reads columns by name, so their order in the table does not matter; the caller positions and
	 * closes the cursor.
	 */
	private static OfflinePlayerInfo buildOfflinePlayerInfo(Cursor cursor) {
		OfflinePlayerInfo offlinePlayerInfo = new OfflinePlayerInfo();

		offlinePlayerInfo.setChapterCourseId(cursor.getInt(cursor.getColumnIndex("chapterCourseId")));
		offlinePlayerInfo.setCurrentPosition(cursor.getInt(cursor.getColumnIndex("currentPosition")));
		offlinePlayerInfo.setSiteId(cursor.getInt(cursor.getColumnIndex("siteId")));
		offlinePlayerInfo.setSubjectId(cursor.getInt(cursor.getColumnIndex("subjectId")));
		offlinePlayerInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
		return offlinePlayerInfo;
	}

}
