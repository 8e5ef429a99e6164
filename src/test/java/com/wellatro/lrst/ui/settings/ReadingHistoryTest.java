/*
 * Creates a history entry by opening an article the way a reader would: the park list from
 * HuoDongActivity, then its first article. It then checks that ReadingHistoryActivity lists that
 * article and reopens it, and that onClearAllRecords empties the list and shows the empty view.
 * Each test starts its own server and reads its own article first.
 */
package com.wellatro.lrst.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.newslist.NewsListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.NewsServer;
import unnamed.ApiRequest;

/** The reading history as the Me tab's history row opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {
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

    /** Opens the first article of the "park" list as a reader taps it. */
    private static void readAnArticle() {
        HuoDongActivity events = Robolectric.setupActivity(HuoDongActivity.class);
        // Starts the park content list. Screens.next yields the intent of that start, which builds
        // the ContentListActivity.
        events.openContentList("", "park", null);
        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class,
                Screens.next(events, ContentListActivity.class)).setup().get();
        Screens.waitForText(list, "City opens new river park");
        ListView rows = ((NewsListView) list.findViewById(R.id.content_list_view)).getRefreshableView();
        // The first article's adapter position equals the header count, because headers come
        // first. The child index subtracts the first visible position. For example, one header and
        // no scrolling gives position 1 and child 1.
        int position = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
        NewsActivity article = Robolectric.buildActivity(NewsActivity.class,
                Screens.next(list, NewsActivity.class)).setup().get();
        // Settled so the article's loading has run before the history screen opens.
        Screens.settle(article);
    }

    @Test
    public void aReadArticleIsListedAndATapOpensIt() {
        readAnArticle();
        ReadingHistoryActivity history = Robolectric.setupActivity(ReadingHistoryActivity.class);
        Screens.waitForText(history, "City opens new river park");

        ListView rows = (ListView) history.findViewById(R.id.history_list);
        // The single read article is the first row, so child 0 and position 0 are used.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent article = Screens.waitForStart(history, NewsActivity.class);
        assertEquals("d101", article.getStringExtra("docid"));
        // The reopened article carries docid d101 and source_type 14.
        assertEquals(14, article.getIntExtra("source_type", -1));
    }

    @Test
    public void clearingEmptiesTheHistory() {
        readAnArticle();
        ReadingHistoryActivity history = Robolectric.setupActivity(ReadingHistoryActivity.class);
        Screens.waitForText(history, "City opens new river park");
        // Called directly with a null View instead of through a click.
        history.onClearAllRecords(null);
        assertFalse(Screens.texts(history).contains("City opens new river park"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_reading_history).getVisibility());
    }
}
