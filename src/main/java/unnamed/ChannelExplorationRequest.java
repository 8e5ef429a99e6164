/*
 * Requests exploration cards, optionally for one channel chosen through setChannel before sending.
 * parseResponse stores the parsed ExploreCardData, which getExploration returns.
 */
package unnamed;

import org.json.JSONObject;

public class ChannelExplorationRequest extends ApiRequest2 {
	private static final String TAG = ChannelExplorationRequest.class.getSimpleName();

	public ChannelExplorationRequest(TaskListener listener) {
		this(listener, null);
	}
	
	public ChannelExplorationRequest(TaskListener listener, CompositeTask parent) {
		super(listener, parent);
		
		request = new ApiRequest("appx/channel-exploration");
		apiName = "channel-exploration";
	}	

	@Override
	protected void parseResponse(JSONObject result) {
		exploration = ExploreCardData.parse(result);
	}
	
	public void setChannel(String channel) {
		// A null id, or one beginning with '-', is still remembered in channelId but is not sent,
		// so the server receives no channel_id for it.
		if (channel != null && channel.startsWith("-") == false) {
			request.addParam("channel_id", channel);
		}
		channelId = channel;
	}
	
	ExploreCardData exploration = null;
	public ExploreCardData getExploration() {
		return exploration;
	}
	
	private String channelId = null;
}
