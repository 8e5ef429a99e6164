/*
 * Builds and posts a JSON body that creates one custom group. createGroup must be called before
 * the request runs: it stores the body string, and writeBody later streams those bytes in the
 * POST. If body is still null or empty, writeBody writes nothing. parseResponse turns the server's
 * created_groups array into Group objects for getGroups.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateRequest extends ApiRequest2 {
	private static final String TAG = GroupCreateRequest.class.getSimpleName();

	public GroupCreateRequest(TaskListener listener) {
		this(listener, null);
	}
	
	public GroupCreateRequest(TaskListener listener, CompositeTask parent) {
		super(listener, parent);
		
		request = new ApiRequest("group/group-create");
		apiName = "group-create";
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
	 * Create a new custom group
	 * @param name -- String text: group name
	 * @param groupId -- optional group ID
	 * @param ids -- List of String IDs: channel or group IDs
	 * @param names -- List of String channel names
	 */
	public void createGroup(String name, String groupId, String[] ids, String[] names) {
		// A non-empty name and at least one non-empty ids or names array are required. For
		// example, the name News with ids null and names {} returns here, so body is left unset
		// and writeBody writes no bytes.
		if (TextUtils.isEmpty(name) 
				|| (ids == null || ids.length == 0) && (names == null || names.length == 0)) {
			return;
		}

		// convert two arrays into JSONArray
		JSONObject o = new JSONObject();
		JSONArray a1 = new JSONArray();
		// Null elements are skipped, so ids {"a", null, "b"} become the JSON array ["a","b"].
		if (ids != null) {
			for (String id : ids) {
				if (id != null) {
					a1.put(id);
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
			o.put("name", name);
			o.put("channel_ids", a1);
			o.put("channel_names", a2);
			if (! TextUtils.isEmpty(groupId)) {
				o.put("group_id", groupId);
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		// The one group object becomes the only element of the created_groups array.
		body = "{\"created_groups\":[" + o.toString() + "]}";
	}
	
	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			try {
				JSONArray array = result.getJSONArray("created_groups");
				if (array != null) {
					int n = array.length();
					groups = new LinkedList<Group>();
					for (int i = 0; i < n; i++) {
						// A JSONException raised in this loop is logged, and groups keeps the
						// entries added before it.
						JSONObject obj = (JSONObject) array.get(i);
						Group group = Group.parse(obj);
						groups.add(group);
					}
				}
			} 
			catch (JSONException e) {
				Logger2.error(TAG, "parse user channels failed");
			}
		}
	}
	
	String body = null;
	
	LinkedList<Group> groups = null;
	public LinkedList<Group> getGroups() {
		return groups;
	}
}
