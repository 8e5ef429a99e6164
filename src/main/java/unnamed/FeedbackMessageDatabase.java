/*
 * Keeps feedback conversation messages as ConnectionStatus objects in the feedback_message table
 * of the database obtained from AdUploader. saveMessage and saveMessages write rows with
 * replace(), so a message whose msgid is already stored overwrites that row. queryAllMessages
 * returns every row ordered by date, and getLatestMessage reads the last of them through
 * fromCursor. clearMessages empties the table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.List;

public class FeedbackMessageDatabase {
    /**
     * fromCursor reads positions 0 to 7 in this order; _id is selected last and not read.
     */
    private static final String[] COLUMNS = {
        "type", "date", "image", "text", "nickname", "profile", "msgid", "userid", "_id"
    };
    
    public static ConnectionStatus fromCursor(Cursor cursor) {
        ConnectionStatus status = null;
        // Unlike the other fromCursor methods, this also rejects a closed cursor; it returns null
        // for a null cursor or one that is not on a row.
        if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast() && !cursor.isBeforeFirst()) {
            status = new ConnectionStatus();
            status.type = cursor.getInt(0);
            status.date = cursor.getString(1);
            status.image = cursor.getString(2);
            status.text = cursor.getString(3);
            status.nickname = cursor.getString(4);
            status.profile = cursor.getString(5);
            status.msgId = cursor.getString(6);
            status.userId = cursor.getString(7);
        }
        return status;
    }
    
    public static void clearMessages() {
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        if (db != null) {
            try {
                // An SQLiteException is printed and otherwise ignored.
                db.execSQL("delete from feedback_message");
            } catch (SQLiteException e) {
                e.printStackTrace();
            } 
        }
    }
    
    public static void saveMessage(ConnectionStatus status) {
        // A null status is ignored without opening the database.
        if (status != null) {
            SQLiteDatabase db = AdUploader.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("type", status.type);
                values.put("date", status.date);
                values.put("image", status.image);
                values.put("profile", status.profile);
                values.put("text", status.text);
                values.put("msgid", status.msgId);
                values.put("nickname", status.nickname);
                values.put("userid", status.userId);
                // msgid is declared not null unique, so an existing msgid is overwritten.
                // replace() catches an SQLException and returns -1, so a null msgId leaves nothing
                // written and throws nothing.
                db.replace("feedback_message", null, values);
            }
        }
    }
    
    public static void saveMessages(List<ConnectionStatus> statusList) {
        // A null or empty list does nothing; otherwise every message is written inside one
        // transaction.
        if (statusList != null && !statusList.isEmpty()) {
            SQLiteDatabase db = AdUploader.getWritableDatabase();
            if (db != null) {
                try {
                    db.beginTransaction();
                    db.setTransactionSuccessful();
                    for (ConnectionStatus status : statusList) {
                        ContentValues values = new ContentValues();
                        values.put("type", status.type);
                        values.put("date", status.date);
                        values.put("image", status.image);
                        values.put("profile", status.profile);
                        values.put("text", status.text);
                        values.put("msgid", status.msgId);
                        values.put("nickname", status.nickname);
                        values.put("userid", status.userId);
                        db.replace("feedback_message", null, values);
                    }
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static Cursor queryAllMessages() {
        Cursor cursor = null;
        SQLiteDatabase db = AdUploader.getReadableDatabase();
        if (db != null) {
            // date is a TEXT column, so rows are ordered ascending by string comparison, not by
            // numeric time.
            cursor = db.query("feedback_message", COLUMNS, null, null, null, null, "date");
        }
        return cursor;
    }
    
    public static ConnectionStatus getLatestMessage() {
        ConnectionStatus status = null;
        Cursor cursor = queryAllMessages();
        if (cursor != null) {
            // moveToLast lands on the row with the greatest date; an empty table gives null. The
            // cursor is closed in both cases.
            if (cursor.moveToLast()) {
                status = fromCursor(cursor);
            }
            cursor.close();
        }
        return status;
    }
}
