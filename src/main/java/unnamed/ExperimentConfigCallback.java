/*
 * Handles the finished AbTestRequest for ExperimentConfig. It copies five integer settings from
 * the response's "result" object into the owner's preferences in one commit.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

class ExperimentConfigCallback implements TaskListener {
    
    final ExperimentConfig owner;

    ExperimentConfigCallback(ExperimentConfig owner) {
	this.owner = owner;
    }

    @Override
    public void onStart(Task task) {

    }

    @Override
    public void onFinish(Task baseTask) {

	// Records the key before any success check, so even failed requests are recorded.
	FeatureFlags.record(FeatureKey.ABTEST_UPDATE);
	// Assumes the finished task is an AbTestRequest; ExperimentConfig only registers this listener
	// on that request.
	AbTestRequest req = (AbTestRequest) baseTask;
	if (baseTask.getResult().isSuccess()
		&& req.getApiResult().isSuccess()) {
	    JSONObject resultObj = req.getApiResult().getJson();
	    if (resultObj != null) {
		try {
		    // A missing "result" object throws JSONException, which is caught below, so nothing is
		    // written in that case.
		    resultObj = resultObj.getJSONObject("result");
		    if (resultObj != null) {
			Logger2.verbose(ExperimentConfig.TAG, "experiment config = "
				+ resultObj.toString());
			// optInt defaults each missing field to 0, so a partial response stores 0 for the
			// absent settings.
			int navibar = resultObj.optInt("navigation_bar", 0);
			int maaSpeed = resultObj.optInt("maa_speed", 0);

			int prefetch = resultObj.optInt("prefetch", 0);

			int bucketId = resultObj.optInt("bucket_id", 0);

			int contentAd = resultObj.optInt("content_ad", 0);

			// Several values are stored under keys that differ from their JSON names, such as
			// "prefetch" becoming "smart_prefetch".
			owner.prefs.edit().putInt("navi_bar_config", navibar)
				.putInt("maa_speed_config", maaSpeed)
				.putInt("smart_prefetch", prefetch)
				.putInt("bucket_id", bucketId)
				.putInt("content_ad", contentAd)
				.commit();
		    }
		} catch (JSONException e) {

		}
	    }
	}
    }

    @Override
    public void onCancel() {

    }
}
