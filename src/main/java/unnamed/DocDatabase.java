/*
 * Stores and reads saved docs in two tables of the shared database obtained from AdUploader:
 * joke_favorite for docs whose dtype is 10, with their summary, and recommend_docs for every other
 * dtype. saveDoc, saveDocs and deleteDoc choose the table by dtype. searchDocs runs a keyword
 * search on one table, newest createTime first. queryDocs pages through that cursor, or through
 * AdUploader's reading history, turning rows into NewsItem objects with fromCursor. clearAll
 * empties both tables.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class DocDatabase {
    /**
     * Positions 0 to 10 match JOKE_COLUMNS, which fromCursor relies on; position 11 is createTime
     * here but summary in JOKE_COLUMNS.
     */
    private static final String[] RECOMMEND_COLUMNS = {
            "docid", "title", "date", "source", "image", "comment_count", "like_count", "is_like","dtype",
            "mediaType", "url", "createTime", "_id"
    };
    
    private static final String[] JOKE_COLUMNS = {
        "docid", "title", "date", "source", "image", "comment_count", "like_count", "is_like", "dtype",
        "mediaType", "url", "summary", "createTime", "_id"
};
    
    /**
     * Reads columns by position, so the cursor must use the RECOMMEND_COLUMNS or JOKE_COLUMNS
     * order; returns null when the cursor is null or not on a row.
     */
    public static NewsItem fromCursor(Cursor cursor) {
        NewsItem item = null;
        if (cursor != null && !cursor.isAfterLast() && !cursor.isBeforeFirst()) {
            item = new NewsItem();
            item.docId = cursor.getString(0);
            item.title = cursor.getString(1);
            item.date = cursor.getString(2);
            item.source = cursor.getString(3);
            item.image = cursor.getString(4);
            item.commentCount = cursor.getInt(5);
            item.likeCount = cursor.getInt(6);
            item.liked = cursor.getInt(7) == 1;
            item.dtype = cursor.getInt(8);
            item.mediaType = cursor.getInt(9);
            item.url = cursor.getString(10);
            
            // dtype 10 docs are jokes, kept with a summary in their own table
            if (item.dtype == 10) {
                // Position 11 holds the summary only in JOKE_COLUMNS, which searchDocs selects
                // when dtype is 10.
                item.summary = cursor.getString(11);
            }
            
            // Any dtype other than 10, 20 or 0 is stored on the item as 1: a row with dtype 14
            // comes back as 1, while 20 stays 20.
            if (item.dtype != 10 
                    && item.dtype != 20
                    && item.dtype != 0) {
                item.dtype = 1;
            }
        }
        return item;
    }
    
    public static LinkedList<NewsItem> queryDocs(String keyword, int start, int count,int dtype) {
        // 14, the history's source type: the reading history instead of the favorites
        Cursor cursor = dtype == 14 ? AdUploader.queryReadingHistory() : searchDocs(keyword,dtype);
        LinkedList<NewsItem> docList = new LinkedList<NewsItem>();
        // moveToFirst is false on an empty cursor, which yields an empty list.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            int index = 0;
            // Paging by skipping rows: with start 20 and count 10, rows 0 to 19 are passed over,
            // rows 20 to 29 are added, and the loop stops at 10 items or at the last row; a count
            // of 0 or less returns an empty list.
            while (!cursor.isAfterLast() && docList.size() < count) {
                if (index >= start) {
                    docList.add(DocDatabase.fromCursor(cursor));
                }
                cursor.moveToNext();
                index++;
            }
        }
        // The cursor is closed here whenever one was returned, so callers get only the list.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return docList;
    }
    
    /**
     * Empties recommend_docs and joke_favorite; the reading history used by queryDocs is not
     * touched.
     */
    public static void clearAll() {
        clearRecommendDocs();
        clearJokeFavorites();
    }
    
    /** The columns a stored doc row takes from the item. */
    static ContentValues docValues(NewsItem doc) {
        // Shared by saveDoc; summary is left out and added by the caller only for jokes.
        ContentValues values = new ContentValues();
        values.put("docid", doc.docId);
        values.put("title", doc.title);
        values.put("comment_count", doc.commentCount);
        values.put("date", doc.date);
        values.put("source", doc.source);
        values.put("image", doc.image);
        values.put("like_count", doc.likeCount);
        values.put("is_like", doc.liked);
        // createTime is the current server time, so a freshly saved doc sorts first under
        // searchDocs' createTime DESC order.
        values.put("createTime", DateUtil.getServerTimeString());
        values.put("mediaType", doc.mediaType);
        values.put("url", doc.url);
        values.put("dtype", doc.dtype);
        return values;
    }

    public static void saveDoc(NewsItem doc) {
        // When no writable database is available, the doc is silently not saved.
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        if (db != null) {
            ContentValues values = docValues(doc);
            if (doc.dtype == 10) {
                values.put("summary", doc.summary);
                // Both tables have a unique index on docid, so replace() on a docid already stored
                // deletes the old row and inserts the new one with a fresh _id and createTime.
                db.replace("joke_favorite", null, values);
            } else {
                db.replace("recommend_docs", null, values);
            }
        }
    }
    
    public static void deleteDoc(String docId, int dtype) {
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        if (db != null) {
            // Same table rule as saveDoc: dtype 10 means joke_favorite, anything else means
            // recommend_docs. The table name comes from these two constants and the docId is bound
            // as an argument.
            String tableName = (dtype == 10 ? "joke_favorite" : "recommend_docs");
            String sql = String.format("delete from %s where %s = ?", tableName, "docid");
            try {
                db.execSQL(sql, new Object[] { docId });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Unlike saveDoc, each row keeps the record's own createTime rather than the current server
     * time, and all rows are written inside one transaction.
     */
    public static void saveDocs(LinkedList<DocRecord> docList) {
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                db.setTransactionSuccessful();
                for (DocRecord doc : docList) {
                    ContentValues values = new ContentValues();
                    values.put("docid", doc.docId);
                    values.put("title", doc.title);
                    values.put("comment_count", doc.commentCount);
                    values.put("date", doc.date);
                    values.put("source", doc.source);
                    values.put("image", doc.image);
                    values.put("like_count", doc.likeCount);
                    values.put("is_like", doc.isLike);
                    values.put("createTime", doc.createTime);
                    values.put("mediaType", doc.mediaType);
                    values.put("url", doc.url);
                    values.put("dtype", doc.dtype);
                    if (doc.dtype == 10) {
                        values.put("summary", doc.summary);
                        db.replace("joke_favorite", null, values);
                    } else {
                        db.replace("recommend_docs", null, values);
                    }
                }
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns an open cursor the caller must close, or null when no database is available; dtype
     * 10 searches joke_favorite by summary, anything else searches recommend_docs by title.
     */
    public static Cursor searchDocs(String keyword,int dtype) {
        Cursor cursor = null;
        SQLiteDatabase db = AdUploader.getReadableDatabase();
        if (db != null) {
        	String[] columns = RECOMMEND_COLUMNS;
            if (dtype == 10) {
                columns = JOKE_COLUMNS;
            }
            String selection = null;
            String[] selectionArgs = null;
            // A null or empty keyword leaves the selection null, so every row of the table is
            // returned.
            if (keyword == null || keyword.equals("")) {
            } else {
                // For the keyword "red car", this builds "title LIKE ? AND title LIKE ?" with the
                // arguments "%red%" and "%car%", so a row must contain every word.
                String[] wordList = TextUtils.split(keyword, " ");
                ArrayList<String> list = new ArrayList<String>();
                for (String word : wordList) {
                    word = word.trim();
                    if (!word.equals("")) {
                        list.add(word);
                    }
                }
                // A keyword made only of spaces leaves the list empty and therefore applies no
                // filter.
                if (!list.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    ArrayList<String> selectList = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        if (i != list.size() - 1) {
                        	if (dtype == 10) {
                        		sb.append("summary LIKE ? AND ");
                        	} else {
                        		sb.append("title LIKE ? AND ");
                        	}
                            
                        } else {
                        	if (dtype == 10) {
                        		sb.append("summary LIKE ?");
                        	} else {
                        		sb.append("title LIKE ?");
                        	}
                        }
                        // Words are bound as arguments, but a % or _ typed in a word still acts as
                        // a LIKE wildcard.
                        selectList.add("%" + list.get(i) + "%");
                    }
                    selection = sb.toString();
                    selectionArgs = new String[selectList.size()];
                    selectList.toArray(selectionArgs);
                }
            }
            if (dtype == 10) {
                cursor = db.query("joke_favorite", columns, selection, selectionArgs, null, null, "createTime DESC");
            } else {
                cursor = db.query("recommend_docs", columns, selection, selectionArgs, null, null, "createTime DESC");
            }
        }
        return cursor;
    }
    
    public static void clearRecommendDocs() {
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        if (db != null) {
            try {
                // An SQLiteException is printed and otherwise ignored, so the caller cannot tell
                // whether rows were removed.
                db.execSQL("delete from recommend_docs");
            } catch (SQLiteException e) {
                e.printStackTrace();
            } 
        }
    }
    
    public static void clearJokeFavorites() {
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        if (db != null) {
            try {
                // Same error handling as clearRecommendDocs.
                db.execSQL("delete from joke_favorite");
            } catch (SQLiteException e) {
                e.printStackTrace();
            } 
        }
    }
}
