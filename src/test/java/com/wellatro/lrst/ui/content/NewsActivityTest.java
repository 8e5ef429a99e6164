/*
 * Opens NewsActivity the ways the app does (a tap on a home feed card, a browser link, a push)
 * against a local NewsServer. It checks what reaches the article's WebView and what reaches the
 * server. Expected texts are read from the server's own JSON, and server-side effects such as
 * likes, dislikes and feedback are checked by polling its responses or its request log. A shared
 * set of helpers walks the view tree to find and click views by their text.
 */
package com.wellatro.lrst.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.newslist.NewsListView;
import com.wellatro.lrst.ui.newslist.cardWidgets.NewsBaseCardView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NewsServer;
import unnamed.ApiRequest;
import unnamed.DocDatabase;
import unnamed.NewsItem;
import unnamed.Settings2;

/** The article screen opened as the program opens it, its like and its options sheet. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    /**
     * A new instance is started for every test and stopped after it.
     */
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // Every test starts with the guide marked as seen, so UserGuideActivity goes straight on
        // to the home screen.
        Settings2.putBoolean("guide_slide_showed", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFeedTapShowsTheArticleAndItsComments() throws Exception {
        NewsActivity news = openFromFeed();
        // Fetches the same document the article loads, with bottom_comments=true, to get the
        // expected comment and content.
        JSONObject doc = new JSONObject(Screens.get(server, "contents/content?docid=" + news.docId + "&bottom_comments=true"))
                .getJSONArray("documents").getJSONObject(0);
        Screens.waitForText(news, doc.getJSONArray("comments").getJSONObject(0).getString("comment"));
        // Keeps the first paragraph when the content starts with <p>text</p>. For example, "<p>It
        // has paths.</p><p>More</p>" becomes "It has paths.". The regex dot does not cross line
        // breaks, so content that does not match is left whole.
        String firstParagraph = doc.getString("content").replaceAll("^<p>([^<]*)</p>.*", "$1");
        waitForPage(news, firstParagraph);
    }

    @Test
    public void aBrowserLinkOpensTheArticleAndBackGoesHome() {
        NewsActivity news = openLink("d101");
        Screens.waitForText(news, "Lovely place for a walk.");
        waitForPage(news, "It has paths, benches and a small cafe.");
        news.onBackPressed();
        // Back from an article opened by a link starts the home screen.
        Screens.next(news, NavibarHomeActivity.class);
    }

    @Test
    public void aPushOpensTheArticleAndBackGoesHome() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        push.putExtra("docid", "d101");
        // These are the extras the push path puts on the intent.
        push.putExtra("source_type", 10);
        push.putExtra("PT", "news");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, push).setup().get();
        Screens.waitForText(news, "Lovely place for a walk.");
        waitForPage(news, "It has paths, benches and a small cafe.");
        news.onBackPressed();
        Screens.next(news, NavibarHomeActivity.class);
    }

    @Test
    public void aLinkToAGoneArticleShowsNoArticleAndBackStillGoesHome() {
        NewsActivity news = openLink("gone404");
        Screens.settle(news);
        // For an id the server does not know, the content stays empty and the page given to the
        // web view has no paragraph markup.
        assertTrue(android.text.TextUtils.isEmpty(news.news.content));
        assertFalse(articlePage(news).contains("<p>"));
        news.onBackPressed();
        Screens.next(news, NavibarHomeActivity.class);
    }

    @Test
    public void swipingLeftShowsTheNextArticleOfTheList() {
        NewsActivity news = openFromFeed();
        Screens.settle(news);
        String first = news.docId;
        // The swipe goes to the switcher that holds the article, not to the web view.
        swipeLeft(news.viewSwitcher);
        Screens.settle(news);
        // A different document is now shown, and its title is in the newly loaded page.
        assertFalse(first.equals(news.docId));
        assertTrue(articlePage(news).contains(news.news.title));
    }

    @Test
    public void aLikeReachesTheServerAndIsKeptAsAFavorite() throws Exception {
        NewsActivity news = openFromFeed();
        Screens.settle(news);
        String docId = news.docId;
        // Checks the raw JSON text: is_like is false before the tap.
        assertTrue(Screens.get(server, "contents/content?docid=" + docId).contains("\"is_like\":false"));
        news.findViewById(R.id.like_icon).performClick();
        for (int i = 0; i < 50 && !Screens.get(server, "contents/content?docid=" + docId).contains("\"is_like\":true"); i++) {
            Screens.step(200);
        }
        assertTrue(Screens.get(server, "contents/content?docid=" + docId).contains("\"is_like\":true"));
        boolean stored = false;
        // The liked document must also be stored locally. DocDatabase.queryDocs for the article's
        // dtype, called with 0 and 20, must return an item with this id.
        for (NewsItem item : DocDatabase.queryDocs(null, 0, 20, news.news.dtype)) {
            stored |= docId.equals(item.docId);
        }
        assertTrue(stored);
    }

    @Test
    public void aNewFontSizeIsBroadcastAndRestylesTheArticle() {
        NewsActivity news = openFromFeed();
        Screens.settle(news);
        FontOptionDialog sheet = openSheet(news);
        // The new size has to reach the web view as a JavaScript URL; the last URL loaded must be
        // the i_style call with f-4.
        sheet.findViewById(R.id.small_large_font).performClick();
        Screens.step(200);
        assertEquals("javascript:i_style('f-4');void(0)", shadowOf(webView(news)).getLastLoadedUrl());
    }

    @Test
    public void notInterestedFromTheSheetReachesTheServer() throws Exception {
        NewsActivity news = openFromFeed();
        Screens.settle(news);
        String docId = news.docId;
        FontOptionDialog sheet = openSheet(news);
        clickText(sheet.getWindow().getDecorView(), sheet.getString(R.string.article_not_interested));
        // Choosing the item closes the sheet at once, before the server is told.
        assertTrue(sheet.isFinishing());
        for (int i = 0; i < 50 && !Screens.get(server, "contents/content?docid=" + docId).contains("\"is_dislike\":true"); i++) {
            Screens.step(200);
        }
        assertTrue(Screens.get(server, "contents/content?docid=" + docId).contains("\"is_dislike\":true"));
    }

    @Test
    public void aReportWithAReasonIsSentAsFeedback() {
        NewsActivity news = openFromFeed();
        Screens.settle(news);
        FontOptionDialog sheet = openSheet(news);
        clickText(sheet.getWindow().getDecorView(), sheet.getString(R.string.article_report));
        DocFeedbackActivity report = Robolectric.buildActivity(DocFeedbackActivity.class,
                Screens.next(sheet, DocFeedbackActivity.class)).setup().get();
        // Picks the reason id_0115 before typing the free text.
        report.findViewById(R.id.id_0115).performClick();
        ((EditText) report.findViewById(R.id.feedback_input)).setText("The score is wrong");
        clickText(report.getWindow().getDecorView(), report.getString(R.string.article_send));
        for (int i = 0; i < 50 && !server.logs().toString().contains("The score is wrong"); i++) {
            Screens.step(200);
        }
        String logs = server.logs().toString();
        // The feedback text and the document id must both appear in the server's request log.
        assertTrue(logs, logs.contains("feedback=The score is wrong") && logs.contains("docid=" + news.docId));
    }

    // ---- helpers ----

    /** Taps the first article card of the home feed. */
    private static NewsActivity openFromFeed() {
        // The guide starts the home screen, and the test builds the home from that intent.
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent intent = Screens.waitForStart(guide, NavibarHomeActivity.class);
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class, intent).setup().get();
        // Polls up to 100 steps of 200 for a shown news list with a card row, clicks the first
        // card found and builds the article from the intent the home started. If no card appears,
        // it fails with an AssertionError.
        for (int wait = 0; wait < 100; wait++) {
            Screens.step(200);
            NewsListView shown = shownList(home.getWindow().getDecorView());
            ListView list = shown == null ? null : shown.getRefreshableView();
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row instanceof NewsBaseCardView) {
                    // The child index counts from the first visible row, so the adapter position
                    // adds getFirstVisiblePosition. For example, with first visible 3 and child 1,
                    // the position is 4.
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return Robolectric.buildActivity(NewsActivity.class, Screens.next(home, NewsActivity.class)).setup().get();
                }
            }
        }
        throw new AssertionError("no article card");
    }

    private static NewsActivity openLink(String docId) {
        // A browsable VIEW intent carrying the document id as the docid query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news-site.example/n/?docid=" + docId));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        return Robolectric.buildActivity(NewsActivity.class, link).setup().get();
    }

    private static FontOptionDialog openSheet(NewsActivity news) {
        // Opens the options sheet by clicking the view with this label. clickText does not check
        // visibility.
        clickText(news.getWindow().getDecorView(), "更多");
        return Robolectric.buildActivity(FontOptionDialog.class, Screens.next(news, FontOptionDialog.class)).setup().get();
    }

    private static void swipeLeft(View view) {
        // The swipe goes down at x=400, then makes eight moves left in steps of 40 from 360 to 80,
        // with event times rising by 20 (t+20 to t+160). It ends with an up at x=60 at t+200, all
        // at y=300.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        for (int x = 360; x >= 80; x -= 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + (400 - x) / 2, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 60, 300, 0));
    }

    private static WebView webView(NewsActivity news) {
        // The article's WebView sits inside contentView.
        return (WebView) news.contentView.findViewById(R.id.news_web_card_view);
    }

    /** The page the article's web view was given (the template with the document filled in). */
    /** The article page loads apart from the comments, so it is waited for as well. */
    private static void waitForPage(NewsActivity news, String text) {
        // Polls up to 50 steps of 200, because the page loads separately from the comments.
        for (int i = 0; i < 50 && !articlePage(news).contains(text); i++) {
            Screens.step(200);
        }
        assertTrue(articlePage(news), articlePage(news).contains(text));
    }

    private static String articlePage(NewsActivity news) {
        WebView web = webView(news);
        assertNotNull(web);
        // Gives an empty string while nothing has been loaded with loadDataWithBaseURL, so
        // contains checks fail instead of throwing.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first search for the first NewsListView that is shown; returns null if none is.
     */
    private static NewsListView shownList(View view) {
        if (view instanceof NewsListView && view.isShown()) {
            return (NewsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NewsListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean clickText(View view, String text) {
        // Clicks the first TextView in depth-first order whose whole text matches, shown or not.
        // Returns false when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
