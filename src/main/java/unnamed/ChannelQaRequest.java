/*
 * Posts a form-style body to the channel Q&A endpoint and collects the question channels that come
 * back. setContent must run before the body is written, because writeBody sends the string that
 * setContent builds. parseResponse fills questions from the "questions" array, and getQuestions
 * returns it.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelQaRequest extends ApiRequest2 {
    private static final String TAG = ChannelQaRequest.class.getSimpleName();
    public LinkedList<Channel> questions = null;
    String body = null;

    public ChannelQaRequest(TaskListener listener) {
        this(listener, null);
    }

    public ChannelQaRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("home/channel-qa");
        apiName = "channel-qa";
        // No JSON body flag is set here because setContent produces a url-encoded form field.
        request.setMethod("POST");
        hasBody = true;
    }

    @Override
    protected void writeBody(OutputStream os) {
        try {
            os.write(body.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseResponse(JSONObject jObject) {
        if (jObject == null)
            return;
        try {
            // A missing "questions" key makes getJSONArray throw, and the catch below handles it,
            // so questions stays null rather than empty.
            JSONArray jArray = jObject.getJSONArray("questions");
            if (jArray != null) {
                questions = new LinkedList<Channel>();
                for (int i = 0; i < jArray.length(); ++i) {
                    Channel channel = Channel.fromJson(jArray
                            .getJSONObject(i));
                    if (channel != null) {
                        questions.add(channel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setContent(JSONObject jObject) {
        String text = jObject.toString();
        Logger2.debug(TAG, "content:\n" + text);

        try {
            // Encodes the whole JSON text so it fits in one form value; for example {"a":1}
            // becomes data=%7B%22a%22%3A1%7D.
            text = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        body = "data=" + text;
    }

    public LinkedList<Channel> getQuestions() {
        return questions;
    }
}
