/*
 * Starts the app from UserGuideActivity with a server whose data adds channel l201 to
 * default_channels. It reaches the home screen, opens that channel's tab and its header, and picks
 * a city in ResetCityActivity. The result is checked on the server, by listing user_channels from
 * user/get-info, and on the home screen's texts. Screens.freshRequestManager runs in both setup
 * and teardown, so request state built against this test's server is dropped on both sides.
 */
package com.wellatro.lrst.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.Settings2;

/** The local channel: its page's header opens the city list, a city picked replaces the channel. */
@RunWith(RobolectricTestRunner.class)
public class ResetCityActivityTest {
    private NewsServer server;

    /** A new user starts with Beijing's local channel besides the default ones. */
    @Before
    public void startServer() throws Exception {
        // Reads the shared stub data, appends the channel, and writes the result to a temp file
        // deleted on exit. The stub file itself is never changed.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8));
        data.getJSONArray("default_channels").put("l201");
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = NewsServer.start(0, file.getPath());
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Marked as shown before the guide opens, so the test can wait directly for
        // NavibarHomeActivity to start.
        Settings2.putBoolean("guide_slide_showed", true);
        Screens.freshRequestManager();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Screens.freshRequestManager();
    }

    @Test
    public void pickingACityReplacesTheLocalChannel() throws Exception {
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent intent = Screens.waitForStart(guide, NavibarHomeActivity.class);
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class, intent).setup().get();
        Screens.waitForText(home, "Beijing");
        // After the tab is selected, the header is clicked through the parent of the view that
        // shows local_header_hint.
        Screens.clickTab(home, "Beijing");
        ((View) Screens.textView(home, home.getString(R.string.local_header_hint)).getParent()).performClick();

        Intent city = Screens.waitForStart(home, ResetCityActivity.class);
        ResetCityActivity reset = Robolectric.buildActivity(ResetCityActivity.class, city).setup().get();
        List<String> texts = Screens.waitForText(reset, "Shanghai");
        assertTrue(texts.toString(), texts.contains("Shenzhen"));
        ListView list = (ListView) reset.findViewById(R.id.city_list);
        // Picks the row at position 1, passed as child index, position and id alike.
        list.performItemClick(list.getChildAt(1), 1, 1);

        // Steps 200 ms at most 50 times until the screen finishes after the pick; the assertTrue
        // after the loop fails if it never did.
        for (int i = 0; i < 50 && !reset.isFinishing(); i++) {
            Screens.step(200);
        }
        assertTrue(reset.isFinishing());
        // The three default channels remain, and l202 now stands where l201 was.
        assertEquals("[c101, c102, c103, l202]", serverChannels());
        texts = Screens.waitForText(home, "Shanghai");
        assertFalse(texts.contains("Beijing"));
    }

    /**
     * Formats the user_channels ids like List.toString, so the whole list compares in one
     * assertEquals. For example, ids c101 and l202 give "[c101, l202]".
     */
    private String serverChannels() throws Exception {
        JSONArray array = new JSONObject(Screens.get(server, "user/get-info")).getJSONArray("user_channels");
        StringBuilder ids = new StringBuilder("[");
        for (int i = 0; i < array.length(); i++) {
            ids.append(i > 0 ? ", " : "").append(array.getJSONObject(i).getString("id"));
        }
        return ids.append("]").toString();
    }

}
