/*
 * A POST request whose body is either a log string or a log file; in file mode, .zip files are
 * sent as they are and any other file is gzipped in memory first. setContent and setFilePath
 * choose the mode, and whichever is called last wins, since both set useStringContent. Only string
 * mode copies the content to ReportLogger when writing the body fails.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class LogUploadRequest extends ApiRequest2 {
    private static final String tag = LogUploadRequest.class.getSimpleName();
    String content;
    boolean useStringContent;
    public String filePath = null;

    public LogUploadRequest(TaskListener listener) {
        this(listener, null);
    }

    public LogUploadRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        requestConfig = new HttpRequestConfig();
        hasBody = true;
        requestConfig.setMethod("POST");
        apiName = "postLogApi";
    }

    private void saveOffline() {
        ReportLogger.log(content);
        Logger2.debug(tag, "save to offline file when send failed");
    }

    @Override
    protected void writeBody(OutputStream outputStream) {

        try {
            if (useStringContent) {
                // getBytes() uses the platform default charset.
                outputStream.write(content.getBytes());
            } else {
                File logFile = new File(filePath);
                // A missing file writes no body at all.
                if (logFile.exists()) {
                    int newLen = 4096;
                    byte[] bt = new byte[newLen];
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(logFile));
                    if (filePath.endsWith(".zip")) {
                        int c = bis.read(bt);
                        while (c > 0) {
                            outputStream.write(bt, 0, c);
                            outputStream.flush();
                            c = bis.read(bt);
                        }
                        bis.close();
                    } else {
                        // The whole compressed file is built in memory before it is written, so
                        // memory use grows with the file's size.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // write gzip header
                        GZIPOutputStream gos = new GZIPOutputStream(bos);
                        int c = bis.read(bt);
                        while (c > 0) {
                            gos.write(bt, 0, c);
                            c = bis.read(bt);
                        }
                        bis.close();
                        gos.close();
                        outputStream.write(bos.toByteArray());
                        outputStream.flush();
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // File mode has nothing to save, so only string content goes offline on failure.
            if (useStringContent) {
                saveOffline();
            }
        }

    }

    /**
     * The response body is not read.
     */
    @Override
    protected void parseResponse(JSONObject json) {
    }

    public void setContent(String content, boolean b) {
        this.content = content;
        useStringContent = b;
    }

    public void setFilePath(String filePath) {
        // Turns on gzip in the request config, matching the compressed body that writeBody sends
        // in file mode.
        requestConfig.setGzip(true);
        this.filePath = filePath;
        useStringContent = false;
    }

}
