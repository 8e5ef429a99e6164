package unnamed;

import java.io.Serializable;

/**
 * What one share sends: title, link, image and text. It travels in the "shareData" extra to the
 * share picker and the Weibo editor, so it is Serializable.
 */
public class ShareData implements Serializable {
    /**
     * Kept fixed: changing it makes a ShareData serialized under the old value fail to read back.
     */
    private static final long serialVersionUID = 1L;

    public String docId;
    public String title;
    /** The page link; null when the share carries text only. */
    public String url;
    /** The news image (a server image name or an absolute URL). */
    public String image;
    /** An absolute image URL picked by the caller (the slide view's ad image). */
    public String imageUrl;
    /** A local image file to attach, when there is one. */
    public String imagePath;
    /** Ready text that replaces the title and link in the post. */
    public String shareText;
    public String source;
    public boolean liked;
    public int dtype;
    public ShareType type = ShareType.SHARE_NEWS;

    /**
     * A news document. A null item gives an empty share, which the slide view fills in itself.
     */
    public ShareData(NewsItem news) {
        // For a null item every field stays null, false or 0, and type stays SHARE_NEWS.
        if (news != null) {
            docId = news.docId;
            title = news.title;
            url = news.url;
            image = news.image;
            source = news.source;
            liked = news.liked;
            dtype = news.dtype;
        }
    }

    public ShareData(String title, String url, String image, String shareText) {
        this.title = title;
        this.url = url;
        this.image = image;
        // A non-null shareText wins over title and source in buildText; url is still appended when
        // set.
        this.shareText = shareText;
    }

    public ShareData(String title, String url, String shareText) {
        // No image; the text is sent as given, with the link added when url is set.
        this(title, url, null, shareText);
    }
}
