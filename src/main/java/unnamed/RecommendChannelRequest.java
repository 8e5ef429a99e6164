/*
 * Fetches a list of channels from one of three endpoints, picked by type, and parses the
 * "channels" array for getChannels. The four-argument constructor hands off to the three-argument
 * one to pick the endpoint, then adds the position and id params.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendChannelRequest extends ApiRequest2 {
    private static final String TAG = RecommendChannelRequest.class.getSimpleName();

    LinkedList<Channel> channels = null;
    /**
     * type indexes this array, so it must be 0, 1 or 2; any other value throws in the constructor.
     */
    String[] urls = {"channel/recommend-channel",
                     "channel/most-popular-channel",
                     "home/channel-for-weibo"};
    private int type = 0;
    private String extra = null;

    public RecommendChannelRequest(TaskListener listener, int type, String position, String id) {
        this(listener, null, type);

        this.type = type;
        // position is sent only for type 0, but it still picks the id key for every type. Position
        // "group" with id "g1" sends group_id=g1; any other position sends the id as channel_id.
        if (position != null && type == 0) {
            request.addParam("position", position);
        }

        if (!TextUtils.isEmpty(id)) {
            if (position != null && position.equals("group")) {
                request.addParam("group_id", id);
            } else {
                request.addParam("channel_id", id);
            }
        }
    }

    public RecommendChannelRequest(TaskListener listener, CompositeTask parent, int type) {
        super(listener, parent);
        request = new ApiRequest(urls[type]);
        apiName = urls[type];
    }

    public void setNum(int num) {
        request.addParam("num", num);
    }

    @Override
    protected void parseResponse(JSONObject jObject) {
        // channels is reset first, so a parse failure leaves an empty list rather than null.
        channels = new LinkedList<Channel>();
        try {
            JSONArray jArray = jObject.getJSONArray("channels");
            for (int i = 0; i < jArray.length(); ++i) {
                Channel channel = Channel.fromJson(jArray.getJSONObject(i));
                if (channel != null) {
                    channels.add(channel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LinkedList<Channel> getChannels() {
        return channels;
    }
}
