// Stands in for android.net.http.AndroidHttpClient, which the platform dropped in API 23 (it is not in
// android-all 35). Only newInstance(String) is called (ImageRequestManager, below API 9); it keeps
// the user agent.
package android.net.http;

public final class AndroidHttpClient {
    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Unlike the platform class, this builds no HTTP client: there is no execute or close.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public String getUserAgent() {
        return userAgent;
    }
}
