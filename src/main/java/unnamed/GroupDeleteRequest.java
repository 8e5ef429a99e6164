/*
 * Posts a JSON body that deletes one custom group. deleteGroup builds the body, writeBody streams
 * it, and parseResponse collects the ids listed in the server's deleted_groups array into
 * deletedGroups, which has no getter in this class.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDeleteRequest extends ApiRequest2 {
	private static final String TAG = GroupDeleteRequest.class.getSimpleName();

	public GroupDeleteRequest(TaskListener listener) {
		this(listener, null);
	}
	
	public GroupDeleteRequest(TaskListener listener, CompositeTask parent) {
		super(listener, parent);
		
		request = new ApiRequest("group/group-delete");
		apiName = "group-delete";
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
	
	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			try {
				JSONArray array = result.getJSONArray("deleted_groups");
				int n = (array != null ? array.length() : 0);
				deletedGroups = new LinkedList<String>();
				for (int i = 0; i < n; i++) {
					deletedGroups.add(array.optString(i));
				}
			} 
			catch (JSONException e) {
				Logger2.error(TAG, "parse user channels failed");
			}
		}
	}
	
	/**
	 * Delete group
	 * @param id -- text group ID
	 */
	public void deleteGroup(String id) {
		// A null or empty id leaves body unchanged, so writeBody writes nothing unless an earlier
		// call already set it.
		if (! TextUtils.isEmpty(id)) {
			// JSONObject.quote escapes the id and adds the surrounding quotes, so the id g1 yields
			// {"deleted_groups":["g1"]}.
			body = "{\"deleted_groups\":[" + JSONObject.quote(id) + "]}";
		}
	}
	
	String body = null;
	
	LinkedList<String> deletedGroups = null;
}
