/*
 * Creates channels on the server in one of three shapes, picked by whichever setter ran last.
 * setWordChannel builds a single word-based channel, setChannelIds sends existing channel ids, and
 * setSelectedChannels sends a mixed list of ids or named urls. writeBody turns the current mode
 * and position into a JSON object with "created_channels", and parseResponse reads the created
 * channels back for getChannels. The constructor also records a count event each time a request
 * object is made.
 */
package unnamed;

import android.text.TextUtils;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateChannelRequest extends ApiRequest2 {
    private static final String TAG = CreateChannelRequest.class.getSimpleName();

    String position = null;
    LinkedList<Channel> channels = null;

    /**
     * Defaults to BY_CHANNEL, so a request whose setters were never called takes the channel-id
     * path in writeBody.
     */
    private ChannelMode mode = ChannelMode.BY_CHANNEL;

    // BY_WORD mode
    private String wordName;
    private String wordId;

    // BY_CHANNEL mode
    private String[] channelIds;

    // BOTH mode
    private JSONArray selectedChannels;

    public CreateChannelRequest(TaskListener listener) {
        super(listener, null);
        request = new ApiRequest("channel/create");
        apiName = "create-channel";
        request.setMethod("POST");
        request.setJsonBody(true);
        hasBody = true;

        MiStatInterface.recordCountEvent("bookChannel",
                "api");
    }

    /**
     * Returns an array with one channel object, whose "selected_words" list is empty when wordName
     * is empty. Example: name "NBA" and id "12" give
     * [{"name":"NBA","selected_words":[{"display":"NBA","type":"token","word_id":"12"}]}].
     */
    private JSONArray buildWordJson() {
        JSONArray json = new JSONArray();

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("name", wordName);

            JSONArray jArray = new JSONArray();
            if (!TextUtils.isEmpty(wordName)) {
                JSONObject w = new JSONObject();
                w.put("display", wordName);
                w.put("type", "token");
                w.put("word_id", wordId);
                jArray.put(w);
            }
            jObject.put("selected_words", jArray);
            json.put(jObject);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.debug(TAG, "create word json for new channel failed");
        }

        return json;
    }

    private JSONArray buildChannelJson() {
        JSONArray arr = new JSONArray();
        try {
            // Empty and null ids are dropped, so {"a", "", null} yields [{"channel_id":"a"}].
            for (int i = 0; i < channelIds.length; i++) {
                if (!TextUtils.isEmpty(channelIds[i])) {
                    JSONObject obj = new JSONObject();
                    obj.put("channel_id", channelIds[i]);
                    arr.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.debug(TAG, "build create channel json data failed");
        }

        return arr;
    }

    @Override
    protected void writeBody(OutputStream os) {
        JSONObject jObject = new JSONObject();
        String data = null;

        try {
            switch (mode) {
                case BY_WORD:
                    jObject.put("created_channels", buildWordJson());
                    break;

                case BY_CHANNEL:
                    jObject.put("created_channels", buildChannelJson());
                    break;

                case BOTH:
                    if (selectedChannels != null) {
                        jObject.put("created_channels", selectedChannels);
                    }
                    break;

                default:
                    break;
            }

            // position is optional and shared by all three modes; a null or empty value leaves the
            // key out.
            if (!TextUtils.isEmpty(position)) {
                jObject.put("position", position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data = jObject.toString();
        Logger2.debug("createchannelapi", "request:\n" + data);
        writeBytes(os, data.getBytes());
    }

    /*
     * for new word channel
     */
    public void setWordChannel(String name, String words, String position) {
        wordName = name;
        wordId = words;
        this.position = position;
        mode = ChannelMode.BY_WORD;
    }

    /*
     * for selected channels
     */
    public void setSelectedChannels(List<Channel> list, String position) {
        // A null list returns before mode or position change, so the earlier mode and its data
        // stay in effect.
        if (list == null) {
            return;
        }

        this.position = position;
        mode = ChannelMode.BOTH;

        selectedChannels = new JSONArray();
        for (Channel item : list) {
            JSONObject obj = new JSONObject();
            // A channel id wins over the name. An item with neither still adds an empty object, so
            // the array stays the same length as the list.
            if (!TextUtils.isEmpty(item.channelId)) {
                try {
                    obj.put("channel_id", item.channelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(item.name)) {
                try {
                    obj.put("name", item.name);
                    if (!TextUtils.isEmpty(item.url)) {
                        obj.put("url", item.url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            selectedChannels.put(obj);
        }
    }

    @Override
    protected void parseResponse(JSONObject jObject) {
        if (jObject == null)
            return;

        try {
            // A missing "created_channels" key throws and is caught, which leaves channels as it
            // was. Each element is added just as Channel.fromJson returns it.
            JSONArray jArray = jObject.getJSONArray("created_channels");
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

    public void setChannelIds(String[] channelIds, String position) {
        this.channelIds = channelIds;
        mode = ChannelMode.BY_CHANNEL;
        this.position = position;

        // read book channel count
        int cnt = Settings2.getInt("book_chn_count");
        if (cnt < 3) {
            cnt++;
        }

        if (cnt < 4) {
            Settings2.putInt("book_chn_count", cnt);
        }
    }

    public LinkedList<Channel> getChannels() {
        return channels;
    }
}
