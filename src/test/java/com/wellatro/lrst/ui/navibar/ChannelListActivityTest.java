/*
 * Tests the channel editor reached from home's channel_edit_button: adding a recommended channel,
 * removing and dragging channels, a failed save, and the login-again broadcast. openChannelList
 * keeps home's ActivityController in a field. backHome then pauses home, delivers the editor's
 * Intent with newIntent and resumes it, and the tests check home and the server's user_channels.
 * The guest starts with c101, c102 and c103, and Travel is c104.
 */
package com.wellatro.lrst.ui.navibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;

import org.askerov.dynamicgrid.DynamicGridView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.Channel;
import unnamed.ChannelPagerFragment;
import unnamed.Settings2;

/** My channels: the home pager's edit button, the drag grid and the candidates, saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {
    private NewsServer server;
    /**
     * Set by openChannelList and read by backHome, so backHome needs openChannelList to have run
     * earlier in the same test.
     */
    private ActivityController<NavibarHomeActivity> homeController;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        Settings2.putBoolean("guide_slide_showed", true);
        Screens.freshRequestManager();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Screens.freshRequestManager();
    }

    @Test
    public void aRecommendedChannelJoinsHomeWhichJumpsToIt() throws Exception {
        ChannelListActivity list = openChannelList();
        GridView candidates = (GridView) list.findViewById(R.id.grid_candidate);
        // positionOf finds the name in the adapter, and the same index is used as a child index,
        // which holds while the candidate grid is not scrolled.
        int travel = positionOf(candidates, "Travel");
        candidates.performItemClick(candidates.getChildAt(travel), travel, travel);

        Intent intent = Screens.waitForStart(list, NavibarHomeActivity.class);
        // Picking a candidate appends it to the user's channels, and home is sent to it by
        // channel_id.
        assertEquals("c104", intent.getStringExtra("channel_id"));
        assertEquals("[c101, c102, c103, c104]", serverChannels().toString());
        NavibarHomeActivity home = backHome(intent);
        assertTrue(Screens.texts(home).contains("Travel"));
        assertEquals("c104", pager(home).getCurrentChannelId());
    }

    @Test
    public void removingAndDraggingChannelsReachServerAndHome() throws Exception {
        ChannelListActivity list = openChannelList();
        DynamicGridView grid = (DynamicGridView) list.findViewById(R.id.grid_channel);
        // nav_action is tapped before the remove marks are used.
        list.findViewById(R.id.nav_action).performClick();
        // Top, Headlines, World, Food: World's remove mark, then Food dragged onto Headlines.
        grid.getChildAt(2).findViewById(R.id.grid_item_remove).performClick();
        // Once World is gone, child 2 is Food and child 1 is Headlines, so the drag moves Food
        // ahead of Headlines and the saved order becomes c103, c101.
        Screens.step(100);
        drag(grid, grid.getChildAt(2), grid.getChildAt(1));
        // dissmiss_done is tapped before back, and back is what leads to the save and the return
        // to home.
        list.findViewById(R.id.dissmiss_done).performClick();
        list.onBackPressed();

        Intent intent = Screens.waitForStart(list, NavibarHomeActivity.class);
        assertEquals("[c103, c101]", serverChannels().toString());
        NavibarHomeActivity home = backHome(intent);
        List<String> texts = Screens.texts(home);
        assertFalse(texts.contains("World"));
        assertTrue(texts.toString(), texts.indexOf("Food") < texts.indexOf("Headlines"));
    }

    @Test
    public void aNetworkErrorOnSaveKeepsTheListAndSaysSo() throws Exception {
        ChannelListActivity list = openChannelList();
        DynamicGridView grid = (DynamicGridView) list.findViewById(R.id.grid_channel);
        list.findViewById(R.id.nav_action).performClick();
        grid.getChildAt(2).findViewById(R.id.grid_item_remove).performClick();
        // The server is stopped after the removal but before back, so only the save fails.
        server.stop();
        list.onBackPressed();

        Screens.waitForStart(list, NavibarHomeActivity.class);
        assertEquals(list.getString(R.string.request_failure), ((android.widget.TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_text_view)).getText().toString());
        // The local channel list still holds all three ids, so the removal was not kept after the
        // failed save.
        List<String> ids = new ArrayList<String>();
        for (Channel channel : AccountManager.getInstance().currentUserData().getChannels()) {
            ids.add(channel.id);
        }
        assertEquals("[c101, c102, c103]", ids.toString());
    }

    // ---- helpers ----

    /** A refused re-login asks for a new one on whichever screen is in front. */
    @Test
    public void theLoginAgainBroadcastOpensTheGuideForANewLogin() {
        ChannelListActivity list = openChannelList();
        // The broadcast is sent while the editor is in front, and the guide it starts carries
        // relogin set to true.
        HipuApplication.notifyLoginAgain(HipuApplication.getInstance());
        Intent guide = Screens.waitForStart(list, UserGuideActivity.class);
        assertTrue(guide.getBooleanExtra("relogin", false));
    }

    private ChannelListActivity openChannelList() {
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent intent = Screens.waitForStart(guide, NavibarHomeActivity.class);
        homeController = Robolectric.buildActivity(NavibarHomeActivity.class, intent).setup();
        NavibarHomeActivity home = homeController.get();
        Screens.waitForText(home, "City opens new river park");
        home.findViewById(R.id.channel_edit_button).performClick();
        Intent edit = Screens.waitForStart(home, ChannelListActivity.class);
        ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, edit).setup().get();
        Screens.waitForText(list, "Travel");
        return list;
    }

    /** Home gets the list's intent as a running singleTask activity does. */
    private NavibarHomeActivity backHome(Intent intent) {
        // Pause, newIntent and resume, in that order, deliver the Intent to the running home, and
        // settle then gives home time to act on it.
        homeController.pause().newIntent(intent).resume();
        NavibarHomeActivity home = homeController.get();
        Screens.settle(home);
        return home;
    }

    private static ChannelPagerFragment pager(NavibarHomeActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChannelPagerFragment) {
                return (ChannelPagerFragment) f;
            }
        }
        throw new AssertionError("no channel pager");
    }

    private static int positionOf(GridView grid, String name) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((Channel) grid.getItemAtPosition(i)).name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    private static void drag(View grid, View from, View to) {
        // The drag is three touch events sharing one down time: down at the centre of from, a move
        // to the centre of to 50 ms later, and up there at 100 ms. For example, a cell with left 0
        // and width 100 gives x = 50.
        long t = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float x2 = to.getLeft() + to.getWidth() / 2f, y2 = to.getTop() + to.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The user's channel ids as the server has them. */
    private List<String> serverChannels() throws Exception {
        // The ids are read from user_channels in the server's order, so the assertions check the
        // order as well.
        JSONArray array = new JSONObject(Screens.get(server, "user/get-info")).getJSONArray("user_channels");
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        return ids;
    }

}
