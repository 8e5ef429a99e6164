package com.wellatro.lrst.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.NewsServer;
import unnamed.ImageRequestManager;

/** A picture reaches a YdNetworkImageView through the app's image queue. */
@RunWith(RobolectricTestRunner.class)
public class YdNetworkImageViewTest {

    /**
     * The image queue is a process-wide singleton whose batch delivery is posted on the main
     * looper; Robolectric empties that looper between tests, so a batch another test left pending
     * would never run. A fresh queue, as at an app start, is made for this test.
     */
    @Before
    public void freshImageQueue() throws Exception {
        // The field is found by its name at run time, so renaming it in ImageRequestManager fails
        // this setup with NoSuchFieldException rather than at compile time.
        Field instance = ImageRequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void pictureAtUrlReplacesTheDefaultImage() throws Exception {
        NewsServer server = NewsServer.start(0);
        try {
            YdNetworkImageView view = new YdNetworkImageView(RuntimeEnvironment.getApplication());
            view.setDefaultImageResId(android.R.drawable.ic_menu_gallery);
            // The port comes from getPort, so the address always points at this test's own server,
            // whatever port it was given.
            view.setImageUrl("http://127.0.0.1:" + server.getPort() + "/img/blue.png", 0, true);
            long end = System.currentTimeMillis() + 5000;
            // Waits at most 5 s. Each pass runs what is posted on the main looper, where the batch
            // delivery lands, then sleeps so the download thread can move on.
            while (!view.imageLoaded) {
                assertTrue("image did not load in 5 s", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // The loaded flag alone does not say which picture is shown; a width of 16 checks that
            // the drawable is the fetched bitmap.
            assertEquals(16, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop();
        }
    }
}
