package unnamed;

import android.net.http.AndroidHttpClient;

/**
 * The stack ImageRequestManager picks below API 9. Apache's HttpClient is no longer part of the
 * SDK, so it keeps the client it is given and sends through HttpURLConnection like
 * DefaultHttpStack.
 */
public class HttpClientStack extends DefaultHttpStack {
    final AndroidHttpClient client;

    public HttpClientStack(AndroidHttpClient client) {
        // Requests are sent by the code inherited from DefaultHttpStack.
        this.client = client;
    }
}
