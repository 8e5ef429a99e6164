/*
 * Handles the result of a widget content request. On error it applies the widget views with a
 * count of 0. On success it inserts the rows parsed from the JSON and applies the views with the
 * inserted count. Only when at least one row was inserted does it also refresh the views and clear
 * the items.
 */
package unnamed;

import com.wellatro.lrst.widget.WidgetContentUpdateService;

import org.json.JSONObject;

public class WidgetUpdateCallback implements JsonResultListener {
	final WidgetContentUpdateService service;

	public WidgetUpdateCallback(WidgetContentUpdateService service) {
		this.service = service;
	}

	@Override
	public void onError(final int statusCode) {
		WidgetContentUpdateService.applyWidgetViews(service, 0);
	}

	@Override
	public void onSuccess(final int statusCode, final JSONObject json) {
		int cnt = WidgetContentUpdateService.insertFromJson(service, json);
		WidgetContentUpdateService.applyWidgetViews(service, cnt);
		if (cnt > 0) {
			WidgetContentUpdateService.refreshWidgetViews(service);
			WidgetContentUpdateService.clearItems(service);
		}
	}
}
