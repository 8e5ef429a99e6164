/*
 * Robolectric tests that drive the home screen against a local NewsServer, which is started before
 * each test and stopped after it. Each test reaches home through the user guide with openHome. It
 * then works on the list that is currently on screen, which shownList picks out from the pager's
 * lists, by touch, click or selection. It checks either the texts shown or the server's own JSON
 * replies. The tests share the static NewsListBase.pageSize, and stopServer puts it back to 30
 * after every test.
 */
package com.wellatro.lrst.ui.newslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.newslist.cardWidgets.NewsBaseCardView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.DocType;
import unnamed.NewsItem;
import unnamed.NewsListBase;
import unnamed.Settings2;

/** The home feed's own rules and the plain cards' not-interested action, against the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Title of the doc that serverGetsANewDoc adds; finding it on screen shows that fresh server
     * data arrived.
     */
    private static final String NEW_TITLE = "Night market returns downtown";
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, and the app is then pointed at that base URL so
        // its ApiRequest calls reach this server.
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Marks the guide slides as seen, so the guide screen goes straight on to home, which
        // openHome waits for.
        Settings2.putBoolean("guide_slide_showed", true);
    }

    @After
    public void stopServer() {
        server.stop();
        // pageSize is static and one test lowers it to 5, so it is restored here to keep that
        // value out of later tests.
        NewsListBase.pageSize = 30;
    }

    @Test
    public void pullToRefreshBringsNewServerItems() throws Exception {
        NavibarHomeActivity home = openHome();
        // The title is checked as absent first, so the final wait proves it came from the refresh
        // and not from the first load.
        assertFalse(Screens.texts(home).contains(NEW_TITLE));
        serverGetsANewDoc();
        pull(shownList(home));
        Screens.waitForText(home, NEW_TITLE);
    }

    @Test
    public void secondTapOfHomeRefreshes() throws Exception {
        NavibarHomeActivity home = openHome();
        serverGetsANewDoc();
        // Home is already the selected tab, so this click counts as its second tap.
        home.findViewById(R.id.navibar_home_blk).performClick();
        Screens.waitForText(home, NEW_TITLE);
    }

    /** Scrolled to its end, five rows a page with the ads among them, the Top list shows each doc of the server's once. */
    @Test
    public void theEndOfTheListLoadsTheNextPage() throws Exception {
        // Five-row pages force several next-page loads before all of the server's docs are in the
        // list.
        NewsListBase.pageSize = 5;
        NavibarHomeActivity home = openHome();
        NewsListView list = shownList(home);
        ListView rows = NewsListView.getListView(list);
        // Keeps jumping to the last row until a settle brings no new items. The count starts at
        // -1, so the loop runs at least once, and it stops when the count read before a jump
        // equals the count after it.
        for (int count = -1; count != list.getCurrentCount(); ) {
            count = list.getCurrentCount();
            rows.setSelection(rows.getAdapter().getCount() - 1);
            Screens.settle(home);
        }
        // Ads arrive mixed into the pages but are not docs of the server's Top list, so they are
        // left out of the comparison.
        List<String> shown = new ArrayList<String>();
        for (NewsItem item : NewsListView.getDataSource(list).getItems()) {
            if (item.docType != DocType.ADVERTISE) {
                shown.add(item.docId);
            }
        }
        List<String> all = new ArrayList<String>();
        // Asks the server directly for a range wide enough for its whole hot list, which gives the
        // expected doc ids in order.
        JSONArray top = new JSONObject(Screens.get(server, "channel/news-list-for-hot-channel?cstart=0&cend=100")).getJSONArray("result");
        for (int i = 0; i < top.length(); i++) {
            if (!"advertise".equals(top.getJSONObject(i).optString("ctype"))) {
                all.add(top.getJSONObject(i).getString("docid"));
            }
        }
        // More than one page's worth, so equality holds only if the later pages were appended with
        // no repeats or gaps.
        assertTrue(all.size() > 5);
        assertEquals(all, shown);
    }

    @Test
    public void aChannelsCacheIsReadBackOnANewStart() {
        NavibarHomeActivity home = openHome();
        clickText(home, "World");
        Screens.waitForText(home, worldTitle());
        // Leaves home and gives the app time to store the World channel's list.
        home.onBackPressed();
        Screens.step(500);
        // With the server down, the second home screen can only show the World title from what the
        // first run stored.
        server.stop();

        NavibarHomeActivity again = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        clickText(again, "World");
        Screens.waitForText(again, worldTitle());
    }

    @Test
    public void notInterestedRemovesTheCardAndReachesTheServer() throws Exception {
        NavibarHomeActivity home = openHome();
        NewsBaseCardView card = firstCard(shownList(home));
        // Doc id and title are read before the action, because the card leaves the screen
        // afterwards.
        String docId = ((unnamed.NewsItem) card.getItemData().data).docId;
        String title = card.getItemData() == null ? null : ((unnamed.NewsItem) card.getItemData().data).title;
        notInterested(card);
        Screens.settle(home);
        assertFalse(Screens.texts(home).contains(title));
        // The server's content record for the doc must now carry is_dislike true, which shows the
        // request was sent.
        assertTrue(Screens.get(server, "contents/content?docid=" + docId).contains("\"is_dislike\":true"));
    }

    @Test
    public void aRefusedDislikeStillTakesTheCardAway() {
        NavibarHomeActivity home = openHome();
        NewsBaseCardView card = firstCard(shownList(home));
        String title = ((unnamed.NewsItem) card.getItemData().data).title;
        // With the server stopped the dislike request fails, yet the card must still go from the
        // screen.
        server.stop();
        notInterested(card);
        Screens.settle(home);
        assertFalse(Screens.texts(home).contains(title));
    }

    @Test
    public void aRecommendedChannelsButtonSubscribesIt() throws Exception {
        NavibarHomeActivity home = openHome();
        clickText(home, "Food");
        NewsListView list = shownList(home);
        Screens.step(2000);
        // Jumps past the loaded items so the rows after them, where Gadgets is offered, get laid
        // out.
        list.getRefreshableView().setSelection(list.getCurrentCount());
        Screens.waitForText(home, "Gadgets");
        clickText(home, home.getString(R.string.card_subscribe));
        // Polls the server's user info every 200 ms, at most 50 times (about 10 s), until Gadgets
        // shows among the user's words.
        for (int i = 0; i < 50 && !Screens.get(server, "user/get-info").contains("\"word\":\"Gadgets\""); i++) {
            Screens.step(200);
        }
        assertTrue(Screens.get(server, "user/get-info").contains("\"word\":\"Gadgets\""));
        // Once subscribed, no subscribe label remains on screen.
        assertFalse(Screens.texts(home).contains(home.getString(R.string.card_subscribe)));
    }

    // ---- helpers ----

    private static NavibarHomeActivity openHome() {
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        // The guide starts home by itself, and the intent it used is reused to build home with the
        // same extras.
        Intent intent = Screens.waitForStart(guide, NavibarHomeActivity.class);
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class, intent).setup().get();
        // Waits for a title from the first page, so callers always get a loaded list.
        Screens.waitForText(home, "City opens new river park");
        return home;
    }

    private static String worldTitle() {
        return "Leaders meet for climate talks";
    }

    /** Restarts the server on its port with one more doc, the most liked one. */
    private void serverGetsANewDoc() throws Exception {
        // The path is relative to the working directory the tests run in.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8));
        JSONArray docs = data.getJSONArray("docs");
        // Copies the first doc through its JSON text, so the new doc has all of its fields while
        // edits leave the original untouched.
        JSONObject doc = new JSONObject(docs.getJSONObject(0).toString());
        // A doc id of its own (d199) keeps the new doc apart from every existing one.
        doc.put("docid", "d199").put("title", NEW_TITLE).put("like", 999);
        docs.put(doc);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Reusing the port keeps the base URL set in startServer valid for the new server.
        int port = server.getPort();
        server.stop();
        server = NewsServer.start(port, file.getPath());
    }

    private static void pull(View view) {
        // Every event carries the same timestamp. Down at y 10, sixteen moves at y 40, 80 … 640,
        // then up at 640 make a 630 px drag downward.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 640; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
    }

    private static void notInterested(NewsBaseCardView card) {
        card.findViewById(R.id.morebtn).performClick();
        // The more button opens a popup, which Robolectric's application shadow records as its
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.removebtn).performClick();
    }

    /** The list on screen (the pager's other pages lie beside it). */
    private static NewsListView shownList(NavibarHomeActivity home) {
        java.util.List<View> lists = new java.util.ArrayList<View>();
        findAll(home.getWindow().getDecorView(), NewsListView.class, lists);
        for (View list : lists) {
            android.graphics.Rect rect = new android.graphics.Rect();
            // The pager's pages lie side by side, so only the current one is visible with its left
            // edge at 0; returns null if none is.
            if (list.getGlobalVisibleRect(rect) && rect.left == 0) {
                return (NewsListView) list;
            }
        }
        return null;
    }

    /**
     * Depth-first walk that collects every view of the type, the root included.
     */
    private static void findAll(View view, Class<?> type, java.util.List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static NewsBaseCardView firstCard(NewsListView list) {
        return (NewsBaseCardView) find(list, NewsBaseCardView.class);
    }

    private static View find(View view, Class<?> type) {
        // Only shown views count. The first match in depth-first order is returned, or null if
        // there is none.
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a text (a channel tab) and lets the pager scroll, as frames drawn on a device would. */
    private static void clickText(NavibarHomeActivity home, String text) {
        clickText(home.getWindow().getDecorView(), text);
        View pager = find(home.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
        // Twenty steps of 50 ms, each followed by computeScroll, advance the pager's scroller the
        // way drawn frames would, so the tapped tab's page settles.
        for (int i = 0; i < 20; i++) {
            Screens.step(50);
            pager.computeScroll();
        }
    }

    /**
     * Depth-first search that clicks the first shown TextView whose whole text matches. A match
     * whose performClick returns false does not end the search, so later views are still tried.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
