/*
 * Builds ad event reports. The constructor binds the given endpoint and adds the channel id under
 * "dc". reportEvent or reportLanding then add the ad's identifiers, the device identifiers and the
 * event name to that same request. Each call adds params to the one request, so a caller sets up
 * one event on an instance before it is committed.
 */
package unnamed;

import com.wellatro.lrst.HipuApplication;

import org.json.JSONObject;

/**
 * Base for ad event reports. Every report carries "dc". Subclasses send the accumulated params
 * from commit.
 */
public abstract  class AdReportRequest extends ApiRequest2 {
    public AdReportRequest(String url, TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        // The request is created first because the addParam call two lines down writes into it.
        request = new ApiRequest(url);
        uploadOnCommit = true;
        request.addParam("dc", EventLog.getRelChnId());
        apiName = "adReport";
    }

    /**
     * Tags the report as "landing_page" through reportEvent, then adds the time under "cid" and
     * the landing url.
     */
    public void reportLanding(AdCardData ad, long time, String url) {
        reportEvent(ad, "landing_page");
        request.addParam("cid", time);
        request.addParam("url", url);
    }

    public void reportEvent(AdCardData ad, String event) {
        HipuApplication app = HipuApplication.getInstance();
        request.addParam("aid", ad.adId);
        request.addParam("eid", ad.eventId);
        request.addParam("tid", ad.trackId);

        request.addParam("net", HipuApplication.getInstance().getUniqueId());
        request.addParam("event", event);
        request.addParam("imei", app.getEncryptedUuid());
        request.addParam("mac", app.getDeviceMac());
        request.addParam("template", ad.template);
        request.addParam("ex", ad.extra);

        request.addParam("pn", ad.pageName);
    }

    private JSONObject response;

    @Override
    protected void parseResponse(JSONObject jResult) {
        this.response = jResult;
    }
}
