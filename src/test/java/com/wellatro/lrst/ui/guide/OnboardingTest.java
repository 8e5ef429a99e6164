/*
 * Walks the guide's onboarding choices against a fresh NewsServer. showGuide lets a plain launch
 * log in as guest and reach home, then opens the guide again with the "relogin" extra, which is
 * where every test starts. The roles test follows the whole chain: the roles screen (request code
 * 304) starts the channel picker, the picks are checked on the server through user/get-info, and
 * results are handed back by hand from picker to roles to guide, which then starts home. The other
 * tests cover an empty or failed roles submit, a Weibo tap with no sign-in, and the
 * recommended-app offer.
 */
package com.wellatro.lrst.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.settings.AppRecommendationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.Settings2;

/**
 * The guide's onboarding: the guide's choice, roles (home/channel-qa), the channel picker
 * (channel/create) and home with the picked channels; the Weibo choice with the Weibo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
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
    public void pickedRolesOfferChannelsAndThePickedOnesReachHome() throws Exception {
        UserGuideActivity guide = showGuide();
        guide.findViewById(R.id.guide_roles).performClick();
        // The guide starts the roles screen for a result; toRoles.intent is kept so it can be
        // passed back to receiveResult later, and 304 is the request code that result answers.
        ShadowActivity.IntentForResult toRoles = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(304, toRoles.requestCode);
        UserGuideRolesActivity roles = Robolectric.buildActivity(UserGuideRolesActivity.class, toRoles.intent).setup().get();

        // pickRole matches on each role's description field, so these strings must equal the
        // descriptions held in roles.roles.
        pickRole(roles, "体育迷");
        pickRole(roles, "职场");
        roles.findViewById(R.id.guide_roles_sumbmit_button).performClick();
        Intent toPicker = Screens.waitForStart(roles, UserGuideAddChannelActivity.class);
        UserGuideAddChannelActivity picker = Robolectric.buildActivity(UserGuideAddChannelActivity.class, toPicker).setup().get();
        Screens.settle(picker);

        // With no channel picked yet, Next is expected to answer with the pick_guide_5 toast; the
        // three rows are then tapped so the second Next goes through.
        picker.findViewById(R.id.next_button).performClick();
        assertEquals(picker.getString(R.string.pick_guide_5), Screens.toast());
        for (String name : new String[] {"Football", "Basketball", "Careers"}) {
            row(picker, name).performClick();
        }
        picker.findViewById(R.id.next_button).performClick();
        // Saving goes through the server, so the loop waits up to 50 rounds of step(200) for the
        // picker to finish before its result code is read.
        for (int i = 0; i < 50 && !picker.isFinishing(); i++) {
            Screens.step(200);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Football was picked and Money was not, so the server's user info must hold the first
        // name and lack the second, which shows only the picks were subscribed.
        assertTrue(Screens.get(server, "user/get-info").contains("\"name\":\"Football\""));
        assertFalse(Screens.get(server, "user/get-info").contains("\"name\":\"Money\""));

        // the results travel back: picker -> roles (100) -> guide (304) -> home
        shadowOf(roles).receiveResult(toPicker, shadowOf(picker).getResultCode(), null);
        // Receiving the picker's result makes the roles screen finish itself, so its own result
        // code can be passed up to the guide next.
        assertTrue(roles.isFinishing());
        shadowOf(guide).receiveResult(toRoles.intent, shadowOf(roles).getResultCode(), null);
        // Screens.next is read straight after the roles result arrives, so the guide is expected
        // to start home on that result.
        Intent toHome = Screens.next(guide, NavibarHomeActivity.class);
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class, toHome).setup().get();
        Screens.waitForText(home, "Basketball");
    }

    @Test
    public void rolesAskForAPickAndGiveUpWhenTheServerIsDown() {
        UserGuideActivity guide = showGuide();
        guide.findViewById(R.id.guide_roles).performClick();
        UserGuideRolesActivity roles = Robolectric.buildActivity(UserGuideRolesActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        // Submitting with no role picked is expected to give the select_role_mostone_tip toast and
        // start nothing.
        roles.findViewById(R.id.guide_roles_sumbmit_button).performClick();
        assertEquals(roles.getString(R.string.select_role_mostone_tip), Screens.toast());

        // The server is stopped only after the empty-submit check, so only the next submit's
        // request fails.
        server.stop();
        pickRole(roles, "休闲");
        roles.findViewById(R.id.guide_roles_sumbmit_button).performClick();
        // The submit button is disabled while the request runs; the loop waits up to 100 rounds of
        // step(200) for it to be enabled again, which marks the end of the attempt.
        assertFalse(roles.submitButton.isEnabled());
        for (int i = 0; i < 100 && !roles.submitButton.isEnabled(); i++) {
            Screens.step(200);
        }
        assertEquals(roles.getString(R.string.beginQA_init_failed), Screens.toast());
        assertEquals(View.GONE, roles.loadingView.getVisibility());
        assertNull(shadowOf(roles).getNextStartedActivity());
    }

    @Test
    public void weiboNotSignedInKeepsTheGuide() {
        UserGuideActivity guide = showGuide();
        // The guest's userId is saved so the last assertion can show that the Weibo tap did not
        // switch accounts.
        int guest = AccountManager.getInstance().getAccount().userId;
        guide.findViewById(R.id.guide_weibo).performClick();
        Screens.step(500);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());
        // A hidden progress view, together with no started activity, no finishing and no toast,
        // shows the guide is left as it was.
        assertEquals(View.GONE, guide.findViewById(R.id.guide_progress).getVisibility());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(guest, AccountManager.getInstance().getAccount().userId);
    }

    @Test
    public void theGuideOffersTheRecommendedAppOnceThenGoesHome() {
        // the recommended apps are kept once the user has seen them (data/friend-apps)
        Robolectric.setupActivity(AppRecommendationActivity.class);
        // The loop waits up to 50 rounds of step(200) until AccountManager holds the recommended
        // apps that AppRecommendationActivity fetched; the guide is opened only after that.
        for (int i = 0; i < 50 && AccountManager.getInstance().getRecommendedApps() == null; i++) {
            Screens.step(200);
        }
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent toRecommended = Screens.waitForStart(guide, UserGuideAppRecommandedActivity.class);
        UserGuideAppRecommandedActivity recommended = Robolectric.buildActivity(UserGuideAppRecommandedActivity.class,
                toRecommended).setup().get();
        // Tapping guide_skip is expected to start an ACTION_VIEW intent whose data ends in ".apk",
        // and to finish the screen.
        recommended.findViewById(R.id.guide_skip).performClick();
        Intent download = shadowOf(recommended).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith(".apk"));
        assertTrue(recommended.isFinishing());

        // Passing the recommended screen's result back to the guide sets app_recommended_in_guide,
        // and the guide then goes on to home.
        shadowOf(guide).receiveResult(toRecommended, shadowOf(recommended).getResultCode(), null);
        assertTrue(Settings2.getBoolean("app_recommended_in_guide"));
        Screens.waitForStart(guide, NavibarHomeActivity.class);
    }

    // ---- helpers ----

    /** A guest from the launch; then the guide, as a re-login shows it. */
    private static UserGuideActivity showGuide() {
        // This first guide run performs the guest login and is used only to reach home; the second
        // run, built with "relogin", is the one handed to the tests.
        UserGuideActivity launch = Robolectric.setupActivity(UserGuideActivity.class);
        Screens.waitForStart(launch, NavibarHomeActivity.class);
        Intent relogin = new Intent(RuntimeEnvironment.getApplication(), UserGuideActivity.class);
        relogin.putExtra("relogin", true);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, relogin).setup().get();
        Screens.step(100);
        return guide;
    }

    private static void pickRole(UserGuideRolesActivity roles, String description) {
        GridView grid = (GridView) roles.findViewById(R.id.channel_gridview);
        for (int i = 0; i < roles.roles.length; i++) {
            if (roles.roles[i].description.equals(description)) {
                // The click uses a fresh view from the adapter for position i, so the grid's
                // children need not be laid out; the index into roles.roles is also the grid
                // position.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no role " + description);
    }

    private static View row(UserGuideAddChannelActivity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows that currently exist as child views are searched, so a channel scrolled
            // out of the list is not found, and the error lists the texts on screen.
            if (name.contentEquals(((TextView) row.findViewById(R.id.channel_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + Screens.texts(picker));
    }

}
