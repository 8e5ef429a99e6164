/*
 * Runs article comment flows end to end under Robolectric against a local NewsServer that is
 * started before each test and stopped after it. Tests log in directly with DefaultLoginTask and
 * AccountManager, then open NewsActivity for a document. They stand in for the framework: they
 * take the Intent the article started, build AddCommentActivity or CommentDetailActivity from it,
 * and pass the finished screen's result back with receiveResult. Waiting is done by polling
 * Screens.step for a bounded number of steps until a view, a result or a server count appears.
 * What the server stored is read back over plain HTTP.
 */
package com.wellatro.lrst.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import com.wellatro.lrst.ui.widgets.CommentRecyclerView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.AddCommentActivity;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.guide.CommentLoginActivity;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.settings.LoginActivity;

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
import unnamed.AdUploader;
import unnamed.ApiRequest;
import unnamed.CommentDeleteRequest;
import unnamed.DefaultLoginTask;
import unnamed.LoginTask;
import unnamed.Settings2;
import unnamed.Task;

/** Comments on an article: write, reply, like, the draft, a guest's login first, and a thread page. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * A new instance is started for every test and stopped after it.
     */
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        // The port argument is 0, so the address is only known after start and is read back from
        // getBaseUrl.
        server = NewsServer.start(0);
        // Points the app's API requests at this test server.
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aCommentShowsInTheListAndInTheServersNextReply() {
        login("reader@example.com", "secret");
        NewsActivity article = openArticle("d101");
        send(article, writeComment(article), "The benches are new too.");
        waitForComment(article, "The benches are new too.");

        // A second NewsActivity loads the comments from the server again, so finding the text
        // there shows the server kept it, not only the first screen's list.
        waitForComment(openArticle("d101"), "The benches are new too.");
    }

    @Test
    public void aGuestLogsInBeforeTheCommentIsSent() {
        // With the guide marked as seen, UserGuideActivity goes on to the home screen. This test
        // never calls login(), unlike the other comment tests.
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity launch = Robolectric.setupActivity(UserGuideActivity.class);
        Screens.waitForStart(launch, NavibarHomeActivity.class);
        NewsActivity article = openArticle("d101");
        // The editor is built by hand from the intent that the write tap started.
        AddCommentActivity editor = Robolectric.buildActivity(AddCommentActivity.class, writeComment(article))
                .setup().get();
        ((EditText) editor.findViewById(R.id.comment_input)).setText("Guest words");
        editor.findViewById(R.id.send_button_001a).performClick();
        // Tapping send is expected to start CommentLoginActivity instead of posting the text.
        Intent login = Screens.next(editor, CommentLoginActivity.class);
        // The login screen is started for a result with request code 113, and the editor does not
        // finish, so the typed text stays on screen.
        assertEquals(113, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theDraftIsKeptWhenTheEditorIsLeft() {
        login("reader@example.com", "secret");
        NewsActivity article = openArticle("d101");
        Intent edit = writeComment(article);
        ActivityController<AddCommentActivity> first = Robolectric.buildActivity(AddCommentActivity.class, edit).setup();
        ((EditText) first.get().findViewById(R.id.comment_input)).setText("Half a thought");
        // Back is pressed, and then the first editor is taken through pause, stop and destroy, so
        // the draft has to outlive the activity and not just its views.
        first.get().onBackPressed();
        first.pause().stop().destroy();

        // A new editor, opened from a fresh write tap on the same article, must show the saved
        // draft.
        AddCommentActivity again = Robolectric.buildActivity(AddCommentActivity.class, writeComment(article)).setup().get();
        assertEquals("Half a thought", ((EditText) again.findViewById(R.id.comment_input)).getText().toString());
    }

    @Test
    public void aReplyJoinsTheCommentsReplies() {
        login("walker@example.com", "walk123");
        NewsActivity article = openArticle("d101");
        // Tapping the comment's row opens the editor as a reply rather than as a new comment.
        Intent edit = tapComment(article, "Lovely place for a walk.");
        // The reply intent carries the tapped comment's id; this comment is m1 on the test server.
        assertEquals("m1", edit.getStringExtra("replyId"));
        send(article, edit, "Me too, on Sunday.");
        // The replies under a comment are joined by newlines, each one prefixed with its author's
        // name. The reply already on the server comes first and the new one follows it.
        Screens.waitForText(article, "Walker: I went yesterday, it is great.\nWalker: Me too, on Sunday.");

        Screens.waitForText(openArticle("d101"), "Walker: I went yesterday, it is great.\nWalker: Me too, on Sunday.");
    }

    @Test
    public void aThreadWithMoreThanThreeRepliesOpensItsPage() {
        login("walker@example.com", "walk123");
        NewsActivity article = openArticle("d101");
        // Together with the reply already on the server, these three make four, one more than the
        // three in the test's name. After that the article is expected to start the thread page.
        send(article, tapComment(article, "Lovely place for a walk."), "Second reply");
        send(article, tapComment(article, "Lovely place for a walk."), "Third reply");
        send(article, tapComment(article, "Lovely place for a walk."), "Fourth reply");
        // The thread intent is taken before the comment is deleted, so the page built later from
        // it finds the comment gone.
        Intent thread = Screens.next(article, CommentDetailActivity.class);
        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class, thread).setup().get();
        Screens.waitForText(page, "Lovely place for a walk.");
        Screens.settle(page);
        ((RecyclerView) page.findViewById(R.id.commentList)).scrollToPosition(4);
        // The failure message is the result of Screens.settle turned to text, so a failure shows
        // what was on screen.
        assertTrue(Screens.settle(page).toString(), joined(page).contains("Walker: Fourth reply"));
    }

    @Test
    public void aThreadWhoseCommentIsGoneSaysSo() {
        login("walker@example.com", "walk123");
        NewsActivity article = openArticle("d101");
        send(article, tapComment(article, "Lovely place for a walk."), "Second reply");
        send(article, tapComment(article, "Lovely place for a walk."), "Third reply");
        send(article, tapComment(article, "Lovely place for a walk."), "Fourth reply");
        Intent thread = Screens.next(article, CommentDetailActivity.class);
        // The delete is sent with the reader account logged in, after the thread intent was taken
        // and before the page is built.
        login("reader@example.com", "secret");
        CommentDeleteRequest delete = new CommentDeleteRequest(null);
        delete.deleteComment("d101", "m1");
        // run polls until the delete request has a result.
        run(delete);

        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class, thread).setup().get();
        Screens.settle(page);
        // The page shows its empty view with the text of string_009d instead of the thread.
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_content_empty).getVisibility());
        assertEquals(page.getString(R.string.string_009d),
                ((TextView) page.findViewById(R.id.empty_inbox)).getText().toString());
    }

    /**
     * The thread as the message center opens it, with a like of its comment kept unsent: once the
     * login screen answers (1001) with a changed account, the like reaches the server.
     */
    @Test
    public void aKeptLikeOfTheThreadsCommentIsSentAfterLogin() throws Exception {
        login("walker@example.com", "walk123");
        // The like of m1 is handed to AdUploader rather than sent, so the server count stays at 3
        // until the login answer further down.
        AdUploader.upload("interact/like-comment", server.getBaseUrl() + "interact/like-comment?comment_id=m1", null, true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("docId", "d101").putExtra("commentId", "m1");
        // The page looks for the kept like when the replies arrive, and only once its document
        // has: the two requests run side by side, so a page whose replies came first is left.
        CommentDetailActivity page = null;
        // At most five pages are built. The loop stops at the first page whose pendingCommentId
        // was set; if none is set, page keeps the last attempt and the checks below fail.
        for (int i = 0; i < 5 && (page == null || page.pendingCommentId == null); i++) {
            page = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
            Screens.waitForText(page, "Lovely place for a walk.");
        }
        // m1 has 3 likes on the test server before the kept like goes out.
        assertEquals(3, serverLikes("m1"));

        // Calls the result handler the way the login screen would answer: request 1001, RESULT_OK
        // and AccountChanged set to true.
        page.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("AccountChanged", true));
        // 3 + 1 = 4 once the kept like has been sent.
        waitForLikes("m1", 4);
    }

    @Test
    public void aLikeFromTheArticlesCommentsCountsOnTheRowAndAtTheServer() throws Exception {
        login("walker@example.com", "walk123");
        NewsActivity article = openArticle("d101");
        waitForComment(article, "Hope they add more trees.");
        // m3 starts at 0 likes, so one tap should make both the row label and the server count 1.
        likeControl(article, "Hope they add more trees.").performClick();
        Screens.waitForText(article, "Liked 1");
        waitForLikes("m3", 1);
    }

    /** A guest's like opens the login chooser (1001); once it returns a new account, the like is sent. */
    @Test
    public void aGuestsLikeIsSentOnceTheLoginReturns() throws Exception {
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity launch = Robolectric.setupActivity(UserGuideActivity.class);
        Screens.waitForStart(launch, NavibarHomeActivity.class);
        NewsActivity article = openArticle("d101");
        waitForComment(article, "Hope they add more trees.");
        likeControl(article, "Hope they add more trees.").performClick();
        // A guest's tap starts the login chooser for a result and does not send the like.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(article).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        // Nothing has reached the server yet.
        assertEquals(0, serverLikes("m3"));

        CommentLoginActivity chooser = Robolectric.buildActivity(CommentLoginActivity.class, started.intent).setup().get();
        // Picks the email option, which starts LoginActivity for a result.
        find(chooser.getWindow().getDecorView(), chooser.getString(R.string.account_login_email)).performClick();
        Intent loginIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("walker@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("walk123");
        login.findViewById(R.id.regist_button).performClick();
        // Waits up to 100 steps of 100 for the login screen to finish after its network login.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Screens.step(100);
        }
        // The results are passed back by hand in two hops. The login result goes to the chooser,
        // which then finishes; the chooser's result goes to the article, which then sends the kept
        // like.
        shadowOf(chooser).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(chooser.isFinishing());
        shadowOf(article).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitForLikes("m3", 1);
        Screens.waitForText(article, "Liked 1");
    }

    /** The like control in the row of the comment with that text. */
    private static View likeControl(NewsActivity article, String text) {
        // Goes from the text view up one level to its row and looks for the like control there, so
        // the text must be a direct child of the row.
        return ((View) find(article.getWindow().getDecorView(), text).getParent()).findViewById(R.id.article_comment_like);
    }

    private void waitForLikes(String commentId, int likes) throws Exception {
        // Polls up to 200 steps of 100 until the count matches.
        for (int i = 0; i < 200 && serverLikes(commentId) != likes; i++) {
            Screens.step(100);
        }
        // The final assert reports the count actually found when the wait ran out.
        assertEquals(likes, serverLikes(commentId));
    }

    private int serverLikes(String commentId) throws Exception {
        // Asks for the comment's replies with count=1 only to read the like field of the comment
        // object.
        java.net.URL url = new java.net.URL(server.getBaseUrl() + "contents/comment-replies?comment_id=" + commentId + "&count=1");
        // The \A delimiter makes Scanner return the whole response as one token.
        java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
        return new org.json.JSONObject(in.next()).getJSONObject("comment").getInt("like");
    }

    @Test
    public void aReplyToACommentThatIsGoneIsRefused() {
        login("walker@example.com", "walk123");
        NewsActivity article = openArticle("d101");
        waitForComment(article, "Hope they add more trees.");
        // The reply intent is taken while the comment still exists. The comment is deleted before
        // the editor sends.
        Intent edit = tapComment(article, "Hope they add more trees.");
        CommentDeleteRequest delete = new CommentDeleteRequest(null);
        delete.deleteComment("d101", "m3");
        run(delete);

        AddCommentActivity editor = Robolectric.buildActivity(AddCommentActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.comment_input)).setText("Are they?");
        editor.findViewById(R.id.send_button_001a).performClick();
        // The send is refused: the editor stays open and shows string_00a2 as a toast.
        Screens.settle(editor);
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.string_00a2), Screens.toast());
    }

    private static String joined(Activity a) {
        // All texts on screen, as collected by Screens.texts, joined into one string for contains
        // checks.
        return Screens.texts(a).toString();
    }

    public static NewsActivity openArticle(String docId) {
        // The article reads the document id from the lower-case extra docid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("docid", docId);
        NewsActivity article = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        Screens.settle(article);
        return article;
    }

    /** Taps the comment bar's "write a comment"; the editor starts for request 111. */
    static Intent writeComment(NewsActivity article) {
        // Clicks the shown view whose text equals the write label exactly.
        find(article.getWindow().getDecorView(), article.getString(R.string.article_write_comment)).performClick();
        return Screens.next(article, AddCommentActivity.class);
    }

    static Intent tapComment(NewsActivity article, String text) {
        View v = find(article.getWindow().getDecorView(), text);
        // Climbs from the text view to the nearest ancestor that has a click listener, because the
        // text itself may not be clickable. The text must be on screen, or find returns null.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return Screens.next(article, AddCommentActivity.class);
    }

    /** Types the text, sends it and hands the editor's result back to the article. */
    static void send(Activity article, Intent edit, String text) {
        AddCommentActivity editor = Robolectric.buildActivity(AddCommentActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.comment_input)).setText(text);
        editor.findViewById(R.id.send_button_001a).performClick();
        // Waits up to 100 steps of 100 for the editor to finish once the server has answered the
        // post.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Screens.step(100);
        }
        assertTrue(editor.isFinishing());
        // The article receives the editor's result against the same intent it started, as the
        // framework would deliver it.
        shadowOf(article).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Screens.step(200);
    }

    /** Scrolls the article's comment list to its end and waits for the text there. */
    static void waitForComment(NewsActivity article, String text) {
        // Each pass scrolls to the last row, because a RecyclerView only lays out rows near the
        // scroll position. It stops early once the text is found or after 50 passes.
        for (int i = 0; i < 50 && find(article.getWindow().getDecorView(), text) == null; i++) {
            RecyclerView list = list(article.getWindow().getDecorView());
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Screens.step(200);
        }
        // Checks once more for the text, so a comment that never shows makes the test fail here.
        Screens.waitForText(article, text);
    }

    /**
     * Depth-first search for the first CommentRecyclerView that is shown. A hidden one is skipped,
     * but its children are still searched; returns null if none is found.
     */
    static RecyclerView list(View v) {
        if (v instanceof CommentRecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order for the first shown TextView whose whole text equals the
     * given text; returns null if there is none.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void login(String user, String password) {
        DefaultLoginTask login = new DefaultLoginTask(null);
        // The password is passed through LoginTask.hashPassword together with the user name before
        // it is set.
        login.setPlainCredentials(user, LoginTask.hashPassword(user, password));
        run(login);
        // A result code of 0 is taken as success.
        assertEquals(0, login.getResult().getCode());
        // Puts the logged-in user into AccountManager, so screens opened after this see an
        // account.
        AccountManager.getInstance().setAccount(login.getUser());
    }

    public static void run(Task task) {
        // Starts the task and polls up to 100 steps of 100 for a result. It does not assert, so
        // callers check the result themselves.
        task.execute();
        for (int i = 0; i < 100 && task.getResult() == null; i++) {
            Screens.step(100);
        }
    }
}
