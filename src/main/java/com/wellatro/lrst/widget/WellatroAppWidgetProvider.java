/*
 * Runs the home-screen widget's lifecycle. It keeps a static application context and one shared
 * WidgetUpdateReceiver, registered when the widget is first enabled or updated and unregistered
 * when it is disabled. onEnabled sets the hourly alarm. onUpdate pushes the views from buildViews
 * to every widget and starts an update at once. onDisabled cancels the alarm and drops the
 * receiver. onReceive takes row taps before the normal AppWidgetProvider dispatch.
 */
package com.wellatro.lrst.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.content.NewsActivity;

import unnamed.WidgetUpdateReceiver;

/**
 * The home-screen widget: a list of headlines served by WidgetRemoteViewsService (rows from
 * WidgetContentProvide). WidgetContentUpdateService fills the provider; an alarm restarts it, and
 * WidgetUpdateReceiver reschedules that alarm after each successful update. A row's tap comes back
 * here as ACTION_OPEN_NEWS with the row's fill-in extras and opens NewsActivity (source 19).
 */
public class WellatroAppWidgetProvider extends AppWidgetProvider {
    /** Broadcast by WidgetContentUpdateService after an update, extra "success". */
    public static final String ACTION_UPDATED = "com.wellatro.lrst.widget.UPDATED";
    /** The click template of the list rows. */
    public static final String ACTION_OPEN_NEWS = "com.wellatro.lrst.widget.OPEN_NEWS";
    /**
     * An inexact hourly repeat lets the system batch this alarm with others.
     */
    static final long UPDATE_INTERVAL = AlarmManager.INTERVAL_HOUR;

    /**
     * These are static because each broadcast may be handled by a new provider instance, while the
     * receiver must outlive any one of them.
     */
    private static Context appContext;
    private static WidgetUpdateReceiver updateReceiver;

    public static Context getAppContext() {
        return appContext;
    }

    /** (Re)sets the alarm that starts the next update, one interval from now. */
    public static void scheduleUpdates(Context context) {
        if (context == null) {
            return;
        }
        // The same component, request code 0 and intent are used every time. The PendingIntent
        // therefore matches earlier ones, so cancel removes the old alarm before the new one is
        // set.
        PendingIntent pi = PendingIntent.getService(context, 0,
                new Intent(context, WidgetContentUpdateService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        // The first run comes one interval from now. For example, at an elapsed time of 10 minutes
        // it fires near the 70-minute mark, then about hourly after that.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + UPDATE_INTERVAL,
                UPDATE_INTERVAL, pi);
    }

    private static void cancelUpdates(Context context) {
        // The PendingIntent is built exactly as in scheduleUpdates so that it matches the alarm
        // set there.
        PendingIntent pi = PendingIntent.getService(context, 0,
                new Intent(context, WidgetContentUpdateService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
    }

    /** The widget's views: the list over WidgetRemoteViewsService, its empty view and the click template. */
    static RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        Intent adapter = new Intent(context, WidgetRemoteViewsService.class);
        // The intent's own URI form is put into its data. Intents that differ only in their extras
        // then stay distinct when the system compares them.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widgetList, adapter);
        views.setEmptyView(R.id.widgetList, R.id.widgetEmpty);
        Intent open = new Intent(context, WellatroAppWidgetProvider.class);
        open.setAction(ACTION_OPEN_NEWS);
        // FLAG_MUTABLE lets each row's fill-in intent add its extras, such as the doc id and
        // title, to this template.
        views.setPendingIntentTemplate(R.id.widgetList, PendingIntent.getBroadcast(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        return views;
    }

    private void init(Context context) {
        appContext = context.getApplicationContext();
        // The receiver is registered once per process, so repeated onUpdate calls do not register
        // it again.
        if (updateReceiver == null) {
            updateReceiver = new WidgetUpdateReceiver(this, null);
            // Because the receiver is not exported, only broadcasts from inside this app reach it.
            appContext.registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATED),
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onEnabled(Context context) {
        init(context);
        scheduleUpdates(appContext);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        init(context);
        // All of the given widget ids receive the same views.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        // The provider is filled right away instead of waiting up to an interval for the alarm.
        context.startService(new Intent(context, WidgetContentUpdateService.class));
    }

    @Override
    public void onDisabled(Context context) {
        cancelUpdates(context);
        // appContext is null only if init never ran in this process; in that case no receiver was
        // registered here.
        if (updateReceiver != null && appContext != null) {
            appContext.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Row taps are handled before super, so the AppWidgetProvider dispatch never sees them. A
        // tap without a doc id is dropped.
        if (intent != null && ACTION_OPEN_NEWS.equals(intent.getAction())) {
            String docId = intent.getStringExtra("will.open.id");
            if (!TextUtils.isEmpty(docId)) {
                Intent news = new Intent(context, NewsActivity.class);
                news.putExtra("docid", docId);
                news.putExtra("title", intent.getStringExtra("title"));
                // NewsActivity receives source type 19, which marks the tap as coming from the
                // widget.
                news.putExtra("source_type", 19);
                news.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(news);
            }
            return;
        }
        super.onReceive(context, intent);
    }

    /**
     * Returns the ids of every placed instance of this widget.
     */
    static int[] getWidgetIds(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, WellatroAppWidgetProvider.class));
    }
}
