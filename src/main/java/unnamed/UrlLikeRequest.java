/*
 * Sends a like for a web page identified by its url and title; the response is ignored.
 */
package unnamed;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * url like
 */
public class UrlLikeRequest extends ApiRequest2 {
	public UrlLikeRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public UrlLikeRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		request = new ApiRequest("interact/like-url");
		apiName = "like-url";
	}

	public void likeUrl(String url, String title) {
		if (! TextUtils.isEmpty(url)) {
			// Both values are UTF-8 encoded only when a title is given, so with a null title the
			// url is sent unencoded. An empty url adds no parameters at all.
			if (title != null) {
				try {
					title = URLEncoder.encode(title, "UTF-8");
					url = URLEncoder.encode(url, "UTF-8");
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			request.addParam("url", url);
			request.addParam("title", title);
		}
	}

	@Override
	protected void parseResponse(JSONObject result) {
	}
}
