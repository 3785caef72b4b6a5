/*
 * Opens exam.db at version 1 and creates its three tables on first open. onUpgrade does nothing,
 * so raising DB_VERSION leaves existing tables as they are. The first two tables take their column
 * names from ExamORM's column classes, and since the CREATE statements run only in onCreate, a
 * rename there reaches only newly created databases. The video-time methods work on this helper
 * directly, and the caller decides whether to insert or update.
 */
package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: the papers downloaded for offline use and the last logged-in account
 * (both served through ExamProvider to ExamORM), and where each video was left off.
 */
public class DataHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "exam.db";
	private static final int DB_VERSION = 1;
	public static final String TABLE_EXAM_DOWNLOAD = "exam_download";
	public static final String TABLE_ACCOUNT = "account";
	public static final String TABLE_VEDIO_TIME = "vedio_time";

	public DataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EXAM_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ExamORM.ExamDownloadColumns.PAPER_ID + " INTEGER, "
				+ ExamORM.ExamDownloadColumns.PAPER_CONTENT + " TEXT, "
				+ ExamORM.ExamDownloadColumns.USER_ID + " INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ExamORM.AccountColumns.USER_NAME + " TEXT, "
				+ ExamORM.AccountColumns.PASSWORD + " TEXT, "
				+ ExamORM.AccountColumns.USER_ID + " INTEGER, "
				+ ExamORM.AccountColumns.LAST_TIME + " INTEGER, "
				+ ExamORM.AccountColumns.IS_AUTO_LOGIN + " INTEGER)");
		// vid is the primary key, so there is at most one row per video. The position is stored as
		// TEXT.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VEDIO_TIME + " (vid TEXT PRIMARY KEY, len TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Where the video was left off, or null when it was never played. */
	public VedioTime getVedioTime(String vid) {
		Cursor cursor = getReadableDatabase().query(TABLE_VEDIO_TIME, new String[] { "vid", "len" }, "vid=?",
				new String[] { "" + vid }, null, null, null);
		try {
			// Only the first row is read; the primary key means there is at most one.
			if (cursor.moveToFirst()) {
				return new VedioTime(cursor.getString(0), cursor.getString(1));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public void insertVedioTime(VedioTime vedioTime) {
		ContentValues values = new ContentValues();
		values.put("vid", vedioTime.getVid());
		values.put("len", vedioTime.getLen());
		// Inserting a vid already present breaks the primary key. SQLiteDatabase.insert then
		// returns -1 and leaves the old row, so an existing row needs updateVedioTime.
		getWritableDatabase().insert(TABLE_VEDIO_TIME, null, values);
	}

	public void updateVedioTime(VedioTime vedioTime) {
		ContentValues values = new ContentValues();
		values.put("len", vedioTime.getLen());
		// If no row has this vid, nothing changes and no row is added.
		getWritableDatabase().update(TABLE_VEDIO_TIME, values, "vid=?", new String[] { "" + vedioTime.getVid() });
	}

	public void Close() {
		// Delegates to close, which closes the database this helper opened.
		close();
	}
}
