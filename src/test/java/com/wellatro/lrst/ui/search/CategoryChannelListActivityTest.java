/*
 * Tests the channel category screen against a local NewsServer. Before every test the server
 * starts, ApiRequest is pointed at it, and the user guide runs until it starts home, whose intent
 * is kept. The main test opens home and pauses it, then opens the category screen and switches
 * category in the gallery. It toggles Travel's subscribe button and checks four things: the button
 * text, the server's user info, the local user data and, once home resumes, home's own text. The
 * helpers poll with Screens.step until a button's text or the error view's visibility changes, and
 * find a row's button by the channel name the row shows.
 */
package com.wellatro.lrst.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.Settings2;

/** The channel categories and their subscribe buttons, against the server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryChannelListActivityTest {
    private NewsServer server;
    /**
     * Intent the guide started for NavibarHomeActivity; the main test builds home from it so home
     * starts as the guide would have started it.
     */
    private Intent homeIntent;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        // The base URL is read back from the started server rather than assumed, so requests reach
        // whatever port it got.
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Set before the guide is created, so the guide goes on to start home, which waitForStart
        // waits for.
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        homeIntent = Screens.waitForStart(guide, NavibarHomeActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void categoriesListTheServersAndTheButtonSubscribesAndUnsubscribes() throws Exception {
        ActivityController<NavibarHomeActivity> home = Robolectric.buildActivity(NavibarHomeActivity.class, homeIntent).setup();
        Screens.waitForText(home.get(), "Headlines");
        // Home is paused while the category screen is used; resuming it later is the point at
        // which it must show the new subscription.
        home.pause();
        // A null extra opens the screen with no category chosen; "Tech", "Life" and "Headlines"
        // must all appear from the server's answer.
        CategoryChannelListActivity categories = open(null);
        Screens.waitForText(categories, "Tech");
        assertTrue(Screens.texts(categories).contains("Life"));
        Screens.waitForText(categories, "Headlines");

        Gallery gallery = (Gallery) categories.findViewById(R.id.gallery);
        // Gallery children are indexed from the first visible position, so this maps adapter
        // position 1 to a child: first visible 0 gives child 1, first visible 1 gives child 0.
        gallery.getChildAt(1 - gallery.getFirstVisiblePosition()).performClick();
        Screens.waitForText(categories, "Travel");
        TextView button = buttonOf(categories, "Travel");
        assertEquals(categories.getString(R.string.string_0018), button.getText().toString());

        // The first click subscribes; the server's user info and the local user data both gain the
        // channel, whose id is c104.
        button.performClick();
        waitForButton(categories, "Travel", R.string.string_0019);
        assertTrue(Screens.get(server, "user/get-info").contains("\"name\":\"Travel\""));
        assertTrue(AccountManager.getInstance().currentUserData().containsDoc("c104"));
        home.resume();
        Screens.waitForText(home.get(), "Travel");

        // The button is looked up again so the click goes to whichever row view now shows Travel;
        // this second click unsubscribes and both checks flip.
        buttonOf(categories, "Travel").performClick();
        waitForButton(categories, "Travel", R.string.string_0018);
        assertFalse(Screens.get(server, "user/get-info").contains("\"name\":\"Travel\""));
        assertFalse(AccountManager.getInstance().currentUserData().containsDoc("c104"));
    }

    @Test
    public void anUnknownCategoryEndsInTheErrorViewAfterItsRetries() {
        CategoryChannelListActivity categories = open("cat_gone");
        waitForErrorView(categories);
    }

    @Test
    public void aNetworkErrorEndsInTheErrorView() {
        // The server is stopped before the screen opens, so every request it makes fails.
        server.stop();
        CategoryChannelListActivity categories = open(null);
        waitForErrorView(categories);
    }

    private static CategoryChannelListActivity open(String categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryChannelListActivity.class);
        // A null categoryId still puts the key in the extras, with a null value.
        intent.putExtra("categoryId", categoryId);
        return Robolectric.buildActivity(CategoryChannelListActivity.class, intent).setup().get();
    }

    private static void waitForButton(CategoryChannelListActivity activity, String name, int text) {
        String expected = activity.getString(text);
        // Polls at most 100 times, leaving as soon as the button shows the expected string; the
        // assert after it reports the text if it never did.
        for (int i = 0; i < 100 && !expected.contentEquals(buttonOf(activity, name).getText()); i++) {
            Screens.step(200);
        }
        assertEquals(expected, buttonOf(activity, name).getText().toString());
    }

    private static void waitForErrorView(CategoryChannelListActivity activity) {
        View error = activity.findViewById(R.id.error_view);
        // Allows 150 steps rather than 100, since the error view is only expected after the
        // screen's retries.
        for (int i = 0; i < 150 && error.getVisibility() != View.VISIBLE; i++) {
            Screens.step(200);
        }
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    private static TextView buttonOf(CategoryChannelListActivity activity, String name) {
        // Only rows the list has laid out are children, so a channel scrolled out of view is not
        // found.
        ListView list = (ListView) activity.findViewById(R.id.list_view_002b);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.category_channel_name)).getText().toString())) {
                return (TextView) row.findViewById(R.id.category_channel_subscribe);
            }
        }
        // Reached when no laid-out row shows the name; failing here names the channel instead of a
        // null deref later.
        throw new AssertionError(name + " is not listed");
    }

}
