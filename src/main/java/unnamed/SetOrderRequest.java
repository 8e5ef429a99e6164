/*
 * Saves the user's channel order. setOrder, or setOrderBody with ready-made JSON text, stores the
 * body that writeBody posts. parseResponse reads the resulting "user_channels" list for
 * getChannels.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetOrderRequest extends ApiRequest2 {

    private static final String TAG = SetOrderRequest.class.getSimpleName();

    LinkedList<Channel> channels = null;
    String orderBody = null;

    public SetOrderRequest(TaskListener listener) {
        this(listener, null);
    }

    public SetOrderRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("channel/set-order");
        apiName = "set-order";
        hasBody = true;
        request.setMethod("POST");
        request.setJsonBody(true);
    }

    @Override
    protected void writeBody(OutputStream os) {
        // With no body set, nothing at all is written to the stream.
        if (!TextUtils.isEmpty(orderBody)) {
            writeBytes(os, orderBody.getBytes());
        }
    }

    public void setOrder(ArrayList<Channel> channels) {
        JSONArray jsonChannels = new JSONArray();
        // Only channel ids are sent, in list order: channels a and b give
        // {"order":[{"channel_id":"a"},{"channel_id":"b"}]}.
        for (Channel channel : channels) {
            JSONObject jsonChannel = new JSONObject();
            JsonUtil.put(jsonChannel, "channel_id", channel.channelId);

            jsonChannels.put(jsonChannel);
        }

        JSONObject jsonOrder = new JSONObject();
        try {
            jsonOrder.put("order", jsonChannels);
            // The body is stored only when building the object succeeds; if it fails, the earlier
            // body stays.
            setOrderBody(jsonOrder.toString());
        } catch (Exception e) {

        }
    }

    @Override
    protected void parseResponse(JSONObject jObject) {
        if (jObject == null)
            return;

        try {
            // A missing key throws and is caught, leaving channels as it was. Each element is
            // added just as Channel.fromJson returns it.
            JSONArray jArray = jObject.getJSONArray("user_channels");
            int cnt = 0;
            if (null != jArray) {
                cnt = jArray.length();
            }

            channels = new LinkedList<Channel>();
            for (int i = 0; i < cnt; ++i) {
                channels.add(Channel.fromJson((JSONObject) jArray
                        .get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.warn(TAG, "parse user channels failed");
        }
    }

    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }

    public LinkedList<Channel> getChannels() {
        return channels;
    }
}
