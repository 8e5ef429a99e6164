/*
 * Turns one stored JSON string into a Message subclass chosen by its integer "type" field: 1 gives
 * TypeOneMessage and 2 gives TypeTwoMessage. Invalid JSON, or any other type, returns null; optInt
 * yields 0 when the field is missing. A JSONException while filling a message is swallowed, so a
 * partly filled object is still returned.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    public static Message parse(String json) {
        Message item = null;
        JSONObject object = null;

        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
        }

        if (object == null) {
            return item;
        }

        int type = object.optInt("type");

        switch (type) {
            case 1: {
                item = new TypeOneMessage();
                try {
                    item.parse(object);
                } catch (JSONException e) {
                }
                break;
            }
            case 2: {
                item = new TypeTwoMessage();
                try {
                    item.parse(object);
                } catch (JSONException e) {
                }
                break;
            }
        }
        return item;
    }
}
