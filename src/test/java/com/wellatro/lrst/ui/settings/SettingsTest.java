/*
 * Exercises SettingsActivity's rows against a per-test NewsServer. Font size and image mode are
 * picked from the rows' dialogs, then checked in HipuApplication, in Settings2 and on the row's
 * label. Night mode is toggled and the screen recreated, and clearing the cache removes a file
 * from the image folder. The version row either finds a newer version and queues a download or
 * shows a failure toast, and the test menu row appears only with enableTestUI. Values are read
 * back from the same application singleton and Settings2 store.
 */
package com.wellatro.lrst.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.test.InternalVersionInfoActivity;
import com.wellatro.lrst.test.MainTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.FileStorage;
import unnamed.Settings2;

/** The settings page as the Me tab's settings row opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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

    /**
     * Clicks a row, then picks the item at position in the dialog it opens. A dialog built with
     * items exposes android.R.id.list; otherwise the list is taken from the shadow's view.
     */
    private static void pick(SettingsActivity settings, int row, int position) {
        settings.findViewById(row).performClick();
        ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
        if (list == null) {
            list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        }
        list.performItemClick(null, position, position);
    }

    @Test
    public void fontSizeIsPickedStoredAndShown() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        pick(settings, R.id.detail_font, 3);
        // Position 3 maps directly to font size 3 in the app and in font_size, and the label shows
        // font_size_big.
        assertEquals(3, HipuApplication.getInstance().fontSize);
        assertEquals(3, Settings2.getInt2("font_size", -1));
        assertEquals(settings.getString(R.string.font_size_big),
                ((TextView) settings.findViewById(R.id.detail_font_size)).getText().toString());
    }

    @Test
    public void imageModeIsPickedStoredAndShown() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        pick(settings, R.id.image_load, 1);
        // This mapping is not direct: position 1 is stored as loading_image 0 and labelled
        // load_image_none.
        assertEquals(0, HipuApplication.getInstance().loadingImageMode);
        assertEquals(0, Settings2.getInt2("loading_image", -1));
        assertEquals(settings.getString(R.string.load_image_none),
                ((TextView) settings.findViewById(R.id.image_load_settings)).getText().toString());
    }

    @Test
    public void nightModeIsStoredAndTheScreenReopensNight() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.night_btn).performClick();
        assertTrue(HipuApplication.getInstance().nightMode);
        assertTrue(Settings2.getBoolean("nightMode", false));
        // Turning night mode on finishes this screen and starts it again. The new instance is
        // built from Screens.next's intent and must show R.drawable.on.
        assertTrue(settings.isFinishing());
        SettingsActivity night = Robolectric.buildActivity(SettingsActivity.class,
                Screens.next(settings, SettingsActivity.class)).setup().get();
        assertEquals(R.drawable.on, shadowOf(((ImageView) night.findViewById(R.id.night_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clearCacheEmptiesTheImageFolder() throws Exception {
        // The folder is created if needed, and an empty file is put in it before the activity
        // opens, so there is something to clear.
        File image = new File(FileStorage.getImageDirPath(), "cached.png");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        Screens.settle(settings);
        settings.findViewById(R.id.cache_clear).performClick();
        Screens.settle(settings);
        assertFalse(image.exists());
        // Once the folder is emptied, the size label reads 0M.
        assertEquals("0M", ((TextView) settings.findViewById(R.id.cache_size_view)).getText().toString());
    }

    @Test
    public void versionRowShowsTheServersNewerVersion() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.version).performClick();
        AlertDialog dialog = null;
        // The check runs in the background, so the loop steps 100 ms at most 100 times until a
        // dialog appears.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Screens.step(100);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(settings.getString(R.string.new_version_found), shadowOf(dialog).getTitle().toString());
        // The dialog's message must name the server's version 1.2.0.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.2.0"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.step(100);
        // Confirming the dialog must queue exactly one DownloadManager request.
        assertEquals(1, shadowOf((DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequestCount());
    }

    @Test
    public void versionCheckSaysSoWhenTheServerIsDown() {
        server.stop();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.version).performClick();
        // Waits the same way, but for a toast, whose text must be request_failure.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Screens.step(100);
        }
        assertEquals(settings.getString(R.string.request_failure), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_text_view)).getText().toString());
    }

    @Test
    public void theTestMenuShowsOnlyWithEnableTestUI() {
        SettingsActivity plain = Robolectric.setupActivity(SettingsActivity.class);
        // This screen is built before enableTestUI is set, so test_page is GONE.
        assertEquals(View.GONE, plain.findViewById(R.id.test_page).getVisibility());

        HipuApplication.getInstance().enableTestUI = true;
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.test_page).performClick();
        MainTestActivity menu = Robolectric.buildActivity(MainTestActivity.class,
                Screens.next(settings, MainTestActivity.class)).setup().get();
        // Item 0 of the test menu must start InternalVersionInfoActivity; Screens.next is called
        // only for that check.
        menu.getListView().performItemClick(null, 0, 0);
        Screens.next(menu, InternalVersionInfoActivity.class);
    }
}
