package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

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
}
