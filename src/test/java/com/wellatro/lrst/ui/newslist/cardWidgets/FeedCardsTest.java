/*
 * Robolectric tests of the special cards in a channel's feed: joke, PK, testing, Baike, hot search
 * and function cards. Each test opens a channel's ContentListActivity from a bare host activity,
 * with a NewsServer on a free port serving its news list. It finds a card by class through the
 * view tree and acts on it. It then checks the intent the feed starts, the card's data and texts,
 * or what the server returns on a forced refresh. The session cookie is cleared before each test,
 * so only a test that logs in has a session.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;
import android.net.ConnectivityManager;
import android.content.Context;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.newslist.NewsListView;
import com.wellatro.lrst.ui.search.CategoryChannelListActivity;
import com.wellatro.lrst.ui.share.ShareAppPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import org.robolectric.shadows.ShadowToast;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.Channel;
import unnamed.NewsItem;
import unnamed.PkCardData;
import unnamed.ShareData;
import unnamed.ShareType;

/** The special cards of a channel's feed, from the server's news list, and their actions. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Clears the cookie so each test starts without a session; the joke test without a session
        // relies on this.
        AccountManager.getInstance().setCookie(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The channel's feed, opened as its callers open a channel list. */
    private static ContentListActivity openChannel(String id, String name) {
        // A plain Activity is the launch source. Screens.next takes the intent it started, and
        // building from that intent gives the feed the channel extras that launch put in.
        Activity host = Robolectric.setupActivity(Activity.class);
        Channel channel = new Channel();
        channel.id = id;
        channel.name = name;
        ContentListActivity.launch(host, channel, 0, name);
        return Robolectric.buildActivity(ContentListActivity.class,
                Screens.next(host, ContentListActivity.class)).setup().get();
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, whether it is
     * shown or not; returns null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T card(Activity activity, Class<T> type) {
        T card = find(activity.getWindow().getDecorView(), type);
        // Fails with the class name instead of handing back null.
        assertNotNull(type.getSimpleName() + " in the feed", card);
        return card;
    }

    /** Pulls the feed down to refresh: the server's next reply replaces the list. */
    private static void refresh(Activity feed) {
        NewsListView list = card(feed, NewsListView.class);
        // A page still loading (the next one, asked for near the end) lets no refresh start yet.
        for (int i = 0; i < 100 && !list.isRefreshing(); i++) {
            // Retried every 100 ms, up to 100 times (about 10 s), until a refresh is under way.
            list.refreshFromTop(false);
            Screens.step(100);
        }
        assertTrue(list.isRefreshing());
        // Then waits up to another 10 s for that refresh to finish before the list settles.
        for (int i = 0; i < 100 && list.isRefreshing(); i++) {
            Screens.step(100);
        }
        Screens.settle(feed);
    }

    @Test
    public void jokeLikeReachesTheServerAndShowsInItsNextReply() {
        Screens.login("reader@example.com", "secret");
        ContentListActivity feed = openChannel("c104", "Travel");
        Screens.waitForText(feed, "A tourist asks a local: does this bus go to the beach? The local says: no, it goes beep beep.");
        JokeCardView joke = card(feed, JokeCardView.class);
        // Keeps the item first shown, so a later check can tell the refreshed card holds a new
        // object from the server's reply.
        NewsItem shown = (NewsItem) joke.itemData.data;
        joke.findViewById(R.id.count).performClick();
        // Gives the like request time to reach the server before the refresh asks for the list
        // again.
        Screens.step(1000);

        refresh(feed);
        joke = card(feed, JokeCardView.class);
        // Reference inequality shows the data came from the new reply, so liked and the count of 4
        // (3 plus this like) are the server's values.
        assertTrue(shown != joke.itemData.data);
        assertTrue(((NewsItem) joke.itemData.data).liked);
        assertEquals("4", joke.likeText.getText().toString());
    }

    @Test
    public void jokeLikeWithoutSessionIsRefusedByTheServer() {
        ContentListActivity feed = openChannel("c104", "Travel");
        // 3 is the joke's like count before any click.
        Screens.waitForText(feed, "3");
        card(feed, JokeCardView.class).findViewById(R.id.count).performClick();
        // The card raises its count at once, from 3 to 4, before the server answers.
        assertEquals("4", card(feed, JokeCardView.class).likeText.getText().toString());
        Screens.step(1000);

        refresh(feed);
        // Without a session the server keeps 3, so the refreshed card shows 3 again.
        assertEquals("3", card(feed, JokeCardView.class).likeText.getText().toString());
    }

    @Test
    public void jokeShareOpensTheSharePickerWithTheJoke() {
        ContentListActivity feed = openChannel("c104", "Travel");
        Screens.settle(feed);
        card(feed, JokeCardView.class).findViewById(R.id.share).performClick();
        Intent share = Screens.next(feed, ShareAppPicker.class);
        // The share picker gets the joke's doc id and the joke share type through the shareData
        // extra.
        ShareData data = (ShareData) share.getSerializableExtra("shareData");
        assertEquals("j401", data.docId);
        assertEquals(ShareType.SHARE_JOKE, data.type);
    }

    @Test
    public void pkVoteReachesTheServerAndShowsTheResult() {
        ContentListActivity feed = openChannel("c104", "Travel");
        Screens.waitForText(feed, "Votes: 20");
        PKCardView pk = card(feed, PKCardView.class);
        // One click lifts the shown total from 20 to 21 and the yes count to 13. The clicked view
        // is hidden and the other one is shown.
        pk.findViewById(2131230855).performClick();
        assertEquals(View.VISIBLE, pk.findViewById(2131230854).getVisibility());
        assertEquals(View.GONE, pk.findViewById(2131230855).getVisibility());
        assertEquals(13, ((PkCardData) PKCardView.getArticle(pk).extra).yesVotes);
        assertTrue(Screens.texts(feed).contains("Votes: 21"));
        Screens.step(1000);

        refresh(feed);
        PKCardView again = card(feed, PKCardView.class);
        // After the refresh the server's reply also holds 13 yes votes, so the vote reached it.
        assertEquals(13, ((PkCardData) PKCardView.getArticle(again).extra).yesVotes);
        assertEquals(View.VISIBLE, again.findViewById(2131230854).getVisibility());
    }

    @Test
    public void pkVoteWithoutNetworkOnlyShowsTheToast() {
        ContentListActivity feed = openChannel("c104", "Travel");
        Screens.waitForText(feed, "Votes: 20");
        ConnectivityManager cm = (ConnectivityManager) feed.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        PKCardView pk = card(feed, PKCardView.class);
        pk.findViewById(2131230857).performClick();
        // The toast text must equal the string resource. The card keeps its clicked view visible,
        // its other view hidden and its no count at 8.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_view);
        assertEquals(feed.getString(2131296278), toast.getText().toString());
        assertEquals(View.VISIBLE, pk.findViewById(2131230857).getVisibility());
        assertEquals(View.GONE, pk.findViewById(2131230854).getVisibility());
        assertEquals(8, ((PkCardData) PKCardView.getArticle(pk).extra).noVotes);
    }

    @Test
    public void pkVoteBroadcastForTheQuestionShowsItsResult() {
        ContentListActivity feed = openChannel("c104", "Travel");
        Screens.waitForText(feed, "Votes: 20");
        PKCardView pk = card(feed, PKCardView.class);
        // The first broadcast names a different doc and changes nothing. Only the second one, with
        // the card's own docid, shows the result view.
        LocalBroadcastManager.getInstance(feed).sendBroadcast(
                new Intent("com.wellatro.topicpkcardView").putExtra("docid", "d101"));
        Screens.step(100);
        assertEquals(View.GONE, pk.findViewById(2131230854).getVisibility());
        LocalBroadcastManager.getInstance(feed).sendBroadcast(
                new Intent("com.wellatro.topicpkcardView").putExtra("docid", "q401"));
        Screens.step(100);
        assertEquals(View.VISIBLE, pk.findViewById(2131230854).getVisibility());
    }

    @Test
    public void testingCardOpensItsArticle() {
        ContentListActivity feed = openChannel("c104", "Travel");
        Screens.waitForText(feed, "Which trip suits you?");
        card(feed, TestingCardView.class).performClick();
        // The testing card opens its article with docid t401.
        assertEquals("t401", Screens.next(feed, NewsActivity.class).getStringExtra("docid"));
    }

    @Test
    public void baikeCardOpensItsEntriesInTheWebView() {
        ContentListActivity feed = openChannel("c105", "Gadgets");
        Screens.waitForText(feed, "Smartphone");
        BaikeCardView baike = card(feed, BaikeCardView.class);
        // The source view opens the main entry's link; tv_expand_4 opens a linked entry's link.
        baike.findViewById(R.id.tv_source).performClick();
        assertEquals("http://wiki.example.com/Smartphone",
                Screens.next(feed, HipuWebViewActivity.class).getStringExtra("url"));
        baike.findViewById(R.id.tv_expand_4).performClick();
        assertEquals("http://wiki.example.com/App_store",
                Screens.next(feed, HipuWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void hotSearchKeywordOpensTheNewsOfThatKeyword() {
        ContentListActivity feed = openChannel("c105", "Gadgets");
        Screens.waitForText(feed, "river park");
        HotSearchCardView hot = card(feed, HotSearchCardView.class);
        // The first keyword's container starts a list with a keywords extra. Building that list
        // and waiting for a title shows the server returns news for the keyword.
        hot.findViewById(R.id.ll_keyword1).findViewById(R.id.ll_keyword1_container).performClick();
        Intent keyword = Screens.next(feed, ContentListActivity.class);
        assertEquals("river park", keyword.getStringExtra("keywords"));
        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class, keyword).setup().get();
        Screens.waitForText(list, "City opens new river park");
    }

    /** Scrolls the feed until the function card with the title is laid out, and returns it. */
    private static FunctionCardView functionCard(Activity feed, String title) {
        ListView list = card(feed, NewsListView.class).getRefreshableView();
        // Selects rows one at a time, bounded by the item count and with 100 ms each for layout,
        // until the title appears on screen.
        for (int i = 0; i < list.getCount() && !Screens.texts(feed).contains(title); i++) {
            list.setSelection(i);
            Screens.step(100);
        }
        Screens.waitForText(feed, title);
        // Only laid-out children are searched, so the card must be on screen. Matching the title
        // picks one card among several function cards.
        for (int i = 0; i < list.getChildCount(); i++) {
            FunctionCardView card = find(list.getChildAt(i), FunctionCardView.class);
            if (card != null && title.equals(((TextView) card.findViewById(R.id.tv_function_title)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no function card " + title);
    }

    @Test
    public void functionCardShowsItsActionAndOpensTheChannelCategories() {
        ContentListActivity feed = openChannel("c105", "Gadgets");
        Screens.waitForText(feed, "Smartphone");
        // The action's text sits in the card's videoListModeBtn view.
        TextView action = (TextView) functionCard(feed, "Find more channels you like").findViewById(R.id.videoListModeBtn);
        assertEquals("Explore", action.getText().toString());
        action.performClick();
        assertNotNull(Screens.next(feed, CategoryChannelListActivity.class));
    }

    @Test
    public void functionCardBrowserActionOpensItsLinkInTheWebView() {
        ContentListActivity feed = openChannel("c105", "Gadgets");
        Screens.waitForText(feed, "Smartphone");
        functionCard(feed, "Read our gadget buying guide").performClick();
        assertEquals("http://guide.example.com/gadgets",
                Screens.next(feed, HipuWebViewActivity.class).getStringExtra("url"));
    }
}
