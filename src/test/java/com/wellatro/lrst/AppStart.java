package com.wellatro.lrst;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.guide.UserGuideSlideActivity;
import com.wellatro.lrst.ui.guide.WelcomeActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.offline.OfflineDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;

/**
 * The README's start command, not part of the test run: starts the replacement API server and the
 * app under Robolectric (the host here), points the app at the server, starts the launcher
 * (WelcomeActivity) and follows the launch to home. It prints what the app set going and the texts
 * of the Home, Explore and Me tabs, and saves each tab as a PNG in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        // Started, and the base URL set, before any screen sends a request.
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        HipuApplication app = (HipuApplication) RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " started");
        System.out.println("API base: " + ApiRequest.getBaseUrl());
        // Receivers and alarms here were set going by the application's start, before any
        // activity.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            System.out.println("Receiver: " + w.broadcastReceiver.getClass().getName());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            System.out.println("Alarm: " + intent.getComponent().getClassName() + " " + intent.getExtras());
        }

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Lets the welcome page's queued work run for 100 ms. On a fresh run it starts the slides.
        Screens.step(100);
        UserGuideSlideActivity slides = Robolectric.buildActivity(UserGuideSlideActivity.class,
                Screens.next(welcome, UserGuideSlideActivity.class)).setup().get();
        System.out.println("Slides: " + Screens.texts(slides));
        // Starting from the slides sets guide_slide_showed and opens the launch guide.
        slides.findViewById(R.id.slide_start).performClick();
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class,
                Screens.next(slides, UserGuideActivity.class)).setup().get();
        // The guide moves to home only after its requests return, so this polls instead of reading
        // the next intent once.
        Intent homeIntent = Screens.waitForStart(guide, NavibarHomeActivity.class);
        System.out.println("Account: " + AccountManager.getInstance().getAccount());

        // The Me tab binds the offline download service: Robolectric hands out its real binder.
        OfflineDownloadService offline = Robolectric.setupService(OfflineDownloadService.class);
        // Registered before home is built, so the Me tab's bind finds the service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OfflineDownloadService.class), offline.onBind(new Intent()));

        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class, homeIntent).setup().get();
        show(home, "home");
        home.findViewById(R.id.navibar_explore_blk).performClick();
        show(home, "explore");
        home.findViewById(R.id.navibar_personal_center).performClick();
        show(home, "me");
    }

    private static void show(NavibarHomeActivity home, String tab) throws Exception {
        // Waits for loaded content before drawing, so the PNG shows it.
        Screens.settle(home);
        File png = new File("target/screens/" + tab + ".png");
        Screens.save(home, png);
        System.out.println(tab + " tab (" + png + "): " + Screens.texts(home));
    }
}
