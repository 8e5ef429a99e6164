/*
 * Posts a JSON body that changes the name or the channels of an existing custom group. updateGroup
 * must run before the request: it builds the body string that writeBody streams in the POST.
 * parseResponse turns the returned updated_groups array into Group objects for getUpdatedGroups.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUpdateRequest extends ApiRequest2 {
	private static final String TAG = GroupUpdateRequest.class.getSimpleName();

	public GroupUpdateRequest(TaskListener listener) {
		this(listener, null);
	}
	
	public GroupUpdateRequest(TaskListener listener, CompositeTask parent) {
		super(listener, parent);
		
		request = new ApiRequest("group/group-update");
		apiName = "group-update";
		hasBody = true;

		request.setMethod("POST");
		request.setStreamed(true);
	}

	@Override
	protected void writeBody(OutputStream write) {
		if (! TextUtils.isEmpty(body)) {
			writeBytes(write, body.getBytes());
		}
	}
	
	/**
	 * Modify existing custom group
	 * @param id -- String text: group ID
	 * @param name -- String text: group name
	 * @param ids -- List of String IDs: channel or group IDs
	 * @param names -- List of String channel names
	 */
	public void updateGroup(String id, String name, String[] ids, String[] names) {
		// Only the name is checked. Null or empty channel arrays still produce a body, with empty
		// channel_ids and channel_names arrays.
		if (TextUtils.isEmpty(name)) {
			return;
		}

		// convert two arrays into JSONArray
		JSONObject o = new JSONObject();
		JSONArray a1 = new JSONArray();
		// Null entries in either array are skipped rather than written as JSON null.
		if (ids != null) {
			for (String gid : ids) {
				if (gid != null) {
					a1.put(gid);
				}
			}
		}
		JSONArray a2 = new JSONArray();
		if (names != null) {
			for (String channel : names) {
				if (channel != null) {
					a2.put(channel);
				}
			}
		}
		try {
			// org.json's put removes the key when the value is null, so a null id leaves group_id
			// out of the body.
			o.put("group_id", id);
			o.put("name", name);
			o.put("channel_ids", a1);
			o.put("channel_names", a2);
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		// The one group object becomes the only element of the updated_groups array.
		body = "{\"updated_groups\":[" + o.toString() + "]}";
	}
	
	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			try {
				JSONArray array = result.getJSONArray("updated_groups");
				if (array != null) {
					int n = array.length();
					updatedGroups = new LinkedList<Group>();
					for (int i = 0; i < n; i++) {
						JSONObject obj = (JSONObject) array.get(i);
						Group group = Group.parse(obj);
						updatedGroups.add(group);
					}
				}
			} 
			catch (JSONException e) {
				Logger2.error(TAG, "parse user channels failed");
			}
		}
	}
	
	String body = null;
	
	LinkedList<Group> updatedGroups = null;
	public LinkedList<Group> getUpdatedGroups() {
		return updatedGroups;
	}
}
