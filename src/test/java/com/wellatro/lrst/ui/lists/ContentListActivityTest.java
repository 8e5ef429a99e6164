/*
 * Opens ContentListActivity the way HuoDongActivity's openContentList does, either with an empty
 * channel id and a keyword or with a channel id and a name. The tests check the items, the title,
 * the empty view and the toast for an unknown channel. The last test instead logs in as guest,
 * then starts UserGuideActivity again with push extras and follows it to the list for a topic.
 */
package com.wellatro.lrst.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.newslist.NewsListView;
import com.wellatro.lrst.ui.settings.HuoDongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import org.robolectric.RuntimeEnvironment;

import server.NewsServer;
import unnamed.Settings2;
import unnamed.ApiRequest;

/** Content lists opened as the events page opens them: a keyword or a channel. */
@RunWith(RobolectricTestRunner.class)
public class ContentListActivityTest {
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
    public void aKeywordListShowsItsItemsAndATapOpensTheArticle() {
        // An empty channel id with "park" lists by keyword, and the title is expected to show that
        // keyword.
        ContentListActivity list = open("", "park");
        Screens.waitForText(list, "City opens new river park");
        assertEquals("park", ((TextView) list.findViewById(R.id.content_list_title)).getText().toString());

        ListView rows = ((NewsListView) list.findViewById(R.id.content_list_view)).getRefreshableView();
        // The list has header views, so the first item sits at getHeaderViewsCount(), and
        // subtracting getFirstVisiblePosition turns that adapter position into a child index. For
        // example, one header and no scrolling give position 1 and child 1.
        int position = rows.getHeaderViewsCount();
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        rows.performItemClick(row, position, position);
        Intent article = Screens.next(list, NewsActivity.class);
        // The first item is expected to open the article whose docid is d101.
        assertEquals("d101", article.getStringExtra("docid"));
    }

    @Test
    public void aChannelListShowsTheChannelsItems() {
        ContentListActivity list = open("c102", "World");
        Screens.waitForText(list, "Leaders meet for climate talks");
    }

    @Test
    public void aKeywordWithNoNewsShowsTheEmptyList() {
        ContentListActivity list = open("", "zeppelin");
        // The empty view is checked only after Screens.settle, so the list's request has had its
        // turn.
        Screens.settle(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.content_list_empty).getVisibility());
    }

    @Test
    public void anUnknownChannelSaysSo() {
        // c44 is expected to be unknown to the server, which the activity reports with the
        // string_01ca toast.
        ContentListActivity list = open("c44", "Gone");
        Screens.settle(list);
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast != null);
        assertEquals(list.getString(R.string.string_01ca),
                ((TextView) toast.getView().findViewById(R.id.toast_text_view)).getText().toString());
    }

    @Test
    public void aPushedTopicOpensItsList() {
        // A first guide run logs in as guest and reaches home before the push intent is sent.
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity login = Robolectric.setupActivity(UserGuideActivity.class);
        Screens.waitForStart(login, NavibarHomeActivity.class);

        // The push extras name a topic by channelid and channelname; the guide is expected to
        // start ContentListActivity for it.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), UserGuideActivity.class)
                .putExtra("push", "1").putExtra("rType", "topic").putExtra("channelid", "food")
                .putExtra("channelname", "Food picks");
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, push).setup().get();
        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class,
                Screens.waitForStart(guide, ContentListActivity.class)).setup().get();
        Screens.waitForText(list, "Ten-minute noodle recipes");
    }

    private static ContentListActivity open(String channelId, String name) {
        // HuoDongActivity is set up only to call openContentList; the list is then built from the
        // Intent that call started.
        HuoDongActivity events = Robolectric.setupActivity(HuoDongActivity.class);
        events.openContentList(channelId, name, null);
        return Robolectric.buildActivity(ContentListActivity.class,
                Screens.next(events, ContentListActivity.class)).setup().get();
    }
}
