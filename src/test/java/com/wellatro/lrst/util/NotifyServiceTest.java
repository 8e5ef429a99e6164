/*
 * Runs NotifyService once, against either a live or a stopped NewsServer, polling the static
 * NotifyService.isWorkDone until it turns true or 50 rounds pass. It then checks how a fresh
 * PopularNewsList reports a refresh that cannot reach the server. refreshPopularList records the
 * success flag of each onNewsLoaded callback, so an empty list means the failure was never
 * reported and [false] means it was reported once.
 */
package com.wellatro.lrst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellatro.lrst.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.NewsItem;
import unnamed.NewsListCallback;
import unnamed.PopularNewsList;

/**
 * NotifyService refreshes the best news in the background; once it has, NewsListRequestListener
 * keeps a popular list's failures from the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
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

    private static List<Boolean> refreshPopularList() {
        final List<Boolean> reports = new ArrayList<Boolean>();
        PopularNewsList list = new PopularNewsList();
        list.addListener(new NewsListCallback() {
            @Override
            public void onNewsLoaded(int start, boolean success, int messageResId) {
                reports.add(success);
            }
        });
        // Asks for one page of pageSize items; the callback adds to reports later, as the test
        // steps.
        list.refresh(PopularNewsList.pageSize);
        return reports;
    }

    private static void startService() {
        // Only create and a single start command with id 1 are run; then the loop waits up to 50
        // rounds of 200 for the work flag.
        Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !NotifyService.isWorkDone(); i++) {
            Screens.step(200);
        }
    }

    @Test
    public void storesTheBestNewsAndThenKeepsPopularListFailuresQuiet() {
        startService();
        assertTrue(NotifyService.isWorkDone());
        List<String> titles = new ArrayList<String>();
        // The fetched items are looked for in AccountManager's bestNews, matched by title.
        for (NewsItem item : AccountManager.getInstance().bestNews) {
            titles.add(item.title);
        }
        assertTrue(titles.toString(), titles.contains("City opens new river park"));

        // With the server stopped the refresh cannot succeed. After a fixed wait of 3000, no
        // callback must have fired.
        server.stop();
        List<Boolean> reports = refreshPopularList();
        Screens.step(3000);
        assertTrue(reports.toString(), reports.isEmpty());
    }

    @Test
    public void aFailedRefreshLeavesTheWorkUndoneSoFailuresAreShown() {
        // The server is stopped before the service runs, so the service's refresh fails and the
        // work flag stays false.
        server.stop();
        startService();
        assertFalse(NotifyService.isWorkDone());

        List<Boolean> reports = refreshPopularList();
        // Waits until a callback arrives; there must be exactly one, and it must report failure.
        for (int i = 0; i < 50 && reports.isEmpty(); i++) {
            Screens.step(200);
        }
        assertEquals("[false]", reports.toString());
    }
}
