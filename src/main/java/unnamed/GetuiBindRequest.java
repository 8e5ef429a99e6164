/*
 * Binds the device push token in the constructor. It derives a token from the device IMEI, stores
 * it under push_token_getui and sends it with the time zone, enable, sound and push_level
 * parameters. parseResponse records the bind time, and because uploadOnCommit is set, commit
 * passes the built URL to AdUploader.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.util.Calendar;

import org.json.JSONObject;

public class GetuiBindRequest extends ApiRequest2 {

    public GetuiBindRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);

        uploadOnCommit = true;

        request = new ApiRequest("push/binding-token-for-android");
        apiName = "binding-token-for-android";

        String deviceToken = HipuApplication.getInstance().getDeviceImei();
        // The new token is the IMEI string with MMPP replaced by GTPP.
        deviceToken = deviceToken.replace("MMPP", "GTPP");
        String oldToken = Settings2.getString("push_token_getui");
        if (!TextUtils.isEmpty(oldToken)) {
            oldToken = deviceToken;
        }
        // Stored during construction, before any response arrives, so the value is saved whether
        // or not the call succeeds.
        Settings2.putString("push_token_getui", deviceToken);
        request.addParam("new_token", deviceToken);
        request.addParam("old_token", oldToken);

        // UTC offset in seconds, including daylight saving: 8 hours with no DST is 28800000 ms,
        // sent as 28800.
        Calendar cal = Calendar.getInstance();
        int zone_offset = cal.get(Calendar.ZONE_OFFSET);
        int dst_offset = cal.get(Calendar.DST_OFFSET);
        int total_offset = zone_offset + dst_offset;
        int timezoneSeconds = total_offset / 1000;
        request.addParam("time_zone", timezoneSeconds);

        // enable is 1 when push is on, and sound is 0 when the push sound is muted.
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
        Settings2.putLong("getui_push_bind", System.currentTimeMillis());
    }

    @Override
    protected void commit() {
        if (uploadOnCommit) {
            AdUploader.upload("push/bind_getui_push_token", request.build(), null, true);
        }
    }
}
