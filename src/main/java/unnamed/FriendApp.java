package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A recommended app of data/friend-apps. The list is cached in a file, so it is Serializable, and
 * a fresh list is compared with the cached one by value.
 */
public class FriendApp implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the fields makes a previously cached list fail
     * to deserialize.
     */
    public String name;
    public String icon;
    public String packageName;
    public String url;

    /**
     * Returns null for null input and for an entry without name or package.
     */
    public static FriendApp parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FriendApp app = new FriendApp();
        app.name = JsonUtil.getString(json, "name");
        app.icon = JsonUtil.getString(json, "icon");
        app.packageName = JsonUtil.getString(json, "package");
        app.url = JsonUtil.getString(json, "url");
        // icon and url may be empty. Only name and package are required.
        if (TextUtils.isEmpty(app.name) || TextUtils.isEmpty(app.packageName)) {
            return null;
        }
        return app;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FriendApp)) {
            return false;
        }
        FriendApp other = (FriendApp) o;
        return TextUtils.equals(name, other.name) && TextUtils.equals(icon, other.icon)
                && TextUtils.equals(packageName, other.packageName) && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // Only the package is hashed. Apps equal in all four fields share it, as equals requires.
        return packageName != null ? packageName.hashCode() : 0;
    }
}
