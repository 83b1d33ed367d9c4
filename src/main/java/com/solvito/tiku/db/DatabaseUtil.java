package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvito.tiku.json.LiveVod;

/**
 * the local table of the downloaded videos
 */
public class DatabaseUtil {

	private static final String TABLE = "live_vod";
	private SQLiteOpenHelper mOpenHelper;

	public DatabaseUtil(Context context) {
		mOpenHelper = new SQLiteOpenHelper(context, "live.db", null, 1) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (vod_id TEXT PRIMARY KEY, status TEXT, local_path TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * the row of the video, or a LiveVod with an empty status when there is none
	 */
	public LiveVod queryByVodId(String vodId) {
		LiveVod vod = new LiveVod();
		vod.vodId = vodId;
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, new String[] {"status", "local_path"},
				"vod_id = ?", new String[] {vodId}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				vod.status = cursor.getString(0);
				vod.localPath = cursor.getString(1);
			}
		} finally {
			cursor.close();
		}
		return vod;
	}

	/**
	 * writes the row of the video, inserting it when it is missing
	 */
	public void UpdateVodId(LiveVod vod, String vodId) {
		ContentValues values = new ContentValues();
		values.put("status", vod.status);
		values.put("local_path", vod.localPath);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db.update(TABLE, values, "vod_id = ?", new String[] {vodId}) == 0) {
			values.put("vod_id", vodId);
			db.insert(TABLE, null, values);
		}
	}
}
