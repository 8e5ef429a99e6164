/*
 * Robolectric tests that drive the push path from start to end against a local news server. A
 * payload is broadcast the way the push SDK delivers it, the app posts a notification, and tapping
 * it goes through the launch screen to the target screen. Other tests cover the pending push
 * dialog on home, token bindings on the server and how the settings buttons rebind them. The
 * feature flags are static fields, so tests that turn them on depend on the teardown to turn them
 * off.
 */
package com.wellatro.lrst.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.HipuService;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.AppFeatureFlags;
import unnamed.Settings2;

/** Pushes as Getui hands them to the app, the pending push on home, and the push settings. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Both receive() and the client id test send this action with the package set, so only this
     * app's receiver gets the broadcast.
     */
    private static final String GETUI_ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

    private NewsServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        // The API base URL points at this server before any screen starts, so every request in the
        // test reaches it.
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Set before any activity starts, since launch() expects the launch screen to go on to
        // home.
        Settings2.putBoolean("guide_slide_showed", true);
        app = RuntimeEnvironment.getApplication();
        // the device id the push tokens are made of
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
    }

    @After
    public void stopServer() {
        // Without this reset, a test that turned the flags on would leave them on for the next
        // test in the same JVM.
        AppFeatureFlags.getuiEnabled = false;
        AppFeatureFlags.getuiPushEnabled = false;
        AppFeatureFlags.umengEnabled = false;
        server.stop();
    }

    @Test
    public void aNewsPushShowsItsNotificationAndOpensTheArticle() {
        Intent home = launch();
        // The JSON keys are what the assertions trace: rType picks the target screen, docid the
        // article, and title becomes the notification text.
        Notification shown = receive("{\"rType\":\"news\",\"docid\":\"d101\",\"title\":\"City opens new river park\",\"PT\":\"breaking\"}");
        assertEquals("City opens new river park", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent article = open(shown, NewsActivity.class);
        assertEquals("d101", article.getStringExtra("docid"));
        // A news push carries source_type 10; the url push below carries 16 and the topic push 15.
        assertEquals(10, article.getIntExtra("source_type", 0));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, article).setup().get();
        // Waiting for the article body shows the article was fetched from the server with the
        // pushed docid.
        Screens.waitForText(news, "Lovely place for a walk.");
        assertNotNull(home);
    }

    @Test
    public void aUrlPushAndATopicPushOpenTheirScreens() {
        launch();
        // For a url push the page address travels in docid, and the tap opens the same article
        // screen as a news push.
        Intent page = open(receive("{\"rType\":\"url\",\"docid\":\"http://news.example/story\",\"title\":\"A story\"}"),
                NewsActivity.class);
        assertEquals(16, page.getIntExtra("source_type", 0));
        assertEquals("http://news.example/story", page.getStringExtra("docid"));

        // A topic push carries channelid and channelname; waiting for a headline shows the
        // channel's list was fetched from the server.
        Intent topic = open(receive("{\"rType\":\"topic\",\"channelid\":\"c102\",\"channelname\":\"World\"}"),
                ContentListActivity.class);
        assertEquals(15, topic.getIntExtra("source_type", 0));
        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class, topic).setup().get();
        Screens.waitForText(list, "Leaders meet for climate talks");
    }

    @Test
    public void aTappedUmengPushOpensTheArticle() {
        // Set before launch, so it is already on while the launch and home screens start.
        AppFeatureFlags.umengEnabled = true;
        Intent homeIntent = launch();
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class, homeIntent).setup().get();
        UMessage msg = new UMessage();
        // The tap is simulated by calling the agent's click handler directly with extras that
        // mirror the Getui keys rType and docid.
        msg.extra.put("push", "1");
        msg.extra.put("rType", "news");
        msg.extra.put("docid", "d201");
        PushAgent.getInstance(home).getNotificationClickHandler().handleMessage(app, msg);
        Intent tap = shadowOf(app).getNextStartedActivity();
        // As with Getui notifications, the tap first lands on the launch screen, which forwards to
        // the article.
        assertEquals(UserGuideActivity.class.getName(), tap.getComponent().getClassName());
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, tap).setup().get();
        assertEquals("d201", Screens.next(guide, NewsActivity.class).getStringExtra("docid"));
    }

    @Test
    public void aPushWithAnUnknownDocOpensAnEmptyArticle() {
        launch();
        // The server does not know this docid, yet the article screen must still open and keep the
        // id.
        Intent article = open(receive("{\"rType\":\"news\",\"docid\":\"gone404\",\"title\":\"Gone\"}"), NewsActivity.class);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, article).setup().get();
        Screens.settle(news);
        assertEquals("gone404", news.docId);
        // Either no news object or an empty body passes, so the test does not fix which of the two
        // the screen keeps after a failed load.
        assertTrue(news.news == null || android.text.TextUtils.isEmpty(news.news.content));
    }

    @Test
    public void aPendingPushIsOfferedOnHomeAndItsButtonOpensTheArticle() {
        Intent homeIntent = launch();
        // Runs the service with the intent the scheduled heartbeat alarm holds, instead of waiting
        // for the alarm to fire.
        Robolectric.buildService(HipuService.class, heartbeat()).create().startCommand(0, 1);
        // Polls at most 100 times and stops as soon as the service has stored a pending push.
        for (int i = 0; i < 100 && HipuService.getLastPush() == null; i++) {
            Screens.step(100);
        }
        // Home is built only after the push is stored, since the dialog is expected when home sets
        // up.
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class, homeIntent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Local team wins the cup final", shadowOf(dialog).getMessage().toString());
        // The positive button is the one expected to open the pending article.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent article = Screens.waitForStart(home, NewsActivity.class);
        assertEquals("d109", article.getStringExtra("docid"));
        assertEquals(10, article.getIntExtra("source_type", 0));
    }

    @Test
    public void aGetuiClientIdIsBoundToTheAccountOnTheServer() {
        // Both Getui flags go on before launch; stopServer turns them off again.
        AppFeatureFlags.getuiEnabled = true;
        AppFeatureFlags.getuiPushEnabled = true;
        launch();
        Intent clientId = new Intent(GETUI_ACTION).setPackage(app.getPackageName());
        clientId.putExtra("action", GetuiPushReceiver.GET_CLIENTID);
        // The client id comes from the SDK's own PushManager, as a real broadcast would carry it.
        clientId.putExtra("clientid", PushManager.getInstance().getClientid(app));
        app.sendBroadcast(clientId);
        // Waits until the server's binding for the stored Getui token names the guest account's
        // user id.
        Map<String, Object> binding = waitForBinding(Settings2.getString("push_token_getui"), "user",
                AccountManager.getInstance().getAccount().userId);
        // The stored Getui token must contain GTPP, and its binding must be enabled, with enable
        // equal to 1.
        assertTrue(Settings2.getString("push_token_getui").contains("GTPP"));
        assertEquals(1, ((Number) binding.get("enable")).intValue());
    }

    @Test
    public void turningPushOffAndMutingInSettingsRebindsTheToken() {
        AppFeatureFlags.getuiEnabled = true;
        AppFeatureFlags.getuiPushEnabled = true;
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // One tap turns push off both in the app and in the Getui SDK, and the device token's
        // binding must follow with enable 0.
        settings.findViewById(R.id.push_info_btn).performClick();
        assertFalse(HipuApplication.getInstance().pushEnabled);
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        waitForBinding(Settings2.getString("push_token"), "enable", 0);

        // Muting must set sound to 0 on both the device token binding and the Getui token binding.
        settings.findViewById(R.id.mute_push_btn).performClick();
        waitForBinding(Settings2.getString("push_token"), "sound", 0);
        waitForBinding(Settings2.getString("push_token_getui"), "sound", 0);
    }

    @Test
    public void aChangedDeviceTokenDropsTheFormerBindingOnTheServer() throws Exception {
        launch();
        // Binds a token on the server directly through the API, as an earlier install would have
        // left it.
        Screens.get(server, "push/binding-token-for-android?new_token=former-token");
        Settings2.putString("push_token", "former-token"); // as that bind left it
        assertNotNull(server.pushBinding("former-token"));
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // After the mute rebinds with the current push_token, the server must hold no binding for
        // former-token.
        settings.findViewById(R.id.mute_push_btn).performClick();
        waitForBinding(Settings2.getString("push_token"), "sound", 0);
        assertNull(server.pushBinding("former-token"));
    }

    // ---- helpers ----

    /** Logs in as a guest through the launch screen and returns the intent that opens home. */
    private static Intent launch() {
        // Starting the launch screen logs in as a guest; its start of home is captured as an
        // intent and not run.
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        return Screens.waitForStart(guide, NavibarHomeActivity.class);
    }

    /** Hands a Getui payload to the app as the SDK broadcasts it; returns the notification it shows. */
    private Notification receive(String payload) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Snapshots the notifications first so that only the one this payload adds is returned.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        Intent intent = new Intent(GETUI_ACTION).setPackage(app.getPackageName());
        intent.putExtra("action", GetuiPushReceiver.GET_MSG_DATA);
        // The payload goes as raw bytes under the payload extra, next to the action the receiver
        // switches on.
        intent.putExtra("payload", payload.getBytes());
        app.sendBroadcast(intent);
        Screens.step(1000);
        List<Notification> added = shadowOf(manager).getAllNotifications();
        // Drops the notifications that were already shown, so exactly one new notification must
        // remain.
        added.removeAll(before);
        assertEquals(1, added.size());
        return added.get(0);
    }

    /** Taps the notification: the launch screen it opens passes the push on to the expected screen. */
    private static Intent open(Notification notification, Class<?> expected) {
        // The saved intent shows where a tap would go without firing the PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UserGuideActivity.class.getName(), tap.getComponent().getClassName());
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, tap).setup().get();
        // Handed a push, the launch screen finishes at once and passes the push on as its next
        // started activity.
        assertTrue(guide.isFinishing());
        return Screens.next(guide, expected);
    }

    /** The heartbeat the application schedules with the alarm manager. */
    private Intent heartbeat() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Picks the alarm whose intent carries service_type 80 and skips any other scheduled
            // alarm.
            if (intent.getIntExtra("service_type", -1) == 80) {
                return intent;
            }
        }
        // Fails the test when the app scheduled no such alarm.
        throw new AssertionError("no heartbeat scheduled");
    }

    /**
     * Polls the server's binding for a token until key equals value, at most 50 times; a binding
     * still missing or different then fails with the token or the binding in the message.
     */
    private Map<String, Object> waitForBinding(String token, String key, long value) {
        Map<String, Object> binding = server.pushBinding(token);
        // A null binding means the server has no entry for the token yet, so the loop keeps
        // waiting rather than reading the key.
        for (int i = 0; i < 50 && (binding == null || ((Number) binding.get(key)).longValue() != value); i++) {
            Screens.step(200);
            binding = server.pushBinding(token);
        }
        assertNotNull(token, binding);
        assertEquals(binding.toString(), value, ((Number) binding.get(key)).longValue());
        return binding;
    }
}
