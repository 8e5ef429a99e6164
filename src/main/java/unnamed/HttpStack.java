package unnamed;

import java.io.IOException;

/**
 * Performs one HTTP attempt of a request. The returned networkTimeMs is left to Network.
 */
public interface HttpStack {
    /**
     * timeoutMs bounds this one attempt; an IOException reports it failed.
     */
    NetworkResponse performRequest(Request<?> request, int timeoutMs) throws IOException;
}
