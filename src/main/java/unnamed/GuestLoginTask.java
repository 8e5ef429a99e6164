/*
 * Logs in as a guest. setCredentials fills the request with the token as username, two salted
 * hashes of it, distribution and the device IMEI. parseResponse then turns the reply into an
 * Account with fixed guest type codes, stores the cookie, binds the push token and collects the
 * user's channels. Callers read getUser and getChannels after the task finishes, and both stay
 * null if the reply was null.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestLoginTask extends ApiRequest2 {
	private static final String TAG = LoginTask.class.getSimpleName();
	LinkedList<Channel> channels = null;
	Account user = null;
	private String passwordHash = null;
	private String username = null;
	private String token = null;

	public GuestLoginTask(TaskListener listener) {
		this(listener, null);
	}

	public GuestLoginTask(TaskListener taskListener, CompositeTask compositeTask) {
		super(taskListener, compositeTask);
		request = new ApiRequest("user/login-as-guest");
		apiName = "login-as-guest";
	}

	/**
	 * Must run before the request is sent. The token serves as the username and, lower-cased, as
	 * the salt of both hashes, so a null token throws.
	 */
	public void setCredentials(String token,boolean autoStartup) {
		this.username = token;
		request.addParam("username", username);
		this.passwordHash = LoginTask.hashPassword(token.toLowerCase(), username);
		request.addParam("password", passwordHash);
		request.addParam("autoStartup", autoStartup);
        request.addParam("distribution", EventLog.getChannelName());
        // Same salt as the password hash but over a fixed string. The result is sent separately as
        // secret.
        String secret = LoginTask.hashPassword(token.toLowerCase(), "lrst");
        request.addParam("secret", secret);
        request.addParam("token", HipuApplication.getInstance().getDeviceImei());
	}

	@Override
	protected void parseResponse(JSONObject json) {
		if (json != null) {
			user = new Account();
			// Fixed account and login type codes used on this guest path.
			user.accountType = 0;
			user.loginType = 2;
			user.password = passwordHash;
			user.username = username;
			user.userId = JsonUtil.getInt(json, "userid", -1);
            // A missing freshuser flag counts as fresh, so oldUser then ends up false.
            boolean freshuser = JsonUtil.getBoolean(json, "freshuser", true);
            user.oldUser = !freshuser;
            
            String cookie = JsonUtil.getString(json, "cookie");
            if(!TextUtils.isEmpty(cookie)) {
                AccountManager.getInstance().setCookie(cookie);
            }
            
            // Falls back to the username as the display name.
            if(user.nickname == null) {
                user.nickname = username;                
            }
            if(!TextUtils.isEmpty(cookie)){
                HipuApplication.getInstance().bindXiaomiPushToken();
            }

            // A missing or malformed user_channels array throws inside this block and is
            // swallowed, leaving channels null while user is already set. Entries that
            // Channel.fromJson returns as null are skipped.
            try {
				JSONArray jChannels = json.getJSONArray("user_channels");
				
				if ((jChannels != null) && jChannels.length() > 0) {
					channels = new LinkedList<Channel>();
					for (int i = 0; i < jChannels.length(); i++) {
						JSONObject o = jChannels.getJSONObject(i);
						Channel mChannel = Channel.fromJson(o);
						if (mChannel != null) {
							channels.add(mChannel);
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	public Account getUser() {
		return user;
	}

	public LinkedList<Channel> getChannels() {
		return channels;
	}
}
