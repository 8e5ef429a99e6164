/*
 * Checks the About screen's terms entry. A click on the "Terms of use" text must start
 * HipuWebViewActivity with a file URL into the app's assets. The web screen built from that intent
 * must load the same URL, and the asset it names must be an HTML page with a "Terms of use"
 * heading.
 */
package com.wellatro.lrst.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

/** About's terms page: a tap opens the in-app browser on the page shipped in the assets. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void termsOfUseOpensTheAgreementFromTheAssets() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Searches the whole window's view tree, since the entry is found by its text rather than
        // by id.
        clickText(about.getWindow().getDecorView(), "Terms of use");
        Intent intent = Screens.next(about, HipuWebViewActivity.class);
        String url = intent.getStringExtra("url");
        assertEquals("file:///android_asset/agreement.html", url);

        HipuWebViewActivity web = Robolectric.buildActivity(HipuWebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(2131231082);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so this checks what
        // the web screen actually loaded.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Removing the asset URL prefix leaves the path inside the assets, here agreement.html.
        InputStream page = about.getAssets().open(url.substring("file:///android_asset/".length()));
        // "\A" matches only at the start of input, so the single token next() returns is the whole
        // page.
        String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("<h1>Terms of use</h1>"));
    }

    /**
     * Depth-first, in child order; a TextView with the text but no click listener is passed over,
     * and true comes back once a click was performed.
     */
    private static boolean clickText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())
                && v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
