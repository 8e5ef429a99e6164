/*
 * Exercises sharing from an article page that CommentsTest opens. The article's share control
 * leads to ShareAppPicker, whose grid shows some of the apps registered for a SEND intent of any
 * type. A chosen target either receives the article directly by intent or, for Weibo, opens
 * WeiboEditActivity. Each test starts its own NewsServer and registers three fake apps in
 * Robolectric's package manager. The SDK's recorded lists, StatusesAPI.POSTED and
 * SsoHandler.REQUESTS, are compared with their size before the action instead of being read as
 * absolute counts.
 */
package com.wellatro.lrst.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.comment.CommentsTest;
import com.wellatro.lrst.ui.content.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.ThirdPartyToken;

/** Sharing an article: the picker's targets, another app through its intent, and the Weibo editor. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ");
        install("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity", "Weibo");
        install("com.example.notes", "com.example.notes.NoteActivity", "Notes");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void thePickerListsItsTargetsAndSendsTheArticleToAnotherApp() {
        ShareAppPicker picker = openPicker();
        // The picker must offer the two known targets and omit the other registered app, even
        // though it answers the same intent.
        assertTrue(Screens.texts(picker).toString(), Screens.texts(picker).containsAll(java.util.Arrays.asList("QQ", "Weibo")));
        assertTrue(!Screens.texts(picker).contains("Notes"));

        // Tapping an ordinary target must send ACTION_SEND straight to that app's activity, with
        // text that opens with the article title inside the marks shown, and then close the
        // picker.
        tap(picker, "QQ");
        Intent sent = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("\u3010City opens new river park\u3011"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theWeiboEditorPostsToTheBoundAccount() {
        // A logged-in account is needed because the Weibo token below is added to the current
        // account.
        CommentsTest.login("reader@example.com", "secret");
        ThirdPartyToken weibo = new ThirdPartyToken();
        weibo.tokenFrom = 0;
        weibo.accessToken = "wb-reader";
        weibo.expiresIn = "3600";
        AccountManager.getInstance().getAccount().addToken(weibo);
        // Size before the send, so the check after it counts only this test's post.
        int before = StatusesAPI.POSTED.size();

        WeiboEditActivity editor = openWeiboEditor();
        ((EditText) editor.findViewById(R.id.editSinaWeibo)).setText("Worth a visit");
        editor.findViewById(R.id.btnSend).performClick();
        Screens.step(500);

        // There must be exactly one new post, found at index before, made with the bound token.
        // Its text is the typed words, then two spaces and slashes, then the titled article text.
        assertEquals(before + 1, StatusesAPI.POSTED.size());
        StatusesAPI.Post post = StatusesAPI.POSTED.get(before);
        assertEquals("wb-reader", post.token);
        assertTrue(post.text, post.text.startsWith("Worth a visit  //\u3010City opens new river park\u3011"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void withoutABoundAccountTheEditorAsksWeiboToSignInAndPostsNothing() {
        // No token is added for this user, unlike in the test above, so sending has no bound
        // account to post with.
        CommentsTest.login("walker@example.com", "walk123");
        int posted = StatusesAPI.POSTED.size();
        int asked = SsoHandler.REQUESTS.size();

        WeiboEditActivity editor = openWeiboEditor();
        ((EditText) editor.findViewById(R.id.editSinaWeibo)).setText("Worth a visit");
        editor.findViewById(R.id.btnSend).performClick();
        Screens.step(500);

        // Sending instead records one sign-in request and posts nothing. It shows the login_fail
        // string in the custom toast's text view and leaves the editor open with Send enabled.
        assertEquals(asked + 1, SsoHandler.REQUESTS.size());
        assertEquals(posted, StatusesAPI.POSTED.size());
        assertEquals(editor.getString(R.string.login_fail), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text_view)).getText().toString());
        assertTrue(editor.findViewById(R.id.btnSend).isEnabled());
        assertTrue(!editor.isFinishing());
    }

    /**
     * Follows the real path through the picker and builds the editor from the intent the picker
     * started, so the editor gets the same extras a tap passes.
     */
    private static WeiboEditActivity openWeiboEditor() {
        ShareAppPicker picker = openPicker();
        tap(picker, "Weibo");
        return Robolectric.buildActivity(WeiboEditActivity.class, Screens.next(picker, WeiboEditActivity.class))
                .setup().get();
    }

    /** The article's share button opens the picker for request 109. */
    private static ShareAppPicker openPicker() {
        NewsActivity article = CommentsTest.openArticle("d101");
        // Finds the share control by its visible text anywhere in the article's decor view, then
        // clicks it.
        CommentsTest.find(article.getWindow().getDecorView(), "分享").performClick();
        // Screens.next yields the intent the article started for ShareAppPicker, and the picker is
        // built from that intent rather than from a fresh one.
        Intent pick = Screens.next(article, ShareAppPicker.class);
        ShareAppPicker picker = Robolectric.buildActivity(ShareAppPicker.class, pick).setup().get();
        Screens.settle(picker);
        return picker;
    }

    /**
     * Searches only the grid's current child views, so the target must be laid out. The cell's
     * index is passed as both position and id. If no cell's title matches the label, it throws an
     * AssertionError that names the label.
     */
    private static void tap(ShareAppPicker picker, String label) {
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.choice_title)).getText().toString())) {
                grid.performItemClick(cell, i, i);
                return;
            }
        }
        throw new AssertionError("no target " + label);
    }

    private static void install(String pkg, String activity, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), info);
    }
}
