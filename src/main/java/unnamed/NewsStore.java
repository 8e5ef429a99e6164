package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The stored private messages (table "messages"), one row per message id.
 */
public class NewsStore {

    /**
     * Saves the message JSON under its id. True only when the id was not stored yet.
     */
    public static boolean saveMessage(String messageId, String message) {
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        // Without a database nothing is saved, and the message counts as not new.
        if (db == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("messageId", messageId);
        values.put("message", message);
        // Every newly stored message starts at status 0.
        values.put("status", 0);
        // CONFLICT_IGNORE keeps the first copy of a repeated id and makes the insert return -1, so
        // a duplicate gives false.
        return db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * The id MessageListRequest saved after its last fetch, or null before the first one.
     */
    public static String getLastMessageId() {
        return Settings2.getString("lass_message_id");
    }

    /**
     * Id of the newest stored message (the "umid" of open-app logs), or null when there is none.
     */
    public static String getDeviceId() {
        String id = null;
        SQLiteDatabase db = AdUploader.getReadableDatabase();
        if (db != null) {
            // The highest _id is the last inserted row, so the limit of "1" gives the newest
            // message.
            Cursor cursor = db.query("messages", new String[] {"messageId"}, null, null, null, null, "_id DESC", "1");
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * All stored messages, newest first (for the message list), or null without a database.
     */
    public static Cursor getCursor() {
        SQLiteDatabase db = AdUploader.getReadableDatabase();
        if (db == null) {
            return null;
        }
        // The caller gets an open cursor and has to close it.
        return db.query("messages", null, null, null, null, null, "_id DESC");
    }

    /**
     * Deletes every stored message; without a database it does nothing.
     */
    public static void clearAll() {
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        if (db != null) {
            db.delete("messages", null, null);
        }
    }
}
