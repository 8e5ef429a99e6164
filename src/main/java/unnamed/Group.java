package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * A user's channel group as returned by group/group-create and group/group-update.
 */
public class Group {
    public String id;
    public String name;
    /**
     * Never null; keeps the server's order.
     */
    public LinkedList<Channel> channels = new LinkedList<Channel>();

    /**
     * Returns null only for null input. Channel entries that do not parse are left out.
     */
    public static Group parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Group group = new Group();
        group.id = JsonUtil.getString(json, "group_id");
        group.name = JsonUtil.getString(json, "name");
        // A group with no channels array parses with an empty list.
        JSONArray array = json.optJSONArray("channels");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries for which fromJson returns null are skipped, so list indexes need not
                // match the array.
                Channel channel = Channel.fromJson(array.optJSONObject(i));
                if (channel != null) {
                    group.channels.add(channel);
                }
            }
        }
        return group;
    }
}
