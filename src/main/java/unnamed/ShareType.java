package unnamed;

/**
 * What a ShareData carries: a news document (the default), a page shared from a web view, a joke,
 * or a single image from the slide view. It decides the share text and the image sent along.
 */
public enum ShareType {
    /**
     * This is the default of every new ShareData; the other kinds are set by their callers.
     */
    SHARE_NEWS,
    WEB_SHARE,
    SHARE_JOKE,
    SHARE_IMAGE
}
