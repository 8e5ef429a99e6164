// Stand-in for the iResearch mAppTracker SDK's cn.com.iresearch.mapptracker.IRMonitor (not available
// to this build). It keeps the key, the resumed state and the events it is handed; nothing is sent.
package cn.com.iresearch.mapptracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IRMonitor {
    private static final IRMonitor instance = new IRMonitor();

    private String appKey;
    private boolean resumed;
    private final List<String> events = new ArrayList<String>();

    public static IRMonitor getInstance(Context context) {
        return instance;
    }

    public void Init(String newAppKey, String extra, boolean debug) {
        appKey = newAppKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public synchronized void onEvent(String event) {
        events.add(event);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
