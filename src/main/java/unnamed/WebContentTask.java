/*
 * Downloads a URL with GET and hands the raw stream to AdUploader.save under the given cache key
 * instead of parsing JSON. The task's result is 0 when saving succeeds; otherwise it is -1 and a
 * read-failure exception is thrown.
 */
package unnamed;

import java.io.InputStream;

import org.json.JSONObject;

public class WebContentTask extends ApiRequest2 {

    private static final String TAG = WebContentTask.class.getSimpleName();
    /**
     * Key passed to AdUploader.save to store the downloaded content.
     */
    private String contentKey;

    public WebContentTask(String cacheKey, String url, TaskListener taskListener) {
        super(taskListener,null);
        apiName = "GetWebContentTask";
        request = new ApiRequest("");
        request.setUrl(url);
        request.setMethod("GET");
        contentKey = cacheKey;
    }
    @Override
    protected void parseResponse(JSONObject json) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    protected void readResponse(InputStream srm) throws ApiException {
        // A null stream leaves result and responseTime unchanged and returns normally.
        if (srm != null) {
            responseTime = System.currentTimeMillis();
            // The stream is closed on both branches, and errors from close are only printed.
            if (!AdUploader.save(contentKey, srm)){
                Logger2.error(TAG, "empty response occur. API:\n" + request.describe());
                result = new ApiResult(-1, "empty response", null);
                try {
                    srm.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // result already holds -1 when this exception propagates.
                throw new ApiException(TaskErrorCodes.readResponseFailed);
            }else {
                result = new ApiResult(0, null, null);
                try {
                    srm.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
