package unnamed;

import org.json.JSONObject;

/**
 * The API outcome of a request, read from the reply's envelope: code 0 is success. An API error
 * still counts as task success.
 */
public class ApiResult {
    private final int code;

    private final String message;

    private final JSONObject json;

    public ApiResult(int code, String message, JSONObject json) {
        this.code = code;
        this.message = message;
        this.json = json;
    }

    /**
     * "status":"success" gives the code sent (0 when none); any other status gives a non-zero
     * code and the "reason".
     */
    public static ApiResult from(JSONObject json) {
        // Status is compared ignoring case; a missing status counts as a failure.
        if ("success".equalsIgnoreCase(json.optString("status"))) {
            // A success status with a non-zero "code" still fails isSuccess.
            return new ApiResult(json.optInt("code", 0), null, json);
        }
        // Falls back to "errorCode", then to -1; a failure code of 0 becomes -1 so isSuccess stays
        // false.
        int code = json.optInt("code", json.optInt("errorCode", -1));
        return new ApiResult(code == 0 ? -1 : code, json.optString("reason", null), json);
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }
}
