/*
 * FragmentActivity counterpart of the plain base activity. It removes the title bar and keeps a
 * receiver for the system close-dialogs broadcast registered from onCreate to onDestroy. It holds
 * the top broadcast receiver between onStart and onStop, tracks its own static current instance,
 * and reports visible seconds. On destroy it detaches and cancels weakly held tasks. Its
 * current-activity static is separate from the plain base's, so each base tracks its own front
 * instance.
 */
package com.wellatro.lrst.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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
import unnamed.PageTracker;
import unnamed.StatEvents;
import unnamed.SystemDialogReceiver;
import unnamed.Task;
import unnamed.TopBroadcastReceiver;

public class HipuBaseFragmentActivity extends FragmentActivity {
    private final String className = HipuBaseFragmentActivity.class.getSimpleName();

    /**
     * Null when no instance of this class or a subclass is resumed; it is independent of
     * HipuBaseActivity's field.
     */
    private static HipuBaseFragmentActivity currentActivity = null;

    protected HipuApplication app = null;

    protected boolean nightMode = false;

    /**
     * Subclasses set this to false to stay open when the app reports that push is paused.
     */
    protected boolean finishWhenKicked = true;

    /**
     * Subclasses set this to false to keep the image setting dialog from showing on broadcast.
     */
    protected boolean showImageSetting = true;

    private LinkedList<Reference<Task>> listeners = new LinkedList<Reference<Task>>();

    private BroadcastReceiver topReceiver = null;

    private String pendingAction = null;

    /**
     * Each instance gets its own receiver, registered in onCreate and unregistered in onDestroy;
     * the two calls must stay paired.
     */
    SystemDialogReceiver systemDialogReceiver = new SystemDialogReceiver(this);

    /**
     * The system sends this action when it asks open system dialogs to close, for example on a
     * home press.
     */
    IntentFilter closeDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");

    public boolean paused = false;

    public void addListener(Task t) {
        WeakReference<Task> wr = new WeakReference<Task>(t);
        listeners.add(wr);
    }

    /**
     * Registered from onStart, so a started but not resumed instance still receives broadcasts;
     * handleTopBroadcast then ignores them.
     */
    private void registerTopReceiver() {
        topReceiver = new TopBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wellatro.lrst.show_in_top_ui");
        filter.addAction("com.wellatro.lrst.offline_complete");
        registerReceiver(topReceiver, filter);
    }

    private void unregisterTopReceiver() {
        // The field is not reset here; the next onStart replaces it with a new receiver.
        if (topReceiver != null) {
            unregisterReceiver(topReceiver);
        }
    }

    protected void applyTheme() {
        if (nightMode) {
            setTheme(2131361797);
        }
    }

    public void handleTopBroadcast(Intent intent) {
        // Only the resumed instance acts; other started instances drop the broadcast.
        if (currentActivity != this) {
            return;
        }
        String value = intent.getStringExtra("action_type");
        if (!TextUtils.isEmpty(value)) {
            if (value.equals("login_again")) {
                Intent startIntent = new Intent(this, UserGuideActivity.class);
                startIntent.putExtra("relogin", true);
                startActivity(startIntent);
            } else if (value.equals("show_image_setting")) {
                if (showImageSetting) {
                    ImageSettingDialog.show(this);
                }
            }
        }
    }

    /**
     * Matches by hashCode; entries whose task has been collected are skipped.
     */
    public void removeListener(Task t) {
        int i;
        for (i = 0; i < listeners.size(); i++) {
            Reference<Task> wr = listeners.get(i);
            if (wr.get() != null) {
                Task t2 = wr.get();
                if (t2.hashCode() == t.hashCode()) {
                    listeners.remove(i);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, which holds because
        // subclasses set content after this onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = HipuApplication.getInstance();
        nightMode = app.nightMode;
        registerReceiver(systemDialogReceiver, closeDialogFilter);

        if (AppFeatureFlags.umengPushEnabled) {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(systemDialogReceiver);
        Reference<Task> wr = null;
        Task t = null;
        // Unlike the plain base, each live task is also cancelled, not just detached.
        for (Iterator<Reference<Task>> I = listeners.iterator(); I.hasNext(); ) {
            wr = I.next();
            t = wr.get();
            if (t != null) {
                t.setListener(null);
                t.cancel();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        registerTopReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterTopReceiver();
    }

    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();

        // Subclasses that cleared finishWhenKicked stay open even while push is paused.
        if (app.isPushPaused() && finishWhenKicked) {
            finish();
        }
        currentActivity = this;

        PageTracker.activityResumed(this);
        IRMonitor.getInstance(this).onResume();
    }

    protected void onPause() {
        super.onPause();
        if (currentActivity == this) {
            currentActivity = null;
        }

        PageTracker.activityPaused(this);

        // Visible time in whole truncated seconds; an interval under one second is not reported.
        long et = (System.currentTimeMillis() - resumeTime) / 1000;
        if (et > 0) {
            StatEvents.reportPageTime(pageName, et);
        }

        IRMonitor.getInstance(this).onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // There is no showShadow switch here; the overlay is added whenever night mode is on.
        if (!nightMode) {
            return;
        }

        final View shadow = new View(this);
        shadow.setBackgroundColor(0x5b000000);

        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        rootView.addView(shadow);
    }

    protected long resumeTime = 0;
    /**
     * Subclasses set this; otherwise time reports use "unknown".
     */
    protected String pageName = "unknown";
}
