/*
 * Robolectric tests for the Me tab that start a local NewsServer before each test, point
 * ApiRequest at it, and stop it afterwards. Each test reaches the tab through meTab, which sets up
 * the guide screen, follows the intent it starts to the home activity, binds the offline download
 * service and clicks the personal center tab. A test then clicks a row, builds the activity from
 * the intent the home screen started, and checks what that screen shows or loads. The events test
 * also checks which pages get the session id through the JavaScript bridge.
 */
package com.wellatro.lrst.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.offline.OfflineDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.ContainerJsBridge;
import unnamed.Settings2;

/** The Me tab's recommended apps and events rows against the server. */
@RunWith(RobolectricTestRunner.class)
public class MeTabPagesTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed, so expected addresses below are built from server.getPort() rather
        // than a fixed number.
        server = NewsServer.start(0);
        // This must run before any activity is set up, so that its requests reach this server.
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // This runs after every test, including the one that already stopped the server partway
        // through.
        server.stop();
    }

    /** Launches to home as a guest and shows the Me tab. */
    private static NavibarHomeActivity meTab() {
        // The flag is set before UserGuideActivity is set up, and the next line expects the guide
        // to start NavibarHomeActivity.
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent home = Screens.waitForStart(guide, NavibarHomeActivity.class);
        HipuApplication app = (HipuApplication) RuntimeEnvironment.getApplication();
        OfflineDownloadService offline = Robolectric.setupService(OfflineDownloadService.class);
        // Robolectric does not bind services on its own, so binding to this component is given the
        // binder of a locally created service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OfflineDownloadService.class), offline.onBind(new Intent()));
        // The home activity is built from the guide's intent so that its extras carry over.
        NavibarHomeActivity homeActivity = Robolectric.buildActivity(NavibarHomeActivity.class, home).setup().get();
        homeActivity.findViewById(R.id.navibar_personal_center).performClick();
        // Settling lets posted work finish before the tab is handed to a test.
        Screens.settle(homeActivity);
        return homeActivity;
    }

    @Test
    public void recommendedAppsListTheServersApps() {
        NavibarHomeActivity home = meTab();
        home.findViewById(R.id.id_01ff).performClick();
        // Clicking id_01ff must start AppRecommendationActivity, and that intent is built into a
        // live activity.
        AppRecommendationActivity apps = Robolectric.buildActivity(AppRecommendationActivity.class,
                Screens.next(home, AppRecommendationActivity.class)).setup().get();
        // Waiting for one app name proves the server list arrived, and the assert checks a second
        // entry from the same list.
        List<String> texts = Screens.waitForText(apps, "Weather Now");
        assertTrue(texts.toString(), texts.contains("Quick Notes"));
    }

    @Test
    public void withoutTheNetworkTheAppsPageShowsItsEmptyView() {
        NavibarHomeActivity home = meTab();
        // With the server stopped before the click, the app list request cannot succeed.
        server.stop();
        home.findViewById(R.id.id_01ff).performClick();
        AppRecommendationActivity apps = Robolectric.buildActivity(AppRecommendationActivity.class,
                Screens.next(home, AppRecommendationActivity.class)).setup().get();
        List<String> texts = Screens.settle(apps);
        assertTrue(texts.toString(), !texts.contains("Weather Now"));
        assertEquals(android.view.View.VISIBLE, apps.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void theEventsRowOpensTheServersEventPage() {
        NavibarHomeActivity home = meTab();
        home.findViewById(R.id.id_01fb).performClick();
        Intent intent = Screens.next(home, HuoDongActivity.class);
        // The expected event address is the server's loopback base with path /n/d104.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/n/d104", intent.getStringExtra("url"));
        HuoDongActivity events = Robolectric.buildActivity(HuoDongActivity.class, intent).setup().get();
        Screens.settle(events);
        // The first commit's screen loads its own fixed page address.
        assertEquals(events.eventUrl, shadowOf(findWebView(events)).getLastLoadedUrl());
        // its scripts get the session on the events host only
        WebView web = findWebView(events);
        ContainerJsBridge container = (ContainerJsBridge) shadowOf(web).getJavascriptInterface("container");
        // Calling onPageStarted directly stands in for a navigation, after which the bridge's sid
        // must match the JSESSIONID cookie.
        shadowOf(web).getWebViewClient().onPageStarted(web, events.eventUrl, null);
        assertEquals(AccountManager.getInstance().getCookie(), "JSESSIONID=" + container.getSid());
        // A page on another host must clear the sid.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/offer", null);
        assertNull(container.getSid());
    }

    private static WebView findWebView(HuoDongActivity events) {
        return find(events.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first WebView, or null if none is found.
     */
    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
