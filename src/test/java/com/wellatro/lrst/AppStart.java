package com.wellatro.lrst;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;

/**
 * The README's start command, not part of the test run: starts the replacement API server and the
 * app under Robolectric (the host here), points the app at the server and prints what the real
 * HipuApplication set going.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void start() {
        HipuApplication app = (HipuApplication) RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " started");
        System.out.println("API base: " + ApiRequest.getBaseUrl());
        System.out.println("Account: " + AccountManager.getInstance().getAccount());
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            System.out.println("Receiver: " + w.broadcastReceiver.getClass().getName());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            System.out.println("Alarm: " + intent.getComponent().getClassName() + " " + intent.getExtras());
        }
    }
}
