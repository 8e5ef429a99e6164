/*
 * A content provider whose query ignores the URI, projection, selection and order, and returns a
 * one-column cursor with a single row: the static path under MediaStore's DATA column. Tests set
 * path first, and insert, delete and update change nothing.
 */
package com.wellatro.lrst;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Stands in for the gallery in tests: one picked picture, found by its DATA column (its path). */
public class Gallery extends ContentProvider {
    /**
     * Read on each query. When it is null the cursor still has one row, holding null.
     */
    public static String path;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only a path ending ".png" gives "image/png"; null, "a.jpg" or "b.gif" all give
        // "image/jpeg".
        return path != null && path.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
