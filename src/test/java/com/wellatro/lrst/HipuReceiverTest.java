/*
 * Drives the app from the guide into home against a local NewsServer, then finds the scheduled
 * alarm whose action is com.wellatro.lrst.sendOfflineLog. It fires that alarm's PendingIntent and
 * watches the server's request log for a "proxy/post-log" upload. Before each test the server
 * starts, the API base URL is pointed at it, and the ReportLogger singleton and its report files
 * are cleared; after each test the server stops. The retry test fires once with no server, then
 * again against a new one.
 */
package com.wellatro.lrst;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.ReportLogger;
import unnamed.Settings2;

/** The offline-log alarm the guide sets: when it fires, HipuReceiver sends the stored report log. */
@RunWith(RobolectricTestRunner.class)
public class HipuReceiverTest {
    /**
     * The retry test replaces this field, so stopServer stops whichever server is current.
     */
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    /**
     * ReportLogger is a singleton that outlives each test's application (Robolectric reuses the
     * class loader): each test starts with no instance and no report files left by earlier tests.
     */
    @Before
    public void freshReportLogger() throws Exception {
        Field instance = ReportLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver argument is null; the instance is set to null.
        instance.set(null, null);
        Field dateDir = ReportLogger.class.getDeclaredField("dateDir");
        dateDir.setAccessible(true);
        // listFiles returns null when the directory does not exist, and the loop condition then
        // skips deletion.
        File[] files = new File((String) dateDir.get(null)).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Only names starting with "report.log" are deleted, e.g. "report.log" or
            // "report.log.1"; other files stay.
            if (files[i].getName().startsWith("report.log")) {
                files[i].delete();
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Keeps server log entries starting with "proxy/post-log" in their logged order, so the last
     * one is the newest upload.
     */
    private List<String> postedLogs() {
        List<String> out = new ArrayList<String>();
        for (String log : server.logs()) {
            if (log.startsWith("proxy/post-log")) {
                out.add(log);
            }
        }
        return out;
    }

    /** Starts the guide as the launcher does and opens home; both log report entries. */
    private ShadowAlarmManager.ScheduledAlarm enterHomeAndFindTheAlarm() {
        // Stored before the guide activity is set up, so the guide finds it when it is created.
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent homeIntent = Screens.waitForStart(guide, NavibarHomeActivity.class);
        Robolectric.buildActivity(NavibarHomeActivity.class, homeIntent).setup();
        // Two seconds of main-looper time, plus a short real sleep, so the work home posts has run
        // before the alarms are read.
        Screens.step(2000);

        HipuApplication app = (HipuApplication) RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Matched on the intent action only. The first match is returned, and null means none
            // was scheduled.
            if ("com.wellatro.lrst.sendOfflineLog".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Counts uploads, sends the alarm, then steps up to 50 times at 200 ms (10 s of looper time)
     * until the count grows. It returns the newest upload, or null if none arrived.
     */
    private String fireAndWaitForUpload(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        int before = postedLogs().size();
        // Sending delivers the saved intent straight away, without waiting for the alarm's trigger
        // time.
        alarm.operation.send();
        for (int i = 0; i < 50 && postedLogs().size() == before; i++) {
            Screens.step(200);
        }
        List<String> posted = postedLogs();
        // Comparing with the earlier count, not with zero, keeps uploads from earlier firings in
        // the same test from counting.
        return posted.size() > before ? posted.get(posted.size() - 1) : null;
    }

    @Test
    public void theAlarmSendsTheEntriesLoggedSinceHome() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = enterHomeAndFindTheAlarm();
        assertNotNull(alarm);
        String posted = fireAndWaitForUpload(alarm);
        assertNotNull(posted);
        // The upload must carry an entry whose subType is NavibarHomeActivity. The message
        // argument prints the whole upload on failure.
        assertTrue(posted, posted.contains("\"subType\":\"NavibarHomeActivity\""));
    }

    @Test
    public void aFailedUploadIsSentAgainByTheNextAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = enterHomeAndFindTheAlarm();
        // With no server the first firing cannot upload, so null is expected.
        server.stop();
        assertNull(fireAndWaitForUpload(alarm));

        // A new server may get a different port, so the base URL is set again before the same
        // alarm fires a second time.
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        String posted = fireAndWaitForUpload(alarm);
        assertNotNull(posted);
        assertTrue(posted, posted.contains("\"subType\":\"NavibarHomeActivity\""));
    }
}
