package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Fetches a request through an HttpStack. A timeout is retried as the request's RetryPolicy
 * allows; any other I/O failure, or a status outside 2xx, is a RequestError.
 */
public class Network {
    private final HttpStack stack;

    public Network(HttpStack stack) {
        this.stack = stack;
    }

    public NetworkResponse performRequest(Request<?> request) throws RequestError {
        // Timed from before the first attempt, so networkTimeMs covers every retry; nanoseconds
        // are divided by 1000000 to give milliseconds.
        long start = System.nanoTime();
        while (true) {
            try {
                // Each attempt uses the policy's current timeout, which a retry may have changed.
                NetworkResponse response = stack.performRequest(request, request.getRetryPolicy().getCurrentTimeout());
                NetworkResponse timed = new NetworkResponse(response.statusCode, response.data, response.headers,
                        (System.nanoTime() - start) / 1000000);
                if (timed.statusCode < 200 || timed.statusCode > 299) {
                    // A status outside 2xx, such as 304 or 404, is thrown without a retry.
                    throw new RequestError(timed);
                }
                return timed;
            } catch (SocketTimeoutException e) {
                // On repeated timeouts the loop ends only if retry throws; when it returns, the
                // request is sent again.
                request.getRetryPolicy().retry(new RequestError(e));
            } catch (IOException e) {
                throw new RequestError(e);
            }
        }
    }
}
