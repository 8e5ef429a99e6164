/*
 * Gives read-only access to the city list in city.db through one shared, lazily opened
 * SQLiteDatabase. getDatabase opens the handle on first use through CityDbHelper. queryCities runs
 * a name-prefix search over the city table, and fromCursor turns the cursor's current row into a
 * CityItem. closeDatabase drops the handle, so the next getDatabase call opens it again.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.lrst.HipuApplication;

public class CityDatabase {
    /**
     * Null until the first successful open, after closeDatabase, or when the open failed; volatile
     * so the unlocked check in getDatabase sees a handle another thread set.
     */
    private static volatile SQLiteDatabase database = null;
    
    /**
     * Order matters: fromCursor reads name, id and seq by position 0, 1 and 2, and _id is selected
     * but not read there.
     */
    private static String[] CITY_COLUMNS = {
        "c_name", "c_id", "seq", "_id"
    };
    
    /**
     * Runs only for its side effect of setting the static handle; if getReadableDatabase throws,
     * the handle stays null and getDatabase returns null.
     */
    private CityDatabase() {
        SQLiteOpenHelper helper = new CityDbHelper(HipuApplication.getInstance());
        try {
            database = helper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
    
    public static CityItem fromCursor(Cursor cursor) {
        CityItem cityItem = null;
        // Returns null when the cursor is null or not on a row, for example before moveToFirst has
        // been called.
        if (cursor != null && !cursor.isAfterLast() && !cursor.isBeforeFirst()) {
            cityItem = new CityItem();
            cityItem.name = cursor.getString(0);
            cityItem.cid = cursor.getString(1);
            cityItem.seq = cursor.getString(2);
        }
        return cityItem;
    }
    
    public static Cursor queryCities(String keyword) {
        Cursor cursor = null;
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            if (keyword != null) {
                keyword = keyword.trim();
            }
            String selection = null;
            String[] selectionArgs = null;

            // A null or blank keyword leaves the selection empty, so every city comes back in seq
            // order.
            if (keyword == null || keyword.equals("")) {
            } else {
                selection = "c_name LIKE ? ";
                // This is a prefix match bound as an argument: a keyword of " Bei " is trimmed to
                // "Bei" and becomes "Bei%", which matches names starting with Bei.
                selectionArgs = new String[] { keyword + "%" };
            }

            try {
                cursor = db.query("city", CITY_COLUMNS, selection, selectionArgs, null, null, "seq");
            } catch (Exception e) {
                e.printStackTrace();
                // On a failed query the shared handle is closed and null is returned; the next
                // call reopens the database.
                closeDatabase();
            }
        }
        return cursor;
    }
    
    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (CityDatabase.class) {
                // Second check under the class lock, so two threads that both saw null open the
                // database only once.
                if (database == null) {
                    new CityDatabase();
                }
            }
        }
        return database;
    }
    
    public static void closeDatabase() {
        synchronized (CityDatabase.class) {
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }
}
