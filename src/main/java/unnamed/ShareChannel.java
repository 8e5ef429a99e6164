package unnamed;

/**
 * Where a shared link is posted. The channel is added to the link as its "s" parameter, so visits
 * can be told apart by where they came from.
 */
public enum ShareChannel {
    /**
     * param is sent as the link's "s" value, so renaming a param changes the links and splits the
     * visit counts.
     */
    WEIBO("weibo"),
    TENCENT("tencent"),
    WECHAT("wechat"),
    OTHER("other");

    public final String param;

    ShareChannel(String param) {
        this.param = param;
    }
}
