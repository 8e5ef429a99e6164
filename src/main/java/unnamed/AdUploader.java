package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app database (HipuDbHelper) and what is kept in it: calls to replay later (table
 * "pending_operation"), the reading history, poll votes and downloaded web pages. Article contents
 * fetched this run are also held in memory.
 */
public class AdUploader {
    private static final String TAG = AdUploader.class.getSimpleName();
    private static final int MAX_CACHED_DOCS = 50;
    /**
     * Moving or adding a column shifts the indexes fromCursor reads; _id is last.
     */
    private static final String[] HISTORY_COLUMNS = {
            "docid", "title", "date", "source", "image", "comment_count", "like_count", "is_like", "dtype",
            "mediaType", "url", "createTime", "_id"
    };

    private static HipuDbHelper helper;

    /** Least recently used first. */
    private static final Map<String, NewsItem> cachedDocs = new LinkedHashMap<String, NewsItem>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, NewsItem> eldest) {
            return size() > MAX_CACHED_DOCS;
        }
    };

    /**
     * Created on first use; synchronized so two threads never build two helpers. After close the
     * next call opens a new one.
     */
    private static synchronized HipuDbHelper helper() {
        if (helper == null) {
            helper = new HipuDbHelper(HipuApplication.getInstance());
        }
        return helper;
    }

    /**
     * Null when the database cannot be opened.
     */
    public static SQLiteDatabase getWritableDatabase() {
        // Every caller checks for null and then does nothing or returns its empty value.
        try {
            return helper().getWritableDatabase();
        } catch (SQLiteException e) {
            Logger2.error(TAG, "open database failed: " + e);
            return null;
        }
    }

    public static SQLiteDatabase getReadableDatabase() {
        try {
            return helper().getReadableDatabase();
        } catch (SQLiteException e) {
            Logger2.error(TAG, "open database failed: " + e);
            return null;
        }
    }

    public static synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * Keeps a call that could not be sent, for PendingOperationRequest to send again. With
     * replace set, it takes the place of the calls kept for the same path.
     */
    public static void upload(String path, String url, String body, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        // With replace, only the latest call of this path is kept.
        if (replace) {
            db.delete("pending_operation", "operation = ?", new String[] {path});
        }
        ContentValues values = new ContentValues();
        values.put("operation", path);
        values.put("request_url", url);
        values.put("post_params", body);
        values.put("date", System.currentTimeMillis());
        values.put("retry", 0);
        // extension2 records whether the call was kept with replace (1) or not (0).
        values.put("extension2", replace ? 1 : 0);
        db.insert("pending_operation", null, values);
    }

    /**
     * Whether a like of the comment is among the kept calls still waiting to be sent
     * (interact/like-comment with its comment_id). The doc id is not part of that call.
     */
    public static boolean isLikePending(String docId, String commentId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null || TextUtils.isEmpty(commentId)) {
            return false;
        }
        Cursor cursor = db.query("pending_operation", new String[] {"request_url", "post_params"},
                "operation = ?", new String[] {"interact/like-comment"}, null, null, null);
        try {
            // The whole parameter must match: "comment_id=12" matches in "a=1&comment_id=12" but
            // not in "comment_id=123" or "xcomment_id=12".
            String param = "comment_id=" + commentId;
            while (cursor.moveToNext()) {
                String url = cursor.getString(0);
                String body = cursor.getString(1);
                // The id is looked for both in the URL's query and in the body.
                if (hasParam(url, param) || hasParam(body, param)) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    private static boolean hasParam(String query, String param) {
        if (query == null) {
            return false;
        }
        int i = query.indexOf(param);
        while (i >= 0) {
            int end = i + param.length();
            // A match counts only at the very start or right after '?' or '&'.
            boolean start = i == 0 || query.charAt(i - 1) == '?' || query.charAt(i - 1) == '&';
            if (start && (end == query.length() || query.charAt(end) == '&')) {
                return true;
            }
            // Searches on from the next character, so a failed match earlier in the string does
            // not hide a later one.
            i = query.indexOf(param, i + 1);
        }
        return false;
    }

    /**
     * Hands over the kept calls, oldest first, and removes them from the table.
     */
    public static ArrayList<PendingOperation> loadPendingOperations() {
        ArrayList<PendingOperation> list = new ArrayList<PendingOperation>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return list;
        }
        Cursor cursor = db.query("pending_operation", new String[] {"operation", "request_url", "post_params"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                PendingOperation op = new PendingOperation();
                op.path = cursor.getString(0);
                op.url = cursor.getString(1);
                op.body = cursor.getString(2);
                list.add(op);
            }
        } finally {
            cursor.close();
        }
        // The table is emptied once read; calls that fail again have to be kept anew with upload.
        db.delete("pending_operation", null, null);
        return list;
    }

    /**
     * Keeps the downloaded articles in memory for getCachedDoc.
     */
    public static void upload(List<NewsItem> docs) {
        // Locked because the map is shared, and in access order even get changes it.
        synchronized (cachedDocs) {
            for (NewsItem doc : docs) {
                // Items without an id are skipped; a later article replaces one with the same id.
                if (doc != null && doc.docId != null) {
                    cachedDocs.put(doc.docId, doc);
                }
            }
        }
    }

    /**
     * Fills in the content of the given items (null slots allowed) from the articles held in
     * memory, and marks those items loaded.
     */
    public static void upload(NewsItem[] items) {
        for (NewsItem item : items) {
            // Items already loaded are left as they are.
            if (item == null || item.contentLoaded) {
                continue;
            }
            NewsItem doc = getCachedDoc(item.docId);
            // A held article with empty content leaves the item unloaded.
            if (doc != null && !TextUtils.isEmpty(doc.content)) {
                item.content = doc.content;
                item.contentLoaded = true;
            }
        }
    }

    /**
     * The pushed item with this id among the pushed news kept in AccountManager.pushNewsCache, or
     * null.
     */
    public static NewsItem getPushDoc(String docId) {
        LinkedList<NewsItem> pushed = AccountManager.getInstance().pushNewsCache;
        if (pushed != null && docId != null) {
            for (NewsItem item : pushed) {
                if (docId.equals(item.docId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Drops the pushed item with this id from AccountManager.pushNewsCache once it is read. */
    public static void removePushDoc(String docId) {
        LinkedList<NewsItem> pushed = AccountManager.getInstance().pushNewsCache;
        if (pushed != null && docId != null) {
            Iterator<NewsItem> it = pushed.iterator();
            while (it.hasNext()) {
                // Every item with this id is removed, not only the first.
                if (docId.equals(it.next().docId)) {
                    it.remove();
                }
            }
        }
    }

    public static NewsItem getCachedDoc(String docId) {
        synchronized (cachedDocs) {
            return cachedDocs.get(docId);
        }
    }

    /**
     * On logout: drops the kept calls, the reading history, the votes and the articles in memory.
     */
    public static void flush() {
        // Stored web pages in doc_content are kept.
        synchronized (cachedDocs) {
            cachedDocs.clear();
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.delete("pending_operation", null, null);
            db.delete("history_docs", null, null);
            db.delete("topic_vote", null, null);
        }
    }

    /**
     * Adds the article to the reading history, or moves it to the top when already there.
     */
    public static void recordView(NewsItem doc) {
        SQLiteDatabase db = getWritableDatabase();
        // Articles without an id are not recorded.
        if (db == null || doc.docId == null) {
            return;
        }
        // The order comes from _id alone: queryReadingHistory sorts by _id descending.
        db.replace("history_docs", null, DocDatabase.docValues(doc));
    }

    /**
     * The history, last read first, in the column order DocDatabase.fromCursor reads.
     */
    public static Cursor queryReadingHistory() {
        SQLiteDatabase db = getReadableDatabase();
        // Null when the database cannot be opened; the caller closes the cursor.
        return db == null ? null : db.query("history_docs", HISTORY_COLUMNS, null, null, null, null, "_id DESC");
    }

    public static void clearReadingHistory() {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.delete("history_docs", null, null);
        }
    }

    /**
     * Remembers the user's vote on a poll and the vote count it brought.
     */
    public static void uploadVote(String docId, int voteType, int totalVotes) {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("docid", docId);
            values.put("vote_value", voteType);
            values.put("vote_count", totalVotes);
            db.replace("topic_vote", null, values);
        }
    }

    /**
     * The stored vote count, 0 when the user has not voted.
     */
    public static int getVoteCount(String docId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return 0;
        }
        Cursor cursor = db.query("topic_vote", new String[] {"vote_count"}, "docid = ?", new String[] {docId},
                null, null, null);
        try {
            // Only the first matching row is read.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean isVoted(String docId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return false;
        }
        Cursor cursor = db.query("topic_vote", new String[] {"docid"}, "docid = ?", new String[] {docId},
                null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores a downloaded web page under the key. False when the stream is empty or unreadable.
     */
    public static boolean save(String key, InputStream in) {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads to the end of the stream (read gives -1) but does not close it; the caller
            // owns the stream.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        // An empty page is not stored, so a page kept earlier under the key stays.
        if (data.length == 0 || db == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("docid", key);
        values.put("web_content", data);
        // replace gives -1 when the row could not be written.
        return db.replace("doc_content", null, values) != -1;
    }

    /**
     * The web page stored for the article, or null.
     */
    public static String getPrefetchContent(String docId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.query("doc_content", new String[] {"web_content"}, "docid = ?", new String[] {docId},
                null, null, null);
        try {
            if (cursor.moveToFirst() && cursor.getBlob(0) != null) {
                // The stored bytes are read back as UTF-8.
                return new String(cursor.getBlob(0), "UTF-8");
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this only satisfies the checked exception.
            return null;
        } finally {
            cursor.close();
        }
    }
}
