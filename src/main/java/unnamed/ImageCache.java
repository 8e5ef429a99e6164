package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Memory cache keyed by the loader's cache key, not the raw URL.
 */
public interface ImageCache {
	Bitmap getBitmap(String url);
	void putBitmap(String url, Bitmap bitmap);

	/*
	 * Name collision: callers also use ImageCache statically as the store of the "notices" table
	 * (the twin of NewsStore, which keeps the "messages" table).
	 */
	static void clear() {
		SQLiteDatabase db = AdUploader.getWritableDatabase();
		if (db != null) {
			db.delete("notices", null, null);
		}
	}

	/**
	 * All stored notices, newest first (for the notice list), or null without a database.
	 */
	static Cursor getCursor() {
		SQLiteDatabase db = AdUploader.getReadableDatabase();
		if (db == null) {
			return null;
		}
		return db.query("notices", null, null, null, null, null, "_id DESC");
	}

	/**
	 * Id of the newest stored notice, or null when there is none.
	 */
	static String getUserId() {
		String id = null;
		SQLiteDatabase db = AdUploader.getReadableDatabase();
		if (db != null) {
			Cursor cursor = db.query("notices", new String[] {"noticeID"}, null, null, null, null, "_id DESC", "1");
			if (cursor.moveToFirst()) {
				id = cursor.getString(0);
			}
			cursor.close();
		}
		return id;
	}

	/**
	 * The notice id MessageListRequest saved after its last fetch, or null before the first one.
	 */
	static String getLastNotificationId() {
		return Settings2.getString("last_notice_id");
	}

	/**
	 * Saves the notice JSON under its id. True only when the id was not stored yet.
	 */
	static boolean saveNotification(String noticeId, JSONObject notice) {
		SQLiteDatabase db = AdUploader.getWritableDatabase();
		if (db == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("noticeID", noticeId);
		values.put("notice", notice.toString());
		values.put("status", 0);
		return db.insertWithOnConflict("notices", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}
}
