/*
 * Drives the article page's "container" JavaScript bridge under Robolectric, against a local
 * NewsServer that each test starts and stops. Each test opens an article from a view link and
 * takes the bridge object that the WebView registered. It then calls get with a callback id and
 * reads the answer from the javascript: URL that the bridge last loaded into the WebView.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.NewsServer;

/** The article page's calls on its "container" bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        // The base URL is set before any activity is built, so the article and the bridge's
        // requests go to this test's server.
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void thePagesGetIsAnsweredThroughItsCallback() {
        WebView web = openArticle();
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("container");
        bridge.get("cb7", ApiRequest.API_A1 + "contents/content?docid=d102");
        String called = "";
        // Polls up to 50 steps of 200 ms. String.valueOf turns a null last URL into "null", which
        // fails the prefix check and keeps the loop going.
        for (int i = 0; i < 50 && !called.startsWith("javascript:i_callback('cb7'"); i++) {
            Screens.step(200);
            called = String.valueOf(shadowOf(web).getLastLoadedUrl());
        }
        // The loaded URL is the failure message, so a wrong answer shows what the page was sent.
        assertTrue(called, called.startsWith("javascript:i_callback('cb7'") && called.contains("Rail line to the airport"));
    }

    @Test
    public void aGetOutsideTheAppsServersIsRefused() {
        WebView web = openArticle();
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("container");
        bridge.get("cb8", "http://elsewhere.example/steal");
        // Only one step is taken, so the refusal is expected to come back within that step.
        Screens.step(200);
        String called = String.valueOf(shadowOf(web).getLastLoadedUrl());
        assertTrue(called, called.startsWith("javascript:i_callback('cb8'") && called.contains("not allow"));
    }

    private static WebView openArticle() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news-site.example/n/?docid=d101"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, link).setup().get();
        // Waiting for the article's text makes sure the WebView and its bridge exist before the
        // test uses them.
        Screens.waitForText(news, "Lovely place for a walk.");
        return (WebView) news.contentView.findViewById(R.id.news_web_card_view);
    }
}
