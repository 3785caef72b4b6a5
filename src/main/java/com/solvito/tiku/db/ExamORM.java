/*
 * Keeps downloaded exam papers and the saved login account in two tables, reached through
 * ExamProvider URIs, behind one shared instance. Each paper row is keyed by its paper id plus a
 * user key. The user key is the account's user id, an underscore, then the subject id times an
 * area id. The area id is forced to 1 when VersionConfig.getGWyuanState() is false. Saving a paper
 * first deletes every row with that paper id and then inserts one. The reads use the paper id and
 * the current account's user key, so the same AccountInfo and area must be in effect when a paper
 * is saved and when it is read.
 */
package com.solvito.tiku.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.PaperDownloadIdInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamORM {
	private static final String TAG = ExamORM.class.getSimpleName();
	/**
	 * Created on the first getInstance call, and it keeps the Context from that call for every
	 * later caller.
	 */
	private static ExamORM mExamORM;
	private Context mContext;
	
	private ExamORM(Context context) {
		mContext = context;
	}
	
	/**
	 * Synchronized so that two first calls at the same time still build only one instance. The
	 * context passed by later calls is ignored.
	 */
	public static synchronized ExamORM getInstance(Context context) {
		if (mExamORM == null) {
			mExamORM = new ExamORM(context);
		}
		Log.d("ExamORMAUTH", "ExamProvider: com.solvito.zhukuai.gk ,TABLE_ACCOUNT_URI = "+ExamProvider.TABLE_ACCOUNT_URI);
		return mExamORM;
	}
	
	/**
	 * Started in the static block when the class loads, and never stopped. sWorker posts work to
	 * its looper, but nothing in this class posts to it.
	 */
	private static final HandlerThread sWorkerThread = new HandlerThread("exam-orm");
	public static final Handler sWorker;
	static {
		sWorkerThread.start();
		sWorker = new Handler(sWorkerThread.getLooper());
	}
	
	public static final class ExamDownloadColumns {
		/**
		 * 试卷ID
		 */
		public static final String PAPER_ID = "paper_id";
		/**
		 * 试卷内容
		 */
		public static final String PAPER_CONTENT = "paper_content";
		/**
		 * 用户ID
		 */
		public static final String USER_ID = "user_id";
	}
	
	
	/**
	 * Columns every query in this class asks for, in this order: paper id, paper content, user
	 * key.
	 */
	public static final String[] EAXMDOWNLOAD_PROJECTION = {
		ExamDownloadColumns.PAPER_ID,
		ExamDownloadColumns.PAPER_CONTENT,
		ExamDownloadColumns.USER_ID
	};
	
	/**
	 * Example: user 42 with subject 3 and AraeID 5 gets the key "42_15", or "42_3" when the state
	 * flag is false. papersDownloaded matches on paper id alone, so the delete removes that paper
	 * for every user key. Any exception is caught and dropped, so the caller gets no signal that
	 * the row was not written.
	 */
	public void insertExamDownload(int AraeID,int paperId, String examDownloadContent) {
		
		ContentResolver contentResolver = mContext.getContentResolver();
		try {
			boolean isExistPaper = papersDownloaded(paperId);
			if (isExistPaper) {
				String where = ExamDownloadColumns.PAPER_ID + " = " + paperId;
				contentResolver.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, where, null);
			}
			if (!VersionConfig.getGWyuanState())AraeID=1;
			// The user id and the subject part stand apart ("1_11", "11_1"), so two accounts never
			// share a key, and a long user id makes no number too big for an int.
			String userKey=ExamApplication.getAccountInfo().userId + "_" + (ExamApplication.getAccountInfo().subjectId * (AraeID));
			Log.v("ExamORMKey","insertExamDownload--->  :paperId = " +  paperId +  " ,userKey = "+userKey+",AreaID*subjectId = "+ExamApplication.getAccountInfo().subjectId * (AraeID));
			ContentValues valuesExamDownload = new ContentValues();
			valuesExamDownload.put(ExamDownloadColumns.PAPER_ID, paperId);
			valuesExamDownload.put(ExamDownloadColumns.PAPER_CONTENT, examDownloadContent);
			valuesExamDownload.put(ExamDownloadColumns.USER_ID, userKey);
			Uri uriExamDownloadInfo = contentResolver.insert(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, valuesExamDownload);
			Log.v("ExamORMKey","insertExamDownload--->  :uri = " + uriExamDownloadInfo);
			valuesExamDownload.clear();
		} catch (Exception e) {

		}

	}
	
	
	/**
	 * 查询已下载过的试卷
	 * @param paperId
	 * @return paper string
	 */
	public String queryPapersJson(int paperId,int AraeID) {

		// Stays null if no row has this paper id at all. It also stays null if rows exist only
		// under other user keys: moveToNext then returns false, getString throws, and the catch
		// leaves the value unchanged.
		String paperContent = null;

		// 先查询试卷是否下载过
		boolean isPaperExist = false;
		isPaperExist = papersDownloaded(paperId);

		if (!isPaperExist) {
			paperContent = null;
		} else {

			Cursor cursor = null;
			ContentResolver contentResolver = mContext.getContentResolver();

			try {
				if (!VersionConfig.getGWyuanState())AraeID=1;
				String userKey=ExamApplication.getAccountInfo().userId + "_" + (ExamApplication.getAccountInfo().subjectId * (AraeID));
				// The paper id is an int and goes straight into the clause. The user key is passed
				// as a bound argument.
				String where = ExamDownloadColumns.PAPER_ID + " = " + paperId + " AND " + ExamDownloadColumns.USER_ID + " = ?";
				cursor = contentResolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, EAXMDOWNLOAD_PROJECTION, where, new String[] { userKey }, null);
				cursor.moveToNext();
				paperContent = cursor.getString(cursor.getColumnIndexOrThrow(ExamDownloadColumns.PAPER_CONTENT));
			} catch (Exception e) {

			} finally {
				closeCursor(cursor);
			}

		}
		
		
		return paperContent;
	}

	public List<PaperDownloadIdInfo> queryAllPapers() {

		Cursor cursor = null;
		ContentResolver contentResolver = mContext.getContentResolver();
		// Returned even when the query fails or finds no rows, so callers get an empty list and
		// never null.
		List<PaperDownloadIdInfo> paperDownloadIdInfos = new ArrayList<PaperDownloadIdInfo>();

		try {

			// Unlike the other two paper methods, the area comes from ExamApplication rather than
			// from a parameter.
			int AraeID = ExamApplication.getExamAreaId();
			if (!VersionConfig.getGWyuanState())AraeID=1;
			String userKey=ExamApplication.getAccountInfo().userId + "_" + (ExamApplication.getAccountInfo().subjectId * (AraeID));
			String where = ExamDownloadColumns.USER_ID + " = ?";
			Log.v("ExamORMKey","queryAllPapers -->: where = "+where+",userID = "+ExamApplication.getAccountInfo().userId 	+",AreaID*subjectId = "+ExamApplication.getAccountInfo().subjectId * (AraeID));
			cursor = contentResolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, EAXMDOWNLOAD_PROJECTION, where, new String[] { userKey }, null);
			if (cursor != null) {
				// Checking the count before moveToFirst keeps the do-while from reading a row out
				// of an empty cursor.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						PaperDownloadIdInfo paperDownloadIdInfo = new PaperDownloadIdInfo();
						paperDownloadIdInfo.setPaperId(cursor.getInt(cursor.getColumnIndexOrThrow(ExamDownloadColumns.PAPER_ID)));
						// The subject id is taken from the current account, not from the stored
						// row.
						paperDownloadIdInfo.setSubjectId(ExamApplication.getAccountInfo().subjectId);
						paperDownloadIdInfos.add(paperDownloadIdInfo);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
	
		} finally {
			closeCursor(cursor);
		}
		
		return paperDownloadIdInfos;
	}
	
	/**
	 * 试卷是否下载过
	 * @param paperId
	 * @return TRUE 试卷已下载过
	 */
	public boolean papersDownloaded(int paperId) {
		// True when any row holds this paper id, whatever its user key. There is no catch, so a
		// query exception reaches the caller after the finally block closes the cursor.
		boolean isPaperExist = false;

		ContentResolver contentResolver = mContext.getContentResolver();
		Cursor cursor = null;

		try {
			String where = ExamDownloadColumns.PAPER_ID + " = " + paperId;
			cursor = contentResolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, EAXMDOWNLOAD_PROJECTION, where, null, null);
			isPaperExist = cursor != null && cursor.getCount() > 0;
		} finally {
			closeCursor(cursor);
		}
		return isPaperExist;
	}
	
	
	
	public static final class AccountColumns {
		/**
		 * 用户名
		 */
		public static final String USER_NAME = "user_name";
		/**
		 * 密码
		 */
		public static final String PASSWORD = "password";
		/**
		 * 用户ID
		 */
		public static final String USER_ID = "user_id";
		/**
		 * 上次登录时间
		 */
		public static final String LAST_TIME = "last_time";
		
		/**
		 * 是否自动登录
		 */
		public static final String IS_AUTO_LOGIN = "is_auto_login";
	}
	
	public static final String[] ACCOUNT_PROJECTION = {
		AccountColumns.USER_NAME,
		AccountColumns.PASSWORD,
		AccountColumns.USER_ID,
		AccountColumns.LAST_TIME,
		AccountColumns.IS_AUTO_LOGIN
	};

	
	/**
	 * 保存已登录的用户信息
	 * @param accountInfo
	 * @param now  上次登录时间
	 * @param isAutoLogin  是否自动登录
	 */
	public void insertOrUpdateAccount(AccountInfo accountInfo, long now, int isAutoLogin){
		Cursor cursor = null;
		ContentResolver contentResolver = mContext.getContentResolver();
		
		try {
			// String.valueOf turns a null userName into the text "null" rather than passing a null
			// argument.
			String where= AccountColumns.USER_NAME + " = ?";
			String[] whereArgs = {String.valueOf(accountInfo.userName)};
			
			//先写死，每次登录时需要删除之前的数据， 删除所有，再插入
			contentResolver.delete(ExamProvider.TABLE_ACCOUNT_URI, null, null);
			
			cursor = contentResolver.query(ExamProvider.TABLE_ACCOUNT_URI, ACCOUNT_PROJECTION, where, whereArgs, null);
			
			//插入数据
			ContentValues values = new ContentValues();
			values.put(AccountColumns.USER_NAME, accountInfo.userName);
			values.put(AccountColumns.PASSWORD, accountInfo.password);
			// Stored so that queryLastUser can sort by it.
			values.put(AccountColumns.LAST_TIME, now);
			values.put(AccountColumns.IS_AUTO_LOGIN, isAutoLogin);
			values.put(AccountColumns.USER_ID, accountInfo.userId);
			
			if(cursor!=null&&cursor.getCount()>0){
				//存在则更新，不存在则插入
				contentResolver.update(ExamProvider.TABLE_ACCOUNT_URI, values, where, whereArgs); 
			}else{
				contentResolver.insert(ExamProvider.TABLE_ACCOUNT_URI, values);
			}
			
			values.clear();
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * 查询最近登录的用户
	 */
	public AccountInfo queryLastUser() {
		// Sorted newest first, and only the first row is read. The result is null when the table
		// is empty, the cursor is null or any error occurs. is_auto_login is not copied into the
		// result.
		AccountInfo accountInfo = null;
		ContentResolver contentResolver = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			String sort = AccountColumns.LAST_TIME + " " + "DESC";
			cursor = contentResolver.query(ExamProvider.TABLE_ACCOUNT_URI, ACCOUNT_PROJECTION, null, null, sort);
			if (cursor != null) {
				
				if (cursor.getCount() > 0) {
					
					accountInfo = new AccountInfo();
					
					cursor.moveToFirst();
					accountInfo.userId = cursor.getInt(cursor.getColumnIndexOrThrow(AccountColumns.USER_ID));
					accountInfo.userName = cursor.getString(cursor.getColumnIndexOrThrow(AccountColumns.USER_NAME));
					accountInfo.password = cursor.getString(cursor.getColumnIndexOrThrow(AccountColumns.PASSWORD));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return accountInfo;
	}
	
	/**
	 * Accepts null or already closed cursors, so every finally block can call it without checks.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			if (!cursor.isClosed())
				cursor.close();
		}
	}
	
	public void clearCache() {
        ContentResolver contentResolver = mContext.getContentResolver();
		// Opens a transaction on the provider's helper database directly, while the delete itself
		// goes through the ContentResolver.
		SQLiteDatabase mDb = ExamProvider.mOpenHelper.getReadableDatabase();
        mDb.beginTransaction();
        try{
        	// Clears downloaded papers for every user key; the account table is left as it is.
        	contentResolver.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, null, null);
            mDb.setTransactionSuccessful();
        }catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs. The transaction ends without being marked successful,
			// so it is rolled back.
			return;
		}finally {
            mDb.endTransaction();
        }
    }
}
