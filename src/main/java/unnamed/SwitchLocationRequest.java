/*
 * Changes the user's location for a channel, or freezes that channel, by adding parameters to one
 * request, and the response is ignored. Call switchLocation or freeze before sending.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SwitchLocationRequest extends ApiRequest2 {
	private final String tag = SwitchLocationRequest.class.getSimpleName();
	
	public SwitchLocationRequest(TaskListener responseListener) {
		this(responseListener, null);
	}
	
	public SwitchLocationRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("user/switch-location");
		apiName = "switch-location";
	}
	
	public void switchLocation(String channelId, String city, String fromId) {
		request.addParam("channel_id", channelId);
		request.addParam("fromid", fromId);
		try {
			// The city is UTF-8 percent-encoded before it is added, so São Paulo becomes
			// S%C3%A3o+Paulo. If the encoding fails, an empty location is sent instead.
			String encodedCity = URLEncoder.encode(city, "UTF-8");
			request.addParam("location", encodedCity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			request.addParam("location", "");
		}
	}
	
	@Override
	protected void parseResponse(JSONObject jsonObject) {
	}

	public void freeze(String channelId) {
		request.addParam("channel_id", channelId);
		request.addParam("freeze", true);
	}

}
