/*
 * Opens livevod.db at version 1 and creates its single table on first open. Most columns,
 * including status and size, have TEXT affinity, so numbers written to them are stored as text.
 * onUpgrade does nothing, so raising the version leaves the existing table unchanged.
 */
package com.solvito.tiku.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of downloaded live replays that DatabaseUtil reads and writes. */
public class MyHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "livevod.db";
	private static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "livevod";

	public MyHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "number TEXT, vodid TEXT, parentid TEXT, parentname TEXT, status TEXT, localPath TEXT, "
				+ "size TEXT, EsubjectId INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
