package com.wellatro.lrst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import server.NewsServer;
import unnamed.AccountManager;
import unnamed.DefaultLoginTask;
import unnamed.LoginTask;

/** Test helpers: follow the activities a screen starts, wait for texts, save a screen as PNG. */
public class Screens {

    public static Intent next(Activity from, Class<?> expected) {
        // Robolectric removes the intent it returns, so a later call sees the next started
        // activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets the main looper and the request threads run until the activity starts expected. */
    public static Intent waitForStart(Activity from, Class<?> expected) {
        // Up to 200 steps of 200 ms. Intents for other activities are taken and skipped on the
        // way.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && expected.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            step(200);
        }
        fail(from.getClass().getSimpleName() + " never started " + expected.getSimpleName());
        return null;
    }

    public static List<String> waitForText(Activity activity, String text) {
        List<String> texts = texts(activity);
        for (int i = 0; i < 200 && !texts.contains(text); i++) {
            step(200);
            texts = texts(activity);
        }
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    /** Lets the screen load until its texts stay the same for a second (10 s at the most). */
    public static List<String> settle(Activity activity) {
        List<String> texts = texts(activity);
        // same counts unchanged checks in a row: 5 of 200 ms is the quiet second, and 50 steps the
        // 10 s limit.
        for (int i = 0, same = 0; i < 50 && same < 5; i++) {
            step(200);
            List<String> now = texts(activity);
            same = now.equals(texts) ? same + 1 : 0;
            texts = now;
        }
        return texts;
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    public static void step(long millis) {
        // Advances the looper's clock by millis, then sleeps 20 ms of real time so request threads
        // can post their results.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        try {
            // Real time for background threads; the looper clock alone does not run them.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The shown text view with that text. */
    public static TextView textView(Activity activity, String text) {
        TextView view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError(text + " not shown");
        }
        return view;
    }

    private static TextView findText(View view, String text) {
        // Only shown views match. The first match in depth-first order is returned.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a channel tab of home and lets the pager scroll and load the page. */
    public static void clickTab(Activity home, String text) {
        textView(home, text).performClick();
        View pager = home.findViewById(R.id.channel_view_pager);
        // 20 steps of 50 ms. computeScroll is called by hand because no drawing pass calls it
        // here.
        for (int i = 0; i < 20; i++) {
            step(50);
            pager.computeScroll();
        }
        settle(home);
    }

    /**
     * The channel-list manager is process-wide and outlives a test's looper: a user-info request
     * still on its way, or its retries used up against a stopped server, would leave the next test
     * without channel refreshes. A fresh one is made, as at an app start.
     */
    public static void freshRequestManager() throws Exception {
        java.lang.reflect.Field instance = unnamed.RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs in with a stored user through the app's own login request, as the login screens do. */
    public static void login(String user, String password) {
        DefaultLoginTask login = new DefaultLoginTask(null);
        login.setPlainCredentials(user, LoginTask.hashPassword(user, password));
        login.execute();
        // getResult stays null until the task finishes; waits up to 100 steps of 100 ms.
        for (int i = 0; i < 100 && login.getResult() == null; i++) {
            step(100);
        }
        // Checks the task's result code only, not the API's answer code.
        assertEquals(0, login.getResult().getCode());
    }

    /** A GET on the server with the app's session cookie, as the app's own requests send it. */
    public static String get(NewsServer server, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestProperty("Cookie", AccountManager.getInstance().getCookie());
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter reads the whole body as one token. An empty body throws instead of
            // giving "".
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The text of the latest toast the app showed (ToastUtils' layout), null when none. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Relies on the toast using a view with toast_text_view.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text_view)).getText().toString();
    }

    /** Lays the activity out at 480x800 and draws it into a PNG (needs GraphicsMode NATIVE). */
    public static void save(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // EXACTLY fixes the size at 480x800, whatever the window reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on the first save.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless; the quality value does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View view, List<String> texts) {
        // Empty texts are left out, so the lists hold only visible words.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
