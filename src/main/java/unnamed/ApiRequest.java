package unnamed;

import com.wellatro.lrst.HipuApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL and parameters of one API call. A path is appended to the base URL; a value starting with
 * "http" is used as the whole address. Values go into the query raw: callers encode them.
 */
public class ApiRequest extends HttpRequestConfig {
    public static final String API_A1 = "http://a1.api-host.example/Website/";

    public static final String API_A3 = "http://a3.api-host.example/Website/";

    /** The preference that points the app at another API server. */
    public static final String PREF_API_URL = "api_base_url";

    /**
     * Read from the preference once the application exists and cached after that; later changes
     * reach it only through setBaseUrl.
     */
    private static String baseUrl;

    private String path;

    private String url;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    boolean requiresLogin;

    boolean jsonBody;

    boolean compressed;

    boolean streamed;

    public ApiRequest(String path) {
        setPath(path);
    }

    public static synchronized String getBaseUrl() {
        if (baseUrl == null) {
            // Settings cannot be read before the application exists, so the default is returned
            // without caching and a later call still reads the preference.
            if (HipuApplication.getInstance() == null) {
                return API_A1;
            }
            String saved = Settings2.getString(PREF_API_URL);
            baseUrl = saved != null ? saved : API_A1;
        }
        return baseUrl;
    }

    public static String getApiUrl() {
        return getBaseUrl();
    }

    /**
     * Points every later request at the given base (ending in "/"), and keeps it for later starts.
     */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        if (HipuApplication.getInstance() != null) {
            Settings2.putString(PREF_API_URL, url);
        }
    }

    /**
     * An absolute URL of the app's own servers (uploads, the image proxy), moved onto the scheme
     * and host of the base URL once the base is set away from the default.
     */
    public static String follow(String url) {
        String base = getBaseUrl();
        // With the default base, URLs are returned untouched.
        if (API_A1.equals(base)) {
            return url;
        }
        try {
            URL b = new URL(base);
            return b.getProtocol() + "://" + b.getAuthority() + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    public void setPath(String path) {
        // Once url is set, build ignores path, even if setPath is later called with a relative
        // one.
        if (path != null && path.startsWith("http")) {
            this.url = path;
        } else {
            this.path = path;
        }
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A second value for the same key replaces the first. */
    public void addParam(String key, String value) {
        // A null value removes the key, so a parameter can be dropped again.
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, long value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, boolean value) {
        addParam(key, String.valueOf(value));
    }

    public void setRequiresLogin(boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }

    public void setJsonBody(boolean jsonBody) {
        this.jsonBody = jsonBody;
    }

    /** The body is sent gzip-compressed. */
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /** The body is sent in chunks rather than with a Content-Length. */
    public void setStreamed(boolean streamed) {
        this.streamed = streamed;
    }

    /** The full URL: the address (base and path, or the absolute URL) and the query. */
    @Override
    public String build() {
        StringBuilder sb = new StringBuilder(url != null ? url : getBaseUrl() + (path == null ? "" : path));
        // A path or URL that already has a query gets the parameters appended with &.
        char sep = sb.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        // Escaped after joining, so only spaces, control and non-ASCII bytes and the listed
        // characters change, e.g. "a b" becomes a%20b.
        return escape(sb.toString());
    }

    /** Escapes only what may not stand in a URL; % & = + , stay as the callers wrote them. */
    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(java.nio.charset.Charset.forName("UTF-8"))) {
            // The UTF-8 bytes are taken one by one: é (C3 A9) becomes %C3%A9.
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>|{}\\^`".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    public String describe() {
        return method + " " + build();
    }
}
