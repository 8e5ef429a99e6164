/*
 * Measures how long the app stays in the foreground across paired onResume and onPause calls and
 * reports the total through StatsReporter. onResume either starts a new session or adds the short
 * pause gap to totalDuration, while onPause adds the time since the last resume. A report is sent
 * on pause when the background flag, the exit flag or a screen-off state is set. The dialog
 * receiver and the ObserverManager registration are active only between a resume and the following
 * pause.
 */
package com.wellatro.lrst.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import unnamed.DialogCloseReceiver;
import unnamed.Logger2;
import unnamed.TimeUtil;
import unnamed.ObserverManager;
import unnamed.AppExitEvent;
import unnamed.StatsReporter;

public class DAUMonitor {
    private static String logTag = "YdEvent";
    /**
     * Volatile because it can be written through the static setter rather than by the lifecycle
     * methods. Each resume clears it.
     */
    private volatile boolean wasInBackground = false;
    /**
     * Set by the AppExitEvent callback and consumed by the next onPause.
     */
    private boolean mbAboutToExit = false;
    private boolean mbScreenOn = true;
    private long totalDuration = 0;
    private long lastResumeTime;
    private long lastPauseTime;
    private long sessionStartTime = 0;
    private Context context;
    private DialogCloseReceiver dialogReceiver = new DialogCloseReceiver();
    private boolean receiverRegistered = false;

    // Used by the dialog receiver to mark the app as switched to the background.
    public static boolean setWasInBackground(DAUMonitor monitor, boolean wasInBackground) {
        monitor.wasInBackground = wasInBackground;
        return wasInBackground;
    }

    public static String getLogTag() {
        return logTag;
    }

    public DAUMonitor(Context context) {
        super();
        this.context = context;
        dialogReceiver.setMonitor(this);
    }

    public void onResume() {
        long currentTime = System.currentTimeMillis();
        // On the first resume lastPauseTime is 0, so the gap is huge and a session starts. Pause
        // at 100000 and resume at 120000 gives 20000, so the 20000 ms gap is added to
        // totalDuration.
        if (isNewSession(currentTime)) {
            sessionStartTime = TimeUtil.toStartTime(currentTime);
            totalDuration = 0;
        } else if (currentTime - lastPauseTime > 0) {
            totalDuration += currentTime - lastPauseTime;
        } else {
            Logger2.debug(logTag, "Duration is smaller than zero:" + (currentTime - lastPauseTime));
        }
        lastResumeTime = currentTime;
        wasInBackground = false;

        registerReceivers();
    }

    private void registerReceivers() {
        // The flag stops a second registration when onResume runs twice without a pause between
        // them.
        if (context == null || receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.registerReceiver(dialogReceiver, filter);

        ObserverManager.getInstance().register(this);
        receiverRegistered = true;
    }

    private void unregisterReceivers() {
        if (context == null || !receiverRegistered) {
            return;
        }

        context.unregisterReceiver(dialogReceiver);
        ObserverManager.getInstance().unregister(this);
        receiverRegistered = false;
    }

    public void onPause() {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastResumeTime;
        // A non-positive span, for example after the clock moved back, is only logged and adds
        // nothing.
        if (duration > 0) {
            totalDuration += duration;
        } else {
            Logger2.debug(logTag, "_Duration is smaller than zero:" + duration);
        }
        lastPauseTime = currentTime;
        mbScreenOn = isScreenOn();
        if (wasInBackground || mbAboutToExit || !mbScreenOn) {
            if (Logger2.getLogLevel() >= 2) {
                Logger2.debug(logTag, "wasInBackground:" + wasInBackground + ", mbAboutToExit:" + mbAboutToExit + ", mbScreenOn:" + mbScreenOn);
            }
            StatsReporter.reportDuration(context, totalDuration, sessionStartTime, System.currentTimeMillis());
            // The session start is kept, so a quick return continues the same session with a fresh
            // total.
            totalDuration = 0;
            if (mbAboutToExit) {
                // Zeroing lastPauseTime makes the next onResume start a new session.
                sessionStartTime = 0;
                lastPauseTime = 0;
                mbAboutToExit = false;
            }
        }
        unregisterReceivers();
    }

    private boolean isScreenOn() {
        // A null context counts as screen off, which forces a report on pause.
        if (context == null)
            return false;
        PowerManager powerManager = (PowerManager)
                context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    public void onEventMainThread(AppExitEvent notice) {
        // Only sets the flag. The report is sent at the next onPause.
        mbAboutToExit = true;
    }

    // A pause longer than 30 seconds starts a new session.
    private boolean isNewSession(long currentTime) {
        return currentTime - lastPauseTime > 30000L;
    }

}
