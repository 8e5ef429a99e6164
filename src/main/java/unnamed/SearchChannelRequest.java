/*
 * Searches channels by word. setSearchWord adds the encoded word as a param, and parseResponse
 * gathers the "channels" array into the list that getChannels returns.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchChannelRequest extends ApiRequest2 {

    LinkedList<Channel> channels = null;

    public SearchChannelRequest(TaskListener listener) {
        this(listener, null);
    }

    public SearchChannelRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("channel/search-channel");
        apiName = "search-channel";
    }

    @Override
    protected void parseResponse(JSONObject jObject) {
        if (jObject == null)
            return;
        try {
            // A missing "channels" key throws and is caught, so channels stays null. Elements that
            // Channel.fromJson maps to null are skipped.
            JSONArray jArray = jObject.getJSONArray("channels");
            if (jArray != null) {
                channels = new LinkedList<Channel>();
                for (int i = 0; i < jArray.length(); ++i) {
                    Channel channel = Channel.fromJson(jArray
                            .getJSONObject(i));
                    if (channel != null) {
                        channels.add(channel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSearchWord(String word) {
        // The one-argument URLEncoder.encode uses the platform default charset; a space becomes
        // "+".
        request.addParam("word", URLEncoder.encode(word));
    }

    public LinkedList<Channel> getChannels() {
        return channels;
    }
}
