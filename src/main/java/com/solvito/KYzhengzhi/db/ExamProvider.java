/*
 * Serves two SQLite tables, the saved accounts and the downloaded papers, through a
 * ContentProvider. The last path segment of a uri is used as the table name. query, insert, update
 * and delete pass straight to the database held by a static helper, which the provider's onCreate
 * creates. ExamORM supplies the column names.
 */
package com.solvito.KYzhengzhi.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.solvito.KYzhengzhi.db.ExamORM.AccountColumns;
import com.solvito.KYzhengzhi.db.ExamORM.ExamDownloadColumns;

/**
 * the accounts and the downloaded papers, one table a uri
 */
public class ExamProvider extends ContentProvider {

	public static final String AUTHORITY = "com.solvito.KYzhengzhi.provider";
	public static final String TABLE_ACCOUNT = "account";
	public static final String TABLE_EXAM_DOWNLOAD = "exam_download";
	public static final Uri TABLE_ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ACCOUNT);
	public static final Uri TABLE_EXAM_DOWNLOAD_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_EXAM_DOWNLOAD);

	/**
	 * Static, so code in the same process can reach the database directly. It is null until the
	 * provider's onCreate runs.
	 */
	public static DatabaseHelper mOpenHelper;

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// File exam.db at schema version 1. onCreate below runs only when that file does not
			// yet exist.
			super(context, "exam.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// One row per saved login: name, password, auto-login flag, last time and user id.
			db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ AccountColumns.USER_NAME + " TEXT, " + AccountColumns.PASSWORD + " TEXT, "
					+ AccountColumns.IS_AUTO_LOGIN + " INTEGER, " + AccountColumns.LAST_TIME + " INTEGER, "
					+ AccountColumns.USER_ID + " INTEGER)");
			// One row per downloaded paper: its id, JSON content, user id and subject id.
			db.execSQL("CREATE TABLE " + TABLE_EXAM_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ExamDownloadColumns.PAPER_ID + " INTEGER, " + ExamDownloadColumns.PAPER_CONTENT + " TEXT, "
					+ ExamDownloadColumns.USER_ID + " INTEGER, " + ExamDownloadColumns.SUBJECT_ID + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	private String table(Uri uri) {
		return uri.getLastPathSegment();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No grouping is applied; the caller's selection, arguments and sort order go to SQLite as
		// they are.
		return mOpenHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 when the row cannot be written, and that gives null
		// here. Otherwise the new row id is appended, for example .../account/3.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed, which is 0 when the selection matches nothing.
		return mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
