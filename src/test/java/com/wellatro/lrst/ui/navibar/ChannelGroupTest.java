/*
 * Creates and edits channel groups through ChannelGroupCreateActivity and ChannelGroupEditActivity
 * after a guest login reaches home, then checks the result on the server. groups() reduces
 * user/get-info to each group's name and comma-joined channel names. waitFor polls until that JSON
 * string equals the expected one exactly. Setup sets the slide flag and calls
 * Screens.freshRequestManager at both the start and the end of each test.
 */
package com.wellatro.lrst.ui.navibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;

import org.json.JSONArray;
import org.json.JSONObject;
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
import unnamed.ChannelGroup;
import unnamed.Settings2;

/** Channel groups: a new group from home, its page's header opening the editor, the old editor. */
@RunWith(RobolectricTestRunner.class)
public class ChannelGroupTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        Settings2.putBoolean("guide_slide_showed", true);
        // freshRequestManager is called both here and in the After method, so every test starts
        // and ends with it.
        Screens.freshRequestManager();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Screens.freshRequestManager();
    }

    @Test
    public void aNewGroupBecomesAHomePageWhoseHeaderEditsIt() throws Exception {
        NavibarHomeActivity home = openHome();
        ChannelGroupCreateActivity create = startCreate(home);
        ((EditText) create.findViewById(R.id.name_edit)).setText("Morning");
        // tick taps the named channel's row, and onDone(null) then submits the group.
        tick(create, "Headlines");
        tick(create, "World");
        create.onDone(null);
        // waitFor compares the exact JSON text, so the key order, channel order and comma joins
        // must match what groups() builds.
        waitFor("[{\"name\":\"Morning\",\"channels\":\"Headlines,World\"}]");
        Screens.waitForText(home, "Morning");

        Screens.clickTab(home, "Morning");
        // The header is found as the parent of the view showing group_header_hint on the Morning
        // tab.
        View header = (View) Screens.textView(home, home.getString(R.string.group_header_hint)).getParent();
        header.performClick();
        Intent intent = Screens.waitForStart(home, ChannelGroupCreateActivity.class);
        // Opening from the header sets is_edit, and the editor starts with the group's current
        // name.
        assertTrue(intent.getBooleanExtra("is_edit", false));
        ChannelGroupCreateActivity edit = Robolectric.buildActivity(ChannelGroupCreateActivity.class, intent).setup().get();
        assertEquals("Morning", ((EditText) edit.findViewById(R.id.name_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.name_edit)).setText("Evening");
        // Ticking World a second time takes it out, so the renamed group keeps only Headlines.
        tick(edit, "World");
        edit.onDone(null);
        waitFor("[{\"name\":\"Evening\",\"channels\":\"Headlines\"}]");
    }

    @Test
    public void aGroupWithNoNameIsNotSent() throws Exception {
        NavibarHomeActivity home = openHome();
        ChannelGroupCreateActivity create = startCreate(home);
        tick(create, "Headlines");
        create.onDone(null);
        // After a step, the toast shows create_group_name_empty and the server still has no
        // groups, "[]".
        Screens.step(500);
        assertEquals(create.getString(R.string.create_group_name_empty), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_text_view)).getText().toString());
        assertEquals("[]", groups());
    }

    @Test
    public void theOldEditorTakesAChannelOutOfAGroup() throws Exception {
        NavibarHomeActivity home = openHome();
        ChannelGroupCreateActivity create = startCreate(home);
        ((EditText) create.findViewById(R.id.name_edit)).setText("Morning");
        tick(create, "Headlines");
        tick(create, "Food");
        create.onDone(null);
        waitFor("[{\"name\":\"Morning\",\"channels\":\"Headlines,Food\"}]");
        Screens.settle(home);
        ChannelGroup group = null;
        // The loop keeps the last ChannelGroup in the user's channels; this test has created only
        // Morning, so that is the group found.
        for (Channel channel : AccountManager.getInstance().currentUserData().getChannels()) {
            group = channel instanceof ChannelGroup ? (ChannelGroup) channel : group;
        }

        Intent intent = new Intent(home, ChannelGroupEditActivity.class).putExtra("channel_group", group);
        ChannelGroupEditActivity edit = Robolectric.buildActivity(ChannelGroupEditActivity.class, intent).setup().get();
        ListView list = (ListView) edit.findViewById(R.id.list);
        Screens.step(100);
        int food = 2; // the name header, Headlines, Food
        // food is used both as the item position and as the child index, which holds while the
        // list is not scrolled.
        list.performItemClick(list.getChildAt(food), food, food);
        edit.onDone(null);
        waitFor("[{\"name\":\"Morning\",\"channels\":\"Headlines\"}]");
        // Waits up to 20 rounds of step(200) for the editor to finish after its save.
        for (int i = 0; i < 20 && !edit.isFinishing(); i++) {
            Screens.step(200);
        }
        assertTrue(edit.isFinishing());
    }

    // ---- helpers ----

    private static NavibarHomeActivity openHome() {
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent intent = Screens.waitForStart(guide, NavibarHomeActivity.class);
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class, intent).setup().get();
        Screens.waitForText(home, "City opens new river park");
        return home;
    }

    /** As FunctionCardView's "group" action starts it. */
    private static ChannelGroupCreateActivity startCreate(NavibarHomeActivity home) {
        ChannelGroupCreateActivity.startCreateGroup(home, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ChannelGroupCreateActivity.class, intent).setup().get();
    }

    private static void tick(ChannelGroupCreateActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.list_view_002b);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((Channel) list.getItemAtPosition(i)).name)) {
                // Item i becomes a child index by subtracting getFirstVisiblePosition; for
                // example, with the first visible item at 0, item 3 is child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private void waitFor(String expected) throws Exception {
        // Polls up to 50 times with step(200) between checks, then asserts, so a mismatch fails
        // showing both strings.
        for (int i = 0; i < 50 && !expected.equals(groups()); i++) {
            Screens.step(200);
        }
        assertEquals(expected, groups());
    }

    /** The user's groups on the server, as name and channel names. */
    private String groups() throws Exception {
        JSONArray array = new JSONObject(Screens.get(server, "user/get-info")).getJSONArray("groups");
        JSONArray out = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONArray channels = array.getJSONObject(i).getJSONArray("channels");
            StringBuilder names = new StringBuilder();
            for (int j = 0; j < channels.length(); j++) {
                // Names are joined with commas and no spaces; for example, Headlines and World
                // give "Headlines,World".
                names.append(j > 0 ? "," : "").append(channels.getJSONObject(j).getString("name"));
            }
            out.put(new JSONObject().put("name", array.getJSONObject(i).getString("name")).put("channels", names));
        }
        return out.toString();
    }

}
