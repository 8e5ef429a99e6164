package com.wellatro.lrst.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.wellatro.lrst.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.ShareUrlBuilder;
import unnamed.UserApiClient;
import unnamed.WidgetUpdateCallback;

/**
 * Fetches the widget's headlines (channel/news-list-for-widget through UserApiClient) and stores
 * them in WidgetContentProvide; WidgetUpdateCallback then updates the widget, refreshes its list
 * and trims old rows. Each run ends by broadcasting ACTION_UPDATED with "success".
 */
public class WidgetContentUpdateService extends Service {
    /** Rows kept in the provider, as many as the list shows. */
    static final int MAX_ITEMS = 20;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The fetch's result comes back to WidgetUpdateCallback, not to this method;
        // applyWidgetViews ends the run with stopSelf.
        UserApiClient.fetchNewsList(null, new WidgetUpdateCallback(this));
        // If the process dies mid-fetch the system does not restart the service; another start is
        // needed.
        return START_NOT_STICKY;
    }

    /** Stores the response's items, replacing rows of the same document; returns how many were stored. */
    public static int insertFromJson(WidgetContentUpdateService service, JSONObject json) {
        // Missing JSON or a missing "result" array stores nothing and returns 0, which
        // applyWidgetViews reports as no success.
        JSONArray result = json == null ? null : json.optJSONArray("result");
        if (result == null) {
            return 0;
        }
        ContentResolver resolver = service.getContentResolver();
        // One formatter per call, as SimpleDateFormat is not thread-safe. "2015-03-02 08:30:00" is
        // read in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        int count = 0;
        for (int i = 0; i < result.length(); i++) {
            JSONObject item = result.optJSONObject(i);
            // Items that are not objects or have no docid are skipped; docId is the key rows are
            // replaced by.
            String docId = item == null ? null : item.optString("docid", null);
            if (docId == null || docId.length() == 0) {
                continue;
            }
            String date = item.optString("date", "");
            long dateLong;
            try {
                dateLong = format.parse(date).getTime();
            } catch (ParseException e) {
                // A missing or unreadable date (optString gives "") becomes now, so such an item
                // sorts as newest and outlives clearItems.
                dateLong = System.currentTimeMillis();
            }
            ContentValues values = new ContentValues();
            values.put("docId", docId);
            values.put("title", item.optString("title", ""));
            values.put("imageUrl", ShareUrlBuilder.buildImageUrl(item.optString("image", null)));
            values.put("date", date);
            values.put("dateLong", dateLong);
            values.put("more", item.toString());
            // The earlier row of this document is deleted first, keeping one row per docId; the
            // delete and the insert each notify observers.
            resolver.delete(WidgetContentProvide.CONTENT_URI, "docId = ?", new String[] { docId });
            if (resolver.insert(WidgetContentProvide.CONTENT_URI, values) != null) {
                count++;
            }
        }
        return count;
    }

    /** Puts the widget's views up (an empty list says there is no news). Ends the run. */
    public static void applyWidgetViews(WidgetContentUpdateService service, int count) {
        RemoteViews views = WellatroAppWidgetProvider.buildViews(service);
        // count is what this run inserted, not how many rows the provider holds.
        if (count == 0) {
            // The list's empty view: shown while the provider has no rows.
            views.setTextViewText(R.id.widgetEmpty, service.getString(R.string.widget_empty));
        }
        AppWidgetManager.getInstance(service).updateAppWidget(
                WellatroAppWidgetProvider.getWidgetIds(service), views);
        Intent done = new Intent(WellatroAppWidgetProvider.ACTION_UPDATED);
        // setPackage keeps the broadcast inside this app.
        done.setPackage(service.getPackageName());
        // True only when at least one item was stored in this run.
        done.putExtra("success", count > 0);
        service.sendBroadcast(done);
        service.stopSelf();
    }

    /** Makes the list's factory query the provider again. */
    public static void refreshWidgetViews(WidgetContentUpdateService service) {
        AppWidgetManager.getInstance(service).notifyAppWidgetViewDataChanged(
                WellatroAppWidgetProvider.getWidgetIds(service), R.id.widgetList);
    }

    /** Drops all but the newest MAX_ITEMS rows. */
    public static void clearItems(WidgetContentUpdateService service) {
        // Keeps the 20 newest rows by dateLong; with 20 or fewer rows nothing is deleted.
        service.getContentResolver().delete(WidgetContentProvide.CONTENT_URI,
                "_id NOT IN (SELECT _id FROM content ORDER BY dateLong DESC LIMIT ?)",
                new String[] { Integer.toString(MAX_ITEMS) });
    }
}
