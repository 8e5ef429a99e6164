/*
 * Robolectric tests of the in-app browser against a local news server, opened with a url extra as
 * its callers do. One test logs in as a guest first so that a session cookie exists, then checks
 * the loaded page, its headers, both script objects and the container object's answers. The other
 * checks that an APK link goes to the system instead of the WebView.
 */
package com.wellatro.lrst.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.share.ShareAppPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.DeviceUtils;
import unnamed.GuestLoginTask;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.WebViewJsBridge;

/** The in-app browser opened as the explore cards and notices open it: a "url" extra. */
@RunWith(RobolectricTestRunner.class)
public class HipuWebViewActivityTest {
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

    private HipuWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HipuWebViewActivity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(HipuWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsAndItsContainerObjectAnswers() {
        // Logs in as a guest and polls until the account has a cookie, since getSid is compared
        // with it below.
        GuestLoginTask guest = new GuestLoginTask(null);
        guest.setCredentials(DeviceUtils.getDeviceId(), false);
        guest.execute();
        for (int i = 0; i < 50 && AccountManager.getInstance().getCookie() == null; i++) {
            Screens.step(200);
        }
        String page = server.getBaseUrl() + "n/d101";
        HipuWebViewActivity web = open(page);
        ShadowWebView view = shadowOf(web.webView);
        assertEquals(page, view.getLastLoadedUrl());
        assertEquals("http://www.news-portal.example/", view.getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(view.getJavascriptInterface("android") != null);

        WebViewJsBridge container = (WebViewJsBridge) view.getJavascriptInterface("container");
        // the session goes to pages on the app's own hosts only
        view.getWebViewClient().onPageStarted(web.webView, "http://news-site.example/n/d101", null);
        assertEquals(AccountManager.getInstance().getCookie(), "JSESSIONID=" + container.getSid());
        view.getWebViewClient().onPageStarted(web.webView, "http://elsewhere.example/offer", null);
        assertNull(container.getSid());
        container.shareWithContentWithUrl("River park", page, server.getBaseUrl() + "img/green.png", "A new park");
        // The step lets the share run before the picker's start is read.
        Screens.step(100);
        ShareData shared = (ShareData) Screens.next(web, ShareAppPicker.class).getSerializableExtra("shareData");
        assertEquals(ShareType.WEB_SHARE, shared.type);
        assertEquals(page, shared.url);
        // Closing from script must finish the activity.
        container.close();
        assertTrue(web.isFinishing());
    }

    @Test
    public void anAppDownloadLinkGoesToTheSystemNotTheWebView() {
        String apk = server.getBaseUrl() + "apps/newsportal.apk";
        // An APK URL loads nothing in the WebView; the activity starts a view intent with the same
        // URL instead.
        HipuWebViewActivity web = open(apk);
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());
    }
}
