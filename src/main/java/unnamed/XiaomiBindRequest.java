/*
 * Binds the IMEI-based token under push_token. It sends the token with the previously stored one,
 * the time zone, enable, sound and push_level, and saves the new token before the call. The
 * response records the bind time, is stored whole under push_topic_list, and has its topics array
 * copied for getTopics. commit uploads through AdUploader.
 */
package unnamed;

import com.wellatro.lrst.HipuApplication;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Upload the xiaomi device token to server
 */
public class XiaomiBindRequest extends ApiRequest2 {
    /**
     * Null until a response with a topics array is parsed.
     */
    private String[] topics = null;

    public XiaomiBindRequest(TaskListener listener) {
        this(listener, null);
    }

    public XiaomiBindRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);

        uploadOnCommit = true;

        request = new ApiRequest("push/binding-token-for-android");
        apiName = "binding-token-for-android";
        String newToken = HipuApplication.getInstance().getDeviceImei();
        // Unlike the Umeng request, no MMPP replacement is applied to either token here.
        String oldToken = Settings2.getString("push_token");
        Settings2.putString("push_token", newToken);
        request.addParam("new_token", newToken);
        request.addParam("old_token", oldToken);

        Calendar cal = Calendar.getInstance();
        int zone_offset = cal.get(Calendar.ZONE_OFFSET);
        int dst_offset = cal.get(Calendar.DST_OFFSET);
        int total_offset = zone_offset + dst_offset;
        int timezoneSeconds = total_offset / 1000;
        request.addParam("time_zone", timezoneSeconds);

        request.addParam("enable", HipuApplication.getInstance().pushEnabled ? 1 : 0);
        request.addParam("sound", HipuApplication.getInstance().mutePushSound ? 0 : 1);

        if ("lrst".equals("xiaomi")) {
            request.addParam("push_level", 1073741824);
        } else {
            request.addParam("push_level", 1879048193);
        }
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
        // The bind time is recorded even when the response is null.
        Settings2.putLong("xiaomi_push_bind", System.currentTimeMillis());
        if (jobj != null) {
            String json = jobj.toString();
            Settings2.putString("push_topic_list", json);
            JSONArray ft = jobj.optJSONArray("topics");
            if (ft != null) {
                // Sized to the array, and each entry is converted to text.
                topics = new String[ft.length()];
                for (int i=0; i<ft.length(); i++) {
                    topics[i] = ft.optString(i);
                }
            }
        }
    }

    @Override
    protected void commit() {
        if (uploadOnCommit) {
            AdUploader.upload("push/bind_xiaomi_push_token", request.build(), null, true);
        }
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public String[] getTopics() {
        return topics;
    }
}
