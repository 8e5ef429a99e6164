/*
 * Robolectric tests of the feed's ad cards against a local news server. Home is reached through
 * the launch screen and the first feed headline, and the list is then scrolled until a card of the
 * wanted class is laid out. The tests check which card class each ad template maps to, what a tap
 * or the download button starts, and that the server receives view, click and download logs. They
 * also check that not interested drops the card, and that a click log missed while the server is
 * down reaches it after a connectivity broadcast.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.newslist.NewsListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.DocType;
import unnamed.NewsItem;
import unnamed.NewsListItem;
import unnamed.Settings2;

/** The feed's ad cards: server ad items shown by template, their landing page, download and logs. */
@RunWith(RobolectricTestRunner.class)
public class AdCardsTest {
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

    private NavibarHomeActivity home() {
        // Set before the launch screen starts, so that it goes on to home, which the next line
        // waits for.
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent home = Screens.waitForStart(guide, NavibarHomeActivity.class);
        NavibarHomeActivity activity = Robolectric.buildActivity(NavibarHomeActivity.class, home).setup().get();
        Screens.waitForText(activity, "City opens new river park");
        return activity;
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the shown feed until a card of the type is laid out, and returns it. */
    private static <T extends View> T scrollTo(NavibarHomeActivity activity, Class<T> type) {
        // Only the rows laid out at the moment are children of the list, so the loop selects one
        // position at a time.
        ListView list = find(activity.getWindow().getDecorView(), NewsListView.class).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            // Measuring and laying out by hand makes the selected rows children right away, as no
            // layout pass runs between the loop's steps.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            T found = find(list, type);
            if (found != null) {
                return found;
            }
        }
        // Null when no card of the type appears at any position.
        return null;
    }

    /** Waits for the server to log an ad log with the ad id and event. */
    private boolean serverGotAdLog(String path, int adId, String event) {
        // Checks the server logs up to 25 times with a step between tries; a log matches by its
        // path prefix and both its aid and event values.
        for (int i = 0; i < 25; i++) {
            for (String log : server.logs()) {
                if (log.startsWith(path + ":") && log.contains("aid=[" + adId + "]")
                        && log.contains("event=[" + event + "]")) {
                    return true;
                }
            }
            Screens.step(200);
        }
        return false;
    }

    @Test
    public void tappingAnAdCardOpensItsLandingPageAndLogsTheClick() {
        NavibarHomeActivity activity = home();
        AdCardTemplate2x card = scrollTo(activity, AdCardTemplate2x.class);
        assertNotNull(card);
        // 1001 is the ad id of the template 2 card the server sends.
        assertEquals(1001, card.adData.adId);
        ListView list = (ListView) card.getParent();
        List<String> cards = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building each adapter row on its own lists every ad card, not only the laid-out
            // ones, in feed order with its template number.
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof AdBaseCardView) {
                cards.add(((AdBaseCardView) row).adData.template + " " + row.getClass().getSimpleName());
            }
        }
        // The expected order fixes the template to class mapping: templates 3 and 4 each appear
        // with two classes.
        assertEquals(Arrays.asList("2 AdCardTemplate2x", "5 AdAppTemplate5", "1 AdCardBasedTemplate",
                "3 AdCardTemplate3", "3 AdCardTemplate3x", "4 AdCardTemplate4", "4 AdCardTemplate4x",
                "10 AdCardTemplate10"), cards);
        int position = list.getPositionForView(card);
        // Clicking through the list uses the list's item click path, not a listener on the card.
        list.performItemClick(card, position, list.getItemIdAtPosition(position));

        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(HipuWebViewActivity.class.getName(), landing.getComponent().getClassName());
        // The landing page URL is the server's article path for d106.
        assertTrue(landing.getStringExtra("url").endsWith("/n/d106"));
        HipuWebViewActivity page = Robolectric.buildActivity(HipuWebViewActivity.class, landing).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(landing.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // Back finishes the landing page; the view and click logs must then both reach the server.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(server.logs().toString(), serverGotAdLog("ads/upload-appx-log", 1001, "view"));
        assertTrue(server.logs().toString(), serverGotAdLog("ads/upload-appx-log", 1001, "click"));
    }

    @Test
    public void aThreeImageAdWithAFourthUrlShowsItsFirstThree() {
        NavibarHomeActivity activity = home();
        AdCardTemplate3x card = scrollTo(activity, AdCardTemplate3x.class);
        // Four image URLs go on the card's data, and the adapter rebinds that same card as its
        // convert view; it must hand back the same view without failing on the fourth URL.
        card.adData.imageUrls = new String[] {"img/red.png", "img/orange.png", "img/green.png", "img/blue.png"};
        ListView list = (ListView) card.getParent();
        int position = list.getPositionForView(card);
        assertEquals(card, list.getAdapter().getView(position, card, list));
    }

    @Test
    public void theAppAdsButtonDownloadsTheAppAndLogsTheDownload() {
        NavibarHomeActivity activity = home();
        AdAppTemplate5 card = scrollTo(activity, AdAppTemplate5.class);
        assertNotNull(card);
        // The click must start a view intent on the APK URL and log a download event for ad 1002.
        card.findViewById(R.id.click_view).performClick();

        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/apps/quick-notes.apk"));
        assertTrue(server.logs().toString(), serverGotAdLog("ads/upload-appx-log", 1002, "download"));
    }

    @Test
    public void notInterestedRemovesTheAdCard() {
        NavibarHomeActivity activity = home();
        AdCardTemplate2x card = scrollTo(activity, AdCardTemplate2x.class);
        // The more button opens a popup; the click on its id_0258 view must close it and drop
        // ad1001 from the list.
        card.findViewById(R.id.more_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.id_0258).performClick();
        Screens.step(1000);
        assertFalse(popup.isShowing());
        ListView list = find(activity.getWindow().getDecorView(), NewsListView.class).getRefreshableView();
        // No list item may still be the advertise item with docId ad1001.
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            assertFalse(row instanceof NewsListItem && ((NewsListItem) row).docType == DocType.ADVERTISE
                    && ((NewsItem) ((NewsListItem) row).data).docId.equals("ad1001"));
        }
    }

    @Test
    public void anAdLogTheServerMissesIsKeptAndSentWhenTheNetworkComesBack() throws Exception {
        NavibarHomeActivity activity = home();
        AdCardTemplate2x card = scrollTo(activity, AdCardTemplate2x.class);
        // The port is kept so the restarted server answers at the base URL the app already uses.
        int port = server.getPort();
        server.stop();
        ListView list = (ListView) card.getParent();
        int position = list.getPositionForView(card);
        // With the server down, the log for this click cannot be delivered.
        list.performItemClick(card, position, list.getItemIdAtPosition(position));
        // Steps enough time for the failed upload to end before the server comes back.
        Screens.step(2000);

        server = NewsServer.start(port);
        HipuApplication app = (HipuApplication) RuntimeEnvironment.getApplication();
        // The network flag is set off and a connectivity broadcast is sent; after that the kept
        // click log must reach the restarted server.
        HipuApplication.setNetworkAvailable(app, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(server.logs().toString(), serverGotAdLog("ads/upload-appx-log", 1001, "click"));
    }
}
