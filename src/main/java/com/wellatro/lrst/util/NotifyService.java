package com.wellatro.lrst.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AccountManager;
import unnamed.NewsListCallback;
import unnamed.PopularNewsList;

/**
 * Refreshes the popular (best) news in the background and stores it. Once a refresh has
 * succeeded, isWorkDone is true and failures of a popular list are no longer reported to the user,
 * until the next refresh starts.
 */
public class NotifyService extends Service implements NewsListCallback {
    /**
     * Read by other classes through isWorkDone. It turns false again whenever a new refresh
     * starts.
     */
    private static volatile boolean workDone = false;

    private PopularNewsList newsList;

    public static boolean isWorkDone() {
        return workDone;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a refresh runs is ignored; the running one reports for both.
        if (newsList == null) {
            // Cleared so that this refresh's own failure reaches onNewsLoaded.
            workDone = false;
            newsList = new PopularNewsList();
            newsList.addListener(this);
            newsList.refresh(PopularNewsList.pageSize);
        }
        // If the process is killed mid-refresh, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onNewsLoaded(int start, boolean success, int messageResId) {
        if (success) {
            // The cache and the best news are saved before workDone turns true, so a reader that
            // sees true finds them stored.
            newsList.saveToCache();
            AccountManager.getInstance().saveBestNews();
            workDone = true;
        }
        // Runs on success and on failure alike, so the next start begins a new refresh.
        newsList.removeListener(this);
        newsList = null;
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
