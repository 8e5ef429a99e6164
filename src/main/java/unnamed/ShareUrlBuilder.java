package unnamed;

import android.text.TextUtils;

/**
 * Links and image addresses sent along with shares. Documents are linked by their page on the news
 * site, images go through the image proxy; both follow the API base when it is moved.
 */
public class ShareUrlBuilder {
    static final String DOC_PAGE = "http://news-site.example/n/";
    static final String IMAGE_PROXY = "http://images.example/image.php?url=";
    static final String DOC_IMAGE = "http://images.example/image.php?type=doc&docid=";

    /** "s=weibo" and the like; appended to a link to tell where it was shared. */
    public static String getChannelParam(ShareChannel channel) {
        // A null channel is tagged as OTHER instead of failing.
        return "s=" + (channel == null ? ShareChannel.OTHER.param : channel.param);
    }

    public static String buildDocUrl(String docId) {
        return ApiRequest.follow(DOC_PAGE + docId);
    }

    /** The link with the channel parameter added; null or empty stays as it is. */
    public static String buildUrl(String url, ShareChannel channel) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + getChannelParam(channel);
    }

    /** A news link as posted to Weibo. */
    public static String buildShareUrl(String url) {
        return buildUrl(url, ShareChannel.WEIBO);
    }

    /** The document page as posted to Weibo. */
    public static String buildDocShareUrl(String docId) {
        // The document page is resolved first, so the channel parameter is added to the followed
        // address.
        return buildUrl(buildDocUrl(docId), ShareChannel.WEIBO);
    }

    /** An absolute image URL is kept; a server image name goes through the image proxy. */
    public static String buildImageUrl(String image) {
        if (TextUtils.isEmpty(image)) {
            // Null or empty gives null, never a bare proxy address.
            return null;
        }
        // Only these two schemes count as absolute; any other string is sent through the proxy as
        // a name.
        if (image.startsWith("http://") || image.startsWith("https://")) {
            return image;
        }
        return ApiRequest.follow(IMAGE_PROXY + image);
    }

    /** Jokes have no picture of their own; the server renders the document as an image. */
    public static String buildJokeImageUrl(String docId) {
        return ApiRequest.follow(DOC_IMAGE + docId);
    }
}
