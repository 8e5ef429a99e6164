/*
 * Base class for plain activities that sets up shared app state and tracking. onCreate caches the
 * application instance and its night-mode flag and may start the push agent. While an instance is
 * resumed it is the static current activity, holds a registered top broadcast receiver, and
 * reports page start, page end and visible seconds. onResume sets the current activity before
 * registering the receiver, and onPause clears it before unregistering, so broadcasts act only on
 * the front instance. onDestroy detaches every task still weakly held.
 */
package com.wellatro.lrst.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.umeng.message.PushAgent;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.guide.UserGuideActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.AppFeatureFlags;
import unnamed.ImageSettingDialog;
import unnamed.Logger2;
import unnamed.PageTracker;
import unnamed.StatEvents;
import unnamed.Task;
import unnamed.TopBroadcastReceiver;

public class HipuBaseActivity extends Activity {
    private final String className = HipuBaseActivity.class.getSimpleName();

    /**
     * Gates the image setting dialog; this class never changes it, so it stays true unless a
     * subclass sets it.
     */
    protected boolean active = true;

    /**
     * Static, so it is shared by all instances and subclasses; it is null between one instance's
     * onPause and the next onResume.
     */
    private static HipuBaseActivity currentActivity = null;

    protected HipuApplication app = null;

    protected boolean nightMode = false;

    /**
     * Weak references let registered tasks be garbage-collected; get() may later return null.
     */
    private LinkedList<Reference<Task>> listeners = new LinkedList<Reference<Task>>();

    private BroadcastReceiver topReceiver = null;

    private String pendingAction = null;

    protected boolean showShadow = true;

    /**
     * Tasks added here have their listener cleared in onDestroy.
     */
    public void addListener(Task t) {
        WeakReference<Task> wr = new WeakReference<Task>(t);
        listeners.add(wr);
    }

    private void registerTopReceiver() {
        // A fresh receiver is built on each registration; pairing this with onPause keeps at most
        // one registered per instance.
        topReceiver = new TopBroadcastReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wellatro.lrst.show_in_top_ui");
        filter.addAction("com.wellatro.lrst.offline_complete");
        registerReceiver(topReceiver, filter);
    }

    private void unregisterTopReceiver() {
        // The null check and reset make a second unregister call do nothing instead of throwing.
        if (topReceiver != null) {
            unregisterReceiver(topReceiver);
            topReceiver = null;
        }
    }

    /**
     * Only the currently resumed instance acts on a broadcast; what to do is its "action_type"
     * extra, as in the fragment base.
     */
    public void handleTopBroadcast(Intent i) {
        if (currentActivity != this) {
            return;
        }

        String action = i.getStringExtra("action_type");
        Logger2.debug(className, "****** receive top broadcast" + action);
        // A missing, empty or unrecognized action_type is ignored.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("login_again")) {
                Intent startIntent = new Intent(this, UserGuideActivity.class);
                startIntent.putExtra("relogin", true);
                startActivity(startIntent);
            } else if (action.equals("show_image_setting")) {
                if (active) {
                    ImageSettingDialog.show(this);
                }
            }

        }
    }

    /**
     * Matches tasks by hashCode rather than identity; a cleared reference makes t2 null, and the
     * resulting exception is swallowed, so such entries are skipped.
     */
    public void removeListener(Task t) {
        int i;
        for (i = 0; i < listeners.size(); i++) {
            Reference<Task> wr = listeners.get(i);
            if (wr == null)
                continue;
            try {
                Task t2 = wr.get();
                if (t2.hashCode() == t.hashCode()) {
                    listeners.remove(i);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * setTheme only takes effect if called before views are created, so subclasses must call this
     * before setting content.
     */
    protected void applyTheme() {
        if (nightMode) {
            setTheme(2131361797);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = HipuApplication.getInstance();
        // A snapshot taken at creation; later changes to app.nightMode do not affect this
        // instance.
        nightMode = app.nightMode;
        if (AppFeatureFlags.umengPushEnabled) {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        Reference<Task> wr = null;
        Task t = null;
        // Only tasks still alive are touched; the entries themselves stay in the list.
        for (Iterator<Reference<Task>> I = listeners.iterator(); I.hasNext(); ) {
            wr = I.next();
            t = wr.get();
            if (t != null) {
                t.setListener(null);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();

        // finish() does not stop the rest of onResume, so the instance still becomes current and
        // registers its receiver until onPause.
        if (app.isPushPaused()) {
            finish();
        }

        currentActivity = this;
        registerTopReceiver();

        PageTracker.startPage(pageName);
        PageTracker.activityResumed(this);
        IRMonitor.getInstance(this).onResume();
    }
    protected void onPause() {
        super.onPause();
        if (currentActivity == this) {
            currentActivity = null;
        }

        unregisterTopReceiver();

        PageTracker.endPage(pageName);
        PageTracker.activityPaused(this);

        // Whole seconds, truncated: 1999 ms reports 1, while 800 ms gives 0 and reports nothing.
        long et = (System.currentTimeMillis() - resumeTime) / 1000;
        if (et > 0) {
            StatEvents.reportPageTime(pageName, et);
        }

        IRMonitor.getInstance(this).onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The overlay is added only when showShadow and nightMode are both true.
        if (!showShadow || !nightMode) {
            return;
        }

        final View shadow = new View(this);
        // ARGB color: black with alpha 0x5b, roughly 36% opacity, to dim the screen.
        shadow.setBackgroundColor(0x5b000000);

        // Added as the decor view's last child, so it draws above the existing content.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        rootView.addView(shadow);
    }

    /**
     * Subclasses set this so page tracking and time reports carry a real name.
     */
    protected String pageName = "undefined";
    protected long resumeTime = 0;
}
