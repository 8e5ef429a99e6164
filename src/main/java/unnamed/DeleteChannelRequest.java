/*
 * Sends a list of channel ids to delete and reads back the ids the server reports as deleted.
 * addChannel and addChannelIds append to one shared array, and writeBody wraps it as
 * {"deleted_channels":[...]}. getDeletedChannels returns what parseResponse read.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteChannelRequest extends ApiRequest2 {

    private final String tag = DeleteChannelRequest.class.getSimpleName();

    // json to post
    JSONObject deleteBody = new JSONObject();
    // real post array
    JSONArray deletedChannels = new JSONArray();

    String[] deletedResults = null;

    public DeleteChannelRequest(TaskListener listener) {
        this(listener, null);
    }

    public DeleteChannelRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("channel/delete");
        apiName = "delete-channel";
        request.setMethod("POST");
        hasBody = true;
        request.setJsonBody(true);
    }

    @Override
    protected void writeBody(OutputStream os) {

        try {
            // put replaces the key on each call, so writing the body again sends the same array
            // plus any ids added since. If put fails, nothing is written to the stream.
            deleteBody.put("deleted_channels", deletedChannels);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error(tag, "construct delete channel json request data failed.");
            return;
        }

        Logger2.debug(tag, "Post content: \n" + deleteBody.toString());
        writeBytes(os, deleteBody.toString().getBytes());
    }

    @Override
    protected void parseResponse(JSONObject jObject) {

        // Without the key, deletedResults keeps its earlier value, which is null if nothing was
        // parsed before.
        if (jObject == null || !jObject.has("deleted_channels")) {
            return;
        }

        try {
            JSONArray jArray = jObject.getJSONArray("deleted_channels");

            // The array is sized before the loop, so a failure on one element leaves that slot and
            // all later slots null.
            deletedResults = new String[jArray.length()];
            for (int i = 0; i < jArray.length(); i++) {
                deletedResults[i] = jArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.warn(tag, "read deleted_channels failed");
        }
    }

    public void addChannelIds(String[] deletedChannelIds) {
        if (deletedChannelIds == null) {
            return;
        }

        // Null entries are skipped, while duplicate ids are kept and sent twice.
        for (int i = 0; i < deletedChannelIds.length; i++) {
            if (deletedChannelIds[i] != null) {
                addChannel(deletedChannelIds[i]);
            }
        }
    }

    public void addChannel(String channelId) {
        deletedChannels.put(channelId);
    }

    public String[] getDeletedChannels() {
        return deletedResults;
    }
}
