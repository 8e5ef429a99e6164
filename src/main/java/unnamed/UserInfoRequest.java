/*
 * Fetches account information. parseResponse saves the returned profile URL onto the current
 * account from AccountManager. It then parses user_channels into Channel objects for getChannels
 * and records the channel-list feature flag.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request information about an account, including list of user channels
 */
public class UserInfoRequest extends ApiRequest2 {
	private static final String TAG = UserInfoRequest.class.getSimpleName();
	
	LinkedList<Channel> channels = null;

	public UserInfoRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public UserInfoRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("user/get-info");
		apiName = "get-info";
	}

	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			String profileUrl = JsonUtil.getString(result, "profile_url");
			Account account = AccountManager.getInstance().getAccount();
			account.profileUrl = profileUrl;
			// The account is saved before the channels are parsed, so the profile URL is kept even
			// if the channel list fails to parse.
			account.save();

			try {
				// get all user channels
				JSONArray array = result.getJSONArray("user_channels");
				int n = (array != null ? array.length() : 0);
				channels = new LinkedList<Channel>();
				for (int i = 0; i < n; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					Channel channel = Channel.fromJson(obj);
					channels.add(channel);
				}
				// This line is reached only when the whole array parsed. A JSONException skips the
				// flag, and channels then holds the entries added so far, or stays null if
				// user_channels was missing.
				FeatureFlags.record(FeatureKey.CHANNEL_LIST);
			}
			catch (JSONException je) {
				je.printStackTrace();
				Logger2.error(TAG, "parse user channels failed");
			}
		}
	}
	
	public LinkedList<Channel> getChannels() {
		return channels;
	}
}
