/*
 * Robolectric tests of offline download reached from the Me tab, run against a NewsServer on a
 * free port. meTab boots home through the guide, sets up an OfflineDownloadService and registers
 * its binder so the screens bind to this same instance, then shows the Me tab. openOffline opens
 * the download screen from there. A test picks a channel row and starts a download, either
 * directly or through the daily alarm, and confirms the mobile-network dialog if it appears. It
 * then polls the shared service until it stops and checks progress, broadcasts, toasts, alarms or
 * stored articles. The service field is set only in meTab, so waitForDownload needs meTab to have
 * run first.
 */
package com.wellatro.lrst.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.webkit.WebView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.Settings2;
import unnamed.TopBroadcastReceiver;

/** Offline download from the Me tab: channel picker, download, progress, daily alarm. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private NewsServer server;
    private HipuApplication app;
    private OfflineDownloadService service;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Cast to the app's own class so the offlineReady flag can be read.
        app = (HipuApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theChosenChannelsArticlesAreStoredAndOpenWithTheServerStopped() throws Exception {
        OfflineDownloadActivity offline = openOffline(meTab().get()).get();
        pick(offline, "World");
        offline.findViewById(R.id.downloadButton).performClick();
        confirmMobileNetwork();
        waitForDownload();
        assertEquals("100%", ((TextView) row(offline, "World").findViewById(R.id.offlinePercent)).getText().toString());
        // offline_complete is broadcast to the screens' top receivers
        Intent complete = null;
        // Keeps the last broadcast with the offline_complete action, or null if none was sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.wellatro.lrst.offline_complete".equals(i.getAction())) {
                complete = i;
            }
        }
        assertTrue(complete != null && app.offlineReady);
        boolean reaches = false;
        // At least one receiver registered for that intent must be a TopBroadcastReceiver.
        for (android.content.BroadcastReceiver r : shadowOf(app).getReceiversForIntent(complete)) {
            reaches |= r instanceof TopBroadcastReceiver;
        }
        assertTrue(reaches);

        // The first doc of channel c102 and its content are fetched before the server stops, so
        // the stored page can be compared with them.
        String docId = new JSONObject(get("channel/news-list-for-channel?channel_id=c102"))
                .getJSONArray("result").getJSONObject(0).getString("docid");
        String content = new JSONObject(get("contents/content?docid=" + docId))
                .getJSONArray("documents").getJSONObject(0).getString("content");
        server.stop();
        Intent open = new Intent(app, NewsActivity.class);
        open.putExtra("docid", docId);
        // With the server stopped, the article can only come from what the download stored.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        Screens.settle(news);
        WebView web = (WebView) news.contentView.findViewById(R.id.news_web_card_view);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // If the content opens with a paragraph, only that paragraph's text is looked for:
        // "<p>Hello</p><p>More</p>" gives "Hello". Otherwise the content is used as it stands.
        assertTrue(page, page.contains(content.replaceAll("^<p>([^<]*)</p>.*", "$1")));
    }

    @Test
    public void withoutTheNetworkTheDownloadFailsWithAMessage() {
        OfflineDownloadActivity offline = openOffline(meTab().get()).get();
        // Stopping the server before the download makes every request fail.
        server.stop();
        pick(offline, "World");
        offline.findViewById(R.id.downloadButton).performClick();
        confirmMobileNetwork();
        waitForDownload();
        assertEquals("网络错误，离线下载失败", Screens.toast());
        // After the failure the button shows its start-download label again.
        assertEquals(offline.getString(R.string.offline_btn_start_download),
                ((TextView) offline.findViewById(R.id.downloadButton)).getText().toString());
    }

    @Test
    public void theDailyAlarmIsSetAtTheChosenTimeAndItsDownloadShowsInTheMeTab() {
        ActivityController<NavibarHomeActivity> home = meTab();
        // Home is paused as it would be under the next screen, so home.resume later runs its
        // resume path.
        home.pause();
        ActivityController<OfflineDownloadActivity> page = openOffline(home.get());
        OfflineDownloadActivity offline = page.get();
        pick(offline, "World");
        offline.findViewById(R.id.autoDownload).performClick();
        offline.findViewById(R.id.autoItem).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker);
        Calendar at = Calendar.getInstance();
        // Ninety minutes ahead. For example, at 14:10 the picker is set to hour 15 and minute 40.
        at.add(Calendar.MINUTE, 90);
        // The 12-hour spinners of the test host lose an afternoon hour when the dialog commits.
        picker.setIs24HourView(true);
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.step(100);
        assertTrue(Settings2.getBoolean("offline_auto_download", false));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = null;
        // Finds the alarm whose saved intent targets the service with autoDownload true; if
        // several match, the last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (OfflineDownloadService.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getBooleanExtra("autoDownload", false)) {
                daily = alarm;
            }
        }
        // The alarm repeats every 24 hours in milliseconds.
        assertEquals(24 * 3600 * 1000L, daily.interval);
        // Integer division drops part-minutes, and the picker drops seconds. For example, set at
        // 14:10:30 for 15:40 gives 89.5 minutes, which becomes 89; hence the range 89 to 90.
        long inMinutes = (daily.triggerAtTime - SystemClock.elapsedRealtime()) / 60000;
        assertTrue("in " + inMinutes, inMinutes >= 89 && inMinutes <= 90);

        // back on the Me tab, the alarm goes off: its bar follows the download
        offline.onBackPressed();
        page.pause();
        home.resume();
        Screens.step(100);
        // The alarm's saved intent is handed straight to the shared service, which stands in for
        // the alarm going off.
        service.onStartCommand(shadowOf(daily.operation).getSavedIntent(), 0, 1);
        assertTrue(service.isDownloading());
        waitForDownload();
        // Home's progress bar follows the service to 100.
        assertEquals(100, ((ProgressBar) home.get().findViewById(R.id.download_progress)).getProgress());
    }

    /** Launches to home as a guest and shows the Me tab. */
    private ActivityController<NavibarHomeActivity> meTab() {
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent home = Screens.waitForStart(guide, NavibarHomeActivity.class);
        service = Robolectric.setupService(OfflineDownloadService.class);
        // Any bindService for this component now gets the binder of the service built above, so
        // the screens and the test share one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OfflineDownloadService.class), service.onBind(new Intent()));
        ActivityController<NavibarHomeActivity> controller = Robolectric.buildActivity(NavibarHomeActivity.class, home).setup();
        controller.get().findViewById(R.id.navibar_personal_center).performClick();
        Screens.settle(controller.get());
        return controller;
    }

    private static ActivityController<OfflineDownloadActivity> openOffline(NavibarHomeActivity home) {
        // Clicking the Me tab's id_0201 view starts the download screen, and its intent is built
        // into a live activity.
        home.findViewById(R.id.id_0201).performClick();
        ActivityController<OfflineDownloadActivity> offline = Robolectric.buildActivity(OfflineDownloadActivity.class,
                Screens.next(home, OfflineDownloadActivity.class)).setup();
        Screens.settle(offline.get());
        return offline;
    }

    /** Taps the channel's row unless it is ticked already. */
    private static void pick(OfflineDownloadActivity offline, String name) {
        View row = row(offline, name);
        // The row's tag is its index into channelItems. A click toggles the choice, so it is
        // skipped when the row is already selected.
        if (!offline.channelItems.get((Integer) row.getTag()).selected) {
            row.performClick();
        }
    }

    private void waitForDownload() {
        // Polls every 200 ms, at most 100 times (about 20 s).
        for (int i = 0; i < 100 && service.isDownloading(); i++) {
            Screens.step(200);
        }
        assertFalse(service.isDownloading());
    }

    /** Off wifi the screen asks first; the user goes on. */
    private static void confirmMobileNetwork() {
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Skips when no dialog exists or the latest one is not showing, as when the screen does
        // not ask.
        if (ask != null && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.step(100);
        }
    }

    private static View row(OfflineDownloadActivity offline, String name) {
        ListView list = (ListView) offline.findViewById(R.id.listView);
        // Only laid-out rows are searched, so the channel's row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.offlineName);
            if (label != null && name.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private String get(String path) throws Exception {
        InputStream in = new URL(server.getBaseUrl() + path).openStream();
        try {
            // The \A delimiter makes the scanner read the whole body as one token. The stream is
            // closed in finally even when reading fails.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
