/*
 * Uploads a profile picture as a multipart POST through its own connection, opened in startRequest
 * instead of the shared request object. startRequest writes the fixed form fields from initParams,
 * then the file as a "pic" part, and passes a 200 response to readResponse. Any failure, including
 * no network or a non-200 status, is caught and turned into a result with code -1 by fail.
 * parseResponse stores the returned profile url, in profileUrl and in the result, only when status
 * is "success".
 */
package unnamed;

import android.os.Build;

import com.wellatro.lrst.HipuApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileUploader extends ApiRequest2 {

    private final static String TAG = ProfileUploader.class.getSimpleName();

    private String uploadUrl = "https://a1.upload.example/Website/user/upload-profile";
    private String filePath;
    private Map<String, String> params;

    public String profileUrl;

    public ProfileUploader(String filePath, TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        this.apiName = "update-info";
        this.filePath = filePath;
        initParams();
    }

    private void initParams() {
        params = new HashMap<String, String>();
        params.put("appid", "YOUR_APP_ID");
        params.put("platform", String.valueOf(1));
        params.put("version", "010911");

        // Network type 1 is reported as "wifi", and every other value is reported as "2g".
        if (HipuApplication.getInstance().getNetworkType() == 1) {
            params.put("net", "wifi");
        } else {
            params.put("net", "2g");
        }
    }

    private void fail() {
        result = new ApiResult(-1, null, null);
    }

    @Override
    protected void parseResponse(JSONObject jResult) {
        if (jResult == null) {
            fail();
        } else {
            // optString returns an empty string for a missing key, so success hangs on status
            // alone. A missing code becomes 0 and a missing profile_url becomes "".
            int code = jResult.optInt("code");
            final String profileUrl = jResult.optString("profile_url");
            final String status = jResult.optString("status");
            if (profileUrl == null || status == null || !status.equals("success")) {
                fail();
            } else {
                result = new ApiResult(code, profileUrl, null);
                this.profileUrl = profileUrl;
            }
        }

    }

    @Override
    public void startRequest() {

        Logger2.debug(TAG, "startRequest");

        // The boundary is the current time in hex, so 1000 ms gives "3e8". Each part below begins
        // with a line made of "--" plus this value.
        final String boundary = Long.toHexString(System.currentTimeMillis());
        HttpURLConnection connection = null;

        BufferedInputStream in = null;
        FileInputStream fis = null;
        PrintWriter writer = null;

        try {
            // check data connection
            if (!NetworkUtil.isNetworkAvailable()) {
                throw new TaskFailedException(3);
            }

            // prepare http
            URL url = new URL(ApiRequest.follow(uploadUrl));
            connection = (HttpURLConnection) url.openConnection();
            // The connect step waits up to 6 seconds and each read up to 20 seconds; a timeout
            // throws and ends in fail.
            connection.setConnectTimeout(6 * 1000);
            connection.setReadTimeout(20 * 1000);

            // This sets a process-wide property, so on those old platform versions it turns off
            // keep-alive for every HttpURLConnection, not only this one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }

            String cookie = AccountManager.getInstance().getCookie();
            if (cookie != null)
                connection.setRequestProperty("Cookie", cookie);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            File file = new File(filePath);
            OutputStream out = connection.getOutputStream();

            // set writer
            writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"),
                    true);
            final String CRLF = "\r\n";

            // write simple form field
            for (String key : params.keySet()) {
                writer.append("--" + boundary).append(CRLF);
                writer.append(
                        "Content-Disposition: form-data; name=\"" + key + "\"")
                        .append(CRLF);
                writer.append(
                        "Content-Type: text/plain; charset=UTF-8")
                        .append(CRLF);
                writer.append(CRLF);
                writer.append(params.get(key)).append(CRLF).flush();
            }

            // write binary form field
            writer.append("--" + boundary).append(CRLF);
            writer.append(
                    "Content-Disposition: form-data; name=\"pic\"; filename=\""
                            + file.getName() + "\"").append(CRLF);
            writer.append(
                    "Content-Type: "
                            + URLConnection.guessContentTypeFromName(file
                            .getName())).append(CRLF);
            writer.append("Content-Transfer-Encoding: binary").append(CRLF);
            // This flush must come before the file bytes go straight to out, or part headers still
            // held in the writer would land after the file data.
            writer.append(CRLF).flush();

            fis = new FileInputStream(file);
            int bytesRead;
            byte[] dataBuffer = new byte[8192];
            while ((bytesRead = fis.read(dataBuffer)) > 0) {
                out.write(dataBuffer, 0, bytesRead);
            }
            out.flush();
            // The CRLF ends the file part, and the closing boundary carries a trailing "--" to
            // mark the last part.
            writer.append(CRLF).flush();
            writer.append("--" + boundary + "--").append(CRLF).flush();

            // get response
            int response = connection.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK) {
                throw new Exception("http error");
            } else {
                in = new BufferedInputStream(connection.getInputStream());
                readResponse(in);
            }

        } catch (Exception e) {
            fail();
            e.printStackTrace();
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the writer also closes out, the connection's output stream.
            if (writer != null) {
                writer.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
