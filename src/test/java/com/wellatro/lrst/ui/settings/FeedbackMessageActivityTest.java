/*
 * Drives FeedbackMessageActivity, opened through its startFeedback launcher, against a per-test
 * NewsServer with a reader logged in. One test sends a note, waits for the input to clear and the
 * note to appear, then has the server reply and steps the clock until the reply shows. Another
 * serves a generated PNG through the Gallery provider, feeds it to onActivityResult, and checks
 * that the latest stored message holds an uploaded image URL. The last stops the server and checks
 * that a failed send keeps the text, shows a toast and leaves send enabled.
 */
package com.wellatro.lrst.ui.settings;

import com.wellatro.lrst.Gallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.ConnectionStatus;
import unnamed.FeedbackMessageDatabase;
import unnamed.PollScheduler;

/** The feedback chat: the thread from the server, a sent note, the team's reply on the next poll, a picture. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMessageActivityTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Login is part of setup because every test opens the chat as a signed-in reader.
        Screens.login("reader@example.com", "secret");
    }

    @After
    public void stopServer() {
        // The singleton scheduler is stopped before the server, so polls started by the chat do
        // not carry into the next test.
        PollScheduler.getInstance().stop();
        server.stop();
    }

    /**
     * Opens the chat as the app would. A plain Activity calls startFeedback, Screens.next takes
     * the intent started for FeedbackMessageActivity, and that intent builds and sets up the chat.
     */
    private static FeedbackMessageActivity open() {
        Activity me = Robolectric.setupActivity(Activity.class);
        FeedbackMessageActivity.startFeedback(me);
        return Robolectric.buildActivity(FeedbackMessageActivity.class,
                Screens.next(me, FeedbackMessageActivity.class)).setup().get();
    }

    @Test
    public void sentFeedbackShowsAndTheTeamsReplyArrivesWithThePoll() {
        FeedbackMessageActivity chat = open();
        // The thread already on the server must load before anything is sent.
        Screens.waitForText(chat, "Thanks, smaller pictures are now sent on slow networks.");
        ((EditText) chat.findViewById(R.id.input_feedback)).setText("The night mode is too dark.");
        chat.findViewById(R.id.text_send).performClick();
        EditText input = (EditText) chat.findViewById(R.id.input_feedback);
        // Steps 200 ms at a time, at most 50 times, until the send clears the input. The
        // assertEquals that follows fails if it never cleared.
        for (int i = 0; i < 50 && input.getText().length() > 0; i++) {
            Screens.step(200);
        }
        assertEquals("", input.getText().toString());
        Screens.waitForText(chat, "The night mode is too dark.");

        // The server adds the team's reply to thread 1. Stepping 11000 ms lets the chat's polling
        // fetch it.
        server.replyToFeedback(1, "A lighter night theme is coming.");
        Screens.step(11000);
        Screens.waitForText(chat, "A lighter night theme is coming.");
    }

    @Test
    public void aPickedPictureIsUploadedAndJoinsTheThread() throws Exception {
        // A 40 by 30 PNG is written to the cache dir and its path is put in Gallery.path. The
        // provider registered under the gallery.test authority then has a file to serve.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Gallery.path = png.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        FeedbackMessageActivity chat = open();
        Screens.settle(chat);
        chat.findViewById(R.id.image_preview).performClick();
        // Tapping image_preview must start an ACTION_PICK for a result. The test then delivers
        // that result by hand, with a content URI under the same authority.
        assertEquals(Intent.ACTION_PICK, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
        chat.onActivityResult(23456, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        chat.findViewById(R.id.text_send).performClick();
        // The upload completes asynchronously, so the loop steps 200 ms at most 50 times until the
        // latest stored message has an image.
        for (int i = 0; i < 50 && FeedbackMessageDatabase.getLatestMessage().image == null; i++) {
            Screens.step(200);
        }
        ConnectionStatus sent = FeedbackMessageDatabase.getLatestMessage();
        assertNotNull(sent.image);
        // The URL must start with this server's uploads path, which shows the file was uploaded.
        // The URL itself is the failure message.
        assertTrue(sent.image, sent.image.startsWith("http://127.0.0.1:" + server.getPort() + "/uploads/"));
    }

    @Test
    public void aFailedSendKeepsTheTextAndSaysSo() {
        FeedbackMessageActivity chat = open();
        Screens.settle(chat);
        // Stopped only after the first settle, so the thread loads and only the send fails.
        server.stop();
        ((EditText) chat.findViewById(R.id.input_feedback)).setText("Still there?");
        chat.findViewById(R.id.text_send).performClick();
        Screens.settle(chat);
        assertEquals("Still there?", ((EditText) chat.findViewById(R.id.input_feedback)).getText().toString());
        assertEquals(chat.getString(R.string.feedback_send_failed), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text_view)).getText().toString());
        // Send must be enabled again so the kept text can be resent.
        assertTrue(chat.findViewById(R.id.text_send).isEnabled());
    }
}
