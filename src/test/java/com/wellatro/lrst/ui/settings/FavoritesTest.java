/*
 * Drives FavoriteSearchActivity against a NewsServer that is started before each test and stopped
 * after it. ApiRequest is pointed at that server's base URL, so the screen's requests reach it.
 * Each test waits for the synced titles, then does one of these: filters the list and opens a row;
 * deletes a row in edit mode and reads the likes back from the server; switches to the other tab;
 * or starts with the server already stopped. The server's data is the only state the screen and
 * the checks share.
 */
package com.wellatro.lrst.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.GetLikeRequest;

/** The favorites as the Me tab's favorites row opens them, synced from the server's likes. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        // The base URL is read back from the server rather than fixed, and it is set before any
        // activity is created, so the screens' requests go to this test's server.
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Clicks the row whose bm_item_title text equals title, searching only the list's attached
     * child views. A row scrolled out of view is not found and fails with an AssertionError.
     */
    private static void tapRow(FavoriteSearchActivity favorites, String title) {
        // PullToRefreshListView wraps the real ListView, and getRefreshableView unwraps it so
        // child lookup and item clicks reach the list itself.
        ListView rows = ((PullToRefreshListView) favorites.findViewById(R.id.list_view)).getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.bm_item_title);
            if (text != null && text.getText().toString().equals(title)) {
                // Child index i counts from the first visible row, so the adapter position adds
                // getFirstVisiblePosition. For example, the third child (i = 2) while row 4 is
                // first visible is position 6, which is passed as both position and id.
                int position = rows.getFirstVisiblePosition() + i;
                rows.performItemClick(row, position, position);
                return;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void theServersLikesAreListedFilteredAndOpened() {
        Screens.login("reader@example.com", "secret");
        FavoriteSearchActivity favorites = Robolectric.setupActivity(FavoriteSearchActivity.class);
        // Waiting for one liked title means the sync has finished and rows are bound before the
        // texts are checked.
        Screens.waitForText(favorites, "Local team wins the cup final");
        assertTrue(Screens.texts(favorites).contains("Ten-minute noodle recipes"));

        ((EditText) favorites.findViewById(R.id.search_input)).setText("noodle");
        // settle lets the typed filter take effect before the texts are read, so the non-matching
        // title is already gone.
        List<String> texts = Screens.settle(favorites);
        assertTrue(texts.contains("Ten-minute noodle recipes"));
        assertFalse(texts.contains("Local team wins the cup final"));

        tapRow(favorites, "Ten-minute noodle recipes");
        Intent article = Screens.waitForStart(favorites, NewsActivity.class);
        // The opened article must carry the liked docid d301 and source_type 8.
        assertEquals("d301", article.getStringExtra("docid"));
        assertEquals(8, article.getIntExtra("source_type", -1));
    }

    @Test
    public void aDeletedFavoriteLeavesTheListAndTheServersLikes() throws Exception {
        Screens.login("reader@example.com", "secret");
        FavoriteSearchActivity favorites = Robolectric.setupActivity(FavoriteSearchActivity.class);
        Screens.waitForText(favorites, "Local team wins the cup final");

        // The order matters: enter edit mode, select the row by tapping it, press sync_bar, then
        // confirm the dialog. Only after settle is the list read.
        favorites.findViewById(R.id.edit_sync).performClick();
        tapRow(favorites, "Local team wins the cup final");
        favorites.findViewById(R.id.sync_bar).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> texts = Screens.settle(favorites);
        assertFalse(texts.contains("Local team wins the cup final"));
        assertTrue(texts.contains("Ten-minute noodle recipes"));

        // Reads the likes straight from the server with a fresh request. The list is checked right
        // after startRequest with no wait. Only d301 remaining shows that the deleted like was
        // removed on the server too, not just hidden in the list.
        GetLikeRequest likes = new GetLikeRequest(null);
        likes.setQueryParams(System.currentTimeMillis(), 50, "news", false, 1);
        likes.startRequest();
        assertEquals(1, likes.getLikeList().size());
        assertEquals("d301", likes.getLikeList().get(0).docId);
    }

    @Test
    public void theJokeTabIsEmptyWithoutLikedJokes() {
        Screens.login("reader@example.com", "secret");
        FavoriteSearchActivity favorites = Robolectric.setupActivity(FavoriteSearchActivity.class);
        Screens.waitForText(favorites, "Local team wins the cup final");
        // other_tab lists none of the liked news, so the news title is gone and empty_view is
        // visible.
        favorites.findViewById(R.id.other_tab).performClick();
        List<String> texts = Screens.settle(favorites);
        assertFalse(texts.contains("Local team wins the cup final"));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aFailedSyncSaysSo() {
        // Stopped before setup and with no login, so the activity's first sync has no server to
        // reach.
        server.stop();
        FavoriteSearchActivity favorites = Robolectric.setupActivity(FavoriteSearchActivity.class);
        Screens.settle(favorites);
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast != null);
        // The toast text is read from toast_text_view inside the toast's own view, so the toast
        // must use that custom layout.
        assertEquals(favorites.getString(R.string.favorite_sync_failed),
                ((TextView) toast.getView().findViewById(R.id.toast_text_view)).getText().toString());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_view).getVisibility());
    }
}
