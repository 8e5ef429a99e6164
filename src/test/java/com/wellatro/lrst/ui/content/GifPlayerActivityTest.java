/*
 * Tests GifPlayerActivity against a local NewsServer. The screen is given a gif_url that wraps a
 * news image address inside an image-proxy query. It either downloads the GIF and plays it, or
 * shows an error text when the server has no such file.
 */
package com.wellatro.lrst.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.wellatro.lrst.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.GifFileDrawable;

/** The GIF screen (nothing opens it) started directly with an image-proxy GIF address. */
@RunWith(RobolectricTestRunner.class)
public class GifPlayerActivityTest {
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

    private GifPlayerActivity open(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifPlayerActivity.class);
        // The image address is passed as the proxy's url parameter. The test server serves
        // img/anim.gif and has no img/none.gif.
        intent.putExtra("gif_url", "http://images.example/image.php?url=http://news.example/" + image);
        return Robolectric.buildActivity(GifPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void theGifIsDownloadedAndPlays() {
        GifPlayerActivity gif = open("img/anim.gif");
        // Polls up to 100 steps of 100 until the view holds a GifFileDrawable, which means the
        // download and decoding are done.
        for (int i = 0; i < 100 && !(gif.gifView.getDrawable() instanceof GifFileDrawable); i++) {
            Screens.step(100);
        }
        GifFileDrawable drawable = (GifFileDrawable) gif.gifView.getDrawable();
        // The GIF on the test server is 8 pixels wide with 2 frames. It must be playing, with the
        // progress view hidden.
        assertEquals(8, drawable.getIntrinsicWidth());
        assertEquals(2, drawable.getFrameCount());
        assertTrue(drawable.isRunning());
        assertEquals(View.GONE, gif.progressView.getVisibility());
    }

    @Test
    public void aGifTheServerDoesNotHaveShowsTheError() {
        GifPlayerActivity gif = open("img/none.gif");
        Screens.waitForText(gif, "The picture could not be loaded");
    }
}
