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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one image file plus a clientInfo form field as multipart/form-data. startRequest opens its own
 * HttpURLConnection to the fixed url instead of going through ApiRequest.
 */
public class UploadFeedbackImageRequest extends ApiRequest2 {
  /**
   * The path and client info are only stored here. setupUrl adds the query string and prepares the
   * form fields, and the file is not opened until startRequest.
   */
  public UploadFeedbackImageRequest(String imagePath, String clientInfo, TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    apiName = "uploadFeedbackImage";
    this.filePath = imagePath;
    this.clientInfoJson = clientInfo;
    setupUrl();
  }

  private void setupUrl() {
    // The label sent as net is wifi when getNetworkType returns 1, otherwise 2g.
    String str = "2g";
    if (HipuApplication.getInstance().getNetworkType() == 1)
      str = "wifi";
    // This appends to the field's current value, so a second call would add the query string
    // twice; it runs once, from the constructor.
    this.url = (this.url + "?appid=lrst&platform=" + String.valueOf(1) + "&version=010911&cv=" + EventLog.getAppVersion() + "&net=" + str);
    params = new HashMap<>();
    try {
      // Only the nested clientInfo object becomes a form field. If parsing fails, params stays
      // empty and only the picture part is sent.
      JSONObject clientInfo = new JSONObject(this.clientInfoJson).getJSONObject("clientInfo");
      this.params.put("clientInfo", clientInfo.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Code -1 with no url or payload marks every failure, from a rejected reply to an exception in
   * startRequest.
   */
  private void setFailedResult() {
    this.result = new ApiResult(-1, null, null);
  }

  @Override
  protected void parseResponse(JSONObject json) {
    if (json == null) {
      setFailedResult();
    } else {
      int code = json.optInt("code");
      String profileUrl = json.optString("profile_url");
      String status = json.optString("status");
      // optString returns an empty string rather than null for a missing key, so success depends
      // on status equalling success; the profile url, possibly empty, becomes the result's second
      // field.
      if ((profileUrl != null) && (status != null) && (status.equals("success"))) {
        this.result = new ApiResult(code, profileUrl, null);
        try {
          // A missing feedback key throws, but result is already set, so the upload still counts
          // as successful with feedback left null.
          JSONObject feedbackJson = json.getJSONObject("feedback");
          if (feedbackJson != null)
            this.feedback = ConnectionStatus.parse(feedbackJson);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        setFailedResult();
      }
    }
  }

  @Override
  public void startRequest() {
    BufferedInputStream in = null;
    HttpURLConnection connection = null;
    Logger2.debug(TAG, "startRequest");
    FileInputStream fileInputStream = null;
    PrintWriter pw = null;
    try {
      // Fails before any connection is opened when no network is available.
      if (!NetworkUtil.isNetworkAvailable())
        throw new TaskFailedException(3);
      connection = (HttpURLConnection) new URL(ApiRequest.follow(this.url)).openConnection();
      connection.setConnectTimeout(6000);
      connection.setReadTimeout(20000);
      if (Build.VERSION.SDK_INT < 8) {
        System.setProperty("http.keepAlive", "false");
      }
      String cookie = AccountManager.getInstance().getCookie();
      if (cookie != null) {
        connection.setRequestProperty("Cookie", cookie);
      }
      connection.setDoInput(true);
      connection.setDoOutput(true);
      // The boundary is the current time in hex; e.g. 1700000000000 ms gives 18bcfe56800.
      String boundary = Long.toHexString(System.currentTimeMillis());
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
      File file = new File(this.filePath);
      OutputStream out = connection.getOutputStream();
      pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
      for (Map.Entry<String, String> entry : this.params.entrySet()) {
        pw.append("--" + boundary).append("\r\n");
        pw.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append("\r\n");
        pw.append("Content-Type: text/plain; charset=UTF-8").append("\r\n");
        pw.append("\r\n");
        pw.append((CharSequence) entry.getValue()).append("\r\n").flush();
      }
      pw.append("--" + boundary).append("\r\n");
      pw.append("Content-Disposition: form-data; name=\"pic\"; filename=\"" + file.getName() + "\"").append("\r\n");
      pw.append("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName())).append("\r\n");
      pw.append("Content-Transfer-Encoding: binary").append("\r\n");
      // The header is flushed through the writer before the file bytes go straight to out; without
      // that, the bytes would land ahead of the header.
      pw.append("\r\n").flush();
      fileInputStream = new FileInputStream(file);
      byte[] buffer = new byte[8192];
      // Copies the file in 8 KB chunks; read returns -1 at end of file, and the <= 0 test stops
      // the loop there.
      for (;;) {
        int i = fileInputStream.read(buffer,0,8192);
        if (i <= 0)
          break;
        out.write(buffer, 0, i);
      }
      out.flush();
      // CRLF ends the file part, and the closing boundary with a trailing -- ends the body.
      pw.append("\r\n").flush();
      pw.append("--" + boundary + "--").append("\r\n").flush();
      // Any status other than 200 goes to the catch block and records the failed result.
      if (connection.getResponseCode() != 200) {
        throw new Exception("http error");
      }
      in = new BufferedInputStream(connection.getInputStream());
      readResponse(in);
    } catch (Exception e) {
      setFailedResult();
      e.printStackTrace();
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (pw != null) {
        pw.close();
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

  public ConnectionStatus getFeedback() {
    return this.feedback;
  }

  private Map<String, String> params;
  private ConnectionStatus feedback;
  private String clientInfoJson;
  private String filePath;
  /**
   * Base endpoint; setupUrl adds the query string to it in the constructor.
   */
  private String url = "https://api.example/Website/feedback/upload-screenshot";

  private static final String TAG = UploadFeedbackImageRequest.class.getSimpleName();

}
