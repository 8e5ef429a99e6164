package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad from contents/recommend-ads: what the ad card views show and what the ad reports send
 * back ("aid", "eid", "tid", "template", "ex", "pn"). It is held in NewsItem.extra and passed in a
 * Bundle, so it is Serializable.
 */
public class AdCardData implements Serializable {
    public long adId;
    public String eventId;
    public String trackId;
    /** Which ad card layout shows it. */
    public int template;
    public String extra;
    public String pageName;
    public String title;
    public String source;
    public String primaryText;
    public String secondaryText;
    public String bodyText;
    public String imageUrl;
    public String[] imageUrls;
    /** The tag is shown only when tagType is set; tagIconName names a drawable. */
    public String tagType;
    public String tagText;
    public String tagIconName;
    /** The landing page. */
    public String url;
    public String downloadUrl;
    /** Set for an app ad whose download is tracked as a plan. */
    public String planId;

    /**
     * Returns null for null input and for an object without "aid".
     */
    public static AdCardData fromJson(JSONObject json) {
        // "aid" marks an object as an ad; any other object gives null.
        if (json == null || !json.has("aid")) {
            return null;
        }
        AdCardData ad = new AdCardData();
        // An aid that is not a number gives 0, and startDownload does not report a download for
        // adId 0.
        ad.adId = json.optLong("aid");
        ad.eventId = JsonUtil.getString(json, "eid");
        ad.trackId = JsonUtil.getString(json, "tid");
        // A missing template gives 0.
        ad.template = json.optInt("template");
        ad.extra = JsonUtil.getString(json, "ex");
        ad.pageName = JsonUtil.getString(json, "pn");
        ad.title = JsonUtil.getString(json, "title");
        ad.source = JsonUtil.getString(json, "source");
        ad.primaryText = JsonUtil.getString(json, "primary_text");
        ad.secondaryText = JsonUtil.getString(json, "secondary_text");
        ad.bodyText = JsonUtil.getString(json, "body_text");
        ad.imageUrl = JsonUtil.getString(json, "image");
        // imageUrls stays null when "image_urls" is absent; entries keep their order.
        JSONArray images = json.optJSONArray("image_urls");
        if (images != null) {
            ad.imageUrls = new String[images.length()];
            for (int i = 0; i < images.length(); i++) {
                ad.imageUrls[i] = images.optString(i);
            }
        }
        ad.tagType = JsonUtil.getString(json, "tag_type");
        ad.tagText = JsonUtil.getString(json, "tag_text");
        ad.tagIconName = JsonUtil.getString(json, "tag_icon");
        ad.url = JsonUtil.getString(json, "url");
        ad.downloadUrl = JsonUtil.getString(json, "download_url");
        ad.planId = JsonUtil.getString(json, "plan_id");
        return ad;
    }
}
