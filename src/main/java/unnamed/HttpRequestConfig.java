package unnamed;

/**
 * How a request goes over HTTP: its method and whether its body is declared as gzip. On its own
 * (LogUploadRequest) it addresses the log path under the API base.
 */
public class HttpRequestConfig {
    /**
     * GET without gzip until set.
     */
    String method = "GET";

    boolean gzip = false;

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Only declares Content-Encoding: gzip; the caller writes the gzip bytes itself.
     */
    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public String build() {
        // Ignores method and gzip; always the log path under the current base URL.
        return ApiRequest.getBaseUrl() + "proxy/post-log";
    }
}
