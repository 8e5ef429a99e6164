/*
 * Performs one blocking request per call: it opens a connection to the request's URL, reads the
 * status code, the first value of each header and the whole body into memory, and wraps them in a
 * NetworkResponse. The connection is disconnected on every exit, exceptions included.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HttpStack over HttpURLConnection: a GET of the request's URL with the given connect and read
 * timeout. The body of an error status is read from the error stream.
 */
public class DefaultHttpStack implements HttpStack {

    @Override
    public NetworkResponse performRequest(Request<?> request, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            int statusCode = connection.getResponseCode();
            // getResponseCode gives -1 when the reply is not valid HTTP, and that case is thrown
            // as an IOException.
            if (statusCode == -1) {
                throw new IOException("No response code for " + request.getUrl());
            }
            // Keys are case-insensitive, so a lookup of content-type finds Content-Type. The
            // status line comes with a null key and is skipped.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Statuses of 400 and up carry their body on the error stream. That stream can be
            // null, which leaves the body empty.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new NetworkResponse(statusCode, body.toByteArray(), headers, 0);
        } finally {
            connection.disconnect();
        }
    }
}
