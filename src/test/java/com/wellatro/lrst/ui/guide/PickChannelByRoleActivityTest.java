/*
 * Tests PickChannelByRoleActivity opened from home through its launch method after a guest login.
 * open waits for the "1/7" text before a test acts. pickChannel reads the role list and the
 * current index through the activity's static getters and taps the matching grid cell. Confirming
 * then subscribes, which is checked through user/get-info on the server. Leaving with a pick asks
 * first, and a stopped server closes the screen with a network_error toast.
 */
package com.wellatro.lrst.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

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
import unnamed.CategoryItem;
import unnamed.Channel;

/** Pick channels by social role (channel/social-role-channel), subscribed with channel/create. */
@RunWith(RobolectricTestRunner.class)
public class PickChannelByRoleActivityTest {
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
    public void aPickedRoleChannelIsSubscribed() throws Exception {
        PickChannelByRoleActivity pick = open();
        // One pick is enough to enable confirm_button and to show the channel name in
        // selected_text.
        pickChannel(pick, "Careers");
        TextView confirm = (TextView) pick.findViewById(R.id.confirm_button);
        assertTrue(confirm.isEnabled());
        assertTrue(((TextView) pick.findViewById(R.id.selected_text)).getText().toString().contains("Careers"));

        confirm.performClick();
        // Subscribing goes through the server, so the loop waits up to 50 rounds of step(200) for
        // the screen to finish before the server's user info is read.
        for (int i = 0; i < 50 && !pick.isFinishing(); i++) {
            Screens.step(200);
        }
        assertTrue(pick.isFinishing());
        assertTrue(Screens.get(server, "user/get-info").contains("\"name\":\"Careers\""));
    }

    @Test
    public void leavingWithAPickAsksFirstAndSubscribesNothing() throws Exception {
        PickChannelByRoleActivity pick = open();
        pickChannel(pick, "Careers");
        pick.onBackPressed();
        // The latest dialog is the one that back has just raised; the activity stays open until a
        // button is chosen.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(pick.isFinishing());
        // The negative button leaves without saving, so the server's user info must still lack
        // Careers.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.step(100);
        assertTrue(pick.isFinishing());
        assertFalse(Screens.get(server, "user/get-info").contains("\"name\":\"Careers\""));
    }

    @Test
    public void noRolesFromTheServerClosesTheScreen() {
        NavibarHomeActivity home = home();
        // The server is stopped after home is up but before the picker launches, so the picker's
        // role request is the one that fails.
        server.stop();
        PickChannelByRoleActivity.launch(home);
        PickChannelByRoleActivity pick = Robolectric.buildActivity(PickChannelByRoleActivity.class,
                Screens.next(home, PickChannelByRoleActivity.class)).setup().get();
        for (int i = 0; i < 50 && !pick.isFinishing(); i++) {
            Screens.step(200);
        }
        assertTrue(pick.isFinishing());
        // The toast text is read from toast_text_view inside the toast's own view.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_view);
        assertEquals(pick.getString(R.string.network_error), toast.getText().toString());
    }

    // ---- helpers ----

    private static NavibarHomeActivity home() {
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        return Robolectric.buildActivity(NavibarHomeActivity.class,
                Screens.waitForStart(guide, NavibarHomeActivity.class)).setup().get();
    }

    /** Opened as FunctionCardView's "interest" action opens it, from home; waits for the first role. */
    private static PickChannelByRoleActivity open() {
        NavibarHomeActivity home = home();
        PickChannelByRoleActivity.launch(home);
        PickChannelByRoleActivity pick = Robolectric.buildActivity(PickChannelByRoleActivity.class,
                Screens.next(home, PickChannelByRoleActivity.class)).setup().get();
        // Waiting for "1/7" ensures the roles are loaded before pickChannel reads them through
        // getRoles.
        Screens.waitForText(pick, "1/7");
        return pick;
    }

    /** Taps the named channel in the shown role's grid. */
    @SuppressWarnings("unchecked")
    private static void pickChannel(PickChannelByRoleActivity pick, String name) {
        GridView grid = PickChannelByRoleActivity.getChannelGrid(pick);
        List<CategoryItem> roles = PickChannelByRoleActivity.getRoles(pick);
        // The channels come from the role at the current index, so position i in this list is also
        // position i in the grid.
        List<Channel> channels = roles.get(PickChannelByRoleActivity.getCurrentIndex(pick)).channels;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).name.equals(name)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no channel " + name);
    }

}
