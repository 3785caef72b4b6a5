/*
 * Maps two content URIs onto DataHelper's exam_download and account tables and runs query, insert,
 * delete and update on them directly. Every write notifies observers of the URI. Each query cursor
 * watches that same URI, so it learns of writes made through this provider. Every method goes
 * through table, so an unknown URI throws IllegalArgumentException. The helper is created in
 * onCreate and kept in a public static field.
 */
package com.solvito.tiku.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.solvito.wantiku.BuildConfig;

/**
 * Serves ExamORM the papers downloaded for offline use and the last logged-in account, from
 * DataHelper's database.
 */
public class ExamProvider extends ContentProvider {
	/**
	 * The authority is the application id plus ".gk", so each application id gets its own
	 * authority.
	 */
	public static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".gk";
	public static final Uri TABLE_EXAM_DOWNLOAD_URI = Uri.parse("content://" + AUTHORITY + "/" + DataHelper.TABLE_EXAM_DOWNLOAD);
	public static final Uri TABLE_ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/" + DataHelper.TABLE_ACCOUNT);

	public static DataHelper mOpenHelper;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Only the bare table paths match. The URI that insert returns has a row id appended, so
		// it does not match and table rejects it.
		MATCHER.addURI(AUTHORITY, DataHelper.TABLE_EXAM_DOWNLOAD, 1);
		MATCHER.addURI(AUTHORITY, DataHelper.TABLE_ACCOUNT, 2);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DataHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case 1:
			return DataHelper.TABLE_EXAM_DOWNLOAD;
		case 2:
			return DataHelper.TABLE_ACCOUNT;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
		// Observers are notified even when the insert failed; in that case id is -1 and the method
		// returns null.
		getContext().getContentResolver().notifyChange(uri, null);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Both matched URIs name whole tables, so the directory MIME type is returned for either.
		return "vnd.android.cursor.dir/" + table(uri);
	}
}
