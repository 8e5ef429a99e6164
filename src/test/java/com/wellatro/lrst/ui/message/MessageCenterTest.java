/*
 * Robolectric tests of the message center against a local news server, each of which logs in with
 * a test account first. The helpers find a row by the text of any TextView inside it and click it
 * through its list. The tests check what each message or notice opens, how a notice's web link
 * gets the session id, the notices tab dot, clearing all messages and a failed refresh.
 */
package com.wellatro.lrst.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.comment.CommentDetailActivity;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.content.NewsActivity;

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
import unnamed.SelectedMessage;

/** The Me tab's message center: the server's messages and notices, what a tap opens, clear all. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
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

    private static ListView list(MessageCenterFragmentActivity center, int id) {
        // The view under each id is a pull-to-refresh wrapper, and the ListView inside it holds
        // the rows.
        return ((PullToRefreshListView) center.findViewById(id)).getRefreshableView();
    }

    /**
     * Searches only the rows laid out as children, passing the child index as the position, and
     * throws when no row holds the title.
     */
    private static void tap(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError(title + " not in the list");
    }

    /**
     * Collects the text of every TextView in the tree, depth first, so a row matches whichever of
     * its labels holds the title.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void messagesOpenTheirCommentOrArticleAndNoticesTheirDoc() {
        Screens.login("reader@example.com", "secret");
        MessageCenterFragmentActivity center = Robolectric.setupActivity(MessageCenterFragmentActivity.class);
        Screens.waitForText(center, "City opens new river park");
        ListView messages = list(center, R.id.message_list_view);
        // Settling before the taps lets the list finish loading and laying out its rows.
        Screens.settle(center);

        tap(messages, "City opens new river park");
        Intent comment = Screens.next(center, CommentDetailActivity.class);
        // A message about a comment opens the comment screen with both the comment id and its doc
        // id.
        assertEquals("m1", comment.getStringExtra("commentId"));
        assertEquals("d101", comment.getStringExtra("docId"));
        tap(messages, "Reading week");
        assertEquals("d104", Screens.next(center, NewsActivity.class).getStringExtra("docid"));

        // The click is followed by a wait for the notice text, which the notices list then shows.
        center.findViewById(R.id.id_01c3).performClick();
        Screens.waitForText(center, "Walker replied to your comment");
        tap(list(center, R.id.notice_list_view), "Walker replied to your comment");
        assertEquals("d101", Screens.next(center, NewsActivity.class).getStringExtra("docid"));
    }

    @Test
    public void aNoticesWebLinkCarriesTheSessionOnlyToTheAppsHosts() {
        Screens.login("reader@example.com", "secret");
        MessageCenterFragmentActivity center = Robolectric.setupActivity(MessageCenterFragmentActivity.class);
        Screens.waitForText(center, "City opens new river park");
        Screens.settle(center);
        // Calls onMessageSelected directly with an OPENWEBVIEW selection instead of tapping a row.
        center.onMessageSelected(new SelectedMessage(SelectedMessage.Type.OPENWEBVIEW, "http://news-site.example/events"));
        String sid = AccountManager.getInstance().getCookie().substring("JSESSIONID=".length());
        // For news-site.example the session id, without its JSESSIONID= prefix, is appended as a
        // sid query parameter; elsewhere.example below gets its URL unchanged.
        assertEquals("http://news-site.example/events?sid=" + sid,
                Screens.next(center, HipuWebViewActivity.class).getStringExtra("url"));
        center.onMessageSelected(new SelectedMessage(SelectedMessage.Type.OPENWEBVIEW, "http://elsewhere.example/offer"));
        assertEquals("http://elsewhere.example/offer", Screens.next(center, HipuWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void theNoticesTabIsNotMarkedWhenOnlyMessagesCame() {
        Screens.login("walker@example.com", "walk123"); // messages, but no notices for this user
        MessageCenterFragmentActivity center = Robolectric.setupActivity(MessageCenterFragmentActivity.class);
        Screens.waitForText(center, "City opens new river park");
        Screens.settle(center);
        // the dot beside the notices tab (the activity's field is named messageDot)
        assertEquals(View.INVISIBLE, center.findViewById(R.id.message_dot).getVisibility());
    }

    @Test
    public void clearAllEmptiesTheListAndReachesTheServer() {
        Screens.login("reader@example.com", "secret");
        MessageCenterFragmentActivity center = Robolectric.setupActivity(MessageCenterFragmentActivity.class);
        Screens.waitForText(center, "City opens new river park");
        center.findViewById(R.id.id_01bd).performClick();
        // settle returns the texts on screen, which show the message gone and the empty-list text
        // in its place.
        List<String> texts = Screens.settle(center);
        assertTrue(texts.toString(), !texts.contains("City opens new river park"));
        assertTrue(texts.toString(), texts.contains(center.getString(R.string.message_empty)));
        // The server log line shows the clear request arrived with type 0.
        assertTrue(server.logs().toString(), server.logs().contains("message/clear-message: {type=[0]}"));
    }

    @Test
    public void aNetworkErrorEndsTheRefreshWithAnEmptyList() {
        Screens.login("reader@example.com", "secret");
        // Stopping the server after login makes the list's first refresh fail.
        server.stop();
        MessageCenterFragmentActivity center = Robolectric.setupActivity(MessageCenterFragmentActivity.class);
        PullToRefreshListView messages = (PullToRefreshListView) center.findViewById(R.id.message_list_view);
        Screens.settle(center);
        // The refresh state must end even though the request failed.
        assertTrue(!messages.isRefreshing());
        assertEquals(1, messages.getRefreshableView().getCount()); // the pull header only
    }
}
