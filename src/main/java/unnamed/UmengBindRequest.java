/*
 * Binds the device push token in the constructor under the push_token key. Both the new token and
 * the previously stored one are rewritten from MMPP to UMPP and sent, and then the new token is
 * stored. XiaomiBindRequest writes the same key, so each reads the token the other last saved as
 * its old token. parseResponse records the bind time, and commit uploads through AdUploader.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Upload the device umeng token to server
 */
public class UmengBindRequest extends ApiRequest2 {


    public UmengBindRequest(TaskListener listener) {
        this(listener, null);
    }

    public UmengBindRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);

        uploadOnCommit = true;

        request = new ApiRequest("push/binding-token-for-android");
        apiName = "binding-token-for-android";

        String newToken = HipuApplication.getInstance().getDeviceImei();
        newToken = newToken.replace("MMPP", "UMPP");
        request.addParam("new_token", newToken);

        // A stored token in the MMPP form is rewritten to match the new one; an empty or null
        // value is sent as read.
        String oldToken = Settings2.getString("push_token");
        if (!TextUtils.isEmpty(oldToken)) {
        	oldToken = oldToken.replace("MMPP", "UMPP");
        }
        request.addParam("old_token", oldToken);
               
        Settings2.putString("push_token", newToken);
        Logger2.info("bindUmengToken", "Umeng push token:" + newToken);

        // Offset east of UTC in seconds, including DST: 5h30 is 19800000 ms, sent as 19800.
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
        // Stores the time of the last parsed bind response, in milliseconds.
        Settings2.putLong("umeng_push_bind", System.currentTimeMillis());
    }

    @Override
    protected void commit() {
        if (uploadOnCommit) {
            AdUploader.upload("push/bind_umeng_push_token", request.build(), null, true);
        }
    }
}
