package unnamed;

/**
 * Image format asked of the resizing endpoint; urlParam is its query part, "&" included.
 */
public enum ImageFormat {
    WEBP("format=webp&"),
    JPEG("format=jpeg&");

    public final String urlParam;

    /**
     * The trailing "&" lets further parameters follow directly.
     */
    ImageFormat(String urlParam) {
        this.urlParam = urlParam;
    }
}
