package unnamed;

/**
 * Builds the cache entry of a response from its Cache-Control header.
 */
public class HttpHeaderParser {

    /**
     * Null for no-cache or no-store (nothing is cached). Otherwise the body, valid for max-age
     * seconds from now (0 without max-age).
     */
    public static CacheEntry parseCacheHeaders(NetworkResponse response) {
        long maxAgeSeconds = 0;
        String cacheControl = response.headers.get("Cache-Control");
        if (cacheControl != null) {
            // Directives are split on commas and trimmed, then matched exactly.
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // no-cache or no-store anywhere in the header wins, even after a max-age.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                if (token.startsWith("max-age=")) {
                    try {
                        // A later max-age replaces an earlier one.
                        maxAgeSeconds = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        // left at 0
                    }
                }
            }
        }
        CacheEntry entry = new CacheEntry();
        entry.data = response.data;
        // E.g. max-age=60 gives now + 60000 ms; without max-age the entry is due at once.
        entry.ttl = System.currentTimeMillis() + maxAgeSeconds * 1000;
        entry.softTtl = entry.ttl;
        return entry;
    }
}
