/*
 * Exposes one SQLite table through the Android content-provider interface, so other components
 * read and write it through a ContentResolver and CONTENT_URI. onCreate builds the database
 * helper, and query, insert, delete and update each open the database through it when called and
 * run the matching SQLiteDatabase call on the table. Writes that change at least one row notify
 * observers of CONTENT_URI, and query cursors watch that same URI, so open cursors learn of
 * changes.
 */
package com.wellatro.lrst.widget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.ContentDBHelper;

/**
 * The home-screen widget's headlines: the "content" table of ContentDBHelper (_id, date,
 * dateLong, docId, imageUrl, title, more = the item's JSON). The widget lists it by dateLong, and
 * NewsActivity reads an item's JSON back by docId when the widget opens it.
 */
public class WidgetContentProvide extends ContentProvider {
    public static final String AUTHORITY = "com.wellatro.lrst.widget.WidgetContentProvide";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/content");

    private static final String DB_NAME = "widget_content.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "content";

    /**
     * Set in onCreate, which the platform calls before the other methods; the database file is
     * opened only by the later get...Database calls.
     */
    private ContentDBHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new ContentDBHelper(getContext(), DB_NAME, null, DB_VERSION);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The uri argument is not examined, so every call works on the whole table; ordering is
        // whatever sortOrder the caller passes, and null leaves it to SQLite.
        Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Watching CONTENT_URI rather than the uri asked for ties the cursor to the notifyChange
        // calls below, which all use CONTENT_URI.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type is returned for every uri.
        return "vnd.android.cursor.dir/vnd.wellatro.content";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = db.insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing; the caller then gets
        // null and no change is announced. A new row with id 7 gives CONTENT_URI followed by "/7".
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(TABLE, selection, selectionArgs);
        // A delete that matches nothing announces nothing, so observers don't query again for no
        // reason.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }
}
