/*
 * Performs a GET or POST for a web view and keeps the reply as plain text instead of JSON. The
 * constructor maps method 0 to GET and 1 to POST with an optional string body, rejecting any other
 * value. readResponse reads the whole stream as UTF-8 and stores it for getResponse. equals and
 * hashCode compare the raw url, body and method, so two tasks for the same call are equal.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import org.json.JSONObject;

public class WebViewApiTask extends ApiRequest2 {
    private static final String TAG = WebViewApiTask.class.getSimpleName();
    private String requestBody = null;
    /**
     * The url as passed in, before ApiRequest.follow; it is used only for equality and hashing.
     */
    private String url = null;
    private int method = -1;
    private String response = null;

    /**
     * Private, so every instance goes through the public constructor, which validates the method.
     */
    private WebViewApiTask(TaskListener taskListener, CompositeTask compositeTask) {
        super(taskListener, compositeTask);
    }

    public WebViewApiTask(String url, String body, int httpmethod, TaskListener taskListener) {
        this(taskListener, null);
        request = new ApiRequest("");
        request.setUrl(ApiRequest.follow(url));
        requestBody = body;
        this.url = url;
        method = httpmethod;
        // 0 = GET, 1 = POST
        if (method == 0) {
            request.setMethod("GET");
        } else if (method == 1) {
            request.setMethod("POST");
            hasBody = true;
        } else {
            // Any other value, such as 2, throws here, so no task exists with an unknown method.
            throw new IllegalArgumentException(
                    "This method only accept WebViewAPITask.GET and WebViewAPITask.POST");
        }
    }

    @Override
    protected void writeBody(OutputStream os) {
        // A POST with a null body sends no bytes.
        if (requestBody != null) {
            writeBytes(os, requestBody.getBytes());
        }
    }

    @Override
    protected void parseResponse(JSONObject json) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    protected void readResponse(InputStream stm) throws ApiException {
        StringBuilder buf = new StringBuilder();
        try {
            Reader r = new BufferedReader(new InputStreamReader(stm, "UTF-8"));
            char[] buffer = new char[2048];
            // Reads 2048-character chunks until read returns -1 at end of stream. Positive counts
            // are appended, and a count of 0 just loops again.
            for (;;) {
                int c = r.read(buffer);
                if (c > 0) {
                    buf.append(buffer, 0, c);
                }
                if (c > -1) {
                    continue;
                } else {
                    break;
                }
            }
            stm.close();
        } catch (Throwable th) {
            Logger2.error(TAG, "readAll  threw an exception");
            if (buf.length() < 20) {
                throw new ApiException(TaskErrorCodes.readResponseFailed);
            }
        }
        responseTime = System.currentTimeMillis();
        String str = buf.toString();
        if (request != null) {
            Logger2.debug(TAG,
                    "api:  " + request.getPath() + "  ++++ api reponse:\n" + str);
        }
        // An empty reply fails the task even after a clean read.
        if (TextUtils.isEmpty(str)) {
            Logger2.warn(TAG, "empty response occur. API:\n" + request.describe());
            throw new ApiException(TaskErrorCodes.readResponseFailed);
        }

        response = str;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        WebViewApiTask that = (WebViewApiTask) o;
        if (method != that.method)
            return false;
        if (requestBody != null ? !requestBody.equals(that.requestBody) : that.requestBody != null) {
            return false;
        }
        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with multiplier 31, so equal tasks hash alike.
        // For example, a null body and url with method 1 gives 31*(31*0+0)+1 = 1.
        int result = requestBody != null ? requestBody.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + method;
        return result;
    }
}
