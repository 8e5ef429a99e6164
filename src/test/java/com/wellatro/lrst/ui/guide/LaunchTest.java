/*
 * Drives a first launch from WelcomeActivity through the slide screen and UserGuideActivity to
 * NavibarHomeActivity, against a NewsServer started for each test. It checks that the slide flag
 * is set and that the guest account's username starts with "HG_". Each screen is built from the
 * Intent the previous one started, so the steps must run in this order. The second test stops the
 * server first, then expects the guide to end with retryCount at 0, show the connect_err_splash
 * text and start nothing.
 */
package com.wellatro.lrst.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.Settings2;

/** The launch: welcome, the guide slides, the guest login against the server, then home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, with ApiRequest pointed at its base URL, means the server
        // side starts over every time; the After method stops it again.
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void freshInstallLogsInAsGuestAndShowsTheFirstChannel() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Screens.step(100);
        UserGuideSlideActivity slides = Robolectric.buildActivity(UserGuideSlideActivity.class,
                Screens.next(welcome, UserGuideSlideActivity.class)).setup().get();
        // The assertion that follows checks that tapping start leaves guide_slide_showed true; the
        // second test sets that flag by hand instead of passing through the slides.
        slides.findViewById(R.id.slide_start).performClick();
        assertTrue(Settings2.getBoolean("guide_slide_showed"));

        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class,
                Screens.next(slides, UserGuideActivity.class)).setup().get();
        Intent home = Screens.waitForStart(guide, NavibarHomeActivity.class);
        assertTrue(AccountManager.getInstance().getAccount().username.startsWith("HG_"));

        NavibarHomeActivity homeActivity = Robolectric.buildActivity(NavibarHomeActivity.class, home).setup().get();
        List<String> texts = Screens.waitForText(homeActivity, "City opens new river park");
        assertTrue(texts.toString(), texts.contains("Headlines"));
    }

    @Test
    public void guestLoginGivesUpAfterFiveTriesWhenTheServerIsDown() {
        server.stop();
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        // The loop polls until retryCount reaches 0, or until 100 rounds of Screens.step(500) have
        // passed, so a guide that never stops retrying fails at the assertion instead of looping
        // forever. The step(3000) after it gives the guide time after its last try before the
        // checks.
        for (int i = 0; i < 100 && guide.retryCount > 0; i++) {
            Screens.step(500);
        }
        Screens.step(3000);
        assertEquals(0, guide.retryCount);
        assertTrue(Screens.texts(guide).contains(guide.getString(R.string.connect_err_splash)));
        // No started activity shows that the guide neither went home nor moved on after giving up.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
