/*
 * Fetches the list of channel categories and turns a non-null response into the CategoryListData
 * that getCategories returns. selectCategory adds the chosen category as the selected parameter,
 * so it has to be called before the request is sent.
 */
package unnamed;

import org.json.JSONObject;

public class ChannelCategoriesRequest extends ApiRequest2 {
	private static final String TAG = ChannelCategoriesRequest.class.getSimpleName();
	
	public ChannelCategoriesRequest(TaskListener listener) {
		this(listener, null);
	}
	
	public ChannelCategoriesRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("config/channel-categories");
		apiName = "channel-categories";
	}	

	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			categories = CategoryListData.parse(result);
		}
	}
	
	public void selectCategory(String category) {
		request.addParam("selected", category);
		selectedChannel = category;
	}

	CategoryListData categories = null;
	public CategoryListData getCategories() {
		return categories;
	}
	
	private String selectedChannel = null;
}
