/*
 * Fetches channels grouped by social role. The response's "channels" object holds one array per
 * RoleTheme key. parseResponse turns each array into a CategoryItem named by that key, in the
 * enum's declaration order, and getGroups returns the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialRoleChannelRequest extends ApiRequest2 {
    private static final String TAG = SocialRoleChannelRequest.class.getSimpleName();

    private List<CategoryItem> groups = null;

    public SocialRoleChannelRequest(TaskListener listener) {
        this(listener, null);
    }

    public SocialRoleChannelRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("channel/social-role-channel");
        apiName = "social-role-channel";
    }

    @Override
    protected void parseResponse(JSONObject jObject) {
        if (jObject == null) {
            return;
        }

        // The list is replaced on every non-null response; 8 is only its starting capacity.
        groups = new ArrayList<CategoryItem>(8);
        try {
            JSONObject jChannel = jObject.getJSONObject("channels");
            if (jChannel != null) {
                for (RoleTheme theme : RoleTheme.values()) {
                    CategoryItem g = new CategoryItem();
                    g.name = theme.key;
                    JSONArray jArr = jChannel
                            .getJSONArray(theme.key);
                    if (null == jArr) {
                        continue;
                    }

                    LinkedList<Channel> lst = new LinkedList<Channel>();
                    for (int j = 0; j < jArr.length(); ++j) {
                        JSONObject jo = jArr.getJSONObject(j);
                        if (jo != null) {
                            Channel channel = Channel.fromJson(jo);

                            // Channels that fromJson maps to null are left out, so a group can
                            // hold fewer channels than its array has elements.
                            if (channel != null) {
                                lst.add(channel);
                            }
                        }
                    }

                    g.channels = lst;
                    groups.add(g);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.warn(TAG, "parse user channels failed");
        }
    }

    public List<CategoryItem> getGroups() {
        return groups;
    }

}
