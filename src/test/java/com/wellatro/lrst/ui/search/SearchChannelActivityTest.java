/*
 * Tests the channel search screen, which is reached by tapping home's search bar, against a local
 * NewsServer. openSearch passes the guide, builds home once per test instance and reuses it, then
 * builds the search screen from the intent home started. Tests type into the input and settle or
 * wait, then check the result list, the empty view, or which screen was started next. A tapped
 * result must open the channel list for c104 and be shown again the next time the search opens.
 */
package com.wellatro.lrst.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.Settings2;

/** The channel search, opened from the home search bar, against the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchChannelActivityTest {
    private NewsServer server;
    /**
     * Built on the first openSearch call of a test; JUnit makes a fresh instance per test, so each
     * test starts with null here.
     */
    private NavibarHomeActivity home;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Set before any guide is created, so openSearch's guide goes on to start home.
        Settings2.putBoolean("guide_slide_showed", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aResultOpensItsChannelAndIsKeptInTheHistory() {
        SearchChannelActivity search = openSearch();
        type(search, "trav");
        Screens.waitForText(search, "Places to go");

        ListView results = (ListView) search.findViewById(R.id.resultList);
        // Header views come first among the children, so indexing by their count taps the first
        // result row; with one header that is child 1.
        results.getChildAt(results.getHeaderViewsCount()).performClick();
        // The intent the tap started must target ContentListActivity and carry the channel id
        // "c104" in "channelid".
        Intent list = Screens.next(search, ContentListActivity.class);
        assertEquals("c104", list.getStringExtra("channelid"));
        ContentListActivity channel = Robolectric.buildActivity(ContentListActivity.class, list).setup().get();
        Screens.settle(channel);
        assertTrue(Screens.texts(channel).contains("Travel"));

        // The second search screen is built on the same home; without typing anything it must
        // already list Travel, kept from the tap above.
        SearchChannelActivity again = openSearch();
        assertTrue(Screens.texts(again).contains("Travel"));
    }

    @Test
    public void aWordWithNoChannelShowsTheEmptyView() {
        SearchChannelActivity search = openSearch();
        type(search, "zeppelin");
        Screens.settle(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
    }

    @Test
    public void anEmptySearchOpensNothing() {
        SearchChannelActivity search = openSearch();
        // Only spaces are typed, so the action button must start no screen at all.
        type(search, "   ");
        search.findViewById(R.id.action_button).performClick();
        Screens.settle(search);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aNetworkErrorShowsTheEmptyView() {
        SearchChannelActivity search = openSearch();
        // The server stops after the search screen is up, so only the typed query's request fails;
        // the empty view shows and the result title does not.
        server.stop();
        type(search, "trav");
        Screens.settle(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
        assertFalse(Screens.texts(search).contains("Places to go"));
    }

    /** Logs in as a guest, opens home and taps its search bar. */
    private SearchChannelActivity openSearch() {
        if (home == null) {
            UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
            home = Robolectric.buildActivity(NavibarHomeActivity.class,
                    Screens.waitForStart(guide, NavibarHomeActivity.class)).setup().get();
            Screens.waitForText(home, "Headlines");
        }
        home.findViewById(R.id.channel_search_bar).performClick();
        return Robolectric.buildActivity(SearchChannelActivity.class,
                Screens.next(home, SearchChannelActivity.class)).setup().get();
    }

    private static void type(SearchChannelActivity search, String text) {
        ((EditText) search.findViewById(R.id.input)).setText(text);
    }
}
