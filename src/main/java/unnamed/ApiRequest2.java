package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every API call. execute() queues it on the TaskDispatcher; on a pool thread it sends
 * request (or requestConfig) over HTTP with the session cookie, reads the JSON envelope into
 * result and hands a success reply to parseResponse. The listener hears onFinish on the UI thread.
 */
public abstract class ApiRequest2 extends Task {
    private static final String tag = ApiRequest2.class.getSimpleName();

    protected ApiRequest request;

    protected HttpRequestConfig requestConfig;

    protected String apiName;

    /** The parsed envelope; null until a reply was read. */
    protected ApiResult result;

    protected long responseTime;

    /** Sends a body (as POST) even where the method was left at GET. */
    protected boolean hasBody;

    /** Lets commit keep the call for a later replay when it could not be sent. */
    protected boolean uploadOnCommit;

    protected ApiRequest2(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
    }

    /**
     * Called before dispatch, it queues the request and returns at once; the dispatcher's pool
     * thread then runs it.
     */
    @Override
    public void execute() {
        // In INIT this only queues the task; in any other state Task.execute runs it here.
        if (state == TaskState.INIT) {
            TaskDispatcher.getInstance().submit(this);
            return;
        }
        super.execute();
    }

    @Override
    public void doWork() throws CancelException, TaskFailedException {
        startRequest();
        // A cancel during a call that still completed is reported as a cancel, not a success.
        if (isCancelled()) {
            throw new CancelException();
        }
    }

    @Override
    protected void onFinally() {
        onComplete();
    }

    /** Never null: a request with no reply read gives a failure with code -1. */
    public ApiResult getApiResult() {
        return result != null ? result : new ApiResult(-1, null, null);
    }

    public void startRequest() throws CancelException, TaskFailedException {
        // request is preferred; requestConfig serves calls built without an ApiRequest.
        HttpRequestConfig config = request != null ? request : requestConfig;
        if (config == null) {
            throw new TaskFailedException(TaskErrorCodes.invalidUrl);
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            throw new TaskFailedException(TaskErrorCodes.ERROR_NO_NETWORK);
        }
        String url = config.build();
        Logger2.debug(tag, (apiName == null ? "" : apiName + " ") + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 6 s to connect and 20 s to wait between reads.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(20000);
            String cookie = AccountManager.getInstance().getCookie();
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // Any body turns the call into a POST through sendBody, whatever method was set.
            if (hasBody || "POST".equalsIgnoreCase(config.method)) {
                sendBody(conn, config);
            }
            int code = conn.getResponseCode();
            // Any code but 200 takes the IOException path: logged, committed and failed as
            // ERROR_NETWORK_IO.
            if (code != 200) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                readResponse(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An IOException while cancelled is reported as a cancel, and commit is skipped.
            if (isCancelled()) {
                throw new CancelException();
            }
            Logger2.error(tag, "request failed: " + e);
            // Only IO failures commit; an unreadable reply (ApiException) passes through without
            // it.
            commit();
            throw new TaskFailedException(TaskErrorCodes.ERROR_NETWORK_IO);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void sendBody(HttpURLConnection conn, HttpRequestConfig config) throws IOException {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // JSON type and compression come only from an ApiRequest; other configs send a form body.
        boolean json = request != null && request.jsonBody;
        boolean compressed = request != null && request.compressed;
        conn.setRequestProperty("Content-Type", json ? "application/json; charset=utf-8"
                : "application/x-www-form-urlencoded");
        if (compressed || config.gzip) {
            conn.setRequestProperty("Content-Encoding", "gzip");
        }
        OutputStream out;
        ByteArrayOutputStream buffer = null;
        // Streamed bodies go out in chunks as they are written; others are buffered first so the
        // exact length can be sent.
        if (request != null && request.streamed) {
            conn.setChunkedStreamingMode(0);
            out = conn.getOutputStream();
        } else {
            out = buffer = new ByteArrayOutputStream();
        }
        OutputStream os = compressed ? new GZIPOutputStream(out) : out;
        writeBody(os);
        // Closing the gzip stream writes its trailer, so it must come before the buffer size is
        // read.
        os.close();
        if (buffer != null) {
            // Must be set before getOutputStream, and after the body is complete so the size is
            // final.
            conn.setFixedLengthStreamingMode(buffer.size());
            OutputStream net = conn.getOutputStream();
            buffer.writeTo(net);
            net.close();
        }
    }

    /**
     * Reads the reply as UTF-8 JSON, sets result from its envelope, and hands a success to
     * parseResponse.
     */
    protected void readResponse(InputStream in) throws ApiException {
        String text;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream; with a non-empty buffer it never returns
            // 0.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                bytes.write(buf, 0, n);
            }
            text = bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new ApiException(TaskErrorCodes.readResponseFailed);
        }
        // Taken once the reply has been read in full.
        responseTime = System.currentTimeMillis();
        // A blank reply fails as readResponseFailed, not as a JSON error.
        if (text.trim().length() == 0) {
            throw new ApiException(TaskErrorCodes.readResponseFailed);
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiException(TaskErrorCodes.parseJsonFailed);
        }
        result = ApiResult.from(json);
        // An API error leaves result set but skips parseResponse; the task itself still succeeds.
        if (result.isSuccess()) {
            parseResponse(json);
        }
    }

    /** Reads the payload of a success reply. */
    protected void parseResponse(JSONObject json) {
    }

    /** Runs after every attempt, success or not, before the listener hears of it. */
    protected void onComplete() {
    }

    /** Writes the POST body; the default sends none. */
    protected void writeBody(OutputStream os) {
    }

    /** Called when the request could not be sent; subclasses keep it for a replay. */
    protected void commit() {
    }

    /**
     * Write errors are only logged; the request still goes on.
     */
    protected void writeBytes(OutputStream os, byte[] data) {
        try {
            os.write(data);
        } catch (IOException e) {
            Logger2.error(tag, "write body failed: " + e);
        }
    }
}
