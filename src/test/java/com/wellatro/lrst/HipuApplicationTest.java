/*
 * Checks what the application's onCreate sets up under Robolectric: the static instance, a loaded
 * account, the offline start time, a registered ConnectivityReceiver and a scheduled heartbeat
 * alarm. It then saves settings and runs onCreate again on the same application to show they are
 * read back. scheduledServices turns each scheduled alarm into a "class:type" string for the
 * assertions to search.
 */
package com.wellatro.lrst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.ui.offline.OfflineDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ConnectivityReceiver;

@RunWith(RobolectricTestRunner.class)
public class HipuApplicationTest {

    @Test
    public void onCreateLoadsSettingsAndAccountAndSetsGoingReceiversAndAlarms() {
        HipuApplication app = (HipuApplication) RuntimeEnvironment.getApplication();
        assertSame(app, HipuApplication.getInstance());
        assertNotNull(AccountManager.getInstance().getAccount());
        assertEquals("7:30", app.offlineStartTime);

        boolean connectivity = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // The |= keeps the flag true once any one receiver is a ConnectivityReceiver, whatever
            // else is registered.
            connectivity |= w.broadcastReceiver instanceof ConnectivityReceiver;
        }
        assertTrue(connectivity);

        // the heartbeat alarm goes to HipuService with type 80
        assertTrue(scheduledServices().contains(HipuService.class.getName() + ":80"));

        // settings saved by the user are read by the next start: auto download schedules its alarm
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("offline_auto_download", true).putString("offline_start_time", "6:05").commit();
        // This second onCreate runs on the same application, so alarms from the first run may
        // still be listed. The checks below only ask that the new entry is present.
        app.onCreate();
        assertTrue(app.offlineAutoDownload);
        assertEquals("6:05", app.offlineStartTime);
        // scheduledServices writes ":-1" when the saved intent has no service_type extra, or has
        // one equal to -1.
        assertTrue(scheduledServices().contains(OfflineDownloadService.class.getName() + ":-1"));
    }

    /**
     * Reads the alarm manager's shadow and, for each scheduled alarm, formats the PendingIntent's
     * saved intent as component class name, colon, service_type, e.g.
     * "com.wellatro.lrst.HipuService:80". Each intent must name an explicit component.
     */
    private static List<String> scheduledServices() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        List<String> out = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            out.add(intent.getComponent().getClassName() + ":" + intent.getIntExtra("service_type", -1));
        }
        return out;
    }
}
