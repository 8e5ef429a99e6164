/*
 * Opens PushNewsListActivity against a per-test NewsServer and checks two outcomes. With the
 * server up, the pushed titles are listed, the shared AccountManager's pushNewCount drops to 0,
 * and the title bar shows the push title. With the server stopped first, no titles appear and a
 * toast shows the string_001b text.
 */
package com.wellatro.lrst.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;

/** The pushed news as the Me tab's push row opens them. */
@RunWith(RobolectricTestRunner.class)
public class PushNewsListTest {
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
    public void theServersPushesAreListedAndCountAsRead() {
        // Set to 2 first, so a 0 afterwards shows that opening the list reset the count rather
        // than it already being zero.
        AccountManager.getInstance().pushNewCount = 2;
        PushNewsListActivity pushes = Robolectric.setupActivity(PushNewsListActivity.class);
        // waitForText returns the screen's texts, so the same list is checked for the second
        // title. Its toString is the failure message.
        List<String> texts = Screens.waitForText(pushes, "Local team wins the cup final");
        assertTrue(texts.toString(), texts.contains("Ten-minute noodle recipes"));
        assertEquals(0, AccountManager.getInstance().pushNewCount);
        assertEquals(pushes.getString(R.string.setting_push_news_title),
                ((TextView) pushes.findViewById(R.id.topTitle)).getText().toString());
    }

    @Test
    public void aNetworkErrorIsShownWhenTheServerIsDown() {
        server.stop();
        // The server is already down, so the list's first request fails.
        PushNewsListActivity pushes = Robolectric.setupActivity(PushNewsListActivity.class);
        List<String> texts = Screens.settle(pushes);
        assertFalse(texts.contains("Local team wins the cup final"));
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast != null);
        // Read from toast_text_view, so the toast must use its custom view.
        assertEquals(pushes.getString(R.string.string_001b),
                ((TextView) toast.getView().findViewById(R.id.toast_text_view)).getText().toString());
    }
}
