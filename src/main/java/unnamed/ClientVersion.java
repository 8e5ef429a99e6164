package unnamed;

import org.json.JSONObject;

/**
 * The latest client release, as sent under "latest_version" by config/client-version.
 */
public class ClientVersion {
    public String version;
    public String description;
    public String downloadUrl;
    /** Oldest version that may stay in use when forceUpdate is set. */
    public String minVersion;
    public boolean forceUpdate;

    /**
     * Missing keys are left null or false.
     */
    public static ClientVersion parse(JSONObject json) {
        ClientVersion v = new ClientVersion();
        // Version strings are kept as sent, not parsed or compared here.
        v.version = JsonUtil.getString(json, "version");
        v.description = JsonUtil.getString(json, "description");
        v.downloadUrl = JsonUtil.getString(json, "download_url");
        v.minVersion = JsonUtil.getString(json, "min_version");
        // A missing or non-boolean force_update reads as false, so no update is forced.
        v.forceUpdate = json.optBoolean("force_update");
        return v;
    }
}
