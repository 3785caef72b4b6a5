/*
 * Wraps create, read, update and delete calls on the MyHelper table that holds LiveVod download
 * records, with columns number, vodid, parentid, parentname, status, localPath, size and
 * EsubjectId. Each instance owns one MyHelper. Every public method is synchronized on the
 * instance, opens the database, runs one statement and closes it, so calls on the same instance
 * never overlap. Rows are found by vodid, number, status or parentid, and reads copy the first
 * matching row, or every row in queryAll, into LiveVod objects, all as strings except EsubjectId,
 * which is read as an int.
 */
package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvito.tiku.json.LiveVod;

import java.util.ArrayList;
import java.util.List;

/*
 * 数据库辅助类，解决大部分数据库操作；
 */
public class DatabaseUtil {

	/**
	 * Made once per instance; separate DatabaseUtil instances each get their own helper, and
	 * synchronized covers only calls on one instance.
	 */
	private MyHelper helper;

	/** 构造函数 */
	public DatabaseUtil(Context context) {
		helper = new MyHelper(context);
	}

	/** 插入一个LiveVod数据 */
	public synchronized boolean Insert(LiveVod liveVod) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "insert into " + MyHelper.TABLE_NAME + "(number," + "vodid," + "parentid," + "parentname," 
		         + "status," + "localPath," + "size," + "EsubjectId)" + " values (?,?,?,?,?,?,?,?)";
		// 所有值按文本绑定
		Object[] bindArgs = new Object[] { "" + liveVod.number, "" + liveVod.vodid, "" + liveVod.parentId,
				"" + liveVod.parentName, "" + liveVod.status, "" + liveVod.localPath, "" + liveVod.size,
				"" + liveVod.EsubjectId };
		
		try{
			
			Log.v("InsertSQl", "---"+liveVod.number);
			
			// Since every argument is built with "" +, a null field is stored as the text "null"
			// rather than SQL NULL; for example, a null parentName reads back as "null".
			db.execSQL(sql, bindArgs);
			
			// True means execSQL did not throw. A constraint failure comes back as SQLException
			// and yields false; any other exception propagates after finally closes the database.
			return true;
			
		}catch(SQLException e){
			
			Log.e("err", "insert failed");
			
			return false;
			
		}finally{
			
			db.close();
		}
	}

	/** 根据vodId更新单个LiveVod数据 */
	public synchronized void UpdateVodId(LiveVod liveVod, String vodid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		Log.v("LiveLoad", "LiveVod.number = "+ liveVod.number);
		values.put("number", liveVod.number);
		values.put("vodid", liveVod.vodid);
		values.put("parentid", liveVod.parentId);
		values.put("parentname", liveVod.parentName);
		values.put("status", liveVod.status);
		values.put("localPath", liveVod.localPath);
		values.put("size", liveVod.size);
		values.put("EsubjectId", liveVod.EsubjectId);
		// Overwrites every column of each row whose vodid equals the argument, including vodid
		// itself, so a liveVod whose vodid differs from the argument gives the row a new key. If
		// no row matches, nothing changes.
		db.update(MyHelper.TABLE_NAME, values, "vodid=?", new String[] { "" + vodid });
		db.close();
	}
	
	/** 根据number更新单个LiveVod数据 */
	public synchronized void UpdateNumber(LiveVod liveVod, String number) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("number", liveVod.number);
		values.put("vodid", liveVod.vodid);
		values.put("parentid", liveVod.parentId);
		values.put("parentname", liveVod.parentName);
		values.put("status", liveVod.status);
		values.put("localPath", liveVod.localPath);
		values.put("size", liveVod.size);
		values.put("EsubjectId", liveVod.EsubjectId);
		// Same as UpdateVodId but matched on number; neither method reports how many rows changed.
		db.update(MyHelper.TABLE_NAME, values, "number=?", new String[] { "" + number });
		db.close();
	}

	/** 根据vodId删除单个LiveVod数据 */
	public synchronized void DeleteByVodId(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row with this vodid, not only the first.
		db.delete(MyHelper.TABLE_NAME, "vodid=?", new String[] { "" + id });
		db.close();
	}

	/** 根据number删除单个LiveVod数据 */
	public synchronized void DeleteByNumber(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(MyHelper.TABLE_NAME, "number=?", new String[] { "" + id });
		db.close();
	}
	
	/**删除所有LiveVod数据*/	
	public synchronized void DeleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause deletes all rows in the table.
		db.delete(MyHelper.TABLE_NAME, null, null);
		db.close();
	}

	/**根据vodId查询单个LiveVod数据*/
	public synchronized LiveVod queryByVodId(String id) {
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		LiveVod liveVod = null;
		
		// If several rows share the vodid, only the first the cursor yields is returned; null when
		// none match.
		Cursor cursor = db.query(MyHelper.TABLE_NAME, new String[] { "number","vodid", "parentid", "parentname", "status", "localPath", "size", "EsubjectId" }, "vodid=?",
				new String[] { "" + id }, null, null, null);
		
		if (cursor.moveToNext()) {
			
			liveVod = new LiveVod();
			liveVod.number = cursor.getString(cursor.getColumnIndex("number"));
			liveVod.vodid = cursor.getString(cursor.getColumnIndex("vodid"));
			liveVod.parentId = cursor.getString(cursor.getColumnIndex("parentid"));
			liveVod.parentName = cursor.getString(cursor.getColumnIndex("parentname"));
			liveVod.status = cursor.getString(cursor.getColumnIndex("status"));
			liveVod.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
			liveVod.size = cursor.getString(cursor.getColumnIndex("size"));
			liveVod.EsubjectId = cursor.getInt(cursor.getColumnIndex("EsubjectId"));
			
		}
		
		if (cursor != null)
			cursor.close();
		
		db.close();

		return liveVod;
	}
	
	/**根据number查询单个LiveVod数据*/
	public synchronized LiveVod queryByNumber(String id) {
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		LiveVod liveVod = null;
		
		Cursor cursor = db.query(MyHelper.TABLE_NAME, new String[] { "number","vodid", "parentid", "parentname", "status", "localPath", "size", "EsubjectId" }, "number=?",
				new String[] { "" + id }, null, null, null);
		
		if (cursor.moveToNext()) {
			
			liveVod = new LiveVod();
			liveVod.number = cursor.getString(cursor.getColumnIndex("number"));
			liveVod.vodid = cursor.getString(cursor.getColumnIndex("vodid"));
			liveVod.parentId = cursor.getString(cursor.getColumnIndex("parentid"));
			liveVod.parentName = cursor.getString(cursor.getColumnIndex("parentname"));
			liveVod.status = cursor.getString(cursor.getColumnIndex("status"));
			liveVod.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
			liveVod.size = cursor.getString(cursor.getColumnIndex("size"));
			liveVod.EsubjectId = cursor.getInt(cursor.getColumnIndex("EsubjectId"));
			
		}
		
		if (cursor != null)
			cursor.close();
		
		db.close();

		return liveVod;
	}

	
	/**根据status查询单个LiveVod数据*/
	public synchronized LiveVod queryByState(String id) {
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		LiveVod liveVod = null;
		
		// Returns the first row, in cursor order, whose status text equals the argument, or null
		// if none has it.
		Cursor cursor = db.query(MyHelper.TABLE_NAME, new String[] { "number","vodid", "parentid", "parentname", "status", "localPath", "size", "EsubjectId" }, "status=?",
				new String[] { "" + id }, null, null, null);
		
		if (cursor.moveToNext()) {
			
			liveVod = new LiveVod();
			liveVod.number = cursor.getString(cursor.getColumnIndex("number"));
			liveVod.vodid = cursor.getString(cursor.getColumnIndex("vodid"));
			liveVod.parentId = cursor.getString(cursor.getColumnIndex("parentid"));
			liveVod.parentName = cursor.getString(cursor.getColumnIndex("parentname"));
			liveVod.status = cursor.getString(cursor.getColumnIndex("status"));
			liveVod.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
			liveVod.size = cursor.getString(cursor.getColumnIndex("size"));
			liveVod.EsubjectId = cursor.getInt(cursor.getColumnIndex("EsubjectId"));
			
		}
		
		if (cursor != null)
			cursor.close();
		
		db.close();

		return liveVod;
	}
	
	/**根据parentid查询parentname*/
	public synchronized String queryById(String id) {
		
			SQLiteDatabase db = helper.getReadableDatabase();

			// Returns an empty string, not null, when no row has this parentid; when several do,
			// the parentname of the first is used.
			String strname = "";

			Cursor cursor = db.query(MyHelper.TABLE_NAME,
					new String[] { "parentname" }, "parentid=?", new String[] { ""
							+ id }, null, null, null);

			if (cursor.moveToNext()) {
				strname = cursor.getString(cursor.getColumnIndex("parentname"));
			}
			if (cursor != null)
				cursor.close();
			db.close();

			return strname;
	}

	/**查询所有LiveVod数据*/
	public synchronized List<LiveVod> queryAll() {
		
		List<LiveVod> list = new ArrayList<LiveVod>();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// A null selection reads every row; an empty table gives an empty list, never null.
		Cursor cursor = db.query(MyHelper.TABLE_NAME, new String[] { "number","vodid", "parentid", "parentname", "status", "localPath", "size", "EsubjectId" }, null, null, null, null, null);
		
		while (cursor.moveToNext()) {
			
			LiveVod liveVod = new LiveVod();
			liveVod.number = cursor.getString(cursor.getColumnIndex("number"));
			liveVod.vodid = cursor.getString(cursor.getColumnIndex("vodid"));
			liveVod.parentId = cursor.getString(cursor.getColumnIndex("parentid"));
			liveVod.parentName = cursor.getString(cursor.getColumnIndex("parentname"));
			liveVod.status = cursor.getString(cursor.getColumnIndex("status"));
			liveVod.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
			liveVod.size = cursor.getString(cursor.getColumnIndex("size"));
			liveVod.EsubjectId = cursor.getInt(cursor.getColumnIndex("EsubjectId"));
			list.add(liveVod);
		}
		db.close();
		return list;
	}
}
