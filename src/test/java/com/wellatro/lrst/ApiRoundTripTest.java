/*
 * Runs the app's request classes end to end under Robolectric against an embedded news server. The
 * server starts once for the class. Before each test the base URL is pointed at it and the session
 * cookie is cleared, so every test starts logged out. Tests that need a user log in first within
 * the same test, because the login stores the cookie that later requests send. Each request goes
 * through run(), which blocks until its onFinish has been delivered.
 */
package com.wellatro.lrst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.ApiRequest2;
import unnamed.Channel;
import unnamed.ChannelNewsRequest;
import unnamed.Comment;
import unnamed.CommentAddRequest;
import unnamed.CommentsRequest;
import unnamed.ConnectionStatus;
import unnamed.CreateChannelRequest;
import unnamed.DefaultLoginTask;
import unnamed.DeleteChannelRequest;
import unnamed.DeviceUtils;
import unnamed.DocContentRequest;
import unnamed.FeedbackListRequest;
import unnamed.GuestLoginTask;
import unnamed.LoginTask;
import unnamed.NewsItem;
import unnamed.ProfileUploader;
import unnamed.SendFeedbackRequest;
import unnamed.Task;
import unnamed.TaskErrorCodes;
import unnamed.TaskListener;
import unnamed.UserInfoRequest;
import unnamed.XiaomiBindRequest;

/** The app's request classes against the replacement API server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ApiRoundTripTest {
    private static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // 0 is passed as the port; the tests read the address actually used back through
        // getBaseUrl and getPort.
        server = NewsServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServerWithoutSession() {
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Clearing the cookie undoes any login left by an earlier test, so the tests do not depend
        // on the order they run in.
        AccountManager.getInstance().setCookie(null);
    }

    @Test
    public void channelNewsPagesByCstartAndCend() {
        ChannelNewsRequest first = new ChannelNewsRequest(null);
        // The first page asks for 0 to 5 and the second for 5 to 10. The test expects five items
        // on each and no docId on both, so one page's end bound is the next page's start, with no
        // overlap.
        first.requestByChannel("c101", 0, 5, true, true, false, false);
        ChannelNewsRequest second = new ChannelNewsRequest(null);
        second.requestByChannel("c101", 5, 10, true, true, false, false);
        run(first);
        run(second);

        assertEquals("Headlines", first.getChannelName());
        List<String> ids = new ArrayList<String>();
        for (NewsItem item : first.getNewsList()) {
            ids.add(item.docId);
            // Every item carries the channel it was requested from.
            assertEquals("c101", item.channelId);
        }
        assertEquals(5, ids.size());
        assertEquals(5, second.getNewsList().size());
        for (NewsItem item : second.getNewsList()) {
            // A docId already seen on the first page would mean the two pages overlap.
            assertFalse(item.docId + " on both pages", ids.contains(item.docId));
        }
    }

    @Test
    public void docContentComesBackAndNon200IsNetworkError() {
        DocContentRequest req = new DocContentRequest(null);
        req.setParams(new String[]{"d101"}, true, true);
        run(req);
        assertEquals(1, req.getDocuments().size());
        NewsItem doc = req.getDocuments().get(0);
        assertEquals("d101", doc.docId);
        assertEquals("City opens new river park", doc.title);
        assertTrue(doc.content, doc.content.contains("The city opened a new park along the river"));

        // a path of the server that answers 404
        ApiRequest.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/img/");
        DocContentRequest missing = new DocContentRequest(null);
        missing.setParams(new String[]{"d101"}, true, true);
        run(missing);
        // The same request sent to a path that answers 404 must end with a network I/O code and no
        // parsed documents, so a non-200 status is handled like a transport failure.
        assertEquals(TaskErrorCodes.ERROR_NETWORK_IO, missing.getResult().getCode());
        assertNull(missing.getDocuments());
    }

    @Test
    public void commentNeedsSessionAndIsListedAfterLogin() {
        CommentAddRequest anonymous = new CommentAddRequest(null);
        anonymous.addComment("d102", "No session here", null);
        run(anonymous);
        // Without a session the server answers API code 40, and no comment is parsed from the
        // reply.
        assertEquals(40, anonymous.getApiResult().getCode());
        assertNull(anonymous.getComment());

        DefaultLoginTask login = new DefaultLoginTask(null);
        // The password goes through LoginTask.hashPassword together with the account name before
        // it is sent, as the app does.
        login.setPlainCredentials("walker@example.com", LoginTask.hashPassword("walker@example.com", "walk123"));
        run(login);
        // nanoTime makes the text unique, so the search below cannot match a comment left by an
        // earlier run against the same server.
        String text = "Faster trains, at last " + System.nanoTime();
        CommentAddRequest add = new CommentAddRequest(null);
        add.addComment("d102", text, null);
        run(add);
        assertEquals(0, add.getApiResult().getCode());
        assertEquals(text, add.getComment().content);

        CommentsRequest list = new CommentsRequest(null);
        list.setRequestParams("d102", null, 10);
        run(list);
        Comment found = null;
        for (Comment c : list.getComments()) {
            // Keeps the last comment whose id matches the new one; found stays null if the new
            // comment is not listed.
            found = add.getComment().id.equals(c.id) ? c : found;
        }
        assertNotNull("new comment listed", found);
        assertEquals(text, found.content);
        // The nickname comes from the logged-in account, showing the comment was filed under that
        // session.
        assertEquals("Walker", found.nickname);
    }

    @Test
    public void createdChannelJoinsUserListAndDeleteRemovesIt() {
        DefaultLoginTask login = new DefaultLoginTask(null);
        login.setPlainCredentials("reader@example.com", LoginTask.hashPassword("reader@example.com", "secret"));
        run(login);

        CreateChannelRequest create = new CreateChannelRequest(null);
        // Subscribes the logged-in user to one channel; the reply echoes that channel back with
        // its name.
        create.setChannelIds(new String[]{"c102"}, null);
        run(create);
        assertEquals(0, create.getApiResult().getCode());
        assertEquals("c102", create.getChannels().get(0).channelId);
        assertEquals("World", create.getChannels().get(0).name);
        String listed = "";
        // Ids are joined with a trailing space, so contains("c102 ") matches the whole id and not
        // a longer id that starts with c102.
        for (Channel c : run(new UserInfoRequest(null)).getChannels()) {
            listed += c.channelId + " ";
        }
        assertTrue(listed, listed.contains("c102 "));

        DeleteChannelRequest delete = new DeleteChannelRequest(null);
        delete.addChannel("c102");
        run(delete);
        // The delete reply lists exactly the ids it removed.
        assertEquals(Arrays.asList("c102"), Arrays.asList(delete.getDeletedChannels()));
        listed = "";
        for (Channel c : run(new UserInfoRequest(null)).getChannels()) {
            listed += c.channelId + " ";
        }
        assertFalse(listed, listed.contains("c102 "));
        // The other subscription is still there, so the delete removed only the channel it named.
        assertTrue(listed, listed.contains("c101 "));
    }

    @Test
    public void guestLoginGivesAWorkingSessionCookie() {
        GuestLoginTask guest = new GuestLoginTask(null);
        // A guest logs in with the device id alone, without a password.
        guest.setCredentials(DeviceUtils.getDeviceId(), false);
        run(guest);
        assertEquals(0, guest.getApiResult().getCode());
        String cookie = AccountManager.getInstance().getCookie();
        // The guest login stores a session cookie in AccountManager, and it must be a JSESSIONID
        // cookie.
        assertTrue(cookie, cookie != null && cookie.startsWith("JSESSIONID="));
        assertTrue(guest.getUser().userId > 0);
        assertEquals("c101", guest.getChannels().get(0).channelId);

        // the cookie is what later calls that need a user are sent with
        assertEquals(0, run(new UserInfoRequest(null)).getApiResult().getCode());
    }

    @Test
    public void passwordLoginSucceedsAndWrongPasswordIs31() {
        DefaultLoginTask wrong = new DefaultLoginTask(null);
        wrong.setPlainCredentials("reader@example.com", LoginTask.hashPassword("reader@example.com", "nope"));
        run(wrong);
        // A wrong password is not a transport error: the task itself succeeds and the refusal is
        // API code 31, with no user and no cookie stored.
        assertEquals(TaskErrorCodes.TASK_SUCCESS, wrong.getResult().getCode());
        assertEquals(31, wrong.getApiResult().getCode());
        assertNull(wrong.getUser());
        assertNull(AccountManager.getInstance().getCookie());

        DefaultLoginTask login = new DefaultLoginTask(null);
        login.setPlainCredentials("reader@example.com", LoginTask.hashPassword("reader@example.com", "secret"));
        run(login);
        assertTrue(login.getApiResult().isSuccess());
        // The seeded account's id and nickname come back parsed into the user.
        assertEquals(1, login.getUser().userId);
        assertEquals("Reader", login.getUser().nickname);
        assertTrue(AccountManager.getInstance().getCookie().startsWith("JSESSIONID="));
    }

    @Test
    public void xiaomiBindReturnsTheUsersTopics() {
        DefaultLoginTask login = new DefaultLoginTask(null);
        login.setPlainCredentials("walker@example.com", LoginTask.hashPassword("walker@example.com", "walk123"));
        run(login);

        // run returns the request it was given, so construction and execution fit in one
        // expression.
        XiaomiBindRequest bind = run(new XiaomiBindRequest(null));
        assertTrue(bind.getApiResult().isSuccess());
        // The list comparison is order-sensitive, so the topics must come back in exactly this
        // order.
        assertEquals(Arrays.asList("all", "c101", "c104"), Arrays.asList(bind.getTopics()));
    }

    @Test
    public void sentFeedbackShowsInFeedbackList() {
        DefaultLoginTask login = new DefaultLoginTask(null);
        login.setPlainCredentials("reader@example.com", LoginTask.hashPassword("reader@example.com", "secret"));
        run(login);

        String text = "Night mode is too dark " + System.nanoTime();
        SendFeedbackRequest send = new SendFeedbackRequest(null, null);
        // The text is sent together with the client info string the application builds.
        send.setContent(text, HipuApplication.getInstance().getClientInfo());
        run(send);
        assertEquals(0, send.getApiResult().getCode());
        assertEquals(text, send.getFeedback().text);

        FeedbackListRequest list = new FeedbackListRequest(null);
        list.setPaging(null, null, 20);
        run(list);
        ConnectionStatus found = null;
        for (ConnectionStatus f : list.getFeedbackList()) {
            // Keeps the last entry whose msgId matches the sent feedback; found stays null if it
            // is not listed.
            found = send.getFeedback().msgId.equals(f.msgId) ? f : found;
        }
        assertNotNull("sent feedback listed", found);
        assertEquals(text, found.text);
        // An entry read back from the server must report itself as sent.
        assertTrue(found.isSent());
    }

    @Test
    public void avatarUploadTellsItsListenerAndIsServedBackAtTheReturnedUrl() throws Exception {
        DefaultLoginTask login = new DefaultLoginTask(null);
        login.setPlainCredentials("walker@example.com", LoginTask.hashPassword("walker@example.com", "walk123"));
        run(login);
        File picture = File.createTempFile("avatar", ".png");
        // A short file with a PNG-like header is enough here, because the check below only
        // compares bytes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        FileOutputStream out = new FileOutputStream(picture);
        out.write(bytes);
        out.close();

        ProfileUploader upload = run(new ProfileUploader(picture.getPath(), null, null));
        assertEquals(0, upload.getApiResult().getCode());
        // The returned profileUrl is fetched directly, outside the request classes.
        InputStream in = new URL(upload.profileUrl).openStream();
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at the end of the stream.
        for (int b = in.read(); b >= 0; b = in.read()) {
            served.write(b);
        }
        in.close();
        // The served bytes must equal the bytes written, one for one.
        assertTrue(Arrays.equals(bytes, served.toByteArray()));
    }

    /** Executes the request as the app does and waits for its onFinish on the main looper. */
    private static <T extends ApiRequest2> T run(T request) {
        // A one-element array, because the anonymous listener can only change a captured final
        // local through its contents.
        final boolean[] finished = {false};
        // Replaces whatever listener the request was built with; every test here passes null.
        request.setListener(new TaskListener() {
            public void onStart(Task task) {
            }

            public void onFinish(Task task) {
                finished[0] = true;
            }

            public void onCancel() {
            }
        });
        request.execute();
        // A ten-second deadline, so a request that never finishes fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!finished[0]) {
            if (System.currentTimeMillis() > end) {
                fail(request.getClass().getSimpleName() + " did not finish in 10 s");
            }
            // Robolectric does not run the main looper by itself, so idling it here delivers
            // anything queued there, including onFinish. The loop then sleeps 10 ms while the
            // request's work goes on.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interruption is turned into an unchecked exception, so the helper needs no
                // throws clause.
                throw new RuntimeException(e);
            }
        }
        // Returning the request lets callers read its results straight off run(...).
        return request;
    }
}
