/*
 * Checks DebugReportService end to end. setUp marks a report as owed and writes a one-line log
 * into FileStorage's external logs directory. enterHomeAndRunTheService then lets
 * UserGuideActivity go on to home, picks the DebugReportService start out of the started services,
 * and runs it by hand. The active network type, set for each test through the shadow
 * ConnectivityManager, decides the outcome. The outcome is read from the server log, from
 * shouldSendReport, and from whether log.txt.gz is still on disk.
 */
package com.wellatro.lrst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.FileStorage;
import unnamed.Settings2;

/**
 * A debug report still owed is sent when the guide enters home: the captured log is gzipped and
 * uploaded, over Wi-Fi only.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugReportServiceTest {
    /**
     * The only line in the log file. An upload is detected by this exact text, plus its newline,
     * appearing as a post-log body.
     */
    private static final String LOG_LINE = "E/Reader: crash in channel c101";
    private NewsServer server;
    private Application app;
    private File logDir;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted before the log directory is made under FileStorage's
        // external path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // What the logcat process started by initLogFile writes (there is no logcat on the host).
        logDir = new File(FileStorage.getExternalDirPath(), "logs");
        logDir.mkdirs();
        FileWriter out = new FileWriter(new File(logDir, "log.txt"));
        out.write(LOG_LINE + "\n");
        out.close();
        // The flag is set last, once the log exists, so a report is owed when the service runs.
        DebugReportService.setSendFlag(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one. The type is
     * the only thing that differs between the Wi-Fi and mobile tests.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Goes from the guide to home and runs the service the guide started, to its end. */
    private void enterHomeAndRunTheService() {
        // Setting guide_slide_showed lets the test wait for the guide to start
        // NavibarHomeActivity.
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Screens.waitForStart(guide, NavibarHomeActivity.class);
        Intent started = null;
        // Drains every started-service intent and keeps the last one aimed at DebugReportService;
        // any other intents are skipped.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (DebugReportService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(started);
        // Robolectric does not run a started service by itself, so the service is built from that
        // intent and given one start command with id 1.
        Robolectric.buildService(DebugReportService.class, started).create().startCommand(0, 1);
        // Waits up to 50 rounds of 200 for the owed flag to clear. In the mobile test the flag
        // stays set, so this loop runs to its limit.
        for (int i = 0; i < 50 && DebugReportService.shouldSendReport(app); i++) {
            Screens.step(200);
        }
    }

    @Test
    public void aRestartWithoutAnIntentIsTaken() {
        DebugReportService service = Robolectric.setupService(DebugReportService.class);
        // A null intent stands for a restart by the system, and the service must answer
        // START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void onWifiTheLogIsUploadedAndTheFlagCleared() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        enterHomeAndRunTheService();
        // On Wi-Fi the server log must show the written line as the post-log body. The owed flag
        // must be cleared and log.txt.gz must no longer exist.
        assertTrue(server.logs().toString(), server.logs().contains("proxy/post-log: " + LOG_LINE + "\n"));
        assertFalse(DebugReportService.shouldSendReport(app));
        assertFalse(new File(logDir, "log.txt.gz").exists());
    }

    @Test
    public void onMobileNothingIsSentAndTheReportStaysOwed() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        enterHomeAndRunTheService();
        // The extra wait gives a late send time to appear. The line must still never reach the
        // server, the flag must stay set, and log.txt.gz must remain.
        Screens.step(2000);
        assertFalse(server.logs().toString(), server.logs().toString().contains(LOG_LINE));
        assertTrue(DebugReportService.shouldSendReport(app));
        assertTrue(new File(logDir, "log.txt.gz").exists());
    }
}
