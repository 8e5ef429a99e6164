/*
 * Downloads a URL and writes the body to a given file path, reporting success with no value to a
 * callback. The constructor queues the request on the shared ImageRequestManager when both path
 * and URL are non-empty, with caching off and low priority. Parsing runs under a class-wide lock:
 * the bytes are written, a sampled latency report may be sent, and an empty body or a failed write
 * becomes a ParseError.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class FileSaveRequest extends Request {
    private final ResultCallback<Void> listener;
    /**
     * Shared by every instance, so only one file save parses at a time; ImageDecodeRequest holds a
     * separate lock of its own.
     */
    private static final Object LOCK = new Object();
    private final String filePath;

    public FileSaveRequest(String url, ResultCallback<Void>  listener, ErrorListener errorListener,String filePath) {
        super(0, url, errorListener);
        this.setRetryPolicy(new RetryPolicy( 1000, 2, 2f));
        this.listener = listener;
        this.filePath=filePath;
        setShouldCache(false);
        // With an empty path or URL the request is built but never queued.
        if (!TextUtils.isEmpty(filePath)&&!TextUtils.isEmpty(url)){
            ImageRequestManager.getInstance().addRequest(this);
        }
    }


    @SuppressWarnings("RedundantCast")
    private Response<Void> saveToFile(NetworkResponse response) {
        boolean success = false;
        if (response.data != null && response.data.length != 0) {
            success = true;
        }

        if (success){
            File targetFile=new File(filePath);
            // An existing file is deleted first, and the stream below then creates it afresh.
            if (targetFile.exists()){
                targetFile.delete();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(targetFile);
                out.write(response.data);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write turns the result into an error even though some bytes may already
                // be in the file.
                success = false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        {
            boolean shouldReport = false;
            // A generator seeded with the current time picks 0 to 99, and only the value 3 samples
            // the call, about one response in a hundred, and only with a positive network time;
            // any status other than 200 is reported regardless.
            Random rand = new Random(System.currentTimeMillis());
            int gate = rand.nextInt(100);
            if (gate == 3 && response.networkTimeMs > 0) {
                shouldReport = true;
            }
            if (shouldReport || response.statusCode != 200) {
                // report performance data
                ContentValues values = new ContentValues();
                values.put("api", "imageDownload");
                values.put("latency", String.valueOf(response.networkTimeMs));
                values.put("response", String.valueOf(response.statusCode));
                StatEvents.reportEventWithValues(
                        HipuApplication.getInstance(),
                        "api_report", "api call", values);
            }
        }

        if (!success) {
            return Response.error(new ParseError(response));
        } else {
            // Success carries a null result plus cache headers parsed from the response.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decodes on a global lock.
        synchronized (LOCK) {
            try {
                return saveToFile(response);
            } catch (OutOfMemoryError e) {
                // Catching OutOfMemoryError turns the failure into a ParseError instead of letting
                // it escape the parse.
                RequestLog.error("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    protected void deliverResult(Void response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverResult((Void) response);
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }
}
