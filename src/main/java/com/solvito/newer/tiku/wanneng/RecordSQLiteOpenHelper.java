/*
 * Opens or creates the search_records.db database at version 1, and creates the records table the
 * first time the database is made.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The search history: table "records" of the words searched (column TeacherName). */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String NAME = "search_records.db";
	/**
	 * Raising this value runs onUpgrade, which drops the table, and every saved search with it,
	 * before creating the table again.
	 */
	private static final int VERSION = 1;

	public RecordSQLiteOpenHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is assigned automatically, and nothing makes TeacherName unique, so a repeated search
		// is stored as a separate row.
		db.execSQL("CREATE TABLE IF NOT EXISTS records(id INTEGER PRIMARY KEY AUTOINCREMENT, TeacherName VARCHAR(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS records");
		onCreate(db);
	}
}
