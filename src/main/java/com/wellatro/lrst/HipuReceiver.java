package com.wellatro.lrst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger2;
import unnamed.ReportLogger;

/**
 * Receives the alarm set by HipuApplication.scheduleOfflineLogAlarm and sends the report logs kept
 * on disk: the current file is closed and the pending files are uploaded.
 */
public class HipuReceiver extends BroadcastReceiver {
    private static final String TAG = HipuReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled. Any other broadcast delivered to this receiver is ignored.
        if ("com.wellatro.lrst.sendOfflineLog".equals(intent.getAction())) {
            Logger2.debug(TAG, "send offline log");
            ReportLogger.flush();
        }
    }
}
