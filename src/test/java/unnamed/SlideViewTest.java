/*
 * Opens the slide view the way the article page does and checks its pages, save and share against
 * pictures a local NewsServer serves. Most tests go through tapSecondPicture, which loads article
 * d104, waits for its web card's document, calls the Android bridge's openSlideView for the second
 * picture and builds the activity that call started. loaded then waits for a page's picture to be
 * cached. The last test launches the slide view directly for a picture the server does not have.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.content.SlideViewActivity;
import com.wellatro.lrst.ui.content.SlideViewItem;
import com.wellatro.lrst.ui.share.ShareAppPicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.NewsServer;

/**
 * An article's picture opened as the article page opens it (the page's "android" object with the
 * tapped picture and its index): the slide view over the article's pictures, save and share.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideViewTest {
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

    /** Opens article d104 (two pictures) and taps its second picture. */
    private SlideViewActivity tapSecondPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("docid", "d104");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        NewsWebCard card = null;
        // Polls up to 100 steps of 100 ms until the adapter's web card exists and holds a document
        // with content, so the bridge below acts on a loaded article.
        for (int i = 0; i < 100 && (card == null || card.newsDoc == null || card.newsDoc.content == null); i++) {
            Screens.step(100);
            card = ((CardViewHolder) news.contentView.getAdapter()).findWebViewCard();
        }
        // Index 1 is the second of the article's two pictures.
        new AndroidJsBridge(card).openSlideView(server.getBaseUrl() + "img/orange.png", 1);
        Screens.step(100);
        // Robolectric records the started intent but does not start the activity, so it is built
        // here from that intent.
        Intent slide = Screens.next(news, SlideViewActivity.class);
        return Robolectric.buildActivity(SlideViewActivity.class, slide).setup().get();
    }

    private static SlideViewItem page(SlideViewActivity slide, int index) {
        ViewGroup pager = slide.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are found by their tag; Integer.equals is false for an untagged child, so
            // those are skipped.
            if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag())) {
                return (SlideViewItem) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static SlideViewItem loaded(SlideViewActivity slide, int index) {
        SlideViewItem page = page(slide, index);
        // Waits up to 100 steps of 100 ms for the page to mark its picture cached before asserting
        // it.
        for (int i = 0; i < 100 && !page.cached; i++) {
            Screens.step(100);
        }
        assertTrue("picture not loaded", page.cached);
        return page;
    }

    private static void click(SlideViewActivity slide, String text) {
        clickIn(slide.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a Button whose text equals text. If performClick returns false, the
     * search goes on to later siblings; click ignores whether any button was found.
     */
    private static boolean clickIn(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickIn(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private byte[] served(String name) throws IOException {
        // Reads the picture straight from that directory, relative to the working directory, so
        // the cached copy can be compared byte for byte.
        return Files.readAllBytes(Paths.get("stubs/server/img", name));
    }

    @Test
    public void aTappedPictureOpensTheSlidesOfTheArticlesPictures() throws Exception {
        SlideViewActivity slide = tapSecondPicture();
        // The indicator is one-based: index 1 of two pictures reads "2/2".
        assertEquals("2/2", ((TextView) slide.findViewById(R.id.indicator_index)).getText().toString());
        assertEquals("Reading week starts on Monday", ((TextView) slide.findViewById(R.id.text_top_centre)).getText().toString());
        SlideViewItem page = loaded(slide, 1);
        assertArrayEquals(served("orange.png"), Files.readAllBytes(Paths.get(page.getImageFileName())));
        assertTrue(page.getImageView().getDrawable() != null);
    }

    @Test
    public void saveWritesThePictureToTheGallery() throws Exception {
        SlideViewActivity slide = tapSecondPicture();
        loaded(slide, 1);
        click(slide, slide.getString(R.string.slide_save));
        Screens.step(100);
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        File[] saved = dcim.listFiles();
        // The test expects DCIM to hold only the picture this save wrote.
        assertEquals(1, saved.length);
        assertArrayEquals(served("orange.png"), Files.readAllBytes(saved[0].toPath()));
        // The toast uses a custom view, so its text is read from toast_text_view and must match
        // the message formatted with the saved file's absolute path.
        assertEquals(slide.getString(R.string.image_save_msg, saved[0].getAbsolutePath()),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_view)).getText().toString());
        // The first broadcast sent must be the media scanner request for the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void shareOpensThePickerWithThePicture() {
        SlideViewActivity slide = tapSecondPicture();
        SlideViewItem page = loaded(slide, 1);
        click(slide, slide.getString(R.string.slide_share));
        ShareData data = (ShareData) Screens.next(slide, ShareAppPicker.class).getSerializableExtra("shareData");
        assertEquals(ShareType.SHARE_IMAGE, data.type);
        // The shared image path is the page's cached file, not the picture's URL.
        assertEquals(page.getImageFileName(), data.imagePath);
        assertEquals("d104", data.docId);
    }

    @Test
    public void aPictureTheServerDoesNotHaveSaysSo() throws Exception {
        // The one picture URL names a file the server does not serve, so the page's load is
        // expected to fail.
        NewsItem news = NewsItem.parse(new JSONObject(
                "{\"docid\":\"d104\",\"title\":\"Gone\",\"image_urls\":[\"" + server.getBaseUrl() + "img/gone.png\"]}"));
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        SlideViewActivity.launch(article, news.imageUrls.get(0), news, 0);
        Intent intent = Screens.next(article, SlideViewActivity.class);
        SlideViewActivity slide = Robolectric.buildActivity(SlideViewActivity.class, intent).setup().get();
        View failed = page(slide, 0).findViewById(R.id.IndicatorInfoText);
        // Polls until the page's info text shows; with nothing cached, the page then has no image
        // file name.
        for (int i = 0; i < 100 && failed.getVisibility() != View.VISIBLE; i++) {
            Screens.step(100);
        }
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(null, page(slide, 0).getImageFileName());
    }
}
