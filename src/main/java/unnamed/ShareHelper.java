package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.share.ShareAppPicker;

import java.io.File;

/**
 * Sharing to other apps goes through Android intents: share opens the picker sheet (its result
 * comes back as request 109), and shareToApp sends the text, and the image file when there is one,
 * to the chosen app's activity.
 */
public class ShareHelper {
    /**
     * Callers test for this code in onActivityResult to catch the picker's answer.
     */
    public static final int REQUEST_SHARE = 109;
    /** Stands for the moments entry the picker adds for the chat app; its real target. */
    static final String PENGYOU = "com.tencent.mm.ui.tools.pengyou";
    static final String TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    public static void share(Activity activity, ShareData data) {
        share(activity, data, false, null);
    }

    /**
     * showLikeButton adds the like entry to the sheet (used where the page has no like button of
     * its own); source, when given, names the news source in the text.
     */
    public static void share(Activity activity, ShareData data, boolean showLikeButton, String source) {
        // When either is missing nothing opens and no result ever comes back.
        if (activity == null || data == null) {
            return;
        }
        if (source != null) {
            // This changes the caller's own object, so the source stays on it after this call.
            data.source = source;
        }
        Intent intent = new Intent(activity, ShareAppPicker.class);
        intent.putExtra("shareData", data);
        intent.putExtra("showLikeButton", showLikeButton);
        intent.putExtra("isLike", data.liked);
        // Decided by imagePath alone: a share with only an image name or URL still counts as text.
        intent.putExtra("content_type", TextUtils.isEmpty(data.imagePath) ? "text/*" : "image/*");
        activity.startActivityForResult(intent, REQUEST_SHARE);
        activity.overridePendingTransition(R.anim.slide_in_share_sheet, 0);
    }

    /**
     * Throws when the app's activity can not be started; the picker shows an error then.
     * imagePath, when given, replaces the data's own image file.
     */
    public static void shareToApp(Activity activity, ShareData data, String packageName,
            String activityName, String imagePath) {
        String text = buildText(data);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The picker's moments entry is not a real activity, so it is swapped for the timeline
        // screen before the class is set.
        if (PENGYOU.equals(activityName)) {
            activityName = TIMELINE;
        }
        intent.setClassName(packageName, activityName);
        if (data != null && !TextUtils.isEmpty(data.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
            intent.putExtra(Intent.EXTRA_TITLE, data.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("Kdescription", text);
        // An explicit imagePath wins even when it is empty, which then means a text-only share.
        String path = imagePath != null ? imagePath : (data != null ? data.imagePath : null);
        // A path to a file that no longer exists falls back to a plain text share.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(intent);
    }

    /**
     * The share text: the data's own text when set, otherwise "【title】" (with the source), then
     * the link tagged for the other app.
     */
    public static String buildText(ShareData data) {
        if (data == null) {
            return "";
        }
        // The test is for null, not empty, so even an empty shareText skips the title and source.
        if (data.shareText != null) {
            return data.url == null ? data.shareText
                    : data.shareText + "\n" + ShareUrlBuilder.buildUrl(data.url, ShareChannel.OTHER);
        }
        // Example: title "T", source "S", url "u" gives "【T】 S\n" followed by u with the OTHER
        // channel parameter added.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(data.title)) {
            sb.append("\u3010").append(data.title).append("\u3011");
        }
        if (!TextUtils.isEmpty(data.source)) {
            sb.append(" ").append(data.source);
        }
        String link = data.url;
        // Without a link, the document page is used when the doc id is known; with neither, the
        // text has no link line.
        if (TextUtils.isEmpty(link) && !TextUtils.isEmpty(data.docId)) {
            link = ShareUrlBuilder.buildDocUrl(data.docId);
        }
        if (!TextUtils.isEmpty(link)) {
            sb.append("\n").append(ShareUrlBuilder.buildUrl(link, ShareChannel.OTHER));
        }
        return sb.toString();
    }
}
